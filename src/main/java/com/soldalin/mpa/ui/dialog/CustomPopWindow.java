/*
 * Wraps a PopupWindow that is configured through the nested Builder and built by create(). Builder
 * setters write straight into the private fields. create() runs createPopupWindow, which obtains
 * the content view, picks the window class and size, then applies the stored settings. The show
 * methods dim the Activity window and fire the show listener before anchoring below a view, and
 * the dismiss listener installed on the window restores full opacity. Calling show before create()
 * does nothing because popupWindow is still null.
 */
package com.soldalin.mpa.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.soldalin.mpa.ui.widget.AutoPopupWindow;

public class CustomPopWindow {

    private Context context;
    /**
     * Defaults to true, as do outsideTouchable, clippingEnabled and touchable below; each is
     * written to the window during creation.
     */
    private boolean focusable = true;

    private View contentView;
    private PopupWindow popupWindow;

    /**
     * 宽对齐父
     */
    private boolean matchParentWidth;
    /**
     * 是否使用 AutoPopupWindow，未指定宽高时高度为 MATCH_PARENT
     */
    private boolean autoSize;

    /**
     * 窗口宽度，默认为布局的宽
     */
    private int width;
    /**
     * 窗口高度，默认为布局的高度
     */
    private int height;

    private boolean outsideTouchable = true;
    /**
     * Builder 对象设置
     */
    private int layoutId = -1;
    /**
     * A value of -1 here and in inputMethodMode and softInputMode means the PopupWindow default is
     * left untouched.
     */
    private int animationStyle = -1;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private boolean touchable = true;
    PopupWindow.OnDismissListener onDismissListener;
    private OnShowListener onShowListener;
    private View.OnTouchListener touchInterceptor;

    /**
     * 背景透明度
     */
    public float backgroundAlpha;


    public interface OnShowListener {
        void onShow();
    }

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    /**
     * 显示PopupWindow窗口
     *
     * @param anchor 相对于某个控件的位置（正左下方）
     * @return popWindow 返回CustomPopWindow的实例
     */
    public CustomPopWindow show(View anchor, int x, int y) {
        // Does nothing until create() has built the window. Callbacks run before showAsDropDown,
        // so dimming and onShow happen first; x and y offset the window from the anchor.
        if(popupWindow != null) {
            applyShowCallbacks();
            popupWindow.showAsDropDown(anchor, x, y);
        }
        return this;
    }

    /**
     * 显示PopupWindow窗口
     *
     * @param anchor 相对于某个控件的位置（正左下方），无偏移
     * @return popWindow 返回CustomPopWindow的实例
     */
    public CustomPopWindow show(View anchor) {
        if(popupWindow != null) {
            applyShowCallbacks();
            popupWindow.showAsDropDown(anchor);
        }

        return this;
    }

    private void applyShowCallbacks() {
        // A backgroundAlpha of 0 disables dimming. Any other value, for example 0.5f, sets the
        // Activity window alpha to 0.5 before showing, and the dismiss listener resets it to 1.0.
        if (backgroundAlpha != 0) {
            setBackgroundAlpha(backgroundAlpha);
        }

        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }


    /**
     * 设置popWindow的相关属性
     *
     * @param popWindow
     */
    private void applyPopupConfig(PopupWindow popWindow) {
        popWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popWindow.setIgnoreCheekPress();
        }

        if (inputMethodMode != -1) {
            popWindow.setInputMethodMode(inputMethodMode);
        }

        if (softInputMode != -1) {
            popWindow.setSoftInputMode(softInputMode);
        }

        // Installs a dismiss listener that undoes the dimming only when it was applied, then
        // forwards to the Builder's listener, which is read at dismiss time.
        popWindow.setOnDismissListener(() -> {
            if(backgroundAlpha != 0) {
                setBackgroundAlpha(1.0f);
            }

            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });

