/*
 * Checks that the first user info fetch of a process asks once for the permissions the runner
 * grants, and that DeviceInfo's device id follows the answer. The permissions are revoked on the
 * host context first, so MainActivity has to ask for them.
 */
package com.lannevel.ss.tests.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.lannevel.ss.MainActivity;
import com.lannevel.ss.SaisaiApplication;
import com.appbox.baseutils.DeviceInfo;
import com.lannevel.ss.tests.support.AppFlow;
import com.lannevel.ss.tests.support.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PermissionTest {
    private static final String[] PERMISSIONS = AppRunner.Granted.PERMISSIONS;

    @Test
    public void theFirstUserInfoAsksForThePermissionsOnce() {
        ReflectionHelpers.setStaticField(MainActivity.class, "userInfoFetched", false); // a new process
        Context host = SaisaiApplication.getHostContext(); // the context the app reads the device through
        shadowOf((Application) host).denyPermissions(PERMISSIONS); // the runner granted them
        AppFlow.login("wx-code-bob");
        MainActivity main = AppFlow.startApp();
        AppFlow.idleUntil("permission request", () -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request uses code 0 and lists the permissions in AppRunner.Granted's order.
        assertEquals(0, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // With the first permission denied, DeviceInfo reads an empty IMEI.
        main.onRequestPermissionsResult(0, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("", DeviceInfo.getInstance().getImei());
        shadowOf((Application) host).grantPermissions(PERMISSIONS);
        // After granting, the shadow telephony manager supplies a device id, and a fully granted
        // answer makes DeviceInfo read it.
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
        main.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});
        assertEquals("860000000000017", DeviceInfo.getInstance().getImei());

        // A second fetch must not ask again, so the last request is still the same object.
        main.onUserInfoFetched();
        assertSame("asked once per process", request, shadowOf(main).getLastRequestedPermission());
    }
}
