package com.evvolio.mobiledealerconnect.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandbox takes org.apache.http from the app's HttpClient 4.5 jar rather than
 * from the few old classes of the same names in android-all, and that gives each test method a sandbox of
 * its own, so that the app's singletons (database, HTTP clients, session) start afresh as in a new process.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("isolated." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
