/*
 * Opens the points page in its WebView and plays the page's part by calling the page's JavaScript
 * bridge directly. The config request has to finish first: the test waits for the stored
 * integralUrl before it reads the loaded URL. After that, a getDetail for goods the user cannot
 * afford starts nothing, and an affordable one opens the coupon page. The recharge, rule and
 * record buttons then each start a page whose url is checked against the same base.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.KeyValueStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The points page: goods exchanged through the page's getDetail call (refused without the points), recharge, rules and records pages. */
@RunWith(RobolectricTestRunner.class)
public class PointsExchangeTest {
    /**
     * Base of every page URL; the page name is appended to it, and each expected URL below is
     * built from it.
     */
    private static final String PAGES = "http://www.photoalbum.example/index/api/page?name=";

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void exchangesGoodsAndOpensItsOtherPages() throws Exception {
        MainScreenTest.freshQueue();
        // A nanoTime suffix gives a token no earlier run has used.
        UserSession.token = "g-points-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        Application app = RuntimeEnvironment.getApplication();
        // The query the app appends to the points and recharge pages: the token, the app's version
        // name and a fixed sys value.
        String params = "token=" + UserSession.token + "&ver=" + DialogUtil.getVersionName(app) + "&sys=moliAndroid";
        MyIntegralActivity points = AppRun.start(AddressTest.moli("MyIntegralActivity").putExtra("url", PAGES + "goodsExchange"));
        AlertUtils.requestConfig(points, null); // as the my page does: the server names the pages
        // requestConfig answers asynchronously; the wait ends once integralUrl is stored, at most
        // thirty seconds later.
        AppRun.waitUntil(() -> KeyValueStore.getInstance(app, "integralUrl").getString("integralUrl") != null, 30_000);
        ShadowWebView web = OlderWebTest.web(points.exchangeWebView);
        assertEquals(PAGES + "goodsExchange&" + params, web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl()); // the page is shown

        // The bridge is registered under the name JsWriteApp, so calling it here takes the place
        // of the page script calling the app.
        MyIntegralActivity.JsBridge page = (MyIntegralActivity.JsBridge) web.getJavascriptInterface("JsWriteApp");
        page.getDetail("{\"goodsId\":\"g2\"}"); // 100 points, the user has none: the server gives nothing
        AppRun.settle(2_000);
        // After a two-second settle no activity has been started, so the refused exchange opens
        // nothing.
        assertNull(shadowOf(points).getNextStartedActivity());
        page.getDetail("{\"goodsId\":\"g0\"}");
        Intent coupons = AppRun.nextStarted(points, 30_000);
        assertEquals(MyCouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon page gets its bare page URL, without the appended query.
        assertEquals(PAGES + "coupon", coupons.getStringExtra("url"));

        points.findViewById(R.id.tvInstantRecharge).performClick();
        Intent recharge = AppRun.nextStarted(points, 5_000);
        assertEquals(IntegralRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        IntegralRechargeActivity rechargePage = AppRun.start(recharge);
        assertEquals(PAGES + "recharge&" + params, OlderWebTest.web(rechargePage.webView).getLastLoadedUrl());
        points.findViewById(R.id.tvIntegralRule).performClick();
        // The rule and record pages get only the token, joined with ?, not the version and sys
        // parameters.
        assertEquals(PAGES + "integralRule?token=" + UserSession.token, AppRun.nextStarted(points, 5_000).getStringExtra("url"));
        points.findViewById(R.id.my_integral_record).performClick();
        assertEquals(PAGES + "integral?token=" + UserSession.token, AppRun.nextStarted(points, 5_000).getStringExtra("url"));
    }
}
