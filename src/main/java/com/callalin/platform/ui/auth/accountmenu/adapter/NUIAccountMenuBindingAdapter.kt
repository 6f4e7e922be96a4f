/*
 * Data-binding adapters for the account menu that turn an integer login type into an icon, a
 * localized provider name and a "signed in as" message, and that show or hide the link and change
 * buttons. Each helper first converts the integer with
 * NXToyLoginType.convertIntLoginTypeToEnumLoginType and then branches on the enum. The text
 * adapter reads strings through NUILocaleManager's localized context and the current session's
 * display name. It combines the helper strings and bolds part of the result with
 * toBoldSpannableString. The visibility adapters depend only on whether the user is a guest and on
 * the isBindBeanfunAccount flag.
 */
package com.callalin.platform.ui.auth.accountmenu.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyLoginType.*
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * Bound to the gamaniaLoginType attribute. When loginIconType finds no icon, the ImageView is left
 * untouched, so a reused view keeps whatever image it already had.
 */
@BindingAdapter(value = ["gamaniaLoginType"])
fun setLoginTypeIcon(imageView: ImageView, loginType: Int) {
    val resId = loginIconType(loginType)
    // Valid drawable IDs are positive, so the -1 sentinel from loginIconType fails this check.
    if (resId > 0) {
        imageView.setImageResource(resId)
    }
}

/**
 * Returns -1 for any login type without a case here, for example LoginTypeKakao, LoginTypePlayPark
 * and LoginTypeMapleId. Several types share one icon: LoginTypeNXCom, LoginTypeNXNet,
 * LoginTypeNXArena and LoginTypeNXJapan all map to ic_account_nexon, and LoginTypeGuest and
 * LoginTypePlayNow both map to ic_account_guest.
 */
@DrawableRes
fun loginIconType(loginType: Int) : Int {
    val type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)
    var resId = -1

    when (type) {
        LoginTypeNaver, LoginTypeNaverChannel -> {
            resId = R.drawable.ic_account_naver
        }
        LoginTypeGoogle -> {
            resId = R.drawable.ic_account_google
        }
        LoginTypeFaceBook -> {
            resId = R.drawable.ic_account_facebook
        }
        LoginTypeGuest, LoginTypePlayNow -> {
            resId = R.drawable.ic_account_guest
        }
        LoginTypeEmail -> {
            resId = R.drawable.ic_account_email
        }
        LoginTypeNXCom, LoginTypeNXNet, LoginTypeNXArena, LoginTypeNXJapan -> {
            resId = R.drawable.ic_account_nexon
        }
        LoginTypeTwitter -> {
            resId = R.drawable.ic_account_x
        }
        LoginTypeLine -> {
            resId = R.drawable.ic_account_line
        }
        LoginTypeApple -> {
            resId = R.drawable.ic_account_apple
        }
        LoginTypeBeanfun -> {
            resId = R.drawable.ic_account_gamania
        }
        LoginTypeGameCenter -> {
            resId = R.drawable.ic_account_playgame
        }
        else -> {}
    }

    return resId
}

/**
 * Runs only when both attributes are set. The text is built in one of three ways: guest,
 * LoginTypeBeanfun, or any other type, where the bound flag selects the layout. In every case one
 * part of the final string is bolded.
 */
@BindingAdapter(value = ["gamaniaLoginType", "isBindBeanfunAccount"], requireAll = true)
fun setLoginTypeText(textView: TextView, loginType: Int, isBind: Boolean) {
    val context = NUILocaleManager.localizedContext(textView.context)

    // For guests, the description is formatted with the guest label and the guest note is appended
    // below it; the session name is not used.
    if (loginType == LoginTypeGuest.value) {
        val textBold = String.format(
            context.getString(R.string.npres_account_menu_desc),
            getNameFromLoginType(context, loginType)
        )

        // textBold is a prefix of fullText, so the bracket positions found in textBold are also
        // correct positions in fullText.
        val fullText = textBold + "\n" + context.getString(R.string.npres_account_menu_desc_guset)

        // Bold range spans the bracketed part of the description
        textView.text = fullText.toBoldSpannableString(
            textBold.indexOf("["),
            textBold.indexOf("]")
        )
    } else if (loginType == LoginTypeBeanfun.value) {
        // A null display name becomes an empty string. indexOf("") then returns 0 and the bold
        // range has length 0.
        val userName = NXToySessionManager.getInstance().session.displayName ?: ""
        val text = getUserNameAsLoginTypeText(context, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), userName)

        // The bold range runs from the first place the name appears to that index plus its length.
        // For example, with a name "abc" found at index 5, characters 5 to 8 are bolded.
        val startIndex = text.indexOf(userName)
        textView.text = text.toBoldSpannableString(startIndex, userName.length + startIndex)
    } else {
        val userName = NXToySessionManager.getInstance().session.displayName ?: ""
        var text: String

        // When the account is bound, the user name starts the text, so startIndex is 0. The second
        // line names the provider through getNameFromLoginType.
        if (isBind) {
            text = userName + "\n" +
                String.format(
                    context.getString(R.string.npres_account_already_bind_to_beanfun),
                    getNameFromLoginType(context, loginType)
                )
        } else
            text = getUserNameAsLoginTypeText(context, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), userName)

        val startIndex = text.indexOf(userName)
        textView.text = text.toBoldSpannableString(startIndex, userName.length + startIndex)
    }
}

/**
 * Returns the localized button label for a login type, or an empty string for types without a case
 * here, such as LoginTypePlayNow and LoginTypeMapleUniverse.
 */
