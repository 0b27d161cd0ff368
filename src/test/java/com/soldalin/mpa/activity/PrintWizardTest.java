/*
 * Drives the print wizard, PrintFirstActivity, through its three steps against the local server
 * that startServer brings up once for the class, then checks what the server stored. Before each
 * test a new token makes a fresh user, and frames are held, so every count and price the tests
 * assert comes only from that test's own photos, addresses and orders. The tests start the wizard
 * three ways: with device photos passed in the "printbitmap" extra, with an address added part-way
 * through step two, and from an existing order's detail screen. Each test ends at WeChat pay,
 * where the app refuses with a toast and the order stays unpaid.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;

import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.DataModel;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.util.ArrayList;

/** The three-step print wizard: photos and their price, the address step, the upload and confirm step, WeChat pay. */
@RunWith(RobolectricTestRunner.class)
public class PrintWizardTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before any test in the class, because the wizard's price, address and upload
        // requests and PayTest.call all need the server to be up.
        AppRun.startServer();
    }

    @Before
    public void login() {
        // The nanoTime suffix gives each test a new user, so the address list holds exactly the
        // one address the test adds and no order from an earlier test is seen.
        UserSession.token = "h-f-wizard-" + System.nanoTime();
        // DialogUtil is handed the same token, so both places hold the same user.
        DialogUtil.setToken(UserSession.token);
        // While the choreographer is paused, frames run only as the test lets time pass, so
        // waitUntil polls are not held up by animations.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Delegates to ReceiveInfoTest.text, which casts the view to TextView and returns its text as
     * a String, so the id must name a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ReceiveInfoTest.text(screen, id);
    }

    /** The grid laid out as a device lays it out, so its cells load their thumbnails. */
    private static GridView laidOut(GridView grid) {
        // An AdapterView that has not been measured and laid out has no child views, so getChildAt
        // would return null. A 720 by 1280 exact size is enough to create the add tile and both
        // photo cells.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid;
    }

    @Test
    public void devicePhotosArePricedPreviewedAGifRefusedThenUploadedToConfirmAndPay() throws Exception {
        // One JPEG and one GIF are made on device storage; each GridItem takes the path as its
        // first two arguments and an empty third one.
        ArrayList<GridItem> photos = new ArrayList<>();
        for (String path : new String[] {PrintSelectTest.photo("DCIM/p", "a.jpg"), PrintSelectTest.photo("DCIM/p", "b.gif")}) {
            photos.add(new GridItem(path, path, ""));
        }
        // Gives the user one saved address, so the address list in step two has exactly one entry.
        ReceiveInfoTest.address("张三", "13800138000");
        PrintFirstActivity screen = AppRun.start(AddressTest.moli("PrintFirstActivity")
                .putStringArrayListExtra("bitmap", new ArrayList<>()).putExtra("printbitmap", photos));
        AppRun.waitUntil(() -> text(screen, R.id.tv_account1).equals("7.98"), 30_000); // 2 x 0.99 + 6.00
        // tv_account3 holds the number of photos, here both of them.
        assertEquals("2", text(screen, R.id.tv_account3));
        GridView grid = laidOut(screen.findViewById(R.id.gv_photo_first));
        // Child 0 is the add tile, so the two photos are children 1 and 2. The wait ends only when
        // both thumbnails have been decoded into BitmapDrawables.
        AppRun.waitUntil(() -> ((ImageView) grid.getChildAt(1).findViewById(R.id.grid_item)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.grid_item)).getDrawable() instanceof BitmapDrawable, 10_000);
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_size_select).getVisibility()); // 500 x 500: small for a print

        // With a GIF in the list, Next is refused. The toast names the GIF by its 1-based
        // position, 2, and the title stays at step one.
        screen.findViewById(R.id.tv_first_next).performClick();
        assertEquals("暂不支持gif！请删除第2照片", ShadowToast.getTextOfLatestToast());
        assertEquals("第一步", text(screen, R.id.base_tv_title));
        grid.getChildAt(2).findViewById(R.id.iv_select).performClick(); // the gif goes
        // Removing the GIF drops the photo count from 2 to 1.
        assertEquals("1", text(screen, R.id.tv_account3));

        grid.performItemClick(null, 1, 1); // the photo (the add tile comes first)
        // nextStarted returns the intent the wizard started within 5 seconds, and AppRun.start
        // launches it as the preview screen.
        BrowsePrintPhotoActivity preview = AppRun.start(AppRun.nextStarted(screen, 5_000));
        // The preview labels its position as index over total: one photo of one.
        assertEquals("1/1", text(preview, R.id.iv_back));
        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());

        screen.findViewById(R.id.tv_first_next).performClick(); // one photo: it asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // "print anyway"
        assertEquals("第二步", text(screen, R.id.base_tv_title));
        ListView addresses = screen.findViewById(R.id.lv_message);
        // Step two loads the addresses from the server; the wait ends when the single address
        // added above is shown.
        AppRun.waitUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1, 30_000);
        screen.findViewById(R.id.tv_first_next).performClick(); // the photo is uploaded into a new order
        AppRun.waitUntil(() -> text(screen, R.id.tv_first_next).equals("微信支付"), 30_000);
        assertEquals("第三步", text(screen, R.id.base_tv_title));
        // One photo costs 0.99 and delivery 6.00, so the confirm step shows 6.99.
        assertEquals("￥6.99", text(screen, R.id.et_price));

        screen.findViewById(R.id.tv_first_next).performClick(); // WeChat's stand-in is not installed
        assertEquals("该微信版本不支持微信支付，请升级", ShadowToast.getTextOfLatestToast());
        // The upload step stores the new order's id in the static MPAApplication.cid, which is
        // used here to fetch that order from the server.
        JSONObject order = PayTest.call("getOrderData", "cid=" + MPAApplication.cid).getJSONObject("data");
        assertEquals("1", order.getString("status")); // unpaid
        assertEquals(1, order.getJSONArray("pics").length());
        // The stored picture URL is downloaded and decoded; a width of 500 matches the JPEG made
        // at the start of the test.
        try (java.io.InputStream in = new java.net.URL(order.getJSONArray("pics").getJSONObject(0).getString("url")).openStream()) {
            assertEquals(500, BitmapFactory.decodeStream(in).getWidth()); // the photo uploaded to the stand-in
        }
    }

    @Test
    public void anAddressAddedInStepTwoLeavesTheDefaultSoStepThreeOpens() throws Exception {
        ArrayList<GridItem> photos = new ArrayList<>();
        String path = PrintSelectTest.photo("DCIM/p", "c.jpg");
        photos.add(new GridItem(path, path, ""));
        ReceiveInfoTest.address("张三", "13800138000"); // the account's first address: its default
        PrintFirstActivity screen = AppRun.start(AddressTest.moli("PrintFirstActivity")
                .putStringArrayListExtra("bitmap", new ArrayList<>()).putExtra("printbitmap", photos));
        // One photo: 0.99 plus 6.00 delivery gives 6.99.
        AppRun.waitUntil(() -> text(screen, R.id.tv_account1).equals("6.99"), 30_000);
        screen.findViewById(R.id.tv_first_next).performClick(); // one photo: it asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick(); // "print anyway"
        ListView addresses = screen.findViewById(R.id.lv_message);
        AppRun.waitUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1, 30_000);

        // This second address is added straight on the server, so the first address stays the
        // default.
        JSONObject added = PayTest.call("addAddress", "name=李四&phone=13900139000&province=北京&city=北京&area=东城&street=长安街2号")
                .getJSONObject("data");
        DataModel other = new DataModel(); // as the address form returns it: a new address, not the default
        other.id = added.getString("id");
        other.defaultId = added.getString("defaultId");
        // isDefault is true only if the new id equals the default's id, which is false here
        // because the first address is the default.
        other.isDefault = other.id.equals(other.defaultId);
        other.name = "李四";
        other.phone = "13900139000";
        other.province = "北京";
        other.city = "北京";
        other.area = "东城";
        other.street = "长安街2号";
        ArrayList<DataModel> list = new ArrayList<>();
        list.add(other);
        // Request code 100 and RESULT_ADDED, with the list under "modifyList", are how the wizard
        // receives an added address. It adds the address to its list, giving two entries.
        screen.onActivityResult(100, PlaceModifyActivity.RESULT_ADDED, new Intent().putExtra("modifyList", list));
        assertEquals(2, addresses.getAdapter().getCount());

        screen.findViewById(R.id.tv_first_next).performClick(); // the default stays: on to step three
        AppRun.waitUntil(() -> text(screen, R.id.tv_first_next).equals("微信支付"), 30_000);
        // Step three is filled from the default address, not from the address just added.
        assertEquals("张三", text(screen, R.id.et_third_name));
    }

    @Test
    public void anOrderEditedFromItsDetailGoesThroughAddressAndConfirmToWeChatPay() throws Exception {
        // The order is made directly on the server. The repeated pics[] parameter sends the two
        // image URLs as one array.
        String cid = PayTest.call("createOrder", "").getJSONObject("data").getString("cid");
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=http://files.photoapp.example/images/a.png"
                + "&pics[]=http://files.photoapp.example/images/b.png");
        ReceiveInfoTest.address("张三", "13800138000");
        OrderDetailActivity detail = AppRun.start(AddressTest.moli("OrderDetailActivity")
                .putExtra("cid", cid).putExtra("isPay", false).putExtra("type", "moliApp"));
        // Two photos at 0.99 plus 6.00 delivery give a total of 7.98 on the detail screen.
        AppRun.waitUntil(() -> text(detail, R.id.et_total).equals("￥7.98"), 30_000);
        detail.findViewById(R.id.tv_order_edit_photo).performClick();
        // Editing the photos starts the wizard on this order's two pictures.
        PrintFirstActivity screen = AppRun.start(AppRun.nextStarted(detail, 5_000));

        screen.findViewById(R.id.tv_first_next).performClick(); // two photos: it asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog shown before printing gives the photo count, here 2.
        assertEquals("2", ((android.widget.TextView) ask.findViewById(R.id.tv_count)).getText().toString());
        ask.findViewById(R.id.btn_cancel).performClick(); // "print anyway"
        assertEquals("第二步", text(screen, R.id.base_tv_title));
        ListView addresses = screen.findViewById(R.id.lv_message);
        AppRun.waitUntil(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 1, 30_000);

        screen.findViewById(R.id.tv_first_next).performClick();
        AppRun.waitUntil(() -> text(screen, R.id.tv_first_next).equals("微信支付"), 30_000);
        assertEquals("第三步", text(screen, R.id.base_tv_title));
        assertEquals("￥7.98", text(screen, R.id.et_price));
        assertEquals("张三", text(screen, R.id.et_third_name));
        // Moving from step two to step three saved the chosen address's name into the server's
        // order.
        assertEquals("张三", PayTest.call("getOrderData", "cid=" + cid).getJSONObject("data").getString("name"));

        screen.findViewById(R.id.tv_first_next).performClick(); // WeChat's stand-in is not installed
        assertEquals("该微信版本不支持微信支付，请升级", ShadowToast.getTextOfLatestToast());
        // Status "1" means the order is still unpaid after the refused WeChat payment.
        assertEquals("1", PayTest.call("getOrderData", "cid=" + cid).getJSONObject("data").getString("status")); // unpaid
    }
}
