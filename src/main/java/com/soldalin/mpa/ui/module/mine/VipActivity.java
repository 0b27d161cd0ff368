/*
 * Membership screen that loads the level and the order list on start, then asks for the price of
 * the chosen order. The chosen order is kept in a field so the buy button pays for the same order
 * type and count. Paying shows a loading dialog, and the pay info that comes back is handed to
 * WeChat pay.
 */
package com.soldalin.mpa.ui.module.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VipData;
import com.soldalin.mpa.model.VipPayData;
import com.soldalin.mpa.model.VipPrice;
import com.soldalin.mpa.model.web.PayInfo;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.IntentNavigator;

import nucleus.factory.RequiresPresenter;

/**
 * The membership page: the user's level, the default order's price for one unit, and buying it
 * through WeChat pay.
 */
@RequiresPresenter(VipPresent.class)
public class VipActivity extends BaseActivity<VipPresent> {
    private TextView levelView;
    private TextView priceView;
    /**
     * Stays null until showOrders runs with a non-empty list; until then the buy button does
     * nothing.
     */
    private VipPayData.Order order;

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_vip);
    }

    @Override
    protected View inflateContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_vip, parent, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState, View contentView) {
        levelView = contentView.findViewById(R.id.tvVipLevel);
        priceView = contentView.findViewById(R.id.tvVipPrice);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btnVipBuy).setOnClickListener(v -> {
            if (order != null) {
                showLoadingDialog();
                // The count is at least 1, so an order with minNum 0 is bought as 1 and one with
                // minNum 3 as 3. This matches the count used for the price shown.
                getPresenter().pay(order.orderType, Math.max(order.minNum, 1));
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getPresenter().loadVip();
    }

    public void showVip(VipData data) {
        levelView.setText(data.levelName);
    }

    /**
     * Picks the default order (or the first) and asks its price.
     */
    public void showOrders(VipPayData data) {
        if (data.orders == null || data.orders.isEmpty()) {
            return;
        }
        order = data.orders.get(0);
        // Every default row overwrites the choice, so the last one wins: with isDefault values 0,
        // 1, 1 the third order is picked, and with no default the first one stays.
        for (VipPayData.Order item : data.orders) {
            if (item.isDefault == 1) {
                order = item;
            }
        }
        getPresenter().calculatePrice(order.orderType, Math.max(order.minNum, 1));
    }

    public void showPrice(VipPrice price) {
        priceView.setText(getString(R.string.vip_price, String.valueOf(price.totalPrice)));
    }

    public void pay(PayInfo info) {
        hideLoadingDialog();
        IntentNavigator.payWithWeChat(this, info.getPayParams(true));
    }
}
