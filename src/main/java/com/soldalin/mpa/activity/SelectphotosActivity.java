/*
 * Lets the user pick photos from the device's image folders and builds a selection of local files
 * and remote URLs, which it either returns to the caller or uploads as a print order. onCreate
 * reads the mode, template and order from the intent and shows the last cached photo list. It also
 * starts a worker thread that queries the media store for folders; the result is posted back
 * through the shared main-thread handler, which starts a second scan whose photos replace the grid
 * and are cached in shared preferences. The grid, the album list and the horizontal selection
 * strip are three RecyclerViews over lists held by the activity. Submitting may first create an
 * order on the server, then hands local paths to an ImageUploader and opens ReceiveInfoActivity;
 * the print button's enabled state and isOnekeyPrint stop a second submit from starting while one
 * is running.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldalin.mpa.R;
import com.soldalin.mpa.logic.ImageUploader;
import com.soldalin.mpa.model.ImageFloderModel;
import com.soldalin.mpa.model.ImageItem;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.BitmapCache2;
import com.soldalin.mpa.util.ConfigManager;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.JsonUtils;
import com.soldalin.mpa.util.PhotoLoader;
import com.soldalin.mpa.util.WindowUtil;
import com.soldalin.mpa.utils.FileUtils;
import com.soldalin.mpa.views.Mydialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 选择图片
 */
public class SelectphotosActivity extends Activity implements View.OnClickListener
{
    /**
     * Mode read from the intent's "type" extra in onCreate, compared against the MODE_ constants
     * below. It picks whether the bottom bar shows a count (MODE_SELECT, MODE_RETURN) or a price,
     * and whether submitting returns paths, uses an existing order or creates one.
     */
    int selectType = 0;
    /**
     * The -1 here is always replaced in onCreate by the "mobanId" extra, which defaults to 0,
     * before ImageUploader receives it.
     */
    private int templateId = -1; // 模板编号
    /**
     * Null until an order is created by checkOrderAndSubmit or copied from order.data.cid in
     * MODE_ORDER; submitOrder passes it to the uploader and to ReceiveInfoActivity.
     */
    public String orderId = null; // 订单编号
    /**
     * Replaced in onCreate by the "order" extra, so it is null when the caller sends none;
     * MODE_ORDER paths read order.data without a null check.
     */
    OrderDetailModel order = new OrderDetailModel();
    boolean useRemoteUpload = false;
    private ArrayList<String> tempPaths = new ArrayList<String>();
    /**
     * Title shown on the grid when the user leaves the album list; loadAlbums rewrites it with a
     * folder count once the media query ends.
     */
    String allPhotosName = "全部照片";
    /**
     * Set when an upload has been handed to the uploader and cleared on error or when nothing
     * needs uploading, so a repeated submitOrder call does not start a second upload.
     */
    boolean isOnekeyPrint = false;
    private TextView titleView, secondTitleView;
    private TextView priceView, numView;
    TextView printButton;
    private TextView selectedCountView, createButton;

    /**
     * Backing list of PhotoAdapter; it is filled from the preference cache first and later
     * replaced wholesale by setPhotos.
     */
    List<ImageItem> photos = new ArrayList<ImageItem>();
    /**
     * Filled by the startScan worker thread and only handed to the adapter from the main thread
     * after the scan ends.
     */
    List<ImageItem> pendingPhotos = new ArrayList<ImageItem>();

    RelativeLayout bottomLayout;
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    /**
     * The current selection in display order. Items with isUrl true are remote images already on
     * the server; the rest are local file paths that still need uploading.
     */
    ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private RecyclerView photoRecyclerView;
    PhotoAdapter photoAdapter;
    private RecyclerView albumRecyclerView;
    AlbumAdapter albumAdapter;
    RecyclerView selectedRecyclerView;
    SelectedImageAdapter selectedAdapter;
    /**
     * Album folders found by loadAlbums; they are added on the main thread so AlbumAdapter never
     * sees a half-filled list.
     */
    List<ImageFloderModel> albumFolders = new ArrayList<ImageFloderModel>();
    /**
     * Looked up by absolute image path when building ImageItems; a path with no entry gives the
     * item a null id.
     */
    HashMap<String, String> pathToIdMap = new HashMap<String, String>();
    ConfigManager mLm;
    private HashMap<String, String> pathCache = new HashMap<String, String>();
    private BitmapCache2 bitmapCache;
    /**
     * True while the photo grid, not the album list, is on screen; both adapters launch the camera
     * from position 0 only in that state.
     */
    private boolean photoGridVisible = true;
    /** Where the camera writes the photo it takes (request code 10). */
    String cameraFilePath;
    /**
     * Created during activity construction, so it is bound to the main thread's looper; worker
     * threads post UI updates through it.
     */
    Handler handler = new Handler();


