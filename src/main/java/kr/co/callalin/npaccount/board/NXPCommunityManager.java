/*
 * Shows the community dialog and answers related lookups: it builds a community request from
 * optional thread or board meta, posts it through NXToyRequestPostman, folds some server error
 * codes into the community error range, keeps only Android banners and opens NXPCommunityDialog on
 * the activity's UI thread. Region changes picked in the dialog come back through regionChange,
 * which re-queries and restarts the same dialog. State shared across calls is the per-region
 * community id cache, the dialog now open, and the failure listener from the most recent
 * showCommunity call. regionChange does nothing until showCommunity has opened a dialog. Batch
 * notice, new-record and alarm-info lookups reuse the same postman.
 */
package kr.co.callalin.npaccount.board;


import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.npaccount.R;

import com.google.gson.JsonObject;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.NXPRequestPostmanCache;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXCharUtil;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;




import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.board.request.NXToyBoaraGetNewRecordNumRequest;
import kr.co.callalin.npaccount.board.request.NXToyExistBatchNoticeRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityInfoRequest;
import kr.co.callalin.npaccount.board.request.NXToyGetCommunityRequest;
import kr.co.callalin.npaccount.board.result.NPExistBatchNoticeResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetCommunityIdListener;
import kr.co.callalin.toy.android.ui.board.NXPCommunityDialog;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;


