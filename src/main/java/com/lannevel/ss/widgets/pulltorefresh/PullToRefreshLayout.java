/*
 * Moves everything by one shared offset: applyOffset translates the content and the result view by
 * it and keeps the header just above the content and the footer just below it. The interceptor
 * decides when a drag begins, and onTouchEvent turns finger movement into offset. release either
 * snaps the offset back to 0 or pins it at the header or footer height and sets refreshing or
 * loadingMore. While either flag is set, both touch handlers return false until the matching
 * finish call clears it.
 */
package com.lannevel.ss.widgets.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.ss.widgets.pulltorefresh.view.HeadRefreshView;
import com.lannevel.ss.widgets.pulltorefresh.view.LoadMoreView;
import com.lannevel.ss.widgets.pulltorefresh.view.PullFooter;
import com.lannevel.ss.widgets.pulltorefresh.view.PullHeader;

/**
 * Holds one content view (its first child). Pulling the content down past the header's height
 * and letting go starts a refresh, pulling it up at its end past the footer's height starts a
 * load-more; the listener is told and the layout holds the header or footer until
 * finishRefresh/finishLoadMore. setState shows a result text over the content: 0 none,
 * 2 load failed, 3 no network, 4 empty.
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int STATE_CONTENT = 0;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NO_NETWORK = 3;
    public static final int STATE_EMPTY = 4;

    private final PullHeader header;
    private final PullFooter footer;
    private final TextView resultView;
    private final int touchSlop;
    /**
     * A 60dp floor for the trigger distance, used while the header or footer has no height yet or
     * is shorter than that.
     */
    private final float minPullHeight;
    private View content;
    private RefreshListener refreshListener;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Positive while pulling down with the header showing, negative while pulling up with the
     * footer showing, and 0 at rest.
     */
    private float offset;
    private boolean refreshing;
    private boolean loadingMore;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minPullHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        header = new HeadRefreshView(context);
        footer = new LoadMoreView(context);
        resultView = new TextView(context);
        resultView.setGravity(Gravity.CENTER);
        resultView.setTextColor(Color.GRAY);
        resultView.setBackgroundColor(Color.WHITE);
        resultView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content must be the first child declared in XML; header, footer and result view are
        // added after it, so they draw above it.
        content = getChildAt(0);
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(resultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Hides the header and footer before the first layout; their heights are still 0 here, so
        // minPullHeight is used.
        applyOffset(0);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setState(int state) {
        switch (state) {
            case STATE_FAILED:
                resultView.setText("加载失败，下拉重试");
                break;
            case STATE_NO_NETWORK:
                resultView.setText("网络无连接，下拉重试");
                break;
            case STATE_EMPTY:
                resultView.setText("暂无数据");
                break;
            default:
                resultView.setText("");
        }
        // Only state 0 hides the view; any other value, listed or not, shows it over the content.
        resultView.setVisibility(state == STATE_CONTENT ? GONE : VISIBLE);
    }

    public void finishRefresh() {
        // Does nothing unless a refresh is running, so a call without a pending refresh changes
        // nothing.
        if (refreshing) {
            refreshing = false;
            header.onRelease(offset, headerHeight());
            header.reset();
            applyOffset(0);
        }
    }

    public void finishLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footer.onRelease(-offset, footerHeight());
            footer.reset();
            applyOffset(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after each layout because headerHeight and footerHeight read the laid-out
        // heights, which set where the header and footer are hidden.
        applyOffset(offset);
    }

    private float headerHeight() {
        // Never below minPullHeight: with a 40px header and minPullHeight of 180px (60dp at
        // density 3), the trigger distance is 180px.
        return Math.max(header.getView().getHeight(), minPullHeight);
    }

    private float footerHeight() {
        return Math.max(footer.getView().getHeight(), minPullHeight);
    }

    private void applyOffset(float value) {
        offset = value;
        if (content != null) {
            content.setTranslationY(value);
        }
        resultView.setTranslationY(value);
        // At offset 0 the header sits a full headerHeight above its top-gravity position, out of
        // view; as the offset grows, it follows the content's top edge.
        header.getView().setTranslationY(value - headerHeight());
        footer.getView().setTranslationY(value + footerHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Dragging starts only after the finger passes touchSlop and only in a direction
                // the content cannot scroll further, so normal scrolling stays with the content.
                // lastY is reset here so the slop distance is not added to the offset.
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canPullDown() {
        // A visible result view always allows pulling down so the user can retry, while it blocks
        // pulling up.
        return resultView.getVisibility() == VISIBLE || !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return resultView.getVisibility() != VISIBLE && !content.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds half the finger movement: moving 100px down adds 50px of offset.
                float next = offset + (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (next >= 0 && canPullDown()) {
                    applyOffset(next);
                    header.onPull(offset, headerHeight());
                } else if (next < 0 && canPullUp()) {
                    applyOffset(next);
                    footer.onPull(-offset, footerHeight());
                } else {
                    // Crossing zero into a direction that is not allowed pins the offset at 0
                    // instead of revealing the other side.
                    applyOffset(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        if (offset > 0) {
            float height = headerHeight();
            // Without a listener, even a full pull snaps back. With the trigger at 180px,
            // releasing at 200px starts a refresh with the content held at 180px, while releasing
            // at 100px springs back.
            if (offset >= height && refreshListener != null) {
                refreshing = true;
                applyOffset(height);
                header.startLoading();
                header.showLoading();
                refreshListener.refresh();
            } else {
                header.onRelease(offset, height);
                header.reset();
                applyOffset(0);
            }
        } else if (offset < 0) {
            // Mirrors the header case with the sign flipped: offset -200 against a 180px footer
            // height loads more and holds the content at -180.
            float height = footerHeight();
            if (-offset >= height && refreshListener != null) {
                loadingMore = true;
                applyOffset(-height);
                footer.startLoading();
                footer.showLoading();
                refreshListener.loadMore();
            } else {
                footer.onRelease(-offset, height);
                footer.reset();
                applyOffset(0);
            }
        }
    }
}
