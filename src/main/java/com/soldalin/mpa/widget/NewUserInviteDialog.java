package com.soldalin.mpa.widget;

import android.app.Dialog;

public class NewUserInviteDialog extends Dialog {
}
