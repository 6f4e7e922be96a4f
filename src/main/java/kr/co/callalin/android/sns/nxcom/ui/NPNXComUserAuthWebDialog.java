/*
 * Creates a web dialog that keeps a caller-supplied appcrypt string in its arguments. Once the
 * base class has built the WebView, it loads the real-name verification page through initNXAuth,
 * which appends that string to the query.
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

public class NPNXComUserAuthWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComUserAuthWebDialog";

    public static NPNXComUserAuthWebDialog newInstance(Activity activity, String appcrypt) {
        NPNXComUserAuthWebDialog dialog = new NPNXComUserAuthWebDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        // Stored under the base class key that initNXAuth reads back when it builds the query.
        arguments.putString(KEY_APPCRYPT, appcrypt);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View result = super.createView(inflater, container);
        // Runs after super.createView because initNXAuth needs the WebView it creates.
        initNXAuth();

        return result;
    }
}
