/*
 * Shows the image files of one folder, whose path comes in the intent, as a four-column grid, and
 * lets the user enter an edit mode whose bottom popup offers make, print and delete over the
 * adapter's current selection. Outcomes go back to the caller as result codes: 113 for a plain
 * exit, 112 with the selected names for make, and 114 with the folder position after the folder is
 * deleted. A result with code 2 from a started activity copies the returned images into this
 * folder on an AsyncTask and appends them to the grid. Edit mode lives in the static edit_token,
 * kept in step with the popup's visibility, and the two callback interfaces are told when it
 * changes.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.PhotoFloderItemAdapter2;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.util.AlbumHelper;
import com.soldalin.mpa.util.FileUtil;
import com.soldalin.mpa.util.ImageUtils;
import com.soldalin.mpa.util.SharedPreferencesUtil;
import com.soldalin.mpa.views.DividerGridItemDecoration;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhotoFloderItemActivity extends Activity implements View.OnClickListener{
	private RecyclerView mRecyclerView;
	private PhotoFloderItemAdapter2 mPhotoFloderItemAdapter2;
	/**
	 * Column count handed to the GridLayoutManager.
	 */
	private static final int grideViewColumn = 4;
	/**
	 * Backing data of the delete popup's ArrayAdapter; it holds a single entry that is rewritten
	 * with the selection count on each delete tap.
	 */
	private List<String> listPopuStrLists = new ArrayList<String>();
	private ListPopupWindow mListPopupWindow;
	private ArrayAdapter listPopuAdapter;
	private View popup_mark;
	private Context context;
	private RelativeLayout local_photo_topbar;
	private TextView tv_title,tv_title2,edit_title,tv_delete,tv_make,tv_print,tv_title3;
	private ImageView iv_back,iv_camera;
	/**
	 * Static, so the edit flag is shared by every instance; onStop resets it to false and onResume
	 * sets it from whether the edit bar is showing.
	 */
	public static boolean edit_token =false;
	private View dlg_edit,dlg_delete_folder;
	private PopupWindow popupWindow;

	private CancelEditInf mCancelEditInf;
	private EditClickInf mEditClickInf;
	private ArrayList<GridItem> printimagepart = new ArrayList<GridItem>();//打印所传过来的预览列表图片
	private List<String> imageSreList= new ArrayList<String>();;
	private List<String> imageSreList2= new ArrayList<String>();;
	/**
	 * floderStr is the folder path from the intent; imageDir is rebuilt from it by getImageSreList
	 * and then used as the adapter's base path, the copy destination and the target of folder
	 * deletion.
	 */
	private String floderStr;	private File imageDir;	private AlbumHelper helper;	private AlertDialog deletFolderDialog;
	/**
	 * Stays -1 when the intent has no "FloderPosition"; it is returned unchanged with result 114.
	 */
	private int FloderPosition;
	/**
	 * Snapshot of the adapter's selection taken in onClick; the delete popup's item handler reads
	 * this field, so it reflects the selection at the moment delete was tapped.
	 */
	private List<String> item_selter = new ArrayList<String>();
	/**
	 * Grows by one GridItem per selected name on each print tap and is sent as the "printbitmap"
	 * extra.
	 */
	public   List<GridItem> printList = new ArrayList<GridItem>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_localphoto_depot);
		// Application context, used for toasts, AlbumHelper and SharedPreferences.
		context=getApplicationContext();
		initView();
		initData();
	}

	private void initView() {
		local_photo_topbar=(RelativeLayout) findViewById(R.id.local_photo_topbar);
		local_photo_topbar.setVisibility(View.VISIBLE);
		mRecyclerView = (RecyclerView) findViewById(R.id.floder_item_recyclerview);
		mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), grideViewColumn));
		mRecyclerView.addItemDecoration(new DividerGridItemDecoration( this ));

		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		iv_camera= (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setVisibility(View.GONE);
		tv_title= (TextView) findViewById(R.id.local_photo_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title2= (TextView) findViewById(R.id.tv_title);
		tv_title2.setVisibility(View.GONE);
		tv_title3= (TextView) findViewById(R.id.tv_title2);
		tv_title3.setVisibility(View.GONE);
		edit_title= (TextView) findViewById(R.id.iv_title);
		edit_title.setOnClickListener(this);
		popup_mark=findViewById(R.id.listPopupWindow_mark);
		dlg_edit= LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_edit,null);
		tv_make= (TextView) dlg_edit.findViewById(R.id.tv_make);
		tv_make.setOnClickListener(this);
		tv_delete= (TextView) dlg_edit.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		tv_print= (TextView) dlg_edit.findViewById(R.id.tv_print);
		tv_print.setVisibility(View.VISIBLE);
		tv_print.setOnClickListener(this);
		// The popup is created non-focusable, so key events such as back still reach the activity,
		// which is why onBackPressed closes edit mode itself.
		popupWindow=new PopupWindow(dlg_edit,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
		popupWindow.setAnimationStyle(R.style.anim_popup_dir);

		initListPopupWindow();
	}

	private void initData() {
		Intent intent=getIntent();
		floderStr = intent.getStringExtra("ImageFloderModel");
		FloderPosition=intent.getIntExtra("FloderPosition", -1);

		// getImageSreList returns the imageSreList2 field, so the adapter receives the same list
		// object that later refreshes clear and refill.
		if(getImageSreList()!=null){
			mPhotoFloderItemAdapter2 = new PhotoFloderItemAdapter2(getApplication(), this,imageSreList2, imageDir.getAbsolutePath());
			mRecyclerView.setAdapter(mPhotoFloderItemAdapter2);
		}
	}

	/**
	 * Lists the folder, keeps image names, reverses their order and copies them into
	 * imageSreList2; a folder that File.list reports as null (missing or unreadable) gives an
	 * empty list.
	 */
	private List<String> getImageSreList() {//把本地，图片保存的文件夹里图片拿出来
		imageDir=new File(floderStr);
		imageSreList2.clear();
		String[] names=imageDir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// The suffix check is case-sensitive, so "a.JPG" is left out while "a.jpg" is
				// kept.
				if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		});
		// Arrays.asList wraps the array in a fixed-size list, which Collections.reverse can still
		// reorder in place; for names [a.jpg, b.png] the grid gets [b.png, a.jpg].
		imageSreList=Arrays.asList(names!=null?names:new String[0]);
		Collections.reverse(imageSreList); //最新的图片放在最前面
		imageSreList2.addAll(imageSreList);
		imageSreList=null;
		return imageSreList2;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the list and a new adapter on return, so files added or removed while the
		// activity was stopped appear.
		if(getImageSreList()!=null){
			mPhotoFloderItemAdapter2 = new PhotoFloderItemAdapter2(getApplication(), this,imageSreList2, imageDir.getAbsolutePath());
			mRecyclerView.setAdapter(mPhotoFloderItemAdapter2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop clears the flag, so it is restored here from whether the edit popup is still
		// showing.
		edit_token=popupWindow.isShowing();
	}

	@Override
	public void onBackPressed() {//系统返回键
		// In edit mode back only leaves edit mode, like the title toggle, but unlike it does not
		// call mEditClickInf.
		if(edit_token){
			edit_token=false;
			edit_title.setText("编辑");
			if(mCancelEditInf!=null){
				mCancelEditInf.cancelEditClick();
			}
			popupWindow.dismiss();
		}else{
			// Result 113 with no data marks a plain exit, the same code the back icon sends.
			setResult(113, null);
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both application flags are reset on every returned result, whatever its code.
		MPAApplication.isSecond = false;
		MPAApplication.isSkip =  false;
		// Only result code 2 carrying a "bitmap" extra triggers the import; the images themselves
		// are read from "printbitmap".
		if (resultCode == 2) {
			if (data.hasExtra("bitmap")) {
				setGridViewAdapter(data);
			}
		}
	}
	private void setGridViewAdapter(Intent data) {
		printimagepart = (ArrayList<GridItem>) data.getSerializableExtra("printbitmap");
		// The string argument is ignored by doInBackground, which reads printimagepart instead.
		new ImgRefreshTask().execute(new String[] {""});
	}

	@Override
	protected void onStop() {
		super.onStop();
		edit_token=false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back://返回
				setResult(113, null);
				finish();
				break;
			case R.id.tv_print:
				// Selected names go out twice: as a string list under "bitmap" and as GridItems
				// built from the name under "printbitmap"; the activity finishes after starting
				// the print screen.
				item_selter = mPhotoFloderItemAdapter2.getItemSelterList();
				if(item_selter.size()>0) {
					for (String item : item_selter) {
						printList.add(new GridItem(item, item, null));
					}
					Intent intent2 = new Intent(this, PrintFirstActivity.class);
					intent2.putStringArrayListExtra("bitmap", (ArrayList<String>) item_selter);//传list集合
					intent2.putExtra("printbitmap", (Serializable) printList);//传list集合
					startActivity(intent2);
					popupWindow.dismiss();
					finish();
				}else {
					Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_title://编辑
				// The listener is notified after either branch with the new value, so it sees true
				// on entering and false on leaving edit mode.
				if(edit_token){
					edit_token=false;
					edit_title.setText("编辑");
					if(mCancelEditInf!=null){
						mCancelEditInf.cancelEditClick();
					}
					popupWindow.dismiss();
				}else{
					edit_token=true;
					edit_title.setText("取消");
					showPopupWindow();
				}
				if(mEditClickInf!=null){
					mEditClickInf.editClick(edit_token);
				}

				break;
			case R.id.tv_make://制作
				// Make returns the selected names under the key "PhotoFloderItemActivity" with
				// result 112; with no selection it only shows a toast.
				item_selter = mPhotoFloderItemAdapter2.getItemSelterList();
				if(item_selter.size()>0) {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("PhotoFloderItemActivity", (ArrayList<String>) item_selter);
					setResult(112, intent);
					popupWindow.dismiss();
					finish();
				}else {
					Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_delete:
				item_selter = mPhotoFloderItemAdapter2.getItemSelterList();
				listPopuStrLists.clear();
				// Three selected images make the entry read "删除图片(3)"; the actual deletion runs
				// only when that entry is clicked.
				listPopuStrLists.add("删除图片("+item_selter.size()+")");
				listPopuAdapter.notifyDataSetChanged();
				mListPopupWindow.show();

				break;

		}
	}

	/**
	 * Callback run when edit mode is cancelled from the title toggle or the back key; set through
	 * getPhotoMakeInf.
	 */
	public  interface CancelEditInf{
		public void cancelEditClick();
	}

	public  void getPhotoMakeInf(CancelEditInf mCancelEditInf){
		this.mCancelEditInf=mCancelEditInf;
	}

	/**
	 * Callback told the new edit state after each title toggle; set through getEditClickInf.
	 */
	public  interface EditClickInf{
		public void editClick(boolean isEdit);
	}

	public  void getEditClickInf(EditClickInf mEditClickInf){
		this.mEditClickInf=mEditClickInf;
	}

	public View getEditTitle(){
		return edit_title;
	}

	public void showPopupWindow() {
		// Shown at the bottom of the window that tv_title belongs to.
		popupWindow.showAtLocation (tv_title, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Modal list popup anchored to popup_mark, 500 pixels wide, whose entries come from
	 * listPopuStrLists.
	 */
	private void initListPopupWindow() {
		listPopuStrLists.add("删除图片");
		mListPopupWindow = new ListPopupWindow(this);
		listPopuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listPopuStrLists);

		mListPopupWindow.setAdapter(listPopuAdapter);
		mListPopupWindow.setWidth(500);
		mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mListPopupWindow.setAnchorView(popup_mark);
		mListPopupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		mListPopupWindow.setModal(true);
		mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each selected name is deleted through AlbumHelper, then a queued message to
				// imgRefreshHandler clears the adapter's selection after this click handler
				// returns.
				mListPopupWindow.dismiss();
				switch (position){
					case 0://删除图片
						if(item_selter.size()>0) {
							helper=AlbumHelper.getHelper();
							helper.init(context);
							for (int i=0; i<item_selter.size();i++){
								Log.i("notifyItemRemoved", "deleteImage++++++++"+item_selter.get(i));
								helper.deleteImage(item_selter.get(i));
							}
							imgRefreshHandler.sendEmptyMessage(0);
						}else {
							Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1://删除文件夹
						initDlgCreatFolder();
						deletFolderDialog = new AlertDialog.Builder(PhotoFloderItemActivity.this)
								.setView(dlg_delete_folder).show();
						break;
				}
			}
		});
	}

	/**
	 * Reuses the create-folder dialog layout with its text field hidden, turning it into a delete
	 * confirmation.
	 */
	private void initDlgCreatFolder() {
		dlg_delete_folder= LayoutInflater.from(getApplicationContext()).inflate(R.layout.dlg_creat_folder,null);
		((TextView) dlg_delete_folder.findViewById(R.id.dlg_creat_folder_tv)).setText("确定删除此文件夹");
		((EditText) dlg_delete_folder.findViewById(R.id.dlg_creat_folder_et)).setVisibility(View.GONE);
		Button dlg_cancel = (Button) dlg_delete_folder.findViewById(R.id.dlg_creat_folder_cancel);
		Button dlg_affirm = (Button) dlg_delete_folder.findViewById(R.id.dlg_creat_folder_affirm);
		dlg_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletFolderDialog.dismiss();
			}
		});
		dlg_affirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Folder deletion and removal of its preference entry, keyed by the folder name,
				// run on a separate thread; the activity returns 114 and finishes without waiting
				// for them.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							FileUtil.deleteSdCardeFile(imageDir);
							SharedPreferencesUtil.getInstance(context, "xingluoimg").removeData(imageDir.getName());
						} catch (Exception e) {
							// Failures are only logged, since result 114 has already been set.
							Log.i("removeData", "eeee+++" + e);
						}
					}
				}).start();
				Intent intent = new Intent();
				intent.putExtra("FloderPosition", FloderPosition);
				Log.i("OnImageFloderClick", "++FloderPosition+++" + FloderPosition);
				setResult(114, intent);
				finish();
				deletFolderDialog.dismiss();
			}
		});
	}

	/**
	 * Created during construction on the UI thread, so its messages run on the main looper where
	 * touching the adapter is allowed.
	 */
	Handler imgRefreshHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("handleMessage", "handleMessage");
			mPhotoFloderItemAdapter2.removeAllSelect();
		}
	};

	/**
	 * Copies each returned print image into this folder in the background, then hands the new file
	 * names to the adapter on the UI thread.
	 */
	class ImgRefreshTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected List<String> doInBackground(String... param) {

			for (int i = 0; i < printimagepart.size(); i++) {
				// currentTimeMillis() + i is summed as a number before the string is joined, so
				// 1000 ms with i = 2 names the file "1002.png".
				String fileName = System.currentTimeMillis()+i+".png";
				String filePath=imageDir.getAbsolutePath() + File.separator + fileName;
				ImageUtils.copyFile(context,printimagepart.get(i).getPath(), filePath);
				fileNameList.add(fileName);
			}

			return fileNameList;
		}

		@Override
		protected void onPostExecute(List<String> bean) {
			super.onPostExecute(bean);
			// 刷新对应的view
			mPhotoFloderItemAdapter2.addAllNewImg(bean);
			// The list is a shared field, so it is emptied after the adapter has been given it,
			// letting the next task start from no names.
			fileNameList.clear();
		}

	}

	List<String> fileNameList = new ArrayList<String>();
}
