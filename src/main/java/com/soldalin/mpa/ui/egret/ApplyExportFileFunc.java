/*
 * Rx map step that turns an incoming File into the stored ExportMusicData: it passes both to
 * MusicThemeExportPresent.applyExportFile and then emits the data object instead of the file.
 */
package com.soldalin.mpa.ui.egret;

import com.soldalin.mpa.model.ExportMusicData;

import java.io.File;

import rx.functions.Func1;

// 处理导出文件
public final class ApplyExportFileFunc implements Func1 {
    public final ExportMusicData exportData;

    public ApplyExportFileFunc(ExportMusicData exportMusicData) {
        this.exportData = exportMusicData;
    }

    @Override
    public final Object call(Object obj) {
        Object resultFile = obj;
        MusicThemeExportPresent.applyExportFile(this.exportData, (File) resultFile);
        return this.exportData;
    }
}
