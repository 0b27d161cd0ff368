package com.soldalin.mpa.widget;

import android.view.View;

public class BannerIndicator extends View {
}
