package com.soldalin.mpa.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.soldalin.mpa.model.AdvertisementList.Ad;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * The downloads the app hands to android.app.DownloadManager: the update APK and the apps of the
 * ads. The id of the last download is kept in the preferences. A finished APK is opened for
 * installing; once an ad's app is installed the ad is posted on EventBus (the main screen reports
 * it to the server).
 */
public final class DownloadController {

    private static final String PREFS = "download";
    private static final String KEY_ID = "downloadId";

    private static DownloadController instance;

    private final Context context;
    private final DownloadManager downloadManager;
    private final SharedPreferences prefs;
    private final Map<Long, Ad> adDownloads = new HashMap<>();
    private final Map<String, Ad> pendingInstalls = new HashMap<>();

    private final BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == -1 || getStatus(id) != DownloadManager.STATUS_SUCCESSFUL) {
                return;
            }
            Ad ad = adDownloads.remove(id);
            if (ad != null && ad.app != null) {
                pendingInstalls.put(ad.app.packageName, ad);
            }
            Uri apk = downloadManager.getUriForDownloadedFile(id);
            if (apk != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }
    };

    private final BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            Uri data = intent.getData();
            Ad ad = data == null ? null : pendingInstalls.remove(data.getSchemeSpecificPart());
            if (ad != null) {
                EventBus.getDefault().post(ad);
            }
        }
    };

    private DownloadController(Context context) {
        this.context = context.getApplicationContext();
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        register(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        register(installReceiver, added);
    }

    /** Both broadcasts come from other apps (the download provider, the package installer). */
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static synchronized DownloadController getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadController(context);
        }
        return instance;
    }

    /** Hands the request to the DownloadManager and keeps its id; ad is the ad whose app it is, or null. */
    public long enqueue(DownloadManager.Request request, Ad ad) {
        long id = downloadManager.enqueue(request);
        prefs.edit().putLong(KEY_ID, id).apply();
        if (ad != null) {
            adDownloads.put(id, ad);
        }
        return id;
    }

    /** The id of the last download, or -1. */
    public long getDownloadId() {
        return prefs.getLong(KEY_ID, -1);
    }

    /** The id kept from an earlier run, or -1. */
    public long getSavedDownloadId() {
        return getDownloadId();
    }

    /** A DownloadManager.STATUS_* value, or -1 for an unknown download. */
    public int getStatus(long id) {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c != null && c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The address the download fetches, or null for an unknown download. */
    public Uri getDownloadUri(long id) {
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        try {
            if (c != null && c.moveToFirst()) {
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
                return uri == null ? null : Uri.parse(uri);
            }
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public boolean isDownloadComplete() {
        long id = getDownloadId();
        return id != -1 && getStatus(id) == DownloadManager.STATUS_SUCCESSFUL;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /** Removes the last download and forgets its id. */
    public void reset() {
        long id = getDownloadId();
        if (id != -1) {
            downloadManager.remove(id);
        }
        prefs.edit().remove(KEY_ID).apply();
    }

    /** Stops listening; the next getInstance starts afresh. */
    public void release() {
        synchronized (DownloadController.class) {
            context.unregisterReceiver(completeReceiver);
            context.unregisterReceiver(installReceiver);
            if (instance == this) {
                instance = null;
            }
        }
    }
}
