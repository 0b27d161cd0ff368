/*
 * Compresses a list of chosen images one at a time, uploads each to cloud storage, and then posts
 * the collected storage keys to the server to create an album. upLoad shows the dialog and starts
 * a worker thread. Each PicOPThread run handles the image at mIndex: it either skips an item
 * already marked as a URL, or resizes it into a temporary JPEG that UploadTask uploads. The upload
 * completion callback records the key, marks the item, advances mIndex and starts the next thread,
 * so mIndex, uploadPicDir and upyImgUrls are shared state walked strictly in sequence. After the
 * last item, postUrlsToServer sends the keys, and on success the listener and a web view are
 * opened.
 */
package com.soldalin.mpa.logic;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soldalin.mpa.activity.X5CoreWebviewAtivity;
import com.soldalin.mpa.app.Globle;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.CommonFuction;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.NetworkUtil;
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

import org.json.JSONObject;

public class CreateAlbum {
	
	/**
	 * Path of the temporary JPEG for the current image, written before each upload and read by
	 * UploadTask and its callback, so only one image may be in flight at a time.
	 */
	private String uploadPicDir;
	
	private int heapSize=0;
	private int targetPicWidth=0;
	private int targetPicHeight=0;
	/**
	 * Set by setCancel and endFinish, checked in the completion callback, and returned to the
	 * upload manager by its cancellation signal.
	 */
	private boolean isCancel;
	private Activity mContext;
	private List<ImageItem> mImageList;
	private int mType;
	/**
	 * Index of the image being processed, advanced only after an item is skipped or its upload
	 * succeeds.
	 */
	private int mIndex=0;
	private int allCount;
	public int mId=0;
	/**
	 * Storage keys of uploaded images in upload order; postUrlsToServer uses the first as the
	 * cover image and then clears the list.
	 */
	private List<String> upyImgUrls=new ArrayList<String>();
	private UpImageDialog mDialog;
	private UpLoadListener mListener;
	public CreateAlbum(Activity context){
		this.mContext=context;
		initTargetPicSize();
	}
	
	/**
	 * Processes one image per run and only while the dialog is still showing, so dismissing the
	 * dialog stops the chain before the next image.
	 */
	public class PicOPThread implements Runnable{

		@Override
		public void run() {
			if (mDialog!=null&&mDialog.isShowing()) {
				startCompressAndUpLoad();
			}
		}
	}
	/**
	 * Needs a non-null dialog. allCount is fixed here for the progress text, and mIndex is not
	 * reset, so initIndex or an earlier run decides where processing starts.
	 */
	public void upLoad(List<ImageItem> mChooseImageList,int type,UpImageDialog dialog){
		this.mImageList=mChooseImageList;
		this.allCount=mImageList.size();
		this.mType=type;
		this.mDialog=dialog;
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		Thread thread = new Thread(new PicOPThread());
		thread.start();
		
	}
	
