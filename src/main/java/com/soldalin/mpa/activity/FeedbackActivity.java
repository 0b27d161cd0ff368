/*
 * Feedback form: the user types contact, phone and content, and the commit button posts them with
 * the session token to the feedback endpoint. initViews finds the views and sets the keyboard
 * mode, and setListeners then wires the two buttons; a customer service icon opens the chat.
 */
package com.soldalin.mpa.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivityNew;

public class FeedbackActivity extends BaseActivityNew {
	private RelativeLayout backLayout;
	private Button commitButton;
	private ImageView kefuImage;
	EditText contactEdit;
	EditText contentEdit;
	EditText phoneEdit;
	private ScrollView scrollView;
	private LinearLayout feedbackBackLayout;

	private void setListeners() {
		// The commit button gets FeedbackBackClick, which sends, and the back layout gets
		// FeedbackCommitClick, which closes the screen.
		commitButton.setOnClickListener(new FeedbackBackClick(this));
		backLayout.setOnClickListener(new FeedbackCommitClick(this));
	}

	/**
	 * The keyboard starts hidden, and the window resizes when it opens, so the form inside the
	 * scroll view stays reachable.
	 */
	private void initViews() {

        // 监听键盘收缩
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		contactEdit = (EditText) this.findViewById(R.id.et_contact);
		contentEdit = (EditText) this.findViewById(R.id.et_content);
		phoneEdit = (EditText) this.findViewById(R.id.et_phone);
		commitButton = (Button) this.findViewById(R.id.bt_commit);
		kefuImage = (ImageView) findViewById(R.id.iv_kefu);
		feedbackBackLayout = (LinearLayout) findViewById(R.id.llFeedBcak);
		scrollView = (ScrollView) this.findViewById(R.id.ScrollView);
		kefuImage.setOnClickListener(new KefuClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initViews();

		setListeners();
	}

	/** On the commit button: sends the feedback; an empty text is refused with its message. */
	static class FeedbackBackClick implements android.view.View.OnClickListener {
		private final FeedbackActivity activity;

		FeedbackBackClick(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			String content = activity.contentEdit.getText().toString().trim();
			// Content is trimmed first, so text of only spaces counts as empty; contact and phone
			// may be empty.
			if (content.length() == 0) {
				android.widget.Toast.makeText(activity, "请输入反馈内容", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			java.util.Map<String, String> params = new java.util.HashMap<String, String>();
			params.put("token", com.soldalin.mpa.repository.UserSession.getToken());
			params.put("contact", activity.contactEdit.getText().toString().trim());
			params.put("phone", activity.phoneEdit.getText().toString().trim());
			params.put("content", content);
			// A new loading dialog is handed to HttpUtil.post with each send.
			com.soldalin.mpa.util.HttpUtil.post(activity, com.soldalin.mpa.app.Globle.Url + "/index/api/feedback?", params,
					new com.soldalin.mpa.util.HttpUtil.OnCallback<String>() {
						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(String json) {
							android.widget.Toast.makeText(activity, "感谢您的反馈", android.widget.Toast.LENGTH_SHORT).show();
							// Success closes the screen; a failure keeps it open with its text so
							// the user can send again.
							activity.finish();
						}

						@Override
						public void onFail(Exception ex) {
							android.widget.Toast.makeText(activity, "网络连接失败，请稍后再试！", android.widget.Toast.LENGTH_SHORT).show();
						}
					}, com.soldalin.mpa.util.DialogUtil.createLoadingDialog(activity));
		}
	}

	/** On the back layout: leaves the screen. */
	static class FeedbackCommitClick implements android.view.View.OnClickListener {
		private final FeedbackActivity activity;

		FeedbackCommitClick(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
		}
	}

	/** Opens the customer service chat. */
	static class KefuClickListener implements android.view.View.OnClickListener {
		private final FeedbackActivity activity;

		KefuClickListener(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			// Registers the activity and then opens the chat, in the same order DeliveryActivity
			// uses.
			com.soldalin.mpa.Im.AliImEvent.getInstance(activity).register(activity);
			com.soldalin.mpa.Im.AliImEvent.getInstance(activity).openService(activity);
		}
	}
}
