/*
 * Pull-down header that inflates layout_header into itself and animates its arrow image while
 * loading. startLoading starts the arrow's drawable and onRelease stops it, both through a cast to
 * Animatable, so the drawable set in that layout must implement Animatable or these calls throw
 * ClassCastException.
 */
package com.lannevel.ss.widgets.pulltorefresh.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannevel.ss.R;

public class HeadRefreshView extends FrameLayout implements PullHeader {

    private ImageView arrowImage;

    public HeadRefreshView(Context context) {
        this(context, null);
    }

    public HeadRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the root's layout attributes are not applied, so addView gives the
        // inflated view FrameLayout's default params, which fill this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_header, null);
        this.addView(view);
        arrowImage = view.findViewById(R.id.header_arrow);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startLoading() {
        ((Animatable) arrowImage.getDrawable()).start();
    }

    @Override
    public void onPull(float distance, float height) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onRelease(float distance, float height) {
        ((Animatable) arrowImage.getDrawable()).stop();
    }

    @Override
    public void reset() {

    }

}
