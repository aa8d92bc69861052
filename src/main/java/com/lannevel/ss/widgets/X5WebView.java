/*
 * A web view with JavaScript enabled that hosts a full-size ProgressView child; setProgress
 * forwards every value to it and, from 100 on, also calls hideLoading.
 */
package com.lannevel.ss.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

/**
 * Game web view on the TBS core, covered by a ProgressView until the page reports 100%.
 */
public class X5WebView extends WebView {

    private final ProgressView progressView;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        progressView = new ProgressView(context);
        // Match-parent in both directions, so the progress view spans the whole web view.
        addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setGameInfo(String gameCover, String gameName) {
        progressView.setGameInfo(gameCover, gameName);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
        if (progress >= 100) {
            progressView.hideLoading();
        }
    }
}
