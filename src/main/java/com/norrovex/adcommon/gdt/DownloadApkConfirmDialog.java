/*
 * Dialog that asks the user to confirm an APK download and shows app details fetched for a URL. In
 * portrait it sits at the bottom of the screen; in landscape it is a panel on the right. The
 * constructor records the orientation and builds the frame and centre views. `show()` then calls
 * `loadAppInfo`, which runs an AppInfoTask on the URL and, on success, fills in the icon, name,
 * version, developer, update time and permission list; on failure it shows the reload button
 * instead. The close, cancel and confirm actions are forwarded to the DownloadConfirmCallBack, and
 * reload repeats the fetch. `onStart` sizes and places the window using the orientation captured
 * at construction.
 */
package com.norrovex.adcommon.gdt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.squareup.picasso.Picasso;
import com.norrovex.adcommon.R;
import com.norrovex.adcommon.gdt.util.AppInfoTask;
import com.norrovex.adcommon.gdt.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadApkConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Assigned only in the constructor, so the background and window size keep the
     * construction-time orientation even if the device rotates later.
     */
    private int orientation;
    private Context context;
    /**
     * Fetched on every show() and again on each reload tap.
     */
    private String url;
    /**
     * May be null; every use is guarded.
     */
    private DownloadConfirmCallBack callback;

    private ImageView closeButton;
    TextView titleView;
    private Button reloadButton;
    private Button confirmButton;
    private ProgressBar progressBar;
    private ViewGroup contentView;

    private ImageView iconView;
    private TextView nameView, versionView, authorView, detailView, detailTextView;
    private TextView agreementView;

    public DownloadApkConfirmDialog(Context context, String url, DownloadConfirmCallBack callBack) {
        super(context, R.style.DownloadConfirmDialogFullScreen);
        this.context = context;
        this.callback = callBack;
        this.url = url;
        orientation = context.getResources().getConfiguration().orientation;

        // requestWindowFeature has to run before initViews sets the content view, which is why it
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An outside touch cancels the dialog, which goes through the cancel() override and
        // notifies onCancel.
        this.setCanceledOnTouchOutside(true);
        initViews();
    }

    private void initCenterView() {
        FrameLayout holder = (FrameLayout) this.findViewById(R.id.download_confirm_holder);
        ScrollView scrollView = new ScrollView(context);

        // Inflated with the ScrollView as parent only for layout params, then added by hand below
        // so long details can scroll inside the holder.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_center, scrollView, false);
        iconView = (ImageView) view.findViewById(R.id.ivIcon);
        nameView = (TextView) view.findViewById(R.id.tvName);
        versionView = (TextView) view.findViewById(R.id.tvVersion);
        authorView = (TextView) view.findViewById(R.id.tvAuth);
        detailView = (TextView) view.findViewById(R.id.tvDetail);
        agreementView = (TextView) view.findViewById(R.id.tvXieyi);
        detailTextView = (TextView) view.findViewById(R.id.tvDetailText);
        // The detail text starts hidden; tapping the detail link hides the link and shows the
        // text, and nothing switches it back.
        detailTextView.setVisibility(View.GONE);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailView.setVisibility(View.GONE);
                detailTextView.setVisibility(View.VISIBLE);
            }
        });


        scrollView.addView(view);
        holder.addView(scrollView);
    }


    private void initViews() {
        // setContentView must come before every findViewById call that follows.
        this.setContentView(R.layout.download_confirm_dialog);
        titleView = (TextView) this.findViewById(R.id.tvTitle);

        View root = this.findViewById(R.id.download_confirm_root);
        // Orientation values other than portrait or landscape leave the layout's default
        // background.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            root.setBackgroundResource(R.drawable.download_confirm_background_portrait);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.setBackgroundResource(R.drawable.download_confirm_background_landscape);
        }

        closeButton = (ImageView) this.findViewById(R.id.download_confirm_close);
        closeButton.setOnClickListener(this);
        reloadButton = (Button) this.findViewById(R.id.download_confirm_reload_button);
        reloadButton.setOnClickListener(this);
        confirmButton = (Button) this.findViewById(R.id.download_confirm_confirm);
        confirmButton.setOnClickListener(this);

        progressBar = (ProgressBar) this.findViewById(R.id.download_confirm_progress_bar);
        contentView = (ViewGroup) this.findViewById(R.id.download_confirm_content);

        this.initCenterView();

    }


    public static boolean openUrl(Context context, String url) {
        try {
            if (context == null || TextUtils.isEmpty(url))
                return false;

            String newUrl = url;
            if (url != null && url.startsWith("www.")) {
                newUrl = "http://" + newUrl;
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(newUrl));
            Intent wrapIntent = Intent.createChooser(intent, "");

            context.startActivity(wrapIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void loadAppInfo(String url) {
        // An empty url puts the dialog in a final failure state: the reload button is shown but
        // disabled, so no retry is possible.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
            reloadButton.setText("抱歉，应用信息获取失败");
            reloadButton.setEnabled(false);
            return;
        }

        new AppInfoTask() {
            @Override
            protected void onPostExecute(String json) {
                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

                final AppInfo info = parse(json);
                // A null result from parse shows the reload button, still enabled, so the user can
                // retry the fetch.
                if (info == null) {
                    progressBar.setVisibility(View.GONE);
                    reloadButton.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    return;
                }

                // Picasso loads the icon in the background and sets it on the view when it
                // arrives.
                Picasso.get().load(info.iconUrl).into(iconView);
                Log.d("iconUrl", "iconUrl: " + info.iconUrl);
                titleView.setText(info.name);
                nameView.setText(info.name);
                versionView.setText("版本号: " + info.version);
                authorView.setText("开发者: " + info.author);
                agreementView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(DownloadApkConfirmDialog.this.context, info.url);
                    }
                });

                // updateTime is read as epoch milliseconds and formatted to minute precision in
                // the device's local time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // append rather than setText, so each successful reload adds another update-time
                // and permission block below any earlier text.
                detailTextView.append("\n更新时间: " + dateFormat.format(new Date(info.updateTime)) + "\n");
                detailTextView.append("\n权限信息: \n");
                for (String permission : info.permissions) {
                    // Each permission goes on its own tab-indented line.
                    detailTextView.append("\t" + permission + "\n");
                }

                progressBar.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        }.execute(url);
    }


    @Override
    public void cancel() {
        // The back key and outside touches arrive here; onCancel is sent after the dialog is
        // cancelled.
        super.cancel();
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The close and confirm buttons use dismiss(), not cancel(), so each sends exactly one
        // callback (onCancel or onConfirm) and does not reach the cancel() override.
        if (v == closeButton) {
            if (callback != null) {
                callback.onCancel();
            }
            this.dismiss();
        } else if (v == confirmButton) {
            if (callback != null) {
                callback.onConfirm();
            }
            this.dismiss();
        } else if (v == reloadButton) {
            // Reload repeats the fetch with the same url given to the constructor.
            loadAppInfo(url);
        }
    }


    @Override
    protected void onStart() {
        // adapt the dialog size to the screen size
        int dialogHeight = ScreenUtil.getScreenHeight(context);
        int dialogWidth = ScreenUtil.getScreenWidth(context);
        Window window = getWindow();
        final View decor = window.getDecorView();
        // Zero decor padding lets the content fill exactly the size computed below.
        decor.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Portrait uses full width and 60% of the screen height at the bottom, so a height of 2000
        // gives 1200. Landscape uses half the screen width and full height at the right, so a
        // width of 2000 gives 1000.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (dialogHeight * 0.6);
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.DownloadConfirmDialogAnimationUp;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (dialogWidth * 0.5);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = R.style.DownloadConfirmDialogAnimationRight;
        }
        // Content behind the dialog is dimmed to half.
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        // Once the dialog is showing, the window animation is reset to 0; any failure while doing
        // so is ignored.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                try {
                    getWindow().setWindowAnimations(0);
                } catch (Throwable e) {
                }
            }
        });
    }


    /**
     * 修改对话框中确认按钮文字为：立即安装
     */
    public void setInstallButtonText() {
        // Works only after construction, since initViews sets confirmButton; it changes the label
        // only, and the click still sends onConfirm.
        confirmButton.setText("立即安装");
    }

    @Override
    public void show() {
        // super.show() runs onStart (window sizing) before the fetch starts; errors raised while
        // starting the fetch are logged and the dialog stays open.
        super.show();
        try {
            loadAppInfo(url);
        } catch (Exception e) {
            Log.e("ConfirmDialog", "load error url:" + url, e);
        }
    }

}
