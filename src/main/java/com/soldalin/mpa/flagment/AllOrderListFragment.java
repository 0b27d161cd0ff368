/*
 * Shows every order by giving OrderListFragment the status "1" and fetching each page through
 * AlertUtils.requestOrderList.
 */
package com.soldalin.mpa.flagment;

import com.soldalin.mpa.util.AlertUtils;

public class AllOrderListFragment extends OrderListFragment{

	@Override
	public String getOrderStatus() {
		String status = "1";
		// Sets the inherited orderType as a side effect, so it is set only once getOrderStatus has
		// been called.
		orderType = "1";
		return status;
	}

	@Override
	public void loadPage(int page, boolean refresh) {
		AlertUtils.requestOrderList(getActivity(), 200, 1, page, this, refresh);
	}

}
