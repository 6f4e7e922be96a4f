/*
 * Exercises the main activity and the activities that route into it, with FakeAppServer answering
 * the app API and FakeToyServer the SDK. setUp stores an EncKey and an unexpired access token. It
 * installs an app server that returns EXTRA_REPLY for the extradata call and INIT_REPLY for
 * everything else. startMain builds the activity and waits for its first call, the init. Tests
 * then click views and read the next started activity from the shadow, or build
 * NFOExternalLinkActivity with an intent and follow where it leads. A few tests clear private
 * static fields by reflection so that state matches a fresh launch.
 */
package com.callalin.fo4.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFODynamicLinkActivity;
import com.callalin.fo4.NFOExternalLinkActivity;
import com.callalin.fo4.NFOIntroActivity;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.browser.NFOMyLoungeInAppBrowserActivity;
import com.callalin.fo4.browser.NFONotificationInAppBrowserActivity;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.nexoncash.NFONexonCashMainActivity;
import com.callalin.fo4.playtalk.NFOPlayTalkActivity;
import com.callalin.fo4.setting.NFOSettingsActivity;
import com.callalin.fo4.util.NFOUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The main screen and the routes into it: /v5/main/init/ fills it, loads the chosen home page (SSO-wrapped
 * on callalin hosts) and sets the home-screen shortcuts; the lounge drawer and the home bottom sheet open
 * their pages; links and notification taps reach it through NFOExternalLinkActivity, or login / plain intro;
 * it sends the FCM token once signed in and closes on sign-out; it enters the SDK, so the cash FAQ opens, and
 * an auth-crash answer signs the app out.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOMainActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    /**
     * Init reply with one unread notice, play talk turned on and four menus. Each menu's menuId
     * selects a home page, a shortcut or the coupon link, and only FCtalk carries a title.
     */
    private static final String INIT_REPLY = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{"
            + "\"unReadNoticeboxCount\":1,\"playtalkActivated\":true,\"menuList\":["
            + "{\"menuId\":\"Squad\",\"url\":\"https://m.lounge-web.example/squad\"},"
            + "{\"menuId\":\"Menu_Coupon\",\"url\":\"https://m.lounge-web.example/coupon2\"},"
            + "{\"menuId\":\"Timeline\",\"url\":\"https://m.callalin.com/timeline?a=1\"},"
            + "{\"menuId\":\"FCtalk\",\"title\":\"FC Talk\",\"url\":\"https://m.lounge-web.example/talk\"}]}}";
    /**
     * Extradata reply with one character per game key. FO4 has a value shown as BP; FMK has only a
     * level.
     */
    private static final String EXTRA_REPLY = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"appUserExtraData\":{"
            + "\"FO4\":{\"strCharacterName\":\"Kickoff\",\"n4Level\":7,\"n8Value\":1234567},"
            + "\"FMK\":{\"strCharacterName\":\"Mobi\",\"n4Level\":12}}}}";

    private FakeAppServer mServer;
    private FakeToyServer mToy;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        // Routing by URL suffix lets one server answer both the init call and, once the drawer
        // opens, the extradata call.
        mServer = FakeAppServer.install(ENC_KEY, call -> call.url.endsWith("/v1/main/appuser/extradata/") ? EXTRA_REPLY : INIT_REPLY);
        // The main screen enters the SDK; its reply, sealed with the redacted COMMON key, ends in PARSE_ERR5.
        mToy = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{}}");
    }

    private NFOMainActivity startMain() throws Exception {
        // setup runs create, start and resume. The init goes out asynchronously, so waiting for
        // the first call keeps tests from reading an unfilled screen.
        NFOMainActivity main = Robolectric.buildActivity(NFOMainActivity.class).setup().get();
        FakeAppServer.await(() -> mServer.calls.size() == 1);
        return main;
    }

    @Test
    public void initLoadsTheChosenHomePage() throws Exception {
        // Home screen type 4 selects the FCtalk menu: its URL is loaded and the title shows the FC
        // Talk string.
        NFOPrefCtl.getInstance().setHomeScreenType(4);

        NFOMainActivity main = startMain();

        assertEquals("https://app-api.example/v5/main/init/", mServer.calls.get(0).url);
        WebView webView = main.findViewById(R.id.webview);
        assertEquals("https://m.lounge-web.example/talk", shadowOf(webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.setting_home_screen_fc_talk),
                ((TextView) main.findViewById(R.id.homeScreenTitle)).getText().toString());
        // unReadNoticeboxCount 1 makes the notification bullet visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification_bullet).getVisibility());
        // Shortcuts are read back as their deep-link URIs. The expected list holds FCtalk, Squad
        // and Timeline in that order; Menu_Coupon gets no shortcut.
        List<String> shortcuts = new ArrayList<>();
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getDynamicShortcuts(main)) {
            shortcuts.add(shortcut.getIntent().getData().toString());
        }
        assertEquals(List.of("fclounge://deeplink/menu?landingUrl=FCtalk&landingRoute=shortcut",
                "fclounge://deeplink/menu?landingUrl=Squad&landingRoute=shortcut",
                "fclounge://deeplink/menu?landingUrl=Timeline&landingRoute=shortcut"), shortcuts);
    }

    @Test
    public void callalinPagesLoadThroughSso() throws Exception {
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        // The NP token and SN stored here appear in the SSO URL as authToken and userId; type 1
        // selects the Timeline menu.
        pref.setNPToken("tok");
        pref.setNexonSN(42L);
        pref.setHomeScreenType(1);

        NFOMainActivity main = startMain();

        NFOMainWebView webView = main.findViewById(R.id.webview);
        // The Timeline page is wrapped in the SSO page: its URL is encoded into redirectUrl and
        // the stored token and SN are added.
        assertEquals("https://session.callalin.com/nk/page/v2/sso?authTokenProvider=toy&authToken=tok"
                        + "&redirectUrl=https%3A%2F%2Fm.callalin.com%2Ftimeline%3Fa%3D1&userId=42&toyServiceId=1537",
                shadowOf(webView).getLastLoadedUrl());
        // The host here only ends with the same letters as the wrapped domain, and it is loaded
        // unwrapped, exactly as given.
        webView.loadUrl("https://notcallalin.com/x", true);
        assertEquals("https://notcallalin.com/x", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void loungeButtonsOpenTheirPagesAndShowTheUsersInfo() throws Exception {
        NFOMainActivity main = startMain();

        // getNextStartedActivity consumes the intent it returns, so each check sees only the
        // activity started by the click just before it.
        main.findViewById(R.id.menuSettingsLayout).performClick();
        assertEquals(NFOSettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fo4MenuPlayTalk).performClick();
        assertEquals(NFOPlayTalkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fo4RegisterCouponBtn).performClick();
        Intent coupon = shadowOf(main).getNextStartedActivity();
        assertEquals(NFOMyLoungeInAppBrowserActivity.class.getName(), coupon.getComponent().getClassName());
        // The coupon button opens the Menu_Coupon URL from the init reply in the in-app browser,
        // passed as linkurl.
        assertEquals("https://m.lounge-web.example/coupon2", coupon.getStringExtra("linkurl"));

        // Opened as the indicator does, without the slide animation Robolectric never draws.
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        // Opening the drawer causes the second app call, the extradata request; the nickname
        // appearing shows that its reply was applied.
        FakeAppServer.await(() -> mServer.calls.size() == 2);
        FakeAppServer.await(() -> "Kickoff".contentEquals(((TextView) main.findViewById(R.id.tvFO4Nickname)).getText()));
        assertEquals("https://app-api.example/v1/main/appuser/extradata/", mServer.calls.get(1).url);
        // n8Value 1234567 is grouped as 1,234,567 with " BP" appended; FMK's n4Level 12 is shown
        // as "Lv. 12".
        assertEquals("1,234,567 BP", ((TextView) main.findViewById(R.id.tvFO4n8value)).getText().toString());
        assertEquals("Lv. 12", ((TextView) main.findViewById(R.id.tvFMKLevel)).getText().toString());
        main.findViewById(R.id.fo4MyInfoLayout).performClick();
        // The profile area opens the profile preview page through the same linkurl extra.
        assertEquals("https://m.lounge-web.example/profile/stat/preview/0?type=none",
                shadowOf(main).getNextStartedActivity().getStringExtra("linkurl"));
    }

    @Test
    public void bottomSheetChoiceLoadsThatHomePage() throws Exception {
        NFOPrefCtl.getInstance().setHomeScreenType(4);
        NFOMainActivity main = startMain();

        // Tapping the title shows the bottom sheet; idling the main looper lets the fragment
        // transaction commit.
        main.findViewById(R.id.homeScreenTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("NFOMainBottomSheet");
        RecyclerView rows = sheet.requireView().findViewById(R.id.vwRecyclerView);
        // Without a layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null. The list is therefore measured and laid
        // out by hand at 1080 pixels wide.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // Row 1 is Squad: its page loads and the title changes to the squad maker string.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = main.findViewById(R.id.webview);
        assertEquals("https://m.lounge-web.example/squad", shadowOf(webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.setting_home_screen_squad_maker),
                ((TextView) main.findViewById(R.id.homeScreenTitle)).getText().toString());
    }

    @Test
    public void shortcutLinkGoesThroughIntroWithItsLanding() {
        // A shortcut link makes the router start intro with a landing bundle holding the menu id
        // and the shortcut flag, and then finish.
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

        // Push type 3 without a URL is handed to the running main screen, which starts the cash
        // screen; idling lets that hand-off arrive.
        Intent cashPush = new Intent().putExtra("pushType", 3);
        Robolectric.buildActivity(NFOExternalLinkActivity.class, cashPush).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NFONexonCashMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Type 12 with landingURLForPush opens that URL in the notification browser, again started
        // from main.
        Intent newsPush = new Intent().putExtra("pushType", 12).putExtra("landingURLForPush", "https://m.lounge-web.example/news/1");
        Robolectric.buildActivity(NFOExternalLinkActivity.class, newsPush).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(NFONotificationInAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://m.lounge-web.example/news/1", browser.getStringExtra("linkurl"));
    }

    @Test
    public void linksGoToLoginWithoutEncKeyAndDropTheirPayloadFromRecents() throws Exception {
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks a relaunch from recents. The router still
        // starts intro but leaves out the landing bundle.
        Intent recents = new Intent().putExtra("pushType", 12)
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        NFOExternalLinkActivity router = Robolectric.buildActivity(NFOExternalLinkActivity.class, recents).setup().get();
        Intent intro = shadowOf(router).getNextStartedActivity();
        assertEquals(NFOIntroActivity.class.getName(), intro.getComponent().getClassName());
        assertFalse(intro.hasExtra("com.callalin.fo4.app_landing_bundle_key"));

        // With main running but the EncKey emptied, the link goes to login instead and keeps Squad
        // as its landing type.
        startMain();
        NFOPrefCtl.getInstance().setEncKey("");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fclounge://deeplink/menu?landingUrl=Squad"));
        router = Robolectric.buildActivity(NFOExternalLinkActivity.class, link).setup().get();
        Intent login = shadowOf(router).getNextStartedActivity();
        assertEquals(NFOLogInActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Squad", login.getBundleExtra("com.callalin.fo4.app_landing_bundle_key").getString("appLandingType"));
    }

    @Test
    public void logoutFromSettingsFinishesMainAndTheNextSignInInitsAgain() throws Exception {
        ActivityController<NFOMainActivity> first = Robolectric.buildActivity(NFOMainActivity.class).setup();
        FakeAppServer.await(() -> mServer.calls.size() == 1);
        NFOSettingsActivity settings = Robolectric.buildActivity(NFOSettingsActivity.class).setup().get();
        // Logout asks for confirmation; the dialog's positive button carries it out, and the
        // settings screen then finishes.
        settings.findViewById(R.id.btnLogOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        FakeAppServer.await(settings::isFinishing);

        // The running main screen is finished too. After destroy, isRunningMainActivity reports
        // that no main screen is running.
        assertTrue(first.get().isFinishing());
        first.destroy();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(NFOUtil.isRunningMainActivity(app));
        // The next sign-in stores a key and starts the main screen as the login does.
        setUp();
        Robolectric.buildActivity(NFOMainActivity.class, new Intent(app, NFOMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup();
        FakeAppServer.await(() -> mServer.calls.size() == 1);
        assertEquals("https://app-api.example/v5/main/init/", mServer.calls.get(0).url);
    }

    @Test
    public void signedInMainScreenSendsTheCurrentFcmToken() throws Exception {
        // The token sits in the FCM store before main starts; the finally clears that store so the
        // token cannot reach later tests.
        SharedPreferences fcmStore = storeFcmToken("fcm-token-7");
        try {
            Robolectric.buildActivity(NFOMainActivity.class).setup();
            // Two calls go out: the init first and then the push-key edit carrying the stored
            // token.
            FakeAppServer.await(() -> mServer.calls.size() == 2);
        } finally {
            fcmStore.edit().clear().commit();
        }
        assertEquals("https://app-api.example/conf/pushkey/edit/", mServer.calls.get(1).url);
        assertEquals("fcm-token-7", new JSONObject(mServer.calls.get(1).body).getString("pushKey"));
    }

    /**
     * A token FCM issued before sign-in, in firebase-messaging's own store (its preferences, and the
     * no-backup marker that keeps them); FirebaseApp and that store are bound to this test's application.
     */
    private static SharedPreferences storeFcmToken(String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the FirebaseApp instances and initializing again binds the default app to this
        // test's application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        Field store = FirebaseMessaging.class.getDeclaredField("store");
        store.setAccessible(true);
        // store is a static field, set here on null, so clearing it drops any instance left from
        // an earlier test.
        store.set(null, null);
        new File(app.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup").createNewFile();
        SharedPreferences prefs = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // The entry key is built from the sender id in the app's resources; the value is JSON with
        // the token, an app version and the current time.
        prefs.edit().putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", new JSONObject().put("token", token)
                .put("appVersion", "1").put("timestamp", System.currentTimeMillis()).toString()).commit();
        return prefs;
    }

    @Test
    public void signedInStartEntersTheSdkSoTheCashFaqOpens() throws Exception {
        // A fresh launch has no facade yet; on this route only the login screen made one.
        Field facade = NPAccount.class.getDeclaredField("instance");
        facade.setAccessible(true);
        facade.set(null, null);
        // Intro starts and idling lets it start its next activity. That intent starts main, so
        // main runs as it would after a launch with a stored key.
        NFOIntroActivity intro = Robolectric.buildActivity(NFOIntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(NFOMainActivity.class, shadowOf(intro).getNextStartedActivity()).setup();
        // The enterToy call shows that main entered the SDK itself, without the login screen.
        FakeToyServer.await(() -> mToy.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/enterToy.nx")));

        NFONexonCashMainActivity cash = Robolectric.buildActivity(NFONexonCashMainActivity.class).setup().get();
        cash.findViewById(R.id.btnFaq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The FAQ shows a dialog fragment tagged NXPWebDialog through the platform fragment
        // manager, not the support one.
        DialogFragment faq = (DialogFragment) cash.getFragmentManager().findFragmentByTag("NXPWebDialog");
        assertTrue(faq.getDialog().isShowing());
    }

    @Test
    public void authCrashAnswerFromEnterToySignsOut() throws Exception {
        // Every SDK reply carries error 5001, and readsCommonReplies is set so that this error
        // code is what the screen acts on.
        mToy = FakeToyServer.install(call -> "{\"errorCode\":5001,\"errorText\":\"Sign in again.\"}");
        mToy.readsCommonReplies = true;
        NFOMainActivity main = startMain();
        FakeToyServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Confirming the alert starts login and leaves an empty EncKey, which is the signed-out
        // state.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(NFOLogInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", NFOPrefCtl.getInstance().getEncKey());
    }

    @Test
    public void anyFcloungeLinkOpensTheRouterAndTheCashLinkTheCashScreen() throws Exception {
        NFOMainActivity main = startMain();
        // Any fclounge link in the browsable category resolves to the router through the manifest.
        // The nexoncashmain landing then opens the cash screen from main.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fclounge://link?landingurl=nexoncashmain")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(NFOExternalLinkActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(NFOExternalLinkActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NFONexonCashMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linksOnTheLinkHostOpenTheDynamicLinkScreen() {
        // The host the README names.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.lounge-web.example/?landingUrl=Squad")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Links on the link host resolve to NFODynamicLinkActivity rather than to the router.
        assertEquals(NFODynamicLinkActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
    }
}
