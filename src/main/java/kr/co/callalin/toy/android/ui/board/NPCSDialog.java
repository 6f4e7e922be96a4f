/*
 * Web dialog with a title bar. newInstance stores the theme, the web info as JSON and an optional
 * user-info string in the arguments Bundle. getPostData later reads that string back into a form
 * body, or defers to the base class's post data when there is none.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Web dialog with a title bar showing the game's own customer center; the game's user info, when
 * given, is posted to the page as the userInfo form field.
 */
public class NPCSDialog extends NPWebDialogTitleBar {
    public static final String TAG = "NPCSDialog";
    private static final String KEY_USER_INFO = "user_info";

    public static NPCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String userInfo) {
        NPCSDialog dialog = new NPCSDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(webInfo));
        args.putString(KEY_USER_INFO, userInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public String getDialogName() {
        return "cs";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    protected String getPostData() {
        // With userInfo "a b&c" the body becomes userInfo=a+b%26c, since URLEncoder turns spaces
        // into + and & into %26. A null or empty value falls back to the base body.
        String userInfo = getArguments().getString(KEY_USER_INFO);
        if (NXStringUtil.isNullOrEmpty(userInfo)) {
            return super.getPostData();
        }
        try {
            return "userInfo=" + URLEncoder.encode(userInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this fallback exists only to satisfy the
            // checked exception.
            return super.getPostData();
        }
    }
}
