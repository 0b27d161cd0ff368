/*
 * Lists local audio files and lets the user pick at most one to upload. Files come from
 * MediaStore, filtered to .mp3, .wav, .aac and .amr paths that exist on disk. A pick whose size is
 * over 3 first goes to CutMuSicActivity; a cut result comes back with code 101, is inserted at the
 * top, selected, and tracked in tempMusicList so its file is deleted when the screen closes.
 * Uploading puts the file into cloud storage, registers the URL with the app server, and finishes
 * with result 100.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppConfig;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.model.MyMusicModel;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.HttpCallBack;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.views.Mydialog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyMusicActivity extends Activity implements OnClickListener {
	private ImageView backButton;
	private RecyclerView recyclerView;
	/**
	 * Single list shared by the adapter, the scan, the size sort and cut results; every change is
	 * followed by a notify on the adapter.
	 */
	List<MyMusicModel> musicList = new ArrayList<MyMusicModel>();
	MusicAdapter adapter;
	Mydialog uploadDialog;
	TextView uploadButton;
	double totalSize = 0;
	DecimalFormat sizeFormat = new DecimalFormat("0");
	/**
	 * Most recent cut result; saveUserMusic reports it instead of the first list entry.
	 */
	private MyMusicModel lastCutMusic = null;
	/**
	 * Set when the upload dialog is cancelled and read by the upload's cancellation signal, so a
	 * true value stops the running upload.
	 */
	boolean uploading = false;
	/**
	 * Storage key reported by the latest progress callback; it is returned to the caller as
	 * "musicUrl".
	 */
	String pendingUrl;
	private MyBroadcastReceiver receiver;
	/**
	 * Cut files created during this visit, deleted on back, cancel and destroy.
	 */
	private List<MyMusicModel> tempMusicList = new ArrayList<MyMusicModel>();
	public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

		@Override
		public int getItemCount() {
			return musicList.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = getLayoutInflater().inflate(R.layout.item_my_music, parent, false);
			return new MusicViewHolder(itemView);
		}
		class MusicViewHolder extends RecyclerView.ViewHolder{
			ImageView checkIcon;
			CheckBox checkBox;
			TextView titleView;
			TextView sizeView;
			public MusicViewHolder(View itemView) {
				super(itemView);
				checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
				titleView = (TextView) itemView.findViewById(R.id.tv_music_title);
				sizeView = (TextView) itemView.findViewById(R.id.tv_music_size);
				checkBox = (CheckBox) itemView.findViewById(R.id.ck_music);
			}
			
		}
		
		/**
		 * Checked rows get the select icon and highlight colors, and unchecked rows lose both. The
		 * checkbox and the whole row toggle the same item through selectItem.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
			musicViewHolder.titleView.setText(musicList.get(position).getTitle());
			musicViewHolder.sizeView.setText(musicList.get(position).getSize()+"M");
			musicViewHolder.checkBox.setChecked(musicList.get(position).isCheck);
			musicViewHolder.checkIcon.setBackgroundDrawable(musicList.get(position).isCheck ? getResources().getDrawable(R.drawable.icon_select_music) : null);
			musicViewHolder.sizeView.setTextColor(musicList.get(position).isCheck ? getResources().getColor(R.color.color_5F5FD7) : getResources().getColor(R.color.color_9B9B9B));
			musicViewHolder.titleView.setTextColor(musicList.get(position).isCheck ? getResources().getColor(R.color.color_5F5FD7) : getResources().getColor(R.color.color_666666));

			musicViewHolder.checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean checked = musicList.get(position).isCheck;
					selectItem(!checked,position);
				}
			});
			musicViewHolder.itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean checked = musicList.get(position).isCheck;
					selectItem(!checked,position);
				}
			});
		}
		
		/**
		 * 点击CheckBox后 所有的条目都设置成false position位置的设置成true
		 * 
		 */
		public void selectItem(boolean isChecked,int position){
			// Keeps a single selection. With three items, selectItem(true, 1) gives [false, true,
			// false], and selectItem(false, any) clears all three.
			if(isChecked){
				for(int i = 0; i < musicList.size(); i++){
					if(i == position){
						musicList.get(i).isCheck = true;
					}else{
						musicList.get(i).isCheck = false;
					}
				}
			}else{
				for (int i = 0; i < musicList.size(); i++) {
					musicList.get(i).isCheck = false;
				}
			}
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Queries external audio sorted by TITLE_KEY and appends the matches to musicList. The
	 * extension is taken from the last dot and lowercased, so "/sdcard/a/Song.MP3" gives ".mp3"
	 * and is kept. Rows whose file no longer exists are skipped, and the cursor is closed when
	 * done.
	 */
	public void scanLocalMusic(){
		//查询内存中的音乐
		ContentResolver cr = this.getApplication().getContentResolver();
		if(cr != null){
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			if(cursor != null){
				if(cursor.moveToFirst()){
					do {
						String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
						String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
						long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE));
						int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
						String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
						if(url.length()>0 && url.contains(".")){
							String ext = url.substring(url.lastIndexOf("."), url.length()).toLowerCase(Locale.ENGLISH);
							if(".mp3".equals(ext) || ".wav".equals(ext) || ".aac".equals(ext) || ".amr".equals(ext)){
								MyMusicModel music = new MyMusicModel();
								music.title = title;
								music.singer = singer;
								music.album = album;
								music.size = size;
								music.duration = duration;
								music.url = url;
								
								File f = new File(url);
								if(f.exists()){
									musicList.add(music);
								}
								
								
							}	
						}
						
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}
	/**
	 * The storage key is "music/", the title, "_", the current millis and the file extension. For
	 * example, title "Rain", path ".../rain.wav" and millis 12345 give "music/Rain_12345.wav".
	 */
	public void uploadMusic(final MyMusicModel music){
			
		final File file = new File(music.url);
		String key = "music/"+music.title+"_"+System.currentTimeMillis();
		key = key+music.url.substring(music.url.lastIndexOf("."), music.url.length());
	
		UploadManager uploadManager = new UploadManager();
		String token = "photoalbum-ak:d1ru9f9YcyTMyJiU3wEfJZncs4o=:eyJzY29wZSI6InBob3RvYWxidW0iLCJkZWFkbGluZSI6MjE0NzQ4MzY0N30=";//密钥
		// Reset before every upload, so an earlier cancel does not stop this one.
		uploading = false;
		uploadManager.put(file, key, token, new UpCompletionHandler() {
			
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// A null response means the upload failed or was cancelled: the dialog is closed
				// and the server registration is skipped.
				if(response == null){
					if(uploadDialog != null)DialogUtil.dismissDialog(uploadDialog);
					return;
				}
				saveUserMusic("http://img.albumapp.example/"+key, (response == null ? "" : music.getTitle()));
			}
			
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			
			@Override
			public void progress(String key, final double percent) {
				// Progress arrives off the UI thread, so the dialog text is updated via
				// runOnUiThread. A percent of 0.456 shows "(45%)", and the dialog closes when the
				// value reaches 100.
				pendingUrl = key;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						uploadDialog.setMessage("音乐上传中:("+(int)(percent * 100)+"%)");
						if((int)(percent*100) == 100){
							if(uploadDialog != null)DialogUtil.dismissDialog(uploadDialog);
						}
					}
				});
			}
		}, new UpCancellationSignal() {
			
			@Override
			public boolean isCancelled() {
				// Returns true once the dialog has been cancelled, which asks the upload manager
				// to stop.
				return uploading;
			}
		}));
	
	}
	/**
	 * Sends a GET with the token and the URL-encoded link and name. On success it shows a toast,
	 * returns result 100 with pendingUrl and lastCutMusic (or the first list entry), and finishes.
	 * On failure the screen stays open.
	 */
	public void saveUserMusic(String musicUrl,String name){
		String url = AppConfig.baseUrl + "/Index/Index/createUserMusic?token="+UserSession.getToken()+"&url="+encodeParam(musicUrl)+"&name="+encodeParam(name);
		HttpUtil.get(this, url, null, new HttpCallBack() {
			
			@Override
			public void onSuccess(String result, Header[] headers) {
				Toast.makeText(MyMusicActivity.this, "音乐上传成功!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(MyMusicActivity.this,MyMusicActivity.class);
				intent.putExtra("musicUrl", pendingUrl);
				intent.putExtra("musicModel", lastCutMusic == null ? musicList.get(0) : lastCutMusic);
				setResult(100, intent);
				finish();
			}
			
			@Override
			public void onFailed(String result) {
				Toast.makeText(MyMusicActivity.this, "音乐上传失败!", Toast.LENGTH_SHORT).show();
			}
		}, null);
	}
	/**
	 * Null becomes the literal text "null". Other values are UTF-8 form-encoded, so "a b&c"
	 * becomes "a+b%26c"; if the charset is not supported, the value is returned unchanged.
	 */
	private static String encodeParam(String value){
		if(value == null){
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * Index of the last item getCheckedMusic found checked.
	 */
	int selectedIndex = 0;
	/**
	 * 返回当前选定的条目的MyMusicModel
	 */
	public MyMusicModel getCheckedMusic(){
		// Returns the first checked item, or null when none is checked. selectItem keeps at most
		// one checked item.
		for(int i=0; i<musicList.size(); i++){
			if(musicList.get(i).isCheck){
				selectedIndex = i;
				return musicList.get(selectedIndex);
			}
		}
		return null;
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_my_music);
		// The background thread only posts the sort to the UI thread, which runs after onCreate
		// returns. By then scanLocalMusic has filled the list and the adapter exists.
		scanInBackground();
		scanLocalMusic();
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		uploadDialog = DialogUtil.createUploadDialog(this);
		uploadDialog.setMessage("音乐上传中:(0%)");
		// Cancelling the dialog, for example with back, sets uploading and so stops the upload in
		// progress.
		uploadDialog.setCancelable(true);
		uploadDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				uploading = true;
			}
		});
		uploadButton = (TextView) findViewById(R.id.btn_update);
		uploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_not_upload_shape));
		uploadButton.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MusicAdapter();
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		registerCutReceiver();
	}
	public void registerCutReceiver(){
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cut_success");
		filter.addAction("cut_fail");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Sorts musicList by size, smallest first, comparing values parsed as floats. Sizes 5, 2 and
	 * 3.5 end up as 2, 3.5, 5.
	 */
	public void scanInBackground(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Collections.sort(musicList,new Comparator<MyMusicModel>() {

							@Override
							public int compare(MyMusicModel lhs, MyMusicModel rhs) {
								return Float.parseFloat(lhs.getSize()+"") < Float.parseFloat(rhs.getSize()+"") ? -1 : (Float.parseFloat(lhs.getSize()+"") == Float.parseFloat(rhs.getSize()+"") ? 0 : 1);
							}
						});
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 101 is the cut screen's result. The cut file goes to the top, is tracked for
		// deletion, and becomes the only selected item.
		if(resultCode==101){
			MyMusicModel music = (MyMusicModel) data.getSerializableExtra("music");
			lastCutMusic = music;
			musicList.add(0,music);
			tempMusicList.add(music);
			adapter.notifyDataSetChanged();
			recyclerView.scrollToPosition(0);
			adapter.selectItem(true,0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			// Back and cancel both delete this visit's cut files before closing, so abandoned cuts
			// do not stay on disk.
			if(tempMusicList != null && tempMusicList.size() > 0){
				for(MyMusicModel temp : tempMusicList){
					File f = new File(temp.url);
					if(f.exists()){
						f.delete();
					}
				}
			}
			finish();
			break;
		case R.id.btn_cancel:
			if(tempMusicList != null && tempMusicList.size() > 0){
				for(MyMusicModel temp : tempMusicList){
					File f = new File(temp.url);
					if(f.exists()){
						f.delete();
					}
				}
			}
			finish();
			break;
		case R.id.btn_update:
			MyMusicModel currentMusic = getCheckedMusic();
			if(currentMusic != null){
				// Sizes above 3 go to the cut screen with request 100, and smaller ones upload
				// right away. For example, 4.2 opens the cut screen and 2.8 uploads.
				if(Double.valueOf(currentMusic.getSize())>3){
					Intent intent = new Intent(MyMusicActivity.this,CutMuSicActivity.class);
					intent.putExtra("music", currentMusic);
					startActivityForResult(intent, 100);
				}else{
					uploadDialog.show();
					uploadMusic(currentMusic);
				}
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Deletes cut files that a close without back or cancel left behind. Files already removed
		// are skipped by the exists check.
		if(tempMusicList != null && tempMusicList.size() > 0){
			for(MyMusicModel temp : tempMusicList){
				File f = new File(temp.url);
				if(f.exists()){
					f.delete();
				}
			}
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	/**
	 * A "cut_success" broadcast closes this screen as well. "cut_fail" is registered but has no
	 * branch here.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("cut_success")){
				finish();
			}
		}
		
	}
}
