/*
 * Lists music found on the phone for single selection and passes the chosen track to an upload
 * screen. The presenter holds the list, the selected index and the upload config. A row click
 * moves the selection and enables the upload button. The button checks the file size, then
 * launches the upload screen with request code 7878. On a successful result the returned
 * MusicEvent is submitted through the presenter behind a loading dialog. The first load asks for
 * storage permission before refreshing, while later loads refresh directly.
 */
package com.soldalin.mpa.ui.module.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.event.MusicEvent;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.ListConfig;
import com.soldalin.mpa.ui.listgroup.base.BaseListFragment;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.loading.LoadingLayoutProvider;
import com.soldalin.mpa.ui.loading.Scene;
import com.soldalin.mpa.ui.module.UploadMusicPresent;
import com.soldalin.mpa.util.BundleBuilder;
import com.soldalin.mpa.util.MusicUploadLauncher;
import com.soldalin.mpa.util.StoragePermissions;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * <p>
 * <p>
 *     选择手机音乐
 * </p>.
 */
@RequiresPresenter(MusicPhonePresent.class)
public class MusicPhoneFragment extends BaseListFragment<Music,MusicPhonePresent> {

    private TextView numText;
    private TextView uploadButton;

    /**
     * Upload record read from the arguments; while it is null the upload button does nothing.
     */
    private UploadMusic musicToUpload;

    /**
     * Stores the upload record under "uploadMusic", the same key readArguments reads back.
     */
    public static MusicPhoneFragment newInstance(UploadMusic uploadMusic){
        MusicPhoneFragment fragment = new MusicPhoneFragment();
        fragment.setArguments(
                BundleBuilder.create("uploadMusic", uploadMusic)
                .build());
        return fragment;
    }

    @Override
    public void readArguments(Bundle bundle) {
        musicToUpload = (UploadMusic) bundle.getSerializable("uploadMusic");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_phone;
    }

    @Override
    public int getContainerId(ListConfig listConfig) {
        // Pull-to-refresh is on and load-more is off, so the local list arrives in a single load.
        listConfig.setRefreshAndLoadMore(true,false);
        return R.id.flContent;
    }

    @Override
    protected void initViews(View contentView) {
        numText = findView(R.id.tvMusicNum);
        uploadButton = findView(R.id.tvUploadMusic);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The button stays disabled until a row click sets a selection, and the count shows 0
        // until onLoadData reports the real size.
        uploadButton.setEnabled(false);
        numText.setText(getString(R.string.music_local_num,0));
        getPresenter().init();

    }

