/*
 * Edits an image-text album: the title field and a RecyclerView of items kept in models, which
 * photo picks, typed text and uploaded videos append and delete buttons remove. Picks go out
 * through IntentNavigator tagged with extraData(), and their results come back as GalleryEvents on
 * the EventBus, registered in initViews and unregistered in onDestroy. A picked video first passes
 * through VideoCutActivity and returns as a URL in onActivityResult. When the presenter holds an
 * id, initData asks it to load the album, which arrives in showAlbum; save checks the input and
 * hands a TWData to the presenter, whose success calls onSaved.
 */
package com.soldalin.mpa.ui.module.tuwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.TWData;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.tuwen.ImageTextModel;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.listgroup.CommonAdapter;
import com.soldalin.mpa.ui.listgroup.holder.ViewHolder;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

/**
 * The image-text album editor: a title and a list of photos, text and videos. Opened with an
 * album id it loads that album; saving creates the album or saves into it.
 */
@RequiresPresenter(ImageTextPresent.class)
public class ImageTextActivity extends BaseActivity<ImageTextPresent> {
    /**
     * Start of the extra data of the picks this screen asks for, so it knows its GalleryEvents.
     */
    public static final String EXTRA_DATA_PREFIX = "ImageTextActivity_";
    /**
     * Argument key for the album id; package-visible because ImageTextPresent reads it in
     * readArguments.
     */
    static final String KEY_ID = "id";
    /**
     * Request codes that onActivityResult uses to tell a returning video preview from a returning
     * video cut.
     */
    private static final int REQUEST_VIDEO_PREVIEW = 201;
    private static final int REQUEST_VIDEO_CUT = 202;
    /**
     * Appended to extraData() for video picks, so onGalleryEvent can tell them from photo picks.
     */
    private static final String VIDEO_SUFFIX = "video";

    private EditText titleView;
    private EditText textView;
    private final List<ImageTextModel> models = new ArrayList<>();
    private CommonAdapter<ImageTextModel> adapter;
    /**
     * Cover URL of the loaded album; when null or empty, save falls back to the first item with a
     * URL.
     */
    private String cover;

