package com.soldalin.mpa.ui.module.video;

import com.soldalin.mpa.ui.base.BasePresent;

/**
 * The presenter that PresenterComponent names; it injects nothing into it.
 * EditFragment hosts it.
 */
public class EditPresent extends BasePresent {
}
