/*
 * Base fragment that reports page enter and leave events with the time spent visible, and can show
 * one progress dialog in its child fragment manager. pageId is fixed in onCreate; an empty value
 * turns tracking off. Enter and leave events come from onResume and onPause while the user visible
 * hint is true, and from each change of that hint, which is how pages in a pager track being
 * swiped in and out. startTime links each enter event to the leave event that follows, and
 * getPageParams is called again on every event.
 */
package com.lannevel.ss.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.appbox.baseutils.Logger;
import com.lannevel.ss.SaisaiApplication;
import com.lannevel.ss.analytics.EventTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

    protected abstract String getPageId();

    public String pageId = "";

    protected HashMap<String, String> getPageParams() {
        return null;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = getPageId();
    }

    @Override public void onResume() {
        super.onResume();
        // Requiring the visible hint keeps pages that a pager created off screen from reporting on
        // resume.
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageId)) trackPageEnter();
    }

    @Override public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageId)) trackPageLeave();
    }

    /**
     * pageId is empty until onCreate, so hints set before the fragment is created are ignored.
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

    /**
     * Holds the time of the latest enter event; the leave duration is measured from it.
     */
    private long startTime = 0L;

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
        // Put after the params, so the measured duration replaces any "duration" key from
        // getPageParams.
        paramsMap.put("duration", String.valueOf(duration));
        EventTracker.reportCommon(pageId, paramsMap);
        TCAgent.onPageEnd(SaisaiApplication.getHostContext(), pageId);
    }

    /**
     * The dialog goes into the child fragment manager, so it belongs to this fragment. The null
     * check allows only one dialog at a time.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance();
            progressDialog.setCancelable(false);
            progressDialog.show(getChildFragmentManager(), "progress");
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            // dismissSafely skips the dismiss when the activity is gone or finishing. The
            // reference is cleared either way, so a later showProgress can create a new dialog.
            progressDialog.dismissSafely();
            progressDialog = null;
        }
    }

    ProgressDialogFragment progressDialog;
}
