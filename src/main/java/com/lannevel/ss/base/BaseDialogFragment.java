/*
 * Base dialog fragment that reports page enter and leave events with the time spent visible, and
 * wraps show and dismiss so they do not throw. pageId is fixed in onCreate. Events come from
 * onResume and onPause while the user visible hint is true, and also from each change of that
 * hint. getPageParams is called again on every event, so a subclass may return params that change
 * over time.
 */
package com.lannevel.ss.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.appbox.baseutils.Logger;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public abstract class BaseDialogFragment extends DialogFragment {
    protected abstract String getPageId();

    public String pageId = "";

    protected HashMap<String, String> getPageParams() {
        return null;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getPageId();
    }

    /**
     * Any exception from the base show is swallowed, so a failed show just leaves the dialog
     * unshown.
     */
    @Override public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Dismisses only while attached to an activity that is not finishing. Allowing state loss lets
     * this run even after the activity's state was saved.
     */
    public void dismissSafely() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The visible hint check keeps pages that a pager holds off screen from recording visits.
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageId)) trackPageEnter();
    }

    @Override public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageId)) trackPageLeave();
    }

    /**
     * pageId stays empty until onCreate, so hints that arrive before onCreate send nothing.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!TextUtils.isEmpty(pageId)) {
            if (isVisibleToUser) {
                trackPageEnter();
            } else {
                trackPageLeave();
            }
        }
    }

    private long startTime = 0L;

    /**
     * Sets the start time that the next trackPageLeave subtracts.
     */
    private void trackPageEnter() {
        startTime = System.currentTimeMillis();
        Logger.log("BaseFragment", "enterPage:" + pageId);
        HashMap<String, String> paramsMap = new HashMap<>();
        if (getPageParams() != null) paramsMap.putAll(getPageParams());
        TCAgent.onPageStart(SaisaiApplication.getHostContext(), pageId);
        EventTracker.reportEvent(pageId, paramsMap);
    }

    private void trackPageLeave() {
        long duration = System.currentTimeMillis() - startTime;
        Logger.log("BaseFragment", "leavePage:" + pageId + "===duration==" + duration);
        HashMap<String, String> paramsMap = new HashMap<>();

        if (getPageParams() != null) paramsMap.putAll(getPageParams());
        // duration is put after the params, so the measured value wins over any "duration" key
        // that getPageParams returns.
        paramsMap.put("duration", String.valueOf(duration));
        EventTracker.reportCommon(pageId, paramsMap);
        TCAgent.onPageEnd(SaisaiApplication.getHostContext(), pageId);
    }
}
