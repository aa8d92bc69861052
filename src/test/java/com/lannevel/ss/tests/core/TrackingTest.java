/*
 * Checks that tracked events and page enters and leaves reach the collector with the expected
 * fields. Every upload is driven by advancing the clock one BoxTracker.UPLOAD_INTERVAL_MS and then
 * polling StandIn.reports(). event() parses each kept report body, finds the first matching entry
 * in its "events" array and attaches the whole report to it, and upload() wraps that
 * advance-then-wait step. The first test relies on the FORCE_LOGIN dialog being the current page,
 * so ForceLoginDialog.visible, which is static and shared between tests, is cleared before the app
 * starts. The second test makes the collector refuse a given number of reports to see how many
 * sends one event gets.
 */
package com.lannevel.ss.tests.core;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.analytics.EventTracker;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.activities.freshman.dialog.ForceLoginDialog;
import com.lannevel.stat.boxtracker.core.BoxTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(AppRunner.class)
public class TrackingTest {

    /** The event of that name carrying that key in the reports the collector kept, or null. */
    private static JSONObject event(String name, String key) {
        // Any parse failure becomes an AssertionError, so a malformed report fails the test
        // instead of being read as "not found".
        try {
            for (String body : StandIn.reports()) {
                JSONArray events = new JSONObject(body).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    JSONObject e = events.getJSONObject(i);
                    // The key tells apart records that share a name: a page's leave record is the
                    // one carrying "duration".
                    if (name.equals(e.getString("event_name")) && e.has(key)) {
                        // The enclosing report goes in under "report" so callers can check
                        // report-level fields such as phone_model and report_id next to the
                        // event's own fields.
                        return events.getJSONObject(i).put("report", new JSONObject(body));
                    }
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject upload(String name) {
        // Moving the clock one upload interval is what makes the tracker send its queue; without
        // it the event stays local.
        AppFlow.advance(BoxTracker.UPLOAD_INTERVAL_MS);
        // The lambda's result is not kept, so the event is looked up once more after the wait
        // succeeds.
        AppFlow.idleUntil(name + " at the collector", () -> event(name, "event_id") != null);
        return event(name, "event_id");
    }

    @Test
    public void eventsAndPageVisitsReachTheCollector() throws Exception {
        ForceLoginDialog.visible = false; // static: the other test's dialog may have left it set
        MainActivity main = AppFlow.startApp();
        // Waiting for the login dialog first makes it the page in force, which is why the click
        // below reports act_page p_force_login and refer p_saisai.
        AppFlow.idleUntil("logged-out home asks for login", () -> main.getSupportFragmentManager().findFragmentByTag("FORCE_LOGIN") != null);
        EventTracker.trackEvent("u_click_banner", Collections.singletonMap("act_item", "banner1"));
        JSONObject click = upload("u_click_banner");
        assertEquals("banner1", click.getString("act_item"));
        assertEquals("p_force_login", click.getString("act_page"));
        assertEquals("p_saisai", click.getString("refer"));
        assertEquals("com.lannevel.ss", click.getString("package_name"));
        // The event was tracked without a module, and it still arrives with the field present as
        // an empty string.
        assertEquals("", click.getString("to_module"));
        JSONObject report = click.getJSONObject("report");
        assertNotNull(report.getString("phone_model"));
        assertNotEquals("", report.getString("report_id"));
        // The launch event was recorded at start and went out in the same upload, so it needs no
        // wait of its own.
        assertNotNull(event("b_launch_app", "to_page"));
        assertNotNull("leaving a page tells how long it was shown", event("p_splash", "duration"));

        // the home is left while the login dialog is the page shown: the leave still names the home
        AppFlow.mainController.pause();
        AppFlow.advance(BoxTracker.UPLOAD_INTERVAL_MS);
        AppFlow.idleUntil("the home's leave at the collector", () -> event("p_main", "duration") != null);
    }

    @Test
    public void aFailedUploadIsSentOnceMore() {
        AppFlow.startApp();
        // With one refused report, the event must still arrive, so the tracker sends a failed
        // upload again.
        StandIn.failReports(1);
        EventTracker.trackEvent("u_retried");
        upload("u_retried");

        // Two refusals cover the first send and its single resend, so the event should never
        // arrive.
        StandIn.failReports(2);
        EventTracker.trackEvent("u_lost");
        AppFlow.advance(BoxTracker.UPLOAD_INTERVAL_MS);
        // An absence cannot be awaited as a condition, so 1.5 s of wall time is given for both
        // attempts before checking.
        long end = System.currentTimeMillis() + 1500;
        AppFlow.idleUntil("both attempts", () -> System.currentTimeMillis() > end);
        assertNull(event("u_lost", "event_id"));
    }
}
