/*
 * Shows the private album: the folders found under a fixed directory on external storage, laid out
 * in a two-column grid, with a settings menu in the top bar. The menu opens AlbumPasswordActivity
 * in password-settings mode or shows a dialog for naming a new folder. That dialog's right button
 * creates the directory through FileUtil and puts a new folder model at the top of the grid
 * adapter; its left button just closes it.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.PhotoManagerFolderAdapter2;
import com.soldalin.mpa.model.ImageFloderModel;
import com.soldalin.mpa.util.AlbumHelper;
import com.soldalin.mpa.util.DialogUtils;
import com.soldalin.mpa.util.DialogUtils.DialogLeftButtonClick;
import com.soldalin.mpa.util.DialogUtils.DialogRightButtonClick;
import com.soldalin.mpa.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 私密相册界面
 * 
 */

public class AlbumSecretActivity extends Activity implements DialogLeftButtonClick,DialogRightButtonClick {
	private LinearLayout local_photo_ll;
	private TextView topbar_set,topbar_title;
	private ImageView topbar_back;
	// 存放图片文件夹
	private List<ImageFloderModel> mImageFloders = new ArrayList<ImageFloderModel>();
	private ListPopupWindow mListPopupWindow;// ListView列表弹出框
	private RecyclerView secretRecyclerView;
	/**
	 * Name of the folder under the external storage root that holds the private album; both the
	 * scan in initData and folder creation use it.
	 */
	private static String ScreatAlbumFile="ScreatAlbumFile";
	private ArrayAdapter listPopuAdapter;
	private PhotoManagerFolderAdapter2 mAlbumSecretAdapter;
	/**
	 * Despite its name, in this class it holds the new-folder dialog, which both dialog callbacks
	 * dismiss.
	 */
	private AlertDialog resetPasswordDialog;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 将标题栏隐藏
		setContentView(R.layout.activity_album_secret);
		context=getApplicationContext();
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		// The local photo header of the shared layout is hidden so the title text and the settings
		// item can take its place.
		local_photo_ll = (LinearLayout) findViewById(R.id.local_photo_ll);// 隐藏标题栏
		local_photo_ll.setVisibility(View.GONE);
		topbar_title = (TextView) findViewById(R.id.local_photo_title);// 显示标题
		topbar_title.setVisibility(View.VISIBLE);
		topbar_title.setText("私密相册");
		topbar_set = (TextView) findViewById(R.id.iv_title);// titlebar上设置
		topbar_set.setText("设置");
		topbar_back = (ImageView) findViewById(R.id.iv_back);// 返回键
		secretRecyclerView = (RecyclerView) findViewById(R.id.album_secret_recyclerview);// 私密相册回收布局图片
		secretRecyclerView.setLayoutManager(new GridLayoutManager(secretRecyclerView.getContext(), 2));
		// Must run after topbar_set is found, because the popup anchors to it.
		initListPopupWindow();
	}

	private void initEvent() {
		
		topbar_set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListPopupWindow.show();
			}
		});
		topbar_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// For example, if external storage is at /storage/emulated/0, the scanned path is
		// /storage/emulated/0/ScreatAlbumFile.
		String path = sdcardDir.getPath()+"/"+ScreatAlbumFile;
		AlbumHelper helper = AlbumHelper.getHelper();
		// The returned list replaces the empty list created at field initialization and becomes
		// the adapter's data.
		mImageFloders = helper.getImageAppointFloders(path);
		mAlbumSecretAdapter = new PhotoManagerFolderAdapter2(
				AlbumSecretActivity.this, mImageFloders);
		secretRecyclerView.setAdapter(mAlbumSecretAdapter);
	}
	 /**
     * 创建PopupWindow
     */
    private void initListPopupWindow() {
    	List<String> listPopuStrLists=new ArrayList<String>();
		listPopuStrLists.add("密码设置");
		listPopuStrLists.add("新建私密相册");
    	mListPopupWindow = new ListPopupWindow(AlbumSecretActivity.this);
    	listPopuAdapter=new ArrayAdapter(AlbumSecretActivity.this, android.R.layout.simple_list_item_1, listPopuStrLists);
    	mListPopupWindow.setAdapter(listPopuAdapter);
        // Width is given in pixels, not density-independent units.
        mListPopupWindow.setWidth(500);
        mListPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPopupWindow.setAnchorView(topbar_set);
        mListPopupWindow.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        // Because the popup is modal, touches outside close it rather than passing through to the
        // screen.
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            	// Dismissed first so the popup does not stay over the next screen or dialog.
            	mListPopupWindow.dismiss();//点击后隐藏
                switch (position) {
				case 0://密码设置
					Intent intent = new Intent(AlbumSecretActivity.this, AlbumPasswordActivity.class);
					// With both flags true, the password screen checks the code, then offers the
					// clear-or-reset dialog and closes itself instead of reopening this album.
					intent.putExtra("fromAlbumResetPassword", true);//重置密码标记位
					intent.putExtra("resetPassword", true);
					// Request code 115 tags the result of the password screen.
					AlbumSecretActivity.this.startActivityForResult(intent, 115);//获取密码
					break;
				case 1://新建私密相册
						// Built without setEditVisible, so the dialog's text field is shown and
						// its text reaches dialogRightButtonClickListener.
						DialogUtils dialogUtils = new DialogUtils.Builder().titleStr("新建私密相册文件夹").build();//自定义对话框
						dialogUtils.leftButtonClickListener(AlbumSecretActivity.this);//左按钮监听
						dialogUtils.rightButtonClickListener(AlbumSecretActivity.this);//右按钮监听
						resetPasswordDialog = new AlertDialog.Builder(AlbumSecretActivity.this)
						.setView(dialogUtils.getDialogView(AlbumSecretActivity.this)).show();
					
					break;
				default:
					break;
				}
            }
        });
    }
	@Override
	public void dialogLeftButtonClickListener() {//隐藏对话框
		resetPasswordDialog.dismiss();
	}
	@Override
	public void dialogRightButtonClickListener(String editStr) {//再建新私密相册文件夹
		// An empty or null name keeps the dialog open and shows a toast instead.
		if(editStr==null||editStr.equals("")){
			Toast.makeText(context, "文件夹命名不能为空", Toast.LENGTH_SHORT).show();
		}else{
			resetPasswordDialog.dismiss();
		// Returns the created directory path, which becomes the new folder model's dir; index 0
		// puts it first in the grid.
		String screatAlbumFile=FileUtil.createSDCardDirFile(context,ScreatAlbumFile,editStr);
		ImageFloderModel imageFloderModel=new ImageFloderModel();
		imageFloderModel.setDir(screatAlbumFile);
		mAlbumSecretAdapter.add(imageFloderModel,0);}
	}
	
}
