package com.soldalin.mpa.flagment;

import com.soldalin.mpa.util.AlertUtils;

public class PaidOrderListFragment extends OrderListFragment {

	/**
	 * Status "3" marks paid orders. Calling this also sets orderType.
	 */
	@Override
	public String getOrderStatus() {
		//已支付
		orderType = "3";
		return "3";
	}

	@Override
	public void loadPage(int startPosition, boolean isCallBack) {
		AlertUtils.requestOrderList(getActivity(), 10, 1, startPosition, this, isCallBack);
	}
}
