/*
 * Screen for editing an album: the album arrives in the launch extras, its images fill a list
 * shown by SeniorAlbumAdapter, and the user can rename it, pick or crop a cover, and append photos
 * chosen in the gallery, which return through an EventBus GalleryEvent. Going back compares cover,
 * name and image JSON with the values at load and asks before leaving with changes. Saving copies
 * the edits onto mAlbum and hands them to SeniorAlbumPresent, which posts them and opens the
 * result.
 */
package com.soldalin.mpa.ui.module.seniorAlbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldalin.mpa.R;
import com.soldalin.mpa.utils.ActivityNavigator;
import com.soldalin.mpa.utils.ImageLoader;
import com.soldalin.mpa.utils.BundleBuilder;
import com.soldalin.mpa.utils.AlbumBundler;
import com.soldalin.mpa.utils.FileUtils;
import com.soldalin.mpa.utils.ToastUtils;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.SeniorImage;
import com.soldalin.mpa.model.SeniorPhoto;
import com.soldalin.mpa.model.SeniorText;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.ToolbarIcons;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.CoverDialog;
import com.soldalin.mpa.ui.dialog.EditSubtitleDialog;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.module.album.crop.CropBuilder;

import icepick.State;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 适老化样式的制作相册
 */
@RequiresPresenter(SeniorAlbumPresent.class)
public class SeniorAlbumActivity extends BaseActivity<SeniorAlbumPresent>
{

    private ImageView coverView;
    private TextView nameView;
    private TextView descView;
    private RecyclerView recyclerView;
    private SeniorAlbumAdapter adapter;

    /**
     * Cover currently shown. It is compared with mAlbum.coverUrl on back, written to the album on
     * save, and after a crop holds the source URL plus crop parameters.
     */
    private String coverUrl;

    /**
     * List the adapter edits. It is a separate list from album.seniorImages, but holds the same
     * SeniorImage objects, so caption edits reach those objects at once.
     */
    private List<SeniorImage> seniorImages;
    /**
     * JSON snapshot of the images at load, used by onBackPressed to detect changes; stays null
     * when the album had no images.
     */
    private String seniorImagesJson;

    @State(AlbumBundler.class)
    Album mAlbum;
    /**
     * Kept in saved state so the crop output path is still known if the activity is recreated
     * while the crop screen is open.
     */
    @State
    File cropFile;

    /**
     * Position in seniorImages of the chosen cover, passed to the cover picker as its
     * preselection; showAlbum resets it to 0.
     */
    private int coverIndex = 0;

    /**
     * Stores the album under the "album" key that readExtras reads back.
     */
    public static Bundle newArguments(Album album)
    {

        return BundleBuilder.create("album", album).build();
    }

    @Override
    public void readExtras(Bundle extras)
    {
        mAlbum = (Album)extras.getSerializable("album");
    }

    @Override
    protected void initToolbar(ToolbarBuilder builder)
    {
        builder.setLeftIcon(ToolbarIcons.back()).setTitle(R.string.title_create_album).setLeftClickListener(v -> onBackPressed());
    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater)
    {
        // Registered here and unregistered in onDestroy; onGalleryEvent depends on it.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.actviity_senior_album, parent, false);
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView)
    {
        coverView = (ImageView)findView(R.id.ivCover);
        nameView = (TextView)findView(R.id.tvName);
        descView = (TextView)findView(R.id.tvPhotoDesc);
        recyclerView = (RecyclerView)findView(R.id.recyclerView);

        String textDesc = getResources().getString(R.string.senior_photo_desc)
            + getResources().getString(R.string.senior_photo_desc_hint);
        SpannableStringBuilder spannable = new SpannableStringBuilder(textDesc);
        // The span starts at the length of the first string, so only the appended hint is grayed;
        // with a 10-character description and 6-character hint, characters 10 to 16 are colored.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bgBBBBBB)), getResources().getString(R.string.senior_photo_desc).length(),
            textDesc.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        descView.setText(spannable);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Closes at once when the extras held no album, or one without dialogText.
        if(mAlbum == null || mAlbum.dialogText == null)
        {
            finish();
            return;
        }
        showAlbum(mAlbum);
    }

