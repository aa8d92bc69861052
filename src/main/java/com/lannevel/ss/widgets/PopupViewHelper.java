/*
 * Holds a PopupWindow's content view and applies settings to the window. PopupParams collects the
 * builder's values, and its apply() pushes them through the helper in a fixed order: content
 * first, then size, touch behaviour, optional window dimming and animation. The context must be an
 * Activity, because dimming changes that activity window's alpha. contentView is package-visible
 * so the popup and its builder can read it after apply.
 */
package com.lannevel.ss.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupViewHelper {
    private int layoutId;
    private View customView;
    View contentView;

    private Context context;
    private PopupWindow popupWindow;

    PopupViewHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    public void setLayoutId(int layout) {
        // Clearing customView before applyContent makes the inflated layout take effect.
        customView = null;
        layoutId = layout;
        applyContent();
    }

    public void setCustomView(View customView) {
        this.customView = customView;
        layoutId = 0;
        applyContent();
    }

    private void applyContent() {
        if (layoutId != 0) {
            // The layout is inflated with no parent, so its root layout params are dropped and
            // size comes only from applySize. If neither source is set, contentView keeps its
            // previous value, which may be null.
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        } else if (customView != null) {
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    private void applySize(int width, int height) {
        // Both dimensions must be non-zero to be used. For example, (300, 0) falls back to
        // WRAP_CONTENT for both width and height.
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Window window;

    void setWindowAlpha(float alpha) {
        // Throws ClassCastException when the context is not an Activity. An alpha of 1f restores
        // full opacity; lower values fade the whole activity window behind the popup.
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private void applyAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    private void applyTouchable(boolean outsideTouchable) {
        // A background drawable is set so outside touches are delivered. Because the same flag
        // drives focus, a focusable popup also closes on an outside touch.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);// 设置外部可触摸,再结合setFocusable(true)或setBackgroundDrawable(..)才有效
        popupWindow.setFocusable(outsideTouchable);// 设置可获取焦点
    }

    static class PopupParams {
        public Context context;
        public int layoutId;
        public View customView;

        public boolean focusable = true;
        public int width;
        public int height;

        public boolean hasAlpha;
        public float alpha;
        public boolean hasAnimation;
        public int animationStyle;

        public PopupParams(Context context) {
            this.context = context;
        }

        public void apply(PopupViewHelper popupHelper) {
            // customView takes precedence when both are set. With neither, the exception is thrown
            // before anything else is applied.
            if (customView != null) {
                popupHelper.setCustomView(customView);
            } else if (layoutId != 0) {
                popupHelper.setLayoutId(layoutId);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }
            popupHelper.applySize(width, height);
            popupHelper.applyTouchable(focusable);
            // hasAlpha and hasAnimation gate these calls, so default values of 0 are never applied
            // to the window or the animation style.
            if (hasAlpha) popupHelper.setWindowAlpha(alpha);
            if (hasAnimation) popupHelper.applyAnimationStyle(animationStyle);
        }
    }
}
