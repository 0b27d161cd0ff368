/*
 * Downloads a JSON description of an ad's app on a background thread and parses it into AppInfo.
 * doInBackground fetches the first URL argument and returns the body as a UTF-8 string. It returns
 * null for a non-200 status or any exception. The subclass receives that string in onPostExecute
 * on the UI thread and may call parse, which also gives null for a null or malformed body.
 */
package com.norrovex.adcommon.gdt.util;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the app info JSON of an ad's download from its url; the subclass gets the body (null on
 * failure) in onPostExecute and turns it into an AppInfo with parse.
 */
public abstract class AppInfoTask extends AsyncTask<String, Void, String> {

    /**
     * permissions starts as an empty list rather than null, so callers can iterate it even when
     * the JSON has no such array.
     */
    public static class AppInfo {
        public String iconUrl;
        public String name;
        public String version;
        public String author;
        public String url;
        public long updateTime;
        public List<String> permissions = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Both timeouts are 10 seconds, so a stalled server makes the request or the read
            // throw, and the catch turns that into a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end of
            // the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("AppInfoTask", "load error url:" + urls[0], e);
            return null;
        } finally {
            // connection is still null when URL parsing or openConnection throws, so disconnect
            // runs only for an opened connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected abstract void onPostExecute(String json);

    /**
     * Null for a missing or malformed body.
     */
    protected AppInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            AppInfo info = new AppInfo();
            // optString gives an empty string and optLong gives 0 for a missing key, so a body
            // that lacks fields still yields an AppInfo.
            info.iconUrl = object.optString("iconUrl");
            info.name = object.optString("name");
            info.version = object.optString("version");
            info.author = object.optString("author");
            info.url = object.optString("url");
            info.updateTime = object.optLong("updateTime");
            JSONArray permissions = object.optJSONArray("permissions");
            if (permissions != null) {
                for (int i = 0; i < permissions.length(); i++) {
                    info.permissions.add(permissions.getString(i));
                }
            }
            return info;
        } catch (JSONException e) {
            // A body that is not a JSON object ends here as null.
            return null;
        }
    }
}
