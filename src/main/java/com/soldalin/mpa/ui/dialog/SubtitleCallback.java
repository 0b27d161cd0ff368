package com.soldalin.mpa.ui.dialog;

/**
 * Receives the text confirmed in an EditSubtitleDialog.
 */
public interface SubtitleCallback {
    void onConfirm(String text);
}
