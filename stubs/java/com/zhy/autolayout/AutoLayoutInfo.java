// Stand-in for AutoLayout's AutoLayoutInfo: the px values a view's layout gave, applied scaled to the screen.
package com.zhy.autolayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class AutoLayoutInfo {

    public static final int WIDTH = 1;
    public static final int HEIGHT = 2;
    public static final int TEXT_SIZE = 3;
    public static final int PADDING = 4;
    public static final int PADDING_LEFT = 5;
    public static final int PADDING_TOP = 6;
    public static final int PADDING_RIGHT = 7;
    public static final int PADDING_BOTTOM = 8;
    public static final int MARGIN = 9;
    public static final int MARGIN_LEFT = 10;
    public static final int MARGIN_TOP = 11;
    public static final int MARGIN_RIGHT = 12;
    public static final int MARGIN_BOTTOM = 13;
    public static final int MAX_WIDTH = 14;
    public static final int MAX_HEIGHT = 15;
    public static final int MIN_WIDTH = 16;
    public static final int MIN_HEIGHT = 17;

    private final Map<Integer, Integer> pxValues = new LinkedHashMap<>();

    public void addAttr(int attr, int pxVal) {
        pxValues.put(attr, pxVal);
    }

    public void fillAttrs(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) lp : null;
        for (Map.Entry<Integer, Integer> e : pxValues.entrySet()) {
            int px = e.getValue();
            int w = AutoUtils.getPercentWidthSize(px);
            int h = AutoUtils.getPercentHeightSize(px);
            switch (e.getKey()) {
                case WIDTH:
                    if (lp != null) lp.width = w;
                    break;
                case HEIGHT:
                    if (lp != null) lp.height = h;
                    break;
                case TEXT_SIZE:
                    if (view instanceof TextView) {
                        ((TextView) view).setIncludeFontPadding(false);
                        ((TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, h);
                    }
                    break;
                case PADDING:
                    view.setPadding(w, h, w, h);
                    break;
                case PADDING_LEFT:
                    view.setPadding(w, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDING_TOP:
                    view.setPadding(view.getPaddingLeft(), h, view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDING_RIGHT:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), w, view.getPaddingBottom());
                    break;
                case PADDING_BOTTOM:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), h);
                    break;
                case MARGIN:
                    if (mlp != null) mlp.setMargins(w, h, w, h);
                    break;
                case MARGIN_LEFT:
                    if (mlp != null) mlp.leftMargin = w;
                    break;
                case MARGIN_TOP:
                    if (mlp != null) mlp.topMargin = h;
                    break;
                case MARGIN_RIGHT:
                    if (mlp != null) mlp.rightMargin = w;
                    break;
                case MARGIN_BOTTOM:
                    if (mlp != null) mlp.bottomMargin = h;
                    break;
                // Only a TextView or an ImageView gets a maximum width or height here. AutoLayout
                // itself calls setMaxWidth(int) or setMaxHeight(int) by reflection on any view
                // that has the method.
                case MAX_WIDTH:
                    if (view instanceof TextView) ((TextView) view).setMaxWidth(w);
                    else if (view instanceof ImageView) ((ImageView) view).setMaxWidth(w);
                    break;
                case MAX_HEIGHT:
                    if (view instanceof TextView) ((TextView) view).setMaxHeight(h);
                    else if (view instanceof ImageView) ((ImageView) view).setMaxHeight(h);
                    break;
                case MIN_WIDTH:
                    view.setMinimumWidth(w);
                    break;
                case MIN_HEIGHT:
                    view.setMinimumHeight(h);
                    break;
                default:
                    break;
            }
        }
    }
}
