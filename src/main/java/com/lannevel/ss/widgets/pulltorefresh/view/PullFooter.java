/*
 * Callbacks that a pull-to-load container gives its footer view, covering drag progress, release,
 * the loading display and reset.
 */
package com.lannevel.ss.widgets.pulltorefresh.view;

import android.view.View;

public interface PullFooter {

    View getView();

    void startLoading();

    void onPull(float distance, float height);

    void showLoading();

    void onRelease(float distance, float height);

    void reset();

}