    @Override
    protected void bindEvents()
    {
        clicks(coverView).subscribe(o -> cropCover());

        // The name view and the tvChangeTitle button open the same dialog, whose result replaces
        // the name text.
        clicks(nameView).subscribe(o -> EditSubtitleDialog.showEditSubtitle(this, nameView.getText().toString(), w -> nameView.setText(w)));

        clicksById(R.id.tvChangeTitle).subscribe(o -> EditSubtitleDialog
            .showEditSubtitle(this, nameView.getText().toString(), w -> nameView.setText(w)));

        clicksById(R.id.tvSetCover).subscribe(o -> chooseCover());

        // The activity's simple name is the tag that onGalleryEvent checks, so only selections
        // started here are taken.
        clicksById(R.id.tvAddPhoto).subscribe(o -> ActivityNavigator.openGallery(this, SeniorAlbumActivity.class.getSimpleName()));

        clicksById(R.id.tvSure).subscribe(o -> confirmSave());
    }

    private void showAlbum(Album album)
    {
        // A fresh list each call; the adapter is also rebuilt around it.
        seniorImages = new ArrayList<>();
        if(album.seniorImages != null && !album.seniorImages.isEmpty())
        {
            seniorImages.clear();
            seniorImages.addAll(album.seniorImages);
            //记录一份初始的json数据
            seniorImagesJson = new Gson().toJson(mAlbum.seniorImages);
        }
        adapter = new SeniorAlbumAdapter(this, seniorImages);
        recyclerView.setAdapter(adapter);

        // Index 0 is used with the album's own cover URL.
        setCover(0, album.coverUrl);
        nameView.setText(album.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event)
    {
        // Events tagged for other screens are ignored; each chosen photo becomes a SeniorImage
        // with an empty SeniorText appended at the end.
        if(event != null && event.isExtraData(SeniorAlbumActivity.class.getSimpleName()))
        {
            if(event.mSeniors != null && !event.mSeniors.isEmpty())
            {
                for(SeniorPhoto photo : event.mSeniors)
                {
                    SeniorImage seniorImage = new SeniorImage();
                    seniorImage.text = new SeniorText();
                    seniorImage.url = photo.url;
                    seniorImage.width = photo.width;
                    seniorImage.height = photo.height;

                    seniorImages.add(seniorImage);
                }
                // A full refresh also rebinds the former last row so its down arrow becomes
                // enabled.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setCover(int index, String cover)
    {
        coverIndex = index;
        coverUrl = cover;
        ImageLoader.loadCover(this, coverView, cover);
    }

    @Override
    public void onBackPressed()
    {
        // Leaves directly only if the cover is unchanged, the name matches (or the album had
        // none), and the images serialize to the snapshot, or, with no snapshot, the list is still
        // empty. Adding one photo to an album that started empty makes the list non-empty, so the
        // dialog appears.
        if(TextUtils.equals(coverUrl, mAlbum.coverUrl) && (mAlbum.name == null || mAlbum.name.equals(nameView.getText()
            .toString().trim()))
            && (seniorImagesJson == null ? seniorImages.isEmpty() : new Gson().toJson(seniorImages).equals(seniorImagesJson)))
        {
            super.onBackPressed();
        } else
        {
            ConfirmDialog.with(this).setMessage(R.string.dialog_senior_save_sure).setCancelText(R.string.dialog_no)
                .setConfirmText(R.string.dialog_yes).setOnConfirmListener(v -> confirmSave())
                .setOnCancelListener((View.OnClickListener) v -> SeniorAlbumActivity.super.onBackPressed()).build().show();
        }
    }

    private void confirmSave()
    {
        // With limitCount 3 and two images, the album's own dialog text is shown; confirming saves
        // anyway, cancelling stays on the screen.
        if(mAlbum.dialogText != null && mAlbum.dialogText.limitCount > seniorImages.size())//最小图片张数限制
        {
            ConfirmDialog.with(this).setMessage(mAlbum.dialogText.content).setCancelText(mAlbum.dialogText.cancelText)
                .setConfirmText(mAlbum.dialogText.confirmText).setOnConfirmListener(v -> saveAlbum()).build().show();
        } else
        {
            saveAlbum();
        }
    }

    private void saveAlbum()
    {
        // The loading view is hidden by the presenter on either success or failure.
        showLoading();
        mAlbum.name = nameView.getText().toString().trim();
        mAlbum.coverUrl = coverUrl;
        mAlbum.seniorImages = seniorImages;
        // mAlbum.playStatus fills the presenter's boolean copy parameter.
        getPresenter().createAlbum(mAlbum.id, mAlbum.name, mAlbum.seniorDesc, mAlbum.coverUrl, mAlbum.playStatus, mAlbum.recommendStatus, mAlbum.seniorImages);
    }

    private void chooseCover()
    {
        // Nothing to pick from while the list is empty.
        if(seniorImages == null || seniorImages.isEmpty())
        {
            return;
        }
        // URLs keep list order so the picked index lines up with seniorImages and coverIndex.
        List<String> urls = new ArrayList<>();
        for(SeniorImage item : seniorImages)
        {
            urls.add(item.url);
        }
        CoverDialog.showCoverPicker(this, coverIndex, urls, (index, url) -> {
            setCover(index, url);
        });
    }

    private void cropCover()
    {
        String imageUrl = coverUrl;

        if(imageUrl.indexOf("?") != -1)
        {
            String[] d = coverUrl.split("\\?");
            //去掉地址后拼接的裁图参数，使用原图地址
            imageUrl = d[0];
        }

        // Downloads the image, then starts cropping at 5:4 into a new timestamped cache file; the
        // result arrives in onActivityResult under request code 69.
        ImageLoader.download(this, imageUrl).subscribe(file ->
        {
            File outFile = new File(file.getPath());
            // Cropping starts only if the download yielded an existing regular file.
            if(outFile != null && outFile.exists() && outFile.isFile())
            {
                cropFile = new File(FileUtils.getCachePath("cover_crop_" + System.currentTimeMillis() + ".jpg"));
                CropBuilder.of(Uri.fromFile(outFile), Uri.fromFile(cropFile)).withAspectRatio(5.0F, 4.0F).start(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //69：裁图请求码；96：裁图失败的结果码
        if(resultCode == Activity.RESULT_OK && requestCode == 69)
        {
            // The local crop file is only previewed; what gets saved is the source URL with crop
            // parameters, not the file.
            ImageLoader.loadCover(this, coverView, cropFile.getAbsolutePath());
            if(data != null)
            {
                // The seven crop values are passed in this order and matched to buildCoverUrl's
                // parameters by position.
                coverUrl = buildCoverUrl(CropBuilder.getRotate(data), CropBuilder.getThumbWidth(data), CropBuilder.getThumbHeight(data),
                    CropBuilder.getCropWidth(data), CropBuilder.getCropHeight(data), CropBuilder.getCropX(data),CropBuilder.getCropY(data));
                Logger.debug("coverUrl: " + coverUrl);
            }
        } else if(resultCode == 96)
        {
            // Shows the crop error carried in the result intent.
            ToastUtils.show(CropBuilder.getError(data).getMessage());
        }
    }

    private String buildCoverUrl(float scailW, float scailH, float fx, float fy, float zoom, float cx, float cy)
    {
        // Any earlier query is dropped before new parameters are appended, so repeated crops do
        // not stack them.
        String imageUrl = coverUrl;
        if(coverUrl.indexOf("?") != -1)
        {
            String[] d = coverUrl.split("\\?");
            imageUrl = d[0];
        }

        String newUrl = ImageLoader.buildCropParams(scailW, scailH, fx, fy, zoom, cx, cy);
        return imageUrl + newUrl;
    }

    @Override
    protected void onPause()
    {
        // Hides the soft keyboard whenever the screen goes to the background, for example while
        // the gallery or crop screen is open.
        hideKeyboard(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void hideKeyboard(Activity activity)
    {
        // With no focused view, a new View stands in so a window token can still be requested.
        View view = activity.getCurrentFocus();
        if(view == null)
        {
            view = new View(activity);
        }
        InputMethodManager ipnutMgr = (InputMethodManager)activity.getApplicationContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        ipnutMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
