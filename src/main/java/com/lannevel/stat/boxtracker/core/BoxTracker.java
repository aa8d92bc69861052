/*
 * Keeps one process-wide event queue in static fields. track, report and reportCommon turn a name
 * and a map into an Event stamped with the current page, its refer, the session id and the time,
 * and append it under the events lock. report and reportCommon move the page state first, so their
 * event already sees the new page or the end time. init must run before start, because start and
 * the upload task post to the main-thread Handler that init creates. Each run of the upload task
 * drains the queue into one batch and passes the built payload text to the callback, then reposts
 * itself under the interval policy.
 */
package com.lannevel.stat.boxtracker.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lannevel.stat.boxtracker.constants.StaticsConfig;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.model.KeyValueBean;
import com.lannevel.stat.boxtracker.model.Page;
import com.lannevel.stat.boxtracker.payload.EventPayloadBuilder;
import com.lannevel.stat.boxtracker.payload.TimeUtils;
import com.lannevel.stat.boxtracker.payload.TrackerLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Collects events and page visits, and by the upload policy hands each batch, built by
 * EventPayloadBuilder with the device info as common params, to the TrackerCallback.
 */
public class BoxTracker {

    public enum UploadPolicy {
        /** The queued events go out every UPLOAD_INTERVAL_MS once start() ran. */
        UPLOAD_POLICY_INTERVAL
    }

    /**
     * 15 * 1000 = 15000 ms. This is the delay before the first flush after start() and between
     * later flushes.
     */
    public static final long UPLOAD_INTERVAL_MS = 15 * 1000L;

    public static String packageName;

    private static TrackerCallback callback;
    private static UploadPolicy uploadPolicy;
    private static Map<String, String> commonParams = new HashMap<>();
    /**
     * Serves as the queue and also as the lock for every read or write of the queue and of
     * currentPage.
     */
    private static final List<Event> events = new ArrayList<>();
    /**
     * Made once when the class loads and never replaced. sessionId goes into every Event, while
     * launchId only leaves through getLaunchId.
     */
    private static final String launchId = UUID.randomUUID().toString();
    private static final String sessionId = UUID.randomUUID().toString();
    /**
     * Starts as an empty Page. report replaces it; reportCommon only stamps its end time.
     */
    private static Page currentPage = new Page();
    private static Handler handler;

    private static final Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            flush();
            // With no policy set, the task still flushes once but does not post itself again.
            if (uploadPolicy == UploadPolicy.UPLOAD_POLICY_INTERVAL) {
                handler.postDelayed(this, UPLOAD_INTERVAL_MS);
            }
        }
    };

    public static void init(Context context, TrackerCallback trackerCallback, boolean debug) {
        StaticsConfig.DEBUG = debug;
        packageName = context.getPackageName();
        callback = trackerCallback;
        // Gives the payload builder the event key list from StaticsConfig before any flush uses
        // it.
        EventPayloadBuilder.requiredKeys = StaticsConfig.getEventsArray();
        handler = new Handler(Looper.getMainLooper());
    }

    public static void setUploadPolicy(UploadPolicy policy) {
        uploadPolicy = policy;
    }

    public static void setDeviceInfo(Map<String, String> deviceInfo) {
        // Copies the map, so later changes to the caller's map do not reach payloads.
        // getCommonParams hands out this copy itself.
        commonParams = new HashMap<>(deviceInfo);
    }

    public static Map<String, String> getCommonParams() {
        return commonParams;
    }

    public static String getLaunchId() {
        return launchId;
    }

    public static void start() {
        // Removing any pending run first keeps a second start() from scheduling a second chain of
        // uploads.
        handler.removeCallbacks(uploadTask);
        handler.postDelayed(uploadTask, UPLOAD_INTERVAL_MS);
    }

    public static void track(String eventId, Map map) {
        addEvent(eventId, map);
    }

    /** A page is entered: it becomes the current page, the one before becomes its refer. */
    public static void report(String pageId, Map<String, String> map) {
        synchronized (events) {
            Page page = new Page();
            // The previous page's act_page becomes the refer. For example, report("a") followed by
            // report("b") gives b a refer of "a".
            page.setRefer(currentPage.getAct_page());
            page.setAct_page(pageId);
            page.setPage_start_time(String.valueOf(TimeUtils.getSystemTime()));
            currentPage = page;
        }
        // Runs after currentPage is replaced, so the event records the new page as its act_page.
        addEvent(pageId, map);
    }

    /** A page is left; the event carries its name and the given params (its duration). */
    public static void reportCommon(String pageId, Map<String, String> map) {
        synchronized (events) {
            currentPage.setPage_end_time(String.valueOf(TimeUtils.getSystemTime()));
        }
        addEvent(pageId, map);
    }

    private static void addEvent(String name, Map map) {
        List<KeyValueBean> params = new ArrayList<>();
        if (map != null) {
            // Each entry becomes a text pair: the key goes through String.valueOf, and a null
            // value becomes "". For example, {score=3, tip=null} gives score/"3" and tip/"". A
            // null map gives an event with no parameters.
            for (Object key : map.keySet()) {
                Object value = map.get(key);
                params.add(new KeyValueBean(String.valueOf(key), value == null ? "" : String.valueOf(value)));
            }
        }
        // The page fields are read under the same lock that report holds while swapping pages.
        // This keeps an event from mixing one page's act_page with another page's refer.
        synchronized (events) {
            events.add(new Event(name, currentPage.getAct_page(), currentPage.getRefer(), sessionId,
                    UUID.randomUUID().toString(), TimeUtils.getSystemTime(), params));
        }
        TrackerLog.log("track " + name + " " + params.size() + " params");
    }

    private static void flush() {
        List<Event> batch;
        synchronized (events) {
            // With nothing queued or no callback yet, the method returns and leaves the queue
            // intact, so the events wait for a later run.
            if (events.isEmpty() || callback == null) {
                return;
            }
            // Copying and clearing under the lock hands each event out once; events added
            // meanwhile go into the next batch.
            batch = new ArrayList<>(events);
            events.clear();
        }
        // The callback runs outside the lock, so a slow onReport does not hold up track calls.
        callback.onReport(EventPayloadBuilder.buildPayload(new DataBlock(batch)).toString());
    }
}
