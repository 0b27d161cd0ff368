/*
 * FragmentActivity base that implements LoadingView with one reused loading dialog and toasts
 * request failures. It does no bundle handling.
 */
package com.soldalin.mpa.base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.soldalin.mpa.app.LoadingView;
import com.soldalin.mpa.model.DataResponse;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ToastUtil;

/**
 * BaseFragmentActivityNew 内部接管了 loadingDialog 的相关操作，如果想要丢弃BaseFragmentActivity的特性，建议继承该类
 * 
 */
public class BaseFragmentActivityNew extends FragmentActivity implements LoadingView {

	private Dialog loadingDialog;
	
	@Override
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public <T> void onRequestFailed(DataResponse<T> data, String errMsg, int type) {
		errMsg = type == 1 ? "网络请求失败，请稍候再试！" : 
				TextUtils.isEmpty(errMsg) ? null :
					errMsg;
		// When no usable message remains, the response's reason is shown instead, so data must be
		// non-null then. For example, type 0 with "" shows data.getReason().
		errMsg = errMsg == null ? data.getReason() : errMsg;
		ToastUtil.show(errMsg);
	}

	@Override
	public void showLoading(boolean cancelable) {
		// Created once with this activity as context and reused after that.
		loadingDialog = loadingDialog != null ? loadingDialog : DialogUtil.createLoadingDialog((Context) this);
		loadingDialog.setCancelable(cancelable);
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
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
