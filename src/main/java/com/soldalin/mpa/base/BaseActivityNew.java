/*
 * Activity base that implements LoadingView with one lazily created loading dialog and reports
 * failed requests as toasts. In onCreate it recovers a starting Bundle and passes it to
 * onBundleReceived. It saves that Bundle again on state save so it survives recreation.
 */
package com.soldalin.mpa.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldalin.mpa.app.LoadingView;
import com.soldalin.mpa.model.DataResponse;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ToastUtil;

/**
 * BaseActivityNew 内部接管了 loadingDialog 的相关操作，如果想要丢弃BaseActivity的特性，建议继承该类
 *
 */
public class BaseActivityNew extends Activity implements LoadingView {

    /** Starts the given screen for a result. */
    public static void startForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
        activity.startActivityForResult(new android.content.Intent(activity, cls), requestCode);
    }

    private Dialog loadingDialog;
    private Bundle extras;

    /**
     * 从Bundle 中获取变量
     *
     * @param bundle
     */
    private void loadBundle(Bundle bundle) {
        // On a first launch savedInstanceState is null, so the intent's extras are used. After
        // recreation, the copy saved under "save_bundle" takes precedence.
        extras = bundle != null ? bundle.getBundle("save_bundle") : null;
        extras = extras != null ? extras : getIntent() != null ? getIntent().getExtras() : null;
        // Runs inside onCreate, so for BaseActivity subclasses it fires before initViews.
        if (extras != null) onBundleReceived(extras);
    }


    /**
     * 从Bundle 中获取变量
     *
     * @param bundle
     */
    public void onBundleReceived(Bundle bundle) {

    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public <T> void onRequestFailed(DataResponse<T> data, String errMsg, int type) {
        // type 1 and 2 replace the text with fixed messages. Otherwise the given text is used, and
        // an empty one becomes null.
        errMsg = type == 1 ? "网络请求失败，请稍候再试！" : type == 2 ?
                "系统繁忙,请稍后再试" : TextUtils.isEmpty(errMsg) ? null : errMsg;
        ToastUtil.show(errMsg);
    }

    @Override
    public void showLoading(boolean cancelable) {
        // One dialog per activity, reused across calls and given a new cancelable setting each
        // time.
        loadingDialog = loadingDialog != null ? loadingDialog : DialogUtil.createLoadingDialog((Context) this);
        loadingDialog.setCancelable(cancelable);
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadBundle(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (extras != null)
            outState.putBundle("save_bundle", extras);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        hideLoading();
        loadingDialog = null;
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        showLoading(true);
    }

}
