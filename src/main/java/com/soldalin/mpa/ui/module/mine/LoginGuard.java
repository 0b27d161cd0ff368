package com.soldalin.mpa.ui.module.mine;

import android.app.Activity;
import android.view.View;

import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.login.LoginActivity;
import com.soldalin.mpa.util.IntentNavigator;

/**
 * Runs an action that needs an account, or sends a logged-out user to login instead.
 */
public final class LoginGuard {
    private LoginGuard() {
    }

    public static void guard(Activity activity, View.OnClickListener action) {
        if (UserSession.getInstance().isLoggedIn()) {
            action.onClick(null);
        } else {
            IntentNavigator.startActivityByClass(activity, LoginActivity.class);
        }
    }
}
