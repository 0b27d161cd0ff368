/*
 * Shows a grid of photos and turns them into a print order, in one of two modes taken from the
 * "type" extra. Mode 1 reads local paths from the "mList" extra, asks the server for an order id,
 * uploads the photos through PrintLogic, then opens ReceiveInfoActivity. Mode 2 takes an
 * OrderDetailModel whose pics and cid are already known and submits their urls at once. Price text
 * comes in as EventBus events, and a broadcast receiver tracks connectivity and closes the screen
 * on "success" or "fail". The nested static callbacks reach back into the activity's
 * package-visible fields, and printButton's enabled state works as a busy flag that each request
 * path must turn back on.
 */
package com.soldalin.mpa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.helper.PrintHelper;
import com.soldalin.mpa.logic.PrintLogic;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.util.HttpUtil;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.model.PageFinish;
import com.soldalin.mpa.model.PriceJS;
import com.soldalin.mpa.model.PrintImageModel;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.PhotoLoader;
import com.soldalin.mpa.util.ScreenUtil;
import com.soldalin.mpa.views.Mydialog;
import com.soldalin.mpa.views.UpImageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class OneKeyPrintActivity extends BaseActivityNew implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Mode-1 photos drawn by the adapter, kept index-aligned with imageItems (same paths, used for
     * the preview screen), so a delete must remove the same position from both lists.
     */
    List<PrintImageModel> printImages = new ArrayList<>();
    ArrayList<ImageItem> imageItems = new ArrayList<>();
    TextView printButton;
    /**
     * Shown while an order-id request or a reprint submission is running; the callbacks' onFinish
     * dismisses it.
     */
    Mydialog loadingDialog6;
    /**
     * Null in mode 1 until the server returns an id; after that, later print taps reuse it and
     * skip the request. In mode 2 it is taken from the order in onCreate.
     */
    String cid = null;

    private PrintAdapter adapter;
    private ImageLoader universalImageLoader;
    private PhotoLoader imageLoader;
    private DisplayImageOptions displayOptions = null;

    private ArrayList<String> imagePaths;
    private MyBroadcastReceiver mBroadcastReceiver;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo mNetworkInfo;
    /**
     * Starts true so printing is allowed before any connectivity broadcast arrives; only the
     * receiver changes it.
     */
    private boolean mNetworkAvailable = true;

    private OrderDetailModel orderDetail;
    /**
     * Mode-2 photos, assigned only in onCreate when type is 2; the code paths for any type other
     * than 1 read it.
     */
    List<OrderDetailModel.Data.pic> pics;
    /**
     * Read from the "type" extra in onCreate, defaulting to 1.
     */
    int type = 1;   //1 一键打印 2 再次打印
    private TextView priceText;
    private TextView priceHintText;
    private PrintHelper printHelper;
    /**
     * paused is set in onPause; pendingJump records an upload that finished while paused, so that
     * onResume performs the jump instead of opening the next screen from the background.
     */
    boolean paused = false;
    boolean pendingJump = false;
    UpImageDialog upImageDialog;

    /**
     * Both extras are read in onCreate; the order is only used when type is 2.
     */
    public static void start(Context context, OrderDetailModel orderDetail, int type) {
        Intent intent = new Intent(context, OneKeyPrintActivity.class);
        intent.putExtra("order", orderDetail);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    /**
     * Mode-1 entry point: with no id yet, OrderIdCallback.onSuccess stores the new id and then
     * calls startPrinting; with an id, the upload starts at once.
     */
    private void checkAndPrint() {
        if (cid == null) {
            loadingDialog6.show();
            AlertUtils.requestCid(OneKeyPrintActivity.this, new OrderIdCallback(this), "1");
        } else {
            startPrinting();
        }
    }

    /**
     * Builds a new list on each call, one url-type ImageItem per pic, so the preview screen can
     * show mode-2 photos; for example, two pics give two items, each with isUrl true.
     */
    public ArrayList<ImageItem> toImageItems(List<OrderDetailModel.Data.pic> pics) {
        ArrayList<ImageItem> list = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            ImageItem item = new ImageItem();
            item.isUrl = true;
            item.url = pics.get(i).url;
            list.add(item);
        }
        return list;
    }

    public void initViews() {
        priceText = (TextView) findViewById(R.id.tvPrice);
        priceHintText = (TextView) findViewById(R.id.tvPriceHint);

        // Two loaders: PhotoLoader draws mode-1 local paths, and Universal Image Loader draws
        // mode-2 urls using these memory and disc caching options.
        imageLoader = PhotoLoader.getInstance();
        universalImageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).build();

        loadingDialog6 = DialogUtil.createLoadingDialog(this);
        upImageDialog = DialogUtil.createUpImageDialog(this);

        printButton = (TextView) findViewById(R.id.tv_print);
        printButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PrintAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * printHelper exists only between the end of onCreate and onDestroy, so this may only be
     * called inside that span.
     */
    public void updatePrintCount(int count) {
        this.printHelper.updateCount(count);
    }


    /**
     * Mode-2 submission handled by PrintOrderCallback. Without a cid nothing is sent, and the
     * button that onClick disabled is turned back on so the user can tap again.
     */
    public void submitPrint(ArrayList<String> urls) {
        if (cid != null) {
            loadingDialog6.show();
            PrintOrderCallback callback = new PrintOrderCallback(OneKeyPrintActivity.this);
            AlertUtils.submitPrintOrder(true, OneKeyPrintActivity.this,
                cid, urls, callback);
        } else {
            printButton.setEnabled(true);
        }
    }

    public ArrayList<String> toUrlList(List<OrderDetailModel.Data.pic> pics) {
        ArrayList<String> urlList = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            urlList.add(pics.get(i).url);
        }
        return urlList;
    }

    /**
     * Adds one PrintImageModel and one ImageItem per path, at the same index in both lists. An
     * absent or empty extra leaves both lists empty, and updateEmptyView then shows the
     * placeholder.
     */
    public void loadPrintImages() {
        imagePaths = getIntent().getStringArrayListExtra("mList");
        if (imagePaths != null && imagePaths.size()>0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                PrintImageModel imageModel = new PrintImageModel();
                ImageItem model = new ImageItem();
                imageModel.path = imagePaths.get(i);
                model.imagePath = imagePaths.get(i);
                printImages.add(imageModel);
                imageItems.add(model);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only the models flagged isUrl, in order. For example, three models of which the first
     * and third have isUrl set give those two urls; models that hold only a local path are
     * skipped.
     */
    public ArrayList<String> collectUrls(List<PrintImageModel> models) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).isUrl) {
                urls.add(models.get(i).url);
            }
        }
        return urls;
    }

    /**
     * Shows the rl_null placeholder only when the current mode's list is empty; runs after loading
     * and after each delete.
     */
    public void updateEmptyView() {
        int size = type == 1?printImages.size():pics.size();
        if (size > 0) {
            findViewById(R.id.rl_null).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_null).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands a copy of printImages to a new PrintLogic, so deleting from the grid afterwards does
     * not shrink the list being uploaded, although the model objects are shared. The cancel
     * listener is bound to this PrintLogic instance and replaces any listener from an earlier tap.
     */
    public void startPrinting() {
        PrintLogic logic = new PrintLogic(this);
        List<PrintImageModel> images = new ArrayList<PrintImageModel>();
        for (int i = 0; i < printImages.size(); i++) {
            images.add(printImages.get(i));
        }
        logic.upload(images, cid, upImageDialog);
        upImageDialog.setCancelable(true);
        upImageDialog.setOnCancelListener(new UploadCancelListener(this, logic));
        logic.setOnFinishListener(new UploadFinishListener(this));
    }

    /**
     * Listens for the custom "success" and "fail" actions and for connectivity changes; onDestroy
     * unregisters it.
     */
    public void registerNetworkReceiver() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("success");
        intentFilter.addAction("fail");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both "success" and "fail" simply close this screen.
            if (action.equals("fail")) {
                OneKeyPrintActivity.this.finish();
            } else if (action.equals("success")) {
                OneKeyPrintActivity.this.finish();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // A null or unavailable active network counts as offline. In that case the upload
                // dialog is cancelled, which also fires UploadCancelListener if an upload set one,
                // and mNetworkAvailable then blocks print taps until a connection returns.
                if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                    mNetworkAvailable = true;
                    printButton.setEnabled(true);
                } else {
                    //如果关闭了网络
                    upImageDialog.cancel();
                    DialogUtil.showTip(OneKeyPrintActivity.this, "网络连接失败，请重新提交");
                    printButton.setEnabled(true);
                    mNetworkAvailable = false;
                }
            }
        }
    }

    @Subscribe
    public void getPriceResult(PriceJS priceJS) {
        // The message may carry HTML and is rendered with Html.fromHtml; an empty hint hides the
        // hint view rather than leaving a blank line.
        priceText.setText(!TextUtils.isEmpty(priceJS.message) ? Html.fromHtml(priceJS.message) : "");
        priceHintText.setVisibility(!TextUtils.isEmpty(priceJS.priceHint) ? View.VISIBLE : View.GONE);
        priceHintText.setText(!TextUtils.isEmpty(priceJS.priceHint) ? priceJS.priceHint : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_iv_back:
                finish();
                break;
            case R.id.tv_print:
                // Clears any earlier pause, so that only a pause after this tap can defer the jump
                // to the next screen.
                paused = false;
                if (!mNetworkAvailable) {
                    DialogUtil.showTip(this, "网络连接失败，请检查网络后重试！");
                    break;
                }
                // A disabled button means a request is already running. The callbacks, the
                // receiver or submitPrint turn it back on.
                if (printButton.isEnabled()) {
                    printButton.setEnabled(false);
                    if (type == 1) {
                        if (imageItems.size() > 0) {
                            checkAndPrint();
                        } else {
                            Toast.makeText(this, "暂无图片打印，请重新生成！",Toast.LENGTH_SHORT).show();
                        }
                    } else if (type == 2) {
                        if (pics.size() > 0) {
                            submitPrint(toUrlList(pics));
                        } else {
                            Toast.makeText(this, "暂无图片打印，请重新生成！",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.tv_link_kefu:
                AliImEvent.getInstance(this).register(this);
                AliImEvent.getInstance(this).openService(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews creates the adapter before loadPrintImages or the mode-2
        // notify uses it, type is read before the branch on it, and printHelper is attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_print);
        ScreenUtil.initScale(this, false, 720, 1280);
        ScreenUtil.scaleView(findViewById(R.id.rl_bottom));
        ScreenUtil.scaleView(findViewById(R.id.rl_null));

        // Registered early so that price and PageFinish events reach the subscriber methods below.
        EventBus.getDefault().register(this);

        findViewById(R.id.base_iv_back).setOnClickListener(this);
        findViewById(R.id.tv_link_kefu).setOnClickListener(this);

        type = getIntent().getIntExtra("type", 1);
        registerNetworkReceiver();

        initViews();
        if (type == 1) {
            loadPrintImages();
        } else if (type == 2) {
            orderDetail = (OrderDetailModel) getIntent().getSerializableExtra("order");
            // pics is the order's own list, so deleting in the grid also removes entries from
            // orderDetail.data.pics.
            pics = orderDetail.data.pics;
            cid = orderDetail.data.cid;
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();

        printHelper = new PrintHelper();
        printHelper.attach(this, findViewById(R.id.rlContentRoot), true);
    }

    @Override
    protected void onDestroy() {
        // EventBus is unregistered and printHelper released and nulled before the receiver is
        // unregistered.
        EventBus.getDefault().unregister(this);

        if (this.printHelper != null) {
            this.printHelper.release();
            this.printHelper = null;
        }

        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Subscribe
    public void onPricePageFinish(PageFinish event) {
        if (event != null) {
            if (type == 1) {
                updatePrintCount(printImages.size());
            } else {
                updatePrintCount(pics.size());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 上传完成后回到页面时再跳转
        if (pendingJump && paused) {
            // Needs both flags: pendingJump set by an upload that finished while paused, and
            // paused still set. Both are cleared so the jump happens only once.
            ReceiveInfoActivity.start(this, collectUrls(printImages), cid, true);
            if (upImageDialog != null && upImageDialog.isShowing()) {
                upImageDialog.dismiss();
            }
            pendingJump = false;
            paused = false;
        }
    }

    /**
     * Binds each cell according to the mode: local paths in mode 1, pic urls in mode 2.
     */
    class PrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private PrintAdapter() {}

        @Override
        public int getItemCount() {
            return type == 1 ? printImages.size() : pics.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = getLayoutInflater().inflate(R.layout.item_onekey_print, parent, false);
            final ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            if (type == 1) {
                String path = printImages.get(position).path;
                imageLoader.displayImage(path, viewHolder.imageView);
            } else if (type == 2) {
                String url = pics.get(position).url;
                universalImageLoader.displayImage(url, viewHolder.imageView, displayOptions);
            }
            // The listeners capture the position at bind time; after a delete,
            // notifyDataSetChanged rebinds the cells, so the captured positions line up again.
            viewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, position));
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView, deleteView;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
                deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    /** The new order's id: the photos are uploaded into it. */
    static class OrderIdCallback implements HttpUtil.OnCallback<String> {
        private final OneKeyPrintActivity activity;

        OrderIdCallback(OneKeyPrintActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            // Dismisses the loading dialog that checkAndPrint showed, whatever the result.
            activity.loadingDialog6.dismiss();
        }

        @Override
        public void onSuccess(String cid) {
            // The id must be stored before startPrinting, which passes activity.cid to the upload.
            activity.cid = cid;
            activity.startPrinting();
        }

        @Override
        public void onFail(Exception ex) {
            // Only the button is turned back on; cid stays null, so the next tap requests an id
            // again.
            activity.printButton.setEnabled(true);
            DialogUtil.showTip(activity, "网络连接失败，请稍后再试！");
        }
    }

    /** A reprint's order was submitted with its photos: on to the order confirm screen. */
    static class PrintOrderCallback implements HttpUtil.OnCallback<String> {
        private final OneKeyPrintActivity activity;

        PrintOrderCallback(OneKeyPrintActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish() {
            activity.loadingDialog6.dismiss();
            // Turns the button back on after the request ends, whether it succeeded or failed.
            activity.printButton.setEnabled(true);
        }

        @Override
        public void onSuccess(String json) {
            // The response body is not read. The next screen gets the current pics urls, after any
            // deletes, and the order's cid.
            ReceiveInfoActivity.start(activity, activity.toUrlList(activity.pics), activity.cid, true);
        }

        @Override
        public void onFail(Exception ex) {
            DialogUtil.showTip(activity, "网络连接失败，请稍后再试！");
        }
    }

    /** Cancelling the upload dialog stops the upload. */
    static class UploadCancelListener implements android.content.DialogInterface.OnCancelListener {
        private final OneKeyPrintActivity activity;
        private final PrintLogic logic;

        UploadCancelListener(OneKeyPrintActivity activity, PrintLogic logic) {
            this.activity = activity;
            this.logic = logic;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            // Sets the cancel flag on the PrintLogic instance this listener was built with, then
            // frees the button for another try.
            logic.setCancel(true);
            activity.printButton.setEnabled(true);
        }
    }

    /** All photos are in the order: on to the order confirm screen (at once, or on return). */
    static class UploadFinishListener implements PrintLogic.OnFinishListener {
        private final OneKeyPrintActivity activity;

        UploadFinishListener(OneKeyPrintActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFinish(ArrayList<String> urls) {
            // Moves to the UI thread before touching views, whatever thread PrintLogic reports on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.printButton.setEnabled(true);
                    // If the activity is paused, it only records the pending jump and leaves the
                    // dialog up; onResume later dismisses it and opens the next screen.
                    if (activity.paused) {
                        activity.pendingJump = true;
                        return;
                    }
                    if (activity.upImageDialog.isShowing()) {
                        activity.upImageDialog.dismiss();
                    }
                    // The url list is built from printImages via collectUrls.
                    ReceiveInfoActivity.start(activity, activity.collectUrls(activity.printImages), activity.cid, true);
                }
            });
        }

        @Override
        public void onCancel() {
            // An upload cancelled inside PrintLogic only needs the button turned back on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.printButton.setEnabled(true);
                }
            });
        }
    }

    /** Takes a photo out of the order. */
    static class DeleteClickListener implements View.OnClickListener {
        private final PrintAdapter adapter;
        private final int position;

        DeleteClickListener(PrintAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The view's context is the activity, because the adapter inflates cells with the
            // activity's layout inflater.
            OneKeyPrintActivity activity = (OneKeyPrintActivity) v.getContext();
            if (activity.type == 1) {
                // The bounds check guards against a stale position, for example a second tap on
                // the last cell before the rebind; the count is pushed either way.
                if (position < activity.printImages.size()) {
                    activity.printImages.remove(position);
                    activity.imageItems.remove(position);
                }
                activity.updatePrintCount(activity.printImages.size());
            } else if (position < activity.pics.size()) {
                activity.pics.remove(position);
                activity.updatePrintCount(activity.pics.size());
            }
            // A full refresh rebinds every cell, so the positions captured by the listeners match
            // the shortened list.
            adapter.notifyDataSetChanged();
            activity.updateEmptyView();
        }
    }

    /** Previews the photos from this one on. */
    static class ItemClickListener implements View.OnClickListener {
        private final PrintAdapter adapter;
        private final int position;

        ItemClickListener(PrintAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            OneKeyPrintActivity activity = (OneKeyPrintActivity) v.getContext();
            // Mode 1 passes the live imageItems list; mode 2 builds a new list from pics on each
            // tap.
            ArrayList<ImageItem> items = activity.type == 1 ? activity.imageItems : activity.toImageItems(activity.pics);
            ShowImageActivity.start(activity, items, position);
        }
    }
}
