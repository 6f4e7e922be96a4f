/*
 * Builds a web dialog whose arguments hold a target URL and form data. When its view is created,
 * the base dialog sets up its WebView and then POSTs that data to the URL. The authpopup branch of
 * NXJoinWebViewClient creates it this way and listens for its result.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComSignUpUserAuthWebDialog";

    public static final String KEY_URL = "url";
    public static final String KEY_POST_DATA = "postData";

    /**
     * Puts the theme, the URL and the POST body into the arguments. createView reads the URL and
     * body back, so they must be set here.
     */
    public static NPNXComSignUpUserAuthWebDialog newInstance(Activity activity, String url, String postData) {
        NPNXComSignUpUserAuthWebDialog dialog = new NPNXComSignUpUserAuthWebDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        arguments.putString(KEY_URL, url);
        arguments.putString(KEY_POST_DATA, postData);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View result = super.createView(inflater, container);
        // Must come after super.createView, which creates the WebView that initNXJoinAuth
        // configures and posts to.
        initNXJoinAuth(getArguments().getString(KEY_URL), getArguments().getString(KEY_POST_DATA));

        return result;
    }
}
