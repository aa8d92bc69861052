// Stands for obfuscated runtime-permission utilities (b.a.b_2), handed on to the support library.
package b.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class b_2 {
    /** All permissions granted. */
    public static boolean a(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** A rationale should be shown for one of the permissions. */
    public static boolean a(Activity activity, String... permissions) {
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /** The app's target SDK version. */
    public static int a(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Every grant result is PERMISSION_GRANTED (and there is at least one). */
    public static boolean a(int... grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
