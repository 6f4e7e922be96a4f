/*
 * Tests two banner paths through NPAccount. The banner list is requested from FakeToyServer for
 * group 5 by both showBanner and getBanners, and the error each receives must be the same. The
 * ending banner is read from the common preferences, where setup stores a local PNG as its image.
 * Its dialog loads that image through the shared image loader, which tearDown destroys so later
 * tests start fresh. A tap on the image reports the image's land info to the listener, counts the
 * click on the server and closes the dialog.
 */
package kr.co.callalin.npaccount.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;

/**
 * Banners through NPAccount: the banner list (a COMMON-sealed request, so the answer ends in the
 * decrypt error that reaches the listeners) and the ending banner stored at start, whose image
 * hands its land info to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXBannerManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        // Fixes the ANDROID_ID before the application manager starts, so every run reads the same
        // value.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The closing banner sets up the shared image loader; later tests start without it.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    @Test
    public void showBannerAndGetBannersPassTheUndecryptableAnswerOnWithoutADialog() throws Exception {
        // A plain-JSON list with one banner; the answer is expected to end in a decrypt error, not
        // a banner.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"bannerList\":[{\"sn\":11,\"landType\":1}]}}");
        NXToyResult[] failed = new NXToyResult[1];
        NXToyResult[] banners = new NXToyResult[1];

        // Only onFailed records anything, since no banner dialog is expected to open.
        NPAccount.getInstance(activity).showBanner(activity, 5, new NPBannerListener() {
            @Override public void onFailed(NXToyResult result) { failed[0] = result; }
            @Override public void onDismissBanner() {}
            @Override public void onBannerClick(Activity a, String landInfo) {}
        });
        // Same group 5 as showBanner, so both callers get the answer to the same kind of request.
        NPAccount.getInstance(activity).getBanners(5, result -> banners[0] = result);
        FakeToyServer.await(() -> failed[0] != null && banners[0] != null);

        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/getBannerList.nx")));
        for (NXToyResult result : new NXToyResult[]{failed[0], banners[0]}) {
            // Both callers receive PARSE_ERR5 tagged GetBannerList, not an empty list.
            assertEquals(NXToyErrorCode.PARSE_ERR5.getCode(), result.errorCode);
            assertEquals(NXToyRequestTag.GetBannerList.getValue(), result.requestTag);
        }
        // An empty fragment list shows the failed showBanner opened no dialog.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void theEndingBannerShowsItsImageWhoseTapHandsTheLandInfoToTheApp() throws Exception {
        // Every call, including the click count, gets a bare success answer.
        FakeToyServer server = FakeToyServer.install(call -> "{\"errorCode\":0}");
        File image = File.createTempFile("ending", ".png");
        image.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 2 bitmap written as PNG is enough for the image loader to decode a drawable
            // from the file URL.
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // As NXPService stores it from the start answer.
        NXToyCommonPreferenceController.getInstance().setEndingBanner("{\"sn\":21,\"imgURL\":\"file://" + image.getAbsolutePath()
                + "\",\"imgLandType\":1,\"imgLandInfo\":\"event=7\",\"buttonText\":\"Go to event\",\"landType\":1,\"landInfo\":\"event=8\"}");
        // One-element array so the listener can record the land info it is handed.
        String[] landed = new String[1];

        NPAccount.getInstance(activity).showEndingBanner(activity, new NPEndingBannerListener() {
            @Override public void onExit(Activity a) {}
            @Override public void onDismissBanner() {}
            @Override public void onBannerClick(Activity a, String landInfo) { landed[0] = landInfo; }
        });
        // Advancing the clock a second lets the posted dialog show and keeps the later tap clear
        // of the click delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPClosingBannerDialog");
        assertTrue(dialog instanceof NXPClosingBannerDialog);
        ImageView banner = dialog.getDialog().findViewById(R.id.closingBannerImageView);
        // The image is loaded asynchronously, so the test waits for a drawable before checking the
        // views.
        FakeToyServer.await(() -> banner.getDrawable() != null);
        // Once the banner image is present, the default image is GONE.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.defaultImageView).getVisibility());
        assertEquals("Go to event", ((Button) dialog.getDialog().findViewById(R.id.closingBannerCustomButton)).getText().toString());
        // The exit button shows the localized quit_game string, not any text from the stored
        // banner.
        assertEquals(NXToyLocaleManager.getInstance(activity).getString(R.string.quit_game),
                ((Button) dialog.getDialog().findViewById(R.id.closingBannerExitButton)).getText().toString());

        banner.performClick();
        FakeToyServer.await(() -> !server.calls.isEmpty());

        // The image tap hands over imgLandInfo (event=7), not the button's landInfo (event=8).
        assertEquals("event=7", landed[0]);
        assertTrue(server.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/incrBannerClickCount.nx")));
        // After the tap the closing banner's fragment is removed.
        assertNull(activity.getFragmentManager().findFragmentByTag("NXPClosingBannerDialog"));
    }
}
