/*
 * Both tests build a live Robolectric Activity and go through NPAccount's permission calls. They
 * inspect the shadow Activity for what was asked of the system and a local array for what reached
 * the listener. Grants are simulated on the shadow Application before the answer is delivered, and
 * each request uses its own code so its answer can be told apart.
 */
package kr.co.callalin.npaccount;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;

/**
 * Runtime permissions as a game asks for them through NPAccount: the system is asked, and the
 * answer the user gives in the app's settings comes back through NPAccount.onActivityResult, the
 * one given in the system dialog through NPAccount.onRequestPermissionsResult.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NPAccountPermissionTest {

    @Test
    public void permissionsAskedThroughNPAccountAreAnsweredOnReturnFromSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        // Holds the request code, permissions and grant results in that order. Slot 0 stays null
        // until the listener runs.
        Object[] answer = new Object[3];

        // The string is the rationale passed with the request. The listener fires only once an
        // answer arrives.
        account.requestPermissions(activity, new String[]{CAMERA}, 7101, "To scan a coupon code.",
                (code, permissions, results) -> { answer[0] = code; answer[1] = permissions; answer[2] = results; });

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7101, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        // Nothing has been answered while the request is only pending.
        assertNull(answer[0]);

        // The user allows it in the app's settings and comes back.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The grant is made first so that the check on return finds CAMERA held. Request code 7101
        // ties this return to the pending request.
        account.onActivityResult(activity, 7101, Activity.RESULT_OK, null);

        assertEquals(7101, answer[0]);
        assertArrayEquals(new String[]{CAMERA}, (String[]) answer[1]);
        assertArrayEquals(new int[]{PERMISSION_GRANTED}, (int[]) answer[2]);

        // The request-info form: a permission already held is answered at once.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        // The info form pairs each permission with its own rationale.
        NPRequestPermissionInfo info = new NPRequestPermissionInfo();
        info.addPermission(RECORD_AUDIO, "For voice chat.");
        account.requestPermissions(activity, info, 7102,
                (code, permissions, results) -> { answer[0] = code; answer[1] = permissions; answer[2] = results; });

        // No result callback was driven for 7102, so this answer came during requestPermissions
        // itself, because RECORD_AUDIO was already granted.
        assertEquals(7102, answer[0]);
        assertArrayEquals(new String[]{RECORD_AUDIO}, (String[]) answer[1]);
        assertArrayEquals(new int[]{PERMISSION_GRANTED}, (int[]) answer[2]);
    }

    @Test
    public void aPermissionGrantedInTheSystemDialogReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NPAccount account = NPAccount.getInstance(activity);
        int[][] answer = new int[1][];
        account.requestPermissions(activity, new String[]{CAMERA}, 7103, "To scan a coupon code.", (code, permissions, results) -> answer[0] = results);

        // Simulates the system dialog's answer directly. Code 7103 matches the pending request, so
        // the listener receives the grant array as given.
        account.onRequestPermissionsResult(activity, 7103, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});

        assertArrayEquals(new int[]{PERMISSION_GRANTED}, answer[0]);
    }
}
