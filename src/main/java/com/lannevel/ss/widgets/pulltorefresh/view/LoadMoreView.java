/*
 * Pull-up footer built from layout_footer, with an arrow, a status text and a progress bar that
 * change as the user drags. onPull turns the arrow and sets the text from how far the drag has
 * gone. showLoading swaps the arrow for the spinner, and reset brings back the idle arrow and
 * text, so reset must run after showLoading before the footer is used again.
 */
package com.lannevel.ss.widgets.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.ss.R;

public class LoadMoreView extends FrameLayout implements PullFooter {

    private TextView statusText;
    private ImageView arrowImage;
    private ProgressBar progressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_footer, null);
        this.addView(view);

        statusText = view.findViewById(R.id.header_tv);
        arrowImage = view.findViewById(R.id.header_arrow);
        progressBar = view.findViewById(R.id.header_progress);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPull(float distance, float height) {
        // Example: with height 100, a distance of 90 gives 0.9 and points the arrow up (rotation
        // 0), while 89 leaves it at 180. With zero height and zero distance the ratio is NaN,
        // which fails the test.
        if (distance / height >= 0.9f) {
            arrowImage.setRotation(0);
        } else {
            arrowImage.setRotation(180);
        }
        // The text uses a fixed margin of 10 rather than the 0.9 ratio. With height 200 the arrow
        // turns at 180 but the text switches to the release prompt only at 190.
        if (distance >= height - 10) {
            statusText.setText("松开加载更多");
        } else {
            statusText.setText("上拉加载");
        }
    }

    @Override
    public void startLoading() {

    }

    @Override
    public void showLoading() {
        arrowImage.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        statusText.setText("加载中...");
    }

    @Override
    public void onRelease(float distance, float height) {

    }

    @Override
    public void reset() {
        arrowImage.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        statusText.setText("上拉加载");
    }

}
