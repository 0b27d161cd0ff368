package com.soldalin.mpa.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The avatar view of the photo screens: a circular image.
 */
public class MyImageView extends RoundImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