    /**
     * Lists one folder's images for the album click, on the calling thread. Only names ending in
     * jpg, jpeg, bmp, gif or png and larger than 30 KB (30,720 bytes) pass, so a 25 KB png is left
     * out here though startScan's 10 KB limit would keep it.
     */
    private List<ImageItem> scanFolder(String specificPath)
    {
        File rootFile = new File(specificPath);
        List<String> fileNames = new ArrayList<String>();
        List<String> dirNames = new ArrayList<String>();

        FilenameFilter imgFilter = new FilenameFilter()
        {
            public boolean accept(File dir, String filename)
            {
                File file = new File(dir.getAbsolutePath() + "/" + filename);
                boolean isJpg = filename.toLowerCase().endsWith("jpg") || filename.toLowerCase().endsWith("jpeg")
                        || filename.toLowerCase().endsWith("bmp") || filename.toLowerCase().endsWith("gif")
                        || filename.toLowerCase().endsWith("png");
                // The size check needs the full path, which is why the filter rebuilds a File from
                // dir and filename.
                if (isJpg && file.length() > 1024 * 30)
                {
                    return true;
                }
                else
                    return false;
            }
        };
        // File.list gives no guaranteed order, so the reverse below only flips the order in which
        // the filesystem returned the names.
        String[] pics = rootFile.list(imgFilter);
        List<String> picsList = Arrays.asList(pics);
        Collections.reverse(picsList);

        fileNames.addAll(picsList);
        List<ImageItem> pathList = new ArrayList<ImageItem>();
        pathList.clear();

        // fileNames holds the same names as picsList in the same order, so index i refers to one
        // file in both.
        for (int i = 0; i < picsList.size(); i++)
        {
            ImageItem item = new ImageItem();
            // The id lookup key is the folder path plus "/" plus the name, the same form that is
            // stored as the item's path.
            String imageId = pathToIdMap.get(specificPath + "/" + fileNames.get(i));
            item.setImagePath(specificPath + "/" + fileNames.get(i));

            item.setSelected(false);
            item.setImageId(imageId);
            pathList.add(item);


        }

        return pathList;
    }


    /**
     * Compared with the result code, not the request code, in onActivityResult.
     */
    public static int REQUEST_CODE_PICK = 11;
    /**
     * The four modes are plain int values 0 to 3 matched against selectType.
     */
    public static int MODE_NONE = 0;//正常状态
    public static int MODE_SELECT = 1;
    public static int MODE_ORDER = 2;
    public static int MODE_RETURN = 3;

    /**
     * Must run after selectType is read, because the last block picks the bottom bar layout from
     * it; it also creates the three adapters the other methods notify.
     */
    public void initViews()
    {

        findViewById(R.id.iv_back).setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();

        // Options used only for URL images in the selection strip, caching them in memory and on
        // disk.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        bitmapCache = new BitmapCache2();

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        priceView = (TextView) findViewById(R.id.tv_price);
        numView = (TextView) findViewById(R.id.tv_num);
        printButton = (TextView) findViewById(R.id.tv_print);
        printButton.setOnClickListener(this);
        titleView = ((TextView) findViewById(R.id.tv_title));
        titleView.setOnClickListener(this);
        secondTitleView = ((TextView) findViewById(R.id.tv_title2));
        secondTitleView.setOnClickListener(this);


        photoRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Four photos per row.
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photoAdapter = new PhotoAdapter();
        photoRecyclerView.setAdapter(photoAdapter);

        albumRecyclerView = (RecyclerView) findViewById(R.id.recyclerview1);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumAdapter();
        albumRecyclerView.setAdapter(albumAdapter);

        selectedRecyclerView = (RecyclerView) findViewById(R.id.irecyclerview_horizontal);
        // The selection strip scrolls sideways.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(manager);
        selectedAdapter = new SelectedImageAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);

