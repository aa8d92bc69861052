/*
 * The same callbacks as PullFooter, for the header view at the top of a pull-to-refresh container.
 */
package com.lannevel.ss.widgets.pulltorefresh.view;

import android.view.View;

public interface PullHeader {

    View getView();

    void startLoading();

    void onPull(float distance, float height);

    void showLoading();

    void onRelease(float distance, float height);

    void reset();

}
