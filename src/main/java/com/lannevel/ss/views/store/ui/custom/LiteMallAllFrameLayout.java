/*
 * FrameLayout that keeps the parent's width spec but measures with an effectively unbounded
 * height, so it can grow to its children's full height.
 */
package com.lannevel.ss.views.store.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LiteMallAllFrameLayout extends FrameLayout {

    public LiteMallAllFrameLayout(Context context) {
        super(context);
    }

    public LiteMallAllFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size is shifted right by two because a MeasureSpec keeps its mode in the top two bits,
     * which leaves 30 bits for the size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignore the parent's height limit and measure with a very large AT_MOST height
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