    @Override
    protected void bindUploadButton() {
        // Clicks are ignored when nothing valid is selected (index -1 or past the end of the list)
        // or when no upload record was passed.
        clicks(uploadButton).subscribe(aVoid -> {
            int pos = getPresenter().selectedPosition;
            if (pos < 0 || getPresenter().getList().size() <= getPresenter().selectedPosition || musicToUpload == null) {
                return;
            }
                Music music = getPresenter().getList().get(pos);

            File file= new File(music.url);
            // Existing files over 20971520 bytes are rejected before the upload screen opens; a
            // path that does not exist skips this check.
            if(file != null && file.exists() && file.length() > 20971520L){
                // file exceeds the 20 MB local limit
                ConfirmDialog.with(getActivity())
                        .setMessage(getString(R.string.dialog_music_max_size,20))
                        .build().show();
                return;
            }
            // The limit comes from the presenter's upload config in megabytes, with 10 as the
            // fallback; for example 10 gives 10 * 1048576 = 10485760 bytes, stored on the music
            // for the upload screen.
            music.maxSize = (null != getPresenter().uploadConfig ? getPresenter().uploadConfig.maxMusicSize : 10) * 1048576;
            // 7878 is the request code that onActivityResult matches.
            MusicUploadLauncher.launch(MusicPhoneFragment.this,music,musicToUpload,7878);

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 7878 && resultCode == Activity.RESULT_OK) {

            // A result with extras carries the MusicEvent to submit; an OK result without extras
            // shows the size-limit dialog, using the config limit or 10.
            if(data != null && data.getExtras() != null){
                Serializable serializable = data.getExtras().getSerializable(UploadMusicPresent.KEY_MUSIC_EVENT);
                if(serializable != null){
                    MusicEvent event = (MusicEvent) serializable;
                    showLoadingDialog();
                    getPresenter().submitMusic(event.music,event.url);
                }
            }else{
                long musicSize = getPresenter().uploadConfig != null ? getPresenter().uploadConfig.maxMusicSize : 10;
                ConfirmDialog.with(getActivity())
                        .setMessage(getString(R.string.dialog_music_max_size,musicSize))
                        .build().show();
            }
        }
    }

    @Override
    public void onLoadData(boolean clear, List<Music> list) {
        super.onLoadData(clear, list);
        // The count uses the size of the list passed in, which is the full list because load-more
        // is off.
        numText.setText(getString(R.string.music_local_num, list.size()));
    }

    @Override
    public RecyclerView.Adapter createAdapter(RecyclerView recyclerView, List<Music> datas) {
        return new CommonAdapter<Music>(getContext(),R.layout.item_music_phone,datas) {
            @Override
            protected void convert(ViewHolder holder, Music model, int position) {
                // The label is "author - name", or just the name when the author is empty.
                holder.setText(R.id.tvName,(TextUtils.isEmpty(model.author) ? "" : model.author + " - ") + model.name);
                holder.setSelected(R.id.tvName, model.isSelect);
                holder.setVisible(R.id.ivSelect, model.isSelect);
                holder.setOnClickListener(R.id.llContent, v -> {
                    // Clicking the row that is already selected does nothing. Otherwise the old
                    // row is cleared and redrawn and the new row is marked, so only one item keeps
                    // isSelect true.
                    if(getPresenter().selectedPosition != position){
                        if(getPresenter().selectedPosition != -1){
                            datas.get(getPresenter().selectedPosition).isSelect = false;
                            getPresenter().notifyItemRangeChanged(getPresenter().selectedPosition, 1);
                        }
                        getPresenter().selectedPosition = position;
                        datas.get(position).isSelect = true;
                        getPresenter().notifyItemRangeChanged(getPresenter().selectedPosition, 1);
                        uploadButton.setEnabled(true);
                    }
                });
            }
        };
    }

    @Override
    public LoadingLayoutProvider createLoadingState() {
        return new LoadingLayoutProvider(Scene.LOCAL_MUSIC) {
            @Override
            public void onLoad(boolean isFirstCome) {
                // The first load goes through the permission request; reloads after that refresh
                // directly.
                if (!isFirstCome) {
                    MusicPhoneFragment.this.refresh(true);
                } else {
                    requestStoragePermission();
                }
            }
        };
    }

    private void requestStoragePermission() {
        StoragePermissions.requestStoragePermissionFromFragment(this, new StoragePermissions.PermissionCallback() {
            @Override
            public void onGranted(List<String> granted) {
                // Both read and write storage permissions are rechecked; if either is missing,
                // control falls through to onDenied with the granted list.
                if (com.yanzhenjie.permission.AndPermission.hasPermission(MusicPhoneFragment.this.getContext(),
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    MusicPhoneFragment.this.refresh(true);
                }else{
                    onDenied(granted);
                }
            }

            @Override
            public void onDenied(List<String> denied) {
                // A permanently denied permission opens the settings screen; any other denial
                // closes the host activity.
                if(com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(MusicPhoneFragment.this.getContext(),denied)){
                    StoragePermissions.openSettings(false,MusicPhoneFragment.this.getActivity());
                }else{
                    MusicPhoneFragment.this.getActivity().finish();
                }
            }
        });
    }
}
