/*
 * Edits one album's title, description, cover, recommend flag and play mode, then hands it to
 * `SeniorEditPresent` to save or share. The album arrives as the "album" argument; when that is
 * absent and the presenter holds an id, the presenter fetches it and calls back into `showAlbum`.
 * The cover is chosen either from the album's own images or by cropping the current cover. A
 * successful crop turns the crop parameters into query parameters on the cover URL's base.
 * `mAlbum` is the shared state that every listener mutates and `submitAlbum` sends, so the
 * handlers rely on `showAlbum` having set it.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppResources;
import com.soldalin.mpa.utils.ImageLoader;
import com.soldalin.mpa.utils.BundleBuilder;
import com.soldalin.mpa.utils.AlbumBundler;
import com.soldalin.mpa.utils.FileUtils;
import com.soldalin.mpa.utils.ToastUtils;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.SeniorImage;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.ToolbarIcons;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.CoverDialog;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.dialog.EditSubtitleDialog;
import com.soldalin.mpa.ui.module.album.crop.CropBuilder;
import com.soldalin.mpa.ui.module.home.AlbumFragment;
import com.soldalin.mpa.ui.widget.LToggleButton;

import icepick.State;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;
import rx.Observable;

@RequiresPresenter(SeniorEditPresent.class)
public class SeniorEditActivity extends BaseActivity<SeniorEditPresent> {

    private ImageView coverImage;
    private TextView nameView;
    private EditText descEdit;
    private TextView sizeView;
    private TextView playStatusView;
    private LToggleButton recommendToggle;

    /**
     * Kept across recreation through `AlbumBundler`. It is set from the arguments or by
     * `showAlbum`, then changed in place by the toggle, the play-mode options, `setCover`, the
     * crop result and `submitAlbum`.
     */
    @State(AlbumBundler.class) Album mAlbum;
    /**
     * The URL last applied as cover; `submitAlbum` writes it into `mAlbum.coverUrl`, so `setCover`
     * and the crop result update both together.
     */
    private String coverPath;
    /**
     * Position of the current cover among `seniorImages`, used to preselect it in the picker;
     * `showAlbum` sets it to 0 for the album's existing cover.
     */
    private int coverIndex = 0;
    /**
     * Crop destination, kept in saved state so `onActivityResult` can still display it after the
     * activity is recreated behind the crop screen.
     */
    @State File cropFile;

    public static Bundle albumArgs(Album album) {
        // Read back by `parseArguments` under the same "album" key.
        return BundleBuilder.create("album", album).build();
    }

    public static Bundle idArgs(String id) {
        // The activity itself never reads "id"; `SeniorEditPresent.extractArguments` does, and a
        // non-empty id makes `initData` load the album.
        return BundleBuilder.create("id", id).build();
    }

    @Override
    public void parseArguments(Bundle args) {
        // Yields null when the screen was opened with `idArgs`, which is how `initData` tells the
        // two launch modes apart.
        mAlbum = (Album) args.getSerializable("album");
    }

    @Override
    protected void initToolbar(ToolbarBuilder toolbarBuilder) {
        toolbarBuilder.setLeftIcon(ToolbarIcons.backIcon()).setTitle(R.string.title_share_album);
    }

    @Override
    protected View createContentView(ViewGroup container, LayoutInflater inflater) {
        return inflater.inflate(R.layout.actviity_senior_edit, container, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View rootView) {
        coverImage = findView(R.id.ivCover);
        nameView = findView(R.id.tvName);
        descEdit = findView(R.id.etDesc);
        sizeView = findView(R.id.tvSize);
        playStatusView = findView(R.id.tvPlayStatus);
        recommendToggle = findView(R.id.lbRecommend);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loads only when no album was passed and an id exists. Otherwise `showAlbum` runs with
        // whatever `mAlbum` holds, and a null there finishes the screen.
        if (mAlbum == null && !TextUtils.isEmpty(getPresenter().id)) {
            showLoadingDialog();
            getPresenter().loadAlbum();
        } else {
            showAlbum(mAlbum);
        }

    }

    @Override
    protected void bindEvents() {
        clicks(coverImage).subscribe(v -> cropCover());
        // The name view and the change-title link open the same dialog seeded with the current
        // text. The result only updates the view; `mAlbum.name` is written later by `submitAlbum`.
        clicks(nameView).subscribe(v -> {
            EditSubtitleDialog.showEditSubtitle(this, nameView.getText().toString(), title -> {
                nameView.setText(title);
            });
        });
        clicksById(R.id.tvChangeTitle).subscribe(v -> {
            EditSubtitleDialog.showEditSubtitle(this, nameView.getText().toString(), title -> {
                nameView.setText(title);
            });
        });
        clicksById(R.id.tvSetCover).subscribe(v -> showCoverPicker());
        // Stores the choice in `mAlbum` and mirrors it on the toggle, so it needs the album to
        // have been shown first.
        recommendToggle.setOnStateChangeListener(recommend -> {
            mAlbum.setRecommendStatus(recommend);
            recommendToggle.setToggleState(recommend);
        });

        // Each option updates both the label and `mAlbum.playStatus`, so the two stay in step
        // until submission.
        clicks(playStatusView).subscribe(v -> ConfirmDialog.create(this)
                .option(R.string.senior_play_auto, item -> {
                    playStatusView.setText(R.string.senior_play_auto);
                    mAlbum.setPlayStatus(true);
                })
                .option(R.string.senior_play_manual, item -> {
                    mAlbum.setPlayStatus(false);
                    playStatusView.setText(R.string.senior_play_manual);
                })
                .build().show());


        clicksById(R.id.tvShare).subscribe(v -> submitAlbum(true));
        clicksById(R.id.tvSave).subscribe(v -> submitAlbum(false));
    }

    /**
     * Copies the trimmed name and description plus `coverPath` into `mAlbum` just before the
     * request; the presenter's callbacks dismiss the loading dialog.
     */
    private void submitAlbum(boolean isShare) {
        showLoadingDialog();
        String name = nameView.getText().toString().trim();
        String des = descEdit.getText().toString().trim();
        mAlbum.name = name;
        mAlbum.coverUrl = coverPath;
        mAlbum.seniorDesc = des;
        getPresenter().saveAlbum(mAlbum, isShare);
    }

    /**
     * Called with either the argument album or the one the presenter loaded. A null album closes
     * the screen; otherwise the album fills every field and its cover becomes index 0.
     */
    public void showAlbum(Album album) {
        mAlbum = album;
        if (mAlbum == null) {
            finish();
        } else {
            setCover(0, album.coverUrl);
            nameView.setText(album.name);
            descEdit.setText(album.seniorDesc);
            // Puts the cursor after the existing description, e.g. a 12-character description
            // gives position 12, and an empty or null one gives 0.
            descEdit.setSelection(TextUtils.isEmpty(album.seniorDesc) ? 0 : album.seniorDesc.length());
            // The counter shows the description's character count. `textChanges` emits the current
            // text on subscribe, so the count appears at once, and the subscription ends on
            // DESTROY.
            Observable<CharSequence> textChangeEvents = com.jakewharton.rxbinding.widget.RxTextView.textChanges(descEdit).compose(bindUntilEvent(ActivityEvent.DESTROY));
            textChangeEvents.subscribe(text -> {
                sizeView.setText(AppResources.getString(
                        R.string.dialog_video_detail_size,
                        TextUtils.isEmpty(text) ? 0 : text.toString().length()));
            }, throwable -> throwable.printStackTrace());

            recommendToggle.setInitialState(album.isRecommend());

            playStatusView.setText(album.playStatus ? R.string.senior_play_auto : R.string.senior_play_manual);
        }
    }

    /**
     * The single place that keeps `coverIndex`, `coverPath` and `mAlbum.coverUrl` in step before
     * displaying the image.
     */
    private void setCover(int index, String path) {
        coverIndex = index;
        coverPath = path;
        mAlbum.coverUrl = coverPath;
        ImageLoader.displayImage(this, coverImage, coverPath);
    }

    private void showCoverPicker() {
        // With no album or no images there is nothing to pick from, so the tap is ignored.
        if (mAlbum == null || mAlbum.seniorImages == null || mAlbum.seniorImages.isEmpty()) return;

        List<String> paths = new ArrayList<>();
        for (SeniorImage image : mAlbum.seniorImages) {
            paths.add(image.url);
        }
        // The picker opens on the current index, and a choice flows back through `setCover`.
        CoverDialog.showCoverPicker(this, coverIndex, paths, (index, pathNew) -> {
            setCover(index, pathNew);
        });
    }

    private void cropCover() {
        // Strips any query string so the crop starts from the base image, e.g.
        // "a.jpg?imageMogr2/rotate/0.0" downloads "a.jpg".
        String pathNew = mAlbum.coverUrl;
        if (pathNew.indexOf("?") != -1) {
            pathNew = mAlbum.coverUrl.split("\\?")[0];
        }
        ImageLoader.downloadImage(this, pathNew).subscribe(file -> {
            File sourceFile = new File(file.getPath());
            if (sourceFile != null && sourceFile.exists() && sourceFile.isFile()) {
                // A timestamped name gives each crop its own file in the cache.
                cropFile = new File(FileUtils.getCacheFile("cover_crop_" + System.currentTimeMillis() + ".jpg"));
                // Opens the cropper locked to a 5:4 aspect ratio, with its result arriving in
                // `onActivityResult`.
                CropBuilder.of(Uri.fromFile(sourceFile), Uri.fromFile(cropFile))
                        .aspectRatio(5, 4)
                        .start(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // 69: crop request, 96: crop error
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            // Shows the local cropped file immediately; the cover URL changes only when the result
            // intent carries the crop values.
            ImageLoader.displayImage(this, coverImage, cropFile.getAbsolutePath());
            if (result != null) {
                // Replaces the cover URL with one describing the transform on the server image,
                // and updates `coverPath` too so `submitAlbum` sends it.
                mAlbum.coverUrl = buildCropUrl(CropBuilder.getRotate(result),
                        CropBuilder.getThumbWidth(result),
                        CropBuilder.getThumbHeight(result),
                        CropBuilder.getCropWidth(result),
                        CropBuilder.getCropHeight(result),
                        CropBuilder.getCropX(result),
                        CropBuilder.getCropY(result));
                coverPath = mAlbum.coverUrl;
                Logger.log("coverUrl: " + mAlbum.coverUrl);
            }
        } else if (resultCode == 96) {
            // Shows the cropper's error message instead of changing the cover.
            ToastUtils.show(CropBuilder.getError(result).getMessage());
        }
    }

    /**
     * Builds "base?imageMogr2/rotate/R/thumbnail/WxH/crop/!CWxCHaXaY" from float values. For
     * example, "a.jpg?v=1" with rotate 0, thumbnail 800x600, crop 400x320 at 10,20 gives
     * "a.jpg?imageMogr2/rotate/0.0/thumbnail/800.0x600.0/crop/!400.0x320.0a10.0a20.0".
     */
    private String buildCropUrl(float rotate, float thumbWidth, float thumbHeight, float cropWidth, float cropHeight, float x, float y) {
        String path = mAlbum.coverUrl;
        // Runs before `mAlbum.coverUrl` is replaced, so any earlier crop query is dropped instead
        // of stacked.
        if (path.indexOf("?") != -1) {
            path = mAlbum.coverUrl.split("\\?")[0];
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(path);
        buffer.append("?imageMogr2/")
                .append("rotate/")
                .append(rotate)
                .append("/")
                .append("thumbnail/")
                .append(thumbWidth)
                .append("x")
                .append(thumbHeight)
                .append("/")
                .append("crop/")
                .append("!")
                .append(cropWidth)
                .append("x")
                .append(cropHeight)
                .append("a")
                .append(x)
                .append("a")
                .append(y);
        return buffer.toString();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard left open by the description field before the screen pauses.
        hideKeyboard(this);
        super.onPause();

    }

    /**
     * Used by the presenter after saving an album that was passed in without an id; the updated
     * album goes back to the caller through `AlbumFragment`'s result intent.
     */
    public void finishWithResult(Album album) {
        Intent data = AlbumFragment.toResultIntent(album);
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    private void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so there is still a view to take a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