import com.callalin.core_ktx.core.networking.rpcs.community.response.NXPGetCommunityThreadsResponse;
import com.callalin.platform.ui.community.NUICommunity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class NXPCommunityManager {

    /**
     * Keys read from the meta map passed to showCommunity; a thread id wins over a board id when
     * both are present.
     */
    public final static String KEY_META_BOARD_ID = "boardId";
    public final static String KEY_META_THREAD_ID = "threadId";

    /**
     * Keys for the maintenance map given to the dialog; getMaintenanceInfo fills only the date and
     * content keys.
     */
    public final static String KEY_MAINTENANCE_INFO_STARTDATE = "startDate";    
    public final static String KEY_MAINTENANCE_INFO_ENDDATE = "endDate";
    public final static String KEY_MAINTENANCE_INFO_CONTENT = "content";
    public final static String KEY_MAINTENANCE_INFO_DATE = "date";

    /**
     * Community id per country code. showCommunity and getCommunityId put entries into it, and
     * getCommunityId reads them back before asking the server.
     */
    private final Map<String, Long> cachedCommunityIdMap = new HashMap<>();
	/**
	 * Set when showCommunity opens the dialog and set back to null by its close listener.
	 * regionChange returns at once while it is null.
	 */
	private NXPCommunityDialog communityDialog;
	/**
	 * Replaced on every showCommunity call, even one that fails early, so an open dialog's
	 * region-change failures go to the listener given most recently.
	 */
	private NPListener failedListener;
	
    /**
     * The first constructor argument is the service client id preference, not a locale. Null or
     * empty meta gives a home request. Otherwise a thread request comes first, then a board
     * request. For example, {boardId:"12", threadId:"34"} gives ("thread", "34"). Meta carrying
     * neither key is logged and gives null, which showCommunity reports as
     * COMMUNITY_INVALID_PARAMETER.
     */
    private NXToyCommunityRequest createCommunityRequest(Map<String, String> meta, String region, long communityId) {
        String locale = NXToyCommonPreferenceController.getInstance().getServiceClientId();

        NXToyCommunityRequest request;
        if (meta == null || meta.isEmpty()) {
            request = new NXToyGetCommunityRequest(locale, region, communityId);
        } else {
        	String boardId = meta.get(KEY_META_BOARD_ID); 
            String threadId = meta.get(KEY_META_THREAD_ID);

            if (NXStringUtil.isNotEmpty(threadId)) {
                request = new NXToyGetCommunityInfoRequest("thread", threadId, region, communityId);
            } else if (NXStringUtil.isNotEmpty(boardId)) {
                request = new NXToyGetCommunityInfoRequest("board", boardId, region, communityId);
            } else {
                ToyLog.i("Unsupported community meta spec : \n" + NXJsonUtil.toJsonString(meta));
                request = null;
            }
        }

        return request;
    }

    /**
     * Resolves the community id for getCommunityAlarmInfo, from the cache when possible, else from
     * a home request with id 0 whose answer is cached under the region.
     */
    private void getCommunityId(String region, final NXPGetCommunityIdListener listener) {
    	final String countryCode = region;
        long communityId = cachedCommunityIdMap.containsKey(countryCode) ?
                cachedCommunityIdMap.get(countryCode) : -1;

        // A missing entry becomes -1, so only a cached positive id skips the network.
        if (communityId > 0) {
            // On a cache hit a stored last-accessed id takes precedence: cached 7 with stored 12
            // gives 12. A server answer is returned as is and does not consult the stored id.
            listener.onSuccess(getLastAccessCommunityId() != 0 ? getLastAccessCommunityId() : communityId);
            return;
        }

        NXToyCommunityRequest request = createCommunityRequest(null, region, 0);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                NXToyGetCommunityResult userResult = (NXToyGetCommunityResult) result;

                // Only positive codes count as failure; zero or negative codes are cached and
                // reported as success.
                if (userResult.errorCode > 0) {
                    listener.onFailure(userResult.errorCode, userResult.errorText, userResult.errorDetail);
                    return;
                }

                cachedCommunityIdMap.put(countryCode, userResult.communityId);
                listener.onSuccess(userResult.communityId);
            }
        });
    }

    /**
     * Changes the home in place so each place keeps only banners whose osType is AOS or ALL,
     * case-insensitive. A place left empty is padded with blank banners, one for place1 and four
     * for place2, unless the home type is TYPE4. Example: place2 holding two banners of another OS
     * on a non-TYPE4 home ends up with four blank banners.
     */
    private void filteringBanner(NXToyCommunityHome home) {
    	if ( null == home ) {
    		return;
    	}
    	
        // place1
        List<NXToyCommunityBanner> place1List = new ArrayList<>();
        if ( null != home.place1 ) {
        	List<NXToyCommunityBanner> banners = home.place1.banners;
        	if ( null != banners ) {
        	    for (NXToyCommunityBanner banner : banners) {
        	        // The constant sits on the left of equalsIgnoreCase, so a null osType simply
        	        // fails the test and is dropped.
        	        if ("AOS".equalsIgnoreCase(banner.osType) ||
        	        		"ALL".equalsIgnoreCase(banner.osType)) {
        	            place1List.add(banner);
        	        }
        	    }
        	    
        	    if ( place1List.size() == 0 ) {
        	    	if ( !NXToyCommunityHome.NXToyCommunityHomeType.TYPE4.toString().equals(home.communityHomeType) ) {
        	    		place1List.add(new NXToyCommunityBanner());
        	    	}
        	    }
        	}
        	// Assigned outside the inner null check, so a place whose banner list was null gets an
        	// empty, unpadded list.
        	home.place1.banners = place1List;
        }
        
        // place2
        List<NXToyCommunityBanner> place2List = new ArrayList<>();
        if ( null != home.place2 ) {
        	List<NXToyCommunityBanner> banners = home.place2.banners;
        	if ( null != banners ) {
        		for (NXToyCommunityBanner banner : banners) {
        			if ("AOS".equalsIgnoreCase(banner.osType) ||
        					"ALL".equalsIgnoreCase(banner.osType)) {
        				place2List.add(banner);
        			}
        		}
        		
        		if ( place2List.size() == 0 ) {
        			if ( !NXToyCommunityHome.NXToyCommunityHomeType.TYPE4.toString().equals(home.communityHomeType) ) {
        				for ( int i = 0; i < 4; i++ ) {
        				    place2List.add(new NXToyCommunityBanner());
        				}
        			}
        		}
        	}
        	home.place2.banners = place2List;
        }
    }

    /**
     * Callers treat 0 as no stored community; getCommunityId falls back to the cached id and
     * showCommunity skips the keep-community prompt.
     */
    private long getLastAccessCommunityId() {
        return NXToyCommonPreferenceController.getInstance().getLastAccessCommunityId();
    }
    
    /**
     * Called by the dialog's region-change listener. It fetches the chosen community for the
     * current country into the dialog already open instead of opening a new one. Any failure
     * dismisses the dialog and reports COMMUNITY_REGION_CHANGE_FAIL to the stored failure
     * listener.
     */
    private void regionChange(final Activity activity, final long communityId){
    	if ( communityDialog == null ) {
    		return;
    	}
    	// A gone activity cannot host the refreshed dialog, so the change is abandoned with the
    	// failure report.
    	if ( activity == null || activity.isFinishing() ) {
    		communityDialog.dismiss();
    		sendRegionChangeFailedResultToListener(failedListener);
    		return;
    	}
    	
    	String region = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getCountry().getCountryCode();
    	final NXToyCommunityRequest request = createCommunityRequest(null, region, communityId);
    	communityDialog.showProgressDialog();
    	
    	NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                final NXToyGetCommunityResult userResult = (NXToyGetCommunityResult) result;
                
                // handleRequestError runs first because it can shift codes. Code 4, for example,
                // gains the COMMUNITY_NOT_AVAILABLE base and then fails the success/maintenance
                // test here. For 33920 the listener hears the region-change failure now and the
                // original error again once the popup is dismissed.
                if(handleRequestError(activity, userResult, failedListener) == Boolean.TRUE
                        || (userResult.errorCode != NXToyErrorCode.SUCCESS.getCode()
                        && userResult.errorCode != NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode())){
                	communityDialog.dismissProgressDialog();
                	communityDialog.dismiss();
                	
                	sendRegionChangeFailedResultToListener(failedListener);
                    return;
                }
                
                // Stored only after a usable answer, so the next showCommunity requests this
                // community.
                NXToyCommonPreferenceController.getInstance().setLastAccessCommunityId(communityId);
                communityDialog.dismissProgressDialog();
                
                filteringBanner(userResult.communityHome);
                // Clearing the flag lets the keep-community prompt in showCommunity appear again
                // on a later open.
                NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown();
                
            	// Null unless errorDetail carries maintenance fields, so a plain success passes
            	// null to the dialog.
            	final HashMap<String, String> maintenanceInfo = NXPCommunityManager.this.getMaintenanceInfo(userResult.errorDetail);
            	activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	communityDialog.setCommunityInfo(userResult);
                    	communityDialog.setMaintenanceInfo(maintenanceInfo);
                    	
                    	communityDialog.restartDialog();
                    }
                });
            }
        });
    }
    
    /**
     * Parses errorDetail as JSON and needs startDate, endDate and content. It returns "date", the
     * three-zone range, and "content", unescaped. Any missing key or any exception while parsing
     * or formatting gives null.
     */
    private HashMap<String, String> getMaintenanceInfo(String detail){
    	try{
    		HashMap<String, String> maintenanceInfo = new HashMap<String, String>();
    		JsonObject root = NXJsonUtil.fromJsonString(detail);
    		
    		if ( root == null ||
    				!root.has("startDate") || 
    				!root.has("endDate") ||
    				!root.has("content") ){
    			return null;
    		}
    		
    		String startDate = root.get("startDate").getAsString();
    		String endDate = root.get("endDate").getAsString();
    		String content = root.get("content").getAsString();
    		
    		String date = generateMaintenanceDateString(startDate, endDate);
    		String unescapedContent = unescapeMaintenanceContentString(content);
    		
    		maintenanceInfo.put(KEY_MAINTENANCE_INFO_DATE, date);
    		maintenanceInfo.put(KEY_MAINTENANCE_INFO_CONTENT, unescapedContent);
    		
    		return maintenanceInfo;
    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return null;
    }
    
    /**
     * NXCharUtil does the unescaping on the character array. A null argument throws at
     * toCharArray.
     */
    public static String unescapeMaintenanceContentString(String escapedString) {
		char[] unescaped = NXCharUtil.unescape(escapedString.toCharArray());
		return String.valueOf(unescaped);
	}

	/**
	 * Builds three lines: the inputs labelled KST unchanged, then the same range shifted by -17
	 * hours for PST and -14 hours for EST. Both inputs must be in "yyyy.MM.dd HH:mm". For example,
	 * 09:00 becomes 16:00 of the previous day under PST and 19:00 of the previous day under EST.
	 */
	public static String generateMaintenanceDateString(String startDate, String endDate) {
		String kstDate = String.format("[KST] %s - %s", startDate, endDate);
		
		String pstStartDate = NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -17);
		String pstEndDate = NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -17);
		String pstDate = String.format("[PST] %s - %s", pstStartDate, pstEndDate);
		
		String estStartDate = NXDateUtil.changeHour(startDate, "yyyy.MM.dd HH:mm", -14);
		String estEndDate = NXDateUtil.changeHour(endDate, "yyyy.MM.dd HH:mm", -14);
		String estDate = String.format("[EST] %s - %s", estStartDate, estEndDate);
		
		return String.format("%s\n%s\n%s", kstDate, pstDate, estDate);
	}    

	/**
	 * Copies the error fields into a plain NXToyResult tagged ShowCommunity. A null listener makes
	 * this a no-op.
	 */
	private void sendFailedResultToListener(NXToyGetCommunityResult userResult, NPListener listener) {
		if (listener != null) {
			NXToyResult result = new NXToyResult();
			result.errorCode = userResult.errorCode;
			result.errorText = userResult.errorText;
			result.errorDetail = userResult.errorDetail;
			result.requestTag = NXToyRequestTag.ShowCommunity.getValue();
			listener.onResult(result);
		}
	}

	/**
	 * Carries only the fixed region-change failure code and the ShowCommunity tag, with no error
	 * text.
	 */
	private void sendRegionChangeFailedResultToListener(NPListener listener) {
		if (listener != null) {
			NXToyResult result = new NXToyResult();
			result.errorCode = NXToyErrorCode.COMMUNITY_REGION_CHANGE_FAIL.getCode();
			result.requestTag = NXToyRequestTag.ShowCommunity.getValue();
			listener.onResult(result);
		}
	}

	// Returns true when the error has been handled with a popup; some server codes are shifted into the community error range
	private Boolean handleRequestError(final Activity activity, NXToyGetCommunityResult userResult, final NPListener listener) {
		final int errorCode = userResult.errorCode;
		
	    // Code 33920 is handled with a popup and true. The listed codes have
	    // COMMUNITY_NOT_AVAILABLE added in place on the caller's result, so every later check sees
	    // the shifted value, while handleRequestError still returns false. All other codes pass
	    // through unchanged.
	    switch (errorCode) {
	        case 33920: {
	        	showComingSoonPopup(activity, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    	// userResult still holds 33920, since that case is not shifted. The report
                    	// waits until the popup is confirmed or cancelled.
                    	sendFailedResultToListener(userResult, listener);
                    }
                });
                
                return true;
	        }
	        case 1:
	        case 4:
	        case 14:
	        case 99:
	            userResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
	            return false;
	    }
	    
	    // Codes 7 and 8 get the same shift as the switch group above.
	    if (errorCode == 7 ||
	            errorCode == 8) {
	        userResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
            return false;
	    }
	    
	    return false;
	}
	
	/**
	 * Cancelling, by back press or an outside tap, calls the listener with a null View, so callers
	 * see cancel the same as confirm.
	 */
	public static void showComingSoonPopup(Activity activity, final View.OnClickListener listener) {
		NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		builder.setMessage(localeManager.getString(R.string.npres_community_error_coming_soon));
		builder.setPositiveButton(localeManager.getString(R.string.confirm), 
				listener);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener != null){
                    listener.onClick(null);
                }
            }
        });
		builder.show();
	}

    /**
     * The shown flag is set before the dialog appears, so showCommunity does not ask again until
     * regionChange or the negative choice clears it. The localized template is formatted with
     * userTitle. Cancelling runs the negative listener.
     */
    public static void showRegionChangeAlertPopup(Activity activity, String userTitle, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener){
        NXToyCommonPreferenceController.getInstance().setRegionChangeAlertShown();
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        
        Context context = activity.getApplicationContext();
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        
        String positiveButtonName = localeManager.getString(R.string.npres_community_region_change_remain);
        String neutralButtonName = localeManager.getString(R.string.npres_community_region_change_not_remain);
        
        String messageTemplate = localeManager.getString(R.string.npres_community_region_change_not_support_popup_message);
        String messageFormatted = String.format(messageTemplate, userTitle);
        
        builder.setMessage(messageFormatted);
        builder.setPositiveButton(positiveButtonName, positiveListener);
        builder.setNegativeButton(neutralButtonName, negativeListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){            
            @Override
            public void onCancel(DialogInterface dialog) {
                if(negativeListener != null){
                    negativeListener.onClick(null);
                }
            }
        });
        builder.show();
    }

	/**
	 * Same confirm-or-cancel pattern as the coming-soon popup, with the unavailable message.
	 */
	public static void showUnavailablePopup(Activity activity, final View.OnClickListener listener) {
		NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
		builder.setMessage(localeManager.getString(R.string.npres_community_error_in_baseplate));
		builder.setPositiveButton(localeManager.getString(R.string.confirm), 
                listener);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if(listener != null){
                    listener.onClick(null);
                }
            }
        });
		builder.show();
	}

    /**
     * The single instance lives in the holder class below and is created the first time that class
     * is loaded.
     */
    public static NXPCommunityManager getInstance() {
        return Singleton.instance;
    }

    /**
     * The cache key is the class simple name, a slash and the tag, for example
     * "NXPCommunityManager/notice". The cache is given a lambda that posts through
     * NXToyRequestPostman. A null result is replaced by an empty NPExistBatchNoticeResult, so a
     * non-null listener never receives null.
     */
    public void fetchBatchNotice(String tag, final NPListener listener) {
        NXToyExistBatchNoticeRequest request = new NXToyExistBatchNoticeRequest(tag);
        String requestKey = this.getClass().getSimpleName() + '/' + tag;

        NXPRequestPostmanCache.postRequest(request, requestKey,
                (cachedRequest, requestListener) ->
                        NXToyRequestPostman.getInstance().postRequest(cachedRequest, requestListener::onComplete),
                result -> {

                        if (listener == null) {
                            return;
                        }

                        if (result == null) {
                            result = new NPExistBatchNoticeResult();
                        }

                        listener.onResult(result);
                });
    }

    public void fetchThreads(long communityId, Function1<NXPGetCommunityThreadsResponse, Unit> callback) {
        // On error NUICommunity logs it and the callback gets an empty response instead of the
        // error, so callers cannot tell a failure from no threads.
        NUICommunity.Companion.fetchThreads(communityId, callback);
    }

    /**
     * The sender id is the configured prefix followed by the decimal community id. The listener is
     * called only when the response and its inner result are both non-null; otherwise nothing is
     * reported.
     */
    public void requestNewRecordNum(long communityId, final NPListener listener) {
        String boaraSenderId = NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix() + communityId;

        NXToyRequestPostman.getInstance().postRequest(
                new NXToyBoaraGetNewRecordNumRequest(boaraSenderId), new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("NXToyBoaraGetNewRecordNumRequest result");
                if (result == null) {
                    return;
                }

                NXPCommunityAlarmInfoResult communityAlarmInfoResult = (NXPCommunityAlarmInfoResult) result;
                if (communityAlarmInfoResult.result == null) {
                    return;
                }

                if (listener != null) {
                    listener.onResult(communityAlarmInfoResult);
                }
            }
        });
    }

    /**
     * Passing null meta makes the request a community home request.
     */
    public void showCommunity(Activity activity, NPBannerClickListener bannerClickListener, final NPCloseListener closeListener, final NPListener failedListener) {
    	showCommunity(activity, null, bannerClickListener, closeListener, failedListener);
    }
    
    /**
     * Checks the session, builds the request from meta, region and last-accessed id, then posts
     * it. On a usable answer, including maintenance, it filters banners and opens the dialog on
     * the UI thread. The keep-community prompt and popups end the call; they re-enter
     * showCommunity or report instead.
     */
    public void showCommunity(final Activity activity, final Map<String, String> meta, NPBannerClickListener bannerClickListener, final NPCloseListener closeListener, final NPListener failedListener) {
    	this.failedListener = failedListener;
    	
    	final Context context = activity.getApplicationContext();
    	final NXToySession session = NXToySessionManager.getInstance().getSession();
    	
    	// A null session or an invalid login type is reported as TOYSERVER_AUTH_NOT_VALID with
    	// localized text. With no failure listener it returns silently.
    	if ( session==null || !NXToyLoginType.isValidLoginType(session.getType()) ) {
    		if (this.failedListener == null) {
    			return;
    		}
    		
    		NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
    		String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
    		this.failedListener.onResult(new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), 
    				errorMessage, 
    				"", 
    				NXToyRequestTag.ShowCommunity.getValue()));
    		return;
    	}
    	
    	final String region = NXToyLocaleManager.getInstance(context).getCountry().getCountryCode();
    	final long lastAccessCommunityId = getLastAccessCommunityId();
    	
        final NXToyCommunityRequest request = createCommunityRequest(meta, region, lastAccessCommunityId);
        // Meta carrying neither key makes createCommunityRequest return null, reported here as an
        // invalid parameter.
        if (request == null) {
        	ToyLog.d("invalid request");
        	this.failedListener.onResult(new NXToyResult(NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode(), "invalid parameter", ""));
            return;
        }

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                final NXToyGetCommunityResult userResult = (NXToyGetCommunityResult) result;
                
                // true means a popup took over and its listener does the reporting.
                if(handleRequestError(activity, userResult, NXPCommunityManager.this.failedListener) == Boolean.TRUE){
                    return;
                }
                
                // Maintenance still opens the dialog, showing the parsed maintenance info.
                final boolean showMaintenance = userResult.errorCode == NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode();
                final HashMap<String, String> maintenanceInfo = NXPCommunityManager.this.getMaintenanceInfo(userResult.errorDetail);
                
                if( ! showMaintenance && userResult.errorCode != NXToyErrorCode.SUCCESS.getCode() ){
                	sendFailedResultToListener(userResult, NXPCommunityManager.this.failedListener);
                 	return;
                }
                
                // Nothing is reported when the activity has stopped running; the result is
                // dropped.
                if (NXActivityUtil.isNotRunningActivity(activity)) {
                    ToyLog.d("Failed showCommunity. Activity is not running.");
                    return;
                }
                
                // Without a region change list, ask once whether to keep the last accessed community
                if(lastAccessCommunityId > 0 && 
                        userResult.regionChangeList.isEmpty() && 
                        ! NXToyCommonPreferenceController.getInstance().isRegionChangeAlertShown()){
                    // Keeping the community re-runs showCommunity as is; the flag is now set, so
                    // the second pass opens directly. Declining clears the stored id and the flag
                    // before re-running; with last id 0 the request uses 0, and the prompt is
                    // skipped because its first condition fails.
                    showRegionChangeAlertPopup(activity, userResult.userTitle, new View.OnClickListener() {                        
                        @Override
                        public void onClick(View v) {
                            showCommunity(activity, meta, bannerClickListener, closeListener, failedListener);
                        }
                    }, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            NXToyCommonPreferenceController.getInstance().removeLastAccessCommunityId();
                            NXToyCommonPreferenceController.getInstance().removeRegionChangeAlertShown();
                            showCommunity(activity, meta, bannerClickListener, closeListener, failedListener);
                        }
                        
                    });
                    return;
                }
                
                // Caching the id lets a later getCommunityAlarmInfo for the same region skip the
                // server lookup.
                cachedCommunityIdMap.put(region, userResult.communityId);
                filteringBanner(userResult.communityHome);
                
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// The fragment tag check keeps a second call from stacking another dialog
                    	// over one already shown.
                    	if (activity.getFragmentManager().findFragmentByTag(NXPCommunityDialog.TAG) != null) {
                            ToyLog.d("Failed showCommunity. Community has already been shown.");
                            return;
                        }

                        communityDialog = NXPCommunityDialog.newInstance(userResult, meta, maintenanceInfo);
                        communityDialog.setBannerClickListener(bannerClickListener);
                        // Clearing communityDialog on close makes later regionChange calls return
                        // without work.
                        communityDialog.setCloseListener(new NPCloseListener() {
                            @Override
                            public void onClose(NXToyCloseResult result) {
                                if(communityDialog.isVisible()){
                                	communityDialog.dismiss();
                                }
                                communityDialog = null;
                                
                                if(closeListener != null){
                                    closeListener.onClose(result);
                                }
                            }
                        });
                        communityDialog.setRegionChangeListener(
                                (changedActivity, communityId) -> regionChange(changedActivity, communityId));

                        communityDialog.showDialog(activity, NXPCommunityDialog.TAG);
                    }
                });
            }
        });
    }

    /**
     * Rejects an invalid login type, then resolves the community id through getCommunityId and
     * asks for its new-record count. Every path ends in exactly one listener.onResult call
     * carrying success, a network error or a mapped error code.
     */
    public void getCommunityAlarmInfo(final NXPCommunityAlarmInfoListener listener) {
        final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        NXToySession session = NXToySessionManager.getInstance().getSession();
        
        if ( !NXToyLoginType.isValidLoginType(session.getType()) ) {
        	String errorMessage = localeManager.getString(R.string.npres_get_userinfo_fail);
        	NXPCommunityAlarmInfoResult result = new NXPCommunityAlarmInfoResult(
        			NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), 
        			errorMessage, 
					errorMessage);
            listener.onResult(result);
        	return;
        }

        getCommunityId(localeManager.getCountry().getCountryCode(), new NXPGetCommunityIdListener() {
            @Override
            public void onFailure(int errorCode, String errorText, String errorDetail) {
                NXPCommunityAlarmInfoResult communityAlarmInfoResult = new NXPCommunityAlarmInfoResult(errorCode, errorText, errorDetail);
                
                // getCommunityId fails only on positive codes, so codes 1 to 99 are shifted into
                // the not-available range, for example 4 becomes 4 plus that base. Codes of 100
                // and above pass unchanged.
                if(   communityAlarmInfoResult.errorCode < 100   ) {
                	communityAlarmInfoResult.errorCode += NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode();
                }
                
                listener.onResult(communityAlarmInfoResult);
            }

            @Override
            public void onSuccess(long communityId) {
                // The sender id is built the same way as in requestNewRecordNum.
                String boaraSenderId = NXPApplicationConfigManager.getInstance().getBoaraSenderIdPrefix() + communityId;

                NXToyRequestPostman.getInstance().postRequest(
                        new NXToyBoaraGetNewRecordNumRequest(boaraSenderId), new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        NXPCommunityAlarmInfoResult communityAlarmInfoResult = (NXPCommunityAlarmInfoResult) result;
                        if ( NXToyErrorCode.SUCCESS.getCode() == communityAlarmInfoResult.errorCode) {
                            // A fresh result carries only the payload, with empty text, instead of
                            // the server's fields.
                            NXPCommunityAlarmInfoResult successResult = new NXPCommunityAlarmInfoResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                            successResult.result = communityAlarmInfoResult.result;
                            listener.onResult(successResult);
                            return;
                        }

                        // Network errors keep their own codes so callers can tell connectivity
                        // problems from server replies.
                        if( NXNetworkUtil.isNetworkError(result.errorCode)) {
                        	listener.onResult(communityAlarmInfoResult);
                        	return;
                        }

                        // Each listed server code maps to its own BOARA code. Any other code is
                        // logged with its original value and becomes BOARA_UNKNOWN.
                        switch (communityAlarmInfoResult.errorCode) {
                        	case -4:
                        		communityAlarmInfoResult.errorCode = NXToyErrorCode.BOARA_INVALID_PARAMETER.getCode(); 
                        		break;
                            case -3:
                            	communityAlarmInfoResult.errorCode = NXToyErrorCode.BOARA_INVALID_AUTHORIZATION.getCode();
                            	break;
                            case -1:
                            	communityAlarmInfoResult.errorCode = NXToyErrorCode.BOARA_FAILED.getCode();
                            	break;
                            case 60001:
                            	communityAlarmInfoResult.errorCode = NXToyErrorCode.BOARA_NOT_FOUND_RECORD.getCode();        		    
                                break;
                            case 60002:
                            	communityAlarmInfoResult.errorCode = NXToyErrorCode.BOARA_NOT_FOUND_SENDER.getCode();
                                break;
                            default:
                            	ToyLog.d("NXToyBoaraGetNewRecordNumRequest original errorCode is '"+communityAlarmInfoResult.errorCode+"'");
                            	communityAlarmInfoResult.errorCode = NXToyErrorCode.BOARA_UNKNOWN.getCode();
                                break;
                        }

                        listener.onResult(communityAlarmInfoResult);
                    }
                });
            }
        });
    }

    /**
     * The holder class defers construction until getInstance first touches it.
     */
    private static class Singleton {
        public static final NXPCommunityManager instance = new NXPCommunityManager();
    }
}
