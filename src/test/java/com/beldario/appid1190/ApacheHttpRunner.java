package com.beldario.appid1190;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with httpclient's org.apache.http (first on the class path) instead of the partial copy in
 * android-all, whose SSLSocketFactory httpclient cannot use: the app's DefaultHttpClient then posts over https.
 */
public class ApacheHttpRunner extends RobolectricTestRunner {

    public ApacheHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                // Robolectric reuses a sandbox whose configuration names the same classes (packages are not
                // compared), so one class is named too: this sandbox is not shared with the other tests.
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
    }
}
