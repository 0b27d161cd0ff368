/*
 * Fragment base that implements LoadingView with one reused loading dialog and toasts request
 * failures.
 */
package com.soldalin.mpa.base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.soldalin.mpa.app.LoadingView;
import com.soldalin.mpa.model.DataResponse;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ToastUtil;

public class BaseFragmentNew extends Fragment implements LoadingView {

	private Dialog loadingDialog;
	
	@Override
	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public <T> void onRequestFailed(DataResponse<T> data, String errMsg, int type) {
		// There is no type 2 message and no fallback to the response's reason, so an empty message
		// reaches ToastUtil as null.
		errMsg = type == 1 ? "网络请求失败，请稍候再试！" : 
				TextUtils.isEmpty(errMsg) ? null :
					errMsg;
		ToastUtil.show(errMsg);
	}

	@Override
	public void showLoading(boolean cancelable) {
		// The dialog is built on getActivity(), so the first showLoading must happen while the
		// fragment is attached.
		loadingDialog = loadingDialog != null ? loadingDialog : DialogUtil.createLoadingDialog((Context) getActivity());
		loadingDialog.setCancelable(cancelable);
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	@Override
	public void onDestroy() {
		// Dismissing before destruction keeps the dialog from outliving the fragment.
		hideLoading();
		loadingDialog = null;
		super.onDestroy();
	}

	@Override
	public void showLoading() {
		showLoading(true);
	}


}
