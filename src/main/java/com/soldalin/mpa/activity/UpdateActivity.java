/*
 * Shows an update prompt built from the intent extras "url", "version", "size" and "content".
 * onCreate must read all of them, and split content, before createDialog, which reads versionName,
 * fileSize and contentLines. Update passes the URL to a non-cancelable DownloadingSoftwareDialog;
 * Cancel closes the prompt and finishes the activity.
 */
package com.soldalin.mpa.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.DownloadingSoftwareDialog;

public class UpdateActivity extends Activity implements View.OnClickListener {
    private String downloadUrl;
    private String versionName, fileSize, updateContent;
    private Dialog dialog;
    private String[] contentLines;

    public Dialog createDialog(Context context) {
        View view = getLayoutInflater().inflate(R.layout.dialog_update, null);
        view.findViewById(R.id.btn_update).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        tvVersion.setText("最新版本：" + versionName);
        TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
        tvSize.setText("新版本大小：" + fileSize);

        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.ly_info);
        // Each "/"-separated part becomes a numbered line: "A/B" gives "1、A" and "2、B"; content
        // with no "/" gives a single "1、" line.
        for (int i = 0; i < contentLines.length; i++) {
            TextView tvInfo = new TextView(context);
            tvInfo.setText((i + 1) + "、" + contentLines[i]);
            llInfo.addView(tvInfo);
        }

        Dialog dialog = DialogUtil.createCenterDialog(this,
                view, Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // With no "url" extra, Update does nothing and the prompt stays open.
                if (downloadUrl != null) {
                    dialog.dismiss();
                    DownloadingSoftwareDialog sDialog = new DownloadingSoftwareDialog(
                            this, "下载");
                    sDialog.startDownload(downloadUrl, 1);
                    // Not cancelable, so the back key cannot dismiss the download dialog while it
                    // runs.
                    sDialog.setCancelable(false);
                    sDialog.show();
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                UpdateActivity.this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        downloadUrl = getIntent().getStringExtra("url");
        versionName = getIntent().getStringExtra("version");
        fileSize = getIntent().getStringExtra("size");
        updateContent = getIntent().getStringExtra("content");
        contentLines = updateContent.split("/");

        // The dialog is kept in a field because both click cases in onClick dismiss it.
        dialog = createDialog(this);

        dialog.show();
    }

}
