/*
 * Holds the album id from the screen's arguments and runs the screen's two requests through the
 * injected ApiRepository, delivering each result to ImageTextActivity through deliverFirst and
 * split. Every outcome hides the loading view; a failed load also closes the screen, while a
 * failed save leaves it open. applyFile is a standalone helper that copies title, cover and items
 * from a JSON draft file into a TWData.
 */
package com.soldalin.mpa.ui.module.tuwen;

import android.os.Bundle;

import com.google.gson.Gson;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.model.TWData;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.base.BasePresent;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The image-text album: loads an album (getTuwenData), and saves the title, cover and items as a
 * new album (createTuwen) or into the album it edits (saveTuwenData).
 */
public class ImageTextPresent extends BasePresent<ImageTextActivity> {
    /**
     * Filled through appComponent.inject in inject.
     */
    ApiRepository apiRepository;
    /**
     * Album id from the arguments; replaced by the saved album's id after a successful save.
     */
    String id;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    public void readArguments(Bundle bundle) {
        id = bundle.getString(ImageTextActivity.KEY_ID);
    }

    public String getId() {
        return id;
    }

    public void loadAlbum() {
        add(apiRepository.getAlbumDetail(id)
                .compose(deliverFirst())
                .subscribe(split((view, album) -> {
                    view.hideLoading();
                    view.showAlbum(album);
                }, (view, error) -> {
                    view.hideLoading();
                    ToastUtil.showApiError(error);
                    view.finish();
                })));
    }

    public void save(TWData data) {
        // Without an id this calls updateAlbum with title, cover and items; with an id it calls
        // createImageTextAlbum, passing the id as well.
        add((id == null || id.isEmpty()
                ? apiRepository.updateAlbum(data.title, data.cover, data.list)
                : apiRepository.createImageTextAlbum(id, data.title, data.cover, data.list))
                .compose(deliverFirst())
                .subscribe(split((view, album) -> {
                    view.hideLoading();
                    // Keeps the returned id so later calls treat the album as existing.
                    id = album.id;
                    view.onSaved(album);
                }, (view, error) -> {
                    view.hideLoading();
                    ToastUtil.showApiError(error);
                })));
    }

    /**
     * Fills the album data from a draft file written as JSON (title, cover, components); a
     * missing or unreadable file leaves it as it is.
     */
    public static void applyFile(TWData twData, File file) {
        // A null file, a directory or a missing file is skipped without a message.
        if (file == null || !file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which leaves the target unchanged; malformed
            // JSON throws and is caught below.
            TWData saved = new Gson().fromJson(reader, TWData.class);
            if (saved != null) {
                twData.title = saved.title;
                twData.cover = saved.cover;
                twData.list = saved.list;
            }
        } catch (IOException | RuntimeException e) {
            // Read and parse failures are only logged; fields are assigned only after a successful
            // parse, so on any failure the target keeps its values.
            e.printStackTrace();
        }
    }
}
