/*
 * Rx map step that runs the presenter's exportWithTask with the stored VideoTaskAdapter on each
 * incoming ExportMusicData, then emits that same data object so later steps keep working on it.
 */
package com.soldalin.mpa.ui.egret;

import com.soldalin.mpa.layers.VideoTaskAdapter;
import com.soldalin.mpa.model.ExportMusicData;

import rx.functions.Func1;

public final class ExportDataFunc implements Func1 {
    public final MusicThemeExportPresent presenter;
    public final VideoTaskAdapter config;

    public ExportDataFunc(MusicThemeExportPresent presenter, VideoTaskAdapter config) {
        this.presenter = presenter;
        this.config = config;
    }

    @Override
    public final Object call(Object obj) {
        Object exportData = obj;
        this.presenter.exportWithTask(this.config, (ExportMusicData) exportData);
        return (ExportMusicData) exportData;
    }
}