        if(touchInterceptor != null) {
            popWindow.setTouchInterceptor(touchInterceptor);
        }
        popWindow.setTouchable(touchable);
    }

    private PopupWindow createPopupWindow() {
        // A view given to the Builder wins; otherwise the layoutId resource is inflated with no
        // parent.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }
        com.zhy.autolayout.utils.AutoUtils.auto(contentView);

        // If either dimension is 0, there is no fixed size: width is MATCH_PARENT when
        // matchParentWidth is set and WRAP_CONTENT otherwise, and height is MATCH_PARENT only with
        // autoSize. Example: matchParentWidth true with autoSize false gives a plain PopupWindow
        // of MATCH_PARENT by WRAP_CONTENT. With autoSize true, it gives an AutoPopupWindow of the
        // same width by MATCH_PARENT.
        if (width == 0 || height == 0)
        {
            popupWindow = !autoSize ? new PopupWindow(contentView, matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT
                    ,autoSize ? ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT) :
                    new AutoPopupWindow(contentView, matchParentWidth ? ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT
                            ,autoSize ? ViewGroup.LayoutParams.MATCH_PARENT:ViewGroup.LayoutParams.WRAP_CONTENT);
        }else
        {
            // When both dimensions are set, the stored values are used as they are, and autoSize
            // chooses AutoPopupWindow over PopupWindow.
            popupWindow = !autoSize ? new PopupWindow(contentView, width, height) :
                                        new AutoPopupWindow(contentView, width, height);
        }

        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        applyPopupConfig(popupWindow);

        popupWindow.setFocusable(focusable);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(outsideTouchable);

        if(width == 0 || height == 0)
        {
            // Measures the content with an unspecified spec so that the unset width and height
            // fields receive its natural size.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //如果外面没有设置宽高的情况下,计算宽高并赋值
            width = popupWindow.getContentView().getMeasuredWidth();// 获取宽度
            height = popupWindow.getContentView().getMeasuredHeight();// 获取高度
        }
        popupWindow.update();

        return popupWindow;
    }

    private void setBackgroundAlpha(float bgAlpha) {
        // Precondition: the context must be an Activity whenever backgroundAlpha is nonzero, or
        // this cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = bgAlpha;
        // FLAG_DIM_BEHIND is added on every call, including the reset to 1.0, and is never cleared
        // here.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }


    /**
     * 关闭popWindow
     */
    public void dismiss() {
        // Only a showing window is dismissed, so calls before create() or after dismissal do
        // nothing, and the dismiss listener fires once per showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 在使用此Builder构造PopWindow的时候，通过链式调用Builder的setXXX()方法为PopWindow的相关方法进行设置，
     * 在链式调用的最后调用create()方法来创建PopupWindow。
     */
    public static class Builder {
        /**
         * Each Builder fills one CustomPopWindow, and create() returns that same instance. Setters
         * called afterwards only matter for values read later, such as the show and dismiss
         * listeners.
         */
        private CustomPopWindow popWindow;

        public Builder(Context context) {
            popWindow = new CustomPopWindow(context);
        }

        /**
         * 设置View
         *
         * @param contentView contentView
         * @param matchParentWidth
         * @param autoSize
         * @return Builder
         */
        public Builder setContentViewWithOptions(View contentView, boolean matchParentWidth, boolean autoSize) {
            popWindow.contentView = contentView;
            // Clearing layoutId makes the passed view the only content source.
            popWindow.layoutId = -1;

            setMatchParentWidth(matchParentWidth);
            setAutoSize(autoSize);
            return this;
        }

        /**
         * 设置View
         *
         * @param contentView contentView
         * @return Builder
         */
        public Builder setContentView(View contentView) {
            popWindow.contentView = contentView;
            popWindow.layoutId = -1;
            return this;
        }

        /**
         * 是否自动调整大小
         * @param autoSize
         * @return
         */
        public Builder setAutoSize(boolean autoSize)
        {
            popWindow.autoSize = autoSize;
            return this;
        }

        /**
         *  宽度是否对齐父控件
         */
        public Builder setMatchParentWidth(boolean matchParentWidth) {
            popWindow.matchParentWidth = matchParentWidth;
            return this;
        }

        /**
         * 设置PopupWindow是否能响应外部点击事件
         *
         * @param focusable true:响应
         *                  false:不响应
         *                  默认为true
         * @return Builder
         */
        public Builder setFocusable(boolean focusable) {
            popWindow.focusable = focusable;
            return this;
        }

        /**
         * 设置PopupWindow外部是否可触摸
         *
         * @param outsideTouchable
         * @return
         */
        public Builder setOutsideTouchable(boolean outsideTouchable) {
            popWindow.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
            popWindow.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener onShowListener)
        {
            popWindow.onShowListener = onShowListener;
            return this;
        }

        /**
         * Must be called before show(); it builds the window from everything set so far.
         */
        public CustomPopWindow create() {
            popWindow.createPopupWindow();
            return popWindow;
        }
    }


}
