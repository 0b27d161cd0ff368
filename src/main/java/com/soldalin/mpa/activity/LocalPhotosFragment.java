/*
 * Shows the device's photos in a two-page pager: page 0 is a GridView whose items
 * StickyGridAdapter groups by numbered time sections, and page 1 is a two-column RecyclerView of
 * folders. The lifecycle order matters: onCreate creates the lists, onCreateView wires the views
 * in initViews, and onActivityCreated checks the storage permission, loads data and binds clicks.
 * Data from the ConfigManager singleton flow through refreshItems into gridItems, and that method
 * also chooses which buttons are shown. Edit and pick state is shared through static
 * MPAApplication flags and the host MainActivity's bars. An ACTION_REFRESH_LOCAL broadcast can
 * reload, ask for the permission again or cancel the current mode.
 */
package com.soldalin.mpa.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldalin.mpa.R;
import com.soldalin.mpa.adapter.PhotoManagerFolderAdapter2;
import com.soldalin.mpa.adapter.StickyGridAdapter;
import com.soldalin.mpa.adapter.PhotoManagerViewPagerAdapter;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.logic.PageSelectListener;
import com.soldalin.mpa.logic.PhotoManagerPageChangeListener;
import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.model.ImageFloderModel;
import com.soldalin.mpa.util.AlbumHelper;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.ConfigManager;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.PermissionRequester;
import com.soldalin.mpa.views.MyViewPager;
import com.soldalin.mpa.views.Mydialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public class LocalPhotosFragment extends Fragment implements
        PageSelectListener {
    private View rootView;
    TextView titleView;
    private ImageView backButton;
    private MyViewPager pager;
    private LinearLayout bottomBar;
    private List<View> pages = new ArrayList<View>();
    private View cursorView;
    private RecyclerView recyclerView;
    private View localPhotoView;
    private ImageView cameraButton;
    private View contentView;

    /**
     * Static, so section numbers keep rising across calls and across instances of this fragment.
     * sectionMap ties each time string to the number it first got.
     */
    private static int sectionCounter = 1;

    GridView gridView;
    StickyGridAdapter photoAdapter;
    /**
     * Created in initViews and handed to StickyGridAdapter as well.
     */
    private PhotoManagerPageChangeListener pageChangeListener;
    private Map<String, Integer> sectionMap = new HashMap<>();
    private Integer sdkVersion;
    /**
     * Folder list from ConfigManager, replaced on every full reload.
     */
    List<ImageFloderModel> folders = new ArrayList<>();
    /** The folders page of the pager. */
    PhotoManagerFolderAdapter2 folderAdapter;
    /**
     * Items the user has picked. The list is passed to StickyGridAdapter, emptied by the cancel
     * and delete actions, and rebuilt in onResume.
     */
    public List<GridItem> selectedItems;
    public List<GridItem> tempItems ;

    ConfigManager dataManager;
    private int pickLimit = 10;
    Context context;
    ArrayList<String> paths;
    /**
     * Created once in onCreate. StickyGridAdapter is given this list when the adapter is first
     * built.
     */
    List<GridItem> gridItems;
    private UpUiLocalReceiver localReceiver;

    private PhotoSelectionCallback selectionCallback;

    TextView confirmButton, editButton, cancelButton, editTitle;
    ImageView toTopButton;
    TextView headerRightButton;

    /***是否需要重载数据**/
    boolean needsReload;

    /**
     * 初始化views
     */
    private void initViews() {
        Log.i("LocalPhotosFragment", "+++++++onCreateView");

        // localPhotoView is the folders page and contentView is the grid page. The order of
        // pages.add below makes the grid index 0 and the folders index 1, which setCurrentItem(0)
        // in bindClicks relies on.
        this.localPhotoView = getLayoutInflater(null).inflate(R.layout.fragment_localphoto_adapter, null);
        recyclerView = (RecyclerView) localPhotoView.findViewById(R.id.localphoto_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 2));

        contentView = View.inflate(context, R.layout.include_contentphoto,
                null);
        gridView = (GridView) contentView.findViewById(R.id.lv_contentphoto);
        toTopButton = (ImageView) contentView.findViewById(R.id.iv_totop);

        cursorView = rootView.findViewById(R.id.curcor_view);
        pages.add(contentView);
        pages.add(localPhotoView);
        pager = (MyViewPager) rootView.findViewById(R.id.photo_manager_vpag);
        pager.setAdapter(new PhotoManagerViewPagerAdapter(pages));
        pageChangeListener = new PhotoManagerPageChangeListener(
                context, this, cursorView);
        pageChangeListener.setListener(this);
        pager.setOnPageChangeListener(pageChangeListener);
        // 页面标题
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        editTitle = (TextView) rootView.findViewById(R.id.iv_title);

        // 摄像头按钮
        cameraButton = (ImageView) rootView.findViewById(R.id.iv_camera);
        // 返回按钮
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        cameraButton.setVisibility(View.GONE);
        // 底部 ViewGroup
        bottomBar = ((MainActivity) context).getBottomBar();

        headerRightButton = ((MainActivity) context).getSecondaryText();
        confirmButton = ((MainActivity) context).getConfirmText();
        editButton = ((MainActivity) context).getMakeText();
        cancelButton = ((MainActivity) context).getDeleteText();

        localReceiver = new UpUiLocalReceiver();
        //实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter(AppConstants.ACTION_REFRESH_LOCAL);
        // Highest priority for this filter when broadcasts are ordered. The receiver is
        // unregistered in onDestroy.
        intentFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(localReceiver, intentFilter);

    }

    /**6.0的动态权限申请*/
    private void checkPermissionAndLoad() {
        Log.i("LocalPhotosFragment", "+++++++onStart");

        try {
            // The API level string is parsed into sdkVersion for the check below.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {

        }

        // On API 23 and up, a missing WRITE_EXTERNAL_STORAGE grant sends a request with code 102
        // and skips loading here. loadData then runs only when called again, as the type 1
        // broadcast does. Older versions grant the permission at install, so they load at once.
        if(sdkVersion >= 23 ){
            int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                PermissionRequester.with(getActivity())
                        .requestCode(102)
                        .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                        .request();
            }else{
                loadData();
            }
        }else {
            loadData();
        }
        // Clicks are bound whether or not data were loaded. This needs the views that initViews
        // set.
        bindClicks();
    }

    final void placeholder() {
    }

    public void bindClicks() {
        /** 绑定切换页面的监听器 **/
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title jumps back to the grid page at index 0.
                pager.setCurrentItem(0);
            }
        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flags are cleared after finish(). finish only schedules the close, so the
                // flag writes still run.
                MPAApplication.backByButton = false;
                getActivity().finish();
                MPAApplication.pushEnabled = false;
                MPAApplication.confirmMode = false;
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only turns on MPAApplication.debugMode, which the type 3 broadcast branch later
                // reads.
                MPAApplication.debugMode = true;
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumHelper.getHelper().init(context); // delete the chosen photos
                // The files are deleted first. The same items are then dropped from the grid list
                // and from the selection, so the adapter shows neither.
                for (GridItem item : selectedItems) {
                    AlbumHelper.getHelper().deleteImage(item.getPath());
                }
                gridItems.removeAll(selectedItems);
                selectedItems.clear();
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置要显示在viewpager的页面
     */
    public void setCurrentPage(int pageIndex) {
        pager.setCurrentItem(pageIndex);
    }

    public void setSelectionCallback(PhotoSelectionCallback selectedCallback) {
        // Only stores the callback. The interface declares no methods.
        this.selectionCallback = selectedCallback;
    }

    public interface PhotoSelectionCallback {
    }

    /**
     * gridview数据刷新
     */
    public void refreshItems(boolean reGetData) {

        // A full reload re-inits ConfigManager and builds a new folders adapter, so the folder
        // page shows the fresh folder list.
        if (reGetData) {
            dataManager.init(context);
            folders = dataManager.getFolders();
            folderAdapter = new PhotoManagerFolderAdapter2(context, folders);
            recyclerView.setAdapter(folderAdapter);
        }

        // Items are fetched when reGetData is true or the list is empty. The same list object is
        // kept, so the adapter sees the new items.
        if (reGetData || gridItems.isEmpty()) {
            // The copy is taken before clear(), so the new items survive even if the source is the
            // same list object.
            List<GridItem> fresh = new ArrayList<>(dataManager.getGridItems());
            gridItems.clear();
            gridItems.addAll(fresh);
        }

        /**
         * 按照时间生成title
         */
        ListIterator<GridItem> ite = gridItems.listIterator();
        // Each distinct time string gets the next section number, and a time seen earlier, in this
        // call or a past one, reuses its number. With times d1, d1, d2 and the counter at 1, the
        // sections are 1, 1, 2 and the counter ends at 3.
        while (ite.hasNext()) {
            GridItem entity = ite.next();
            String time = entity.getTime();
            if (!sectionMap.containsKey(time)) {
                entity.setSection(sectionCounter);
                sectionMap.put(time, sectionCounter);
                sectionCounter++;
            } else {
                entity.setSection(sectionMap.get(time));
            }
        }

        // The adapter is built once with gridItems and selectedItems. Later calls only notify it.
        if (photoAdapter == null) {
            photoAdapter = new StickyGridAdapter(pageChangeListener,context, gridItems, gridView, selectedItems);
            gridView.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
        //开始按钮是进入确定按钮触发的
        if (MPAApplication.confirmMode) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        } else {
            // This path turns the screen into a picker: flags on, only the confirm button in the
            // bottom bar, and every item flagged by selectAll.
            if (MPAApplication.wxEnabled) {
                //第二次进入编辑选择照片
                Log.i("LocalPhotosFragment", "+++++++isSecond");
                MPAApplication.pushEnabled = true;
                MPAApplication.debugMode = true;
                MPAApplication.imageLoaderReady = true;
                headerRightButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);

                titleView.setText("本地照片");
                confirmButton.setText("确定");
                confirmButton.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        ArrayList<String> picked = new ArrayList<>(); // the chosen photos go back to the print screen
                        for (GridItem item : selectedItems) {
                            picked.add(item.getPath());
                        }
                        // Result code 2 carries the paths under bitmap and the items under
                        // printbitmap. The list goes through the Serializable putExtra, so each
                        // GridItem must be serializable for the extra to be written.
                        getActivity().setResult(2, new Intent().putStringArrayListExtra("bitmap", picked)
                                .putExtra("printbitmap", new ArrayList<>(selectedItems)));
                        ((MainActivity) getActivity()).cancelEdit();
                        MPAApplication.backByButton = false;
                        getActivity().finish();
                    }
                });
                editTitle.setText("取消");

                // selectAll only sets isSelected on the items. It neither fills selectedItems nor
                // notifies the adapter.
                selectAll();

            }
            // The scroll listener and the back-to-top button are set on every refresh while
            // confirmMode is off.
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }
            });
            toTopButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.smoothScrollToPosition(0);
                }

            });

        }
    }

    public class UpUiLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Type 1 reloads, type 2 asks for the permission again, and type 3 cancels the current
            // mode. Type 0, which is the default when the extra is missing, and any other value do
            // nothing.
            int type = intent.getIntExtra("type", 0);
            if(type == 1){
                loadData();
            }else if(type ==2 ){
                PermissionRequester.with(getActivity())
                        .requestCode(102)
                        .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
            }else if (type == 3){
                //取消操作  按钮变化。。。
                if (MPAApplication.confirmMode) {
                    // Leaving confirm mode clears every flag, restores the normal bars and titles,
                    // and marks all items as not picked.
                    MPAApplication.confirmMode = false;
                    MPAApplication.wxEnabled = false;
                    MPAApplication.pushEnabled = false;
                    MPAApplication.debugMode = false;
                    MPAApplication.imageLoaderReady = false;

                    confirmButton.setVisibility(View.GONE);
                    headerRightButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    ((MainActivity) context).getTabBar().setVisibility(
                            View.VISIBLE);
                    ((MainActivity) context).getEditBar().setVisibility(
                            View.GONE);
                    ((MainActivity) context).refreshBars();

                    getEditTitle().setText("编辑");
                    getTitleView().setText("本地照片");

                    for (GridItem item : gridItems) {
                        item.isPick = 1;
                        item.isSelected = false;
                    }

                    photoAdapter.notifyDataSetChanged();
                } else {
                    System.out.println(MPAApplication.pushEnabled+ "+++++++++++++++++++"+MPAApplication.wxEnabled);
                    // Picker opened with both flags set: the host activity is closed and the flags
                    // and item states are reset. The return skips refreshBars on the closing
                    // activity.
                    if (MPAApplication.pushEnabled && MPAApplication.wxEnabled) {
                        ((MainActivity) context).finish();
                        MPAApplication.wxEnabled = false;
                        MPAApplication.pushEnabled = false;
                        MPAApplication.debugMode = false;
                        MPAApplication.imageLoaderReady = false;
                        System.out.println("++++1");
                        for (GridItem item : gridItems) {
                            item.isPick = 1;
                            item.isSelected = false;
                        }
                        photoAdapter.notifyDataSetChanged();
                        return;
                    } else if (MPAApplication.pushEnabled) {
                        System.out.println("++++2");
                        // Edit mode without wxEnabled: the selection is dropped, MainActivity
                        // leaves edit mode, and the adapter's edit state is reset.
                        MPAApplication.pushEnabled = false;
                        MPAApplication.debugMode = false;
                        MPAApplication.imageLoaderReady = false;
                        selectedItems.clear();
                        ((MainActivity) context).cancelEdit();
                        clearSelection();
                        exitEditMode();
                        MPAApplication.pushEnabled = false;
                        getEditTitle().setText("编辑");
                        getTitleView().setText("本地照片");
                    } else {
                        System.out.println("++++3");
                        // debugMode set by the edit button alone: items are marked as not picked
                        // and the select bar is hidden.
                        if (MPAApplication.debugMode) {
                            for (GridItem item : gridItems) {
                                item.isPick = 1;
                                item.isSelected = false;
                            }
                            getEditTitle().setText("编辑");
                            getTitleView().setText("本地照片");
                            MPAApplication.wxEnabled = false;
                            MPAApplication.pushEnabled = false;
                            MPAApplication.debugMode = false;
                            MPAApplication.imageLoaderReady = false;
                            selectedItems.clear();
                            ((MainActivity) context).getSelectBar().setVisibility(
                                    View.GONE);
                            photoAdapter.notifyDataSetChanged();

                        } else {
                            ((MainActivity) context).getTabBar().setVisibility(
                                    View.VISIBLE);
                            ((MainActivity) context).getEditBar().setVisibility(
                                    View.GONE);

                        }
                    }
                    ((MainActivity) context).refreshBars();
                }
            }

        }


    }

    public void loadData() {
        dataManager.init(context);
        Log.i("LocalPhotosFragment", "+++++++getData");
        final Mydialog dialog = DialogUtil.create(context);
        dialog.show();

        // The thread only posts to the main looper, so refreshItems and the dialog dismiss both
        // run on the UI thread once its current work finishes.
        new Thread() {
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        refreshItems(true);
                        try {
                            // Any exception from dismiss is swallowed, so a failed dismiss does
                            // not stop the load.
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void notifySelected(int selected) {

    }

    public void notifyDeleteAllFolderSelect() {
        // folderAdapter exists only after refreshItems(true). Until then this call and its
        // siblings do nothing.
        if (folderAdapter != null) {
            folderAdapter.deleteAllFolderSelect();
        }
    }

    public void notifyDepotOrderByCount(boolean ascending) {
        if (folderAdapter != null) {
            folderAdapter.depotOrderByCount(ascending);
        }
    }

    /** A new folder was made at dir: it goes first in the folders page. */
    public void notifyFolderAdapter(String dir) {
        if (folderAdapter != null) {
            ImageFloderModel folder = new ImageFloderModel();
            folder.setDir(dir);
            folderAdapter.add(folder, 0);
        }
    }

    public int getDeleteFolderCount() {
        // Reports 0 when no folders adapter has been built yet.
        return folderAdapter == null ? 0 : folderAdapter.getDeleteFolderCount();
    }

    public void clearSelection() {
        if (gridItems != null) {
            for (GridItem gridItem : gridItems) {
                // isPick 1 marks an item as not picked and 0 marks it as picked, which is how
                // onResume reads it.
                gridItem.isPick = 1;
                gridItem.isSelected = false;
            }
        }
    }

    public void exitEditMode() {
        if (photoAdapter != null) {

            MPAApplication.imageLoaderReady = false;
            photoAdapter.resetEditState();

        }
    }

    public void selectAll() {
        if (gridItems != null) {
            for (GridItem gridItem : gridItems) {
                gridItem.isPick = 1;
                gridItem.isSelected = true;
            }
        }
    }

    public TextView getEditTitle() {
        return this.editTitle;
    }

    public void clearItems() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }

    public TextView getTitleView() {
        Log.i("LocalPhotosFragment", "+++++++getTitle");
        return titleView;
    }

    public void notifyAdapterChanged() {
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Runs the permission check and the first load before the superclass call. The views from
        // onCreateView exist by this point.
        checkPermissionAndLoad();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("activitylive", "+++++++++++LocalPhotosFragment");
        // Only a successful result is handled. The bitmap is read from the data extra of the
        // returned intent, so data must carry it.
        if (resultCode == Activity.RESULT_OK) {
            // 判断sd卡是否存在
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {

                DateFormat df = new DateFormat();
                // The file name comes from the current time; kk is a 24-hour field.
                String fileName = df.format("yyyyMMdd_kkmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                Toast.makeText(context, fileName, Toast.LENGTH_LONG).show();
                // 取得照相的照片
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // Creates the target folder if needed. mkdirs does nothing when the folder already
                // exists.
                File fileDir = new File(
                        "/sdcard/Image/");
                fileDir.mkdirs();
                // 3、将照片写入指定文件夹中

                String name = "/sdcard/Image/" + fileName;

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(name);
                    // Writes a JPEG at quality 100. A path that cannot be opened gives
                    // FileNotFoundException, which is only printed.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // flush and close run only if the stream was opened.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.i("TestFile",
                        "SD card is not avaiable/writeable right now.");

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // context is the host activity. The lists are created before onCreateView, because
        // initViews, refreshItems and the adapter all use them.
        this.context = getActivity();
        dataManager = ConfigManager.getInstance();
        selectedItems = new ArrayList<>(); // 数据集合
        tempItems = new ArrayList<>();
        gridItems = new ArrayList<>();
        paths = new ArrayList<>();
        Log.i("LocalPhotosFragment", "+++++++onCreate");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the container is not used here.
        rootView = View.inflate(context, R.layout.fragment_localphoto,
                null);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The static flag tells StickyGridAdapter the fragment is gone. The receiver registered in
        // initViews is released here.
        StickyGridAdapter.destroyed = true;
        if (localReceiver != null) {
            getActivity().unregisterReceiver(localReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        titleView.setText("本地照片");
        // When needsReload is set, onResume reloads all data and carries the previous selection
        // over by imagePosition.
        if (needsReload) {
            dataManager.init(context);
            refreshItems(true);

            Log.i("LocalPhotosFragment", "+++++++onResume");
            if (gridItems.size() != 0) {
                for (GridItem entity : gridItems) {
                    // Items in the reloaded list whose imagePosition matches any previously picked
                    // item become picked again. If the items at positions 3 and 7 were picked
                    // before, the new items at 3 and 7 are marked, and selectedItems is rebuilt
                    // from those new objects.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (entity.imagePosition == (selectedItems.get(i).imagePosition)) {
                            entity.isPick = 0;
                        }
                    }
                }
                selectedItems.clear();
                for (GridItem entity : gridItems) {
                    if (entity.isPick == 0) {
                        selectedItems.add(entity);
                    }
                }
                // photoAdapter exists here because refreshItems has just run.
                photoAdapter.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

}
