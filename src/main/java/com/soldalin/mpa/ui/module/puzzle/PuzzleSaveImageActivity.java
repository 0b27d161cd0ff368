/*
 * Saves an image, given as a URL or as Base64 text, into a new timestamped JPEG in the photo
 * folder. It then shows the image, asks the media scanner to index it and sets RESULT_OK. Network
 * images are saved through ImageLoader, while Base64 data is decoded on an IO thread and delivered
 * on the main thread.
 */
package com.soldalin.mpa.ui.module.puzzle;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.titlebar.ToolbarBuilder;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.ImageLoader;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Saves the finished puzzle image (a URL, or Base64 data when bs is 1 or the URL is a data URL)
 * into the photo folder, shows it, and returns RESULT_OK once saved.
 */
public class PuzzleSaveImageActivity extends BaseActivity {
    private static final String KEY_URL = "url";
    private static final String KEY_BS = "bs";

    private String url;
    private int bs;
    private ImageView imageView;

    public static Bundle newArguments(String url, int bs) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putInt(KEY_BS, bs);
        return bundle;
    }

    @Override
    public void readArguments(Bundle bundle) {
        url = bundle.getString(KEY_URL);
        // A missing bs reads as -1, so only an explicit 1 forces Base64 decoding.
        bs = bundle.getInt(KEY_BS, -1);
    }

    @Override
    protected void initTitleBar(ToolbarBuilder builder) {
        builder.setTitle(R.string.title_puzzle_save);
    }

    @Override
    protected View createView(ViewGroup parent, LayoutInflater inflater) {
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no URL there is nothing to save, so the screen closes without setting a result.
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        File target = new File(FileUtils.getPhotoPath(), "puzzle_" + System.currentTimeMillis() + ".jpg");
        // A data: URL is decoded as Base64 even when bs is not 1.
        boolean base64 = bs == 1 || url.startsWith("data:");
        Observable<String> save = base64
                ? Observable.fromCallable(() -> writeBase64(target)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                : ImageLoader.saveImageToFile(this, url, target);
        save.subscribe(path -> {
            ImageLoader.loadNoCropImage(this, imageView, path);
            // The scan broadcast lets gallery apps see the new file. The screen stays open, with
            // the result already set for when it closes.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            ToastUtil.showShortMessage(getString(R.string.puzzle_saved, path));
            setResult(RESULT_OK);
        }, error -> ToastUtil.showShortMessage(getString(R.string.upload_error_message)));
    }

    private String writeBase64(File target) throws IOException {
        // Drops everything up to the first comma, so "data:image/jpeg;base64,AAAA" decodes only
        // "AAAA", while text with no comma is decoded whole.
        String data = url.contains(",") ? url.substring(url.indexOf(',') + 1) : url;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // Creates the photo folder if needed. A bad Base64 string or a failed write throws, and
        // fromCallable turns that into the error toast.
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(bytes);
        }
        return target.getAbsolutePath();
    }
}
