/*
 * Configures Robolectric for the app's tests. The constructor starts StandIn's servers. Each test
 * class gets a sandbox class loader that leaves package standin to the outer loader, so StandIn's
 * statics are the very objects the servers use. Tests under com.lannevel.ss.tests. run with
 * Granted, which grants the phone-state and storage permissions before each test, while other
 * tests keep the default lifecycle.
 */
package com.lannevel.ss.tests.support;

import android.Manifest;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The runner of every Robolectric test here: starts the stand-in servers once per JVM and keeps package standin
 * outside the sandbox, so a test reads and sets the servers' state through StandIn's static methods.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        // A runner is built for every test class, so StandIn.startAll is called again for each
        // one.
        super(testClass);
        StandIn.startAll();
    }

    /**
     * Robolectric reuses a sandbox only for an equal configuration. The extra class name, built
     * from the test class, makes each class's configuration differ.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // each test class gets a sandbox of its own, so the app's statics don't carry over from one to the next
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin").doNotAcquireClass("fresh." + getTestClass().getName()).build();
    }

    /**
     * Tests outside com.lannevel.ss.tests. keep the default lifecycle and start with no permission
     * granted.
     */
    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        // the start (package com.lannevel.ss.start) runs as on a new device, where the app asks for them
        return getTestClass().getName().startsWith("com.lannevel.ss.tests.") ? Granted.class : super.getTestLifecycleClass();
    }

    /**
     * Every test starts on a device where the app's runtime permissions are granted, so the app asks for none and
     * no permission request stands among the screens it starts; PermissionTest denies them again itself.
     */
    public static class Granted extends DefaultTestLifecycle {
        /**
         * Public so another test can name the same set when it revokes the permissions.
         */
        public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        @Override
        public void beforeTest(Method method) {
            // The default setup runs first, so the grant lands on the application that setup
            // prepares for this test.
            super.beforeTest(method);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
    }
}
