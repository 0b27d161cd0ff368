/*
 * Screen that hosts MusicPhoneFragment and passes it the upload target read from its arguments. It
 * owns MusicPresent, which MusicPhonePresent reaches through this activity to register an uploaded
 * file.
 */
package com.soldalin.mpa.ui.module.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.web.UploadMusic;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.TitleBar;
import com.soldalin.mpa.ui.titlebar.TitleStyle;

import nucleus.factory.RequiresPresenter;

/**
 * The music screen: shows the phone's music ({@link MusicPhoneFragment}) for the upload target
 * given under "uploadMusic".
 */
@RequiresPresenter(MusicPresent.class)
public class MusicActivity extends BaseActivity<MusicPresent> {
    private UploadMusic uploadMusic;

    public static Bundle newArguments(UploadMusic uploadMusic) {
        Bundle bundle = new Bundle();
        // This key must match the one read in readArguments. The value is stored as Serializable,
        // so UploadMusic must stay serializable.
        bundle.putSerializable("uploadMusic", uploadMusic);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        uploadMusic = (UploadMusic) bundle.getSerializable("uploadMusic");
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setStyle(TitleStyle.defaultStyle()).setTitle(R.string.title_music_local);
    }

    @Override
    protected View createView(ViewGroup viewGroup, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_music, viewGroup, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start keeps a single fragment in flMusic.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flMusic, MusicPhoneFragment.newInstance(uploadMusic))
                    .commit();
        }
    }
}
