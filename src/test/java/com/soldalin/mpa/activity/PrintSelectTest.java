/*
 * Exercises the print entry screens and both photo pickers against the local test server, started
 * once for the class. A fake MediaStore provider, registered per test, lists photo files written
 * under the app's external files dir. It refuses queries without READ_EXTERNAL_STORAGE, so tests
 * can feed the pickers a chosen set of photos and drive the permission path. Each test logs in
 * with a fresh token and pauses the Choreographer first, and the file provider is reset after it.
 * Each test that starts SelectPhotoActivity unregisters it from EventBus at the end.
 */
package com.soldalin.mpa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.mpa.AppRun;
import com.soldalin.mpa.R;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Print introduction, banner page, and choosing photos for print up to the order confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class PrintSelectTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void login() {
        // A nanoTime suffix keeps each test's token distinct from every earlier one.
        UserSession.token = "h-f-print-" + System.nanoTime();
        DialogUtil.setToken(UserSession.token);
        ShadowChoreographer.setPaused(true); // guide animations loop: frames come only as time passes
    }

    @org.junit.After
    public void freshFiles() throws Exception {
        UpdateDialogTest.freshFileProvider(); // the camera test leaves none of its folders to the next test
    }

    /** The device's photos as MediaStore lists them, to an app that may read the storage. */
    static class Media extends ContentProvider {
        /**
         * One DATA column of file paths; tests add rows before registering the provider, and every
         * query returns this same cursor.
         */
        final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The permission is checked on the application, so denyPermissions or grantPermissions
            // on it decides whether a query throws, as the storage-permission test relies on.
            if (RuntimeEnvironment.getApplication().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: reading the media store requires READ_EXTERNAL_STORAGE");
            }
            // Rewinds the shared cursor before each query; a reader that had moved it to the end
            // would otherwise leave the next query with no rows to read.
            rows.moveToPosition(-1);
            return rows;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a 500 by 500 JPEG at folder/name under the app's external files dir, creating missing
     * folders, and returns its path; the last folder name is what the album list shows, "trip" for
     * DCIM/trip.
     */
    static String photo(String folder, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static String text(android.app.Activity screen, int id) {
        return ReceiveInfoTest.text(screen, id);
    }

    /** Prints the chosen photos; fewer than ten first asks, and the answer goes ahead. */
    private static void print(SelectPhotoActivity screen) {
        AppRun.settle(600); // the print button drops quick taps
        screen.findViewById(R.id.tv_print).performClick();
        // Once the print tap has run, the confirm question is the latest dialog.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask.getWindow().getDecorView(), R.id.tvContent).contains("满10张打印更划算"));
        ask.findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Overload for views that are not activities, such as a dialog's decor view or a list cell.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void introductionShowsCachedThenServerBannersAndItsEntries() throws Exception {
        // Clearing the banners preferences makes this first launch start with no cached banner
        // data.
        RuntimeEnvironment.getApplication().getSharedPreferences("banners", 0).edit().clear().commit();
        IntroducePrintActivity fresh = AppRun.start(AddressTest.moli("IntroducePrintActivity")); // nothing cached yet
        ViewPager freshPager = fresh.findViewById(R.id.vp_banner);
        // With nothing cached, the pager fills only from the server's answer, which has two
        // banners.
        AppRun.waitUntil(() -> freshPager.getAdapter().getCount() == 2, 30_000);

        // Caches a one-banner response in the stored shape, so the second launch has something to
        // show before the server answers.
        RuntimeEnvironment.getApplication().getSharedPreferences("banners", 0).edit()
                .putString("bannerData", "{\"code\":0,\"data\":{\"banner\":[{\"pic\":\"http://files.photoalbum.example/images/old.jpg\"}]}}").commit();
        IntroducePrintActivity screen = AppRun.start(AddressTest.moli("IntroducePrintActivity"));
        ViewPager pager = screen.findViewById(R.id.vp_banner);
        // Waiting for two pages rather than one shows the server's banners replaced the cached
        // one.
        AppRun.waitUntil(() -> pager.getAdapter().getCount() == 2, 30_000);
        // The server's response, naming banner2.jpg, has been written back over the cached data.
        assertTrue(screen.getSharedPreferences("banners", 0).getString("bannerData", "").contains("banner2.jpg"));

        screen.findViewById(R.id.btn_choose).performClick();
        assertEquals(SelectPhotoActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
        screen.findViewById(R.id.rl_my_order).performClick();
        assertEquals(MyOrderListActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
    }

    @Test
    public void bannerPageShowsItsBannerAndOpensThePrintWizard() throws Exception {
        // Position 0 selects the first banner; its button text appears only once the data has
        // loaded, so the test waits for it before reading the title.
        BannerActivity screen = AppRun.start(AddressTest.moli("BannerActivity").putExtra("position", 0));
        AppRun.waitUntil(() -> "立即打印".equals(text(screen, R.id.tv_music_make)), 30_000);
        assertEquals("照片打印", text(screen, R.id.tv_title));
        screen.findViewById(R.id.rl_buttom).performClick();
        assertEquals(PrintFirstActivity.class.getName(), AppRun.nextStarted(screen, 5_000).getComponent().getClassName());
    }

    @Test
    public void devicePhotosAreChosenPricedAndUploadedIntoTheOrder() throws Exception {
        Media media = new Media();
        String first = photo("DCIM/trip", "a.jpg");
        media.rows.addRow(new Object[] {first});
        media.rows.addRow(new Object[] {photo("DCIM/home", "b.jpg")});
        // Registers the fake under MediaStore's authority so the screen's queries reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // With the permission granted, the query made at launch succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SelectPhotoActivity screen = AppRun.start(AddressTest.moli("SelectPhotoActivity"));
        // Two rows in two folders give two photos and two albums.
        AppRun.waitUntil(() -> screen.albumImages.size() == 2, 30_000);
        assertEquals(2, screen.folderList.size());

        AppRun.settle(600); // a tap closer than half a second to the last one is dropped
        screen.findViewById(R.id.tv_print).performClick(); // nothing chosen yet
        // Printing with nothing chosen only shows this toast.
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.tv_title).performClick(); // the album list
        RecyclerView albums = screen.findViewById(R.id.recyclerview1);
        // Creates and binds the first album cell by hand, since the list has not been laid out.
        RecyclerView.ViewHolder album = albums.getAdapter().onCreateViewHolder(albums, 0);
        albums.getAdapter().onBindViewHolder(album, 0);
        assertEquals("trip", text(album.itemView, R.id.tv_album));
        album.itemView.performClick();
        // Picking the trip album narrows the photos to its single one.
        assertEquals(1, screen.albumImages.size());
        RecyclerView photos = screen.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder cell = photos.getAdapter().onCreateViewHolder(photos, 0);
        photos.getAdapter().onBindViewHolder(cell, 0);
        cell.itemView.performClick();
        // Tapping the only cell chooses it; chosenItems holds the path written above.
        assertEquals(first, screen.chosenItems.get(0).imagePath);
        // One photo at 0.99 plus 6.00 postage gives 6.99, the same rates PrintTest checks for
        // three photos.
        AppRun.waitUntil(() -> text(screen, R.id.tvPrice).equals("合计：¥6.99"), 30_000);

        print(screen); // a new order, the photo uploaded into it, on to the order confirm
        Intent confirm = AppRun.nextStarted(screen, 30_000);
        assertEquals(ReceiveInfoActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen gets the order the screen created, under mOrderId.
        assertEquals(screen.orderCid, confirm.getStringExtra("mOrderId"));
        // The server keeps one picture for the order, and its url is the one passed on as
        // imageList.
        org.json.JSONArray pics = PayTest.call("getOrderData", "cid=" + screen.orderCid).getJSONObject("data").getJSONArray("pics");
        assertEquals(1, pics.length());
        assertEquals(pics.getJSONObject(0).getString("url"), confirm.getStringArrayListExtra("imageList").get(0));
        try (java.io.InputStream in = new java.net.URL(pics.getJSONObject(0).getString("url")).openStream()) { // stored by the Qiniu stand-in
            // The stored image decodes at the original 500-pixel width, so the upload carried the
            // real file.
            assertEquals(500, android.graphics.BitmapFactory.decodeStream(in).getWidth());
        }
        AppRun.settle(1_000); // requests still out come back before the next test
        // The activity is never destroyed here, so it is unregistered by hand.
        EventBus.getDefault().unregister(screen);
    }

    /** First launch without storage access: the screen asks, and once the user allows it the photos and their folders show. */
    @Test
    public void devicePhotosShowOnceStorageIsAllowed() throws Exception {
        Media media = new Media();
        media.rows.addRow(new Object[] {photo("DCIM/trip", "a.jpg")});
        media.rows.addRow(new Object[] {photo("DCIM/home", "b.jpg")});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Denied at launch, so the fake provider throws on any query the screen makes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        SelectPhotoActivity screen = AppRun.start(AddressTest.moli("SelectPhotoActivity"));
        // Lets the launch finish while storage is still denied.
        AppRun.settle(500);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE); // the user allows it
        // Delivers the user's answer as the system would, under request code 10 with the
        // permission granted; the grant on the line above lets the query that follows succeed.
        screen.onRequestPermissionsResult(10, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Both photos and both folders appear only after that answer.
        AppRun.waitUntil(() -> screen.albumImages.size() == 2 && screen.folderList.size() == 2, 30_000);
        EventBus.getDefault().unregister(screen);
    }

    @Test
    public void anOrdersPhotosAreSavedAndTheOrderConfirmOpens() throws Exception {
        // Builds an order on the server with one remote picture, then reads it back into the model
        // the screen takes as its order extra.
        String cid = PayTest.call("createOrder", "").getJSONObject("data").getString("cid");
        String pic = "http://files.photoapp.example/images/a.png";
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=" + pic);
        OrderDetailModel order = new Gson().fromJson(PayTest.call("getOrderData", "cid=" + cid).toString(), OrderDetailModel.class);
        // TYPE_ORDER with the order extra makes the screen start from the order's pictures rather
        // than the device's.
        SelectPhotoActivity screen = AppRun.start(new Intent(AddressTest.moli("SelectPhotoActivity"))
                .putExtra("type", SelectPhotoActivity.TYPE_ORDER).putExtra("order", order));
        // The single saved picture becomes the only chosen item.
        AppRun.waitUntil(() -> screen.chosenItems.size() == 1, 30_000);
        print(screen);
        Intent confirm = AppRun.nextStarted(screen, 30_000);
        assertEquals(ReceiveInfoActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(cid, confirm.getStringExtra("mOrderId"));
        // The remote url passes unchanged into imageList.
        assertEquals(pic, confirm.getStringArrayListExtra("imageList").get(0));
        AppRun.settle(1_000); // requests still out come back before the next test
        EventBus.getDefault().unregister(screen);
    }

    /** The older photo screen on its first launch: the device's photos fill its grid once the scan is done. */
    @Test
    public void olderPhotoScreenShowsTheScannedPhotosOnItsFirstLaunch() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("imageList", 0).edit().clear().commit(); // no list kept from a launch before
        // Random opaque pixels from the fixed seed 7 make the JPEG large and identical in every
        // run; a flat bitmap would compress far smaller.
        int[] noise = new int[500 * 500];
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/first/d.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) { // a photo, larger than the scan's least size
            Bitmap.createBitmap(noise, 500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The shared LocalPhotosTest provider is emptied, given this one photo, and then
        // registered for MediaStore.
        LocalPhotosTest.Media.rows.clear();
        LocalPhotosTest.Media.rows.add(new Object[] {1, file.getPath(), 86400L});
        org.robolectric.Robolectric.setupContentProvider(LocalPhotosTest.Media.class, MediaStore.AUTHORITY);

        SelectphotosActivity screen = AppRun.start(AddressTest.moli("SelectphotosActivity"));
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // The grid fills once the scan is done; the one row gives one cell.
        AppRun.waitUntil(() -> grid.getAdapter().getItemCount() == 1, 30_000);
        // The scanned photo keeps its file path.
        assertEquals(file.getPath(), screen.photos.get(0).getImagePath());
    }

    /** The older photo screen: a picked local photo is uploaded into a new order; an order's photos go on to the confirm. */
    @Test
    public void olderPhotoScreenUploadsIntoAnOrderAndOrderToConfirm() throws Exception {
        SelectphotosActivity screen = AppRun.start(AddressTest.moli("SelectphotosActivity"));
        // A tap closer than half a second to the last is dropped, so the test settles before each
        // print tap.
        AppRun.settle(600);
        screen.findViewById(R.id.tv_print).performClick();
        // Printing with nothing picked only shows this toast.
        assertEquals("请至少添加一张图片", ShadowToast.getTextOfLatestToast());
        com.soldalin.mpa.model.ImageItem item = new com.soldalin.mpa.model.ImageItem();
        item.imagePath = photo("DCIM/older", "c.jpg");
        java.util.ArrayList<com.soldalin.mpa.model.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(item);
        screen.onActivityResult(0, SelectphotosActivity.REQUEST_CODE_PICK, new Intent().putExtra("mList", picked)); // as the preview returns
        // On this screen one photo gives a count of 1 and a price of 9.9.
        assertEquals("1", text(screen, R.id.tv_num));
        assertEquals("9.9", text(screen, R.id.tv_price));
        AppRun.settle(600);
        screen.findViewById(R.id.tv_print).performClick(); // fewer than ten: it asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent uploaded = AppRun.nextStarted(screen, 30_000); // a new order, the photo uploaded into it
        assertEquals(ReceiveInfoActivity.class.getName(), uploaded.getComponent().getClassName());
        // The confirm screen gets the created order, holding the one uploaded picture.
        OrderDetailModel made = (OrderDetailModel) uploaded.getSerializableExtra("order");
        assertEquals(1, made.data.pics.size());
        // The server agrees: one picture is stored under the new order's cid.
        assertEquals(1, PayTest.call("getOrderData", "cid=" + made.data.cid).getJSONObject("data").getJSONArray("pics").length());

        // Second pass: an existing order with one remote picture, opened with MODE_ORDER.
        String cid = PayTest.call("createOrder", "").getJSONObject("data").getString("cid");
        PayTest.call("saveOrderImage", "cid=" + cid + "&pics[]=http://files.photoapp.example/images/a.png");
        OrderDetailModel order = new Gson().fromJson(PayTest.call("getOrderData", "cid=" + cid).toString(), OrderDetailModel.class);
        SelectphotosActivity reorder = AppRun.start(AddressTest.moli("SelectphotosActivity")
                .putExtra("type", SelectphotosActivity.MODE_ORDER).putExtra("order", order));
        AppRun.settle(600);
        // One picture is fewer than ten, so the question comes again and is answered yes.
        reorder.findViewById(R.id.tv_print).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent confirm = AppRun.nextStarted(reorder, 5_000);
        assertEquals(ReceiveInfoActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(cid, confirm.getStringExtra("mOrderId"));
        // The order handed on still has its single picture.
        assertEquals(1, ((OrderDetailModel) confirm.getSerializableExtra("order")).data.pics.size());
    }

    /** The older photo screen's camera shortcut: the photo the camera takes joins the selection. */
    @Test
    public void olderPhotoScreenAddsTheCamerasPhoto() throws Exception {
        // One storage root, as on a device (Robolectric gives the public folders another one).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                android.os.Environment.getExternalStoragePublicDirectory("DCIM").getParentFile().toPath());
        // Resets the file provider so the camera's output file is made afresh.
        UpdateDialogTest.freshFileProvider();
        SelectphotosActivity screen = AppRun.start(AddressTest.moli("SelectphotosActivity"));
        com.soldalin.mpa.model.ImageItem item = new com.soldalin.mpa.model.ImageItem();
        item.imagePath = photo("DCIM/older", "c.jpg");
        java.util.ArrayList<com.soldalin.mpa.model.ImageItem> picked = new java.util.ArrayList<>();
        picked.add(item);
        // One picked photo goes in first, so the camera's photo becomes the second.
        screen.onActivityResult(0, SelectphotosActivity.REQUEST_CODE_PICK, new Intent().putExtra("mList", picked));
        AppRun.settle(300);
        RecyclerView chosen = screen.findViewById(R.id.irecyclerview_horizontal);
        chosen.findViewHolderForAdapterPosition(0).itemView.performClick(); // the camera
        // The camera tap starts an image-capture intent whose output is a content URI from the
        // app's file provider.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.soldalin.mpa.fileprovider", output.getAuthority());
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(output)) { // as the camera writes
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with no data intent, as a camera that wrote to EXTRA_OUTPUT does.
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        assertEquals("2", text(screen, R.id.tv_num));
        // The added item is second in the list, and its file holds the bytes written above.
        assertTrue(new File(screen.selectedImages.get(1).imagePath).length() > 0);
    }
}
