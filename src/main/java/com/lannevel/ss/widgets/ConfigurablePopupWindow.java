/*
 * Builds a PopupWindow from settings gathered by the Builder into a PopupParams and applied in
 * build() through a PopupViewHelper that owns the content view. Dismissing also resets the host
 * activity window's alpha to fully opaque.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.appbox.baseutils.ViewUtils;

public class ConfigurablePopupWindow extends PopupWindow {

    final PopupViewHelper helper;

    /**
     * Reports the content view's measured size, not the width or height given to setSize. It is 0
     * until the content has been measured.
     */
    @Override
    public int getWidth() {
        return helper.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return helper.contentView.getMeasuredHeight();
    }

    private ConfigurablePopupWindow(Context context) {
        helper = new PopupViewHelper(context, this);
    }

    /**
     * The alpha reset runs on every dismiss, even when no dimming was applied, so the host window
     * always ends opaque.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        helper.setWindowAlpha(1f);
    }

    public static class Builder {
        private final PopupViewHelper.PopupParams params;

        public Builder(Context context) {
            params = new PopupViewHelper.PopupParams(context);
        }

        public Builder setContentView(View contentView) {
            params.customView = contentView;
            // Clearing layoutId makes this view the content, and PopupParams.apply also prefers
            // customView when both are set.
            params.layoutId = 0;
            return this;
        }

        /**
         * 设置 PopupWindow 的宽和高
         */
        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        /**
         * 设置 PopupWindow 的点击外部是否可以消失
         */
        public Builder setOutsideTouchable(boolean flag) {
            // The flag is stored as focusable, which apply passes to applyTouchable. It therefore
            // controls both outside-touch dismissal and focus, and it defaults to true.
            params.focusable = flag;
            return this;
        }

        public ConfigurablePopupWindow build() {
            // The constructor is private, so build() is the only way to get an instance. apply
            // throws IllegalArgumentException if no content view or layout was given.
            ConfigurablePopupWindow popupWindow = new ConfigurablePopupWindow(params.context);
            // 将Params的配置应用到Popup中
            params.apply(popupWindow.helper);
            // 设置 点击事件
            if (itemClickListener != null && params.layoutId != 0) {
                itemClickListener.onItemClick(popupWindow.helper.contentView, params.layoutId);

            }
            ViewUtils.setupView(popupWindow.helper.contentView);
            return popupWindow;
        }

        // 点击事件
        private OnItemClickListener itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int layoutId);
    }
}
