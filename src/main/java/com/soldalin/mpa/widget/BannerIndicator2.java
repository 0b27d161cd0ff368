package com.soldalin.mpa.widget;

import android.view.View;

public class BannerIndicator2 extends View {
}
