/*
 * Shows the cover of one video item and offers three actions. Tapping the cover plays the video,
 * the share row opens the image picker with the stored extra data, and delete asks for
 * confirmation and then returns the item's position as an OK result. The screen also listens on
 * the EventBus and closes itself once a matching gallery selection arrives. createArguments packs
 * the arguments and parseArguments reads them back under the same three keys.
 */
package com.soldalin.mpa.ui.module.tuwen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VideoPlayerConfig;
import com.soldalin.mpa.model.event.GalleryEvent;
import com.soldalin.mpa.model.tuwen.ImageTextModel;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.ui.module.video.VideoPlayerActivity;
import com.soldalin.mpa.util.BundleBuilder;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.ui.titlebar.TitleStyle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPreviewActivity extends BaseActivity {

    private ImageTextModel model;
    private String extraData;
    private int position;
    private ImageView coverView;

    /**
     * The keys here must match those read in parseArguments, and the model travels as a
     * Serializable.
     */
    public static Bundle createArguments(ImageTextModel model, int position, String extraData) {
        BundleBuilder builder = BundleBuilder.with("ImageTextModel", model);
        builder.putInt("position", position);
        builder.putString("extraData", extraData);
        return builder.build();
    }

    @Override
    public void parseArguments(Bundle bundle) {
        model = (ImageTextModel) bundle.getSerializable("ImageTextModel");
        extraData = bundle.getString("extraData");
        position = bundle.getInt("position");
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        // Registered when the view is created and unregistered in onDestroy, so events reach this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.activity_material_video_preview, parent, false);
    }

    @Override
    protected void loadCover(Bundle savedInstanceState) {
        // Without a model there is nothing to show or play, so the screen closes at once.
        if (model == null) {
            finish();
            return;
        }
        ImageLoader.loadPlainPlaceholder(this, coverView, ImageTextModel.getVideoBigCoverUrl(model.videoUrl));
    }

    @Override
    protected void setupTitleBar(ToolbarBuilder toolbarBuilder) {
        toolbarBuilder.setStyle(TitleStyle.defaultStyle());
        toolbarBuilder.setTitle(R.string.video_preview);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        coverView = (ImageView) findViewById(R.id.image_cover);
    }

    @Override
    protected void bindEvents() {
        clicksById(R.id.relay_share).subscribe(this::shareVideo);
        clicksById(R.id.relay_delete).subscribe(this::showDialog);
        clicksOf(coverView)
                .subscribe(this::openVideoPlayer);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 选择了新的素材后关闭预览
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGalleryEvent(GalleryEvent ev) {
        // Closes only for events whose extraData starts with the image-text prefix and that carry
        // data; other gallery events are ignored.
        if (ev.extraData.startsWith(ImageTextActivity.EXTRA_DATA_PREFIX) && !ev.isDataEmpty()) {
            finish();
        }
    }


    private void openVideoPlayer(Object o) {
        // Passes both the video URL and the model's url to the player, which opens with a
        // scale-from-centre animation.
        IntentNavigator.startActivityWithAnimation(this, VideoPlayerActivity.class,
                VideoPlayerActivity.createArguments(new VideoPlayerConfig(model.videoUrl, model.url)),
                R.anim.scale_from_center, R.anim.no_anim);
    }

    private void showDialog(Object o) {
        ConfirmDialog confirmDialog = ConfirmDialog.create(this);
        confirmDialog.setTitle(R.string.delete_confirm);
        confirmDialog.setOnConfirmListener(v -> {
            returnPosition(v);
        });
        confirmDialog.build().show();
    }

    /**
     * Reports which item to delete through the result intent under the key position, then closes.
     */
    private void returnPosition(View v) {
        Intent in = new Intent();
        in.putExtra("position", position);
        setResult(RESULT_OK, in);
        finish();
    }

    private void shareVideo(Object o) {
        IntentNavigator.pickTuwenImages(this, extraData);
    }
}
