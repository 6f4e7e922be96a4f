/*
 * Holds typed references to the views of R.layout.activity_settings_layout so callers need no ID
 * lookups of their own. A caller either inflates the layout through one of the two inflate
 * overloads, both of which end in bind, or calls bind on a tree that is already inflated. bind
 * resolves 39 child views by ID, stops and throws at the first one it cannot find, and otherwise
 * hands them all to the private constructor. The resulting object does not change: its fields are
 * set once and point into the tree whose root getRoot returns.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOButton;
import com.callalin.fo4.custom.NFOTextView;

/**
 * Instances exist only through bind, so holding one means every listed view was present when it
 * was built; the fields are final and are not refreshed if the tree changes later.
 */
public final class ActivitySettingsLayoutBinding implements ViewBinding {
    /**
     * The view passed to bind, kept private and exposed through getRoot with its LinearLayout
     * type.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Like every public field below, this is the view that bind found under the root by the
     * matching ID; it is assigned once in the constructor and is never null for a binding returned
     * by bind.
     */
    @NonNull
    public final RelativeLayout adAlarmLayout;

    @NonNull
    public final NFOButton adAlarmSwitchBtn;

    @NonNull
    public final NFOTextView adAlarmTitle;

    @NonNull
    public final RelativeLayout alarmGameNotiLayout;

    @NonNull
    public final NFOTextView alarmGameNotiTitle;

    @NonNull
    public final RelativeLayout alarmLayout;

    @NonNull
    public final NFOTextView alarmLayoutTitle;

    @NonNull
    public final NFOButton alarmSwitchBtn;

    @NonNull
    public final NFOTextView appVersion;

    @NonNull
    public final RelativeLayout appVersionLayout;

    @NonNull
    public final NFOTextView appVersionTitle;

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final NFOButton btnLogOut;

    @NonNull
    public final NFOTextView currentHomeScreenText;

    @NonNull
    public final RelativeLayout customerCenterLayout;

    @NonNull
    public final NFOTextView customerCenterTitle;

    @NonNull
    public final RelativeLayout dowloadLayout;

    @NonNull
    public final NFOTextView dowloadTitle;

    @NonNull
    public final RelativeLayout faqLayout;

    @NonNull
    public final NFOTextView faqTitle;

    @NonNull
    public final ImageView homeScreenSettingArrow;

    /**
     * The only ConstraintLayout field, unlike the RelativeLayout rows around it. The declared type
     * must match the view the layout actually holds, because bind assigns the lookup result to
     * this type, and a mismatch fails with ClassCastException rather than the missing-view error.
     */
    @NonNull
    public final ConstraintLayout homeScreenSettingLayout;

    @NonNull
    public final NFOTextView homeScreenSettingTitle;

    @NonNull
    public final NFOTextView loginId;

    @NonNull
    public final NFOTextView loginIdTitle;

    @NonNull
    public final NFOTextView loginInfoTitle;

    @NonNull
    public final NFOTextView loginNickname;

    @NonNull
    public final NFOTextView loginNicknameTitle;

    @NonNull
    public final RelativeLayout nightAdAlarmLayout;

    @NonNull
    public final NFOButton nightAdAlarmSwitchBtn;

    @NonNull
    public final NFOTextView nightAdAlarmTitle;

    @NonNull
    public final RelativeLayout noticeLayout;

    @NonNull
    public final NFOTextView noticeTitle;

    @NonNull
    public final RelativeLayout termsLayout;

    @NonNull
    public final NFOTextView termsTitle;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final NFOTextView titleText;

    @NonNull
    public final RelativeLayout unregisterNexonComLayout;

    @NonNull
    public final NFOTextView unregisterNexonComTitle;

