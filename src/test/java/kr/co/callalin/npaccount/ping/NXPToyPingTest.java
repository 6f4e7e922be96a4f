/*
 * Runs reportNetworkCondition on a plain JVM under Robolectric, and passes as long as the call
 * returns without throwing.
 */
package kr.co.callalin.npaccount.ping;

import android.app.Application;

import com.callalin.core.locale.NXLocale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The network report needs the nxping libraries; without them it must stay silent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPToyPingTest {

    /**
     * There is no assertion: only an exception escaping the call, such as an UnsatisfiedLinkError
     * from the failed load, would fail this test.
     */
    @Test
    public void withoutTheNativeLibrariesTheReportIsSkippedQuietly() {
        // The JVM has no libnxping: loading fails inside the class, and the call returns at once.
        NXPToyPing.reportNetworkCondition(RuntimeEnvironment.getApplication(), 1.0f,
                NXLocale.COUNTRY.Korea, "test");
    }
}
