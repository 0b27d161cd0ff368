/*
 * Keeps the splash in two parts: the image file under files/splash, named by the MD5 of its URL,
 * and the SplashImage as JSON in the "splash" preferences. The JSON is written only after the file
 * is in place. load asks the server, clears the entry when no URL comes back, and otherwise saves
 * on a new thread; getSplashImage reads the stored entry and drops it when its file is gone. A
 * splash fetched now is therefore shown on a later start.
 */
package com.soldalin.mpa.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.model.SplashImage;
import com.soldalin.mpa.util.HashUtil;
import com.soldalin.mpa.util.HttpUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * The login screen's splash image: the server names it (getSplashImage), load() fetches it into the
 * app's files for the next start, and getSplashImage() hands out the one fetched before.
 */
public class SplashAdManager {

    private static final String PREFS = "splash";
    private static final String KEY = "splashImage";

    /** The splash fetched on an earlier start, or null when there is none on disk. */
    public static SplashImage getSplashImage() {
        // Reads through the application's static context, so this can run before any activity
        // exists.
        String json = prefs(MPAApplication.appContext).getString(KEY, null);
        if (json == null) {
            return null;
        }
        SplashImage image = new Gson().fromJson(json, SplashImage.class);
        // A stored entry whose file is missing gives null, but the entry itself stays in
        // preferences.
        return image.filePath != null && new File(image.filePath).exists() ? image : null;
    }

    public void load(final Activity activity) {
        final Context context = activity.getApplicationContext();
        HttpUtil.request(activity, "getSplashImage", new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A status other than "ok" keeps whatever splash was stored before.
                    if (!"ok".equals(json.optString("status"))) {
                        return;
                    }
                    final SplashImage image = new Gson().fromJson(json.getJSONObject("data").toString(), SplashImage.class);
                    if (TextUtils.isEmpty(image.imageUrl)) {
                        // An empty URL means no splash: the entry is removed so getSplashImage
                        // returns null, while any old file stays on disk.
                        prefs(context).edit().remove(KEY).apply();
                        return;
                    }
                    // save does blocking network and file work, which Android does not allow on
                    // the main thread where Volley delivers responses.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            save(context, image);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    static void save(Context context, SplashImage image) {
        // Named by the URL's MD5, so the same URL finds its file again and skips the download.
        File file = new File(new File(context.getFilesDir(), "splash"), HashUtil.md5(image.imageUrl));
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(image.imageUrl).openConnection();
                // Writes to a .part file and renames it afterwards, so a partly downloaded image
                // never has the name that exists() checks.
                File part = new File(file.getPath() + ".part");
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                // If the rename fails, preferences are not updated and the previous splash stays
                // in use.
                if (!part.renameTo(file)) {
                    return;
                }
            }
            // Also reached when the file already existed, so the entry is rewritten with the
            // current server data.
            image.filePath = file.getAbsolutePath();
            prefs(context).edit().putString(KEY, new Gson().toJson(image)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
