package com.soldalin.mpa.widget;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleView extends AppCompatImageView {
}
