/*
 * Uploads a list of images one at a time to cloud storage and records the resulting URLs against
 * an order, showing progress in a dialog. upLoad starts a worker thread running PicOPThread, which
 * calls startCompressAndUpLoad. That method skips items already marked as URLs, or copies the
 * current local image into a temporary JPEG and hands it to UploadTask. A successful upload sets
 * the item's URL, advances the shared mIndex and posts every uploaded URL through saveOrder, whose
 * "ok" reply starts the next worker thread. mIndex, uploadPicDir and isCancel are shared between
 * these threads and callbacks, and isCancel stops the chain once set.
 */
package com.soldalin.mpa.logic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.BitmapUtils;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;
import com.soldalin.mpa.views.UpImageDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one upload run; setUpLoadListener should be called before upLoad so that
 * finish and cancel results reach a caller.
 */
public class UpLoadImage {
	private int allCount;
	private UpLoadListener mListener;
	private List<ImageItem> mImageList;
	private Activity mContext;
	private UpImageDialog mDialog;
	private String mOrderId;
	private boolean isCancel; //是否窗口按钮取消了上传
	/**
	 * Path of the temporary copy for the current item, set by saveImage and read by UploadTask and
	 * its completion handler, so only one item may be in flight at a time.
	 */
	private String uploadPicDir;
	private int heapSize=0;
	private int targetPicWidth=0;
	private int targetPicHeight=0;
	/**
	 * Position in mImageList of the item being processed; it advances only after a skip or a
	 * successful upload, and reaching the list size ends the run.
	 */
	private int mIndex=0;

	public UpLoadImage(Activity context){
		 mContext=context;
	}

	/**
	 * allCount is fixed here from the list size and feeds the progress text; the work runs off the
	 * UI thread because it reads and writes files.
	 */
	public void upLoad(List<ImageItem> mChooseImageList,String OrderId,UpImageDialog Dialog){
		mImageList=mChooseImageList;
		allCount = mImageList.size();
		mOrderId=OrderId;
		mDialog=Dialog;

		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		new Thread(new PicOPThread()).start();
	}

	/**
	 * Chooses a target size from the app's heap class: a memory class of 128 gives 640x1008 and 64
	 * gives 381x600.
	 */
	private void initTargetPicSize() {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		heapSize = manager.getMemoryClass(); // 获取当前的Heap大小
		if(heapSize>=96){
			targetPicWidth=640;
			targetPicHeight=1008;
		}else{
			targetPicWidth=381;
			targetPicHeight=600;
		}
	}

	/**
	 * Each step of the chain runs in a fresh thread, and a step runs only while the dialog is
	 * still showing.
	 */
	public class PicOPThread implements Runnable{
		@Override
		public void run() {
			if(mDialog!=null&&mDialog.isShowing()){
				startCompressAndUpLoad();
			}
		}
	}

	/**
	 * Setting true also reports upCancel; the flag is read by the upload's cancellation signal and
	 * checked before the completion handler advances the index.
	 */
	public void setCancel(boolean isCancel){
		this.isCancel=isCancel;
		if(isCancel){
			 endFinish();
		}
	}

