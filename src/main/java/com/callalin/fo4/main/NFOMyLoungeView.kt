/*
 * Drives the "my lounge" menu screen through a view binding: it wires each menu entry's click to a
 * caller-supplied listener, fills the FO4 and FMK profile cards from server data, and can scroll
 * the content back to the top. Nothing is opened here directly; each click builds either an in-app
 * browser request (URL, localized title, non-modal) or an activity Intent, hands it to the
 * listener, then sends a click log tagged "Menu" plus an item name. bindEvent installs default
 * handlers; setMenuUrl must run after it, because it replaces the two coupon handlers and a later
 * bindEvent would restore the defaults. updateInfo rewrites the cards from whatever data it gets,
 * so it can be called again after a refresh.
 */
package com.callalin.fo4.main

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.callalin.fo4.NFOApplication
import com.callalin.fo4.R
import com.callalin.fo4.a2s.FO4Log
import com.callalin.fo4.databinding.ViewMyloungeLayoutBinding
import com.callalin.fo4.network.model.NFOAppUserExtraData
import com.callalin.fo4.network.model.NFOMenuInfo
import com.callalin.fo4.playtalk.NFOPlayTalkActivity
import com.callalin.fo4.setting.NFOSettingsActivity
import com.callalin.fo4.util.NFOImageUtils
import java.text.DecimalFormat

class NFOMyLoungeView(private val binding: ViewMyloungeLayoutBinding) {
    companion object

    /**
     * Callbacks the host implements to act on menu clicks; this view only decides what should be
     * opened. In every call made by this class, isModal and finishCurrent are passed as false.
     */
    interface NFOMyLoungeListener {
        fun close()
        fun openInAppBrowser(
            url: String,
            title: String,
            isModal: Boolean
        )

        fun openOtherPage(
            intent: Intent,
            finishCurrent: Boolean
        )
    }

    /**
     * Null until setListener is called; every handler uses a safe call, so clicks before that, or
     * after clearing it with null, only send the click log.
     */
    private var listener: NFOMyLoungeListener? = null

    fun setListener(listener: NFOMyLoungeListener?) {
        this.listener = listener
    }

