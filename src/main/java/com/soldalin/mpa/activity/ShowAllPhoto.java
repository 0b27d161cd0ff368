/*
 * Shows a grid of one folder's photos and lets the user pick from them, with the picks held in the
 * static list SelectedPhotos.selectedList shared with other screens. onCreate finds the views and
 * titles the screen from the "folderName" extra. initViews then registers a broadcast receiver and
 * binds SelectPhotoAdapter over ShowAllPhoto.selectedImages and the shared selection.
 * initListeners must come after initViews because it uses the adapter and okButton set there.
 * updateButtons turns the selection size into the OK label and button states, and runs on create,
 * on restart, on each pick and on each "data.broadcast.action" broadcast.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.SelectPhotoAdapter;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.SelectedPhotos;

import java.util.ArrayList;
import java.util.List;

public class ShowAllPhoto extends Activity {
	private GridView gridView;
	private ImageView cancelView;
	private Button previewButton;
	Button okButton;
	private Button backButton;
	public List<ImageItem> selectedList = new ArrayList<ImageItem>();
	private TextView titleView;
	private ProgressBar progressBar;
	private Intent intent;
	Context context;
	/**
	 * Static, so its contents outlive this screen; the grid shows whatever this list holds when
	 * initViews builds the adapter.
	 */
	public static ArrayList<ImageItem> selectedImages = new ArrayList<>();

	private class CancelClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancel empties the shared static selection, dropping picks made here and any earlier
			// ones still held in SelectedPhotos.
			SelectedPhotos.selectedList.clear();
			finish();
		}
	}

	BroadcastReceiver receiver = new PhotoBroadcastReceiver(this);

	SelectPhotoAdapter photoAdapter;
	private void initViews() {
		// 注册广播接收器
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// Registered here and unregistered in onDestroy; the receiver is created with the
		// activity, so it is non-null by this point.
		registerReceiver(receiver, filter);

		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);

		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		// The shared selection list itself is passed, not a copy, so the adapter and updateButtons
		// read the same list.
		photoAdapter = new SelectPhotoAdapter(this, ShowAllPhoto.selectedImages,
				SelectedPhotos.selectedList);
		gridView.setAdapter(photoAdapter);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);
	}

	private void initListeners() {
		photoAdapter.setPhotoSelectListener(new PhotoSelectListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
	}

	/**
	 * Both branches set the same label, so it always shows the count: with 3 picked it reads "确定
	 * (3张)" in white and both buttons are pressed and clickable. With 0 picked it reads "确定 (0张)"
	 * in grey #666666 and neither button is clickable.
	 */
	public void updateButtons() {
		if (SelectedPhotos.selectedList.size() > 0) {
			okButton.setText("确定 (" + SelectedPhotos.selectedList.size() + "张)");
			previewButton.setPressed(true);
			okButton.setPressed(true);
			previewButton.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			previewButton.setTextColor(Color.WHITE);
		} else {
			okButton.setText("确定 (" + SelectedPhotos.selectedList.size() + "张)");
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#666666"));
			previewButton.setTextColor(Color.parseColor("#666666"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plugin_camera_show_all_photo);
		this.context = this;

		backButton = (Button) findViewById(R.id.showallphoto_back);
		cancelView = (ImageView) findViewById(R.id.showallphoto_cancel);
		previewButton = (Button) findViewById(R.id.showallphoto_preview);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);
		titleView = (TextView) findViewById(R.id.showallphoto_headtitle);
		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		// Names longer than 8 characters become their first 9 characters plus "...". A
		// 12-character name shows 9 characters and "...", and a name of exactly 9 keeps all 9 and
		// still gets "...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		titleView.setText(folderName);
		cancelView.setOnClickListener(new CancelClickListener());
		backButton.setOnClickListener(new BackClickListener(this));
		previewButton.setOnClickListener(new EmptyClickListener());
		initViews();
		initListeners();
		updateButtons();
	}

	private class EmptyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key clears the shared selection the same way Cancel does before closing.
			SelectedPhotos.selectedList.clear();
			finish();
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// Refreshes the buttons when returning from another screen, since the shared selection may
		// have changed while this one was stopped.
		updateButtons();
		super.onRestart();
	}

	/** Another screen changed the photos or the selection: the grid redraws. */
	static class PhotoBroadcastReceiver extends BroadcastReceiver {
		private final ShowAllPhoto activity;

		PhotoBroadcastReceiver(ShowAllPhoto activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (activity.photoAdapter != null) {
				activity.photoAdapter.notifyDataSetChanged();
			}
			activity.updateButtons();
		}
	}

	/** Back keeps the selection and returns to the folders. */
	static class BackClickListener implements View.OnClickListener {
		private final ShowAllPhoto activity;

		BackClickListener(ShowAllPhoto activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** OK hands the selection back to the screen that asked for photos. */
	static class OkClickListener implements View.OnClickListener {
		private final ShowAllPhoto activity;

		OkClickListener(ShowAllPhoto activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			// A copy is taken at the moment of the tap and sent as a Serializable ArrayList, so
			// later clearing of the shared list does not change the result.
			data.putExtra("selectedImages", new ArrayList<ImageItem>(SelectedPhotos.selectedList));
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/**
	 * Refreshes the buttons from the shared list on every pick or unpick rather than using the
	 * item and flag passed in.
	 */
	static class PhotoSelectListener implements SelectPhotoAdapter.PhotoSelectListener {
		private final ShowAllPhoto activity;

		PhotoSelectListener(ShowAllPhoto activity) {
			this.activity = activity;
		}

		@Override
		public void onPhotoSelected(ImageItem item, boolean selected) {
			activity.updateButtons();
		}
	}
}