fun getNameFromLoginType(localizedContext: Context, loginType: Int) : String {
    val type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)

    val name = when(type) {
        NXToyLoginType.LoginTypeLine -> {
            localizedContext.getString(R.string.nplogin_type_line_btn)
        }
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel -> {
            localizedContext.getString(R.string.nplogin_type_naver_btn)
        }
        NXToyLoginType.LoginTypeFaceBook -> {
            localizedContext.getString(R.string.nplogin_type_facebook_btn)
        }
        NXToyLoginType.LoginTypeApple -> {
            localizedContext.getString(R.string.nplogin_type_apple_signin_btn)
        }
        NXToyLoginType.LoginTypeBeanfun -> {
            localizedContext.getString(R.string.nplogin_type_beanfun_btn)
        }
        NXToyLoginType.LoginTypeTwitter -> {
            localizedContext.getString(R.string.nplogin_type_twitter_btn)
        }
        NXToyLoginType.LoginTypeGoogle -> {
            localizedContext.getString(R.string.nplogin_type_gplus_btn)
        }
        NXToyLoginType.LoginTypeEmail -> {
            localizedContext.getString(R.string.nplogin_type_email_btn)
        }
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXArena, NXToyLoginType.LoginTypeNXJapan, NXToyLoginType.LoginTypeNXNet -> {
            localizedContext.getString(R.string.nplogin_type_nexon_btn)
        }
        NXToyLoginType.LoginTypeGuest -> {
            localizedContext.getString(R.string.nplogin_type_guest_btn)
        }
        NXToyLoginType.LoginTypeKakao -> {
            localizedContext.getString(R.string.nplogin_type_kakao_btn)
        }
        NXToyLoginType.LoginTypePlayPark -> {
            localizedContext.getString(R.string.nplogin_type_playpark_btn)
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            localizedContext.getString(R.string.nplogin_type_gamecenter_btn)
        }
        NXToyLoginType.LoginTypeMapleId -> {
            localizedContext.getString(R.string.nplogin_type_mapleid_btn)
        }
        else -> ""
    }

    return name
}

/**
 * Takes the enum rather than the integer and inserts userName into a per-provider template. The
 * guest template is returned without formatting, so the name is not inserted. Types without a
 * case, such as LoginTypeKakao, LoginTypePlayPark and LoginTypeMapleId, give an empty string.
 */
fun getUserNameAsLoginTypeText(
    localizedContext: Context,
    loginType: NXToyLoginType,
    userName: String
) : String {
    val text = when(loginType) {
        NXToyLoginType.LoginTypeFaceBook -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_facebook), userName)
        }
        NXToyLoginType.LoginTypeNaver, NXToyLoginType.LoginTypeNaverChannel-> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_naver), userName)
        }
        NXToyLoginType.LoginTypeGoogle -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_google), userName)
        }
        NXToyLoginType.LoginTypeTwitter -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_twitter), userName)
        }
        // LoginTypeNXArena is left out of this group because it has its own region check below.
        NXToyLoginType.LoginTypeNXCom, NXToyLoginType.LoginTypeNXNet, NXToyLoginType.LoginTypeNXJapan -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
        }
        NXToyLoginType.LoginTypeMapleUniverse -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_mapleuniverse), userName)
        }
        NXToyLoginType.LoginTypeNXArena -> {
            // Arena accounts in the JP region get their own message when region-based Arena CS is on
            val commonPref = NXToyCommonPreferenceController.getInstance()
            val useArenaCS: Boolean = commonPref.getUseArenaCSByRegion()
            val regionFlag1 = commonPref.getInitCountryFlag()
            // Putting the literal first means a null flag compares as false, which selects the
            // generic nxcom message.
            if (useArenaCS && "JP" == regionFlag1) {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_arena_jp), userName)
            } else {
                String.format(localizedContext.getString(R.string.nplogin_login_text_msg_nxcom), userName)
            }
        }
        NXToyLoginType.LoginTypeEmail -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_email), userName)
        }
        NXToyLoginType.LoginTypeLine -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_line), userName)
        }
        NXToyLoginType.LoginTypeApple -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_apple), userName)
        }
        NXToyLoginType.LoginTypeBeanfun -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_beanfun), userName)
        }
        NXToyLoginType.LoginTypePlayNow -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_playnow), userName)
        }
        NXToyLoginType.LoginTypeGuest -> {
            localizedContext.getString(R.string.nplogin_login_text_msg_guest)
        }
        NXToyLoginType.LoginTypeGameCenter -> {
            String.format(localizedContext.getString(R.string.nplogin_login_text_msg_gamecenter), userName)
        }
        else -> { "" }
    }

    return text
}


/**
 * Hides the link button once the account is bound and shows it otherwise. The loginType parameter
 * exists only to receive the first attribute and is not read.
 */
@BindingAdapter(value = ["gamaniaLinkAccountButtonVisibility","isBindBeanfunAccount"], requireAll = true)
fun setLinkAccountButtonVisibility(button: Button, @Suppress("unused") loginType: Int, isBind: Boolean) {
    button.visibility = if (isBind) View.GONE else View.VISIBLE
}

/**
 * Guests see the change button only after binding. Every other login type always shows it,
 * whatever the value of isBind.
 */
@BindingAdapter(value = ["gamaniaChangeAccountButtonVisibility","isBindBeanfunAccount"], requireAll = true)
fun setChangeAccountButtonVisibility(button: Button, loginType: Int, isBind: Boolean) {
    if (loginType == LoginTypeGuest.value) {
        button.visibility = if (!isBind) View.GONE else View.VISIBLE
    } else {
        button.visibility = View.VISIBLE
    }
}
