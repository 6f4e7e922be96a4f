/*
 * Data Binding adapters let layout XML set size limits, margins, login-type labels, provider icons
 * and localized text on views. The size and margin adapters cast the view's current layout params
 * to the type of its parent layout, change fields, and reassign the params so the view lays out
 * again. Float attribute values are cut to whole pixels. The login adapters share
 * getLoginTypeFormatText, and the text adapters read strings from a supplied
 * NXPStringResourceReader.
 */
package kr.co.callalin.toy.android.ui.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPUIBindingAdapter {
    /**
     * Data Binding requires all listed attributes by default, so both must be set in the layout
     * for this adapter to apply. The view must sit in a ConstraintLayout or the cast throws
     * ClassCastException. A value such as 120.9 becomes a limit of 120.
     */
    @BindingAdapter({"flexibleConstraintMaxWidth", "flexibleConstraintMaxHeight"})
    public static void setFlexibleConstraintMaxSize(View view, float maxWidth, float maxHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMaxWidth = (int) maxWidth;
        params.matchConstraintMaxHeight = (int) maxHeight;
        view.setLayoutParams(params);
    }

    @BindingAdapter({"flexibleConstraintMinWidth", "flexibleConstraintMinHeight"})
    public static void setFlexibleConstraintMinSize(View view, float minWidth, float minHeight) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.matchConstraintMinWidth = (int) minWidth;
        params.matchConstraintMinHeight = (int) minHeight;
        view.setLayoutParams(params);
    }

    /**
     * Needs a LinearLayout parent; inside a ConstraintLayout the same margin must go through
     * flexibleConstraintTopMargin, because the params type differs.
     */
    @BindingAdapter("flexibleLinearTopMargin")
    public static void setFlexibleLinearTopMargin(View view, float topMargin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    @BindingAdapter("flexibleConstraintTopMargin")
    public static void setFlexibleConstraintTopMargin(View view, float topMargin) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    @BindingAdapter("flexibleMinWidth")
    public static void setFlexibleMinWidth(View view, float minWidth) {
        view.setMinimumWidth((int) minWidth);
    }

    @BindingAdapter({"setLoginType", "setUserName"})
    public static void setTextWithLoginType(TextView view, int loginType, String userName) {
        view.setText(getLoginTypeFormatText(view.getContext(), loginType, userName));
    }

    @BindingAdapter("authProviderIcon")
    public static void setAuthProviderIcon(ImageView view, int loginTypeValue) {
        int resourceId = NPLoginUIUtil.loginIconType(loginTypeValue);
        // Values below 1 mean no matching drawable, so the view keeps whatever image it already
        // had.
        if (resourceId < 1) {
            ToyLog.d("drawable resourceId not found. loginType:" + loginTypeValue);
            return;
        }

        view.setImageResource(resourceId);
    }

    public static String getLoginTypeFormatText(Context context, int loginTypeValue, String userName) {
        String loginTypeFormatText;
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        // The guest type gets a fixed localized message and ignores userName; every other value is
        // converted to the enum and formatted together with the name.
        if (loginTypeValue == NXToyLoginType.LoginTypeGuest.getValue()) {
            loginTypeFormatText = localeManager.getString(R.string.nplogin_login_text_msg_guest);
        } else {
            NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginTypeValue);
            loginTypeFormatText = NPLoginUIUtil.getUserNameAsLoginTypeText(loginType, userName);
        }

        return loginTypeFormatText;
    }

    @BindingAdapter({"toy_stringReader", "toy_text_new_line_concat_id_1", "toy_text_new_line_concat_id_2"})
    public static void setNewLineConcatText(TextView textView, NXPStringResourceReader stringReader, @StringRes int id1, @StringRes int id2) {
        // Joins the two strings with a newline so they show on two lines.
        String concatText = String.format("%s\n%s", stringReader.getString(id1), stringReader.getString(id2));
        textView.setText(concatText);
    }

    @BindingAdapter({"toy_stringReader", "toy_text_id"})
    public static void setToyText(TextView textView, NXPStringResourceReader stringReader, @StringRes int id) {
        String text = stringReader.getString(id);
        textView.setText(text);
    }
}