        RelativeLayout priceLayout = ((RelativeLayout) findViewById(R.id.rl_price));
        RelativeLayout imageNumLayout = ((RelativeLayout) findViewById(R.id.rl_image_num));
        selectedCountView = ((TextView) findViewById(R.id.tv_num1));
        createButton = (TextView) findViewById(R.id.tv_create);
        createButton.setOnClickListener(this);
        // Select and return modes show a count instead of the price; return mode also relabels the
        // create button, since it hands paths back instead of ordering.
        if (selectType == MODE_SELECT || selectType == MODE_RETURN)
        {
            priceLayout.setVisibility(View.GONE);
            imageNumLayout.setVisibility(View.VISIBLE);
            if (selectType == MODE_RETURN)
                createButton.setText("确认添加");
        }
        else
        {
            priceLayout.setVisibility(View.VISIBLE);
            imageNumLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Not assigned or read anywhere in this class's code shown here.
     */
    String albumTitle;
    /**
     * Progress dialog for uploads; submitOrder ties its cancel to the uploader, and the back key
     * and both submit buttons check isShowing on it.
     */
    Mydialog dialog;
    ImageUploader uploader;
    /**
     * Shown while checkOrderAndSubmit creates an order; submitOrder dismisses it on the paths that
     * need no upload.
     */
    Mydialog loadingDialog;


    /**
     * Sends the given paths to the order service with blank values for the other fields. On
     * success it returns result code 2 with the known order id, or the server's id when none was
     * set, and every selected path in "mList", then closes; on failure it shows the server
     * message.
     */
    public void uploadImages(ArrayList<String> paths)
    {
        AlertUtils.updateOrder(SelectphotosActivity.this, new AlertUtils.HttpCallBack()
        {
            @Override
            public void result(ResponseInfo result)
            {
                if (result.errorCode == ResponseInfo.STATE_SUCCESS)
                {
                    Intent intent = new Intent();
                    if (orderId == null)
                        intent.putExtra("orderId", result.orderId);
                    else
                        intent.putExtra("orderId", orderId);
                    intent.putExtra("mList", extractPaths(selectedImages));
                    setResult(2, intent);
                    finish();
                }
                else
                {
                    Toast.makeText(SelectphotosActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, orderId, " ", " ", " ", " ", " ", " ", paths, null);
    }


    /**
     * 添加图片
     *
     * @param remotes
     * @param localPaths
     */
    public void addImages(ArrayList<String> remotes, List<String> localPaths)
    {
        // The old selection is discarded, so the result lists remotes first, then local files,
        // each path trimmed.
        selectedImages.clear();
        for (int i = 0; i < remotes.size(); i++)
        {
            String path = remotes.get(i);
            ImageItem item = new ImageItem();
            item.imagePath = path.trim();
            item.isUrl = true;
            selectedImages.add(item);

        }
        for (int i = 0; i < localPaths.size(); i++)
        {
            String path = localPaths.get(i);
            ImageItem item = new ImageItem();
            item.imagePath = path.trim();
            item.isUrl = false;
            selectedImages.add(item);
        }
        // Counts are refreshed before the strip is redrawn so the price or count matches the new
        // list.
        updateCounts();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * @param isAlbumList 是否显示专辑列表
     */
    public void switchListMode(boolean isAlbumList, String second)
    {

        // The album list and photo grid share the header: the album view shows tv_title2 with the
        // given text, the grid shows tv_title; tapping either swaps back through onClick.
        if (isAlbumList)
        {
            photoGridVisible = false;
            albumRecyclerView.setVisibility(View.VISIBLE);
            photoRecyclerView.setVisibility(View.GONE);
            secondTitleView.setText(second);
            titleView.setVisibility(View.GONE);
            secondTitleView.setVisibility(View.VISIBLE);
        }
        else
        {
            photoGridVisible = true;
            albumRecyclerView.setVisibility(View.GONE);
            photoRecyclerView.setVisibility(View.VISIBLE);
            titleView.setText(second);
            titleView.setVisibility(View.VISIBLE);
            secondTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns each item's path in selection order, URL and local alike.
     */
    public ArrayList<String> extractPaths(ArrayList<ImageItem> list)
    {
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++)
        {
            paths.add(list.get(i).imagePath);
        }
        return paths;
    }

    /**
     * Must run after loadAlbums has filled albumFolders, since it scans exactly those folders;
     * loadAlbums calls it on the main thread for that reason.
     */
    public void startScan()
    {
        // Fetched on the main thread and written from the worker; loadCachedImages reads the same
        // "imageList" entry on the next launch.
        final SharedPreferences prefs = getSharedPreferences("imageList", Context.MODE_PRIVATE);
        mLm = ConfigManager.getInstance();
        mLm.init(this);

        // Folder listing and sorting happen off the main thread; only the final adapter update is
        // posted back.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                FilenameFilter imgFilter = new FilenameFilter()
                {
                    public boolean accept(File dir, String filename)
                    {
                        File file = new File(dir.getAbsolutePath() + "/" + filename);
                        boolean isTrue = filename.toLowerCase().endsWith("jpg") || filename.toLowerCase().endsWith("jpeg")
                                || filename.toLowerCase().endsWith("bmp") || filename.toLowerCase().endsWith("gif")
                                || filename.toLowerCase().endsWith("png");

                        // This filter keeps files over 10 KB (10,240 bytes), a lower limit than
                        // scanFolder's 30 KB.
                        if (isTrue && file.length() > 1024 * 10)
                        {
                            return true;
                        }
                        else
                            return false;
                    }
                };

                // 按最后修改时间排序
                Comparator<File> comparator = new Comparator<File>()
                {
                    // Orders files by last-modified time ascending; comparing the sign of the
                    // difference avoids narrowing a long to an int.
                    public int compare(File file1, File file2)
                    {
                        long diff = file1.lastModified() - file2.lastModified();
                        if (diff > 0)
                            return 1;
                        else if (diff == 0)
                            return 0;
                        else
                            return -1;
                    }
                };

                JSONArray jarray = new JSONArray();

                // Folders are walked in albumFolders order, and an unreadable folder (listFiles
                // returning null) is skipped.
                for (int i = 0; i < albumFolders.size(); i++)
                {
                    ImageFloderModel imageFloder = albumFolders.get(i);
                    File rootFile = new File(imageFloder.getDir());
                    File[] directories = rootFile.listFiles(imgFilter);
                    if (directories == null)
                        continue;

                    List<File> files = Arrays.asList(directories);
                    // Arrays.asList is backed by the array, so sorting it in place is allowed.
                    Collections.sort(files, comparator);

                    for (File file : files)
                    {
                        ImageItem image = new ImageItem();
                        String imagePath = file.getAbsolutePath();
                        image.setImagePath(imagePath);
                        image.setSelected(false);
                        image.setImageId(pathToIdMap.get(imagePath));
                        // Inserting each file at index 0 reverses the ascending sort, so a
                        // folder's newest photo ends up first. Folders scanned later land in front
                        // of earlier ones: with folders A then B, all of B's photos come before
                        // A's.
                        pendingPhotos.add(0, image);
                    }
                }

                // The cache is only rewritten when something was found, so an empty scan keeps the
                // previous list.
                SharedPreferences.Editor editor = prefs.edit();
                if (pendingPhotos.size() > 0)
                {
                    try
                    {
                        // Each entry keeps just path and id; loadCachedImages parses these back
                        // into ImageItems.
                        for (ImageItem item : pendingPhotos)
                        {
                            JSONObject json = new JSONObject();
                            json.put("imagePath", item.imagePath);
                            json.put("imageId", item.imageId);
                            jarray.put(json);
                        }
                    }
                    catch (JSONException ignored)
                    {
                    }

                    // A JSONException stops filling the array but whatever entries were added are
                    // still saved.
                    String value = jarray.toString();
                    editor.putString("imageList", value);
                    editor.commit();
                }

                // The grid swap and the bottom bar are posted to the main thread 500 ms later;
                // setPhotos copies pendingPhotos into photos, replacing the cached list.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        bottomLayout.setVisibility(View.VISIBLE);
                        photoAdapter.setPhotos(pendingPhotos);
                    }
                }, 500);
            }
        }).

                start();
    }


    /**
     * Shows the photo list saved by the last scan so the grid is not empty while the new scan
     * runs. Nothing happens when the entry is missing, empty or yields no items.
     */
    public void loadCachedImages()
    {

        String value = getSharedPreferences("imageList", Context.MODE_PRIVATE).getString("imageList", "");
        List<ImageItem> fooList = JsonUtils.parseList(value, ImageItem.class);
        if (fooList != null && fooList.size() > 0)
        {
            photos.addAll(fooList);
            photoAdapter.notifyDataSetChanged();
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Step order matters: loadAlbums posts its result through the handler, which cannot run
        // until onCreate returns, so initViews has created the adapters by then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);
        loadAlbums();

        selectType = getIntent().getIntExtra("type", 0);

        // A missing "mobanId" extra gives 0, not the field's -1.
        templateId = getIntent().getIntExtra("mobanId", 0);
        order = (OrderDetailModel) getIntent().getSerializableExtra("order");

        initViews();


        // The cached list is shown first; an order passed in then fills the selection strip with
        // its existing picture URLs.
        loadCachedImages();
        if (order != null)
            loadOrderPics();
        dialog = DialogUtil.createLoadingDialog(this);
        loadingDialog = DialogUtil.createLoadingDialog(this);
        // The receiver registered here is the one onDestroy unregisters.
        registerResultReceiver();
    }

    /**
     * Replaces the whole selection with remote images, trimming each path.
     */
    public void setUrlImages(ArrayList<String> paths)
    {
        selectedImages.clear();
        for (int i = 0; i < paths.size(); i++)
        {
            String path = paths.get(i);
            ImageItem item = new ImageItem();
            item.imagePath = path.trim();
            item.isUrl = true;
            selectedImages.add(item);

        }
        updateCounts();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the selection's URL paths in order, followed by the given extra paths when the
     * argument is not null.
     */
    public ArrayList<String> collectUrlPaths(ArrayList<String> more)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < selectedImages.size(); i++)
        {
            if (selectedImages.get(i).isUrl)
            {
                list.add(selectedImages.get(i).imagePath);
            }
        }
        if (more != null)
            list.addAll(more);
        return list;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to REQUEST_CODE_PICK (11) replaces the selection with the list in
        // the "mList" extra, whatever the request code was; counts are refreshed after the redraw.
        if (resultCode == REQUEST_CODE_PICK)
        {
            selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("mList");
            selectedAdapter.notifyDataSetChanged();
            updateCounts();
        }
        // The camera's photo, written to cameraFilePath, joins the selection as a local file.
        else if (requestCode == 10 && resultCode == RESULT_OK)
        {
            ImageItem item = new ImageItem();
            item.imagePath = cameraFilePath;
            item.isUrl = false;
            selectedImages.add(item);
            selectedAdapter.notifyDataSetChanged();
            updateCounts();
        }
    }

    /** A new file in the app's photo folder for the camera to write (request code 10), given through the FileProvider. */
    private Uri newCameraFile()
    {
        // The path is saved in the field before the URI is returned, because onActivityResult
        // reads cameraFilePath once the camera finishes.
        cameraFilePath = FileUtils.createCameraFilePath();
        // The authority is the package name plus ".fileprovider", which must match the
        // FileProvider authority the app declares or getUriForFile fails.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(cameraFilePath));
    }

    /**
     * In select and return modes only the count is shown; otherwise the price and count are both
     * updated.
     */
    public void updateCounts()
    {
        if (selectType == MODE_SELECT || selectType == MODE_RETURN)
        {
            selectedCountView.setText(selectedImages.size() + "");
        }
        else
        {
            // Up to 20 photos cost 9.9. Above that, each further block of 20 adds 8.9, using
            // integer division of (count - 1) by 20: 21 to 40 photos give 1 block, 18.8; 41 photos
            // give 2 blocks, 27.7.
            if (selectedImages.size() <= 20)
            {
                priceView.setText("9.9");
            }
            else
            {
                float price = (float) (((selectedImages.size() - 1) / 20 * 8.9 + 9.9));
                priceView.setText(price + "");
            }

            numView.setText(selectedImages.size() + "");
        }
    }


    /**
     * Turns each path into an order picture tagged with type "moliApp". pic is an inner class of
     * Data, itself inner to OrderDetailModel, so a new enclosing model and Data are made for each
     * entry just to construct it.
     */
    public List<OrderDetailModel.Data.pic> buildPicList(ArrayList<String> paths)
    {
        List<OrderDetailModel.Data.pic> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++)
        {
            OrderDetailModel model = new OrderDetailModel();
            OrderDetailModel.Data data = model.new Data();
            OrderDetailModel.Data.pic pic = data.new pic();
            pic.url = paths.get(i);
            pic.type = "moliApp";
            list.add(pic);
        }
        return list;
    }


