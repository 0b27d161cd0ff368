package com.soldalin.mpa.widget;



public class SlideLayout extends android.widget.FrameLayout {
}