	public void setMoBanId(int id){
		mId=id;
	}
	/**
	 * The memory class is the app heap limit in megabytes: 96 or more gives a 640x1008 target,
	 * anything less gives 381x600.
	 */
	private void initTargetPicSize() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);    
		heapSize =am.getMemoryClass(); 
		if (heapSize >= 96) {
			targetPicHeight = 1008;
			targetPicWidth = 640;
		} else {
			targetPicHeight = 600;
			targetPicWidth = 381;
		}
	}
	/**
	 * Passing true notifies the listener through endFinish, while false only clears the flag.
	 */
	public void setCancel(boolean isCancel){
		this.isCancel=isCancel;
		if (isCancel) {
			endFinish();
		}
	}
	
	/**
	 * Posted to the UI thread because it is called from worker threads and upload callbacks.
	 */
	public void showProgress(){
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mDialog.setProgress(mIndex+"", "/"+allCount+")");
			}
		});
	}

	/**
	 * Moves mIndex past leading items already marked as URLs and stops at the first local image.
	 * For example, flags true, true, false leave mIndex at 2. The loop bound only caps the count,
	 * while the check reads mIndex.
	 */
	public void initIndex() {
		for (int i = 0; i < mImageList.size(); i++) {
			if (mImageList.get(mIndex).isUrl) {
				mIndex++;
			}else{
				break;
			}
		}
		showProgress();
	}
	@SuppressWarnings("resource")
	private void startCompressAndUpLoad() {
		
		// Once every item is done, the server post is queued on the UI thread, and endFinish is
		// called right away on this thread.
		if (mIndex>=mImageList.size()) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					postUrlsToServer();
				}
			});
			endFinish();
			return;
		} 
		// Items that already hold a URL are not uploaded again, and a fresh thread handles the
		// next index.
		if (mIndex<mImageList.size()&&mImageList.get(mIndex).isUrl) {
			showProgress();
			mIndex++;
			Thread thread = new Thread(new PicOPThread());
			thread.start();
		} else {
			showProgress();
			try {
				File dir=new File(Globle.CARDFILEDIR+"/pic");
				if (!dir.exists()) {
					
					dir.mkdirs();
				}
				String picPath = mImageList.get(mIndex).getImagePath().replace("sdcard:///", "");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first decode reads only the dimensions, and bmp stays null.
				options.inJustDecodeBounds = true;
				Bitmap bmp=BitmapFactory.decodeFile(picPath, options);
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				byte []datas=null;
				// Images within both limits are copied byte for byte rather than re-encoded.
				if (outHeight<=targetPicHeight&&outWidth<=targetPicWidth) {
					datas=getBytes(picPath);
					uploadPicDir=Globle.CARDFILEDIR+"/pic/pic_"+System.currentTimeMillis()+".jpg";
					byte2File(datas, uploadPicDir);
				}else{
					// The sample size is the integer ratio of the longer side to its target. For
					// example, 3000x2000 against width 640 gives 3000/640 = 4, which decodes to
					// 750x500. When both sides are equal, the width is compared with its target.
					int wRatio = 1;
					if (outWidth >= outHeight && outWidth > targetPicWidth) {
						wRatio = options.outWidth / targetPicWidth;
					} else if (outWidth < outHeight && outHeight > targetPicHeight) {
						wRatio = options.outHeight / targetPicHeight;
					}
					if (wRatio <= 0) {
						wRatio = 1;
					}
					options.inSampleSize = wRatio;
					options.inJustDecodeBounds =false;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bmp=BitmapFactory.decodeFile(picPath, options);
					int imgWidth = bmp.getWidth();
					int imgHeight = bmp.getHeight();
					int rqimgWidth;
					int rqimgHeight;
					int quality=100;
					// Sampling divides only by whole numbers, so the decoded bitmap can still
					// exceed the target. It is then scaled to fit and encoded at quality 95
					// instead of 100.
					if (imgWidth > targetPicWidth || imgHeight > targetPicHeight) {
						  quality=95;
						// For example, 750x500 against 640x1008 gives ratios 1.17 and 0.50, so the
						// width becomes 640 and the height becomes 640*500/750 = 426.
						float beWidth = bmp.getWidth() / (float) targetPicWidth;
						float beHeight = bmp.getHeight() / (float) targetPicHeight;
						// fit to the target width when width is the limiting side, otherwise to the target height
						rqimgWidth = beWidth >= beHeight ? targetPicWidth : 0;
						if (rqimgWidth == targetPicWidth) {
							rqimgHeight = (int) (rqimgWidth * ((float) imgHeight / imgWidth));
						} else {
							rqimgHeight = targetPicHeight;
							rqimgWidth = (int) ((float) rqimgHeight * imgWidth / imgHeight);
						}
						bmp = Bitmap.createScaledBitmap(bmp, rqimgWidth,
								rqimgHeight, true);
					}
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG,quality,baos);
					baos.flush();   
					baos.close();
					bmp.recycle();
					datas=baos.toByteArray();
					uploadPicDir=Globle.CARDFILEDIR+"/pic/pic_"+System.currentTimeMillis()+".jpg";
					byte2File(datas, uploadPicDir);
				}
				
				System.gc();
				// The next image is started only from the upload completion callback, not from
				// here.
				new UploadTask().execute();
			} catch (Throwable e1) {
				e1.printStackTrace();
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						if (mDialog!=null&&mDialog.isShowing()) {
							mDialog.dismiss();
						}
						endFinish();
					}
				});
			}
			
		} 
	}
	
	/**
	 * Replaces the list of already uploaded keys, so the album post includes them along with the
	 * new uploads.
	 */
	public void setUpLoadedList(List<String> list){
		upyImgUrls.clear();
		upyImgUrls.addAll(list);
	}
	/**
	 * Sets the flag and calls upCancel only when a listener is registered; without one this does
	 * nothing.
	 */
	public void endFinish() {
		if (mListener!=null) {
			isCancel=true;
			mListener.upCancel(mImageList,upyImgUrls);
		}
	}
	
	/**
	 * doInBackground only starts the put and returns at once, the outcome arrives in the
	 * completion handler, and the returned string is not used.
	 */
	public class UploadTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			try {
				String path=uploadPicDir;;
				File localFile = new File(path);
				final String Token="photoalbum-ak:d1ru9f9YcyTMyJiU3wEfJZncs4o=:eyJzY29wZSI6InBob3RvYWxidW0iLCJkZWFkbGluZSI6MjE0NzQ4MzY0N30=";
				if(null != Token){
					String key = getSavedImageName();
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(localFile, key, Token, new UpCompletionHandler() {
						public void complete(String key, ResponseInfo info,JSONObject arg2) {
							// Only status 200 advances the chain. Any other status leaves mIndex
							// and the temporary file as they are, and no next thread starts.
							if (info.statusCode==200) {
								deletePic(uploadPicDir);
								if (!isCancel) {
									upyImgUrls.add(key);
									// The stored URL is the CDN prefix plus the key, so a later
									// run skips this item.
									mImageList.get(mIndex).setUrl("http://img-cdn.example/"+key);
									mImageList.get(mIndex).isUrl=true;
									mIndex++;
									showProgress();
									if (mIndex<mImageList.size()) {
										if (!isCancel) {
											Thread thread = new Thread(new PicOPThread());
											thread.start();
										}
									}else{
										postUrlsToServer();
									}
								}
							}
						}
					},new UploadOptions(null, null, false, new UpProgressHandler(){
						@Override
						public void progress(String key, double percent) {
						}
					}, new UpCancellationSignal(){
						// The upload manager polls this, so setting isCancel can stop an upload in
						// progress.
						@Override
						public boolean isCancelled() {
							return isCancel;
						}}));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "result";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Keys are grouped by date and OPENID, and end in the current milliseconds plus a random
	 * number from 0 to 999 to keep them apart.
	 */
	private String getSavedImageName() {
		return "7niu_upload/"+getYMD()+"-"+UserInfo.OPENID+"/"+System.currentTimeMillis() + "_" + new Random().nextInt(1000)+".jpg";
	}
	
	/**
	 * 获得yyyy-MM-dd格式日期
	 */
	public String getYMD(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String sd = sdf.format(new Date(System.currentTimeMillis()));
		return sd;
	}
	
	@SuppressWarnings("resource")
	public void byte2File(byte[] buf, String filePath) {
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
	 * Any failure to delete is ignored, so a temporary file may remain.
	 */
	public void deletePic(String dir) {
		File file = new File(dir);
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
		}
	}
	
	@SuppressWarnings("resource")
	public byte[] getBytes(String filePath){
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			// at least one byte, so that reading an empty file reaches the end
			byte[] b = new byte[Math.max(1, (int)file.length())];
			int n;
			while ((n = fis.read(b)) != -1)
			{
				bos.write(b, 0, n);
			}
			fis.close();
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
		this.mListener=listener;
	}
	/**
	 * OpenAlbum runs on the UI thread after the album is created, and upCancel receives the image
	 * list and the keys uploaded so far.
	 */
	public interface UpLoadListener{
			public void OpenAlbum();
			public void upCancel(List<ImageItem> mImageList,List<String>mUrls);
	}
	
	
	/**
	 * Needs at least one uploaded key, since the first is read for the cover. Keys a and b become
	 * ["/a","/b"], and the trailing comma is removed by cutting the last character.
	 */
	public void postUrlsToServer(){
		 //生成查看页面
		CommonFuction.getUrls(mContext);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog.setTitle("　正在更新相册...");
			}
		});
		String urls=null;
		String sImgUrl="http://img-cdn.example/"+upyImgUrls.get(0);
		StringBuffer urlBuffers=new StringBuffer();
		urlBuffers.append("[");
		for (String s : upyImgUrls) {
			urlBuffers.append("\""+"/"+s+"\",");
		}
		// The keys are cleared before the request is sent, so they are gone even if the post
		// fails.
		upyImgUrls.clear();
		urls=urlBuffers.toString().substring(0, urlBuffers.length()-1)+"]";
		RequestParams params=new RequestParams();
		params.add("token", UserInfo.getToken());
		params.add("urls", urls);
		// The template id is sent only when setMoBanId set a positive value.
		if (mId>0) {
			params.add("muban", String.valueOf(mId));
		}
		Interface.GetDataFromServer getDataFromServer = new Interface.GetDataFromServer() {
			@Override
			public void onSuccess(String jsonInfo) {
			}
			
			@Override
			public void onSuccess(JSONObject jsonInfo) {
				try {
					// When the state is ok, the listener is told, and a web view opens with share
					// and edit URLs built from the returned cid. Any other state shows the
					// server's reason.
					if (jsonInfo.getString("state").equals("ok")) {
						 if (mListener!=null) {
							 mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mListener.OpenAlbum();
								}
							});
						}
						String cid=jsonInfo.getString("cid");
						String shareUrl = Globle.DynamicShareUrl + "/index/index/play/cid/" + cid;
						
						Intent intent = new Intent(mContext, X5CoreWebviewAtivity.class);
						intent.putExtra("shareUrl", shareUrl);
						intent.putExtra("From", "Display");
						intent.putExtra("shareUrl", shareUrl);
						intent.putExtra("Title", "魔力相册");
						intent.putExtra("ImgUrl", sImgUrl);
						String url = Globle.DynamicUrl + "/index/api/edit?cid="+cid+"&token="+UserInfo.getToken()+"&android="+CommonFuction.getVersionName(mContext);
						intent.putExtra("URL", url);
						mContext.startActivityForResult(intent, 1001);
					}else{
						CommonFuction.showToast(mContext, jsonInfo.getString("reason"));
					}
				} catch (Throwable e) {
					e.printStackTrace();
					CommonFuction.showToast(mContext, "网络连接失败，请重新提交");
					if (mDialog!=null&&mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			}
			@Override
			public void onFail(Throwable throwable) {
				CommonFuction.showToast(mContext, "网络连接失败，请重新提交");
				if (mDialog!=null&&mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
		// The dialog is also handed to the network helper along with the timeout and the failure
		// message.
		NetworkUtil.postToServer(mContext, Globle.DynamicUrl + "/index/api/create", params, getDataFromServer, mDialog,Globle.TimteOut, "网络连接失败，请重新提交");
	}
}
