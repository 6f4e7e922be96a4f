/*
 * Shows the "Play Now" account-menu screen and adapts its layout to the screen orientation.
 * initView sets the localized title, builds a description with "Play Now" in bold, and wires the
 * close and link-account buttons to one shared click listener. It ends by calling
 * onConfigurationChanged. The host may call that method again after rotation, so it reloads the
 * separator margin and resizes the contents area. The close button's clicks go to the close
 * listener, and the link-account button's clicks go to the button listener.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIAccountMenuPlayNowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    private var closeButtonClickListener : View.OnClickListener? = null
    private var buttonClickListener : View.OnClickListener? = null

    private val onSwallowClickListener : NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }
        }
    }

    override fun initView() {
        val locContext = NUILocaleManager.localizedContext(context)
        findViewById<View>(R.id.backBtn)?.visibility = INVISIBLE
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)

        // set title and description
        findViewById<TextView>(R.id.title)?.let {
            val accountMenuDesc = locContext.getString(R.string.npres_account_menu_title)
            // The title is replaced only when the localized string is non-empty. Otherwise the
            // text from the layout stays.
            if (NXStringUtil.isNotEmpty(accountMenuDesc)) {
                it.text = accountMenuDesc
            }
        }

        // This literal is inserted into the localized format and then located again to be bolded.
        // If the format has no placeholder, indexOf gives -1, so the range becomes -1 to 7.
        val playNowStr = "Play Now"

        findViewById<TextView>(R.id.account_menu_play_now_description)?.apply {
            val description = locContext.getString(R.string.npres_account_menu_play_now_description)
                .format(playNowStr)
            val spannable = description
                .toBoldSpannableString(
                    description.indexOf(playNowStr), description.indexOf(playNowStr) + playNowStr.length
                )
            text = spannable
        }

        findViewById<Button>(R.id.account_menu_playnow_change_account)?.apply {
            text = locContext.getString(R.string.npres_account_menu_link_account_btn)
            setOnClickListener(onSwallowClickListener)
        }

        // Applies the orientation-dependent layout once at setup.
        onConfigurationChanged(context)
    }

    fun onConfigurationChanged(context: Context) {
        // The margin is re-read from resources so that it follows the current configuration. It is
        // applied only when the separator's params support margins.
        findViewById<View>(R.id.account_menu_top_separator)?.let { view ->
            (view.layoutParams as? MarginLayoutParams)?.let { marginLayout ->
                marginLayout.bottomMargin = view.resources.getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom)
            }
        }

        findViewById<LinearLayout>(R.id.account_menu_play_now_contents_layout)?.let { view ->
            view.layoutParams?.let { layout ->
                val height = when(context.getOrientation()) {
                    ORIENTATION_PORTRAIT -> ViewGroup.LayoutParams.WRAP_CONTENT
                    else -> ViewGroup.LayoutParams.MATCH_PARENT
                }
                layout.height = height
            }
        }
    }


    override fun setCloseButtonClickListener(closeButtonClickListener: OnClickListener) {
        this@NUIAccountMenuPlayNowView.closeButtonClickListener = closeButtonClickListener
    }

    /**
     * The layout itself gets no click handler. The listener is kept for the link-account button,
     * and null clears it.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        this@NUIAccountMenuPlayNowView.buttonClickListener = onClickListener
    }
}
