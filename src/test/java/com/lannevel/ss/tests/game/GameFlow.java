/*
 * Holds the steps the game tests share. home() resets StandIn, logs in and waits for the home
 * page, and choose() and room() build on it to reach a loaded choice screen or room. tap() moves
 * the clock around each click. started() and open() take started screens from Robolectric's queue
 * in order, and sharedTitle() empties the application's queue while looking for a share. Because a
 * started intent is removed once taken, callers must read every screen they expect in the order it
 * was started.
 */
package com.lannevel.ss.tests.game;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.R;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.views.game.ChooseGameActivity;
import com.lannevel.ss.views.house.HouseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps the game-area tests share. */
final class GameFlow {

    private GameFlow() {
    }

    /** Fresh servers, a WeChat login and the app's start on the home page. */
    static MainActivity home(String code) throws Exception {
        // The reset comes before the login so the login lands on fresh server data.
        StandIn.reset();
        AppFlow.login(code);
        MainActivity main = AppFlow.startApp();
        AppFlow.homeLoaded(main);
        return main;
    }

    /** Taps a view (past the click debouncing) and lets the looper run. */
    static void tap(View root, int id) {
        // Moving 600 ms ahead first means a tap is never swallowed as a repeat of the one before
        // it.
        AppFlow.advance(600);
        root.findViewById(id).performClick();
        // The short advance runs work the click posted, such as starting a screen or adding a
        // fragment.
        AppFlow.advance(10);
    }

    static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    /** The oldest started screen not yet taken, checked for its class. */
    static Intent started(Activity from, Class<?> cls) {
        // Taking the intent removes it from the activity's queue, so a second call returns the
        // next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen that the activity started last. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // The new screen gets the very intent that was started, extras included.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Taps a game entry of the home page and opens the game choice it starts, with its game list loaded. */
    static ChooseGameActivity choose(MainActivity main, int entry) {
        tap(main, entry);
        ChooseGameActivity choose = open(main, ChooseGameActivity.class);
        // The item view becomes visible only once the game list has come back from the server.
        AppFlow.idleUntil("game list", () -> choose.findViewById(R.id.rl_game_item).getVisibility() == View.VISIBLE);
        return choose;
    }

    /** From the home page through a game entry and "choose" into the room it opens, with its info loaded. */
    static HouseActivity room(MainActivity main, int entry) {
        ChooseGameActivity choose = choose(main, entry);
        tap(choose, R.id.iv_choose_game);
        // The choice screen finishes only after the room answer arrives, so its started room
        // intent is present once this holds.
        AppFlow.idleUntil("room", choose::isFinishing);
        HouseActivity house = open(choose, HouseActivity.class);
        // The player count text is empty until the room's info has loaded.
        AppFlow.idleUntil("room info", () -> text(house, R.id.tv_game_size).length() > 0);
        return house;
    }

    /** Waits for the share that went out to WeChat (passing over other started screens) and returns its title. */
    static String sharedTitle() {
        // A one-element array lets the lambda hand its result back to this method.
        Intent[] sent = new Intent[1];
        AppFlow.idleUntil("share", () -> {
            // Every started screen of the application is taken, and only the last WeChat share is
            // kept; anything else is discarded and cannot be fetched later.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) sent[0] = i;
            }
            return sent[0] != null;
        });
        return sent[0].getStringExtra("_wxobject_title");
    }

    static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
