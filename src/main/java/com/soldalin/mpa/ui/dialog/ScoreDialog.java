package com.soldalin.mpa.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.soldalin.mpa.app.AppContext;

import java.lang.ref.WeakReference;

/**
 * Asks the user once to rate the app in the market. An event key (such as "dialog_score_create",
 * sent when an album was made) brings the dialog up the first time that key is marked, over the
 * screen in front.
 */
public class ScoreDialog extends RemindDoubleDialog {
    private static final String PREFS = "score_dialog";
    private static WeakReference<Activity> host = new WeakReference<>(null);

    private ScoreDialog(Activity activity) {
        super(RemindDialogBuild.create(activity)
                .setTitle("\u7ed9\u6211\u4eec\u8bc4\u4e2a\u5206\u5427")
                .setContent("\u559c\u6b22\u8fd9\u4e2a\u5e94\u7528\u7684\u8bdd\uff0c\u53bb\u5e94\u7528\u5e02\u573a\u7ed9\u6211\u4eec\u8bc4\u4e2a\u5206\u5427\uff01")
                .setCancelText("\u4ee5\u540e\u518d\u8bf4")
                .setConfirmText("\u53bb\u8bc4\u5206")
                .setConfirmListener(v -> openMarket(activity))
                .setCancelable(true));
    }

    /** The screen in front; set by BaseActivity when it resumes. */
    public static void attach(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /** Marks that the event happened; the first time for a key the dialog is shown. */
    public static void markEvent(String key) {
        Context context = AppContext.getInstance().getContext();
        if (context == null || key == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return;
        }
        Activity activity = host.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                new ScoreDialog(activity).show();
            }
        });
    }

    private static void openMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no market installed
        }
    }
}
