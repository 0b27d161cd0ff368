/*
 * Lets the user edit the settings for a music-theme render (loader URL, music URL and type, two
 * photo lists, template width and height), keeps them in private shared preferences and hands them
 * to the export or the preview screen. initViews loads the stored values, or built-in defaults,
 * into both the static fields and the input boxes. The export and start button handlers first run
 * saveInputs, which checks the boxes, copies them into the static fields and writes them back to
 * preferences. Only when that passes does buildExportData turn the fields into an ExportMusicData
 * bundle for the target activity, whose result comes back through onActivityResult.
 */
package com.soldalin.mpa;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.ExportMusicData;
import com.soldalin.mpa.ui.base.BaseActivity;
import com.soldalin.mpa.ui.egret.MusicThemeExportActivity;
import com.soldalin.mpa.ui.egret.MusicThemePreviewActivity;

public class ExportActivity extends BaseActivity {

    /**
     * Must run only after saveInputs has passed: it reads the static loaderUrl, musicUrl,
     * musicType, width and height fields, and width and height convert here without error only
     * because saveInputs has already checked them with parseInt. The two image lists are read
     * again straight from the photo boxes rather than from the static fields.
     */
    @NonNull
    private ExportMusicData buildExportData() {
        ExportMusicData d = new ExportMusicData();
        d.runtimeLoadUrl = loaderUrl;
        d.images = photosInput.getText().toString().trim();
        d.captions = newPhotosInput.getText().toString().trim();
        d.title = "test_";
        d.fps = 30;
        d.musicUrl = musicUrl;
        d.musicType = musicType;
        d.setWidth(Integer.valueOf(width));
        d.setHeight(Integer.valueOf(height));
        return d;
    }

    /**
     * 缓存输入框内容
     */
    private boolean saveInputs() {
        // Returns true when input is rejected, so callers stop on true and go on with false. The
        // static fields are overwritten from the boxes even when the checks below then fail.
        loaderUrl = loaderUrlInput.getText().toString().trim();
        musicUrl = musicUrlInput.getText().toString().trim();
        musicType = musicTypeInput.getText().toString().trim();
        width = widthInput.getText().toString().trim();
        height = heightInput.getText().toString().trim();
        //url附加时间戳参数
        loaderUrl = loaderUrl.replaceFirst("\\?v=\\d+$", "");
        if (!TextUtils.isEmpty(loaderUrl) && !loaderUrl.contains("?")) {
            loaderUrl += "?v=" + System.currentTimeMillis();
        }
        photos = photosInput.getText().toString().trim();
        newPhotos = newPhotosInput.getText().toString().trim();
        // Every text field except width and height must be non-empty; those two are checked below
        // by parsing instead.
        if (TextUtils.isEmpty(loaderUrl) || TextUtils.isEmpty(musicUrl) || TextUtils.isEmpty(musicType) || TextUtils.isEmpty(photos) ||
                TextUtils.isEmpty(newPhotos)) {
            Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
            return true;
        }
        try {
            // Only checks that both parse as int. The parsed values are thrown away and the
            // strings are kept as typed, so 640 passes while 640px shows the error.
            Integer.parseInt(width);
            Integer.parseInt(height);
        } catch (Exception e) {
            Toast.makeText(this, "请输入正确的模版宽高", Toast.LENGTH_SHORT).show();
            return true;
        }
        //将输入框内容保存下来
        SharedPreferences.Editor editor = getSharedPreferences("xxx", MODE_PRIVATE)
                .edit();
        // These keys must match the ones read in initViews, or saved values will not come back on
        // the next launch.
        editor.putString("loaderUrl", loaderUrl);
        editor.putString("musicUrl", musicUrl);
        editor.putString("musicType", musicType);
        editor.putString("photos", photos);
        editor.putString("newPhotos", newPhotos);
        editor.putString("width", width);
        editor.putString("height", height);
        // apply writes the edit in the background without blocking the UI thread.
        editor.apply();
        return false;
    }

