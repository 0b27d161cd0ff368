/*
 * Shows playback controls for a PLDroid player in a full-screen PopupWindow over the anchor.
 * setAnchorView inflates and binds the controller layout and makes it the popup content, so it
 * must run before show, which reads controllerView. show opens the popup once, starts a
 * once-a-second progress refresh through the handler and schedules a FADE_OUT message that calls
 * hide. The seek bar uses a 0–1000 scale mapped onto the duration, and seeks while dragging are
 * delayed by 200 ms so that only the last one runs. Taps on back and change go to a
 * MediaControlListener; the play button toggles the player.
 */
package com.soldalin.mpa.ui.module.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppResources;
import com.soldalin.mpa.logging.Logger;

import java.util.Locale;

public class MediaControllerQiuNiu extends FrameLayout implements View.OnClickListener, IMediaController {
	/**
	 * Auto-hide delay in ms. Because it is static, setAnchorView(null) sets it to 0 for every
	 * instance, and a zero timeout makes show schedule no fade-out.
	 */
	private static int showTimeout = 3000;
	private IMediaController.MediaPlayerControl
	    mediaPlayer;

	private Context context;
	private PopupWindow popupWindow;

	private int animationStyle;

	private View controllerView;
	/**
	 * True from the first show that opens the popup until hide; it stops show from opening the
	 * popup twice.
	 */
	private boolean showing;
	/**
	 * Set while the user drags the seek bar; updateProgress does nothing and the SHOW_PROGRESS
	 * loop stops rescheduling.
	 */
	private boolean dragging;

	private ImageView backButton;
	private TextView changeButton;
	private ImageView playButton;
	private ImageView fullScreenButton;
 
	private TextView currentTimeView;
	private TextView totalTimeView;

	private SeekBar seekBar;

	private ViewGroup anchorView;


	private boolean showChangeButton;//是否显示竖屏播放按钮
	/**
	 * Views are bound later, in setAnchorView, so bindViews sees this flag even though it is set
	 * after the delegated constructor returns.
	 */
	public MediaControllerQiuNiu(Context context,boolean showChangeButton) {
		this(context, null);
		this.showChangeButton = showChangeButton;
	}