    /**
     * Installs the static click handlers. The context is captured by every lambda and used later
     * for Intents, string resources and logging, so it must stay valid for as long as the view is
     * shown. The two coupon buttons get fallback URLs here that setMenuUrl may override.
     */
    fun bindEvent(context: Context) {
        binding.btnBack.setOnClickListener {
            //close
            listener?.close()
        }
        //설정
        binding.menuSettingsLayout.setOnClickListener {
            // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a settings activity already in the task,
            // finishing the ones above it, instead of stacking another copy on repeated taps.
            val i = Intent().apply {
                setClass(context, NFOSettingsActivity::class.java)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            listener?.openOtherPage(i, false)

            // Logged after the hand-off, so the event is recorded even when no listener is set.
            FO4Log(context).SendA2SClickLog("Menu", "Menu_Setting", null)
        }
        //플레이톡
        binding.fo4MenuPlayTalk.setOnClickListener {
            // Same clear-top reuse as the settings entry, applied to the play-talk screen.
            val i = Intent().apply {
                setClass(context, NFOPlayTalkActivity::class.java)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            listener?.openOtherPage(i, false)

            FO4Log(context).SendA2SClickLog("Menu", "Menu_PlayTalk", null)
        }
        //쿠폰 등록
        binding.fo4RegisterCouponBtn.setOnClickListener {
            //open url
            listener?.openInAppBrowser(
                "https://m.lounge-web.example/mcoupon",
                context.getString(R.string.mylounge_browser_title_fo4_register_coupon),
                false
            )

            FO4Log(context).SendA2SClickLog("Menu", "Menu_Coupon", null)
        }
        //FMK 쿠폰 등록
        binding.fmkRegisterCouponBtn.setOnClickListener {
            //open url
            listener?.openInAppBrowser(
                "https://mobile-game.example/Coupon/Index?utm_source=app&utm_medium=menu&utm_campaign=fifaapp",
                context.getString(R.string.mylounge_browser_title_fmk_register_coupon),
                false
            )

            FO4Log(context).SendA2SClickLog("Menu", "Menu_FmkCoupon", null)
        }
        //친구
        binding.fo4MenuFriends.setOnClickListener {
            listener?.openInAppBrowser(
                "https://m.lounge-web.example/profile/friends/FriendList",
                context.getString(R.string.mylounge_browser_title_friends),
                false
            )
            FO4Log(context).SendA2SClickLog("Menu", "Menu_FriendList", null)
        }
        //프리뷰
        binding.fo4MenuPreview.setOnClickListener {
            listener?.openInAppBrowser(
                "https://m.lounge-web.example/profilecommon/PreviewList",
                context.getString(R.string.mylounge_browser_title_preview),
                false
            )
            FO4Log(context).SendA2SClickLog("Menu", "Menu_PreviewList", null)
        }
        //계산기
        binding.fo4MenuCalculator.setOnClickListener {
            listener?.openInAppBrowser(
                "https://lounge-web.example/common/calculator?utm_source=app&type=fc_lounge",
                context.getString(R.string.mylounge_browser_title_calculator),
                false
            )
            FO4Log(context).SendA2SClickLog("Menu", "Menu_Calculator", null)
        }
        //데일리 박스
        binding.fo4DailyBoxLayout.setOnClickListener {
            listener?.openInAppBrowser(
                "https://m.lounge-web.example/events/200123/rollette?utm_source=app&utm_medium=menu&utm_campaign=fifaapp&type=fc_lounge",
                context.getString(R.string.mylounge_browser_title_daily_box),
                false
            )
            FO4Log(context).SendA2SClickLog("Menu", "Menu_DailyBox", null)
        }
    }

    /**
     * Looks up server-provided coupon URLs by menuId and, when one is found, rebinds the matching
     * coupon button to open it instead of the default from bindEvent. A null list, or a list
     * without "Menu_Coupon" or "Menu_FmkCoupon", leaves the existing handlers untouched.
     */
    fun setMenuUrl(
        context: Context,
        menuItemList: List<NFOMenuInfo>?
    ) {
        var fo4Url: String? = null
        var fmkUrl: String? = null

        if (menuItemList != null) {
            try {
                // If an id appears more than once, the last entry wins, because each match
                // overwrites the variable; entries with a null menuId are skipped.
                for (menu in menuItemList) {
                    menu.menuId?.let {
                        when (it) {
                            "Menu_Coupon" -> fo4Url = menu.url
                            "Menu_FmkCoupon" -> fmkUrl = menu.url
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure partway through the loop keeps any URLs already found, so those
                // earlier matches are still applied below.
                e.printStackTrace()
            }
        }

        // Copied into a val so the lambda captures a fixed non-null String; the var cannot be
        // smart-cast inside the closure.
        val fo4CouponUrl = fo4Url
        if (fo4CouponUrl != null) {
            binding.fo4RegisterCouponBtn.setOnClickListener {
                //open url
                listener?.openInAppBrowser(
                    fo4CouponUrl,
                    context.getString(R.string.mylounge_browser_title_fo4_register_coupon),
                    false
                )

                FO4Log(context).SendA2SClickLog("Menu", "Menu_Coupon", null)
            }
        }

        val fmkCouponUrl = fmkUrl
        if (fmkCouponUrl != null) {
            binding.fmkRegisterCouponBtn.setOnClickListener {
                //open url
                listener?.openInAppBrowser(
                    fmkCouponUrl,
                    context.getString(R.string.mylounge_browser_title_fmk_register_coupon),
                    false
                )

                FO4Log(context).SendA2SClickLog("Menu", "Menu_FmkCoupon", null)
            }
        }
    }

    /**
     * Fills the FO4 card, then the FMK card, from one user-data object and stores the FO4
     * character name on the application object. Negative numbers mean "no value": they show "-"
     * and, for BP and clan members, also drop the click action that opens details.
     */
    fun updateInfo(context: Context, info: NFOAppUserExtraData) {
        //FO4 My 정보
        val app = context.getApplicationContext() as? NFOApplication
        // Without FO4 data the placeholder layout is shown and the owner name is reset to empty,
        // so a previous account's name does not persist.
        if(info.fo4 == null) {
            //nickname
            app?.setOwnerName("")

            binding.fo4MyInfoEmptyLayout.visibility = View.VISIBLE
            binding.fo4MyInfoLayout.visibility = View.GONE
            binding.fo4MyInfoLayout.setOnClickListener(null)

        } else {
            binding.fo4MyInfoEmptyLayout.visibility = View.GONE
            binding.fo4MyInfoLayout.visibility = View.VISIBLE

            binding.tvFO4Nickname.setText(info.fo4.strCharacterName)
            //nickname
            if( info.fo4.strCharacterName == "-" ||
                TextUtils.isEmpty(info.fo4.strCharacterName)) {
                app?.setOwnerName("")
            } else {
                app?.setOwnerName(info.fo4.strCharacterName)
            }

            // A negative BP value disables the profile link and clears both emblems; otherwise
            // drawables set by an earlier call would stay visible.
            if(info.fo4.n8Value < 0) {
                binding.tvFO4n8value.setText("-")
                binding.fo4Emblem1.setImageDrawable(null)
                binding.fo4Emblem2.setImageDrawable(null)
                binding.fo4MyInfoLayout.setOnClickListener(null)

            } else {
                // The grouping pattern adds thousands separators using the default locale: 1234567
                // becomes "1,234,567 BP" and 0 becomes "0 BP".
                val formatter = DecimalFormat("###,###")
                binding.tvFO4n8value.setText("${formatter.format(info.fo4.n8Value)} BP")

                // An empty URL clears the image instead of leaving whatever was drawn before.
                if(!TextUtils.isEmpty(info.fo4.strEmblemUrl1)) {
                    NFOImageUtils.displayImageFromUrl(context, info.fo4.strEmblemUrl1, binding.fo4Emblem1)
                } else {
                    binding.fo4Emblem1.setImageDrawable(null)
                }

                if(!TextUtils.isEmpty(info.fo4.strEmblemUrl2)) {
                    NFOImageUtils.displayImageFromUrl(context, info.fo4.strEmblemUrl2, binding.fo4Emblem2)
                } else {
                    binding.fo4Emblem2.setImageDrawable(null)
                }

                //나의 프로필(모프)
                binding.fo4MyInfoLayout.setOnClickListener {
                    //open url
                    listener?.openInAppBrowser(
                        "https://m.lounge-web.example/profile/stat/preview/0?type=none",
                        context.getString(R.string.mylounge_browser_title_fo4_my_profile),
                        false
                    )
                    FO4Log(context).SendA2SClickLog("Menu", "Menu_MyInfo", null)
                }
            }

            val n4Level = info.fo4.n4Level
            // The level is shown independently of BP: level 12 gives "Lv. 12", while -1 gives "-".
            if(n4Level < 0) {
                binding.tvFO4Level.setText("-")
            } else {
                binding.tvFO4Level.setText("Lv. ${n4Level}")
            }
        }

        // isFMKInspection is nullable, so only an explicit true shows the maintenance messages;
        // null or false falls through to the normal FMK rendering.
        if( info.isFMKInspection == true) {
            //FMK 시설물 점검 관련 처리 / 개인 정보
            binding.fmkMyInfoLayout.visibility = View.GONE
            binding.fmkMyInfoEmptyLayout.visibility = View.VISIBLE
            binding.tvFMKEmptyText.setText(R.string.fc_mobile_system_maintenance_title)

            //FMK 시설물 점검 관련 처리 / 나의 클럽
            binding.fmkMyClanLayout.visibility = View.GONE
            binding.fmkMyClanEmptyLayout.visibility = View.VISIBLE
            // The clan link is removed so a tap during maintenance does not open the clan timeline
            // bound by an earlier call.
            binding.fmkMyClanLayout.setOnClickListener(null)
            binding.myClanEmptyText.setText(R.string.fc_mobile_system_maintenance_text)

        } else {
            //FMK
            if (info.fmk == null) {
                //FMK 정보가 없으면//
                //개인정보
                binding.fmkMyInfoLayout.visibility = View.GONE
                binding.fmkMyInfoEmptyLayout.visibility = View.VISIBLE
                binding.tvFMKEmptyText.setText(R.string.empty_director_text_fmk)

                //FMK 나의 클럽 정보
                binding.fmkMyClanLayout.visibility = View.GONE
                binding.fmkMyClanEmptyLayout.visibility = View.VISIBLE
                binding.fmkMyClanLayout.setOnClickListener(null)
                binding.myClanEmptyText.setText(R.string.myclan_empty_text)


            } else {
                //클럽 정보
                if (info.fmk.clan == null) {
                    //클럽 정보 없으면
                    binding.fmkMyClanLayout.visibility = View.GONE
                    binding.fmkMyClanEmptyLayout.visibility = View.VISIBLE

                    binding.myClanEmptyText.setText(R.string.myclan_empty_text2)

                } else {
                    binding.fmkMyClanLayout.visibility = View.VISIBLE
                    binding.fmkMyClanEmptyLayout.visibility = View.GONE

                    binding.myClanName.setText(info.fmk.clan.strName)

                    val n4Member = info.fmk.clan.n4Members
                    // A negative member count shows "-", removes the timeline link and clears the
                    // logo; otherwise the count is embedded in the text, e.g. 25 gives "클랜원 25명".
                    if(n4Member < 0) {
                        binding.myClanInfoText.setText("-")

                        binding.fmkMyClanLayout.setOnClickListener(null)
                        binding.clanEmblemImage.setImageDrawable(null)
                    } else {
                        binding.myClanInfoText.setText("클랜원 ${n4Member}명")

                        binding.fmkMyClanLayout.setOnClickListener {
                            //Open URL
                            listener?.openInAppBrowser(
                                "https://m.lounge-web.example/fmkclub/timeline",
                                context.getString(R.string.mylounge_browser_title_fmk_clan),
                                false
                            )
                            FO4Log(context).SendA2SClickLog("Menu", "Menu_ClanTimeline", null)
                        }

                        if(!TextUtils.isEmpty(info.fmk.clan.strLogoUrl)) {
                            NFOImageUtils.displayImageFromUrl(context, info.fmk.clan.strLogoUrl, binding.clanEmblemImage)
                        } else {
                            binding.clanEmblemImage.setImageDrawable(null)
                        }
                    }
                }

                //FMK 계정 정보
                binding.fmkMyInfoLayout.visibility = View.VISIBLE
                binding.fmkMyInfoEmptyLayout.visibility = View.GONE

                val n4Level = info.fmk.n4Level
                // As with FO4, a negative level shows "-" and clears the emblem; the emblem is
                // loaded only for a non-negative level with a non-empty URL.
                if(n4Level < 0) {
                    binding.tvFMKLevel.setText("-")
                    binding.fmkMyEmblemImage.setImageDrawable(null)
                } else {
                    binding.tvFMKLevel.setText("Lv. ${n4Level}")

                    if (!TextUtils.isEmpty(info.fmk.strEmblemUrl)) {
                        NFOImageUtils.displayImageFromUrl(
                            context,
                            info.fmk.strEmblemUrl,
                            binding.fmkMyEmblemImage
                        )
                    } else {
                        binding.fmkMyEmblemImage.setImageDrawable(null)
                    }
                }

                // The nickname is set regardless of the level value.
                binding.tvFMKNickname.setText(info.fmk.strCharacterName)
            }
        }
    }

    /**
     * Resets the scroll container to its top-left position.
     */
    fun scrollToTop() {
        binding.svContent.scrollTo(0, 0)
    }
}
