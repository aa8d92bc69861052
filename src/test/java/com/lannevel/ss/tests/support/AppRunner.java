package com.lannevel.ss.tests.support;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.StandIn;

/**
 * The runner of every Robolectric test here: starts the stand-in servers once per JVM and keeps package standin
 * outside the sandbox, so a test reads and sets the servers' state through StandIn's static methods.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandIn.startAll();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // each test class gets a sandbox of its own, so the app's statics don't carry over from one to the next
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin").doNotAcquireClass("fresh." + getTestClass().getName()).build();
    }
}