	public MediaControllerQiuNiu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MediaControllerQiuNiu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initPopupWindow();
	}


	/**
	 * The popup has no background and takes no focus; its content and size are set in
	 * setAnchorView.
	 */
	private void initPopupWindow(){
		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(null);

		popupWindow.setOutsideTouchable(true);
		animationStyle = android.R.style.Animation;
	}


	private View createControllerView(){
		View controllerView = LayoutInflater.from(context)
			.inflate(R.layout.video_qiniu_media_controller, null);
		bindViews(controllerView);
		return controllerView;
	}

	/**
	 * The layout must contain every one of these ids with matching view types. A tap on an empty
	 * area of the controller hides it.
	 */
	private void bindViews(View controllerView) {
		backButton = (ImageView) controllerView.findViewById(R.id.ivBack);
		changeButton = (TextView) controllerView.findViewById(R.id.tvChange);

		playButton = (ImageView) controllerView.findViewById(R.id.ivStart);
		seekBar = (SeekBar) controllerView.findViewById(R.id.seekBar);
		currentTimeView = (TextView) controllerView.findViewById(R.id.tvCurTime);
		totalTimeView = (TextView) controllerView.findViewById(R.id.tvTotalTime);
		fullScreenButton = (ImageView) controllerView.findViewById(R.id.ivFullScreen);

		changeButton.setVisibility(showChangeButton ? View.VISIBLE : View.GONE);
		playButton.requestFocus();
		playButton.setOnClickListener(this);
		fullScreenButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		controllerView.setOnClickListener(view -> hide());

		seekBar.setOnSeekBarChangeListener(seekBarListener);
		// A range of 0–1000 makes progress a per-mille of the duration: progress 250 on a 200000
		// ms clip is 50000 ms.
		seekBar.setMax(1000);
	}

	/**
	 * Needs setAnchorView first, because changeButton is bound there.
	 */
	public void setChangeText(boolean isVertical){
		changeButton.setText(isVertical ? AppResources.getString(R.string.video_change_ver) :
				AppResources.getString(R.string.video_change_hor));
	}

	@Override
	public void onClick(View v) {
		// Back and full-screen both call onBackClick. Play also restarts the auto-hide timer.
		switch (v.getId()){
			case R.id.ivBack: {
				if (mediaControlListener != null){
					mediaControlListener.onBackClick();
				}
				break;
			}
			case R.id.tvChange: {
				if (mediaControlListener != null){
					mediaControlListener.onChangeClick();
				}
				break;
			}
			case R.id.ivFullScreen: {
				if (mediaControlListener != null){
					mediaControlListener.onBackClick();
				}
				break;
			}
			case R.id.ivStart: {
				togglePlayPause();
				show(showTimeout);
				break;
			}
		}
	}

	/**
	 * Any touch on this view shows the controls again and extends the timeout; returning true
	 * consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		show(showTimeout);
		return true;
	}

	private void togglePlayPause() {
		if (mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}

		updatePlayButtonImage();
	}

	/**
	 * The view must be a ViewGroup. With null the controller is still built, but show and hide do
	 * nothing. Each call inflates a fresh controller view.
	 */
	@Override
	public void setAnchorView(View view) {
		this.anchorView = (ViewGroup) view;

		if (this.anchorView == null){
			showTimeout = 0;
		}

		removeAllViews();
		controllerView = createControllerView();
		popupWindow.setContentView(controllerView);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
	}

	/**
	 * The icon is not refreshed until setAnchorView has bound the play button.
	 */
	@Override
	public void setMediaPlayer(IMediaController.MediaPlayerControl player) {
		this.mediaPlayer = player;

		updatePlayButtonImage();
	}

	/**
	 * controllerView exists only after setAnchorView, so rebinding happens only if that ran first.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (controllerView != null){
			bindViews(controllerView);
		}
	}


	@Override
	public void show() {
		show(showTimeout);
	}

	@Override
	public void show(int timeout) {

		if (!showing && anchorView != null) {
			if (playButton != null) {
				playButton.requestFocus();
			}
			updatePlayButtonEnabled();
			// rect.left is always 0, so the popup is centred with no offset.
			Rect rect = new Rect(0, 0, controllerView.getWidth(), controllerView.getHeight());
			popupWindow.setAnimationStyle(animationStyle);
			popupWindow.showAtLocation(controllerView, Gravity.CENTER, rect.left, 0);

			showing = true;
		}

		updatePlayButtonImage();
		handler.sendEmptyMessage(SHOW_PROGRESS);


		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(handler.obtainMessage(FADE_OUT), timeout);
		}
	}

	@Override
	public void hide() {
		if (showing && anchorView != null) {
			try {
				popupWindow.dismiss();
				handler.removeMessages(SHOW_PROGRESS);
			} catch (IllegalArgumentException ex) {
				Logger.log("MediaController already removed");
			}
			showing = false;
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	/**
	 * updatePlayButtonEnabled may disable the play button again when the player cannot pause.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (playButton != null) {
			playButton.setEnabled(enabled);
		}

		if (seekBar != null) {
			seekBar.setEnabled(enabled);
		}

		updatePlayButtonEnabled();
		super.setEnabled(enabled);
	}

	/**
	 * The pending delayed seek; each progress change cancels and replaces it.
	 */
	private Runnable seekRunnable;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			dragging = true;
			// 3600000 ms is one hour, which keeps the controls up for the whole drag.
			show(3600000);
			handler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (!fromUser) {
				return;
			}

			// With a duration of 120000 ms, progress 500 gives 60000 ms. The time label updates at
			// once, but only the last position within 200 ms reaches seekTo.
			final long newPosition = (mediaPlayer.getDuration() * progress) / 1000L;

			handler.removeCallbacks(seekRunnable);

			seekRunnable = new Runnable() {
				@Override
				public void run() {
					mediaPlayer.seekTo(newPosition);
				}
			};

			handler.postDelayed(seekRunnable, 200);

			if (currentTimeView != null) {
				currentTimeView.setText(formatTime(newPosition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if(mediaPlayer.isPlaying()){
				hide();
			}else{
				show();
			}
			handler.removeMessages(SHOW_PROGRESS);
			dragging = false;
			handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};

	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
				case FADE_OUT:
					hide();
					break;
				// Reschedules for the next whole second of playback: at position 12340 ms the
				// delay is 660 ms. The loop ends when the player is paused, a drag is running or
				// the controls are hidden, and show restarts it.
				case SHOW_PROGRESS:
					if (mediaPlayer.isPlaying()) {
						pos = updateProgress();
						if (pos != -1 && !dragging && showing) {
							msg = obtainMessage(SHOW_PROGRESS);
							sendMessageDelayed(msg, 1000 - (pos % 1000));
							updatePlayButtonImage();
						}
					}
					break;
			}
		}
	};

	/**
	 * Returns the position in ms, or 0 when there is no player or a drag is running.
	 */
	private long updateProgress() {
		if (mediaPlayer == null || dragging) {
			return 0;
		}

		long position = mediaPlayer.getCurrentPosition();
		long duration = mediaPlayer.getDuration();

		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			// The buffer percentage is multiplied by 10 to fit the 0–1000 scale: 45% becomes 450.
			int percent = mediaPlayer.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
			Logger.log("setProgress: " + seekBar.getMax() + percent * 10);
		}

		if (totalTimeView != null) {
			totalTimeView.setText(formatTime(duration));
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formatTime(position));
		}
		return position;
	}


	/**
	 * 3725000 ms is 3725 s, shown as 01:02:05, while 65000 ms is shown as 01:05; hours appear only
	 * when above zero.
	 */
	private String formatTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		String time ;
		if (hours > 0) {
			time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes,
			    seconds).toString();
		} else {
			time = String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
		}
		return time;
	}

	/**
	 * Shows the stop icon while playing and the play icon otherwise.
	 */
	private void updatePlayButtonImage() {
		if (controllerView == null || playButton == null || mediaPlayer == null) {
			return;
		}

		if (mediaPlayer.isPlaying()){
			playButton.setImageResource(R.drawable.ic_stop_full_screen);
		}else {
			playButton.setImageResource(R.drawable.ic_play_full_screen);
		}
	}

	/**
	 * Can only disable the button and never enables it again.
	 */
	private void updatePlayButtonEnabled() {
		try {
			if (playButton != null && !mediaPlayer.canPause()) {
				playButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// An older version of the interface may lack canPause(); the media is then assumed
			// to be pausable and the button is not disabled.
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}


	private MediaControlListener mediaControlListener;//返回和全屏回调
	/**
	 * May be null, in which case back and change taps are ignored.
	 */
	public void setBackAndFullScreenClickListener(MediaControlListener listener){
		this.mediaControlListener = listener;
	}

	public interface MediaControlListener{
		/**
		 * 返回事件
		 */
		void onBackClick();

		void onChangeClick();
	}

}
