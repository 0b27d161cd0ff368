package com.soldalin.mpa.ui.module.video;

import android.os.Bundle;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.VideoPlayerConfig;
import com.soldalin.mpa.ui.titlebar.TitleStyle;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;

/**
 * Plays a video (a web or album video url) in a loop, like VideoPlayerLocalActivity2 but without
 * saving a copy.
 */
public class VideoPlayerActivity extends VideoPlayerLocalActivity2 {

    public static Bundle createArguments(VideoPlayerConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoPlayerConfig", config);
        return bundle;
    }

    public static Bundle newArguments(VideoPlayerConfig config) {
        return createArguments(config);
    }

    @Override
    protected void initToolbar(ToolbarBuilder builder) {
        builder.setStyle(TitleStyle.standard()).setTitle(R.string.title_video_preview);
    }
}
