package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.ui.base.BasePresent;

/**
 * The presenter that PresenterComponent names; it injects nothing into it.
 * No screen of the app hosts it.
 */
public class SceneEditPresent extends BasePresent {
}
