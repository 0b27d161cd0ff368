/*
 * Feedback form whose submit and customer-service buttons each show a loading dialog and then hand
 * off to FeedBackPresent. On success the presenter calls back onSubmitted or openChat, and on
 * failure it hides the dialog itself. The three fields are looked up once in initView and read
 * only when submit is pressed.
 */
package com.soldalin.mpa.ui.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

import nucleus.factory.RequiresPresenter;

/**
 * Feedback: a message with a phone number and a WeChat contact; the service icon opens the
 * customer-service chat.
 */
@RequiresPresenter(FeedBackPresent.class)
public class FeedBackActivity extends BaseActivity<FeedBackPresent> {
    private EditText contactView;
    private EditText contentView;
    private EditText phoneView;

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.mine_feedback);
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_feedback, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        contactView = contentView.findViewById(R.id.et_contact);
        // The parameter named contentView shadows the field, so this. is needed to store the
        // message box instead of reassigning the parameter.
        this.contentView = contentView.findViewById(R.id.et_content);
        phoneView = contentView.findViewById(R.id.et_phone);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.rl_back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_commit).setOnClickListener(v -> {
            String message = contentView.getText().toString().trim();
            // Only the message is required, and it is checked after trimming, so a message of only
            // spaces counts as empty. Phone and contact may be sent empty.
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showShortToastRes(R.string.feedback_empty);
                return;
            }
            showLoadingDialog();
            getPresenter().submit(phoneView.getText().toString().trim(), contactView.getText().toString().trim(), message);
        });
        findViewById(R.id.iv_kefu).setOnClickListener(v -> {
            showLoadingDialog();
            getPresenter().openChat();
        });
    }

    public void onSubmitted() {
        hideLoadingDialog();
        ToastUtil.showShortToastRes(R.string.feedback_sent);
        finish();
    }

    public void openChat(String path) {
        hideLoadingDialog();
        // The dialog is hidden in every case; an empty or null path leaves the user on this screen
        // with nothing opened.
        if (!TextUtils.isEmpty(path)) {
            IntentNavigator.startActivityWithBundle(this, WebActivity.class,
                    WebActivity.newArguments(WebData.newInstance(path)));
        }
    }
}
