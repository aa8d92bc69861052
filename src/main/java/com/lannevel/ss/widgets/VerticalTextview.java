/*
 * A TextSwitcher whose two TextViews come from makeView. The Runnable next advances index through
 * textList and calls setText, which plays the animations from setAnimTime, then reposts itself
 * after stillTime on a main-thread handler. The style fields must be set before the factory is
 * installed, because makeView reads them only when it creates the views.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of text at a time that scrolls up to the next line of its list every still time.
 */
public class VerticalTextview extends TextSwitcher implements TextSwitcher.ViewFactory {

    private final List<String> textList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float textSize = 13;
    private int textPadding = 5;
    private int textColor = Color.BLACK;
    private long stillTime = 2000;
    /**
     * Starts at -1 so that the first tick shows item 0.
     */
    private int index = -1;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!textList.isEmpty()) {
                // Wraps around: with 3 texts, index runs 0, 1, 2, 0.
                index = (index + 1) % textList.size();
                setText(textList.get(index));
            }
            // The repost happens even when the list is empty, so the loop keeps running and begins
            // showing text as soon as setTextList fills the list.
            handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setTextList(List<String> texts) {
        textList.clear();
        if (texts != null) {
            textList.addAll(texts);
        }
        // Resetting to -1 makes the next tick start at the first new text; the current text stays
        // on screen until then.
        index = -1;
    }

    public void setTextStyle(float size, int padding, int color) {
        textSize = size;
        textPadding = padding;
        textColor = color;
        // setFactory creates the views, so guarding on the child count installs it only once; a
        // later call changes the fields but not the views already made.
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // The in animation slides up from one own height below into place, and the out animation
        // slides up from place by one height, so lines scroll upward.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        if (getChildCount() == 0) {
            setFactory(this);
        }
        scrolling = true;
        // Removing first keeps repeated starts from running two loops at once, and the immediate
        // post shows the next line right away.
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return textView;
    }
}
