/*
 * Opens the NPAccount account menu for a user signed in as "striker" and drives it by tapping
 * views found by id. setUp prepares the SDK in order: device id, application manager, a fake
 * server, the session user, a real activity, the authentication environment, the provider manager
 * and the service's login types. Only then is showAccountMenu called, and the main looper idled so
 * the dialog fragment is shown. Every callback result is collected in results. One test checks
 * that closing reports exactly one cancel; the other checks that choosing a provider reports
 * nothing.
 */
package com.callalin.platform.ui.auth.accountmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.nxcom.ui.NXPNXComSignInDialog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.NXPProviderManager;

/**
 * NPAccount.showAccountMenu for a signed-in user: the menu names the user's sign-in, closing it
 * reports a cancel, and its change-account page lists the service's login types and reaches the
 * chosen provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NUIAccountMenuDialogTest {

    private Activity activity;
    /**
     * Receives every result showAccountMenu hands to its callback, in order.
     */
    private final List<NXToyResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID; the SDK's analytics read it when they start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        // The fake server answers every call with null.
        FakeToyServer.install(call -> null);
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("4242").setNpToken("np-token").setLoginType(1).setDisplayName("striker").build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As after enterToy: the SDK started, its providers built and the service's login types stored.
        NPAccount.getInstance(activity).getAuthenticationEnvironment();
        // The login types are stored after the providers are built and before the menu is shown.
        NXPProviderManager.getInstance().initialize(activity);
        NXToyCommonPreferenceController.getInstance().setUseMemberships("[1,103,114,9999]");

        NPAccount.getInstance(activity).showAccountMenu(activity, results::add);
        // Idling runs the work showAccountMenu posted, so the fragment and its dialog exist when a
        // test starts.
        ShadowLooper.idleMainLooper();
    }

    private Dialog menu() {
        // The fragment is looked up by tag on every call, so each test reads the dialog currently
        // shown.
        return ((NUIAccountMenuDialog) activity.getFragmentManager().findFragmentByTag("NUIAccountMenuDialog")).getDialog();
    }

    private static void tap(View view) {
        // Taps closer than the menu's click delay to the last one are dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        // The click handlers post their work, so the looper is idled before anything is checked.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the text of visible TextViews, buttons included, recursively. Hidden views add
     * nothing, so a match means the text is on screen.
     */
    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static List<View> buttons(Dialog dialog, int listId) {
        RecyclerView list = dialog.findViewById(listId);
        // A RecyclerView creates no rows until it is measured and laid out. A 1,080-wide, up to
        // 4,000-tall pass lets every row of a short list be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's login button carries its login type as the view tag, which the tests
            // compare.
            buttons.add(list.getChildAt(i).findViewById(R.id.login_button));
        }
        return buttons;
    }

    @Test
    public void theMenuNamesTheSignedInUserAndClosingItReportsACancel() {
        Dialog menu = menu();
        assertTrue(menu.isShowing());
        assertTrue(texts(menu.getWindow().getDecorView()).contains("striker"));
        // This is the button that opens the change-account page in the second test.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.account_menu_etc_link_account_btn).getVisibility());

        tap(menu.findViewById(R.id.closeBtn));

        assertEquals(1, results.size());
        // Closing reports USER_CANCEL, tagged as a ShowAccountMenu result.
        assertEquals(NXToyErrorCode.USER_CANCEL.getCode(), results.get(0).errorCode);
        assertEquals(NXToyRequestTag.ShowAccountMenu.getValue(), results.get(0).requestTag);
        assertFalse(menu.isShowing());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void changeAccountListsTheServiceLoginTypesAndReachesTheChosenProvider() {
        Dialog menu = menu();
        tap(menu.findViewById(R.id.account_menu_etc_link_account_btn));

        List<Object> types = new ArrayList<>();
        for (View button : buttons(menu, R.id.midContainer)) types.add(button.getTag());
        // The stored list [1,103,114,9999] is shown as 103, 1, 9999 in the main list. 114 goes to
        // the separate container checked next.
        assertEquals(Arrays.asList(103, 1, 9999), types);
        assertEquals(114, buttons(menu, R.id.nexonPlayContainer).get(0).getTag());

        // The second main button carries type 1. Tapping it opens NXPNXComSignInDialog.
        tap(buttons(menu, R.id.midContainer).get(1));

        boolean nexonSignInShown = false;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            nexonSignInShown |= fragment instanceof NXPNXComSignInDialog;
        }
        assertTrue(nexonSignInShown);
        // Choosing a provider hands nothing to the menu's callback.
        assertTrue(results.isEmpty());
    }
}
