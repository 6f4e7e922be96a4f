/*
 * Shows the first account-menu screen for the current login and sends its button clicks to
 * listeners that the host sets. initView finds the icon and description views, hides the back
 * button and attaches the shared click listener to the close button. setLoginType then fills in
 * the title, a description with part of it in bold, the login icon, and exactly one action button.
 * The close button's clicks go to the close listener, and the action button's clicks go to the
 * stored button listener. The views found in initView stay null until it runs, and setLoginType
 * then skips them.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.auth.accountmenu.adapter.getUserNameAsLoginTypeText
import com.callalin.platform.ui.auth.accountmenu.adapter.loginIconType
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIAccountMenuInitialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    private var loginTypeIcon: ImageView? = null
    private var accountMenuDescription: TextView? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var buttonClickListener: OnClickListener? = null

    override fun initView() {
        loginTypeIcon = findViewById(R.id.account_menu_current_login_type)
        accountMenuDescription = findViewById(R.id.account_menu_desc)
        findViewById<View>(R.id.backBtn)?.visibility = INVISIBLE
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
    }

    /**
     * One listener serves every button. A view with the closeBtn id goes to the close listener,
     * and any other view goes to the general button listener. Either call is dropped while its
     * listener is unset.
     */
    val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }
        }
    }

    fun setLoginType(loginType: Int) {
        val locContext = NUILocaleManager.localizedContext(context)

        findViewById<TextView>(R.id.title)?.let {
            it.text = locContext.getString(R.string.npres_account_menu_title)
        }

        accountMenuDescription?.let {
            // For a guest, the text is the formatted login-name line, a newline, then the guest
            // line. The bold range runs from the first "[" to the first "]". If either is missing,
            // indexOf returns -1, and that -1 is passed on unchanged.
            val spannable = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                val accountMenuDescFmt = locContext.getString(R.string.npres_account_menu_desc)
                val accountMenuDesc = String.format(
                    accountMenuDescFmt, getNameFromLoginType(locContext, loginType)
                )
                val accountMenuDescGuest = locContext.getString(R.string.npres_account_menu_desc_guset)
                val displayedName = """$accountMenuDesc
$accountMenuDescGuest""".trimIndent()

                displayedName.toBoldSpannableString(
                    displayedName.indexOf("["), displayedName.indexOf("]")
                )
            } else {
                // For a signed-in user, the text comes from the live session, not from the
                // argument. This local loginType shadows the parameter only inside this block, so
                // the icon and buttons below still use the argument.
                val session = NXToySessionManager.getInstance().session
                val displayName = session.displayName ?: ""
                val loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.type)
                val displayedName =
                    getUserNameAsLoginTypeText(locContext, loginType, displayName)

                // The first occurrence of the display name is bolded. For example, the name "ab"
                // inside "xx ab" gives the range 3 to 5. An empty name gives 0 to 0.
                val startIndex = displayedName.indexOf(displayName)
                val endIndex = displayedName.indexOf(displayName) + displayName.length
                displayedName.toBoldSpannableString(
                    startIndex, endIndex
                )
            }
            it.text = spannable
        }

        // Only positive resource ids are applied. Otherwise the icon keeps whatever image it
        // already had.
        loginIconType(loginType).takeIf { it > 0 }?.let {
            loginTypeIcon?.setImageResource(it)
        }

        // A sign-out button appears only in the arena environment for a non-guest. In every other
        // case the link/change button is shown instead, and neither branch touches the other
        // button's visibility.
        if (NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment &&
            loginType != NXToyLoginType.LoginTypeGuest.value) {
            findViewById<Button>(R.id.account_menu_sign_out_btn)?.apply {
                text = locContext.getString(R.string.npres_auth_arena_account_menu_logout_button_text)

                visibility = VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        } else {
            findViewById<Button>(R.id.account_menu_etc_link_account_btn)?.apply {
                text = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                    locContext.getString(R.string.npres_account_menu_link_account_btn)
                } else {
                    locContext.getString(R.string.npres_account_menu_change_account_btn)
                }
                visibility = VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        }
    }

    override fun setCloseButtonClickListener(
        closeButtonClickListener: OnClickListener
    ) {
        this.closeButtonClickListener = closeButtonClickListener
    }

    /**
     * Overriding this means the layout itself gets no click handler. The listener is kept for the
     * inner action buttons, and null clears it.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        buttonClickListener = onClickListener
    }
}