    /**
     * Arguments read by ImageTextPresent.readArguments; a null or empty id means the screen starts
     * empty and loads nothing.
     */
    public static Bundle newArguments(String cid) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, cid);
        return bundle;
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_image_text);
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_image_text, parent, false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        titleView = findView(R.id.etTuwenTitle);
        textView = findView(R.id.etTuwenText);
        RecyclerView list = findView(R.id.rvTuwen);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter binds straight to models, so every change to that list is followed by
        // notifyDataSetChanged.
        adapter = new CommonAdapter<ImageTextModel>(this, R.layout.item_image_text, models) {
            @Override
            protected void convert(ViewHolder holder, ImageTextModel model, int position) {
                ImageView image = holder.getView(R.id.ivTuwenImage);
                // Visibility is set both ways because a recycled row may still show an earlier
                // item's image.
                boolean hasImage = !TextUtils.isEmpty(model.url);
                image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
                if (hasImage) {
                    ImageLoader.loadCenterCropSimple(mContext, image, model.url);
                }
                holder.setText(R.id.tvTuwenText, model.text == null ? "" : model.text);
                // The position is read at click time through getAdapterPosition, not the bound
                // position, so it stays right after earlier rows are removed; it may be -1, which
                // removeItem ignores.
                holder.setOnClickListener(R.id.tvTuwenDelete, v -> removeItem(holder.getAdapterPosition()));
                // Non-video rows get a null listener so a recycled row does not keep the listener
                // of an earlier video item.
                holder.itemView.setOnClickListener(ImageTextModel.VIEW_TYPE_VIDEO.equals(model.type)
                        ? v -> openVideoPreview(model, holder.getAdapterPosition()) : null);
            }
        };
        list.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so gallery results are received while the
        // screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindEvents() {
        clicksById(R.id.tvTuwenAddImage).subscribe(o -> IntentNavigator.pickTuwenImages(this, extraData()));
        clicksById(R.id.tvTuwenAddText).subscribe(o -> addText());
        clicksById(R.id.tvTuwenAddVideo).subscribe(o -> IntentNavigator.pickSingleVideo(this, extraData() + VIDEO_SUFFIX));
        clicksById(R.id.tvTuwenSave).subscribe(o -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only an existing album is loaded; the presenter hides the loading view on both outcomes
        // and closes the screen on error.
        if (!TextUtils.isEmpty(getPresenter().getId())) {
            showLoading();
            getPresenter().loadAlbum();
        }
    }

    /**
     * Tag for pick requests: the prefix plus the album id, or the bare prefix for a new album,
     * e.g. "ImageTextActivity_42" for id 42.
     */
    private String extraData() {
        return EXTRA_DATA_PREFIX + (getPresenter().getId() == null ? "" : getPresenter().getId());
    }

    /**
     * Replaces the whole list with the album's items and keeps its cover for the next save; a null
     * item list leaves the list empty.
     */
    void showAlbum(Album album) {
        titleView.setText(album.name);
        cover = album.coverUrl;
        models.clear();
        if (album.tuwenData != null) {
            models.addAll(album.tuwenData);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The uploaded photos of a pick this screen asked for become image items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent event) {
        // Untagged events, events tagged by other screens and empty picks are dropped.
        if (event.extraData == null || !event.extraData.startsWith(EXTRA_DATA_PREFIX) || event.isDataEmpty()) {
            return;
        }
        // Only the exact tag of this screen's video pick goes to VideoCutActivity, with just the
        // first picked path; every other prefixed event adds each of its URLs as an image item.
        if (event.extraData.equals(extraData() + VIDEO_SUFFIX)) {
            // A picked video is compressed and uploaded first.
            Intent intent = new Intent(this, VideoCutActivity.class);
            intent.putExtras(VideoCutActivity.newArguments(event.data.get(0)));
            startActivityForResult(intent, REQUEST_VIDEO_CUT);
            return;
        }
        for (String url : event.data) {
            models.add(ImageTextModel.newImageData(url));
        }
        adapter.notifyDataSetChanged();
    }

    private void addText() {
        String text = textView.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The text field is cleared only after a non-blank text has been added.
        models.add(ImageTextModel.newTextData(text, null));
        textView.setText("");
        adapter.notifyDataSetChanged();
    }

    private void removeItem(int position) {
        // Guards against -1 from getAdapterPosition or from a preview result without a position.
        if (position >= 0 && position < models.size()) {
            models.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The preview gets the item, its position and the tag; a RESULT_OK carrying that position
     * removes the item.
     */
    private void openVideoPreview(ImageTextModel model, int position) {
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtras(VideoPreviewActivity.createArguments(model, position, extraData()));
        startActivityForResult(intent, REQUEST_VIDEO_PREVIEW);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_PREVIEW && resultCode == RESULT_OK && data != null) {
            // A missing position yields -1, which removeItem ignores.
            removeItem(data.getIntExtra("position", -1));
        } else if (requestCode == REQUEST_VIDEO_CUT && resultCode == RESULT_OK && data != null) {
            // The uploaded video's URL from VideoCutActivity becomes a new video item at the end
            // of the list.
            models.add(ImageTextModel.newVideoData(data.getStringExtra(VideoCutActivity.EXTRA_VIDEO_URL)));
            adapter.notifyDataSetChanged();
        }
    }

    private void save() {
        TWData data = new TWData();
        data.title = titleView.getText().toString().trim();
        // A copy, so the list handed to the presenter does not change if the screen's list does
        // while saving.
        data.list = new ArrayList<>(models);
        // The title is checked before the items; either failure shows a toast and sends nothing.
        if (TextUtils.isEmpty(data.title)) {
            ToastUtil.showShortMessage(getString(R.string.tuwen_title_empty));
            return;
        }
        if (!data.isListHasData()) {
            ToastUtil.showShortMessage(getString(R.string.at_least_choose_one));
            return;
        }
        // Example: with no stored cover and items [text, image a, image b], the cover is a's URL;
        // with no item URL at all it is "".
        data.cover = !TextUtils.isEmpty(cover) ? cover : firstImage();
        showLoading();
        getPresenter().save(data);
    }

    /**
     * Returns the URL of the first item with a non-empty url, whatever its type.
     */
    private String firstImage() {
        for (ImageTextModel model : models) {
            if (!TextUtils.isEmpty(model.url)) {
                return model.url;
            }
        }
        return "";
    }

    /**
     * Called by the presenter on success; RESULT_OK tells the opener the album was saved.
     */
    void onSaved(Album album) {
        ToastUtil.showShortMessage(getString(R.string.tuwen_saved));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
