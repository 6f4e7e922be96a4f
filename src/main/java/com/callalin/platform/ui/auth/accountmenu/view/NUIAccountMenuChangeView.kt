/*
 * Presents the account-change menu: a grid of login-type buttons built from a membership list, a
 * second single-column container and a divider that appear only when one particular login type is
 * in that list, plus terms text and a history button. Every button click goes through one shared
 * NUIClickListener, which routes by view id to the close, history or general listener that the
 * host set. The host must call setMembershipList before updateMembershipUI, because the list is a
 * lateinit field read there. formerLoginType is read only when the grid adapter is first built.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.loginselector.view.NUITermsPrivacyPolicyView
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.util.NUIColorSystem
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.getCurrentColorSystem

import java.util.ArrayList

class NUIAccountMenuChangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    /**
     * This is handed to the grid adapter only when that adapter is first created, so changing it
     * later does not reach a grid that is already built.
     */
    var formerLoginType = NXToyLoginType.LoginTypeNotLogined.value
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null
    private var loginTitleImageView: ImageView? = null
    private var accountMenuLinkAccountDesc:TextView? = null
    private var btnLoginHistory: ImageButton? = null

    /**
     * Reading this in updateMembershipUI before setMembershipList has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var membershipList: List<Int>

    /**
     * The header buttons and both adapters share this handler. Any id other than close and history
     * goes to buttonClickListener, and that includes backBtn and every grid item.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.closeBtn -> {
                    closeButtonClickListener?.onClick(view)
                }

                R.id.btnLoginHistory -> {
                    loginHistoryClickListener?.onClick(view)
                }

                else -> {
                    buttonClickListener?.onClick(view)
                }
            }
        }
    }

    /**
     * Caches the title image, description and history button for the later setters. The header
     * buttons are looked up with safe calls, so a layout without them is skipped rather than
     * failing.
     */
    override fun initView() {
        loginTitleImageView = findViewById(R.id.account_menu_selector_title_image)
        accountMenuLinkAccountDesc = findViewById(R.id.account_menu_link_account_desc)
        findViewById<View>(R.id.backBtn)?.setOnClickListener(onSwallowClickListener)
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        btnLoginHistory = findViewById<ImageButton>(R.id.btnLoginHistory)
            ?.apply {
                setOnClickListener(onSwallowClickListener)
            }
    }

    fun setAccountDescription(loginType: Int) {
        // Strings come from the locale-adjusted context rather than the view's own context, so the
        // text follows NUILocaleManager's language.
        val targetContext = NUILocaleManager.localizedContext(context)

        findViewById<TextView>(R.id.title)?.apply {
            text = targetContext.getString(R.string.npres_account_menu_title)
        }

        accountMenuLinkAccountDesc?.apply {
            // A guest login gets the guest wording. Every other type, including not-logged-in,
            // gets the common wording.
            text = when (loginType) {
                NXToyLoginType.LoginTypeGameCenter.value,
                -> targetContext.getString(R.string.npres_account_menu_link_account_common)

                NXToyLoginType.LoginTypeGuest.value ->
                    targetContext.getString(R.string.npres_account_menu_link_account_guest)

                else -> {
                    targetContext.getString(R.string.npres_account_menu_link_account_common)
                }
            }
        }
    }

    fun setTermsAndPrivacyPolicy(onClickListener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView>(R.id.account_menu_change_terms_policy_layout)
            ?.apply {
                // The text uses the light variant only when the current color system is LIGHT.
                // show() is chained after apply with a safe call, so it runs only when the view
                // was found.
                val isLight = getCurrentColorSystem(context) == NUIColorSystem.LIGHT
                setTextColorByUI(isLight)
                setButtonClickListener(onClickListener)
            }?.show()
    }

    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    fun setMembershipList(membershipList: List<Int>?) {
        ToyLog.d("setMembershipList :$membershipList")
        if (membershipList == null) {
            ToyLog.d("membershipList is null")
        }
        // A null list is stored as empty, so a later updateMembershipUI shows an empty grid and
        // hides the second container and the divider.
        this.membershipList = membershipList ?: ArrayList()
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }

    fun setLoginHistoryButtonToRight() {
        (btnLoginHistory?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Clearing the start constraint and pinning the end to the parent moves the button
            // from the start edge to the end edge.
            startToStart = ConstraintLayout.LayoutParams.UNSET
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun updateMembershipUI(context: Context) {
        val orientation = context.getOrientation()
        val midContainer = findViewById<RecyclerView>(R.id.midContainer)
        midContainer?.apply {
            // Portrait uses one column and any other orientation uses two. For example, four items
            // make four rows in portrait and two rows in landscape.
            val columnCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2
            layoutManager = GridLayoutManager(context, columnCount)

            (midContainer.layoutParams as? MarginLayoutParams)?.apply {
                topMargin =
                    resources.getDimensionPixelSize(R.dimen.account_menu_change_button_top_margin)
            }

            // On later calls the existing adapter is only refreshed, so the spacing decoration is
            // added just once. The adapter holds the copy of membershipList made when it was first
            // created, and nothing here hands it a newer list.
            this.adapter?.notifyDataSetChanged() ?: run {
                adapter =
                    NUILoginViewAdapter(
                        membershipList.toMutableList(),
                        formerLoginType,
                        onSwallowClickListener,
                        NXPService.authenticationEnvironment
                    )
                addItemDecoration(NUIGridSpacingItemDecoration(context))
            }
        }

        val nexonPlayContainer = findViewById<RecyclerView>(R.id.nexonPlayContainer)
        nexonPlayContainer?.apply {
            // This container shows only when the membership list holds this login type. Its layout
            // manager is rebuilt on every call, while its adapter and decoration are created once.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                visibility = View.VISIBLE
                val column = 1
                layoutManager = GridLayoutManager(context, column)
                this.adapter?.notifyDataSetChanged() ?: run {
                    adapter =
                        NUILoginWithNexonPlayViewAdapter(onSwallowClickListener)
                    addItemDecoration(NUIGridSpacingItemDecoration(context))
                }
            } else {
                visibility = View.GONE
            }
        }

        findViewById<ConstraintLayout>(R.id.divider_layout)?.apply {
            // The divider uses the same test as the container above, so the two always show or
            // hide together.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                (layoutParams as? MarginLayoutParams)?.apply {
                    topMargin =
                        resources.getDimensionPixelSize(R.dimen.account_menu_change_divider_margin)
                    bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.account_menu_change_divider_margin)
                }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        this.closeButtonClickListener = listener
    }

    fun setLoginHistoryClickListener(listener: OnClickListener?) {
        this.loginHistoryClickListener = listener
    }

    /**
     * This overrides View.setOnClickListener. The listener is stored for routed button clicks
     * instead of being attached to the layout itself.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.buttonClickListener = listener
    }
}
