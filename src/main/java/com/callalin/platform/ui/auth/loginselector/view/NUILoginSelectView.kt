/*
 * Shows the login selection screen: title, description, terms, a grid of login buttons, an
 * optional NexonPlay button area and a login history button. Every click is routed through one
 * swallow-click listener. That listener picks the caller's listener by view id and reads each
 * listener field at click time, so listeners may be set before or after the UI is built.
 * updateMembershipUI reads membershipList and formerLoginType at the moment it is called. Both
 * must therefore be set first, and the method must be called again after either one changes or the
 * orientation changes.
 */
package com.callalin.platform.ui.auth.loginselector.view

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
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout

class NUILoginSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {
    private var loginSelectLayout: ConstraintLayout? = null
    private var loginTitleImageView: ImageView? = null
    private var loginTitleTextView: TextView? = null
    private var loginDescriptionTextView: TextView? = null
    private var btnLoginHistory: ImageButton? = null

    /**
     * Stays empty until setMembershipList is called. With an empty list, updateMembershipUI builds
     * an empty grid and hides the NexonPlay area and the divider.
     */
    private var membershipList: List<Int> = listOf()
    /**
     * Only passed into the adapter that updateMembershipUI creates, so changing it later has no
     * effect until that method runs again.
     */
    var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value

    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null
    private var loginButtonClickListener: NUILoginButtonClickListener? = null

    /**
     * Login buttons are identified by their id, and the button's tag, as a string, is what the
     * login listener receives. Clicks from any other id are ignored.
     */
    private val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.login_button -> {
                    loginButtonClickListener?.onClick(view.tag.toString())
                }

                R.id.closeBtn -> {
                    closeButtonClickListener?.onClick(view)
                }

                R.id.btnLoginHistory -> {
                    loginHistoryClickListener?.onClick(view)
                }
            }
        }
    }

    /**
     * The login buttons are not wired up here; they get onSwallowClickListener through the
     * adapters built in updateMembershipUI.
     */
    override fun initView() {
        loginSelectLayout = findViewById(R.id.loginSelectLayout)
        loginTitleImageView = findViewById(R.id.login_title_image)
        loginTitleTextView = findViewById(R.id.tvLoginTitleArea)
        loginDescriptionTextView = findViewById(R.id.tvMessageArea)

        btnLoginHistory = findViewById(R.id.btnLoginHistory)
        btnLoginHistory?.setOnClickListener(onSwallowClickListener)

        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
    }

    fun setLoginSelectLayoutVisibility(visibility: Int) {
        loginSelectLayout?.visibility = visibility
    }

    fun setTitleText(title: String?) {
        loginTitleTextView?.text = title
    }

    fun setTitleTextVisibility(visibility: Int) {
        loginTitleTextView?.visibility = visibility
    }

    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    fun setDescriptionText(description: String?) {
        loginDescriptionTextView?.text = description
    }

    /**
     * Does nothing if the terms view is absent. Otherwise it sets the listener and text color and
     * then shows the view.
     */
    fun setTermsAndPrivacyPolicy(onClickListener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView>(R.id.login_selector_terms_policy_layout)?.apply {
            setButtonClickListener(onClickListener)
            setTextColor(resources.getColor(R.color.toy_theme_light_onPrimary))
            show()
        }
    }

    fun setMembershipList(membershipList: List<Int>) {
        ToyLog.d("setMembershipList :$membershipList")
        // An empty list is only logged and is still stored, which later hides the NexonPlay area.
        if (membershipList.isEmpty()) {
            ToyLog.d("membershipList is null")
        }
        this.membershipList = membershipList
    }

    fun updateMembershipUI(context: Context) {
        val orientation = context.getOrientation()
        findViewById<RecyclerView>(R.id.midContainer)?.apply {
            // Portrait gives one column. Any other orientation value, landscape included, gives
            // two.
            val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2

            // Replaced on every call, so the column count follows the current orientation.
            layoutManager = GridLayoutManager(context, spanCount)
            (layoutParams as? MarginLayoutParams)?.topMargin =
                resources.getDimensionPixelSize(R.dimen.login_selector_scroll_margin_top)
            // The adapter is rebuilt on each call so it carries the current list and login type;
            // the item decoration is added only on the first call. Adding the decoration on every
            // call would stack the spacing again each time.
            adapter = NUILoginViewAdapter(
                membershipList.toMutableList(),
                formerLoginType,
                onSwallowClickListener,
                NXPService.authenticationEnvironment
            )
            if (itemDecorationCount == 0) addItemDecoration(NUIGridSpacingItemDecoration(context))
        }

        findViewById<RecyclerView>(R.id.nexonPlayContainer)?.apply {
            // Shown only when the list contains the NexonPlay type, whatever else the list holds.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                visibility = View.VISIBLE
                layoutManager = GridLayoutManager(context, 1)
                // First-call-only setup, so the decoration is not added
                // twice.
                adapter?.notifyDataSetChanged() ?: run {
                    adapter = NUILoginWithNexonPlayViewAdapter(onSwallowClickListener)
                    addItemDecoration(NUIGridSpacingItemDecoration(context))
                }
            } else {
                // The adapter and decoration are kept while hidden, so showing the area again only
                // refreshes them.
                visibility = View.GONE
            }
        }

        findViewById<ConstraintLayout>(R.id.divider_layout)?.apply {
            // Uses the same condition as the NexonPlay area, so the divider appears exactly when
            // that area does.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                (layoutParams as? MarginLayoutParams)?.apply {
                    topMargin =
                        resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                    bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                }

                val orText: TextView? = findViewById(R.id.or_text)
                orText?.setTextColor(orText.resources.getColor(R.color.toy_theme_light_onPrimary))
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Edits the existing layout params in place, moving the button's anchor from the left edge to
     * the parent's right edge. Nothing happens if the button is missing or its params are of
     * another type.
     */
    fun setLoginHistoryButtonToRight() {
        (btnLoginHistory?.layoutParams as? LayoutParams)?.apply {
            leftToLeft = ConstraintLayout.LayoutParams.UNSET
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }

    fun setOnCloseButtonClickListener(listener: OnClickListener?) {
        closeButtonClickListener = listener
    }

    fun setOnHistoryRequestClickListener(loginHistoryClickListener: OnClickListener?) {
        this.loginHistoryClickListener = loginHistoryClickListener
    }

    fun setOnLoginButtonClickListener(listener: NUILoginButtonClickListener?) {
        loginButtonClickListener = listener
    }

    /**
     * A fun interface, so callers can pass a lambda that receives the clicked login button's tag.
     */
    fun interface NUILoginButtonClickListener {
        fun onClick(tag: String)
    }
}
