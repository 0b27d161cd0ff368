/*
 * Pays one WeChat order. newArguments stores the PayParams under "payParams" and parseExtras reads
 * them back. initData, on first creation only, closes at once when no order was given; otherwise
 * it ensures a WeChat config and asks the WeChat handler to pay. The payment callback shows a
 * failure's message, posts a PayEvent and closes. onDestroy releases this activity's handlers.
 */
package com.soldalin.mpa.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.soldalin.mpa.model.event.PayEvent;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.socialshare.c.Platform;
import com.soldalin.socialshare.c.PlatformConfig;
import com.soldalin.socialshare.d.ShareHandlerFactory;
import com.soldalin.socialshare.model.PayParams;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat payment of the order in "payParams": the outcome is posted as a PayEvent tagged with
 * the order's extra, a failure shows its message, and the screen closes.
 */
public class WXPayEntryActivity extends BaseActivity<BasePresent> {

    private PayParams params;

    public static Bundle newArguments(PayParams params) {
        Bundle args = new Bundle();
        args.putSerializable("payParams", params);
        return args;
    }

    @Override
    public void parseExtras(Bundle extras) {
        params = (PayParams) extras.getSerializable("payParams");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A recreated activity does not send the order again.
        if (savedInstanceState != null) return;
        if (params == null) {
            finish();
            return;
        }
        // Registers only when nothing is registered, like WXEntryActivity's static block, so
        // whichever runs first supplies the app id.
        if (PlatformConfig.getConfig(Platform.WEIXIN) == null) {
            PlatformConfig.register(Platform.WEIXIN, new PlatformConfig().setAppId("YOUR_WX_APP_ID"));
        }
        ShareHandlerFactory.getHandler(Platform.WEIXIN, this).pay(Platform.PlatformAction.PAY_WX, params, (success, result) -> {
            if (!success && !TextUtils.isEmpty(result.getMessage())) {
                ToastUtil.showShortMessage(result.getMessage());
            }
            // Posted for both outcomes and tagged with the order's extra, so a listener can match
            // it to its payment.
            EventBus.getDefault().post(new PayEvent(success, result, params.extra));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        ShareHandlerFactory.release(this);
        super.onDestroy();
    }
}
