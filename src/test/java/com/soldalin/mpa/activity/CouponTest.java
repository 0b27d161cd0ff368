/*
 * Checks the two coupon web screens. MyCouponActivity loads the given URL with the session token
 * appended and exposes a bridge named android whose methods start screens or show a toast.
 * UseCouponActivity shows the count extra once its page finishes loading. Each test then feeds a
 * load error into the WebViewClient and expects the error layout. The second test also reloads and
 * expects the loading dialog again.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The coupon pages: web pages with the user's token, their bridge calls, and the error view with retry. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /**
     * Calls a bridge method by reflection, as the page's script would. A null type means a
     * no-argument method; otherwise the method is looked up with that one parameter type and given
     * arg. setAccessible avoids IllegalAccessException when the interface's class is not public.
     */
    private static void bridge(ShadowWebView web, String method, Class<?> type, Object arg) throws Exception {
        Object page = web.getJavascriptInterface("android");
        Method m = type == null ? page.getClass().getMethod(method) : page.getClass().getMethod(method, type);
        m.setAccessible(true);
        if (type == null) {
            m.invoke(page);
        } else {
            m.invoke(page, arg);
        }
    }

    @Test
    public void myCouponsPageCallsBackIntoTheApp() throws Exception {
        // The token is set in the session and through DialogUtil before the screen starts, because
        // the loaded URL must carry it.
        UserSession.token = "h-f-coupon";
        DialogUtil.setToken(UserSession.token);
        MyCouponActivity screen = AppRun.start(AddressTest.moli("MyCouponActivity")
                .putExtra("url", "http://www.photoapp.example/index/api/page?name=coupon").putExtra("title", "我的优惠券"));
        WebView view = screen.webView.getView();
        ShadowWebView web = shadowOf(view);
        // The token is appended after the existing query parameters. The trailing & shows further
        // parameters follow, so only the prefix is compared.
        assertTrue(web.getLastLoadedUrl().startsWith("http://www.photoapp.example/index/api/page?name=coupon&token=h-f-coupon&"));
        assertEquals("我的优惠券", ReceiveInfoTest.text(screen, R.id.base_tv_title));

        bridge(web, "toPrint", null, null);
        assertEquals(SelectPhotoActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
        // toOrder takes a primitive int, so the lookup uses int.class. The started screen carries
        // the number as the string extra cid, so 12 becomes "12".
        bridge(web, "toOrder", int.class, 12);
        assertEquals("12", AppRun.nextStarted(screen, 5_000).getStringExtra("cid"));
        bridge(web, "toWeChatEditWarm", String.class, "请在微信中编辑");
        assertEquals("请在微信中编辑", ShadowToast.getTextOfLatestToast());

        web.getWebViewClient().onReceivedError(view, -2, "offline", web.getLastLoadedUrl()); // the page could not load
        assertEquals(View.VISIBLE, screen.errorLayout.getVisibility());
    }

    @Test
    public void couponsToUseShowTheirCountUnlessThePageFails() throws Exception {
        UseCouponActivity screen = AppRun.start(AddressTest.moli("UseCouponActivity")
                .putExtra("url", "http://www.photoapp.example/index/api/page?name=coupons").putExtra("count", 2));
        ShadowWebView web = shadowOf(screen.webView);
        String url = web.getLastLoadedUrl();
        // The count label is written only when the page finishes, so onPageFinished is called by
        // hand with the URL the screen loaded.
        web.getWebViewClient().onPageFinished(screen.webView, url);
        assertEquals("2", ReceiveInfoTest.text(screen, R.id.use_coupon_number_tv));

        web.getWebViewClient().onReceivedError(screen.webView, -2, "offline", url);
        // A load error sets the count label to 0 as well as showing the error layout.
        assertEquals("0", ReceiveInfoTest.text(screen, R.id.use_coupon_number_tv));
        assertEquals(View.VISIBLE, screen.errorLayout.getVisibility());
        // The dialog is dismissed first, so the isShowing check below can only pass if the reload
        // opened it again.
        screen.dialog.dismiss();
        screen.findViewById(R.id.tv_reload).performClick(); // loads again, with the loading dialog
        AppRun.settle(100);
        assertTrue(screen.dialog.isShowing());
    }
}
