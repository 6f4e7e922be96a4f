/*
 * Shows EVE web dialogs and asks which placements are visible to the signed-in user. showEve
 * validates the NXPEveInfo and skips placements the user disabled for the current UTC day, as
 * stored through NXPEvePrefCtl. It then builds a placement or wizard URL from the EVE domain in
 * common preferences and hands URL, info and listener to NXPEveDialog. getVisibleEvePlacements
 * checks the session and the ID list, posts an NXPGetVisibleEvePlacementsRequest and relays the
 * outcome. Failures go to the listener rather than being thrown; showEve skips reporting when its
 * listener is null.
 */
package kr.co.callalin.npaccount.eve;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXPGetVisibleEvePlacementsRequest;
import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.toy.android.ui.board.NXPEveDialog;

/**
 * @brief EVE 연동 관리자
 */
@ExcludeFromDocs
public class NXPEveManager {
    private NXPEveManager(){

    }

    private static class LazyHolder {
        private static final NXPEveManager INSTANCE = new NXPEveManager();
    }

    public static NXPEveManager getInstance() {
        return NXPEveManager.LazyHolder.INSTANCE;
    }
    /**
     * 이브 관련 다이얼로그를 출력한다.
     * @param activity      다이얼로그를 띄울 Activity 객체
     * @param eveInfo       NXPEveInfo에서 생성된 객체
     * @param isWizard      위저드 URL을 사용할지, placement URL을 사용할지에 대한 플래그.
     * @param eveListener  NXPEveListener에서 상속받은 객체
     */
    public void showEve(@NonNull Activity activity, @NonNull NXPEveInfo eveInfo, boolean isWizard, NXPEveListener eveListener) {
        Context ctx = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(ctx);

        // A null info, or an empty placement or character ID, is reported as EVE_INVALID_EVE_INFO
        // with the localized request-failed text.
        if (eveInfo == null || NXStringUtil.isNullOrEmpty(eveInfo.getPlacementID()) || NXStringUtil.isNullOrEmpty(eveInfo.getCharacterID())) {
            if (eveListener != null) {
                eveListener.onResult(new NXPEveResult(NXToyErrorCode.EVE_INVALID_EVE_INFO.getCode(), localeManager.getString(R.string.npres_request_failed)));
            }
            return;
        }

        // 오늘 하루 보지 않기로 설정된 경우 다이얼로그를 띄우지 않는다.
        String currentDateStr = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC");
        // The date is a yyyyMMdd string in UTC, so the day turns over at midnight UTC, not local
        // midnight. The stored value is an empty string when none was saved, which never matches,
        // so the dialog shows.
        String todayDisableDateStr = NXPEvePrefCtl.getInstance(ctx).getEveTodayDisabledDate(eveInfo.getPlacementID());
        if (currentDateStr.equalsIgnoreCase(todayDisableDateStr)) {
            if (eveListener != null) {
                eveListener.onResult(new NXPEveResult(NXToyErrorCode.EVE_DO_NOT_SHOW_TODAY.getCode(), ""));
            }
            return;
        }

        // Locale codes use a hyphen here, e.g. "ko_KR" becomes "ko-KR"; isWizard chooses the
        // wizard URL over the plain placement URL.
        String urlStr = isWizard
                ? requestWizardUrl(localeManager.getLocale().getLocaleCode().replace('_','-'), NXPApplicationConfigManager.getInstance().getServiceId(), eveInfo)
                : requestUrl(eveInfo.getPlacementID());

        // Listener and info are attached before showDialog, which uses "NXPEveDialog" as the tag.
        NXPEveDialog eveDialog = NXPEveDialog.newInstance(activity, new NXPWebInfo(urlStr));
        eveDialog.setEveListener(eveListener);
        eveDialog.setEveInfo(eveInfo);
        eveDialog.showDialog(activity, "NXPEveDialog");
    }

    /**
     * 자신(유저, 캐릭터)에게 화면에 노출되는 조건에 부합하는 리스트를 요청한다.
     * @param placementIDs   조회하고자 하는 PlacementID
     * @param getVisibleEvePlacementsListener   NXPGetVisibleEvePlacementsListener에서 상속받은 객체
     */
    public void getVisibleEvePlacements(@NonNull List<String> placementIDs, @NonNull NXPGetVisibleEvePlacementsListener getVisibleEvePlacementsListener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // 유저 인증이 필수
        if (!NXToyLoginType.isValidLoginType(NXToySessionManager.getInstance().getSession().getType())) {
            // The login type is checked before the list, so an unauthenticated caller gets
            // TOYSERVER_AUTH_NOT_VALID even with an empty list.
            getVisibleEvePlacementsListener.onResult(new NXPGetVisibleEvePlacementsResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_get_userinfo_fail)));
            return;
        }
        // 파라미터 placementIDs 검증
        if (placementIDs.isEmpty()) {
            getVisibleEvePlacementsListener.onResult(new NXPGetVisibleEvePlacementsResult(NXToyErrorCode.EVE_INVALID_PLACEMENT_ID.getCode(), localeManager.getString(R.string.npres_request_failed)));
            return;
        }
        NXPGetVisibleEvePlacementsRequest request = new NXPGetVisibleEvePlacementsRequest(placementIDs);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                // Error results are rebuilt so the listener always receives an
                // NXPGetVisibleEvePlacementsResult carrying code, text and detail.
                getVisibleEvePlacementsListener.onResult(new NXPGetVisibleEvePlacementsResult(result.errorCode, result.errorText, result.errorDetail));
                return;
            }
            // The cast relies on the postman delivering this request's result type on success.
            NXPGetVisibleEvePlacementsResult getVisibleEvePlacementsResult = (NXPGetVisibleEvePlacementsResult)result;
            getVisibleEvePlacementsListener.onResult(getVisibleEvePlacementsResult);
        });
    }

    private String requestUrl(String placementID) {
        final String eveDomain = NXToyCommonPreferenceController.getInstance().getEveDomain();
        // A null or blank preference domain falls back to the built-in default. Example: domain D
        // and placement "p1" give D/eve/ui/placements/p1/index.html.
        return ( (NXStringUtil.isNullOrBlank(eveDomain) ? "https://eve-service.example" : eveDomain) + "/eve/ui/placements/" + placementID + "/index.html");
    }
    private String requestWizardUrl(String langCode, String serviceId, NXPEveInfo eveInfo) {
        final String eveDomain = NXToyCommonPreferenceController.getInstance().getEveDomain();
        // Example: domain D, no event type, language "ko-KR", service "S", placement "p1", page
        // "home" gives D/eve-wizard/index.html#/events/ko-KR/S/p1/home; a blank page ID drops the
        // last segment.
        final String urlFormat = "%s/eve-wizard/index.html#/%s/%s/%s/%s";

        final String eveDomainUrl = (NXStringUtil.isNullOrBlank(eveDomain) ? "https://eve-service.example" : eveDomain);
        final String eventType = eveInfo.getEventType();
        String eventTypeStr = NXStringUtil.isNullOrBlank(eventType) ? "events" : eventType;

        String result = String.format(urlFormat,
            eveDomainUrl,
            eventTypeStr,
            langCode,
            serviceId,
            eveInfo.getPlacementID()
        );
        String pageID = eveInfo.getPageID();
        if (NXStringUtil.isNotBlank(pageID)) {
            result += String.format("/%s", pageID);
        }
        return result;
    }

}
