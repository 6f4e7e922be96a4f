/*
 * Checks that the beanfun login web dialog's WebViewClient treats a redirect to the result address
 * with no token as a failed login: it takes over the load and calls the fail listener. The request
 * helper builds a minimal WebResourceRequest, so shouldOverrideUrlLoading can be called directly
 * with a null WebView.
 */
package kr.co.callalin.android.sns.beanfun;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kr.co.callalin.mdev.android.web.NXPWebInfo;

/** The beanfun web login: the page's redirect to the result address ends the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUIBeanfunLoginWebDialogTest {

    /**
     * Builds a main-frame GET redirect with no gesture and no headers, the shape of a server-side
     * redirect; only the URL varies between calls.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aResultAddressWithoutATokenReportsAFailedLogin() {
        NUIBeanfunLoginWebDialog dialog = NUIBeanfunLoginWebDialog.Companion.newInstance(Robolectric.buildActivity(Activity.class).setup().get(),
                new NXPWebInfo("https://openid.beanfun.com/Login?clientId=fo4-client"));
        boolean[] failed = new boolean[1];
        // The listener is a Kotlin function type returning Unit, so the Java lambda has to return
        // Unit.INSTANCE.
        dialog.setFailListener(() -> {
            failed[0] = true;
            return Unit.INSTANCE;
        });

        // The user cancelled on the login page, which then redirects to the result address with no token.
        assertTrue(dialog.getWebViewClient().shouldOverrideUrlLoading(null,
                request("https://galaxy.beanfun.com/webapi/view/login/cancel")));
        // The flag is checked right after the call, so the fail listener must run synchronously
        // inside shouldOverrideUrlLoading.
        assertTrue(failed[0]);
    }
}
