/*
 * Opens the share sheet through NPAccount.commonShare with every share type, picks SMS, and
 * follows the flow across an activity round trip. Picking the target starts an ACTION_SENDTO
 * intent for result, with the Share request tag as request code, and the listener is not yet told
 * anything. Only when the test feeds that result back through NPAccount.onActivityResult does the
 * listener get one success result naming SMS, and the sheet fragment is gone by then. The same
 * NPAccount instance handles both calls.
 */
package kr.co.callalin.toy.android.ui.etc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.GridView;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;

/**
 * NPAccount.commonShare: the share sheet opens with the share targets in type order; choosing SMS
 * starts the messaging app with the text and link, and its return tells the listener which target
 * was used and closes the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPShareDialogTest {

    @Test
    public void choosingSmsSendsTheTextAndLinkAndItsReturnTellsTheListener() {
        Application application = RuntimeEnvironment.getApplication();
        // The ANDROID_ID is written before onCreate, which reads it when the SDK's analytics
        // start.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a9e8b7d6c41");
        NXPApplicationManager.getInstance().onCreate(application);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        List<NXToyResult> results = new ArrayList<>();

        // ALL asks for every share target. The image argument is null, and results collects each
        // result the listener is handed.
        account.commonShare(activity, NXToyShareType.ALL.getType(), "Come and play", null, "https://play.example/fo4", results::add);
        // Idling the main looper for a second lets the sheet's posted setup run before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        DialogFragment sheet = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NPShareDialog");
        assertNotNull(sheet);
        GridView targets = sheet.getDialog().findViewById(R.id.share_type_Info);
        // Six targets in type order, with SMS at index 4. Position 4 is both the item checked and
        // the row clicked.
        assertEquals(6, targets.getAdapter().getCount());
        assertEquals(NXToyShareType.SMS, targets.getAdapter().getItem(4));
        targets.getAdapter().getView(4, null, targets).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, started.intent.getAction());
        // "smsto:" carries no number, so the recipient is left open. The message goes in the
        // sms_body extra instead of the URI.
        assertEquals("smsto:", started.intent.getDataString());
        String body = started.intent.getStringExtra("sms_body");
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // The body is "[app label]", the text and the link, one per line. The label is read from
        // the package manager, so the expected value follows whatever the test app is called.
        assertEquals("[" + appName + "]\nCome and play\nhttps://play.example/fo4", body);
        assertEquals(NXToyRequestTag.Share.getValue(), started.requestCode);
        // Still empty after the messaging app is started: the listener is only told once the
        // activity result comes back.
        assertTrue(results.isEmpty());

        // Simulates the return from the messaging app with RESULT_OK and no data, using the same
        // Share request code the intent was started with.
        account.onActivityResult(activity, NXToyRequestTag.Share.getValue(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), results.get(0).errorCode);
        // shareAppNo carries the SMS type's number, the target that was used.
        assertEquals(NXToyShareType.SMS.getType(), ((NXToyShareResult) results.get(0)).result.shareAppNo);
        assertNull(activity.getFragmentManager().findFragmentByTag("NPShareDialog"));
    }
}
