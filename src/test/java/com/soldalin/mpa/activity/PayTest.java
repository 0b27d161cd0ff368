/*
 * Checks PayResultActivity's continue-pay and order-detail buttons against orders made on the
 * older server. call is the shared way, also used by OrderDetailTest, to reach one of that
 * server's APIs: it posts the token plus a form and parses the reply as JSON. payAgainWithAlipay
 * opens the failed-result screen for an order, taps continue pay, picks rl_ali_pay in the dialog
 * and taps pay. An order without photos is refused with a toast. A complete order ends in a fail
 * broadcast carrying its cid, with no success broadcast, and ali is saved as the pay way.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Paying an unpaid order again from the pay result screen with Alipay, whose stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    /** The order the test makes on the older server, as the print screens would have saved it. */
    static JSONObject call(String api, String form) throws Exception {
        // The API name is the last path segment of the URL.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-host.example/index/api/" + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // form follows the token after &, so an empty form leaves a trailing & in the body.
            out.write(("token=" + UserSession.token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8 and parsed; a reply that is not JSON makes JSONObject
        // throw.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static PayResultActivity payAgainWithAlipay(String cid) throws Exception {
        // isSuccess false opens the screen in its failed state, which offers the continue-pay
        // button.
        PayResultActivity screen = AppRun.start(AddressTest.moli("PayResultActivity")
                .putExtra("isSuccess", false).putExtra("mOrderId", cid));
        screen.findViewById(R.id.tv_continue_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rl_ali_pay).performClick();
        dialog.findViewById(R.id.tv_pay).performClick();
        return screen;
    }

    @Test
    public void alipayAnswersUnpaidAndAnOrderWithoutPhotosIsRefused() throws Exception {
        UserSession.token = "h2-pay-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        // An order with neither photos nor address, which the server refuses with the 订单没有照片
        // toast.
        String empty = call("createOrder", "").getJSONObject("data").getString("cid");
        payAgainWithAlipay(empty);
        AppRun.waitUntil(() -> "订单没有照片".equals(ShadowToast.getTextOfLatestToast()), 30_000);

        String cid = call("createOrder", "").getJSONObject("data").getString("cid");
        call("saveOrderImage", "cid=" + cid + "&pics[]=http://files.photoalbum.example/images/avatar.png");
        // The street is form-encoded by hand: %27 is an apostrophe and + a space.
        call("saveOrderAddress", "cid=" + cid + "&name=Zhang&phone=13800138000&province=110000&city=110100&area=110101&street=Chang%27an+1");
        payAgainWithAlipay(cid);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast list is fetched once and polled, so the fail sent later must appear in it.
        AppRun.waitUntil(() -> sent.stream().anyMatch(i -> "fail".equals(i.getAction())), 30_000);
        Intent fail = sent.stream().filter(i -> "fail".equals(i.getAction())).findFirst().get();
        assertEquals(cid, fail.getStringExtra("cid"));
        assertTrue(sent.stream().noneMatch(i -> "success".equals(i.getAction())));
        // The chosen way is kept in the payWay preferences file under the payWay key.
        assertEquals("ali", RuntimeEnvironment.getApplication().getSharedPreferences("payWay", 0).getString("payWay", ""));
    }

    @Test
    public void thePaidPanelOpensTheOrderDetail() throws Exception {
        UserSession.token = "h2-pay-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        String cid = call("createOrder", "").getJSONObject("data").getString("cid");
        PayResultActivity screen = AppRun.start(AddressTest.moli("PayResultActivity")
                .putExtra("isSuccess", true).putExtra("mOrderId", cid));
        // The success title shows once the screen has loaded the order, so the test waits on it
        // before tapping.
        AppRun.waitUntil(() -> "支付成功".equals(ReceiveInfoTest.text(screen, R.id.base_tv_title)), 30_000);
        screen.findViewById(R.id.tv_order_detail).performClick(); // 订单详情
        Intent detail = AppRun.nextStarted(screen, 5_000);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the order id under the cid extra.
        assertEquals(cid, detail.getStringExtra("cid"));
    }
}
