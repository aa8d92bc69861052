// Stands for Tongdun's fraud-service agent (cn.tongdun.android.shell.FMAgent): a device token
// ("black box") made at init, kept with the environment it was given.
package cn.tongdun.android.shell;

import android.content.Context;

import cn.tongdun.android.shell.exception.FMException;

import java.util.UUID;

public class FMAgent {
    public static final String ENV_PRODUCTION = "product";
    public static String env;
    private static String blackBox;

    public static synchronized void init(Context context, String env) throws FMException {
        if (context == null) {
            throw new FMException("context is null");
        }
        FMAgent.env = env;
        blackBox = UUID.randomUUID().toString();
    }

    /** The black box of this install; made on first use when init did not run. */
    public static synchronized String onEvent(Context context) {
        if (blackBox == null) {
            blackBox = UUID.randomUUID().toString();
        }
        return blackBox;
    }
}
