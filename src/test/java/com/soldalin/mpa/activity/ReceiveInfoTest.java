package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.KeyValueStore;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Order confirm: without an address paying is refused; the server's default address, then one
 * chosen through the "address" broadcast; the price and delivery from the server; Alipay chosen
 * and remembered; paying saves the address into the order, Alipay answers unpaid and the order's
 * detail opens to pay again. Without a saved address: the user's coupon page with the order's
 * price, then an address typed in with its region picked, with which the order is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @org.junit.Before
    public void holdFrames() {
        // The guide finger swings for ever: frames then come only as the test lets time pass.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ReceiveInfoActivity confirm(String cid, ArrayList<String> pics) throws Exception {
        return AppRun.start(AddressTest.moli("ReceiveInfoActivity")
                .putStringArrayListExtra("imageList", pics).putExtra("mOrderId", cid));
    }

    static String address(String name, String phone) throws Exception {
        return PayTest.call("addAddress", "name=" + name + "&phone=" + phone
                + "&province=北京&city=北京&area=东城&provinceId=110000&cityId=110100&areaId=110101&street=长安街1号")
                .getJSONObject("data").getString("id");
    }

    /** A new user's order holding the two photos. */
    static String orderOfTwo(String user, ArrayList<String> pics) throws Exception {
        UserSession.token = user + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        String cid = PayTest.call("createOrder", "").getJSONObject("data").getString("cid");
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=" + pics.get(0) + "&pics[]=" + pics.get(1));
        return cid;
    }

    @Test
    public void confirmChooseAddressDeliveryAndPayUnpaid() throws Exception {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(
                "http://files.photoapp.example/images/a.png", "http://files.photoapp.example/images/b.png"));
        String cid = orderOfTwo("h-f-confirm-", pics);

        ReceiveInfoActivity screen = confirm(cid, pics);
        AppRun.waitUntil(() -> text(screen, R.id.tv_all_price_detail).equals("7.98 元"), 30_000); // 2 x 0.99 + 6.00
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals("您还未填写收货地址，请填写地址后再支付。", ShadowToast.getTextOfLatestToast());

        address("张三", "13800138000");
        String other = address("李四", "13900139000");
        screen.sendBroadcast(new Intent("address")); // as the address book does after a change
        AppRun.waitUntil(() -> text(screen, R.id.tv_default_name).equals("张三"), 30_000);
        screen.sendBroadcast(new Intent("address").putExtra("checkId", other)); // chosen in the address book
        AppRun.waitUntil(() -> text(screen, R.id.tv_default_name).equals("李四"), 30_000);
        AppRun.waitUntil(() -> screen.expressModel != null, 30_000);
        screen.findViewById(R.id.rl_logistics).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("示例快递", text(screen, R.id.tv_logistics));

        screen.findViewById(R.id.rl_coupon).performClick(); // the coupon page calls back with the chosen coupon
        Object page = shadowOf(screen.couponWebView).getJavascriptInterface("android");
        java.lang.reflect.Method choose = page.getClass().getMethod("chooseCoupon", String.class, String.class, String.class, String.class, String.class);
        choose.setAccessible(true);
        choose.invoke(page, "6.98", "7.98", "满7减1", "", "c1");
        AppRun.waitUntil(() -> text(screen, R.id.tv_all_price_detail).equals("6.98 元"), 30_000);

        screen.findViewById(R.id.rl_ali_pay).performClick();
        AppRun.settle(600); // the pay button drops taps closer than half a second
        screen.findViewById(R.id.btn_pay).performClick();
        Intent detail = AppRun.nextStarted(screen, 30_000);
        assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("支付尚未成功，请重新提交", ShadowToast.getTextOfLatestToast());
        JSONObject order = PayTest.call("getOrderData", "cid=" + cid).getJSONObject("data");
        assertEquals("李四", order.getString("name"));
        assertEquals("13900139000", order.getString("phone"));

        ReceiveInfoActivity again = confirm(cid, pics);
        assertEquals("支付宝支付", text(again, R.id.open_choose_pay)); // remembered
        AppRun.waitUntil(() -> again.expressModel != null, 30_000);
        AppRun.settle(2_000); // its last price request comes back before the next test
    }

    @Test
    public void withoutSavedAddressCouponPageAndTypedAddress() throws Exception {
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(
                "http://files.photoapp.example/images/a.png", "http://files.photoapp.example/images/b.png"));
        String cid = orderOfTwo("h-f-typed-", pics);
        ReceiveInfoActivity screen = confirm(cid, pics);
        AlertUtils.requestConfig(screen, null); // stores the user's pages, the coupon page among them
        AppRun.waitUntil(() -> text(screen, R.id.tv_all_price_detail).equals("7.98 元")
                && !KeyValueStore.getInstance(screen, "couponUrl").getString("couponUrl").isEmpty(), 30_000);

        screen.findViewById(R.id.rl_coupon).performClick();
        ShadowWebView web = shadowOf(screen.couponWebView);
        assertTrue(web.getLastLoadedUrl(), String.valueOf(web.getLastLoadedUrl())
                .startsWith("http://www.photoalbum.example/index/api/page?name=coupon&token=" + UserSession.token + "&"));
        web.getWebViewClient().onPageFinished(screen.couponWebView, web.getLastLoadedUrl());
        assertEquals("javascript:setPrice(7.98,3.0,2);", web.getLastLoadedUrl()); // price, version, photos
        screen.couponDialog.dismiss();

        ((EditText) screen.findViewById(R.id.et_receiver)).setText("王五");
        ((EditText) screen.findViewById(R.id.et_receiver_phone)).setText("13700137000");
        ((EditText) screen.findViewById(R.id.et_address_detail)).setText("人民路3号");
        screen.findViewById(R.id.et_receiver_address).performClick(); // province, city, district
        for (int level = 0; level < 3; level++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        assertEquals("北京/北京/东城", text(screen, R.id.et_receiver_address));
        screen.findViewById(R.id.rl_ali_pay).performClick();
        AppRun.settle(600); // the pay button drops taps closer than half a second
        screen.findViewById(R.id.btn_pay).performClick();
        assertEquals(MyOrderDetailActivity.class.getName(), AppRun.nextStarted(screen, 30_000).getComponent().getClassName());
        JSONObject order = PayTest.call("getOrderData", "cid=" + cid).getJSONObject("data");
        assertEquals("王五 13700137000 北京 东城 人民路3号", order.getString("name") + " " + order.getString("phone")
                + " " + order.getString("province") + " " + order.getString("area") + " " + order.getString("street"));
        AppRun.settle(1_000);
    }
}
