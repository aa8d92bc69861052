/*
 * Covers the update prompt that a logged-in start shows from StandIn's "saisai" update entry: its
 * texts, cancel and force modes, and the download it starts. updateDialog() finds the prompt among
 * Robolectric's shown dialogs by its alert title. One test edits the update entry, so @After
 * resets StandIn to keep those edits from reaching later tests.
 */
package com.lannevel.ss.tests.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class UpdateTest {

    @After
    public void restore() throws Exception {
        // Without this reset the forced mode and empty desc set by
        // aForcedUpdateCanOnlyBeTakenOrLeft would stay for later tests.
        StandIn.reset();
    }

    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            // The shown-dialogs list can still hold dialogs that were closed, so isShowing is
            // checked, and dialogs without an alert title are skipped by the null test.
            if (d.isShowing() && title != null && "发现新版本".contentEquals(title.getText())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void aLoggedInStartOffersTheUpdateAndChecksTheDownload() {
        AppFlow.login("wx-code-bob");
        MainActivity main = AppFlow.startApp();
        AppFlow.idleUntil("update dialog", () -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        // The message is the desc from StandIn's update entry, and the optional mode shows a
        // negative button and is cancelable.
        assertEquals("修复已知问题，体验更流畅", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The archive is expected under the external download folder, named after the app and the
        // offered version.
        File apk = new File(Environment.getExternalStorageDirectory(), "download/saisai-1.6.0.apk");
        AppFlow.idleUntil("download", () -> apk.length() > 0);
        // The extra 100 ms lets the check that runs after the download finish before its outcome
        // is asserted.
        AppFlow.advance(100);
        // A finished download whose signature does not match neither closes the app nor starts an
        // install screen.
        assertFalse("an archive not signed like the app is not installed", main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aForcedUpdateCanOnlyBeTakenOrLeft() {
        StandIn.update("saisai").put("mode", "force");
        // The empty desc makes the dialog fall back to a default message, asserted below.
        StandIn.update("saisai").put("desc", "");
        AppFlow.login("wx-code-bob");
        MainActivity main = AppFlow.startApp();
        AppFlow.idleUntil("update dialog", () -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        assertEquals("更新到最新版本，更快更流畅", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // In force mode the dialog cannot be dismissed, and its negative button closes the app
        // instead of the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.idleUntil("exit", main::isFinishing);
    }

    @Test
    public void noCheckWithoutLogin() {
        AppFlow.startApp();
        // Half a second gives a check time to run; without a login none happens and no prompt
        // appears.
        AppFlow.advance(500);
        assertNull(updateDialog());
    }
}