    /**
     * Private and free of checks, it relies on bind to supply non-null views in this exact
     * parameter order, so adding a view means changing the field, this signature, the assignments
     * and the call in bind together.
     */
    private ActivitySettingsLayoutBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout adAlarmLayout,
            @NonNull NFOButton adAlarmSwitchBtn, @NonNull NFOTextView adAlarmTitle,
            @NonNull RelativeLayout alarmGameNotiLayout, @NonNull NFOTextView alarmGameNotiTitle,
            @NonNull RelativeLayout alarmLayout, @NonNull NFOTextView alarmLayoutTitle,
            @NonNull NFOButton alarmSwitchBtn, @NonNull NFOTextView appVersion,
            @NonNull RelativeLayout appVersionLayout, @NonNull NFOTextView appVersionTitle,
            @NonNull ImageView backBtn, @NonNull NFOButton btnLogOut, @NonNull NFOTextView currentHomeScreenText,
            @NonNull RelativeLayout customerCenterLayout, @NonNull NFOTextView customerCenterTitle,
            @NonNull RelativeLayout dowloadLayout, @NonNull NFOTextView dowloadTitle,
            @NonNull RelativeLayout faqLayout, @NonNull NFOTextView faqTitle,
            @NonNull ImageView homeScreenSettingArrow, @NonNull ConstraintLayout homeScreenSettingLayout,
            @NonNull NFOTextView homeScreenSettingTitle, @NonNull NFOTextView loginId,
            @NonNull NFOTextView loginIdTitle, @NonNull NFOTextView loginInfoTitle,
            @NonNull NFOTextView loginNickname, @NonNull NFOTextView loginNicknameTitle,
            @NonNull RelativeLayout nightAdAlarmLayout, @NonNull NFOButton nightAdAlarmSwitchBtn,
            @NonNull NFOTextView nightAdAlarmTitle, @NonNull RelativeLayout noticeLayout,
            @NonNull NFOTextView noticeTitle, @NonNull RelativeLayout termsLayout, @NonNull NFOTextView termsTitle,
            @NonNull RelativeLayout titleLayout, @NonNull NFOTextView titleText,
            @NonNull RelativeLayout unregisterNexonComLayout, @NonNull NFOTextView unregisterNexonComTitle) {
        // Plain assignments with no null checks; @NonNull on the parameters is only an annotation
        // and is not enforced at runtime.
        this.rootView = rootView;
        this.adAlarmLayout = adAlarmLayout;
        this.adAlarmSwitchBtn = adAlarmSwitchBtn;
        this.adAlarmTitle = adAlarmTitle;
        this.alarmGameNotiLayout = alarmGameNotiLayout;
        this.alarmGameNotiTitle = alarmGameNotiTitle;
        this.alarmLayout = alarmLayout;
        this.alarmLayoutTitle = alarmLayoutTitle;
        this.alarmSwitchBtn = alarmSwitchBtn;
        this.appVersion = appVersion;
        this.appVersionLayout = appVersionLayout;
        this.appVersionTitle = appVersionTitle;
        this.backBtn = backBtn;
        this.btnLogOut = btnLogOut;
        this.currentHomeScreenText = currentHomeScreenText;
        this.customerCenterLayout = customerCenterLayout;
        this.customerCenterTitle = customerCenterTitle;
        this.dowloadLayout = dowloadLayout;
        this.dowloadTitle = dowloadTitle;
        this.faqLayout = faqLayout;
        this.faqTitle = faqTitle;
        this.homeScreenSettingArrow = homeScreenSettingArrow;
        this.homeScreenSettingLayout = homeScreenSettingLayout;
        this.homeScreenSettingTitle = homeScreenSettingTitle;
        this.loginId = loginId;
        this.loginIdTitle = loginIdTitle;
        this.loginInfoTitle = loginInfoTitle;
        this.loginNickname = loginNickname;
        this.loginNicknameTitle = loginNicknameTitle;
        this.nightAdAlarmLayout = nightAdAlarmLayout;
        this.nightAdAlarmSwitchBtn = nightAdAlarmSwitchBtn;
        this.nightAdAlarmTitle = nightAdAlarmTitle;
        this.noticeLayout = noticeLayout;
        this.noticeTitle = noticeTitle;
        this.termsLayout = termsLayout;
        this.termsTitle = termsTitle;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.unregisterNexonComLayout = unregisterNexonComLayout;
        this.unregisterNexonComTitle = unregisterNexonComTitle;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers get
     * LinearLayout methods without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so the returned root has no parent and the
     * caller must add it to a hierarchy itself.
     */
    @NonNull
    public static ActivitySettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it in one step; parent may be null only when attachToParent is
     * false.
     */
    @NonNull
    public static ActivitySettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters suited
        // to parent while returning the layout's own root rather than parent, and bind needs that
        // root.
        View root = inflater.inflate(R.layout.activity_settings_layout, parent, false);
        // Attachment is done by hand after inflation, so the root is added exactly once; with
        // attachToParent true and a null parent, addView throws NullPointerException before bind
        // runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws if the inflated layout lacks any required ID, so a layout edit that drops one
        // fails here at inflation rather than later at a field access.
        return bind(root);
    }

    /**
     * Works on any view tree, including one inflated elsewhere. The tree must hold a view for each
     * of the 39 IDs under rootView, and rootView itself must be a LinearLayout.
     */
    @NonNull
    public static ActivitySettingsLayoutBinding bind(@NonNull View rootView) {
        // Each view is looked up in turn; the first one not found leaves the block and its ID is reported.
        int id;
        // The label and the String local declared after the block share the name missingId without
        // clashing, because Java keeps statement labels in a separate namespace.
        missingId: {
            // id is set before each lookup, so at any break it holds the ID that just failed; if
            // this first lookup fails, the thrown message names the ad_alarm_layout resource.
            id = R.id.ad_alarm_layout;
            RelativeLayout adAlarmLayout = ViewBindings.findChildViewById(rootView, id);
            if (adAlarmLayout == null) {
                break missingId;
            }

            id = R.id.ad_alarm_switch_btn;
            // findChildViewById is generic, so the unchecked cast to NFOButton happens on this
            // assignment; a view of another class under this ID throws ClassCastException here,
            // not the missing-view exception.
            NFOButton adAlarmSwitchBtn = ViewBindings.findChildViewById(rootView, id);
            if (adAlarmSwitchBtn == null) {
                break missingId;
            }

            id = R.id.ad_alarm_title;
            NFOTextView adAlarmTitle = ViewBindings.findChildViewById(rootView, id);
            if (adAlarmTitle == null) {
                break missingId;
            }

            id = R.id.alarm_game_noti_layout;
            RelativeLayout alarmGameNotiLayout = ViewBindings.findChildViewById(rootView, id);
            if (alarmGameNotiLayout == null) {
                break missingId;
            }

            id = R.id.alarm_game_noti_title;
            NFOTextView alarmGameNotiTitle = ViewBindings.findChildViewById(rootView, id);
            if (alarmGameNotiTitle == null) {
                break missingId;
            }

            id = R.id.alarm_layout;
            RelativeLayout alarmLayout = ViewBindings.findChildViewById(rootView, id);
            if (alarmLayout == null) {
                break missingId;
            }

            id = R.id.alarm_layout_title;
            NFOTextView alarmLayoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (alarmLayoutTitle == null) {
                break missingId;
            }

            id = R.id.alarm_switch_btn;
            NFOButton alarmSwitchBtn = ViewBindings.findChildViewById(rootView, id);
            if (alarmSwitchBtn == null) {
                break missingId;
            }

            id = R.id.app_version;
            NFOTextView appVersion = ViewBindings.findChildViewById(rootView, id);
            if (appVersion == null) {
                break missingId;
            }

            id = R.id.app_version_layout;
            RelativeLayout appVersionLayout = ViewBindings.findChildViewById(rootView, id);
            if (appVersionLayout == null) {
                break missingId;
            }

            id = R.id.app_version_title;
            NFOTextView appVersionTitle = ViewBindings.findChildViewById(rootView, id);
            if (appVersionTitle == null) {
                break missingId;
            }

            id = R.id.back_btn;
            ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            // Lookups follow the alphabetical order of the field names, so when several views are
            // missing only the earliest in this order is reported: with both faq_title and
            // terms_title absent, the message names faq_title.
            id = R.id.btnLogOut;
            NFOButton btnLogOut = ViewBindings.findChildViewById(rootView, id);
            if (btnLogOut == null) {
                break missingId;
            }

            id = R.id.current_home_screen_text;
            NFOTextView currentHomeScreenText = ViewBindings.findChildViewById(rootView, id);
            if (currentHomeScreenText == null) {
                break missingId;
            }

            id = R.id.customer_center_layout;
            RelativeLayout customerCenterLayout = ViewBindings.findChildViewById(rootView, id);
            if (customerCenterLayout == null) {
                break missingId;
            }

            id = R.id.customer_center_title;
            NFOTextView customerCenterTitle = ViewBindings.findChildViewById(rootView, id);
            if (customerCenterTitle == null) {
                break missingId;
            }

            id = R.id.dowload_layout;
            RelativeLayout dowloadLayout = ViewBindings.findChildViewById(rootView, id);
            if (dowloadLayout == null) {
                break missingId;
            }

            id = R.id.dowload_title;
            NFOTextView dowloadTitle = ViewBindings.findChildViewById(rootView, id);
            if (dowloadTitle == null) {
                break missingId;
            }

            id = R.id.faq_layout;
            RelativeLayout faqLayout = ViewBindings.findChildViewById(rootView, id);
            if (faqLayout == null) {
                break missingId;
            }

            id = R.id.faq_title;
            NFOTextView faqTitle = ViewBindings.findChildViewById(rootView, id);
            if (faqTitle == null) {
                break missingId;
            }

            id = R.id.home_screen_setting_arrow;
            ImageView homeScreenSettingArrow = ViewBindings.findChildViewById(rootView, id);
            if (homeScreenSettingArrow == null) {
                break missingId;
            }

            id = R.id.home_screen_setting_layout;
            ConstraintLayout homeScreenSettingLayout = ViewBindings.findChildViewById(rootView, id);
            if (homeScreenSettingLayout == null) {
                break missingId;
            }

            id = R.id.home_screen_setting_title;
            NFOTextView homeScreenSettingTitle = ViewBindings.findChildViewById(rootView, id);
            if (homeScreenSettingTitle == null) {
                break missingId;
            }

            id = R.id.login_id;
            NFOTextView loginId = ViewBindings.findChildViewById(rootView, id);
            if (loginId == null) {
                break missingId;
            }

            id = R.id.login_id_title;
            NFOTextView loginIdTitle = ViewBindings.findChildViewById(rootView, id);
            if (loginIdTitle == null) {
                break missingId;
            }

            id = R.id.login_info_title;
            NFOTextView loginInfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (loginInfoTitle == null) {
                break missingId;
            }

            id = R.id.login_nickname;
            NFOTextView loginNickname = ViewBindings.findChildViewById(rootView, id);
            if (loginNickname == null) {
                break missingId;
            }

            id = R.id.login_nickname_title;
            NFOTextView loginNicknameTitle = ViewBindings.findChildViewById(rootView, id);
            if (loginNicknameTitle == null) {
                break missingId;
            }

            id = R.id.night_ad_alarm_layout;
            RelativeLayout nightAdAlarmLayout = ViewBindings.findChildViewById(rootView, id);
            if (nightAdAlarmLayout == null) {
                break missingId;
            }

            id = R.id.night_ad_alarm_switch_btn;
            NFOButton nightAdAlarmSwitchBtn = ViewBindings.findChildViewById(rootView, id);
            if (nightAdAlarmSwitchBtn == null) {
                break missingId;
            }

            id = R.id.night_ad_alarm_title;
            NFOTextView nightAdAlarmTitle = ViewBindings.findChildViewById(rootView, id);
            if (nightAdAlarmTitle == null) {
                break missingId;
            }

            id = R.id.notice_layout;
            RelativeLayout noticeLayout = ViewBindings.findChildViewById(rootView, id);
            if (noticeLayout == null) {
                break missingId;
            }

            id = R.id.notice_title;
            NFOTextView noticeTitle = ViewBindings.findChildViewById(rootView, id);
            if (noticeTitle == null) {
                break missingId;
            }

            id = R.id.terms_layout;
            RelativeLayout termsLayout = ViewBindings.findChildViewById(rootView, id);
            if (termsLayout == null) {
                break missingId;
            }

            id = R.id.terms_title;
            NFOTextView termsTitle = ViewBindings.findChildViewById(rootView, id);
            if (termsTitle == null) {
                break missingId;
            }

            id = R.id.title_layout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            NFOTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // These are the last two lookups; getting past them means all 39 views were found, and
            // the return below is the only way bind finishes normally.
            id = R.id.unregisterNexonComLayout;
            RelativeLayout unregisterNexonComLayout = ViewBindings.findChildViewById(rootView, id);
            if (unregisterNexonComLayout == null) {
                break missingId;
            }

            id = R.id.unregisterNexonCom_title;
            NFOTextView unregisterNexonComTitle = ViewBindings.findChildViewById(rootView, id);
            if (unregisterNexonComTitle == null) {
                break missingId;
            }

            // Reached only when all 39 views were found. The cast of rootView runs last, so a root
            // that is not a LinearLayout throws ClassCastException only when no view is missing; a
            // missing view is reported first.
            return new ActivitySettingsLayoutBinding((LinearLayout) rootView, adAlarmLayout, adAlarmSwitchBtn,
                    adAlarmTitle, alarmGameNotiLayout, alarmGameNotiTitle, alarmLayout, alarmLayoutTitle,
                    alarmSwitchBtn, appVersion, appVersionLayout, appVersionTitle, backBtn, btnLogOut,
                    currentHomeScreenText, customerCenterLayout, customerCenterTitle, dowloadLayout, dowloadTitle,
                    faqLayout, faqTitle, homeScreenSettingArrow, homeScreenSettingLayout, homeScreenSettingTitle,
                    loginId, loginIdTitle, loginInfoTitle, loginNickname, loginNicknameTitle, nightAdAlarmLayout,
                    nightAdAlarmSwitchBtn, nightAdAlarmTitle, noticeLayout, noticeTitle, termsLayout, termsTitle,
                    titleLayout, titleText, unregisterNexonComLayout, unregisterNexonComTitle);
        }
        // Reached only through a break. getResourceName turns the failed int ID into its full
        // package:type/entry name, and throws Resources.NotFoundException instead if these
        // resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // The NullPointerException signals a required view absent from the tree; the inflate
        // overloads do not catch it, so it propagates to whoever inflated or bound the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