	/**
	 * Dialog updates must run on the UI thread; with mIndex 2 and allCount 5 the dialog gets "2"
	 * and "/5)".
	 */
	public void showProgress(){
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mDialog.setProgress(mIndex+"", "/"+allCount+")");
			}
		});
	}

	/**
	 * Moves mIndex forward past consecutive items that already carry a URL, stopping at the first
	 * local item, then refreshes the progress display.
	 */
	public void initIndex(){
		for(int i=0;i<mImageList.size();i++){
			if(mImageList.get(mIndex).isUrl==false){
				break;
			}else{
				mIndex++;
			}
		}
		showProgress();
	}

	private void startCompressAndUpLoad() {
		// End of list: isCancel is set before upFinish so that late callbacks do nothing more;
		// with no listener the run is just marked ended.
		if(mIndex>=mImageList.size()){
			if(mListener!=null){
				isCancel=true;
				mListener.upFinish(mImageList);
			}else{
				 endFinish();
			}
			return;
		}

		// An item that already has a URL needs no upload, so the index moves on and a new thread
		// handles the next item.
		if(mIndex<mImageList.size()&&mImageList.get(mIndex).isUrl==true){
			showProgress();
			mIndex++;
			new Thread(new PicOPThread()).start();
		}else{
			showProgress();
			try {
				// Temporary copies go in the pic folder under the card directory, which is created
				// on first use.
				File file = new File(Globle.CARDFILEDIR+"/pic");
				if(!file.exists()){
					file.mkdirs();
				}
				String picPath=mImageList.get(mIndex).getImagePath().replace("sdcard:///", "");
				saveImage(picPath);
				// A zero-length copy means reading or writing the source failed, because getBytes
				// returns null and byte2File then leaves an empty file, so the step is aborted.
				if(new File(uploadPicDir).length()==0){
					deletePic(uploadPicDir);
					throw new IOException("empty image file: "+picPath);
				}
				System.gc();
				new UploadTask().execute();
			} catch (Throwable e) {
				e.printStackTrace();
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						endFinish();
					}
				});
			}
		}
	}

	public class UploadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			try {
				final String picDir = uploadPicDir;
				File localFile = new File(uploadPicDir);
                //上传凭证
                String token = "photoalbum-ak:d1ru9f9YcyTMyJiU3wEfJZncs4o=:eyJzY29wZSI6InBob3RvYWxidW0iLCJkZWFkbGluZSI6MjE0NzQ4MzY0N30=";
                if (token != null) {
					// The key returned by getSavedImageName becomes both the stored object name
					// and the suffix of the public URL.
					final String key = getSavedImageName();
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(localFile, key, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
											 JSONObject response) {
							// The temporary copy is deleted in both branches; on status 200 the
							// item is updated only if the run was not cancelled meanwhile.
							if (info.statusCode == 200) {
								deletePic(uploadPicDir);
								if(isCancel==false){
									mImageList.get(mIndex).setUrl("http://uploads.example/"+key);
									mImageList.get(mIndex).isUrl=true;
									mIndex++;
									showProgress();
									// Sends the URLs of all items uploaded so far, not only the
									// new one, so the server receives the full list on every step.
									saveOrder(getMList(mImageList));
								}
							}else{
								deletePic(uploadPicDir);
								if(isCancel==false){
									mDialog.dismiss();
									endFinish();
								}
							}
						}
					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {
								public void progress(String key, double percent) {
								}
							}, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            // The SDK polls this signal, so setCancel(true) can stop a transfer
                            // that is under way.
                            return isCancel;
                        }
                    }));
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "result";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the EXIF orientation, treating a missing or unreadable tag as 0; rotated images are
	 * decoded and re-encoded through BitmapUtils, and upright ones are copied byte for byte.
	 */
	public void saveImage(String picPath){
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(picPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int orientation=0;
		if(exif!=null){
			 orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
		}
		int degree;
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
			default:
			degree = 0;
			break;
		}
		if(degree!=0){
		    uploadPicDir = Globle.CARDFILEDIR+"/pic"+"/pic_"+System.currentTimeMillis()+".jpg";
	    	File oFile  = new File(uploadPicDir);
	    	Bitmap bitmap=BitmapUtils.decodeBitmap(picPath,1,true);
	    	BitmapUtils.saveBitmapFile(bitmap,oFile,true);
		}else{
			uploadPicDir=Globle.CARDFILEDIR+"/pic"+"/pic_"+System.currentTimeMillis()+".jpg";
	    	byte2File(getBytes(picPath),uploadPicDir);
		}
	}

	/**
	 * Collects the URLs of uploaded items in list order, skipping local items; an empty list gives
	 * an empty result.
	 */
	public ArrayList<String> getMList(List<ImageItem> mImageList){
		ArrayList<String> mList=new ArrayList<String>();
		for(int i=0;i<mImageList.size();i++){
			if(mImageList.get(i).isUrl==true){
				mList.add(mImageList.get(i).getUrl());
			}
		}
		return mList;
	}

	public void saveOrder(ArrayList<String> mList){
		Interface.SucessFromServer saveOrder=new Interface.SucessFromServer() {

			@Override
			public void onSuccess(String jsonInfo) {

			}
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					if(jsonInfo.getString("status").equals("ok")){
						// More items left: continue the chain unless cancelled, in which case the
						// run stops here without a further callback.
						if(mIndex<mImageList.size()){
							if(isCancel==true){

							}else{
								new Thread(new PicOPThread()).start();
							}
						}else{
							// Last item saved: the dialog closes and upFinish runs once, with
							// isCancel set to block any further steps.
							mDialog.dismiss();
							if(mListener!=null){
								isCancel=true;
								mListener.upFinish(mImageList);
							}
						}
					}else{
						 endFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Throwable throwable) {
				// A network failure shows a short message and reports cancellation through
				// endFinish.
				Toast.makeText(mContext, "网络连接失败，请稍后再试",Toast.LENGTH_SHORT).show();
				endFinish();
			}
		};
		OrderNetworkUtil.saveNullOrder(mContext, mOrderId, mList,saveOrder);
	}

	/**
	 * Marks the run ended and reports upCancel with the list, whose items keep any URLs already
	 * set.
	 */
	public void endFinish(){
		isCancel=true;
		if(mListener!=null){
			mListener.upCancel(mImageList);
		}
	}

	/**
	 * Builds a key of the form 7niu_upload/[order/]yyyy-MM-dd-OPENID/millis_N.jpg, where N is 0 to
	 * 999, so that two uploads in the same millisecond rarely collide.
	 */
	private String getSavedImageName() {
		String name="";
		if(mOrderId!=null){
			name="7niu_upload/"+mOrderId+"/"+getYMD()+"-"+UserInfo.OPENID+"/"+System.currentTimeMillis()+"_"+new Random().nextInt(1000)+".jpg";
		}else{
			name="7niu_upload/"+getYMD()+"-"+UserInfo.OPENID+"/"+System.currentTimeMillis()+"_"+new Random().nextInt(1000)+".jpg";
		}
		return name;
	}

	public String getYMD() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sd = sdf.format(new Date(System.currentTimeMillis()));
		return sd;
	}

	/**
	 *将字节数组转换为文件并保存到指定的路径
	 *@param buf 字节数组
	 *@param filePath 文件存放的物理路径
	 */
	public void byte2File(byte[] buf, String filePath) {
	    // A null buf makes write throw; the exception is printed and an empty file is left, which
	    // the caller's length check catches.
	    BufferedOutputStream bos = null;
	    FileOutputStream fos = null;
	    File file = null;
	    try {
	        file = new File(filePath);
	        fos = new FileOutputStream(file);
	        bos = new BufferedOutputStream(fos);
	        bos.write(buf);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (bos != null) {
	            try {
	                bos.close();
	            } catch (IOException e1) {
	                e1.printStackTrace();
	            }
	        }
	        if (fos != null) {
	            try {
	                fos.close();
	            } catch (IOException e1) {
	                e1.printStackTrace();
	            }
	        }
	    }
	}

	/**
	 * A missing file is ignored and errors are swallowed, so calling this twice is harmless.
	 */
	public void deletePic(String dir)
	{
		File file = new File(dir);
	       try {
	           if (file.exists() ) {
	        	   file.delete();
	           }
	       } catch (Exception e) {

	       }
	}

	public byte[] getBytes(String filePath){
	      byte[] buffer = null;
	      try {
	          File file = new File(filePath);
	          FileInputStream fis = new FileInputStream(file);
	          ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
	          // The buffer is sized to the whole file, so the loop usually finishes in one read;
	          // for a missing file the result is null.
	          byte[] b = new byte[(int) file.length()];
	          int n;
	          try {
	              while ((n = fis.read(b)) != -1) {
	                  bos.write(b, 0, n);
	              }
	          } finally {
	              fis.close();
	          }
	          bos.close();
	          buffer = bos.toByteArray();
	      } catch (FileNotFoundException e) {
	          e.printStackTrace();
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	      return buffer;
	 }

	public void setUpLoadListener(UpLoadListener listener){
		mListener=listener;
	}

	/**
	 * Exactly one of these is called when a run ends: upFinish after every item has a URL,
	 * upCancel on failure or cancellation.
	 */
	public interface UpLoadListener{
		void upFinish(List<ImageItem> mImageList);
		void upCancel(List<ImageItem> mImageList);
	}
}
