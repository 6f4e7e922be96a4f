package com.callalin.fo4.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOExternalLinkActivity;
import com.callalin.fo4.NFOIntroActivity;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.browser.NFONotificationInAppBrowserActivity;
import com.callalin.fo4.nexoncash.NFONexonCashMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen and the routes into it: /v5/main/init/ fills it and loads the chosen home page;
 * links and notification taps reach it through NFOExternalLinkActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOMainActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    private static final String INIT_REPLY = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{"
            + "\"unReadNoticeboxCount\":1,\"playtalkActivated\":true,\"menuList\":["
            + "{\"menuId\":\"Squad\",\"url\":\"https://m.lounge-web.example/squad\"},"
            + "{\"menuId\":\"FCtalk\",\"title\":\"FC Talk\",\"url\":\"https://m.lounge-web.example/talk\"}]}}";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mServer = FakeAppServer.install(ENC_KEY, call -> INIT_REPLY);
    }

    private NFOMainActivity startMain() throws Exception {
        NFOMainActivity main = Robolectric.buildActivity(NFOMainActivity.class).setup().get();
        FakeAppServer.await(() -> mServer.calls.size() == 1);
        return main;
    }

    @Test
    public void initLoadsTheChosenHomePage() throws Exception {
        NFOPrefCtl.getInstance().setHomeScreenType(4);

        NFOMainActivity main = startMain();

        assertEquals("https://app-api.example/v5/main/init/", mServer.calls.get(0).url);
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("https://m.lounge-web.example/talk", shadowOf(webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.setting_home_screen_fc_talk),
                ((TextView) main.findViewById(R.id.homeScreenTitle)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification_bullet).getVisibility());
    }

    @Test
    public void shortcutLinkGoesThroughIntroWithItsLanding() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fclounge://deeplink/menu?landingUrl=FCtalk&landingRoute=shortcut"));
        NFOExternalLinkActivity router = Robolectric.buildActivity(NFOExternalLinkActivity.class, link).setup().get();

        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(NFOIntroActivity.class.getName(), next.getComponent().getClassName());
        Bundle landing = next.getBundleExtra("com.callalin.fo4.app_landing_bundle_key");
        assertEquals("FCtalk", landing.getString("appLandingType"));
        assertTrue(landing.getBoolean("shortcutLandingType"));
        assertTrue(router.isFinishing());
    }

    @Test
    public void notificationTapsReachTheRunningMainScreen() throws Exception {
        NFOMainActivity main = startMain();

        Intent cashPush = new Intent().putExtra("pushType", 3);
        Robolectric.buildActivity(NFOExternalLinkActivity.class, cashPush).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NFONexonCashMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent newsPush = new Intent().putExtra("pushType", 12).putExtra("landingURLForPush", "https://m.lounge-web.example/news/1");
        Robolectric.buildActivity(NFOExternalLinkActivity.class, newsPush).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(NFONotificationInAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://m.lounge-web.example/news/1", browser.getStringExtra("linkurl"));
    }
}
