/*
 * Rx map step that passes the stored output path and each incoming exported path string to the
 * presenter's saveExportPath, then emits the incoming string unchanged.
 */
package com.soldalin.mpa.ui.egret;

import rx.functions.Func1;

// 保存导出路径
public final class SaveExportPathFunc implements Func1 {
    public final MusicThemeExportPresent presenter;
    public final String outputPath;

    public SaveExportPathFunc(MusicThemeExportPresent presenter, String outputPath) {
        this.presenter = presenter;
        this.outputPath = outputPath;
    }

    @Override
    public final Object call(Object obj) {
        Object exportFile = obj;
        this.presenter.saveExportPath(this.outputPath, (String) exportFile);
        return (String) exportFile;
    }
}
