/*
 * Shows full-screen and ending promotion banners and carries out what happens when one is clicked.
 * showBanner fetches a group's banners and drops any whose saved "do not show" date is today. It
 * opens the dialog on the UI thread with what remains. clickBanner and clickClosingBanner count
 * the click on the server and then branch on the banner's land type: open a URL, show a web page
 * or survey, open the community, or hand landing info to the listener. The group code and
 * listeners from the latest showBanner or showEndingBanner call sit in shared fields that later
 * clicks and dismissals read, so a newer show call redirects callbacks for older dialogs. The
 * ending banner's data comes from preferences rather than a request.
 */
package kr.co.callalin.npaccount.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.community.NUICommunity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannerListRequest;
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import kr.co.callalin.toy.android.ui.banner.NPFullBannerDialog;
import kr.co.callalin.toy.android.ui.banner.NXPClosingBannerDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXBannerManager {
    // Alert 종류 정의
    public static final int REQ_BANNER_CLICK_IMG = 0; // 이미지 클릭
    public static final int REQ_BANNER_CLICK_BTN = 1; // 버튼 클릭

    //EndingBanner 그룹코드
    public static final int BANNER_GROUPCODE_ENDING_BANNER = 0;
    // Alert 종류 정의 by Closing Banner
    public static final int REQ_ENDINGBANNER_CLICK_IMG = 0; // 이미지 클릭
    public static final int REQ_ENDINGBANNER_CLICK_BTN = 1; // 버튼 클릭
    public static final int REQ_ENDINGBANNER_CLICK_END = 2; // 종료 클릭
    public static final int REQ_ENDINGBANNER_DISMISS = 3; // 배너 닫기
    /**
     * Puts the shared fields back to their starting state: group code 0 and both listeners
     * cleared. After that, click and dismiss callbacks become no-ops until the next show call.
     */
    private static NXPFinalizer finalizer = () -> {
        NXBannerManager.getInstance().bannerGroupCode = BANNER_GROUPCODE_ENDING_BANNER; // not Proper value
        NXBannerManager.getInstance().bannerListener = null;
        NXBannerManager.getInstance().endingBannerListener = null;
    };
    /**
     * Written by showBanner and read by clickBanner when counting clicks. Ending-banner clicks
     * ignore it and always count under group 0.
     */
    private int bannerGroupCode;
    private NPBannerListener bannerListener;
    private NPEndingBannerListener endingBannerListener;

    private NXBannerManager() {

    }

    /**
     * Initialization-on-demand holder: the JVM creates the instance once, on first call, with
     * class-initialization locking making it thread-safe.
     */
    public static NXBannerManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Fields are overwritten before the request is sent, so they change even if the fetch fails.
     * The listener is called without a null check, so it must be non-null.
     */
    public void showBanner(final Activity activity, final int groupCode, final NPBannerListener listener) {
        this.bannerListener = listener;
        this.bannerGroupCode = groupCode;

        NXToyGetBannerListRequest nxToyGetBannerListRequest = new NXToyGetBannerListRequest(groupCode);

        NXToyRequestPostman.getInstance().postRequest(nxToyGetBannerListRequest, nxToyResult -> {
            if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                listener.onFailed(nxToyResult);
            } else {
                NXToyBannerListResult result = (NXToyBannerListResult) nxToyResult;
                // Copied so that filtering builds a new list rather than touching the response's
                // list while iterating.
                ArrayList<NXToyBanner> bannerList = new ArrayList<>(result.result.bannerList);

                // A successful response with no banners is turned into a NOT_REGISTERED_BANNER
                // failure with the GetBannerList tag.
                if (bannerList.size() == 0) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                    NXToyResult errorResult = new NXToyBannerListResult(NXToyErrorCode.NOT_REGISTERED_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                    errorResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
                    listener.onFailed(errorResult);
                    return;
                }

                ArrayList<NXToyBanner> validBannerList = new ArrayList<>();
                // Today as a yyyyMMdd string. A banner is skipped only when its stored date equals
                // today's string exactly (ignoring case), so a date saved on an earlier day lets
                // it show again.
                String currentDate = NXDateUtil.getCurrentTimeFormat("yyyyMMdd");
                for (NXToyBanner curBanner : bannerList) {
                    String notShowDate = NXToyCommonPreferenceController.getInstance().getNotShowDateForBanner(curBanner.sn);
                    if (!notShowDate.equalsIgnoreCase(currentDate))
                        validBannerList.add(curBanner);
                }

                // All banners hidden for today gives HAVENT_SHOW_BANNER. It carries the same
                // localized text as the empty case, so only the error code tells the two apart.
                if (validBannerList.size() == 0) {
                    NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity.getApplicationContext());
                    NXToyResult errorResult = new NXToyBannerListResult(NXToyErrorCode.HAVENT_SHOW_BANNER.getCode(), localeManager.getString(R.string.npres_banner_not_registered));
                    errorResult.requestTag = NXToyRequestTag.GetBannerList.getValue();
                    listener.onFailed(errorResult);
                    return;
                }

                // The response's list is swapped for the filtered one before the dialog reads it.
                result.result.bannerList = validBannerList;

                // The request callback may not run on the main thread, so dialog creation is
                // posted to the UI thread.
                activity.runOnUiThread(() -> {
                    NPFullBannerDialog dialog = NPFullBannerDialog.newInstance(activity);
                    dialog.setBannerInfoList(result.result.bannerList);
                    dialog.setGroupCode(groupCode);
                    dialog.showDialog(activity, "NPFullBannerDialog");
                });
            }
        });
    }

    // 다시 보지 않기 처리 : 날짜 값 저장
    public void setNotShowDateForBanner(int bannerSn, String dateToNotShow) {
        // Keyed by banner serial number. showBanner compares the stored value against today's
        // yyyyMMdd string, so only a date in that format hides the banner today.
        NXToyCommonPreferenceController.getInstance().setNotShowDateForBanner(bannerSn, dateToNotShow);
    }

    /**
     * Dismisses first, then notifies the listener from the latest showBanner call, if any.
     */
    public void dismissBannerDialog(Dialog dialog) {
        dialog.dismiss();
        if (this.bannerListener != null) {
            bannerListener.onDismissBanner();
        }
    }

    // POST 자서버 배너 클릭횟수
    private void incrBannerClickCount(int groupCode, int bannerSN, int clickType) {
        final NXToyIncrBannerClickCountRequest request = new NXToyIncrBannerClickCountRequest(groupCode, bannerSN, clickType);

        // A null listener makes the count request fire-and-forget; its result is never examined.
        NXToyRequestPostman.getInstance().postRequest(request, null);
    }

    public void clickBanner(Activity activity, NPFullBannerDialog dialog, NXToyBanner banner, int clickType) {
        // The click is counted before any landing action, even for land types that end up doing
        // nothing.
        incrBannerClickCount(this.bannerGroupCode, banner.sn, clickType);

        switch (NXToyBanner.NXToyBannerLandType.valueOf(banner.landType)) {
            case OPEN_URL:
                try {
                    // Returns null for a null or empty URL. Any exception from parsing or starting
                    // the activity is only logged, and the banner stays open.
                    Uri uri = parseUriFromUrlString(banner.landURL);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starts the external viewer as a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToyLog.d("FullBanner uri moving failed. exception:" + e.toString());
                }
                break;
            // WEB_VIEW and NOTICE build the same web info; they differ only in the extra true
            // argument passed to showWeb.
            case WEB_VIEW: {
                // full web 으로 보여줌
                NXPWebInfo nxpWebInfo = new NXPWebInfo(banner.landURL);
                nxpWebInfo.setTitleBar(false);
                nxpWebInfo.setEventWeb(true);

                NXBoardManager.getInstance().showWeb(activity, nxpWebInfo, null);
                break;
            }
            case NOTICE: {
                NXPWebInfo nxpWebInfo = new NXPWebInfo(banner.landURL);
                nxpWebInfo.setTitleBar(false);
                nxpWebInfo.setEventWeb(true);

                NXBoardManager.getInstance().showWeb(activity, nxpWebInfo, true, null);
                break;
            }
            // META does not navigate. It closes the dialog and passes the banner's landInfo to the
            // listener to act on.
            case META:
                dialog.closeBanner();
                if (this.bannerListener != null) {
                    bannerListener.onBannerClick(activity, banner.landInfo);
                }
                break;
            case COMMUNITY: {
                // If the activity is no longer running, nothing opens and the dialog stays as it
                // is.
                if (NXActivityUtil.isNotRunningActivity(activity))
                    return;

                Map<String, String> map = new HashMap<>();
                if (banner.community != null) {
                    map.put("threadId", String.valueOf(banner.community.threadId));
                }

                // Three callbacks: landing info from the community closes the banner and notifies
                // click then dismiss. The rested-days callback is ignored, and errors go to the
                // last lambda.
                NPCommunity.Companion.showCommunity(activity, map, landInfo -> {
                    dialog.closeBanner();
                    if (this.bannerListener != null) {
                        bannerListener.onBannerClick(activity, landInfo);
                        bannerListener.onDismissBanner();
                    }
                }, restedDays -> {
                    /* empty function */
                }, nxToyResult -> {
                    if (NXActivityUtil.isNotRunningActivity(activity))
                        return;
                    //커뮤니티 사용이 제한된 국가
                    if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                        return;
                    }

                    // Invalid-parameter errors show a coming-soon popup; any other error except
                    // the restricted-country case shows an unavailable popup.
                    if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                        NUICommunity.Companion.showComingSoonPopup(activity, null);
                    } else {
                        NUICommunity.Companion.showUnavailablePopup(activity, null);
                    }
                });
                break;
            }
            case SURVEY: {
                NXPWebInfo nxpWebInfo = new NXPWebInfo(banner.landURL);

                NXBoardManager.getInstance().showSurvey(activity, nxpWebInfo, null);
                break;
            }
            // Unlisted land types, such as NONE, do nothing beyond the click count already sent.
            default:
                break;
        }
    }

    /**
     * Returns the raw list result without the "do not show today" filtering and without touching
     * the shared fields. The listener may be null.
     */
    public void getBanners(int groupCode, final NPListener listener) {
        NXToyGetBannerListRequest nxToyGetBannerListRequest = new NXToyGetBannerListRequest(groupCode);

        NXToyRequestPostman.getInstance().postRequest(nxToyGetBannerListRequest, result -> {
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    // region Ending Banner
    public void clickClosingBanner(Activity activity, NXPClosingBannerDialog dialog, NXToyBanner banner, int clickType) {
        // Only image and button clicks are counted and carry out a landing action. End and dismiss
        // clicks just notify the ending listener, and any other value is ignored.
        switch (clickType) {
            case REQ_ENDINGBANNER_CLICK_IMG:
            case REQ_ENDINGBANNER_CLICK_BTN:
                incrBannerClickCount(BANNER_GROUPCODE_ENDING_BANNER, banner.sn, clickType);
                handleClosingBannerClick(activity, dialog, banner, clickType);
                break;
            case REQ_ENDINGBANNER_CLICK_END:
                if (this.endingBannerListener != null) {
                    endingBannerListener.onExit(activity);
                }
                break;
            case REQ_ENDINGBANNER_DISMISS:
                if (this.endingBannerListener != null) {
                    endingBannerListener.onDismissBanner();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the COMMUNITY branch of clickBanner, but closes the dialog with dismiss and reports
     * to the ending-banner listener.
     */
    private void handleEndingBannerToCommunity(Activity activity, NXPClosingBannerDialog dialog, @Nullable NXToyBanner.NXToyBannerCommunity community) {
        if (NXActivityUtil.isNotRunningActivity(activity))
            return;

        Map<String, String> map = new HashMap<>();
        if (community != null) {
            map.put("threadId", String.valueOf(community.threadId));
        }

        NPCommunity.Companion.showCommunity(activity, map, landInfo -> {
            dialog.dismiss();
            if (this.endingBannerListener != null) {
                endingBannerListener.onBannerClick(activity, landInfo);
                endingBannerListener.onDismissBanner();
            }
        }, restedDays -> {
            /* empty function */
        }, nxToyResult -> {
            if (NXActivityUtil.isNotRunningActivity(activity))
                return;

            //커뮤니티 사용이 제한된 국가
            if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                return;
            }

            if (nxToyResult.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                NUICommunity.Companion.showComingSoonPopup(activity, null);
            } else {
                NUICommunity.Companion.showUnavailablePopup(activity, null);
            }
        });
    }

    private void handleClosingBannerClick(Activity activity, NXPClosingBannerDialog dialog, NXToyBanner banner, int clickType) {

        int landType;
        String landURL;
        String landInfo;
        NXToyBanner.NXToyBannerCommunity community;
        String exceptionlog;

        // An ending banner has separate landing data for its image and its button. An image click
        // reads the img fields, and any other click type falls back to the button fields.
        if (clickType == REQ_ENDINGBANNER_CLICK_IMG) {
            landType = banner.imgLandType;
            landURL = banner.imgLandURL;
            landInfo = banner.imgLandInfo;
            community = banner.imgCommunity;
            exceptionlog = "endingBanner image uri moving failed. exception:";
        } else {
            landType = banner.landType;
            landURL = banner.landURL;
            landInfo = banner.landInfo;
            community = banner.community;
            exceptionlog = "endingBanner button uri moving failed. exception:";
        }

        switch (NXToyBanner.NXToyBannerLandType.valueOf(landType)) {
            case OPEN_URL:
                // An empty URL is skipped silently; the dialog stays open.
                if (NXStringUtil.isNotNull(landURL)) {
                    try {
                        Uri uri = parseUriFromUrlString(landURL);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToyLog.d(exceptionlog + e.toString());
                    }
                }
                break;
            case COMMUNITY: {
                handleEndingBannerToCommunity(activity, dialog, community);
                break;
            }
            case NONE:
                break;
            // Every other land type, including WEB_VIEW, NOTICE, META and SURVEY, is not opened
            // here. The dialog closes and landInfo is handed to the ending listener.
            default:
                dialog.dismiss();
                if (this.endingBannerListener != null) {
                    endingBannerListener.onBannerClick(activity, landInfo);
                }
                break;
        }
    }

    public void showEndingBanner(Activity activity, final NPEndingBannerListener listener) {
        // Stored before the dialog exists so that clicks from it reach this listener.
        this.endingBannerListener = listener;

        // The banner payload is the string saved in preferences; no server request is made here.
        String result = NXToyCommonPreferenceController.getInstance().getEndingBanner();

        NXPClosingBannerDialog dialog = NXPClosingBannerDialog.newInstance(activity, result);
        dialog.showDialog(activity, "NXPClosingBannerDialog");
    }
    // endregion

    public Uri parseUriFromUrlString(String urlLand) {
        // Null or empty yields null. Otherwise surrounding whitespace is trimmed before parsing,
        // so " value " parses as "value".
        if (NXStringUtil.isNullOrEmpty(urlLand)) {
            ToyLog.d("In parseUriFromUrlString, url is empty string:[" + urlLand + "]");
            return null;
        }

        return Uri.parse(urlLand.trim());
    }

    private static class LazyHolder {
        private static final NXBannerManager INSTANCE = new NXBannerManager();
    }

}
