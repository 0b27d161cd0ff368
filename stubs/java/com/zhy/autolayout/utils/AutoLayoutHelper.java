// Stand-in for AutoLayout's AutoLayoutHelper: reads the px sizes of a child's layout attributes and applies them scaled from the design size to the screen before the host measures.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Arrays;

public class AutoLayoutHelper {

    /** Android attributes read, each with the AutoLayoutInfo kind it fills. */
    private static final int[][] ATTRS = {
            {android.R.attr.layout_width, AutoLayoutInfo.WIDTH},
            {android.R.attr.layout_height, AutoLayoutInfo.HEIGHT},
            {android.R.attr.textSize, AutoLayoutInfo.TEXT_SIZE},
            {android.R.attr.padding, AutoLayoutInfo.PADDING},
            {android.R.attr.paddingLeft, AutoLayoutInfo.PADDING_LEFT},
            {android.R.attr.paddingTop, AutoLayoutInfo.PADDING_TOP},
            {android.R.attr.paddingRight, AutoLayoutInfo.PADDING_RIGHT},
            {android.R.attr.paddingBottom, AutoLayoutInfo.PADDING_BOTTOM},
            {android.R.attr.layout_margin, AutoLayoutInfo.MARGIN},
            {android.R.attr.layout_marginLeft, AutoLayoutInfo.MARGIN_LEFT},
            {android.R.attr.layout_marginTop, AutoLayoutInfo.MARGIN_TOP},
            {android.R.attr.layout_marginRight, AutoLayoutInfo.MARGIN_RIGHT},
            {android.R.attr.layout_marginBottom, AutoLayoutInfo.MARGIN_BOTTOM},
            {android.R.attr.maxWidth, AutoLayoutInfo.MAX_WIDTH},
            {android.R.attr.maxHeight, AutoLayoutInfo.MAX_HEIGHT},
            {android.R.attr.minWidth, AutoLayoutInfo.MIN_WIDTH},
            {android.R.attr.minHeight, AutoLayoutInfo.MIN_HEIGHT},
    };
    private static final int[] SORTED_ATTRS = new int[ATTRS.length];

    static {
        for (int i = 0; i < ATTRS.length; i++) {
            SORTED_ATTRS[i] = ATTRS[i][0];
        }
        Arrays.sort(SORTED_ATTRS);
    }

    public interface AutoLayoutParams {
        AutoLayoutInfo getAutoLayoutInfo();
    }

    private final ViewGroup host;

    public AutoLayoutHelper(ViewGroup host) {
        this.host = host;
        AutoLayoutConifg.getInstance().init(host.getContext());
    }

    public void adjustChildren() {
        AutoLayoutConifg.getInstance().checkParams();
        for (int i = 0, n = host.getChildCount(); i < n; i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof AutoLayoutParams) {
                AutoLayoutInfo info = ((AutoLayoutParams) params).getAutoLayoutInfo();
                if (info != null) {
                    info.fillAttrs(child);
                }
            }
        }
    }

    /**
     * AutoLayout's own helper also reads layout_auto_basewidth and layout_auto_baseheight to
     * choose which screen side scales each attribute. This stub reads neither, so each kind keeps
     * the fixed side that AutoLayoutInfo.fillAttrs gives it.
     */
    public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
        AutoLayoutInfo info = new AutoLayoutInfo();
        TypedArray array = context.obtainStyledAttributes(attrs, SORTED_ATTRS);
        try {
            for (int[] attr : ATTRS) {
                int index = Arrays.binarySearch(SORTED_ATTRS, attr[0]);
                TypedValue value = array.peekValue(index);
                if (value != null && value.type == TypedValue.TYPE_DIMENSION
                        && ((value.data >> TypedValue.COMPLEX_UNIT_SHIFT) & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_PX) {
                    info.addAttr(attr[1], array.getDimensionPixelOffset(index, 0));
                }
            }
        } finally {
            array.recycle();
        }
        return info;
    }
}
