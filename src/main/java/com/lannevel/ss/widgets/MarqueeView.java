/*
 * Scrolls a row of news items, each an avatar and a message, across a horizontal strip one pixel
 * per tick. setNewsList or addNewsItem inflate the item views into an inner LinearLayout and add
 * up contentWidth. startScroll then sets scrollPosition from the direction and posts the view
 * itself as a Runnable. Each run moves the inner layout with scrollTo, wraps the position once the
 * content has fully left the strip, and reposts itself until stopScroll removes it.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appbox.baseutils.ImageUtils;
import com.lannevel.ss.R;
import com.lannevel.ss.util.CommonUtils;
import com.lannevel.ss.views.saisai.model.RollNewsInfo;

import java.util.List;

public class MarqueeView extends HorizontalScrollView implements Runnable {

    private Context context;

    private LinearLayout contentLayout;
    private OnMessageFinishedListener listener;
    /**
     * Divides 50 in run to give the delay between one-pixel steps: 5 gives 10 ms, and any value
     * above 50 gives 0 ms by integer division.
     */
    private int scrollSpeed = 5;
    // 1 从左往右，2 从右往左
    private int scrollDirection = 1;
    private int viewMargin = 20; // 每个View间距

    /**
     * Sum of each added item's measured width plus viewMargin. It is the right-hand scroll limit
     * for both directions and is reset only by setNewsList.
     */
    private int contentWidth;
    /**
     * Read once from the default display in initView and not updated afterwards.
     */
    private int screenWidth;

    /**
     * Next x offset for contentLayout.scrollTo: positive values push the content left, negative
     * values push it right.
     */
    private int scrollPosition;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes no touches, so the user cannot drag the strip and only run moves the content.
        return false;
    }

    void initView() {
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.scroll_content, null);
        addView(contentLayout);
    }

    public void setNewsList(List<RollNewsInfo.RollNewsItem> newsList) {
        // Clearing the children and zeroing contentWidth together keeps the total in step with the
        // views present.
        contentLayout.removeViews(0, contentLayout.getChildCount());

        contentWidth = 0;

        for (RollNewsInfo.RollNewsItem item : newsList) {
            addNewsItem(item);
        }
    }

    public void addNewsItem(RollNewsInfo.RollNewsItem newsItem) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(CommonUtils.dpToPx(getContext(), 17.0f), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.roll_news_item, null);
        view.setLayoutParams(layoutParams);
        TextView message = view.findViewById(R.id.tv_message);

        CircleImageView ivHead = view.findViewById(R.id.iv_head);

        ImageUtils.loadImage(ivHead, newsItem.getHeadimg());
        message.setText(newsItem.getMessage());

        contentLayout.addView(view);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the item's natural width even before
        // layout. The 17 dp left margin is not part of it; viewMargin is added to the total
        // instead.
        view.measure(0, 0);
        contentWidth += view.getMeasuredWidth() + viewMargin;
    }

    public void startScroll() {
        // Removing any pending callback first keeps repeated startScroll calls from running two
        // loops at once.
        removeCallbacks(this);

        // Direction 1 starts with the content just off the left edge; direction 2 starts just off
        // the right edge.
        scrollPosition = scrollDirection == 1 ? contentWidth : -screenWidth;
        post(this);
    }

    public void stopScroll() {
        removeCallbacks(this);
    }

    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setScrollDirection(int direction) {
        this.scrollDirection = direction;
    }

    @Override
    public void run() {
        // Only 1 and 2 move the content; any other value just reposts. With contentWidth 600 and
        // screenWidth 1080, direction 1 scrolls to 600, 599 … −1079, and then the position wraps
        // back to 600.
        switch (scrollDirection) {
            case 1:
                contentLayout.scrollTo(scrollPosition, 0);
                --scrollPosition;

                if (-scrollPosition >= screenWidth) {
                    contentLayout.scrollTo(contentWidth, 0);
                    scrollPosition = contentWidth;
                }
                break;

            case 2:
                contentLayout.scrollTo(scrollPosition, 0);
                ++scrollPosition;

                // Once the content has passed the left edge it restarts off the right edge, and
                // only this direction notifies the listener.
                if (scrollPosition >= contentWidth) {
                    contentLayout.scrollTo(-screenWidth, 0);
                    scrollPosition = -screenWidth;
                    if (listener != null) {
                        listener.onMessageFinished();
                    }
                }
                break;
        }

        postDelayed(this, 50 / scrollSpeed);
    }

    public void setOnMessageFinishedListener(OnMessageFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnMessageFinishedListener {
        void onMessageFinished();
    }

}
