/*
 * Builds the upload screen's intent from UploadMusicActivity.newArguments and starts it from the
 * fragment. The result therefore returns to that fragment's onActivityResult with the given
 * request code.
 */
package com.soldalin.mpa.util;

import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.ui.module.UploadMusicActivity;

/**
 * Starts the music upload screen for a result delivered to the given fragment.
 */
public final class MusicUploadLauncher {

    private MusicUploadLauncher() {
    }

    public static void launch(Fragment fragment, Music music, UploadMusic data, int requestCode) {
        // The fragment must be attached, because its activity is the intent's context.
        Intent intent = new Intent(fragment.getActivity(), UploadMusicActivity.class);
        intent.putExtras(UploadMusicActivity.newArguments(music, data));
        fragment.startActivityForResult(intent, requestCode);
    }
}
