package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.ui.base.BasePresent;

/**
 * Placeholder: PresenterComponent injects nothing into it. The screen's own issue writes the
 * presenter.
 */
public class VideoPlayerLocalPresent extends BasePresent {
}
