/*
 * Makes four requests for VipActivity: level data and pay orders fetched together at start, the
 * price of an order type and count, and the pay info for buying it. Each result goes back through
 * a view callback, and failures show the API error.
 */
package com.soldalin.mpa.ui.module.mine;

import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

/**
 * Membership: the user's level, the orders on offer, the price of an order and count, and the
 * order handed to WeChat pay.
 */
public class VipPresent extends BasePresent<VipActivity> {
    ApiRepository repository;

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void loadVip() {
        // The two loads are independent, so showVip and showOrders may arrive in either order, and
        // one can fail while the other still shows.
        add(repository.getVipData(false)
                .compose(deliverFirst())
                .subscribe(split((v, data) -> v.showVip(data), (v, e) -> ToastUtil.showApiError(e))));
        add(repository.getVipPayData()
                .compose(deliverFirst())
                .subscribe(split((v, data) -> v.showOrders(data), (v, e) -> ToastUtil.showApiError(e))));
    }

    public void calculatePrice(int orderType, int num) {
        add(repository.getVipPrice(orderType, num)
                .compose(deliverFirst())
                .subscribe(split((v, price) -> v.showPrice(price), (v, e) -> ToastUtil.showApiError(e))));
    }

    public void pay(int orderType, int num) {
        add(repository.getPayInfo(true, orderType, num)
                .compose(deliverFirst())
                .subscribe(split((v, info) -> v.pay(info), (v, e) -> {
                    // Only this flow hides a dialog on error, because only the buy button shows
                    // one before calling here.
                    v.hideLoadingDialog();
                    ToastUtil.showApiError(e);
                })));
    }
}
