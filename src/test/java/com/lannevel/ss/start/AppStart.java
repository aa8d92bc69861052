/*
 * Drives the app's launch in Robolectric and records what each screen shows. The test builds the
 * splash activity and dumps its visible texts and a PNG. It then advances the main looper so the
 * splash starts its successor, rebuilds that activity from the captured intent, lets it run, and
 * dumps it the same way. main runs the test through JUnitCore, so it also works as a plain
 * program.
 */
package com.lannevel.ss.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.ss.tests.support.AppRunner;
import com.lannevel.ss.views.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The app's start on this machine: Robolectric is the phone, the stand-in servers from stubs/ are its network. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Exit status is 0 when every test passed and 1 otherwise, after each failure's stack
        // trace is printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // 1500 ms of virtual time on the main looper lets anything the splash posted within that
        // span run, including its start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash hands on to: " + next.getComponent().getClassName());
        // The class named in the intent is loaded and checked to be an Activity. The intent itself
        // is passed along so the activity receives its extras.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // 30 rounds of 100 ms virtual time plus 100 ms real sleep give about 3 s of each.
        // Background threads can finish, and what they post to the main looper then runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:" + texts);
        // The decor view is measured at exactly 1080 by 1920 and laid out before drawing, since a
        // view without a layout draws nothing into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target/screens when it is
        // missing.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and their whole subtree are skipped, so the collected texts match what is
        // on screen.
        if (!view.isShown()) return;
        // Empty TextViews add nothing; each non-empty one adds " [text]" in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
