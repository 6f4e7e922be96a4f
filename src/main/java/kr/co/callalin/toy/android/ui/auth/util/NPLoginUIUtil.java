/*
 * Maps integer login-type codes to drawable ids, localized labels, sort priorities and user-name
 * messages, and trims, sorts and lays out lists of those codes. Every method is static and keeps
 * no state, so calls can come in any order. The int-taking methods first convert the code with
 * NXToyLoginType.convertIntLoginTypeToEnumLoginType and then switch on the enum. Localized text
 * comes from the NXToyLocaleManager singleton. The LoginTypeNXArena branches also read the
 * NXToyCommonPreferenceController singleton. Codes with no case fall back to -1 for resource ids,
 * "" for text and 100 for priority.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Holds only static helpers and no fields.
 */
public class NPLoginUIUtil {
    /**
     * Returns an icon drawable id for a login-type code. Several types share one icon: the four NX
     * types, both Naver types, and LoginTypeGuest with LoginTypePlayNow. Any other type, such as
     * LoginTypeKakao, LoginTypeMapleId or LoginTypePlayPark, returns -1. Callers must check for -1
     * before handing the value to a resource API.
     */
    public static int loginIconType(int loginType) {
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                return R.drawable.ic_account_facebook;

            case LoginTypeGoogle:
                return R.drawable.ic_account_google;

            case LoginTypeTwitter:
                return R.drawable.ic_account_x;

            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return R.drawable.ic_account_nexon;

            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return R.drawable.ic_account_naver;

            case LoginTypeEmail:
                return R.drawable.ic_account_email;

            case LoginTypeGuest:
            case LoginTypePlayNow:
                return R.drawable.ic_account_guest;

            case LoginTypeGameCenter:
                return R.drawable.ic_account_playgame;

            case LoginTypeApple:
                return R.drawable.ic_account_apple;

            case LoginTypeLine:
                return R.drawable.ic_account_line;

            case LoginTypeBeanfun:
                return R.drawable.ic_account_gamania;

            default:
                return -1;
        }
    }

    /**
     * Returns the short button label in the manager's current locale. It covers LoginTypeKakao,
     * LoginTypeMapleId and LoginTypePlayPark, which have no icon in loginIconType.
     * LoginTypePlayNow has no case here, so it falls to the default and returns "" even though it
     * does have an icon.
     */
    public static String getNameFromLoginType(int loginType) {
        NXToyLocaleManager nxLocaleCore = NXToyLocaleManager.getInstance();
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                return nxLocaleCore.getString(R.string.nplogin_type_facebook_btn);
            case LoginTypeGoogle:
                return nxLocaleCore.getString(R.string.nplogin_type_gplus_btn);
            case LoginTypeTwitter:
                return nxLocaleCore.getString(R.string.nplogin_type_twitter_btn);
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                return nxLocaleCore.getString(R.string.nplogin_type_nexon_btn);
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return nxLocaleCore.getString(R.string.nplogin_type_naver_btn);
            case LoginTypeEmail:
                return nxLocaleCore.getString(R.string.nplogin_type_email_btn);
            case LoginTypeGuest:
                return nxLocaleCore.getString(R.string.nplogin_type_guest_btn);
            case LoginTypeGameCenter:
                return nxLocaleCore.getString(R.string.nplogin_type_gamecenter_btn);
            case LoginTypeApple:
                return nxLocaleCore.getString(R.string.nplogin_type_apple_signin_btn);
            case LoginTypeLine:
                return nxLocaleCore.getString(R.string.nplogin_type_line_btn);
            case LoginTypeBeanfun:
                return nxLocaleCore.getString(R.string.nplogin_type_beanfun_btn);
            case LoginTypeKakao:
                return nxLocaleCore.getString(R.string.nplogin_type_kakao_btn);
            case LoginTypeMapleId:
                return nxLocaleCore.getString(R.string.nplogin_type_mapleid_btn);
            case LoginTypePlayPark:
                return nxLocaleCore.getString(R.string.nplogin_type_playpark_btn);
            default:
                return "";
        }
    }

    /**
     * Picks the light background drawable for a login button. Unlike loginIconType, only
     * LoginTypeGuest maps to the guest background, so LoginTypePlayNow gets -1 here. Callers
     * pairing icon and background must handle one being valid while the other is -1.
     */
    public static int getLoginSelectorResourceId(int loginType) {
        int resourceId;
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                resourceId = R.drawable.bg_signin_facebook_light;
                break;
            case LoginTypeGoogle:
                resourceId = R.drawable.bg_signin_google_light;
                break;
            case LoginTypeTwitter:
                resourceId = R.drawable.bg_signin_x_light;
                break;
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXArena:
            case LoginTypeNXJapan:
                resourceId = R.drawable.bg_signin_nexon_light;
                break;
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                resourceId = R.drawable.bg_signin_naver_light;
                break;
            case LoginTypeEmail:
                resourceId = R.drawable.bg_signin_email_light;
                break;
            case LoginTypeGuest:
                resourceId = R.drawable.bg_signin_guest_light;
                break;
            case LoginTypeGameCenter:
                resourceId = R.drawable.bg_signin_playgame_light;
                break;
            case LoginTypeApple:
                resourceId = R.drawable.bg_signin_apple_light;
                break;
            case LoginTypeLine:
                resourceId = R.drawable.bg_signin_line_light;
                break;
            case LoginTypeBeanfun:
                resourceId = R.drawable.bg_signin_gamania_light;
                break;
            default:
                resourceId = -1;
                break;
        }
        return resourceId;
    }

    /**
     * Builds the full sign-in button text. displayText starts as "" and the switch has no default,
     * so any type without a case, for example LoginTypePlayNow, yields an empty string.
     * LoginTypeKakao, LoginTypeMapleId and LoginTypePlayPark reuse the short nplogin_type_*
     * labels, so their text matches getNameFromLoginType.
     */
    public static String getLoginButtonDisplayText(int loginType) {
        NXToyLocaleManager nxLocaleCore = NXToyLocaleManager.getInstance();

        String displayText = "";
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_facebook);
                break;
            case LoginTypeGoogle:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_google);
                break;
            case LoginTypeTwitter:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_twitter);
                break;
            case LoginTypeNXCom:
            case LoginTypeNXNet:
            case LoginTypeNXJapan:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_nexon);
                break;
            // Both preferences are read fresh on every call, so a change to them shows up the next
            // time the text is built. The arena_jp text is used only when the region flag is on
            // and the init country flag equals "JP". Calling equals on the literal keeps a null
            // country flag from throwing. Example: flag true with country "KR" falls to the else
            // branch and shows the same text as LoginTypeNXCom.
            case LoginTypeNXArena:
                NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
                boolean useArenaCSByRegion = controller.getUseArenaCSByRegion();
                String countryFlag = controller.getInitCountryFlag();

                if (useArenaCSByRegion && "JP".equals(countryFlag)) {
                    displayText = nxLocaleCore.getString(R.string.npres_sign_in_arena_jp);
                } else {
                    displayText = nxLocaleCore.getString(R.string.npres_sign_in_nexon);
                }
                break;
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_naver);
                break;
            case LoginTypeEmail:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_email);
                break;
            case LoginTypeGuest:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_guest);
                break;
            case LoginTypeGameCenter:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_gamecenter);
                break;
            case LoginTypeApple:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_apple);
                break;
            case LoginTypeLine:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_line);
                break;
            case LoginTypeBeanfun:
                displayText = nxLocaleCore.getString(R.string.npres_sign_in_gamania);
                break;
            case LoginTypeKakao:
                displayText = nxLocaleCore.getString(R.string.nplogin_type_kakao_btn);
                break;
            case LoginTypeMapleId:
                displayText = nxLocaleCore.getString(R.string.nplogin_type_mapleid_btn);
                break;
            case LoginTypePlayPark:
                displayText = nxLocaleCore.getString(R.string.nplogin_type_playpark_btn);
                break;
        }
        return displayText;
    }

    /**
     * Assigns a rank per login type for the integration-account list. Listed types get 0 through
     * 8, then 10 and 11, and no type gets 9. Unlisted types keep the initial 100, while
     * LoginTypeGameCenter (9998) and LoginTypeGuest (9999) sit above that default. With an
     * ascending comparison, LoginTypeFaceBook comes first, then unlisted types, with
     * LoginTypeGuest last.
     */
    public static int getDisplayPriorityForIntegrationAccount(int loginType) {
        int displayPriority = 100;
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                displayPriority = 0;
                break;
            case LoginTypeGoogle:
                displayPriority = 1;
                break;
            case LoginTypeNaver:
                displayPriority = 2;
                break;
            case LoginTypeApple:
                displayPriority = 3;
                break;
            case LoginTypeTwitter:
                displayPriority = 4;
                break;
            case LoginTypeLine:
                displayPriority = 5;
                break;
            case LoginTypeNXCom:
                displayPriority = 6;
                break;
            case LoginTypeNXArena:
                displayPriority = 7;
                break;
            case LoginTypeNXJapan:
                displayPriority = 8;
                break;
            case LoginTypeNaverChannel:
                displayPriority = 10;
                break;
            case LoginTypeEmail:
                displayPriority = 11;
                break;
            case LoginTypeGameCenter:
                displayPriority = 9998;
                break;
            case LoginTypeGuest:
                displayPriority = 9999;
                break;
        }
        return displayPriority;
    }

    /**
     * Ranks login types for this environment's list; only five types have a case. LoginTypeBeanfun
     * is 0, LoginTypeApple 1, LoginTypeGoogle 2 and LoginTypeFaceBook 3. Everything else stays at
     * 100, except LoginTypeGuest at 9999, so it sorts after unlisted types when compared
     * ascending.
     */
    public static int getDisplayPriorityForGamaniaEnvironment(int loginType) {
        int displayPriority = 100;
        switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            case LoginTypeFaceBook:
                displayPriority = 3;
                break;
            case LoginTypeGoogle:
                displayPriority = 2;
                break;
            case LoginTypeApple:
                displayPriority = 1;
                break;
            case LoginTypeBeanfun:
                displayPriority = 0;
                break;
            case LoginTypeGuest:
                displayPriority = 9999;
                break;
        }
        return displayPriority;
    }

    public static String getUserNameAsLoginTypeText(@NonNull NXToyLoginType type,
                                                    @NonNull String name,
                                                    @Nullable NXLocale.LOCALE locale) {

        // If the manager singleton is unavailable, no string can be resolved, so an empty string
        // is returned instead of throwing.
        NXToyLocaleManager nxLocaleCore = NXToyLocaleManager.getInstance();
        if (nxLocaleCore == null) {
            return "";
        }

        String localeCode = "";

        // An explicit locale wins over the manager's current one. This lets a caller render the
        // message in a language other than the app's active locale.
        if (locale != null) {
            localeCode = locale.getLocaleCode();
        } else {
            localeCode = nxLocaleCore.getLocale().getLocaleCode();
        }

        // Switches on the enum directly, with no int conversion. Each string template is fetched
        // for localeCode and then filled with name by String.format. Unlike the two-argument
        // overload, name is not normalized here and there is no LoginTypeBeanfun case, so
        // LoginTypeBeanfun returns "".
        switch (type) {
            case LoginTypeFaceBook:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_facebook, localeCode), name);
            case LoginTypeGoogle:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_google, localeCode), name);
            case LoginTypeTwitter:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_twitter, localeCode), name);
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXJapan:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_nxcom, localeCode), name);
            // Uses the same "JP" region rule as getLoginButtonDisplayText. Both branches return,
            // so control never falls through into the LoginTypeApple case despite the missing
            // break.
            case LoginTypeNXArena:
                NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
                boolean useArenaCSByRegion = controller.getUseArenaCSByRegion();
                String countryFlag = controller.getInitCountryFlag();

                if (useArenaCSByRegion && "JP".equals(countryFlag)) {
                    return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_arena_jp, localeCode), name);
                } else {
                    return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_nxcom, localeCode), name);
                }
            case LoginTypeApple:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_apple, localeCode), name);
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_naver, localeCode), name);
            case LoginTypeEmail:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_email, localeCode), name);
            case LoginTypeGameCenter:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_gamecenter, localeCode), name);
            case LoginTypePlayNow:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_playnow, localeCode), name);
            case LoginTypeGuest:
                // The guest template is returned without String.format, so the name is never
                // inserted for guests.
                return nxLocaleCore.getString(R.string.nplogin_login_text_msg_guest, localeCode);
            case LoginTypeLine:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_line, localeCode), name);
            case LoginTypeMapleId:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_mapleuniverse, localeCode), name);
            default:
                return "";
        }
    }


    /**
     * 현재 설정된 locale의 문자열로 로그인 타입별 사용자 이름 문구를 만듭니다.
     */
    public static String getUserNameAsLoginTypeText(NXToyLoginType loginType, String name) {
        // Behaves like the locale-taking overload but resolves strings with the manager's current
        // locale through getString without a locale code. It also normalizes the name and adds a
        // LoginTypeBeanfun message.
        NXToyLocaleManager nxLocaleCore = NXToyLocaleManager.getInstance();
        if (nxLocaleCore == null) {
            return "";
        }

        // Whatever NXStringUtil.isNull treats as null is replaced with "", so the template
        // receives an empty string rather than a null argument.
        if (NXStringUtil.isNull(name)) {
            name = "";
        }

        // Each case either returns or falls into a case that returns, so no case runs into the
        // next one's message.
        switch (loginType) {
            case LoginTypeFaceBook:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_facebook), name);
            case LoginTypeGoogle:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_google), name);
            case LoginTypeTwitter:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_twitter), name);
            case LoginTypeNXNet:
            case LoginTypeNXCom:
            case LoginTypeNXJapan:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_nxcom), name);
            case LoginTypeNXArena:
                NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
                boolean useArenaCSByRegion = controller.getUseArenaCSByRegion();
                String countryFlag = controller.getInitCountryFlag();

                // Uses the same region check as the other LoginTypeNXArena branches. A null
                // country flag simply selects the nxcom text.
                if (useArenaCSByRegion && "JP".equals(countryFlag)) {
                    return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_arena_jp), name);
                } else {
                    return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_nxcom), name);
                }
            case LoginTypeApple:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_apple), name);
            case LoginTypeNaver:
            case LoginTypeNaverChannel:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_naver), name);
            case LoginTypeEmail:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_email), name);
            case LoginTypeGameCenter:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_gamecenter), name);
            case LoginTypePlayNow:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_playnow), name);
            case LoginTypeGuest:
                return nxLocaleCore.getString(R.string.nplogin_login_text_msg_guest);
            case LoginTypeLine:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_line), name);
            case LoginTypeBeanfun:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_beanfun), name);
            case LoginTypeMapleId:
                return String.format(nxLocaleCore.getString(R.string.nplogin_login_text_msg_mapleuniverse), name);
            default:
                return "";
        }
    }

    // 전달받은 리스트를 comparator로 정렬만 합니다.
    public static void sortDisplayPriority(List<Integer> membershipList, Comparator<Integer> comparator) {
        // Logging happens before the null check, so a null list is logged as "null" by string
        // concatenation before the early return.
        ToyLog.d("setMembershipList :" + membershipList);

        if (membershipList == null) {
            ToyLog.d("membershipList is null");
            return;
        }

        // The caller's list is sorted in place and nothing is returned. Lists of zero or one
        // element are left untouched. Collections.sort is stable, so entries the comparator ranks
        // equal keep their input order. A null comparator means natural Integer order. A list that
        // cannot be modified throws UnsupportedOperationException from the sort.
        if (membershipList.size() >= 2) {
            Collections.sort(membershipList, comparator);
        }
    }

    // 노출 가능한 멤버십 타입만 남기는 함수입니다.
    public static List<Integer> filterDisplayableMembershipList(List<Integer> membershipList) {
        // 노출이 되어야하는 멤버십 타입 리스트를 추가해놓으면 됩니다.
        List<Integer> displayableMembershipList = Arrays.asList(
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue(),
                NXToyLoginType.LoginTypeApple.getValue(),
                NXToyLoginType.LoginTypeNXCom.getValue(),
                NXToyLoginType.LoginTypeNXArena.getValue(),
                NXToyLoginType.LoginTypeTwitter.getValue(),
                NXToyLoginType.LoginTypeNaverChannel.getValue(),
                NXToyLoginType.LoginTypeEmail.getValue(),
                NXToyLoginType.LoginTypeGameCenter.getValue(),
                NXToyLoginType.LoginTypeGuest.getValue(),
                NXToyLoginType.LoginTypeNXJapan.getValue(),

                NXToyLoginType.LoginTypeLine.getValue(),
                NXToyLoginType.LoginTypeBeanfun.getValue()
        );

        // retainAll removes from the caller's list every code not in the allow list, such as
        // LoginTypePlayNow, LoginTypeKakao, LoginTypeMapleId and LoginTypePlayPark. Kept entries
        // stay in their order, and duplicates survive. Example: [Kakao, Google, Guest, Google]
        // becomes [Google, Guest, Google]. A null list throws NullPointerException. A fixed-size
        // list, such as one from Arrays.asList, throws UnsupportedOperationException if anything
        // must be removed.
        membershipList.retainAll(displayableMembershipList);

        // Returns the same list object it was given, so the caller's original reference sees the
        // filtering too.
        return membershipList;
    }

    /**
     * Compares the display width in pixels against twice the login_selector_login_button_width
     * dimension. If the width is strictly smaller, it returns ORIENTATION_PORTRAIT; otherwise it
     * returns the current configuration orientation. Example: a 1000px width with a 540px button
     * gives 1080 > 1000, so the result is portrait even in landscape. A 2000px width returns
     * whatever orientation the configuration reports.
     */
    public static int getOrientation(Context context) {
        // NOTE: While Landscape, if there is insufficient space for 2 buttons,
        // Replace to vertical layout
        return context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2 ? Configuration.ORIENTATION_PORTRAIT : context.getResources().getConfiguration().orientation;
    }
}
