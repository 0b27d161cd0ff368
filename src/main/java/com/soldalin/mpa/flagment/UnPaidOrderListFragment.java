package com.soldalin.mpa.flagment;

import com.soldalin.mpa.util.AlertUtils;

public class UnPaidOrderListFragment extends OrderListFragment {

	/**
	 * Status "2" marks unpaid orders. Calling this also sets orderType.
	 */
	@Override
	public String getOrderStatus() {
		//未支付
		orderType = "2";
		return "2";
		
	}

	@Override
	public void loadPage(int startPosition, boolean isCallBack) {
		AlertUtils.requestOrderList(getActivity(), 1, 1, startPosition, this, isCallBack);
	}
}
