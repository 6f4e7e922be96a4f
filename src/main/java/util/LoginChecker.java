/*
 * Runs an action only when a non-empty enc key is stored. Otherwise it clears the stored login,
 * opens the login screen and closes the caller, and the callback is never called.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.util.NFOUtil;

/**
 * Runs a cash action only for a signed-in user, one with a stored enc key. Without it the stored
 * login is cleared and the login screen opens in place of the calling screen.
 */
public class LoginChecker
{
    public interface SuccessCallback
    {
        void onSuccess();
    }

    private final Activity mActivity;

    public LoginChecker(Activity activity)
    {
        mActivity = activity;
    }

    public void check(SuccessCallback callback)
    {
        // TextUtils.isEmpty treats null and "" alike, so both count as signed out.
        if (!TextUtils.isEmpty(NFOPrefCtl.getInstance().getEncKey()))
        {
            callback.onSuccess();
            return;
        }

        // The stored login is cleared before the login screen opens.
        NFOUtil.initLoginInfo(mActivity);

        Intent intent = new Intent(mActivity, NFOLogInActivity.class);
        // CLEAR_TOP closes any activities above an existing login activity, and finish then
        // removes the calling screen so that back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
