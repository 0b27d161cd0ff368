/*
 * Lets the user pick device photos for a print order, upload them and move on to the order confirm
 * screen. onCreate reads the optional order from the intent, builds the photo grid, the folder
 * list and the chosen-photo strip, then scans storage on a background thread and hands the result
 * back through runOnUiThread and UiHandler. The print list chosenItems is shared by the adapters,
 * the click listeners, the print counter and the upload code. EventBus events drive the order
 * prefill (PageFinish), the price text (PriceJS) and the submit step (DialogHint). A success that
 * arrives while the page is paused is held in pendingReceive and acted on in onResume.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.helper.PrintHelper;
import com.soldalin.mpa.logic.UpLoadImage;
import com.soldalin.mpa.model.DialogHint;
import com.soldalin.mpa.model.ImageFloderModel;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.model.PageFinish;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.model.PriceJS;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.views.Mydialog;
import com.soldalin.mpa.views.UpImageDialog;
import com.soldalin.mpa.widget.SlideLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SelectPhotoActivity extends BaseActivityNew implements View.OnClickListener {

    HashSet<String> selectedPaths = new HashSet<String>();
    int counter = 0;
    /**
     * One entry per parent directory of the scanned photos, filled on the UI thread by
     * ScanImagesRunnable and shown by AlbumAdapter.
     */
    List<ImageFloderModel> folderList = new ArrayList<ImageFloderModel>();
    /**
     * Photos in the grid: the whole scan after UiHandler message 1, or one folder's files after
     * loadFolderImages replaces them.
     */
    List<ImageItem> albumImages = new ArrayList<ImageItem>();
    List<ImageItem> pendingItems = new ArrayList<ImageItem>();
    /**
     * The print list, shared by ChosenAdapter, PhotoClickListener, the print count and the upload
     * path. Items with isUrl false are local paths; items with isUrl true are remote URLs, such as
     * the pictures of an existing order.
     */
    List<ImageItem> chosenItems = new ArrayList<ImageItem>();
    /**
     * A separate list handed to UpLoadImage, so adding or removing chosen photos later does not
     * change which items the running upload holds.
     */
    private List<ImageItem> uploadItems = new ArrayList<ImageItem>();
    /**
     * Hand-off from the background scan: written on the UI thread by ScanImagesRunnable and copied
     * into albumImages by UiHandler on message 1.
     */
    private List<ImageItem> tempItems = new ArrayList<ImageItem>();
    private TextView titleView;
    private TextView subTitleView;
    private ImageView backButton;
    private TextView priceView;
    private ImageLoader universalLoader;
    private DisplayImageOptions displayOptions = null;
    /**
     * Title shown while the grid holds the full scan.
     */
    private String allPhotosLabel = "全部照片";
    private com.soldalin.mpa.util.PhotoLoader photoLoader;
    TextView printButton;
    private RecyclerView photoGrid;
    PhotoAdapter photoAdapter;
    private RecyclerView albumList;
    AlbumAdapter albumAdapter;
    RecyclerView chosenList;
    ChosenAdapter chosenAdapter;
    public static int TYPE_PHOTO = 0;
    public static int TYPE_ORDER = 2;
    /**
     * Set from the intent extra "type" in onCreate, with 0 as the default; TYPE_ORDER makes
     * submitPrint use the cid of the order passed in.
     */
    private int pickType = 0;
    private PrintHelper printHelper;
    /**
     * Order id the photos go into; while it is null, fetchCidThenPrint asks the server for one, so
     * later prints from the same page reuse the first id it got.
     */
    public String orderCid = null;
    SlideLayout slideLayout;
    RelativeLayout bottomLayout;
    RelativeLayout maskLayout;
    RelativeLayout warmLayout;
    private TextView priceDetailView;
    ImageView circleView;
    ImageView rippleView;
    Animation circleScaleAnim;
    Animation circleNarrowAnim;
    Animation fingerUpAnim;
    Animation fingerDownAnim;
    Animation alphaAnim;
    // 引导动画的各个步骤
    Runnable fingerDownRunnable = new FingerDownRunnable(this);
    Runnable fingerUpRunnable = new FingerUpRunnable(this);
    Runnable rippleRunnable = new RippleRunnable(this);
    private OrderDetailModel orderDetail = new OrderDetailModel();
    private Integer sdkVersion;
    Mydialog loadingDialog9;
    UpImageDialog upImageDialog;
    int index;
    File tempFile;
    private MyBroadcastReceiver receiver;
    private ConnectivityManager connManager;
    private NetworkInfo networkInfo;
    /**
     * Starts true and is updated only by the connectivity broadcast; submitPrint refuses to send
     * while it is false.
     */
    private boolean networkAvailable = true;
    boolean flag = true;

    /**
     * Plain launch with no extras, so pickType stays 0 and the order read in onCreate is null.
     */
    public static void startSelect(Context context) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launch for an existing order: "order" carries the model as a Serializable extra and "type"
     * picks the flow (TYPE_ORDER uses the order's cid).
     */
    public static void startWithOrder(Context context, int type, OrderDetailModel order) {
        Intent intent = new Intent(context, SelectPhotoActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Called from onCreate and again from onRequestPermissionsResult once the read permission is
     * granted, so the scan starts only when the permission is held and storage is mounted.
     */
    @SuppressLint("NewApi")
    private void checkStorageAndLoad() {
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        // Runtime permissions start at API 23. Below that, checkSelfPermission and
        // requestPermissions are not available. Without the permission the scan waits for
        // onRequestPermissionsResult.
        if (sdkVersion >= 23 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermission("android.permission.READ_EXTERNAL_STORAGE");
            return;
        }
        // 判断外部存储是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The media query runs off the main thread; ScanImagesRunnable posts its result back with
        // runOnUiThread before any list or adapter is touched.
        new Thread(new ScanImagesRunnable(this)).start();

    }

    /**
     * Collects the URLs of remote items in chosenItems, in list order, and skips local ones. For
     * example, [url A, local B, url C] gives [A, C].
     */
    public ArrayList<String> getChosenUrls(List<ImageItem> photonos) {
        ArrayList<String> tags = new ArrayList<String>();
        for (int i = 0; i < chosenItems.size(); i++) {
            if (chosenItems.get(i).isUrl) {
                tags.add(chosenItems.get(i).getUrl());
            }
        }
        return tags;
    }


    /**
     * Both titles start hidden; showAlbumTitle reveals one after the scan, and onInitOrderInfo
     * reveals the main title once the page is set up.
     */
    public void initViews() {
        findViewById(R.id.rl_hint).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setOnClickListener(this);
        titleView.setVisibility(View.GONE);
        subTitleView = (TextView) findViewById(R.id.tv_title2);
        subTitleView.setOnClickListener(this);
        subTitleView.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        priceView = (TextView) findViewById(R.id.tvPrice);
        printButton = (TextView) findViewById(R.id.tv_print);
        printButton.setOnClickListener(this);
        priceDetailView = (TextView) findViewById(R.id.tv_price_detail);
        checkFirstRun();
        initWarmTip();

    }

    /**
     * Lists the folder on disk through ImageFileFilter (jpg, jpeg and png only), in the order
     * File.list returns. A null result, which File.list gives when the path is not a readable
     * directory, becomes an empty grid instead of an exception.
     */
    public void loadFolderImages(ImageFloderModel imageFloderModel) {//加载文件夹里面的图片
        File folder = new File(imageFloderModel.getDir());
        String[] names = folder.list(new ImageFileFilter(this));
        List<String> fileList = Arrays.asList(names != null ? names : new String[0]);
        // Replaces the grid's contents: the photos from the full scan are gone until a new scan
        // fills albumImages again.
        albumImages.clear();
        for (int i = 0; i < fileList.size(); i++) {

            ImageItem item = new ImageItem();
            item.setImagePath(folder.getAbsolutePath() + "/" + fileList.get(i));
            albumImages.add(item);
        }
        photoAdapter.notifyDataSetChanged();
    }


    /**
     * Decodes only the image bounds, not the pixels. A side under 400 triggers the warning:
     * 640x300 warns, 400x400 does not. A file that cannot be decoded leaves the size at -1, which
     * also counts as small.
     */
    public void checkImageSize(String imagePath) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;   //只读取参数
        BitmapFactory.decodeFile(imagePath, op);
        int width = op.outWidth;
        int height = op.outHeight;
        if (width < 400 || height < 400) {
            // Skipped while the warning is still on screen, so picking several small photos in a
            // row does not restart the fade; WarmAnimListener hides the layout again, which allows
            // the next warning.
            if (warmLayout.getVisibility() == View.GONE) {
                new Handler().post(warnSmallImageRunnable);
            }

        }
    }

    private Runnable warnSmallImageRunnable = new WarnSmallImageRunnable(this);

    /**
     * Submits remote URLs only, under orderCid; SubmitUrlsListener re-enables the print button and
     * moves on to ReceiveInfoActivity.
     */
    public void uploadImages(ArrayList<String> urls) {
        SubmitUrlsListener listener = new SubmitUrlsListener(this);
        AlertUtils.submitPhotoUrls(false, this, this.orderCid, urls, listener);
    }

    /**
     * true shows the folder list with the subtitle; false shows the photo grid with the main
     * title. The two titles swap, so a tap on the main title opens the folders and a tap on the
     * subtitle goes back to the grid.
     */
    public void showAlbumTitle(boolean albumShow, String title) {
        if (albumShow == true) {
            albumList.setVisibility(View.VISIBLE);
            photoGrid.setVisibility(View.GONE);
            subTitleView.setText(title);
            titleView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.VISIBLE);

        } else {
            albumList.setVisibility(View.GONE);
            photoGrid.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Copies chosenItems into a new ArrayList for ShowImageActivity; the items themselves are
     * shared, not copied.
     */
    public ArrayList<ImageItem> copyChosenItems(List<ImageItem> list) {
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        for (int i = 0; i < chosenItems.size(); i++) {
            items.add(chosenItems.get(i));
        }
        return items;
    }

    /**
     * Must run before the scan result arrives, because UiHandler and loadFolderImages call
     * notifyDataSetChanged on these adapters. The bottom panel's mask and content follow its open
     * state through BottomSlideListener.
     */
    public void initRecyclers() {
        photoGrid = (RecyclerView) findViewById(R.id.recyclerview);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAdapter();
        photoGrid.setAdapter(photoAdapter);
        albumList = (RecyclerView) findViewById(R.id.recyclerview1);
        albumList.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter();
        albumList.setAdapter(albumAdapter);
        chosenList = (RecyclerView) findViewById(R.id.irecyclerview_horizontal);
        chosenList.setLayoutManager(new GridLayoutManager(this, 4));
        chosenAdapter = new ChosenAdapter();
        chosenList.setAdapter(chosenAdapter);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom1);
        maskLayout = (RelativeLayout) findViewById(R.id.bg_mask);
        slideLayout = (SlideLayout) findViewById(R.id.sl_bottom);
        slideLayout.setSlideListener(new BottomSlideListener(this));
        findViewById(R.id.rl_bottom).setOnClickListener(new BottomClickListener(this));
    }

    /**
     * Renders the hint as HTML. OK dismisses the dialog and then calls submitPrint; cancel only
     * dismisses it, so nothing is sent.
     */
    public void showHtmlDialog(String message) {
        View view = View.inflate(this, R.layout.dlg, null);
        TextView contentView = (TextView) view.findViewById(R.id.tvContent);
        contentView.setText(Html.fromHtml(message));
        Dialog dialog = com.soldalin.mpa.util.DialogUtil.createDialog(this, view, Gravity.CENTER);
        view.findViewById(R.id.btn_ok).setOnClickListener(new HintDialogConfirmListener(this, dialog));
        view.findViewById(R.id.btn_cancel).setOnClickListener(new HintDialogCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * The flag is written false on every call, so the guide plays only on the first launch that
     * reaches this point. commit writes synchronously.
     */
    public void checkFirstRun() {
        SharedPreferences preferences = this.getSharedPreferences("isFirst", MODE_PRIVATE);

        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        boolean isFirstIn = preferences.getBoolean("isFist", true);

        if (isFirstIn) {
            showGuideAnimation();
        }
        // 修改当前某些字段值
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFist", false);
        editor.commit();
    }


    /**
     * Request code 10 must match the check in onRequestPermissionsResult, or the scan never
     * restarts after the grant.
     */
    @SuppressLint("NewApi")
    public void requestPermission(final String permission) {
        if (SelectPhotoActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)

        {
            SelectPhotoActivity.this.requestPermissions(new String[]{permission}, 10);// 自定义常量,任意整型
        }
    }

    /**
     * Sets up a looping guide: showHintRunnable posts the finger-down step only while the hint is
     * visible; its end posts the ripple; the ripple posts finger-up after 500 ms; finger-up's end
     * posts showHintRunnable again after 500 ms. A tap on rl_hint hides the hint, and the loop
     * stops at its next check. The guide runnables read circleView and rippleView, which are
     * assigned only here.
     */
    public void showGuideAnimation() {
        View hintView = findViewById(R.id.rl_hint);
        hintView.setVisibility(View.VISIBLE);
        circleView = (ImageView) findViewById(R.id.iv_circle);
        rippleView = (ImageView) findViewById(R.id.iv_ripple);
        circleScaleAnim = AnimationUtils.loadAnimation(this,
                R.anim.anim_circle_scale);
        circleNarrowAnim = AnimationUtils.loadAnimation(this,
                R.anim.anim_circle_narrow_scale);
        fingerDownAnim = AnimationUtils.loadAnimation(this,
                R.anim.anim_finger_dowm);
        fingerUpAnim = AnimationUtils.loadAnimation(this,
                R.anim.anim_finger_up);
        fingerDownAnim.setAnimationListener(new FingerDownAnimListener(this));
        fingerUpAnim.setAnimationListener(new FingerUpAnimListener(this));
        new Handler().post(showHintRunnable);
    }

    /**
     * The fade's end hides warmLayout again, which lets checkImageSize show the next warning.
     */
    public void initWarmTip() {
        warmLayout = (RelativeLayout) findViewById(R.id.rl_warm);
        alphaAnim = AnimationUtils.loadAnimation(this,
                R.anim.anim_alpha);

        alphaAnim.setAnimationListener(new WarmAnimListener(this));

    }


    public void refreshPrintCount() {
        printHelper.updateCount(chosenItems.size());
    }

    /**
     * Set in onPause and cleared when a deferred or direct navigation happens; success callbacks
     * check it so ReceiveInfoActivity is not started while this page is in the background.
     */
    boolean paused = false;

    /**
     * Disabling the print button blocks a second submit while one is running; every success,
     * failure and cancel path enables it again. If the button is already disabled, the call does
     * nothing.
     */
    public void submitPrint() {
        paused = false;
        if (!networkAvailable) {
            DialogUtil.showMessage(this, "网络连接失败，请检查网络后重试！");
        } else {
            if (pickType == TYPE_ORDER) {
                // Needs the order passed to startWithOrder; its cid replaces any id requested
                // earlier.
                orderCid = orderDetail.data.cid;
                if (printButton.isEnabled()) {
                    printButton.setEnabled(false);
                    uploadAndPrint();
                }
            } else {
                if (printButton.isEnabled()) {
                    printButton.setEnabled(false);
                    fetchCidThenPrint();
                }
            }
        }


    }

    /**
     * Set when an upload or URL submit finishes while the page is paused; onResume then starts
     * ReceiveInfoActivity and clears it.
     */
    boolean pendingReceive = false;

    /**
     * An empty hint means the print needs no confirmation and is sent at once; otherwise the user
     * confirms in the dialog first.
     */
    @Subscribe
    public void getDialogHint(DialogHint event) {
        if (TextUtils.isEmpty(event.hintMessage)) {
            submitPrint();
        } else {
            showHtmlDialog(event.hintMessage);
        }
    }

    /**
     * The price is HTML; a null or empty message shows a blank price. The detail line becomes
     * visible with the first result and stays visible.
     */
    @Subscribe
    public void getPriceResult(PriceJS priceJs) {
        priceView.setText(Html.fromHtml(TextUtils.isEmpty(priceJs.message) ? "" : priceJs.message));
        if (priceDetailView.getVisibility() != View.VISIBLE) {
            priceDetailView.setVisibility(View.VISIBLE);
        }
        priceDetailView.setText(priceJs.priceHint);
    }

    Runnable showHintRunnable = new ShowHintRunnable(this);

    /**
     * loadingDialog9 is dismissed in RequestCidListener.onFinish; on success the new cid is stored
     * and the upload starts.
     */
    public void fetchCidThenPrint() {
        if (orderCid == null) {
            loadingDialog9.show();
            RequestCidListener listener = new RequestCidListener(this);
            AlertUtils.requestCid(this, listener, "0");
        } else {
            uploadAndPrint();
        }
    }

    /**
     * A new uploader is made for each call, and the cancel listener on upImageDialog stops that
     * uploader and enables the print button again.
     */
    public void uploadAndPrint() {
        final UpLoadImage uploadTool = new UpLoadImage(this);
        upImageDialog.setCancelable(true);
        upImageDialog.setOnCancelListener(new UploadCancelListener(this, uploadTool));
        // The URL count equals the list size only when every chosen item is remote. For example, 3
        // chosen with 3 URLs skips the upload. 2 URLs plus 1 local file sends all three through
        // UpLoadImage.
        if (getChosenUrls(chosenItems).size() == chosenItems.size()) {
            printButton.setEnabled(true);
            uploadImages(getChosenUrls(chosenItems));
        } else {
            // Snapshot of the print list at submit time; UpLoadImage gets this list, not
            // chosenItems.
            uploadItems.clear();
            uploadItems.addAll(chosenItems);
            uploadTool.upLoad(uploadItems, orderCid, upImageDialog);
            uploadTool.setUpLoadListener(new UploadResultListener(this));
        }
    }


    /**
     * The thread only posts back to the UI thread, so the posted check runs after onCreate has
     * returned and orderDetail has been read from the intent, even though this call comes first.
     */
    public void loadOrderDetails() {
        new Thread(new LoadOrderDetailsRunnable(this)).start();
    }

    /**
     * Replaces the print list with the order's pictures as remote items; each URL is trimmed, and
     * imagePath is null, so ChosenAdapter loads them through the universal loader without a size
     * check.
     */
    public void fillPicsFromOrder() {
        chosenItems.clear();
        List<OrderDetailModel.Data.pic> pics = orderDetail.data.pics;
        for (int i = 0; i < pics.size(); i++) {
            String picUrl = pics.get(i).url;
            ImageItem item = new ImageItem();
            item.imagePath = null;
            item.url = picUrl.trim();
            item.isUrl = true;
            chosenItems.add(item);
        }
        refreshPrintCount();
        chosenAdapter.notifyDataSetChanged();
    }

    /**
     * "success" and "fail" both close the page; the connectivity action updates networkAvailable.
     * The receiver is unregistered in onDestroy.
     */
    public void registerNetworkReceiver() {
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("success");
        intentFilter.addAction("fail");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * The print tap is ignored while WindowUtil reports a fast repeat click; an empty list shows
     * "add at least one picture" instead of asking PrintHelper.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                showAlbumTitle(true, "选择相册");
                break;
            case R.id.tv_title2:
                showAlbumTitle(false, allPhotosLabel);
                break;
            case R.id.rl_hint:
                View hintView = findViewById(R.id.rl_hint);
                hintView.setVisibility(View.GONE);
                break;
            case R.id.tv_print:
                if (!WindowUtil.isFastClick()) {
                    if (chosenItems.size() > 0) {
                        printHelper.requestPrint(chosenItems.size());
                    } else {
                        Toast.makeText(this, "请至少添加一张图片", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    /**
     * Unregistering from EventBus first stops events from reaching views of a destroyed page; the
     * helper is released and dropped.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (printHelper != null) {
            printHelper.release();
            printHelper = null;
        }
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * onCreate calls this with null, which changes nothing; the real PageFinish comes from
     * LoadOrderDetailsRunnable. Any event shows the main title, and isInitData also fills the
     * print list from the order.
     */
    @Subscribe
    public void onInitOrderInfo(PageFinish pageFinish) {
        if (pageFinish != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (pageFinish != null && pageFinish.isInitData) {
            if (orderDetail != null) {
                orderCid = orderDetail.data.cid;
                fillPicsFromOrder();
            }
        }
    }

    /**
     * Order matters: EventBus is registered before loadOrderDetails so the PageFinish it posts is
     * received; the dialogs and recyclers exist before the scan or any submit uses them; the
     * receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ScreenUtil.init(this, false, 720, 1280);
        EventBus.getDefault().register(this);
        printHelper = new PrintHelper();
        printHelper.init(this, findViewById(R.id.rlRootContent), false);
        loadOrderDetails();
        pickType = getIntent().getIntExtra("type", 0);
        orderDetail = (OrderDetailModel) getIntent().getSerializableExtra("order");
        photoLoader = com.soldalin.mpa.util.PhotoLoader.getInstance();
        photoLoader.setDefaultBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.moren));
        universalLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).build();
        loadingDialog9 = com.soldalin.mpa.util.DialogUtil.createLoadingDialog(this);
        upImageDialog = com.soldalin.mpa.util.DialogUtil.createUpImageDialog(this);
        initRecyclers();
        initViews();
        checkStorageAndLoad();
        registerNetworkReceiver();
        onInitOrderInfo(null);
    }


    /**
     * Back closes an open loading or upload dialog first, and only finishes the page when neither
     * is showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog9 != null && loadingDialog9.isShowing()) {
                loadingDialog9.dismiss();
            } else if (upImageDialog != null && upImageDialog.isShowing()) {
                upImageDialog.dismiss();
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Only a grant for request code 10 restarts the scan; a denial leaves the grid with just its
     * blank cells.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkStorageAndLoad();
        }
    }

    /**
     * Delivers a navigation held back while paused: the page was paused, then resumed, and a
     * success came in between.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingReceive && paused) {
            ReceiveInfoActivity.start(this, getChosenUrls(chosenItems), orderCid, false);
            pendingReceive = false;
            paused = false;
        }
    }

    /**
     * Grid of album photos plus 4 blank cells at the end. For example, 10 photos give 14 cells,
     * and positions 10 to 13 are blank.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {//显示相册图片的adapter


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder = new PhotoHolder(getLayoutInflater().inflate(R.layout.item_select_photo, viewGroup, false));
            return holder;
        }

        @Override
        public int getItemCount() {
            return albumImages.size() + 4;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            if (i >= albumImages.size()) {//最后有4个空白的图片用来占位置
                Log.i("size1", i + "");
                com.soldalin.mpa.util.PhotoLoader.getInstance().loadImage("", photoHolder.thumbView);
                photoHolder.itemView.setOnClickListener(new PlaceholderClickListener(this, i));
            } else {
                final ImageItem albumItem = albumImages.get(i);
                // Remote items go through the universal loader with memory and disk caching; local
                // paths go through PhotoLoader.
                if (albumItem.isUrl) {
                    universalLoader.displayImage(albumItem.getUrl(), photoHolder.thumbView, displayOptions);
                } else {
                    com.soldalin.mpa.util.PhotoLoader.getInstance().loadImage(albumItem.imagePath, photoHolder.thumbView);
                }
                // A tap toggles this photo in the print list.
                photoHolder.itemView.setOnClickListener(new PhotoClickListener(this, albumItem));
            }


        }

        class PhotoHolder extends RecyclerView.ViewHolder {

            ImageView thumbView;

            public PhotoHolder(View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.iv_item);

            }
        }
    }


    /**
     * Folder rows plus one blank row at the end; for example, 3 folders give 4 rows.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {//相册一Adapter,点击显示所在相册内容
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder holder = new AlbumHolder(getLayoutInflater().inflate(R.layout.item_album, viewGroup, false));

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            if (i >= folderList.size()) {//最后有1个空白的项用来占位置
                photoLoader.loadImage("", albumHolder.thumbnailView);
                albumHolder.albumNameView.setText("");
                albumHolder.countView.setText("");
                albumHolder.itemView.setOnClickListener(new AlbumFooterClickListener(this));
            } else {
                final ImageFloderModel album = folderList.get(i);
                photoLoader.loadImage(album.getFirstImagePath(), albumHolder.thumbnailView);
                // Drops the first character of the folder name, so the name must not be empty; the
                // count is followed by the unit "张".
                albumHolder.albumNameView.setText(album.getName().substring(1, album.getName().length()));
                albumHolder.countView.setText(album.getCount() + "张");
                albumHolder.itemView.setOnClickListener(new AlbumClickListener(this, album, i));
            }

        }


        @Override
        public int getItemCount() {
            return folderList.size() + 1;
        }

        class AlbumHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnailView;
            private TextView albumNameView;
            private TextView countView;

            public AlbumHolder(View itemView) {
                super(itemView);
                thumbnailView = (ImageView) itemView.findViewById(R.id.iv_item);
                albumNameView = (TextView) itemView.findViewById(R.id.tv_album);
                countView = (TextView) itemView.findViewById(R.id.tv_num);
                // item_album is also the newer album row: a folder row hides the album's counts and buttons.
                itemView.findViewById(R.id.album_details).setVisibility(View.GONE);

            }
        }
    }

    /**
     * The chosen-photo strip: with an empty list it shows 4 cells with the add hint, otherwise one
     * cell per chosen item.
     */
    public class ChosenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {//已经选择了的图片

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = new ChosenHolder(getLayoutInflater().inflate(R.layout.item_choose_image, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ChosenHolder chosenHolder = (ChosenHolder) holder;
            // When the list is empty, positions 0 to 3 are all placeholders, so no item is read.
            if (chosenItems.size() > 0) {
                chosenHolder.deleteButton.setVisibility(View.VISIBLE);
                chosenHolder.bgView.setVisibility(View.VISIBLE);
                chosenHolder.photoView.setVisibility(View.VISIBLE);
                chosenHolder.addHintLayout.setVisibility(View.INVISIBLE);
                final ImageItem item = chosenItems.get(position);
                // A remote item that also has a local path is shown and size-checked from the
                // file; a remote item without a path loads from its URL with no size warning.
                if (item.isUrl) {
                    if (item.imagePath != null) {
                        com.soldalin.mpa.util.PhotoLoader.getInstance().loadImage(item.imagePath, chosenHolder.thumbView);
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(item.imagePath, op);
                        int width = op.outWidth;
                        int height = op.outHeight;
                        // Same 400 limit as checkImageSize: the warn icon shows when either side
                        // is under 400.
                        if (width >= 400 && height >= 400) {
                            chosenHolder.warmIcon.setVisibility(View.INVISIBLE);
                        } else {
                            chosenHolder.warmIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        universalLoader.displayImage(item.getUrl(), chosenHolder.thumbView, displayOptions);
                    }
                } else {
                    com.soldalin.mpa.util.PhotoLoader.getInstance().loadImage(item.imagePath, chosenHolder.thumbView);
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(item.imagePath, op);
                    int width = op.outWidth;
                    int height = op.outHeight;
                    if (width >= 400 && height >= 400) {
                        chosenHolder.warmIcon.setVisibility(View.INVISIBLE);
                    } else {
                        chosenHolder.warmIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Delete reads the holder's current position when tapped, so it stays right after
                // earlier removals; the preview click keeps the position from this bind.
                chosenHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, chosenHolder));
                chosenHolder.itemView.setOnClickListener(new ChosenItemClickListener(this, position));
            } else {
                chosenHolder.deleteButton.setVisibility(View.INVISIBLE);
                chosenHolder.bgView.setVisibility(View.INVISIBLE);
                chosenHolder.photoView.setVisibility(View.INVISIBLE);
                chosenHolder.warmIcon.setVisibility(View.INVISIBLE);
                chosenHolder.addHintLayout.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public int getItemCount() {
            // For example, an empty list gives 4 placeholder cells and 6 chosen photos give 6
            // cells.
            return chosenItems.size() == 0 ? 4 : chosenItems.size();
        }

        /**
         * photoView and thumbView both point to iv_item, which the CutPasteId suppression covers.
         */
        class ChosenHolder extends RecyclerView.ViewHolder {
            ImageView bgView;
            ImageView photoView;
            ImageView thumbView;
            ImageView deleteButton;
            RelativeLayout imageLayout;
            RelativeLayout addHintLayout;
            ImageView warmIcon;

            @SuppressLint("CutPasteId")
            public ChosenHolder(View itemView) {
                super(itemView);
                ScreenUtil.adaptView(itemView);
                addHintLayout = (RelativeLayout) itemView.findViewById(R.id.rl_add_hint);
                bgView = (ImageView) itemView.findViewById(R.id.iv_bg);
                photoView = (ImageView) itemView.findViewById(R.id.iv_item);
                imageLayout = (RelativeLayout) itemView.findViewById(R.id.rl_image);
                thumbView = (ImageView) itemView.findViewById(R.id.iv_item);
                deleteButton = (ImageView) itemView.findViewById(R.id.btn_delete);
                warmIcon = (ImageView) itemView.findViewById(R.id.iv_warm);


            }
        }
    }

    /**
     * "fail" and "success" both close the page. On a lost connection, cancel also runs the upload
     * dialog's cancel listener when one is set, so a running upload is told to stop.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {//成功，失败或者网络改变的广播

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("fail")) {
                finish();   //结束这个界面，跳到之前的界面
            } else if (action.equals("success")) {
                finish();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    networkAvailable = true;
                    printButton.setEnabled(true);
                } else {
                    upImageDialog.cancel();
                    DialogUtil.showMessage(SelectPhotoActivity.this, "网络连接失败，请重新提交");
                    printButton.setEnabled(true);
                    networkAvailable = false;
                }
            }
        }
    }


    /**
     * Created during field setup on the main thread, so it runs on the main looper; it carries the
     * scan message and the guide animation steps.
     */
    Handler uiHandler = new UiHandler(this);

    /** 1: the folders and the device's photos were scanned. */
    static class UiHandler extends Handler {
        private final SelectPhotoActivity activity;

        UiHandler(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 1: shows the full scan in the grid, refreshes the folder list and switches
            // to the grid with the all-photos title.
            if (msg.what == 1) {
                activity.albumImages.clear();
                activity.albumImages.addAll(activity.tempItems);
                activity.photoAdapter.notifyDataSetChanged();
                activity.albumAdapter.notifyDataSetChanged();
                activity.showAlbumTitle(false, activity.allPhotosLabel);
            }
        }
    }

    /** Reads the device's photos (all, newest first) and their folders. */
    static class ScanImagesRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        ScanImagesRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            final List<ImageItem> items = new ArrayList<ImageItem>();
            // A LinkedHashMap keeps folders in the order their first photo appears in the scan,
            // and that first photo becomes the folder's cover.
            java.util.Map<String, ImageFloderModel> byDir = new java.util.LinkedHashMap<String, ImageFloderModel>();
            for (String path : CreateAlbumActivty.queryImagePaths(activity)) {
                ImageItem item = new ImageItem();
                item.setImagePath(path);
                items.add(item);
                File parent = new File(path).getParentFile();
                // A path with no parent is still listed among all photos but is counted in no
                // folder.
                if (parent == null) {
                    continue;
                }
                ImageFloderModel folder = byDir.get(parent.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFloderModel();
                    folder.setDir(parent.getAbsolutePath());
                    folder.setFirstImagePath(path);
                    byDir.put(parent.getAbsolutePath(), folder);
                }
                folder.setCount(folder.getCount() + 1);
            }
            final List<ImageFloderModel> folders = new ArrayList<ImageFloderModel>(byDir.values());
            // The shared lists are replaced only on the UI thread, so adapters never see them
            // change in the middle of a layout.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.tempItems = items;
                    activity.folderList.clear();
                    activity.folderList.addAll(folders);
                    activity.uiHandler.sendEmptyMessage(1);
                }
            });
        }
    }

    /** The order given at start (reprint) fills the print list once the page is up. */
    static class LoadOrderDetailsRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        LoadOrderDetailsRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The PageFinish flag is true only when an order with data and a picture list
                    // was passed in, so startSelect launches never fill the print list.
                    boolean hasOrder = activity.orderDetail != null && activity.orderDetail.data != null
                            && activity.orderDetail.data.pics != null;
                    EventBus.getDefault().post(new PageFinish(hasOrder));
                }
            });
        }
    }

    /**
     * Matches file names ending in .jpg, .jpeg or .png in any case; lower-casing with Locale.ROOT
     * keeps results the same in every device language, so "IMG.JPG" passes.
     */
    static class ImageFileFilter implements java.io.FilenameFilter {
        private final SelectPhotoActivity activity;

        ImageFileFilter(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean accept(File dir, String filename) {
            String name = filename.toLowerCase(java.util.Locale.ROOT);
            return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
        }
    }

    /** The first-run guide: finger down, ripple, finger up, again while the guide shows. */
    static class ShowHintRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        ShowHintRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.findViewById(R.id.rl_hint).getVisibility() == View.VISIBLE) {
                activity.uiHandler.post(activity.fingerDownRunnable);
            }
        }
    }

    /**
     * Guide step: the finger moves down; FingerDownAnimListener posts the ripple when it ends.
     */
    static class FingerDownRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        FingerDownRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.circleView.startAnimation(activity.fingerDownAnim);
        }
    }

    /**
     * Chains the finger-down animation to the ripple step.
     */
    static class FingerDownAnimListener implements Animation.AnimationListener {
        private final SelectPhotoActivity activity;

        FingerDownAnimListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.uiHandler.post(activity.rippleRunnable);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Shows the ripple growing, then lets the finger lift 500 ms later.
     */
    static class RippleRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        RippleRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.rippleView.setVisibility(View.VISIBLE);
            activity.rippleView.startAnimation(activity.circleScaleAnim);
            activity.uiHandler.postDelayed(activity.fingerUpRunnable, 500);
        }
    }

    /**
     * The ripple shrinks while the finger moves up; FingerUpAnimListener picks up from there.
     */
    static class FingerUpRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        FingerUpRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.rippleView.startAnimation(activity.circleNarrowAnim);
            activity.circleView.startAnimation(activity.fingerUpAnim);
        }
    }

    /**
     * Hides the ripple and rechecks the hint after 500 ms, so the loop ends once the hint has been
     * tapped away.
     */
    static class FingerUpAnimListener implements Animation.AnimationListener {
        private final SelectPhotoActivity activity;

        FingerUpAnimListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.rippleView.setVisibility(View.INVISIBLE);
            activity.uiHandler.postDelayed(activity.showHintRunnable, 500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Warns once that a chosen photo is small (it may print blurred). */
    static class WarnSmallImageRunnable implements Runnable {
        private final SelectPhotoActivity activity;

        WarnSmallImageRunnable(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.warmLayout.setVisibility(View.VISIBLE);
            activity.warmLayout.startAnimation(activity.alphaAnim);
        }
    }

    /**
     * Hides the small-photo warning when the fade ends, which lets checkImageSize show it again.
     */
    static class WarmAnimListener implements Animation.AnimationListener {
        private final SelectPhotoActivity activity;

        WarmAnimListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            activity.warmLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * The mask and the bottom content follow the slide panel's open state together.
     */
    static class BottomSlideListener implements SlideLayout.SlideListener {
        private final SelectPhotoActivity activity;

        BottomSlideListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSlide(boolean open) {
            activity.maskLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            activity.bottomLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A tap on the bottom bar opens the panel when closed and closes it when open.
     */
    static class BottomClickListener implements View.OnClickListener {
        private final SelectPhotoActivity activity;

        BottomClickListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.slideLayout.setOpen(!activity.slideLayout.isOpen());
        }
    }

    /** The print hint's "go on": the order is submitted. */
    static class HintDialogConfirmListener implements View.OnClickListener {
        private final SelectPhotoActivity activity;
        private final Dialog dialog;

        HintDialogConfirmListener(SelectPhotoActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.submitPrint();
        }
    }

    /**
     * Closes the hint without submitting; the print button stays enabled because submitPrint was
     * never reached.
     */
    static class HintDialogCancelListener implements View.OnClickListener {
        private final SelectPhotoActivity activity;
        private final Dialog dialog;

        HintDialogCancelListener(SelectPhotoActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** The new order's id: the chosen photos are uploaded into it. */
    static class RequestCidListener implements HttpUtil.OnCallback<String> {
        private final SelectPhotoActivity activity;

        RequestCidListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        /**
         * Closes the loading dialog that fetchCidThenPrint opened.
         */
        @Override
        public void onFinish() {
            activity.loadingDialog9.dismiss();
        }

        @Override
        public void onSuccess(String cid) {
            activity.orderCid = cid;
            activity.uploadAndPrint();
        }

        /**
         * The button was disabled in submitPrint, so it is enabled here to allow a retry.
         */
        @Override
        public void onFail(Exception ex) {
            activity.printButton.setEnabled(true);
            DialogUtil.showMessage(activity, "网络连接失败，请稍后再试！");
        }
    }

    /** The photos' URLs are in the order: on to the order confirm screen. */
    static class SubmitUrlsListener implements HttpUtil.OnCallback<String> {
        private final SelectPhotoActivity activity;

        SubmitUrlsListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        /**
         * Enables the print button again after the submit request, whatever its outcome.
         */
        @Override
        public void onFinish() {
            activity.printButton.setEnabled(true);
        }

        /**
         * While paused, the navigation is saved for onResume instead of starting an activity from
         * the background.
         */
        @Override
        public void onSuccess(String json) {
            if (activity.paused) {
                activity.pendingReceive = true;
            } else {
                ReceiveInfoActivity.start(activity, activity.getChosenUrls(activity.chosenItems), activity.orderCid, false);
            }
        }

        @Override
        public void onFail(Exception ex) {
            DialogUtil.showMessage(activity, "网络连接失败，请稍后再试！");
        }
    }

    /**
     * Cancelling the upload dialog stops this uploader and enables the print button again.
     */
    static class UploadCancelListener implements android.content.DialogInterface.OnCancelListener {
        private final SelectPhotoActivity activity;
        private final UpLoadImage uploader;

        UploadCancelListener(SelectPhotoActivity activity, UpLoadImage uploader) {
            this.activity = activity;
            this.uploader = uploader;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            uploader.setCancel(true);
            activity.printButton.setEnabled(true);
        }
    }

    /** Every photo is uploaded and in the order: on to the order confirm screen. */
    static class UploadResultListener implements UpLoadImage.UpLoadListener {
        private final SelectPhotoActivity activity;

        UploadResultListener(SelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void upFinish(final List<ImageItem> list) {
            // Runs on the UI thread whatever thread the uploader calls from, because it touches
            // views and starts an activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.printButton.setEnabled(true);
                    if (activity.paused) {
                        activity.pendingReceive = true;
                    } else {
                        ReceiveInfoActivity.start(activity, activity.getChosenUrls(activity.chosenItems), activity.orderCid, false);
                    }
                }
            });
        }

        /**
         * A cancelled upload only enables the print button again; the print list stays as it was.
         */
        @Override
        public void upCancel(List<ImageItem> list) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.printButton.setEnabled(true);
                }
            });
        }
    }

    /** The blank cells after the photos hold nothing. */
    static class PlaceholderClickListener implements View.OnClickListener {
        private final PhotoAdapter adapter;
        private final int position;

        PlaceholderClickListener(PhotoAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** Adds a photo to the print list (a small one warns), or takes it out. */
    static class PhotoClickListener implements View.OnClickListener {
        private final PhotoAdapter adapter;
        private final ImageItem item;

        PhotoClickListener(PhotoAdapter adapter, ImageItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Item views are inflated with the activity's inflater, so their context is this
            // activity.
            SelectPhotoActivity activity = (SelectPhotoActivity) v.getContext();
            // contains and remove match items through ImageItem's equals; an item not yet chosen
            // is added, with a size warning when it is local.
            if (activity.chosenItems.contains(item)) {
                activity.chosenItems.remove(item);
            } else {
                activity.chosenItems.add(item);
                if (!item.isUrl) {
                    activity.checkImageSize(item.imagePath);
                }
                // Scrolls the strip to the photo just added at the end.
                activity.chosenList.scrollToPosition(activity.chosenItems.size() - 1);
            }
            activity.chosenAdapter.notifyDataSetChanged();
            activity.refreshPrintCount();
        }
    }

    /**
     * The blank footer row of the folder list does nothing on tap.
     */
    static class AlbumFooterClickListener implements View.OnClickListener {
        private final AlbumAdapter adapter;

        AlbumFooterClickListener(AlbumAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** Opens a folder's photos. */
    static class AlbumClickListener implements View.OnClickListener {
        private final AlbumAdapter adapter;
        private final ImageFloderModel album;
        private final int position;

        AlbumClickListener(AlbumAdapter adapter, ImageFloderModel album, int position) {
            this.adapter = adapter;
            this.album = album;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SelectPhotoActivity activity = (SelectPhotoActivity) v.getContext();
            activity.loadFolderImages(album);
            // Uses the same first-character trim as the folder row, so the title matches the name
            // shown in the list.
            activity.showAlbumTitle(false, album.getName().substring(1));
        }
    }

    /** Takes a photo out of the print list. */
    static class DeleteClickListener implements View.OnClickListener {
        private final ChosenAdapter adapter;
        private final RecyclerView.ViewHolder holder;

        DeleteClickListener(ChosenAdapter adapter, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            SelectPhotoActivity activity = (SelectPhotoActivity) v.getContext();
            // getAdapterPosition is NO_POSITION (-1) while the item is being laid out or removed,
            // and the range check skips the tap then.
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < activity.chosenItems.size()) {
                activity.chosenItems.remove(position);
                adapter.notifyDataSetChanged();
                activity.refreshPrintCount();
            }
        }
    }

    /** Previews the print list from this photo on. */
    static class ChosenItemClickListener implements View.OnClickListener {
        private final ChosenAdapter adapter;
        private final int position;

        ChosenItemClickListener(ChosenAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SelectPhotoActivity activity = (SelectPhotoActivity) v.getContext();
            // Passes a copy of the list and the position bound to this cell, so the preview opens
            // at this photo.
            ShowImageActivity.start(activity, activity.copyChosenItems(activity.chosenItems), position);
        }
    }
}
