/*
 * Drives the account dialogs end to end on Robolectric's main looper. setUp gives every test a
 * fixed ANDROID_ID, a started application manager, a signed-in guest and a resumed activity;
 * tearDown signs out and removes any OkHttp fake. Plate recipes come from FakeOkHttpServer, while
 * account calls such as token creation and login history go to FakeToyServer, so each test
 * installs whichever fake its dialogs use. Dialogs are found by fragment tag and read through
 * shownTexts and recipeCell. Work posted to the main thread runs only when the looper is idled,
 * and asynchronous answers are waited for before asserting.
 */
package kr.co.callalin.npaccount.plate;

import com.callalin.core_ktx.core.networking.FakeOkHttpServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.networking.NXPOkHttp;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.stat.NXLog;
import com.callalin.platform.stat.NXLogTest;
import com.callalin.platform.stat.analytics.core.NPAStateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import okhttp3.Request;

/**
 * The base plate through NPAccount.showPlate with one listener per kind of action: the plate opens
 * with the recipes the plate server sends (a test-local OkHttp client answers), its data backup
 * recipe reports to the data backup listener and its close button to the close listener, its game
 * info recipe opens the game info with one image per rating; and
 * NPAccount.showMyAccount, which shows the signed-in user with the login-history setting the
 * server holds, and copies the member code on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPBasePlateTest {

    /**
     * Set only by answerOkHttp, so it stays null in tests that never fake the plate server, which
     * is why tearDown checks it before uninstalling.
     */
    private FakeOkHttpServer okHttp;
    /**
     * A new activity built in setUp for every test; every dialog is shown on its fragment manager
     * and looked up there by tag.
     */
    private Activity activity;

    /** Makes NXPOkHttp.client one whose interceptor answers every call with the given JSON. */
    private List<Request> answerOkHttp(String json) throws Exception {
        // The fake is kept in the field so tearDown can remove it. The returned list is the
        // server's own request list, which the test reads after showPlate has run, so requests
        // made later must show up in it.
        okHttp = FakeOkHttpServer.install(request -> json);
        return okHttp.requests;
    }

    @Before
    public void setUp() {
        // The ANDROID_ID is stored before NXPApplicationManager.onCreate, so whatever that
        // start-up reads from Settings.Secure is already a fixed value.
        Application application = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // Signs in a guest with user id 1234 and token-1 before any dialog opens, so calls that
        // need a session have one. The my-account test replaces this user with an email user.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("token-1").setLoginType(NXToyLoginType.LoginTypeGuest.getValue()).build());
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialogs the tests show.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (okHttp != null) okHttp.uninstall();
        // Clears the session so the signed-in user of one test does not carry into the next.
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    /**
     * Returns the text of every visible TextView under the dialog's window, in depth-first view
     * order. Buttons are TextViews too, so their labels are included.
     */
    private List<String> shownTexts(DialogFragment dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any of its ancestors is not visible, so labels in
        // hidden or gone sections are left out.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    /**
     * findViewsWithText matches case-insensitively on views whose text contains the title, and the
     * first match is taken. Its parent is returned because the recipe cell, not the label, takes
     * the click. If no view holds the title, get(0) throws IndexOutOfBoundsException.
     */
    private View recipeCell(DialogFragment plate, String title) {
        ArrayList<View> found = new ArrayList<>();
        plate.getDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /**
     * Opens the plate with a backup recipe, checks the recipes request, opens the backup dialog
     * and closes it, then closes the plate. Each listener must be called exactly once, or never.
     */
    @Test
    public void theDataBackupRecipeReportsToTheBackupListenerAndCloseToTheCloseListener() throws Exception {
        // The plate answer has two recipes. The GAME_DATA_BACKUP recipe routes to the backup
        // listener; the META recipe "Event" is last, so its title is the one the test waits for.
        List<Request> plateRequests = answerOkHttp("{\"result\":{\"display_title\":\"Menu\",\"recipes\":["
                + "{\"type\":\"GAME_DATA_BACKUP\",\"title\":\"Backup\",\"meta\":{}},"
                + "{\"type\":\"META\",\"title\":\"Event\",\"meta\":{\"event\":7}}]}}");
        // Every account call gets this answer. The 16-letter mgToken is later shown in groups of
        // four, so ABCDEFGHIJKLMNOP becomes "ABCD EFGH IJKL MNOP".
        FakeToyServer toyServer = FakeToyServer.install(call ->
                "{\"errorCode\":0,\"result\":{\"mgToken\":\"ABCDEFGHIJKLMNOP\",\"expirationDate\":1700000000000}}");
        List<NXToyResult> backups = new ArrayList<>();
        List<NXToyCloseResult> closes = new ArrayList<>();
        // Collects whatever the three remaining listeners receive; it must stay empty, because
        // neither recipe nor the close button belongs to them.
        List<NXToyResult> others = new ArrayList<>();

        // Group code 3 must come back as the group-code query parameter. The listeners passed
        // after the null are, in order: close, data backup, then the three that go to others.
        NPAccount.getInstance(activity).showPlate(activity, 3, null, closes::add, backups::add, others::add, others::add, others::add);
        // Runs the posted fragment transaction, so the plate is findable by its tag on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment plate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("BasePlateDialog");
        // The recipes arrive from the OkHttp fake off the main thread, so the test waits until the
        // last recipe's title is on screen.
        FakeToyServer.await(() -> shownTexts(plate).contains("Event"));

        assertTrue(plateRequests.get(0).url().toString().contains("/contents/base-plate/recipes"));
        assertEquals("3", plateRequests.get(0).url().queryParameter("group-code"));
        List<String> texts = shownTexts(plate);
        assertTrue(texts.toString(), texts.contains("Menu") && texts.contains("Backup"));

        // Moves the clock on by a second, so the tap is not dropped as falling within the click
        // delay of an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recipeCell(plate, "Backup").performClick();
        // The backup dialog appears only after the createMGToken call answers, so the test waits
        // for its tag.
        FakeToyServer.await(() -> activity.getFragmentManager().findFragmentByTag("NPDataBackupDialog") != null);
        DialogFragment backup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPDataBackupDialog");
        assertTrue(toyServer.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/createMGToken.nx")));
        assertEquals("ABCD EFGH IJKL MNOP", ((TextView) backup.getDialog().findViewById(R.id.mgToken)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Closing the backup dialog is what reports to the backup listener, once, with the
        // DataBackup tag.
        backup.getDialog().findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, backups.size());
        assertEquals(NXToyRequestTag.DataBackup.getValue(), backups.get(0).requestTag);

        // The plate's close button comes from the platform UI resources, not from the npaccount R
        // used for the backup dialog.
        plate.getDialog().findViewById(com.callalin.platform.ui.R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closes.size());
        // The close result names the plate as the screen that closed, so an app can tell the plate
        // apart from other closable screens.
        assertEquals("plate", closes.get(0).screenName);
        assertEquals(NXToyRequestTag.PlateClosed.getValue(), closes.get(0).requestTag);
        assertTrue(others.isEmpty());
        // After the close, the plate's fragment is gone from the manager, not just hidden.
        assertNull(activity.getFragmentManager().findFragmentByTag("BasePlateDialog"));
    }

    /**
     * A GAME_RATING recipe opens the game info dialog. Its grid holds one image for the age rating
     * followed by one image per rating field, in the order the server sent them.
     */
    @Test
    public void theGameInfoRecipeOpensTheGameInfoWithItsRatingImages() throws Exception {
        answerOkHttp("{\"result\":{\"display_title\":\"Menu\",\"recipes\":[{\"type\":\"GAME_RATING\",\"title\":\"Game info\","
                + "\"meta\":{\"game_rating_type\":\"RATING_15\",\"game_rating_fields\":[\"VIOLENCE\",\"GAMBLING\"],"
                + "\"game_title\":\"Ball Game\",\"company_name\":\"Ball Co\",\"company_no\":\"123-45\"}}]}}");

        // Every listener is null, so the plate must open and handle a recipe tap without any
        // callback to report to.
        NPAccount.getInstance(activity).showPlate(activity, 3, null, null, null, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment plate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("BasePlateDialog");
        FakeToyServer.await(() -> shownTexts(plate).contains("Game info"));
        // NXLog starts with the application, as on a device, so the tap first logs the recipe clicked.
        NXLog.getInstance();
        // Starting the application manager again after NXLog exists is what brings the analytics
        // state up; the next line waits until it reports ready before the tap.
        NXPApplicationManager.getInstance().onCreate(RuntimeEnvironment.getApplication());
        NXLogTest.await(() -> NPAStateManager.getInstance().isReadyState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recipeCell(plate, "Game info").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment gameInfo = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NXPGameInfoDialog");
        List<String> texts = shownTexts(gameInfo);
        // The age label expected here is the text the dialog shows for RATING_15, next to the
        // title, company name and company number taken from the meta.
        assertTrue(texts.toString(), texts.contains("Game info") && texts.contains("15세이용가")
                && texts.contains("Ball Game") && texts.contains("Ball Co") && texts.contains("123-45"));
        ViewGroup grid = gameInfo.getDialog().findViewById(R.id.gameGrbInfo);
        // Expected order: RATING_15 first, then VIOLENCE and GAMBLING as listed in
        // game_rating_fields, so three cells in total.
        int[] images = {R.drawable.ic_rating_15, R.drawable.ic_rating_violence, R.drawable.ic_rating_gambling};
        assertEquals(images.length, grid.getChildCount());
        for (int i = 0; i < images.length; i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            // Each grid cell wraps exactly one child, the rating image.
            assertEquals(1, cell.getChildCount());
            ImageView image = cell.findViewById(R.id.imgGrbRating);
            // getCreatedFromResId ties the image's drawable to the resource it was inflated from,
            // so each cell is checked against the expected rating picture.
            assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Shows the my-account dialog for an email user, checks the login-history switch follows the
     * server, and checks that a tap on the member code puts it on the clipboard.
     */
    @Test
    public void myAccountShowsTheSignedInUserAndCopiesTheMemberCode() throws Exception {
        // Replaces setUp's guest with an email user that has a display name and an NPA code, both
        // of which the dialog must show.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setUserId("1234").setNpToken("token-1")
                .setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).setDisplayName("player@mail.example").setNpaCode("NPA12345").build());
        // exposure 1 is the server's login-history setting; the dialog's switch must come up
        // checked from it.
        FakeToyServer toyServer = FakeToyServer.install(call -> "{\"errorCode\":0,\"result\":{\"exposure\":1}}");

        NPAccount.getInstance(activity).showMyAccount(activity, "My account");
        // The dialog fills in after the getExposureLoginHistory answer. The test waits for the
        // call, then idles a second so the answer reaches the views.
        FakeToyServer.await(() -> !toyServer.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogFragment account = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPUserInfoDialog");

        assertTrue(toyServer.calls.stream().anyMatch(call -> call.url.endsWith("/sdk/getExposureLoginHistory.nx")));
        List<String> texts = shownTexts(account);
        assertTrue(texts.toString(), texts.contains("My account") && texts.contains("NPA12345"));
        // The display name is matched by containment, because it may be shown inside a longer line
        // of text.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("player@mail.example")));
        assertTrue(((Checkable) account.getDialog().findViewById(R.id.switchLoginHistoryExposure)).isChecked());

        account.getDialog().findViewById(R.id.tvUserNPACode).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds just the NPA code, with no label or extra text.
        assertEquals("NPA12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Opening the game info with null data must still show a dialog, titled with the fallback
     * "Setting", and its close button must remove the fragment.
     */
    @Test
    public void aGameInfoWithoutDataShowsTheFallbackTitleAndCloses() {
        NPGameInfoDialog.newInstance(activity, null).showDialog(activity, "NPGameInfoDialog");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gameInfo = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPGameInfoDialog");
        assertTrue(shownTexts(gameInfo).contains("Setting"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gameInfo.getDialog().findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("NPGameInfoDialog"));
    }
}
