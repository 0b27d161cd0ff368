/*
 * A ConstraintLayout whose children get AutoLayoutHelper sizing. When inflated from XML, each
 * child's params come from generateLayoutParams, which reads AutoLayoutInfo from the XML
 * attributes once. Before each measure pass the helper applies that info to the children, except
 * in the layout editor preview.
 */
package com.soldalin.mpa.ui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.zhy.autolayout.AutoLayoutInfo;
import com.zhy.autolayout.utils.AutoLayoutHelper;

public class AutoConstraintLayout extends ConstraintLayout {

  public AutoConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoConstraintLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Field initializers run after the super constructor returns, so the helper is bound to this
   * layout before any measure.
   */
  private AutoLayoutHelper autoLayoutHelper = new AutoLayoutHelper(this);

  @Override protected void onMeasure(int widthMeasureSpec,
      int heightMeasureSpec) {

    if (!isInEditMode()) {
      // Runs before super.onMeasure so the constraint solver measures children with the adjusted
      // params.
      autoLayoutHelper.adjustChildren();
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  @Override public ConstraintLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
    // Returning the nested type lets AutoLayoutHelper reach each child's info through the
    // AutoLayoutParams interface.
    return new AutoConstraintLayout.LayoutParams(getContext(), attrs);
  }

  public static class LayoutParams
      extends ConstraintLayout.LayoutParams
      implements AutoLayoutHelper.AutoLayoutParams {

    private AutoLayoutInfo autoLayoutInfo;

    public LayoutParams(Context c, AttributeSet attrs) {
      super(c, attrs);
      autoLayoutInfo = AutoLayoutHelper.getAutoLayoutInfo(c, attrs);
    }

    @Override public AutoLayoutInfo getAutoLayoutInfo() {
      return autoLayoutInfo;
    }
  }
}
