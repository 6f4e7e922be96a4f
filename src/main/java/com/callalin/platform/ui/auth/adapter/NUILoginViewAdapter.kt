/*
 * Turns a list of integer login types into a RecyclerView of styled login buttons. The constructor
 * filters the given list in place down to a fixed set of provider types. It then sorts that list
 * by one of two priority tables, chosen by the authentication environment. Each bound button
 * carries its login type as its tag and shares one click listener, so the listener can tell which
 * provider was picked. When the former login type is a main provider type, its button gets an end
 * marker drawable on bind, and that marker is cleared when the holder is recycled.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyLoginType.*
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId

/**
 * Lower and upper bounds, in sp, for auto-sizing the button text; the Nexon Play adapter uses them
 * too.
 */
internal const val MIN_TEXT_SIZE_AUTO_RESIZE = 8

internal const val MAX_TEXT_SIZE_AUTO_RESIZE = 14

class NUILoginViewAdapter(
    membershipList: MutableList<Int>,
    formerLoginType: Int,
    onClickListener: View.OnClickListener,
    environment: NXPAuthenticationEnvironment
) :
    RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {
    /**
     * This is the same list object the caller passed in, after in-place filtering and sorting, so
     * the caller sees both changes.
     */
    private var membershipList: MutableList<Int>
    private var onClickListener: View.OnClickListener
    /**
     * The default is always replaced in init; the value is compared with list items to place and
     * clear the recent-login marker.
     */
    private var formerLoginType: Int = NXToyLoginType.LoginTypeNotLogined.value

    /**
     * Filtering runs before sorting, so only retained types are ordered; GAMANIA selects the
     * Gamania table and every other environment selects the integration-account table.
     */
    init {
        this.membershipList = filterDisplayableMembershipList(membershipList)
        this.formerLoginType = formerLoginType
        this.onClickListener = onClickListener
        if (NXPAuthenticationEnvironment.GAMANIA == environment) {
            sortDisplayPriority(this.membershipList) { loginType1, loginType2 ->
                getDisplayPriorityForGamaniaEnvironment(
                    loginType1
                ).compareTo(getDisplayPriorityForGamaniaEnvironment(loginType2))
            }
        } else {
            sortDisplayPriority(this.membershipList) { loginType1, loginType2 ->
                getDisplayPriorityForIntegrationAccount(
                    loginType1
                ).compareTo(getDisplayPriorityForIntegrationAccount(loginType2))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return ViewHolder(view)
    }

    /**
     * MembershipList Button들의 정보를 기반으로 Button을 동적으로 그려낸다.
     */
    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Guards against an index equal to the list size, which would throw on the lookup below.
        if (position == membershipList.size) {
            return
        }
        val loginType = membershipList[position]
        val loginResourceId = getLoginSelectorResourceId(loginType)
        // A value of -1 means there is no selector drawable for this type, and the holder is then
        // left without any of the setup below.
        if (loginResourceId == -1) {
            return
        }

        holder.button.run button@{
            tag = loginType
            text = context.getLoginButtonDisplayText(loginType)
            setBackgroundResource(loginResourceId)
            setOnClickListener(onClickListener)
            // The start padding is the sum of two dimension resources; the current end padding is
            // kept and the vertical padding is set to zero.
            setPadding(
                context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) +
                        context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
                0,
                paddingEnd,
                0
            )
            // Text auto-sizes between 8 and 14 sp in 1 sp steps; any exception is logged and
            // binding carries on with the current text size.
            runCatching {
                this.setAutoSizeTextTypeUniformWithConfiguration(
                    MIN_TEXT_SIZE_AUTO_RESIZE,
                    MAX_TEXT_SIZE_AUTO_RESIZE,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            }.onFailure { error ->
                ToyLog.e(Authentication.AUTHENTICATION, "setAutoSizeTextTypeUniformWithConfiguration failed. error:" + error.message)
            }
            // The marker goes only on a main provider type equal to the former type, for example
            // Google at this position when the former login was Google.
            if (NXToyLoginType.isMainProviderType(formerLoginType) && formerLoginType == loginType) {
                setAllFormerLoginTypeViewChanges(this)
            }
        }
    }

    /**
     * Clearing the marker before reuse keeps a recycled button from showing it for a different
     * login type.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        restoreAllViewChanges(holder)
    }

    override fun getItemCount(): Int {
        return membershipList.size
    }

    /**
     * 특정 MembershipList 만 정렬하기 위해서 필터링을 한다.
     */
    private fun filterDisplayableMembershipList(membershipList: MutableList<Int>): MutableList<Int> {
        // retainAll removes from the caller's list every value outside this set, such as Nexon
        // Play, while duplicates of a listed type stay.
        membershipList.retainAll(
            listOf(
                NXToyLoginType.LoginTypeFaceBook.value,
                NXToyLoginType.LoginTypeGoogle.value,
                NXToyLoginType.LoginTypeNaver.value,
                NXToyLoginType.LoginTypeApple.value,
                NXToyLoginType.LoginTypeNXCom.value,
                NXToyLoginType.LoginTypeNXArena.value,
                NXToyLoginType.LoginTypeTwitter.value,
                NXToyLoginType.LoginTypeNaverChannel.value,
                NXToyLoginType.LoginTypeEmail.value,
                NXToyLoginType.LoginTypeGameCenter.value,
                NXToyLoginType.LoginTypeGuest.value,
                NXToyLoginType.LoginTypeNXJapan.value,
                NXToyLoginType.LoginTypeLine.value,
                NXToyLoginType.LoginTypeBeanfun.value
            )
        )
        return membershipList
    }

    /**
     * 정렬 순서를 수정한다.
     */
    private fun sortDisplayPriority(membershipList: MutableList<Int>, comparator: Comparator<Int>) {
        ToyLog.d(Authentication.AUTHENTICATION, "setMembershipList :$membershipList")

        // An empty list is only logged; a single item needs no sorting.
        if (membershipList.isEmpty()) {
            ToyLog.d(Authentication.AUTHENTICATION, "membershipList is null")
            return
        }

        // sortWith is stable, so types with equal priority keep their incoming order.
        if (membershipList.size >= 2) {
            membershipList.sortWith(comparator)
        }
    }

    /**
     * Lower numbers sort first. For example, [Guest, Naver, Google, Beanfun] becomes [Beanfun,
     * Google, Naver, Guest], because Naver falls to 100 and Guest's 9999 keeps it last.
     */
    private fun getDisplayPriorityForGamaniaEnvironment(loginType: Int): Int {
        // 우선순위 {번판, 애플, 구글, 페이스북, 페튼(게스트), 나머지들}
        return when (convertIntLoginTypeToEnumLoginType(loginType)) {
            LoginTypeBeanfun -> 0
            LoginTypeApple -> 1
            LoginTypeGoogle -> 2
            LoginTypeFaceBook -> 3
            LoginTypeGuest -> 9999
            else -> 100
        }
    }

    /**
     * Beanfun passes the filter but is not listed here, so it gets 100 and lands after Email (11)
     * and before Game Center (9998) and Guest (9999).
     */
    private fun getDisplayPriorityForIntegrationAccount(loginType: Int): Int {
        return when (convertIntLoginTypeToEnumLoginType(loginType)) {
            LoginTypeApple -> 3
            LoginTypeGoogle -> 1
            LoginTypeFaceBook -> 0
            LoginTypeNaver -> 2
            LoginTypeLine -> 5
            LoginTypeNXCom -> 6
            LoginTypeNXArena -> 7
            LoginTypeNXJapan -> 8
            LoginTypeTwitter -> 4
            LoginTypeNaverChannel -> 10
            LoginTypeEmail -> 11
            LoginTypeGameCenter -> 9998
            LoginTypeGuest -> 9999
            else -> 100
        }
    }

    /**
     * 이전 사용자가 최근에 로그인한 Login Type 정보를 담고 있는 LoginView 의 위치에 이전 사용자의 RecentLoginView 표시하는 Compound Drawable을 붙여주는 작업을 수행한다.
     */
    private fun setAllFormerLoginTypeViewChanges(button: Button) {
        // Places the marker at the end edge with no other compound drawables, spaced 8 dp from the
        // text.
        button.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_login_member_type,
            0
        )
        button.compoundDrawablePadding = 8f.dpToPx().toInt()
    }

    private fun restoreAllViewChanges(holder: ViewHolder) {
        // Unlike binding, this check does not use isMainProviderType; a match only resets the
        // compound drawables to none and the padding to 0.
        if (formerLoginType == membershipList[holder.absoluteAdapterPosition]) {
            holder.button.run {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                compoundDrawablePadding = 0
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes holder creation throw a NullPointerException if the inflated layout has no
         * R.id.login_button.
         */
        var button: AppCompatButton = itemView.findViewById<AppCompatButton>(R.id.login_button)!!
    }
}