    /**
     * Asks the user to confirm a print of fewer than 10 images, showing the selected count. The
     * local dialog hides the field of the same name, so both buttons dismiss this confirm dialog
     * and not the upload dialog.
     */
    public void showConfirmDialog()
    {
        View detailDialog = LayoutInflater.from(this).inflate(R.layout.dlg_confirm, null);
        final Dialog dialog = DialogUtil.createDialog(this, detailDialog, Gravity.CENTER);
        dialog.show();
        Button okBtn = (Button) detailDialog.findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) detailDialog.findViewById(R.id.btn_cancel);
        TextView countText = (TextView) detailDialog.findViewById(R.id.tv_count);
        countText.setText(selectedImages.size() + "");
        okBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Disabling the print button first blocks the direct submit path in onClick until
                // the flow re-enables it.
                printButton.setEnabled(false);
                if (selectType == MODE_ORDER)
                {
                    // In order mode the existing order's id is reused, so no new order is created.
                    orderId = order.data.cid;
                    submitOrder();
                }
                else
                    checkOrderAndSubmit();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
    }

    /**
     * Uploads the selection's local files, or skips uploading when everything is already a URL,
     * then opens ReceiveInfoActivity. A new uploader is built on each call, and the upload
     * dialog's cancel is tied to it.
     */
    public void submitOrder()
    {
        uploader = new ImageUploader(this, selectType, templateId);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface arg0)
            {
                uploader.cancel();
            }
        });
        if (selectType == MODE_ORDER)
        {
            // Order mode with nothing local: the order's picture list is replaced by the
            // selection's URLs and the order goes on directly, with the dialogs closed and the
            // button re-enabled for a later return.
            if (getLocalPaths().size() <= 0)
            {
                List<OrderDetailModel.Data.pic> list = buildPicList(collectUrlPaths(null));
                loadingDialog.dismiss();
                dialog.dismiss();
                order.data.pics = list;
                printButton.setEnabled(true);
                isOnekeyPrint = false;
                ReceiveInfoActivity.startWithOrder(SelectphotosActivity.this, collectUrlPaths(null), order.data.cid, order, false);
            }
            else
            {
                if (getLocalPaths().size() > 0)
                    dialog.setMessage("正在上传图片:(" + (selectedImages.size() - getLocalPaths().size()) + "/" + selectedImages.size() + ")");
                uploader.setProgress(selectedImages.size(), selectedImages.size() - getLocalPaths().size());
                if (!isOnekeyPrint)
                {
                    printButton.setEnabled(true);
                    isOnekeyPrint = true;
                    // Order mode always passes the URL images to the uploader along with the local
                    // files.
                    uploader.setUrlPaths((List) getUrlPaths());
                    uploader.upload(getLocalPaths(), dialog, orderId);
                    new Handler().postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {

                        }
                    }, 1000);

                }
            }
        }
        else
        {
            // Outside order mode with nothing local, ReceiveInfoActivity receives the URL paths
            // and the current orderId directly.
            if (getLocalPaths().size() <= 0)
            {
                loadingDialog.dismiss();
                dialog.dismiss();
                isOnekeyPrint = false;
                printButton.setEnabled(true);
                ReceiveInfoActivity.start(SelectphotosActivity.this, collectUrlPaths(null), orderId, false);
            }
            else
            {
                if (getLocalPaths().size() > 0)
                    dialog.setMessage("正在上传图片:(" + (selectedImages.size() - getLocalPaths().size()) + "/" + selectedImages.size() + ")");
                uploader.setProgress(selectedImages.size(), selectedImages.size() - getLocalPaths().size());
                if (!isOnekeyPrint)
                {
                    printButton.setEnabled(true);
                    isOnekeyPrint = true;
                    // Outside order mode the URL images join the upload only when useRemoteUpload
                    // is set.
                    if (useRemoteUpload)
                        uploader.addUrlPaths(getUrlPaths(), true);
                    uploader.upload(getLocalPaths(), dialog, orderId);
                    new Handler().postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {

                        }
                    }, 1000);

                }

            }

        }
        // Registered on the uploader created above; error resets the lock so the user can press
        // print again.
        uploader.setUploadListener(new ImageUploader.UploadListener()
        {
            @Override
            public void error()
            {
                printButton.setEnabled(true);
                dialog.dismiss();
                isOnekeyPrint = false;
            }

            @Override
            public void complete(OrderDetailModel ord)
            {
                // The cancel hook is removed because the upload has finished and the same dialog
                // object is reused by later submits.
                dialog.setOnCancelListener(null);
                dialog.dismiss();

                // The next screen is given the order returned by the uploader instead of the local
                // order field.
                ReceiveInfoActivity.startWithOrder(SelectphotosActivity.this, null, ord.data.cid, ord, false);

                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back dismisses the upload dialog when it is showing and otherwise finishes; the base
        // handler is not called for back in either case.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            else
            {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }


    /**
     * Creates an order first when none exists, showing loadingDialog meanwhile. On success the new
     * id is stored and submitOrder runs; on failure the print button is re-enabled and the server
     * message is shown.
     */
    public void checkOrderAndSubmit()
    {
        if (orderId == null)
        {
            loadingDialog.show();
            AlertUtils.createOrder(SelectphotosActivity.this, new AlertUtils.HttpCallBack()
            {
                @Override
                public void result(ResponseInfo result)
                {
                    if (result.errorCode == ResponseInfo.STATE_SUCCESS)
                    {
                        orderId = result.orderId;
                        submitOrder();
                    }
                    else
                    {
                        loadingDialog.dismiss();
                        printButton.setEnabled(true);
                        Toast.makeText(SelectphotosActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
        {
            submitOrder();
        }
    }

    /**
     * Replaces the selection with the URLs of the order's existing pictures; order and its data
     * and pics must be non-null.
     */
    public void loadOrderPics()
    {
        selectedImages.clear();
        List<OrderDetailModel.Data.pic> pics = order.data.pics;

        for (int i = 0; i < pics.size(); i++)
        {
            String path = pics.get(i).url;
            ImageItem item = new ImageItem();
            item.imagePath = path.trim();
            item.isUrl = true;
            selectedImages.add(item);

        }
        updateCounts();
        selectedAdapter.notifyDataSetChanged();
    }


    /**
     * Local file paths of the selection in order; submitOrder calls it several times and each call
     * builds a fresh list.
     */
    public ArrayList<String> getLocalPaths()
    {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < selectedImages.size(); i++)
        {
            if (!selectedImages.get(i).isUrl)
                result.add(selectedImages.get(i).imagePath);
        }
        return result;
    }

    /**
     * URL paths of the selection in order, the counterpart of getLocalPaths.
     */
    public ArrayList<String> getUrlPaths()
    {
        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < selectedImages.size(); i++)
        {
            if (selectedImages.get(i).isUrl)
            {
                result.add(selectedImages.get(i).imagePath);
            }
        }
        return result;
    }

    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Listens for broadcasts with the actions "success" and "fail"; either one closes this screen.
     */
    public void registerResultReceiver()
    {

        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("success");
        filter.addAction("fail");
        registerReceiver(myBroadcastReceiver, filter);

    }

    /**
     * Queries the media store off the main thread for jpeg and png images ordered by modification
     * date, ascending by default, and turns each distinct parent folder into an album entry.
     */
    public void loadAlbums()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {

                ContentResolver mContentResolver = SelectphotosActivity.this.getContentResolver();
                String path = null;
                final List<ImageFloderModel> folders = new ArrayList<ImageFloderModel>();
                // add returns false for a folder already seen, so each directory gives one album.
                HashSet<String> seenDirs = new HashSet<String>();
                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED},
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                if (mCursor != null)
                {
                    while (mCursor.moveToNext())
                    {
                        // 获取图片的路径
                        path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();
                        File file = new File(path);
                        // Because rows arrive oldest first, a folder's cover is its oldest image
                        // over 10 KB, and folders are listed in the order of those images.
                        if (parentFile != null && file.length() > 1024 * 10 && seenDirs.add(parentFile.getAbsolutePath()))
                        {
                            ImageFloderModel imageFloderModel = new ImageFloderModel();
                            String dirPath = parentFile.getAbsolutePath();

                            imageFloderModel.setDir(dirPath);
                            imageFloderModel.setFirstImagePath(path);
                            // The count uses an extension-only filter with no size limit and also
                            // counts bmp and gif, so it can exceed the number of photos the scans
                            // show for that folder.
                            int picSize = parentFile.list(new FilenameFilter()
                            {
                                @Override
                                public boolean accept(File dir, String filename)
                                {
                                    boolean isTrue = filename.toLowerCase().endsWith("jpg") || filename.toLowerCase().endsWith("jpeg")
                                            || filename.toLowerCase().endsWith("bmp") || filename.toLowerCase().endsWith("gif")
                                            || filename.toLowerCase().endsWith("png");
                                    if (isTrue)
                                    {
                                        return true;
                                    }
                                    else
                                        return false;
                                }
                            }).length;
                            imageFloderModel.setCount(picSize);
                            imageFloderModel.setName(new File(dirPath).getName());

                            // A folder named exactly "Camera" sets the grid title to its own
                            // count.
                            if (parentFile.getName().equals("Camera"))
                            {
                                allPhotosName = "相机 (" + picSize + ")";
                            }
                            folders.add(imageFloderModel);
                        }
                    }
                    mCursor.close();
                }
                // Unless a Camera folder already set the title, the suffix is appended once after
                // the scan, using the first folder's count. It
                // is 0 when no folder was found, for example "全部照片(0)".
                if (!allPhotosName.startsWith("相机"))
                    allPhotosName += "(" + ((folders.size() > 0 ? folders.get(0).getCount() : 0)) + ")";

                // The album list is collected on this worker thread and handed to the adapter on
                // the main thread, which then starts the scan.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Only now, on the main thread, are the folders published and the photo
                        // scan started, so startScan always sees the full album list.
                        albumFolders.addAll(folders);
                        albumAdapter.notifyDataSetChanged();
                        startScan();
                    }
                });
            }
        }).start();
    }

    /**
     * Both actions have the same effect: the activity finishes.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("fail"))
            {
                finish();
            }
            else if (action.equals("success"))
            {
                finish();
            }

        }
    }


    /**
     * 相册适配器
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
        {
            View view = getLayoutInflater().inflate(R.layout.item_album, parent, false);
            AlbumViewHolder result = new AlbumViewHolder(view);
            return result;
        }


        /**
         * Binds one folder row: count, name and cover. The cover path is stored as the view's tag,
         * which loadCallback checks before drawing.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            albumViewHolder.tvCount.setText("" + albumFolders.get(position).getCount());
            albumViewHolder.tvAlbumName.setText(albumFolders.get(position).getName());
            String coverPath = albumFolders.get(position).getFirstImagePath();
            albumViewHolder.ivCover.setTag(coverPath);
            bitmapCache.displayBmp(albumViewHolder.ivCover, null,
                    coverPath, loadCallback);
            albumViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Scans the clicked folder synchronously on the main thread, replaces the grid
                    // contents, then shows the grid titled with the folder name.
                    photoAdapter.setPhotos(scanFolder(albumFolders.get(position).getDir()));
                    switchListMode(false, albumFolders.get(position).getName());
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return albumFolders.size();
        }

        class AlbumViewHolder extends RecyclerView.ViewHolder
        {
            private ImageView ivCover;
            private TextView tvAlbumName;
            private TextView tvCount;

            public AlbumViewHolder(View itemView)
            {
                super(itemView);
                ivCover = (ImageView) itemView.findViewById(R.id.iv_item);
                tvAlbumName = (TextView) itemView.findViewById(R.id.tv_album);
                tvCount = (TextView) itemView.findViewById(R.id.tv_num);
                // item_album is also the newer album row: a folder row hides the album's counts and buttons.
                itemView.findViewById(R.id.album_details).setVisibility(View.GONE);

            }
        }
    }

    /**
     * 待选图片
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
        {
            View view = getLayoutInflater().inflate(R.layout.item_choose_image, parent, false);
            SelectedImageViewHolder result = new SelectedImageViewHolder(view);
            return result;
        }


        /**
         * URL images are drawn by the universal image loader; local files go through bitmapCache
         * with the item's thumbnail path.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            final SelectedImageViewHolder vh = (SelectedImageViewHolder) holder;
            String path = (selectedImages.get(position)).getImagePath();
            String thumb = selectedImages.get(position).getThumbnailPath();
            if (selectedImages.get(position).isUrl)
            {
                imageLoader.displayImage(path, vh.ivImage, displayOptions);
            }
            else
            {
                vh.ivImage.setTag(path);
                bitmapCache.displayBmp(vh.ivImage, thumb,
                        path, new BitmapCache2.ImageCallback()
                        {

                            // The callback ignores the bitmap it receives and decodes the full
                            // file at path, then re-tags the view with that path.
                            @Override
                            public void onComplete(ImageView iv, Bitmap arg1, String path)
                            {
                                Bitmap b = BitmapFactory.decodeFile(path);
                                iv.setImageBitmap(b);
                                iv.setTag(path);
                            }
                        });
            }
            vh.btnDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The holder's current adapter position is used instead of the bound position,
                    // because earlier deletions shift items; a stale or unbound holder gives a
                    // value outside the list and is ignored.
                    int adapterPosition = vh.getAdapterPosition();
                    if (adapterPosition >= 0 && adapterPosition < selectedImages.size())
                    {
                        selectedImages.remove(adapterPosition);
                        updateCounts();
                        notifyDataSetChanged();
                    }
                }
            });
            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The bound position is captured at bind time, so only the first strip item
                    // opens the camera, and only while the grid is showing; the result comes back
                    // under request code 10.
                    if (position == 0 && photoGridVisible)
                    {
                        Intent intent = new Intent();

                        // Above API 16 the standard image capture action is used. Older versions
                        // use it as well.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        else
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, newCameraFile());
                        startActivityForResult(intent, 10);
                    }
                }
            });
        }

        class SelectedImageViewHolder extends RecyclerView.ViewHolder
        {
            ImageView ivImage;
            ImageView btnDelete;


            public SelectedImageViewHolder(View itemView)
            {
                super(itemView);
                ivImage = (ImageView) itemView.findViewById(R.id.iv_item);
                btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            }
        }

        @Override
        public int getItemCount()
        {
            return selectedImages.size();
        }
    }


    /**
     * 所有照片
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
        {
            View view = getLayoutInflater().inflate(R.layout.item_select_photo, parent, false);
            PhotoViewHolder result = new PhotoViewHolder(view);
            return result;
        }


        /**
         * Loads the photo through PhotoLoader and tags the view with its path.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            final PhotoViewHolder vh = (PhotoViewHolder) holder;
            String path = photos.get(position).getImagePath();
            String id = photos.get(position).imageId;
            PhotoLoader.getInstance().displayImage(path, vh.ivPhoto);
            vh.ivPhoto.setTag(path);
            String thumb = photos.get(position).getThumbnailPath();

            vh.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // As in the selection strip, the first grid cell launches the camera with a
                    // fresh output file when the grid is visible.
                    if (position == 0 && photoGridVisible)
                    {

                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        else
                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, newCameraFile());
                        startActivityForResult(intent, 10);
                    }
                }
            });
        }

        /**
         * The parameter hides the activity's photos field, hence the qualified name; the adapter
         * keeps reading the activity's list, which is cleared and refilled here.
         */
        public void setPhotos(List<ImageItem> photos)
        {
            SelectphotosActivity.this.photos.clear();
            SelectphotosActivity.this.photos.addAll(photos);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount()
        {
            return photos.size();
        }

        class PhotoViewHolder extends RecyclerView.ViewHolder
        {
            ImageView ivPhoto;

            public PhotoViewHolder(View itemView)
            {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.iv_item);

            }
        }
    }


    /**
     * Shared by every album cover row; it draws a result only when the view's tag still names the
     * same path.
     */
    BitmapCache2.ImageCallback loadCallback = new BitmapCache2.ImageCallback()
    {
        @Override
        public void onComplete(ImageView iv, Bitmap drawable, String path)
        {
            // Draws the cached bitmap only while the view's tag still equals this path. A recycled
            // cover view then never shows another album's image. Otherwise, for a matching view,
            // the file is decoded directly, and a light gray background marks a file that cannot
            // be decoded.
            if (iv != null && drawable != null && iv.getTag() != null && iv.getTag().toString().equals(path))
            {
                iv.setImageBitmap(drawable);
            }
            else if (iv != null && iv.getTag() != null && iv.getTag().toString().equals(path))
            {
                Bitmap b = BitmapFactory.decodeFile(path);
                if (b != null)
                {
                    iv.setImageBitmap(b);
                }
                else
                {
                    iv.setBackgroundColor(ContextCompat.getColor(SelectphotosActivity.this, R.color.lightgray));
                }
            }
        }
    };


    /**
     * Handles back, header and bottom-bar taps; the two submit buttons share the print button's
     * enabled state as a lock.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_title:
                // The header title opens the album list, titled "选择相册".
                switchListMode(true, "选择相册");
                break;
            case R.id.tv_title2:
                // 由相册列表切换为照片列表
                switchListMode(false, allPhotosName);
                break;

            case R.id.tv_create:

                // Ignored on a fast double tap, while the upload dialog is showing, or when
                // nothing is selected.
                if (WindowUtil.isFastDoubleClick()) return;
                if (dialog.isShowing())
                    return;
                if (selectedImages.size() <= 0)
                {
                    Toast.makeText(this, "请至少添加一张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (selectType == MODE_RETURN)
                {
                    // Return mode hands every selected path back under "bitmap" with result code 2
                    // and uploads nothing.
                    ArrayList<String> paths = extractPaths(selectedImages);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("bitmap", paths);
                    setResult(2, intent);
                    printButton.setEnabled(false);
                    finish();
                    return;
                }
                // submitOrder is called directly here, so outside order mode the upload goes ahead
                // with whatever orderId is set, possibly null, without creating an order.
                if (printButton.isEnabled())
                {
                    printButton.setEnabled(false);
                    submitOrder();
                }
                break;

            case R.id.tv_print:
                // Same guards as the create button: double tap, a showing dialog, or an empty
                // selection stop it.
                if (WindowUtil.isFastDoubleClick())
                    return;

                if (dialog.isShowing())
                    return;
                if (selectedImages.size() <= 0)
                {
                    Toast.makeText(this, "请至少添加一张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fewer than 10 images first asks for confirmation. The confirm button then
                // disables printing and submits the order.
                if (selectedImages.size() < 10)
                {
                    showConfirmDialog();
                    break;
                }


                // Ten or more images skip confirmation; order mode reuses the order's id, other
                // modes create an order if needed.
                if (selectType == MODE_ORDER)
                {
                    orderId = order.data.cid;

                    if (printButton.isEnabled())
                    {
                        printButton.setEnabled(false);
                        submitOrder();
                    }
                }
                else
                {
                    if (printButton.isEnabled())
                    {
                        printButton.setEnabled(false);
                        checkOrderAndSubmit();
                    }
                }
                break;
        }
    }
}
