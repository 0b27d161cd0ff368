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

	/**
	 * The handlers are attached exactly as written here. Each handler class is bound to the view
	 * shown, whatever its name says.
	 */
	private void setListeners() {
		commitButton.setOnClickListener(new FeedbackBackClick(this));
		backLayout.setOnClickListener(new FeedbackCommitClick(this));
	}

	/**
	 * STATE_HIDDEN keeps the keyboard closed on entry. ADJUST_RESIZE shrinks the window so the
	 * ScrollView can reach fields the keyboard would cover.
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

		// Must run before setListeners, which uses the views found here.
		initViews();

		setListeners();
	}

}
