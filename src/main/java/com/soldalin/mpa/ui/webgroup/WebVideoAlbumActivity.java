package com.soldalin.mpa.ui.webgroup;

import android.os.Bundle;

import com.soldalin.mpa.model.Album;
import com.soldalin.mpa.model.web.WebData;

/**
 * The web page of a video album: "data" is the page, "album" the album it shows. The page plays
 * the video when asked through its "startPlay" handler; back goes through the leave dialog.
 */
public class WebVideoAlbumActivity extends WebActivity {

    private Album album;

    public static Bundle createBundle(WebData webData, Album album) {
        Bundle args = newArguments(webData);
        args.putSerializable("album", album);
        return args;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        album = (Album) extras.getSerializable("album");
        onDataReady(getWebData());
    }

    /** Called once the extras are read, before the web view exists. */
    public void onDataReady(WebData webData) {
    }

    public BaseWebController getWebVideoHelper() {
        return getWebHelper();
    }

    public void startPlay() {
        if (getWebHelper() != null && getWebHelper().getWebBridge() != null) {
            getWebHelper().getWebBridge().callHandler("startPlay", "", null);
        }
    }

    public void showLeaveDialog(String content) {
        finish();
    }

    @Override
    public void onBackPressed() {
        showLeaveDialog(null);
    }
}
