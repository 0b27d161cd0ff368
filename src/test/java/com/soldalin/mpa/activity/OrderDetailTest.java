/*
 * Builds orders on the older server with PayTest.call and opens them in MyOrderDetailActivity and
 * DeliveryActivity, checking labels, the clipboard and the screen each button starts. login runs
 * before every test: a fresh token and two cleared DataCache keys keep one test's order out of
 * another. order creates an order with two photos and, on request, an address. detail then waits
 * until the order number is filled, which marks the server's answer as shown. The last test calls
 * HttpUtil.request directly to check its JSON listener written as a lambda.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.DataCache;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An order's detail (state, photos, price, address; pay, edit, reorder, copy) and its delivery tracking. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void login() {
        // The nanoTime suffix gives every test its own user on the server.
        UserSession.token = "h-f-detail-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        DataCache.getInstance().put("OrderCompleteModel_Data", null); // left by an order list tap
        DataCache.getInstance().put("OrderDetailModel", null);
    }

    private static String order(boolean withAddress) throws Exception {
        // createOrder answers with data.cid, which every later call for this order uses.
        String cid = PayTest.call("createOrder", "").getJSONObject("data").getString("cid");
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=http://files.photoapp.example/images/a.png"
                + "&pics[]=http://files.photoapp.example/images/b.png");
        // Without an address the pay button refuses with a toast, which the first test relies on.
        if (withAddress) {
            PayTest.call("saveOrderAddress", "cid=" + cid + "&name=张三&phone=13800138000&province=北京&city=北京&area=东城&street=长安街1号");
        }
        return cid;
    }

    private static MyOrderDetailActivity detail(String cid) throws Exception {
        MyOrderDetailActivity screen = AppRun.start(AddressTest.moli("MyOrderDetailActivity").putExtra("cid", cid));
        // A non-empty order number means the screen has bound the server's data; up to 30 seconds
        // are allowed.
        AppRun.waitUntil(() -> !text(screen, R.id.myorder_detail_tv_orderno).isEmpty(), 30_000);
        return screen;
    }

    private static String text(MyOrderDetailActivity screen, int id) {
        return ReceiveInfoTest.text(screen, id);
    }

    @Test
    public void unpaidOrderShowsPaysEditsAndCopies() throws Exception {
        // The address check happens before any pay dialog, so no dialog is opened for this order.
        MyOrderDetailActivity bare = detail(order(false));
        bare.findViewById(R.id.myorder_detail_tv_oper_b).performClick();
        assertEquals("您还未填写收货地址，请编辑地址后再支付。", ShadowToast.getTextOfLatestToast());

        String cid = order(true);
        MyOrderDetailActivity screen = detail(cid);
        assertEquals("待付款", text(screen, R.id.myorder_detail_tv_order_state));
        assertEquals("￥1.98", text(screen, R.id.myorder_detail_tv_photo_fee));
        assertEquals("￥6.00", text(screen, R.id.myorder_detail_tv_postage));
        assertEquals("北京北京东城长安街1号", text(screen, R.id.myorder_detail_tv_address_a));
        // One thumbnail per saved picture, so two for the two pics[] entries.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) screen.findViewById(R.id.myorder_detail_rv_photo_thumb)).getAdapter().getItemCount());

        screen.findViewById(R.id.myorder_detail_tv_copy_orderno).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied number must equal the orderno the server returns for the same cid.
        assertEquals(PayTest.call("getOrderData", "cid=" + cid).getJSONObject("data").getString("orderno"), clip.getPrimaryClip().getItemAt(0).getText().toString());

        AppRun.settle(600); // pay drops taps closer than half a second
        screen.findViewById(R.id.myorder_detail_tv_oper_b).performClick(); // 继续支付
        Dialog payWay = ShadowDialog.getLatestDialog();
        // The rl_ali_pay row is chosen before tv_pay, which starts the payment.
        payWay.findViewById(R.id.rl_ali_pay).performClick();
        payWay.findViewById(R.id.tv_pay).performClick();
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The list is fetched once and then polled, so broadcasts sent later must show up in it;
        // only a fail for this cid counts.
        AppRun.waitUntil(() -> sent.stream().anyMatch(i -> "fail".equals(i.getAction()) && cid.equals(i.getStringExtra("cid"))), 30_000);
        assertEquals("待付款", text(screen, R.id.myorder_detail_tv_order_state));

        screen.findViewById(R.id.myorder_detail_tv_oper_a).performClick(); // 编辑订单
        // Editing passes the whole OrderDetailModel as the Serializable extra order.
        Intent edit = AppRun.nextStarted(screen, 5_000);
        assertEquals(SelectPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(cid, ((OrderDetailModel) edit.getSerializableExtra("order")).data.cid);
        AppRun.settle(2_000); // requests still out come back before the next test
    }

    @Test
    public void cancelledOrderIsOrderedAgain() throws Exception {
        String cid = order(true);
        // Cancelling on the server first makes the screen show the cancelled state, with reorder
        // on the same button.
        PayTest.call("cancelOrder", "orderid=" + cid);
        MyOrderDetailActivity screen = detail(cid);
        assertEquals("已取消", text(screen, R.id.myorder_detail_tv_order_state));
        screen.findViewById(R.id.myorder_detail_tv_oper_b).performClick(); // 重新下单
        assertEquals(IntroducePrintActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
    }

    @Test
    public void deliveryTracksTheWaybillOrShowsNone() throws Exception {
        String cid = order(true);
        // Without a delivery extra the screen shows tv_no_delivery.
        DeliveryActivity none = AppRun.start(AddressTest.moli("DeliveryActivity").putExtra("orderno", "P1").putExtra("cid", cid));
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_delivery).getVisibility());

        DeliveryActivity screen = AppRun.start(AddressTest.moli("DeliveryActivity")
                .putExtra("orderno", "P1").putExtra("delivery", "SF1001").putExtra("cid", cid));
        // With a waybill number the screen asks for tracking; the server has none to give, so the
        // state text reads 暂无物流信息.
        AppRun.waitUntil(() -> "暂无物流信息".equals(ReceiveInfoTest.text(screen, R.id.delivery_tv_state)), 30_000);
        assertEquals("示例快递", ReceiveInfoTest.text(screen, R.id.delivery_tv_express_name));
        screen.findViewById(R.id.delivery_tv_copy_express_no).performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.delivery_tv_print_again).performClick();
        assertTrue(AppRun.nextStarted(screen, 5_000).getComponent().getClassName().endsWith("IntroducePrintActivity"));
    }

    /** The order detail's request, answered to a JSON listener written as a lambda. */
    @Test
    public void orderReachesAJsonListenerWrittenAsALambda() throws Exception {
        String cid = order(true);
        MyOrderDetailActivity screen = detail(cid);
        // A one-element array lets the lambda store the answer, since a captured local must be
        // effectively final.
        org.json.JSONObject[] answer = new org.json.JSONObject[1];
        // The listener's parameter type is written out so the lambda is taken as the JSON
        // listener.
        com.soldalin.mpa.util.HttpUtil.request(screen, "getOrderData", com.soldalin.mpa.util.ParamBuilder.build("cid", cid),
                error -> { }, (org.json.JSONObject json) -> answer[0] = json);
        AppRun.waitUntil(() -> answer[0] != null, 30_000);
        assertEquals(cid, answer[0].getJSONObject("data").getString("cid"));
    }
}