    @Override
    protected @NonNull View onCreateView(@Nullable ViewGroup root, @NonNull LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_export, root, false);
    }

    //输入框入口
    private EditText loaderUrlInput;
    private EditText musicUrlInput;
    private EditText musicTypeInput;
    private EditText photosInput;
    private EditText newPhotosInput;
    private EditText widthInput;
    private EditText heightInput;

    /**
     * Static, so the last saved values are shared by every instance of this activity and last as
     * long as the process.
     */
    public static String loaderUrl;
    public static String musicUrl;
    public static String musicType;
    public static String photos;
    public static String newPhotos;
    public static String width;
    public static String height;


    @Override
    protected void initViews(Bundle savedInstanceState, View rootView) {
        //输入框
        loaderUrlInput = (EditText) findViewById(R.id.loader_url);
        musicUrlInput = (EditText) findViewById(R.id.music_url);
        musicTypeInput = (EditText) findViewById(R.id.music_type);
        photosInput = (EditText) findViewById(R.id.photos);
        newPhotosInput = (EditText) findViewById(R.id.new_photos);
        widthInput = (EditText) this.findViewById(R.id.width);
        heightInput = (EditText) this.findViewById(R.id.height);
        //从保存的文件中读缓存
        SharedPreferences preferences = getSharedPreferences("xxx", MODE_PRIVATE);
        // Each key falls back to a built-in default while nothing has been saved under it.
        loaderUrl = preferences.getString("loaderUrl", "http://203.0.113.27:3002/runtime/80/game.zip");
        musicUrl = preferences.getString("musicUrl", "http://media.example/201803291735/x178.aac?v=20180420");
        musicType = preferences.getString("musicType", "aac");
        photos = preferences.getString("photos", "[\"http://img6.bdstatic.com/img/image/smallpic/touxiang1215.jpeg\", " +
                "\"https://img6.bdstatic.com/img/image/smallpic/weiju1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/chongwu1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/mingxing1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/fengjing1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/xingkong1215.jpg\"]");
        newPhotos = preferences.getString("newPhotos", "[\"http://img6.bdstatic.com/img/image/smallpic/touxiang1215.jpeg\", " +
                "\"https://img6.bdstatic.com/img/image/smallpic/weiju1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/chongwu1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/mingxing1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/fengjing1215.jpg\"," +
                "\"http://img6.bdstatic.com/img/image/smallpic/xingkong1215.jpg\"]");

        // Kept as strings so the defaults go through the same parse check in saveInputs as typed
        // values.
        width = preferences.getString("width", "640");
        height = preferences.getString("height", "1008");

        //将缓存内容填回输入框
        loaderUrlInput.setText(loaderUrl);
        musicUrlInput.setText(musicUrl);
        musicTypeInput.setText(musicType);
        photosInput.setText(photos);
        newPhotosInput.setText(newPhotos);
        widthInput.setText(width);
        heightInput.setText(height);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Button handler: stops on rejected input, otherwise opens the export screen for a result with
     * request code 100.
     */
    public void export(View view) {
        if (saveInputs()) return;
        Bundle bundle = MusicThemeExportActivity.buildBundle(buildExportData());
        IntentNavigator.startActivityWithBundleForResult(this, MusicThemeExportActivity.class, bundle, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK result from either the export or the preview
        // screen goes to the export result handler.
        if (resultCode == Activity.RESULT_OK) {
            MusicThemeExportActivity.handleExportResult(this, data);
        }
    }

    /**
     * Same flow as export, but it opens the preview screen; both use request code 100.
     */
    public void start(View view) {
        if (saveInputs()) return;
        Bundle bundle = MusicThemePreviewActivity.buildBundle(buildExportData());
        IntentNavigator.startActivityWithBundleForResult(this, MusicThemePreviewActivity.class, bundle, 100);
    }

    @Override
    protected void releaseResources() {

    }
}
