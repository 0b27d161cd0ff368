/*
 * Rx map step that takes a File, lets the presenter export it for the stored activity to the
 * stored output path, and then emits that path string, so the element type changes from File to
 * String.
 */
package com.soldalin.mpa.ui.egret;

import java.io.File;

import rx.functions.Func1;

public final class ExportFileFunc implements Func1 {
    public final MusicThemeExportPresent presenter;
    public final MusicThemeExportActivity activity;
    public final String outputPath;

    public ExportFileFunc(MusicThemeExportPresent presenter, MusicThemeExportActivity activity, String outputPath) {
        this.presenter = presenter;
        this.activity = activity;
        this.outputPath = outputPath;
    }

    @Override
    public final Object call(Object obj) {
        Object resultFile = obj;
        this.presenter.exportFile(this.activity, this.outputPath, (File) resultFile);
        return this.outputPath;
    }
}
