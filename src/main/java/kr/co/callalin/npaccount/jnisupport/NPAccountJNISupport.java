/*
 * Static entry points that take an NPAccount plus flat arguments (ints, Strings, JSON text, base64
 * text) and forward each call to the matching NPAccount method. When the target needs typed data,
 * a method first turns JSON into objects, maps or lists through NXJsonUtil, or decodes base64 text
 * through NXStringUtil. Most parse failures are only printed, so the target then receives null or
 * a default value. Most calls that take an Activity wrap the forward in runOnUiThread, so the work
 * runs on the main thread and usually finishes after the bridge method has returned; calls without
 * that wrap run on the caller's thread. The class keeps no fields: convertParamToMap is the shared
 * helper for key/value text, and the private NXPWebInfoBridge serves only as the JSON target for
 * one showWeb overload.
 */
package kr.co.callalin.npaccount.jnisupport;

import android.app.Activity;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.localpush.NUINotification;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.permission.NPRequestPermissionInfo;
import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;
import kr.co.callalin.npaccount.billing.NXPBillingOutOfAppPurchasesObserver;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXPPaymentInfoV2;
import kr.co.callalin.npaccount.billing.NXPRestoreInfo;
import kr.co.callalin.npaccount.cart.NPCartItem;
import kr.co.callalin.npaccount.eve.NXPEveInfo;
import kr.co.callalin.npaccount.jnisupport.listener.NXPDeviceNotificationStatusListenerForEngine;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.npaccount.listener.NPSignOutListener;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.listener.NPVerifyParentalIdentityListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPBillingCheckPurchasableItemListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.listener.NXPInitCartListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyInitializeListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushPolicies;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.npaccount.sns.NXPKakaoOptions;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no state. Every public method is static and takes as its first argument the NPAccount it
 * acts on, so the same entry points work for any account instance. Results come back either as
 * return values, for the synchronous getters and boolean log calls, or through the listener each
 * call supplies.
 */
@SuppressWarnings("unused")
public class NPAccountJNISupport {
	 ////////////////////////////////////////////////////////////////////////////////////////////////
	 // ToySample
	 ////////////////////////////////////////////////////////////////////////////////////////////////
	@NonNull
	public static String getToySampleServerUrl(){
		// Reads the URL for one server type from the application config singleton. Unlike the
		// account methods it needs no NPAccount and never touches the main thread.
		return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.GameStamp);
	}
	
	 ////////////////////////////////////////////////////////////////////////////////////////////////
	 // Account
	 ////////////////////////////////////////////////////////////////////////////////////////////////
	public static void setDisableLoginTypes(NPAccount npAccount, int[] loginTypes) {

	}

	/**
	 * Answers synchronously on the caller's thread and hands the code to NPAccount unchanged.
	 */
	public static boolean isAuthCrashError(NPAccount npAccount, int authCrashCode) {
		return npAccount.isAuthCrashError(authCrashCode);
	}

	@Deprecated
	public static void registerPush(NPAccount npAccount, NPListener listener) {
		// Runs on the caller's thread with no hop to the main thread, unlike the pushInit
		// overloads below.
		npAccount.registerPush(listener);
	}
	
	@Deprecated
	public static void unregisterPush(NPAccount npAccount, NPListener listener) {
		npAccount.unregisterPush(listener);
	}
	
	@Deprecated
	public static void pushInit(NPAccount npAccount, Activity activity, NPGCMListener listener, boolean registerPush, String deviceId) {
		// Passes null where the next overload passes a push-token listener, so only the general
		// listener hears the outcome. The registerPush flag goes first in the NPAccount call.
		activity.runOnUiThread(() -> npAccount.pushInit(activity, registerPush, null, listener));
	}
	
	@Deprecated
	public static void pushInit(NPAccount npAccount, Activity activity, NXPPushTokenListener pushTokenInfoListener, NPGCMListener listener, boolean registerPush, String deviceId) {
		// NPAccount takes registerPush before both listeners, with the token listener ahead of the
		// general one, which is the reverse of this method's parameter order.
		activity.runOnUiThread(() -> npAccount.pushInit(activity, registerPush, pushTokenInfoListener, listener));
	}
		
	public static void pushInit(NPAccount npAccount, Activity activity, NPPushInitializeListener npPushInitializeListener) {
		// Here a single initialize listener carries the whole outcome. Like the older overloads,
		// the call is posted to the main thread.
		activity.runOnUiThread(() -> npAccount.pushInit(activity, npPushInitializeListener));
	}
	
	public static void login(NPAccount npAccount, Activity activity, final NPListener npListener) {
		// Activity.runOnUiThread runs the body immediately when the caller is already on the main
		// thread and otherwise queues it on the main looper. So this method can return before
		// login has started, and the result reaches the caller only through npListener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.login(activity, npListener);
			}
		});
	}
	
	public static void login(NPAccount npAccount, Activity activity, int loginType, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// loginType is captured as given. Nothing here checks the value; NPAccount decides
				// what each number means.
				npAccount.login(activity, loginType, npListener);
			}
		});
	}

	public static void loginForKakao(NPAccount npAccount, Activity activity, String kakaoId, String authToken, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both identifiers go through untouched; this bridge does no null or empty check
				// on them.
				npAccount.loginForKakao(activity, kakaoId, authToken, npListener);
			}
		});
	}
	
	public static void unregisterService(NPAccount npAccount, NPListener listener) {
		// Unlike login, this forwards on the calling thread, so the caller decides which thread
		// NPAccount runs on.
		npAccount.unregisterService(listener);
	}
	
	public static void recoverUser(NPAccount npAccount, Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.recoverUser(activity, npListener);
			}
		});
	}
	
	public static void logout(NPAccount npAccount, NPListener listener) {
		// Stays on the calling thread as well, because no Activity is involved.
		npAccount.logout(listener);
	}

	public static void signOut(NPAccount npAccount, Activity activity, NPSignOutListener listener) {
		// signOut does take the Activity, so it is routed to the main thread.
		activity.runOnUiThread(() -> npAccount.signOut(activity, listener));
	}

	public static void getUserInfo(NPAccount npAccount, NPListener listener) {
		// The overload without an Activity runs on the caller's thread.
		npAccount.getUserInfo(listener);
	}

	public static void getUserInfo(NPAccount npAccount, Activity activity, NPListener listener) {
		// Although an Activity is passed, this overload does not hop to the main thread; the
		// Activity is simply forwarded with the listener.
		npAccount.getUserInfo(activity, listener);
	}

	public static void verifyRealNameForNexonMembership(NPAccount npAccount, Activity activity, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.verifyRealNameForNexonMembership(activity, listener);
			}
		});
	}
	
	public static void getFriends(NPAccount npAccount, int friendType, String nextIndex, NPListener listener) {
		// nextIndex is a paging cursor text handed back to NPAccount exactly as received.
		npAccount.getFriends(friendType, nextIndex, listener);
	}
	
	public static void getFriends(NPAccount npAccount, int loginType, int friendType, String nextIndex, NPListener listener) {
		// Same as above with the login type placed first.
		npAccount.getFriends(loginType, friendType, nextIndex, listener);
	}

	public static void share(NPAccount npAccount, final Activity activity, final int snsType, final String string, final String imagePath, final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Forwards to commonShare. Without a listener, the share result is not reported
				// back through this bridge.
				npAccount.commonShare(activity, snsType, string, imagePath, url);
			}
		});
	}
	
	public static void share(NPAccount npAccount, final Activity activity, final int snsType, final String string, final String imagePath, final String url, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same share path as above, but the outcome is reported to listener.
				npAccount.commonShare(activity, snsType, string, imagePath, url, listener);
			}
		});
	}

	public static void showBanner(NPAccount npAccount, final Activity activity, final int groupCode, final NPBannerListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// groupCode selects which banners to show; it is passed through unchecked.
				npAccount.showBanner(activity, groupCode, listener);
			}
		});
	}
	
	public static void getBanners(NPAccount npAccount, int groupCode, NPListener listener) {
		// No main-thread hop here, because fetching banner data needs no Activity.
		npAccount.getBanners(groupCode, listener);
	}
	
	public static void NXLogin(NPAccount npAccount, final Activity activity, final String id, final String pw, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The password text becomes a char array only inside the main-thread body. A null
				// pw makes toCharArray throw there, on the main thread, not on the caller's
				// thread.
				npAccount.NXLogin(activity, id, pw.toCharArray(), npListener);
			}
		});
	}
	
	public static void getNexonSN(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This overload fixes magicLogin to false; the next overload lets the caller
				// choose.
				npAccount.getNexonSN(activity, false, npListener);
			}
		});
	}

	public static void getNexonSN(NPAccount npAccount, final Activity activity, final boolean magicLogin, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.getNexonSN(activity, magicLogin, npListener);
			}
		});
	}
	
	public static void getNexonSN(NPAccount npAccount, final Activity activity, final String shortID, final String id, final boolean magicLogin, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// shortID and id go through untouched, together with the flag.
				npAccount.getNexonSN(activity, shortID, id, magicLogin, npListener);
			}
		});
	}

	public static void getNexonSNByNaverChannel(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same main-thread pattern with only the listener beside the Activity.
				npAccount.getNexonSNByNaverChannel(activity, npListener);
			}
		});
	}

	public static void loginByLastNexonSN(NPAccount npAccount, Activity activity, NPListener listener) {
		// Posts a lambda instead of an anonymous Runnable; the thread behaviour is the same.
		activity.runOnUiThread(() -> npAccount.loginByLastNexonSN(activity, listener));
	}

	public static int getLoginType(NPAccount npAccount) {
		// Synchronous read on the caller's thread.
		return npAccount.getLoginType();
	}
	
	public static void showNotice(NPAccount npAccount, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.showNotice(activity);
			}
		});
	}
	
	public static void showNotice(NPAccount npAccount, final Activity activity, NPCloseListener onCloseListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same as the overload above, plus a listener that hears when the notice closes.
				npAccount.showNotice(activity, onCloseListener);
			}
		});
	}

	public static void showBatchNotice(NPAccount npAccount, Activity activity, NPCloseListener onCloseListener) {
		// Close listener forwarded as given, which may be null.
		activity.runOnUiThread(() -> npAccount.showBatchNotice(activity, onCloseListener));
	}

	public static void showFAQ(NPAccount npAccount, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.showFAQ(activity);
			}
		});
	}

	public static void showItemProbability(NPAccount npAccount, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.showItemProbability(activity);
			}
		});
	}
	
	@Deprecated
	public static void showWeb(NPAccount npAccount, final Activity activity, final String title, final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Older title-plus-url form; the JSON form further down takes a full web-info
				// description instead.
				npAccount.showWeb(activity, title, url);
			}
		});
	}

	@Deprecated
	public static void showWeb(NPAccount npAccount, final Activity activity, final String title, final String url, final String postData) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// postData is handed over as raw text, without parsing.
				npAccount.showWeb(activity, title, url, postData);
			}
		});
	}

	public static void showWeb(NPAccount npAccount, final Activity activity, final String WebInfoString, final NXPWebSchemeActionListener listener, final NPCloseListener closeListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If parsing fails, the exception is only printed and the bridge stays null. In
				// that case nothing is shown.
				NXPWebInfoBridge mWebInfoBridge =null;
				try {
					// JSON keys fill the bridge type's fields by name, including the key insignSSO
					// for the SSO flag.
					mWebInfoBridge =  NXJsonUtil.fromObject(WebInfoString, NXPWebInfoBridge.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mWebInfoBridge == null) {
					return;
				}
				// Copies every parsed field into a new NXPWebInfo through the bridge's converter.
				NXPWebInfo mWebInfo = mWebInfoBridge.convertWebInfoBridgeToWebInfo();
				List<NXPSchemeAction>  schemeActions =mWebInfo.getSchemeActions();
				// Each parsed scheme action gets the caller's listener, so scheme matches report
				// back through it. If there is no listener or no action list, the loop is skipped
				// and the actions go on as parsed.
				if(schemeActions != null && listener != null) {
					for (NXPSchemeAction schemeAction : schemeActions) {
						schemeAction.setSchemeActionListener(listener);
					}
				};
				// closeListener is forwarded even when it is null.
				npAccount.showWeb(activity, mWebInfo, closeListener);
			}
		});
	}

	public static void closeWeb(NPAccount npAccount, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Activity only selects the thread; closeWeb itself takes no arguments.
				npAccount.closeWeb();
			}
		});
	}
	
	public static void showEventWeb(NPAccount npAccount, final Activity activity, final String eventType) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// eventType is passed as raw text.
				npAccount.showEventWeb(activity, eventType);
			}
		});
	}
	
	public static void showEndingBanner(NPAccount npAccount, final Activity activity, final NPEndingBannerListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Listener forwarded unchanged.
				npAccount.showEndingBanner(activity, listener);
			}
		});
	}

	public static void showHelpCenter(NPAccount npAccount, final Activity activity, final String params) {
		// Delegates with a null close listener, so both overloads share one conversion path and
		// one thread path.
		showHelpCenter(npAccount, activity, params, null);
	}
	
	public static void showHelpCenter(NPAccount npAccount, final Activity activity, final String params, final NPCloseListener onCloseListener) {

		// The parameter text is converted on the caller's thread before the hop. The resulting
		// map, which is null for empty or unparsable input, is captured by the runnable.
		final Map<String, Object> finalMap =convertParamToMap(params);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.showHelpCenter(activity, finalMap, onCloseListener);
			}
		});
	}
	
	public static void showNexonCustomerCenter(NPAccount npAccount,  final Activity activity, final String params) {
		// Delegates with a null close listener, as the help-center pair does.
		showNexonCustomerCenter(npAccount, activity, params, null);
	}
	
	public static void showNexonCustomerCenter(NPAccount npAccount,  final Activity activity, final String params, final NPCloseListener npCloseListener) {
		
		// Same order as the help center: conversion first on the caller's thread, then the forward
		// on the main thread.
		final Map<String, Object> finalMap =convertParamToMap(params);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.showNexonCustomerCenter(activity, finalMap, npCloseListener);
			}
		});
	}
	
	public static void showTermsList(NPAccount npAccount, final Activity activity, final String userId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// userId passes through unchanged.
				npAccount.showTermsList(activity, userId);
			}
		});
	}
	
	public static void setCountry(NPAccount npAccount, int countryCode) {
		// NXLocale turns the int into a country object before NPAccount sees it. getCountry
		// reverses this by reading the object's code number.
		npAccount.setCountry(NXLocale.getCountryFromCodeNumber(countryCode));
	}
	
	public static int getCountry(NPAccount npAccount) {
		// Returns the numeric form; getCountryLetterCode below returns NPAccount's letter form.
		return npAccount.getCountry().getCountryCodeNumber();
	}
	
	public static String getCountryLetterCode(NPAccount npAccount) {
		return npAccount.getCountryLetterCode();
	}
	
	public static void setLocale(NPAccount npAccount, int localeCode) {
		// Same numeric round trip as setCountry, applied to locales.
		npAccount.setLocale(NXLocale.getLocaleFromCodeNumber(localeCode));
	}
	
	public static int getLocale(NPAccount npAccount) {
		return npAccount.getLocale().getLocaleCodeNumber();
	}
	
	public static String getLocaleLetterCode(NPAccount npAccount) {
		return npAccount.getLocaleLetterCode();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// LocalPush
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static void dispatchLocalPushWithEncodedFullBase64(NPAccount npAccount, Activity activity, String fullBase64Body) {
		// Decoding and dispatch both run on the caller's thread and use the two-argument dispatch.
		// dispatchLocalPush, by contrast, posts to the main thread and passes true as a third
		// argument.
		String noEncoded = NXStringUtil.base64DecodeStr(fullBase64Body);
		NUINotification notification = new NUINotification();
		notification.dispatch(activity, noEncoded);
	}

	public static void dispatchLocalPushListWithEncodedFullBase64(NPAccount npAccount, Activity activity, String fullBase64Body) {
		// List form of the call above: the base64 text is decoded first, then handed to
		// dispatchList on the caller's thread.
		String noEncoded = NXStringUtil.base64DecodeStr(fullBase64Body);
		NUINotification notification = new NUINotification();
		notification.dispatchList(activity, noEncoded);
	}
	public static void dispatchLocalPush(NPAccount npAccount, final Activity activity, final String notificationJson) {
		activity.runOnUiThread(() -> {
			// A new NUINotification is built for every call, and no instance is kept between
			// calls.
			NUINotification notification = new NUINotification();
			notification.dispatch(activity, notificationJson, true);
		});
	}

	public static void dispatchLocalPushList(NPAccount npAccount, final Activity activity, final String notificationJsonList) {
		activity.runOnUiThread(() -> {
			NUINotification notification = new NUINotification();
			// The list counterpart of dispatchLocalPush, with the same main-thread posting and the
			// extra true argument.
			notification.dispatchList(activity, notificationJsonList, true);
		});
	}

	public static void cancelLocalPush(NPAccount npAccount, final Activity activity, final int notificationId) {
		activity.runOnUiThread(() -> {
			NUINotification notification = new NUINotification();
			// Cancels one id on the main thread through a fresh NUINotification.
			notification.cancel(activity, notificationId);
		});
	}

	public static void cancelLocalPushList(NPAccount npAccount, final Activity activity, final String notificationIdsJson) {
		activity.runOnUiThread(() -> {
			ToyLog.d("notificationIDs : " + notificationIdsJson);
			// The anonymous TypeToken subclass records the generic type ArrayList<Integer>, so the
			// parser builds Integer elements instead of treating the list as untyped.
			Type listType = new TypeToken<ArrayList<Integer>>(){}.getType();
			// There is no try/catch or null check here. The input must be a JSON array of
			// integers, or the following lines throw on the main thread.
			List<Integer> notificationList = NXJsonUtil.fromObject(notificationIdsJson, listType);
			ToyLog.d("notificationIDs : " + notificationList.toString());
			// Copies the values into the int[] that cancel expects by unboxing each one. For
			// "[3,7]" the loop yields {3, 7}; for "[]" it yields a zero-length array.
			int[] notificationIDs = new int[notificationList.size()];
			for(int i=0; i<notificationList.size(); i++) {
				notificationIDs[i] = notificationList.get(i);
			}
			NUINotification notification = new NUINotification();
			notification.cancel(activity, notificationIDs);
		});
	}

	public static void cancelAllLocalPush(NPAccount npAccount, final Activity activity) {
		activity.runOnUiThread(() -> {
			NUINotification notification = new NUINotification();
			// Clears every notification through a fresh NUINotification on the main thread.
			notification.cancelAll(activity);
		});

	}

	public static void getDeviceNotificationStatus(NPAccount npAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine npxDeviceNotificationStatusListenerForEngine) {
		// The NPAccount callback delivers a status object, and only its getCode() int is passed on
		// to the engine-side listener.
		activity.runOnUiThread(() -> npAccount.getDeviceNotificationStatus(activity, npxDeviceNotificationStatus -> npxDeviceNotificationStatusListenerForEngine.onResult(npxDeviceNotificationStatus.getCode())));

	}
	
	public static void openDeviceNotificationSettings(NPAccount npAccount, final Activity activity, final NXPDeviceNotificationStatusListenerForEngine npxDeviceNotificationStatusListenerForEngine) {
		// Adapts the status to its code in the same way as getDeviceNotificationStatus.
		activity.runOnUiThread(() -> npAccount.openDeviceNotificationSettings(activity, npxDeviceNotificationStatus -> npxDeviceNotificationStatusListenerForEngine.onResult(npxDeviceNotificationStatus.getCode())));

	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// Achievement
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static void showAchievement(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every achievement call below follows the same pattern: post to the main thread,
				// then forward the arguments unchanged.
				npAccount.showAchievement(activity, npListener);
			}
		});
	}

	public static void setStepsAchievement(NPAccount npAccount, final Activity activity, final String achievementId, final int numSteps) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This plain variant takes no listener; the Immediate variant below adds one that
				// receives the result.
				npAccount.setStepsAchievement(activity, achievementId, numSteps);
			}
		});
	}

	public static void setStepsAchievementImmediate(NPAccount npAccount, final Activity activity, final String achievementId, final int numSteps, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same arguments as above plus npListener for the outcome.
				npAccount.setStepsAchievementImmediate(activity, achievementId, numSteps, npListener);
			}
		});
	}

	public static void unlockAchievement(NPAccount npAccount, final Activity activity, final String achievementId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlocks by id without reporting a result.
				npAccount.unlockAchievement(activity, achievementId);
			}
		});
	}

	public static void unlockAchievementImmediate(NPAccount npAccount, final Activity activity, final String achievementId, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Listener version of unlock.
				npAccount.unlockAchievementImmediate(activity, achievementId, npListener);
			}
		});
	}

	public static void incrementAchievement(NPAccount npAccount, final Activity activity, final String achievementId, final int numSteps) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// numSteps is forwarded as an int without a range check.
				npAccount.incrementAchievement(activity, achievementId, numSteps);
			}
		});
	}

	public static void incrementAchievementImmediate(NPAccount npAccount, final Activity activity, final String achievementId, final int numSteps, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Listener version of increment.
				npAccount.incrementAchievementImmediate(activity, achievementId, numSteps, npListener);
			}
		});
	}

	public static void loadAchievementData(NPAccount npAccount, final Activity activity, final boolean forceReload, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// forceReload is passed through, so any caching decision is made by NPAccount.
				npAccount.loadAchievementData(activity, forceReload, npListener);
			}
		});
	}
	////////////////////////////////////////////////////////////////////////////////////////////////
	// LeaderBoard
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static void showAllLeaderBoard(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows every leaderboard; the result goes to npListener.
				npAccount.showAllLeaderBoard(activity, npListener);
			}
		});
	}

	public static void showLeaderBoard(NPAccount npAccount, final Activity activity, final String leaderboardId, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Single-leaderboard form selected by id.
				npAccount.showLeaderBoard(activity, leaderboardId, npListener);
			}
		});
	}

	public static void submitScore(NPAccount npAccount, final Activity activity, final String leaderboardId, final long score) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// score stays a long from end to end; nothing here narrows it.
				npAccount.submitScore(activity, leaderboardId, score);
			}
		});
	}

	public static void submitScoreImmediate(NPAccount npAccount, final Activity activity, final String leaderboardId, final long score, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Listener version of submitScore.
				npAccount.submitScoreImmediate(activity, leaderboardId, score, listener);
			}
		});
	}

	public static void loadCurrentPlayerLeaderboardScore(NPAccount npAccount, final Activity activity, final String leaderboardId, final int timeSpan, final int leaderboardCollection, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// timeSpan and leaderboardCollection are int codes that NPAccount interprets; they
				// go through untouched.
				npAccount.loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, leaderboardCollection, listener);
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// GamePlatform
	////////////////////////////////////////////////////////////////////////////////////////////////

	public static void connectGamePlatform(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Connect, disconnect and logout all hop to the main thread.
				npAccount.connectGamePlatform(activity, npListener);
			}
		});
	}

	public static void disconnectGamePlatform(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Disconnect forwards the Activity as well as the listener.
				npAccount.disconnectGamePlatform(activity, npListener);
			}
		});
	}

	public static void logoutGamePlatform(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Activity is used only to reach the main thread; the logout call itself takes
				// just the listener.
				npAccount.logoutGamePlatform(npListener);
			}
		});
	}

	public static boolean isEnableGamePlatform(NPAccount npAccount) {
		// Synchronous check on the caller's thread.
		return npAccount.isEnableGamePlatform();
	}

	public static void getPlayerStats(NPAccount npAccount, boolean forceReload, final NPListener npListener) {
		// Runs on the caller's thread.
		npAccount.getPlayerStats(forceReload, npListener);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// MyPlate

	public static void showPlate(NPAccount npAccount, final Activity activity, final int plateType, final String defaultValues, final NPListener npPlateListener) {
		// defaultValues goes through convertParamToMap on the caller's thread, giving null when
		// the text is empty or unparsable.
		final Map<String, Object> finalMap = convertParamToMap(defaultValues);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// NPAccount expects an NPPlateListener here. This adapter passes each
				// onActionPerformedResult on to the caller's NPListener.onResult with the same
				// result object.
				npAccount.showPlate(activity, plateType, finalMap, new NPPlateListener() {
					@Override
					public void onActionPerformedResult(NXToyResult npToyResult) {
						npPlateListener.onResult(npToyResult);
					}
				});
			}
		});
	}

	public static void showPlate(NPAccount npAccount, final Activity activity, final int plateType, final String defaultValues, final NPCloseListener npCloseListener, final NPListener npDataBackupListener, final NPListener npDataRestoreListener, final NPListener npNexonUnregisterListener, final NPPlateListener npPlateListener) {
		// The full overload converts the defaults the same way.
		final Map<String, Object> finalMap = convertParamToMap(defaultValues);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Every listener is passed through unchanged, and this code does not check any of
				// them for null.
				npAccount.showPlate(activity, plateType, finalMap, npCloseListener, npDataBackupListener, npDataRestoreListener, npNexonUnregisterListener, npPlateListener);
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// SNS

	public static void snsConnect(NPAccount npAccount, final Activity activity, final int snsType, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// snsType is forwarded unchecked.
				npAccount.snsConnect(activity, snsType, npListener);
			}
		});
	}

	public static void snsDisconnect(NPAccount npAccount, final Activity activity, final int snsType, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Mirrors snsConnect.
				npAccount.snsDisconnect(activity, snsType, npListener);
			}
		});
	}

	public static void getSnsConnectionStatus(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Status query on the main thread.
				npAccount.getSnsConnectionStatus(activity, npListener);
			}
		});
	}

	public static void getSnsUserInfo(NPAccount npAccount, final Activity activity, final int snsType, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In this NPAccount call snsType comes before the Activity, unlike the sibling
				// calls.
				npAccount.getSnsUserInfo(snsType, activity, npListener);
			}
		});
	}

	public static void getSnsTokenList(NPAccount npAccount, final Activity activity, final NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Token list query on the main thread.
				npAccount.getSnsTokenList(activity, npListener);
			}
		});
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public static void loadLocatedCountry(NPAccount npAccount, NPListener listener) {
		// Runs on the caller's thread.
		npAccount.loadLocatedCountry(listener);
	}

	public static String getUUID(NPAccount npAccount) {
		// Synchronous read.
		return npAccount.getUUID();
	}

	public static void showDataBackup(NPAccount npAccount, final Activity activity, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the backup screen with the default title.
				npAccount.showDataBackup(activity, listener);
			}
		});
	}

	public static void showDataBackup(NPAccount npAccount, final Activity activity, final String customTitle, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// customTitle is passed as given.
				npAccount.showDataBackup(activity, customTitle, listener);
			}
		});
	}

	public static void showDataRestore(NPAccount npAccount, final Activity activity, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shows the restore screen with the default title.
				npAccount.showDataRestore(activity, listener);
			}
		});
	}

	public static void showDataRestore(NPAccount npAccount, final Activity activity, final String customTitle, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// customTitle variant of restore.
				npAccount.showDataRestore(activity, customTitle, listener);
			}
		});
	}

	public static void getGuestBackupCode(NPAccount npAccount, Activity activity, NXPToyCreateMGTokenListener npxToyCreateMGTokenListener) {
		// The Activity is used only for the thread; NPAccount receives just the listener.
		activity.runOnUiThread(() -> npAccount.getGuestBackupCode(npxToyCreateMGTokenListener));
	}

	public static void validateGuestBackupCode(NPAccount npAccount, final Activity activity, final String guestBackupCode, final NPListener listener) {
		// Only the code and the listener reach NPAccount.
		activity.runOnUiThread(() -> npAccount.validateGuestBackupCode(guestBackupCode, listener));
	}

	public static void restoreGuestData(NPAccount npAccount, final Activity activity, final String cryptoKey, final NXPToyRestoreGuestDataListener npxToyRestoreGuestDataListener) {
		// cryptoKey is forwarded unchanged together with the listener.
		activity.runOnUiThread(() -> npAccount.restoreGuestData(cryptoKey, npxToyRestoreGuestDataListener));
	}

	public static void resolveAlreadyLoginedUser(NPAccount npAccount, final Activity activity, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Activity and listener forwarded on the main thread.
				npAccount.resolveAlreadyLoginedUser(activity, listener);
			}
		});
	}

	public static void showPlayNowCode(NPAccount npAccount, Activity activity, NPCloseListener closeListener) {
		// Close listener forwarded as given.
		activity.runOnUiThread(() -> npAccount.showPlayNowCode(activity, closeListener));

	}
	
	public static void initialize(NPAccount npAccount, final Activity activity, final NXPToyInitializeListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the main thread like the other Activity calls; the listener reports
				// completion.
				npAccount.initialize(activity, listener);
			}
		});
	}
	
	public static void showSettlementFund(NPAccount npAccount, final Activity activity, final String itemName, final String money, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// itemName and money are passed as text without conversion.
				npAccount.showSettlementFund(activity, itemName, money, listener);
			}
		});
	}
	
	public static void showSettlementFund(NPAccount npAccount, final Activity activity, final String itemName, final String money, final String productId, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same as above with productId added.
				npAccount.showSettlementFund(activity, itemName, money, productId, listener);
			}
		});
	}
	
	public static void showPushMenu(NPAccount npAccount, Activity activity, NPListener listener) {
		// Main-thread lambda.
		activity.runOnUiThread(() -> npAccount.showPushMenu(activity, listener));
	}
	
	public static void getServiceInfo(NPAccount npAccount, final NPListener listener) {
		// Runs on the caller's thread.
		npAccount.getServiceInfo(listener);
	}

	public static void getAppSetId(NPAccount npAccount, NXPToyIDFVListener listener) {
		// The bridge name ends in "Id" while the NPAccount method ends in "ID"; the two refer to
		// the same call.
		npAccount.getAppSetID(listener);
	}

	public static void getAdvertisingId(NPAccount npAccount, NPListener listener) {
		npAccount.getAdvertisingId(listener);
	}


	public static String getStoreType(NPAccount npAccount) {
		// Synchronous read.
		return npAccount.getStoreType();
	}

	public static void billingRequestProducts(NPAccount npAccount, String productIDsJson, NPListener npListener) {

		List<String> productIDs = null;

		try {
			// A raw List parse of a JSON array of product ids, so ["p1","p2"] becomes a
			// two-element list. If parsing fails, productIDs stays null and null is forwarded.
			productIDs =  NXJsonUtil.fromObject(productIDsJson, List.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs on whatever thread called it; the next overload routes the same work to the main
		// thread.
		npAccount.billingRequestProducts(productIDs , npListener);
	}

	public static void billingRequestProducts(NPAccount npAccount, final Activity activity, String productIDsJson, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Re-enters the threadless overload inside the runnable, so both parsing and
				// forwarding happen on the main thread.
				billingRequestProducts(npAccount, productIDsJson, npListener);
			}
		});
	}

	public static void checkPurchasableItem(NPAccount npAccount, final Activity activity, final String productID, final NXPBillingCheckPurchasableItemListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the id and the listener reach NPAccount.
				npAccount.checkPurchasableItem(productID, npListener);
			}
		});
	}

	public static void billingPayment(NPAccount npAccount, @NonNull final Activity activity, String paymentInfoJson, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXPPaymentInfo paymentInfo=null;
				try {
					// A parse failure leaves paymentInfo null, and null is still forwarded for
					// NPAccount to handle.
					paymentInfo = NXJsonUtil.fromObject(paymentInfoJson, NXPPaymentInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// NPAccount takes the payment info before the Activity here, the reverse of most
				// calls.
				npAccount.billingPayment(paymentInfo ,activity, npListener);
			}
		});
	}
	
	public static void billingPaymentV2(NPAccount npAccount, @NonNull final Activity activity, String paymentInfoJson, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXPPaymentInfoV2 paymentInfo=null;
				try {
					// Same handling with the V2 payment type.
					paymentInfo = NXJsonUtil.fromObject(paymentInfoJson, NXPPaymentInfoV2.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				npAccount.billingPaymentV2(paymentInfo ,activity, npListener);
			}
		});
	}
	
	public static void billingRestore(NPAccount npAccount, @Nullable final Activity activity, String restoreInfoJson,  boolean usedInApp, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXPRestoreInfo restoreInfo=null;
				try {
					// A failure leaves restoreInfo null, and null is forwarded.
					restoreInfo = NXJsonUtil.fromObject(restoreInfoJson, NXPRestoreInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// usedInApp sits between the info and the Activity in this call.
				npAccount.billingRestore(restoreInfo, usedInApp, activity ,npListener);
			}
		});
	}

	public static void billingFinishForServerless(NPAccount npAccount, final Activity activity, String purchaseToken, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The purchase token is forwarded unchanged.
				npAccount.billingFinishForServerless(purchaseToken, npListener);
			}
		});
	}

	public static void openSubscriptionManagement(NPAccount npAccount, final Activity activity, String productId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// productId passes through.
				npAccount.openSubscriptionManagement(activity, productId);
			}
		});
	}

	public static void openPaymentMethodsManagement(NPAccount npAccount, Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward with only the Activity.
				npAccount.openPaymentMethodsManagement(activity);
			}
		});
	}

	public static void setOutOfAppPurchasesObserver(NPAccount npAccount, Activity activity, final NXPBillingOutOfAppPurchasesObserver outOfAppPurchasesObserver) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The observer is set on the main thread, so it takes effect only once the queued
				// runnable has run.
				npAccount.setOutOfAppPurchasesObserver(outOfAppPurchasesObserver);
			}
		});
	}

	public static void requestStoreReview(NPAccount npAccount, final Activity activity) {
		// Called directly on the caller's thread, even though an Activity is supplied.
		npAccount.requestStoreReview(activity);
	}

	public static void setOptions(NPAccount npAccount, String NPOptions_options) {
		NPOptions npAccount_options=null;
		try {
			// A parse failure leaves null, and setOptions still receives it. Compare the options
			// setter further down, which skips null.
			npAccount_options = NXJsonUtil.fromObject(NPOptions_options, NPOptions.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		npAccount.setOptions(npAccount_options);
	}

	public static String getOptions(NPAccount npAccount) {
		// Serializes the current options back to JSON with the same utility, the reverse direction
		// of setOptions.
		return NXJsonUtil.toJsonString(npAccount.getOptions());
	}
	///////////////////////////////////////////////////////////////////////////////////////
	////// Analytics
	///////////////////////////////////////////////////////////////////////////////////////
	public static void trackingEvent(NPAccount npAccount, String eventKey) {
		// Key-only form, on the caller's thread.
		npAccount.trackingEvent(eventKey);
	}

	public static void trackingEvent(NPAccount npAccount, String eventKey, String extraData) {
		// extraData goes through convertParamToMap, so it may be a JSON object or a [keys, values]
		// pair of arrays. It becomes null when empty or unparsable.
		final Map<String, Object> finalMap =convertParamToMap(extraData);
		npAccount.trackingEvent(eventKey, finalMap);
	}

	public static void setEventKeysUserID(NPAccount npAccount, String userId) {
		// Runs on the caller's thread.
		npAccount.setEventKeysUserID(userId);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	////// FaceBook SNS
	///////////////////////////////////////////////////////////////////////////////////////

	public static void fbLogPurchase(NPAccount npAccount, double valueToSum, String currency, String parametersJson) {
		// parametersJson is not parsed here; the JSON text reaches NPAccount as it is.
		npAccount.fbLogPurchase(valueToSum, currency, parametersJson);
	}

	public static void fbLogEvent(NPAccount npAccount, String eventName) {
		// The event log overloads below all run on the caller's thread.
		npAccount.fbLogEvent(eventName);
	}

	public static void fbLogEvent(NPAccount npAccount, String eventName, String parametersJson){
		npAccount.fbLogEvent(eventName, parametersJson);
	}

	public static void fbLogEvent(NPAccount npAccount, String eventName, double valueToSum){
		npAccount.fbLogEvent(eventName, valueToSum);
	}

	public static void fbLogEvent(NPAccount npAccount, String eventName, double valueToSum, String parametersJson){
		npAccount.fbLogEvent(eventName, valueToSum, parametersJson);
	}

	public static void fbActivateApp(NPAccount npAccount, Activity activity) {
		// Hands over the Application obtained from the Activity, not the Activity itself.
		npAccount.fbActivateApp(activity.getApplication());
	}

	public static void fbFetchDeferredAppLink(NPAccount npAccount, Activity activity, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the main thread.
				npAccount.fbFetchDeferredAppLink(activity, listener);
			}
		});
	}

	public static void fbShare(NPAccount npAccount, Activity activity, String contentTitle, String contentDescription, String contentUrl, String imagePath, final NPListener listener) {
		// Runs on the caller's thread, even though an Activity is passed.
		npAccount.fbShare(activity, contentTitle, contentDescription, contentUrl, imagePath, listener);
	}

	public static void fbGetFriends(NPAccount npAccount, int loginType, final NPListener listener) {
		// Runs on the caller's thread.
		npAccount.fbGetFriends(loginType, listener);
	}

	public static void fbSetIsDebugEnabled(NPAccount npAccount, boolean enabled) {
		// Flag forwarded synchronously.
		npAccount.fbSetIsDebugEnabled(enabled);
	}

	public static void requestPermissions(NPAccount npAccount, final Activity activity, final String _listPermissions, final int requestCode, final String rationaleMsg, final NPRuntimePermissionListenerJNISupport listenerJNISupport) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] listPermissions;
				try {
					// A raw List parse of a JSON array of permission names, so ["a","b"] becomes
					// String[]{"a","b"}. Any failure inside the try, including size() on a null
					// result, yields a null array instead.
					List<String> permissions = NXJsonUtil.fromObject(_listPermissions,List.class);
					listPermissions = permissions.toArray(new String[permissions.size()]);
				} catch (Exception e) {
					e.printStackTrace();
					listPermissions = null;
				}

				// The anonymous listener repacks the three callback values into one
				// NXToyRuntimePermissionResultExt, so the caller's listener receives a single
				// object.
				npAccount.requestPermissions(activity, listPermissions, requestCode, rationaleMsg,new NPRuntimePermissionListener() {

					@Override
					public void onResult(int requestCode, String[] permissions, int[] grantResults) {
						NXToyRuntimePermissionResultExt runtimePermissionResultExt = new NXToyRuntimePermissionResultExt();
						runtimePermissionResultExt.result.grantResults = grantResults;
						runtimePermissionResultExt.result.permissions = permissions;
						// The onResult parameter shadows the outer requestCode, so the code
						// reported is the one from the callback.
						runtimePermissionResultExt.result.requestCode = requestCode;

						listenerJNISupport.onResult(runtimePermissionResultExt);
					}
				});
			}
		});

	}

	public static void requestPermissions(NPAccount npAccount, final Activity activity, final String _runtimePermission, final int requestCode, final NPRuntimePermissionListenerJNISupport listenerJNISupport) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A default instance is created first. It survives only if parsing throws, because
				// a parse that returns null replaces it.
				NPRequestPermissionInfo npRequestPermissionInfo = new NPRequestPermissionInfo();
				try {
					npRequestPermissionInfo = NXJsonUtil.fromObject(_runtimePermission,NPRequestPermissionInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The lambda parameter is named requestCode1 because a lambda may not redeclare
				// the enclosing requestCode. The result carries the callback's value.
				npAccount.requestPermissions(activity, npRequestPermissionInfo, requestCode, (requestCode1, permissions, grantResults) -> {
					NXToyRuntimePermissionResultExt runtimePermissionResultExt = new NXToyRuntimePermissionResultExt();
					runtimePermissionResultExt.result.grantResults = grantResults;
					runtimePermissionResultExt.result.permissions = permissions;
					runtimePermissionResultExt.result.requestCode = requestCode1;

					listenerJNISupport.onResult(runtimePermissionResultExt);
				});
			}
		});

	}

	public static void getPromotion(NPAccount npAccount, final Activity activity, final String placementId, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// placementId passes through unchanged.
				npAccount.getPromotion(activity, placementId, listener);
			}
		});
	}

	public static void getPromotion(NPAccount npAccount, final Activity activity, final String placementId, final boolean isReset, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same call with the isReset flag added.
				npAccount.getPromotion(activity, placementId, isReset, listener);
			}
		});
	}

	public static void showPromotion(NPAccount npAccount, final Activity activity, final String placementId, final NPListener listener) {
		// Fills the logo-visibility flag with true.
		showPromotion(npAccount, activity, placementId, true, listener);
	}

	public static void showPromotion(NPAccount npAccount, final Activity activity, final String placementId, final boolean nexonLogoVisible, final NPListener listener) {
		showPromotion(npAccount, activity, placementId, true,null, listener);
	}

	public static void showPromotion(NPAccount npAccount, final Activity activity, final String placementId, final boolean nexonLogoVisible, final NXPPromotionDisplayListener displayListener, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// displayListener may be null when it arrives through the shorter overloads.
				npAccount.showPromotion(activity, placementId, nexonLogoVisible, displayListener, listener);
			}
		});

	}

	public static void showAccountSettings(NPAccount npAccount, Activity activity, NXPAccountSettingsListener listener) {
		// Main-thread lambda.
		activity.runOnUiThread(() -> npAccount.showAccountSettings(activity, listener));
	}

	public static void showAccountMenu(NPAccount npAccount, Activity activity, NPListener listener) {
		// Main-thread lambda.
		activity.runOnUiThread(() -> npAccount.showAccountMenu(activity, listener));
	}

	public static void showToday(NPAccount npAccount, final Activity activity, final int groupCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Short form with only the group code.
				npAccount.showToday(activity, groupCode);
			}
		});
	}

	public static void showToday(NPAccount npAccount, final Activity activity, final int groupCode, final boolean ignoreDontShowTodayCloseHistory, final NPTodayListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Extended form that passes the history flag and a listener.
				npAccount.showToday(activity, groupCode, ignoreDontShowTodayCloseHistory, listener);
			}
		});
	}

	public static void fbAddPermission(NPAccount npAccount, final Activity activity, final String permissionArray, final int audience, final NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List <String> arrPermission = null;
				try {
					// A JSON array of permission names is parsed into a raw List. A failure leaves
					// null, which is forwarded with audience unchanged.
					arrPermission = NXJsonUtil.fromObject(permissionArray, List.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				npAccount.fbAddPermission(activity, arrPermission, audience, listener);
			}
		});

	}

	public static void getSmsEnabled(NPAccount npAccount, Activity activity, NPListener listener) {
		// The Activity is forwarded as well.
		activity.runOnUiThread(() -> npAccount.getSmsEnabled(activity,listener));
	}
	
	public static void getPushPolicy(NPAccount npAccount, NPListener listener) {
		// Runs on the caller's thread.
		npAccount.getPushPolicy(listener);
	}
	public static void setPushPolicy(NPAccount npAccount, String policies_json, NPListener listener) {

		// Unlike the other parsers this has no try/catch, so malformed JSON throws to the caller.
		// A parse that returns null is forwarded.
		NPPushPolicies npPushPolicies = NXJsonUtil.fromObject(policies_json, NPPushPolicies.class);
		
		npAccount.setPushPolicy(npPushPolicies, listener);
	}
	///////////////////////////////////////////////////////////////////////////////////////
	////// Analytics Log
	///////////////////////////////////////////////////////////////////////////////////////

	public static boolean sendFunnel(NPAccount npAccount, String funnel) {
		// The boolean overloads in this section return NPAccount's answer at once. The listener
		// overloads return nothing and report through the listener.
		return npAccount.sendFunnel(funnel);
	}

	public static void sendFunnel(NPAccount npAccount, String funnel, NPAnalyticsListener listener) {
		// Listener form.
		npAccount.sendFunnel(funnel, listener);
	}

	public static boolean sendFunnel(NPAccount npAccount, String funnel, String value){
		// The value is passed as text.
		return npAccount.sendFunnel(funnel,value);
	}

	public static void sendFunnel(NPAccount npAccount, String funnel, String value, NPAnalyticsListener listener){
		 npAccount.sendFunnel(funnel,value,listener);
	}

	public static boolean sendNXLog(NPAccount npAccount, String category, String label) {
		// Synchronous form.
		return npAccount.sendNXLog(category, label);
	}

	public static void sendNXLog(NPAccount npAccount, String category, String label, NPAnalyticsListener listener) {
		npAccount.sendNXLog(category, label, listener);
	}

	public static boolean sendLog(NPAccount npAccount, String category, String label) {
		// Synchronous form.
		return npAccount.sendLog(category, label);
	}

	public static void sendLog(NPAccount npAccount, String category, String label, NPAnalyticsListener listener) {
		npAccount.sendLog(category, label, listener);
	}

	public static boolean sendOnlyOnceLog(NPAccount npAccount, String category, String label) {
		// Synchronous form.
		return npAccount.sendOnlyOnceLog(category, label);
	}

	public static void sendOnlyOnceLog(NPAccount npAccount, String category, String label, NPAnalyticsListener listener) {
		npAccount.sendOnlyOnceLog(category, label, listener);
	}

	public static boolean sendStageLog(NPAccount npAccount, int stage, String label) {
		// stage is forwarded as an int.
		return npAccount.sendStageLog(stage, label);
	}

	public static void sendStageLog(NPAccount npAccount, int stage, String label, NPAnalyticsListener listener) {
		npAccount.sendStageLog(stage, label, listener);
	}

	public static boolean sendErrorLog(NPAccount npAccount, int errorCode, String label) {
		// errorCode is forwarded as an int.
		return npAccount.sendErrorLog(errorCode, label);
	}

	public static void sendErrorLog(NPAccount npAccount, int errorCode, String label, NPAnalyticsListener listener) {
		npAccount.sendErrorLog(errorCode, label, listener);
	}

	public static void setNexonAnalyticsUserInfo(NPAccount npAccount, String key, String value) {
		// Runs on the caller's thread.
		npAccount.setNexonAnalyticsUserInfo(key, value);
	}

	public static boolean setNexonAnalyticsUserExtraInfo(NPAccount npAccount, String key, String number) {
		// number arrives as a String and is not converted here.
		return npAccount.setNexonAnalyticsUserExtraInfo(key, number);
	}

	public static void setNexonAnalyticsUserExtraInfo(NPAccount npAccount, String key, String number, NPAnalyticsListener listener) {
		npAccount.setNexonAnalyticsUserExtraInfo(key, number, listener);
	}

	public static boolean setNexonAnalyticsDevLogLevel(NPAccount npAccount, int logLevel) {
		// logLevel is forwarded unchecked.
		return npAccount.setNexonAnalyticsDevLogLevel(logLevel);
	}

	public static void setNexonAnalyticsDevLogLevel(NPAccount npAccount, int logLevel, NPAnalyticsListener listener) {
		npAccount.setNexonAnalyticsDevLogLevel(logLevel, listener);
	}

	public static boolean sendDevLog(NPAccount npAccount, int logLevel, String command) {
		// command is passed as text.
		return npAccount.sendDevLog(logLevel, command);
	}

	public static void sendDevLog(NPAccount npAccount, int logLevel, String command, NPAnalyticsListener listener) {
		npAccount.sendDevLog(logLevel, command, listener);
	}

	public static boolean sendSystemInfoLog(NPAccount npAccount, String jsonFromNativeData) {
		// jsonFromNativeData is passed through as text, not parsed.
		return npAccount.sendSystemInfoLog(jsonFromNativeData);
	}

	public static void sendSystemInfoLog(NPAccount npAccount, String jsonFromNativeData, NPAnalyticsListener listener) {
		npAccount.sendSystemInfoLog(jsonFromNativeData, listener);
	}

	public static boolean sendAssignInfoUser(NPAccount npAccount, String source, String campaign) {
		// source and campaign are forwarded as they are.
		return npAccount.sendAssignInfoUser(source, campaign);
	}

	public static void sendAssignInfoUser(NPAccount npAccount, String source, String campaign, NPAnalyticsListener listener) {
		npAccount.sendAssignInfoUser(source, campaign, listener);
	}

	public static boolean removeInfoUserLogBody(NPAccount npAccount) {
		// Takes no input beyond the account.
		return npAccount.removeInfoUserLogBody();
	}

	public static void removeInfoUserLogBody(NPAccount npAccount, NPAnalyticsListener listener) {
		npAccount.removeInfoUserLogBody(listener);
	}

	public static String getCommonField(NPAccount npAccount, String field) {
		// Short-circuits to null when NXStringUtil.isNull reports the field as missing, so
		// NPAccount is not asked about it.
		if (NXStringUtil.isNull(field)) {
			return null;
		}
		return npAccount.getCommonField(field);
	}

	public static boolean setCurrentGameState(NPAccount account, String state) {
		// The state text is forwarded as given.
		return account.setCurrentGameState(state);
	}

	public static void setCurrentGameState(NPAccount account, String state, NPAnalyticsListener listener) {
		account.setCurrentGameState(state, listener);
	}

	public static boolean setExtraCommonField(NPAccount account, String key, String value) {
		// Key and value pass through.
		return account.setExtraCommonField(key, value);
	}

	public static void setExtraCommonField(NPAccount account, String key, String value, NPAnalyticsListener listener) {
		account.setExtraCommonField(key, value, listener);
	}

	public static boolean removeExtraCommonField(NPAccount account, String key) {
		// Key passes through.
		return account.removeExtraCommonField(key);
	}

	public static void removeExtraCommonField(NPAccount account, String key, NPAnalyticsListener listener) {
		account.removeExtraCommonField(key, listener);
	}


	public static void showCustomWeb(NPAccount npAccount, Activity activity, String marginParam, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Logs the raw margin text before parsing.
				ToyLog.dd("marginParam :" + marginParam);

				// Rect.unflattenFromString reads the four space-separated integers that
				// Rect.flattenToString writes, left top right bottom. So "10 20 30 40" gives left
				// 10, top 20, right 30, bottom 40, and any other shape gives null.
				Rect margin = Rect.unflattenFromString(marginParam);
				// A null result becomes a zero margin on all four sides instead of an error.
				if (margin == null)
					margin = new Rect(0, 0, 0, 0);

				npAccount.showCustomWeb(activity, margin, npListener);
			}
		});
	}

	/**
	 * Accepts either a JSON object or a JSON array of two arrays (keys, then values) and returns a
	 * key-to-value map. It returns null for null or empty text, for unparsable text, for arrays of
	 * any length other than two, and for an empty key list.
	 */
	public static Map<String, Object> convertParamToMap(String params){
		final Map<String, Object> finalMap;

		// Null or empty input returns null without any parsing.
		if (NXStringUtil.isNullOrEmpty(params)) {
			finalMap = null;
		} else {
			Map<String, Object> map = null;
			try {
				// Parsing into a JsonElement first lets the code look at the shape before it picks
				// a target type.
				JsonElement jsonElement = NXJsonUtil.fromObject(params, JsonElement.class);
				if(jsonElement == null){
					// A null element ends the method early with null.
					return null;
				}

				//Koa 컨버팅. 첫번째 리스트에 키스트링 리스트, 두번째 리스트에 밸류 스트링 리스트
				if (jsonElement.isJsonArray()) {
					List<?> keyAndValue = NXJsonUtil.fromObject(jsonElement,List.class);

					// The array form must hold exactly two entries; any other length gives null.
					if(keyAndValue == null || keyAndValue.size() != 2){
						return null;
					}

					// These casts only check that each entry is a List. A non-list entry throws
					// ClassCastException, which the catch below turns into a null result.
					List<String> keys = (List<String>) keyAndValue.get(0);
					List<Object> values = (List<Object>) keyAndValue.get(1);
					// An empty or missing key list leaves map null, so the method returns null,
					// not an empty map.
					if (keys != null && !keys.isEmpty() && values != null) {
						// LinkedHashMap keeps the keys in array order. A repeated key keeps its
						// first position but takes the later value.
						map = new LinkedHashMap<>();
						for (int i = 0; i < keys.size(); ++i) {
							// Missing values are padded with empty strings and extra values are
							// dropped. Keys ["a","b","c"] with values ["x","y"] give {a=x, b=y,
							// c=""}, while values ["x","y","z","w"] drop "w".
							if (i < values.size()) {
								map.put(keys.get(i), values.get(i));
							} else {
								map.put(keys.get(i), "");
							}
						}
					}

				} else {
					// Any other shape goes to the plain map parse, so {"k":"v"} gives a one-entry
					// map. If that parse throws, the catch leaves map null.
					map =  NXJsonUtil.fromObject(jsonElement,Map.class);
				}
			} catch (Exception e) {
				// Errors are printed and swallowed; the caller only sees null.
				e.printStackTrace();
			}
			finalMap = map;
		}
		return finalMap;
	}

	///Custom Web show
	public static void goCustomWebUrl(NPAccount npAccount, Activity activity, String url, String postData, NPListener npListener){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Activity only selects the thread; url and postData go through untouched.
				npAccount.goCustomWebUrl(url,postData,npListener);
			}
		});
	}

	//close Custom Web
	public static void closeCustomWeb(NPAccount npAccount, Activity activity, NPListener npListener){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Activity only selects the thread; only the listener reaches NPAccount.
				npAccount.closeCustomWeb(npListener);
			}
		});

	}

	public static void showCommunity(@NonNull NPAccount npAccount, @NonNull Activity activity, NPBannerClickListener bannerClickListener, NPCloseListener communityCloseListener, NPListener npListener) {
		// Every listener is forwarded as given.
		activity.runOnUiThread(() -> npAccount.showCommunity(activity,bannerClickListener,communityCloseListener,npListener));
	}

	public static void showCommunity(@NonNull NPAccount npAccount, @NonNull Activity activity, @NonNull String jsonUserProperties, NPBannerClickListener bannerClickListener, NPCloseListener communityCloseListener, NPListener npListener) {
		activity.runOnUiThread(() -> {
			Map<String, String> userProperties = new HashMap<>();
			try {
				// TypeToken.getParameterized builds the Map<String,String> type at run time, so
				// values parse as Strings. The empty HashMap set above survives only if parsing
				// throws.
				userProperties = NXJsonUtil.fromObject(jsonUserProperties, TypeToken.getParameterized(Map.class, String.class, String.class).getType());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The properties map goes ahead of the three listeners.
			npAccount.showCommunity(activity,userProperties ,bannerClickListener,communityCloseListener,npListener);
		});

	}

	public static void getCommunityAlarmInfo(NPAccount npAccount, NXPCommunityAlarmInfoListener communityAlarmInfoListener) {
		// Runs on the caller's thread.
		npAccount.getCommunityAlarmInfo(communityAlarmInfoListener);
	}

	public static void showUserConsentPopup(NPAccount npAccount, Activity activity, String logInId, NXPUserConsentStateListener userConsentStateListener) {
		// Runs on the caller's thread without a hop, even though an Activity is passed.
		npAccount.showUserConsentPopup(activity , logInId, userConsentStateListener);
	}

	public static void verifyParentalIdentity(NPAccount npAccount, Activity activity, NPVerifyParentalIdentityListener parentalIdentityListener) {
		// Also runs on the caller's thread.
		npAccount.verifyParentalIdentity(activity, parentalIdentityListener);
	}

	public static void showEve(NPAccount npAccount, Activity activity, String jsonEveInfo, NXPEveListener npxEveListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXPEveInfo eveInfo = null;
				try {
					// When parsing fails, null is forwarded.
					eveInfo = NXJsonUtil.fromObject(jsonEveInfo,NXPEveInfo.class);
				} catch (Exception  e) {
					e.printStackTrace();
				}
				npAccount.showEve(activity, eveInfo, npxEveListener);
			}
		});
	}

	public static void showEveWizard(NPAccount npAccount, Activity activity, String jsonEveInfo, NXPEveListener npxEveListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NXPEveInfo eveInfo = null;
				try {
					// Same parse as showEve; only the target method differs.
					eveInfo = NXJsonUtil.fromObject(jsonEveInfo,NXPEveInfo.class);
				} catch (Exception  e) {
					e.printStackTrace();
				}
				npAccount.showEveWizard(activity, eveInfo, npxEveListener);
			}
		});
	}
	public static void getVisibleEvePlacements(NPAccount npAccount, Activity activity, String jsonCandidatedPlacements,  NXPGetVisibleEvePlacementsListener npxEve) {
		activity.runOnUiThread(() -> {
			List<String> candidatedPlacements = null;
			try {
				// A raw List parse. Unlike getPLCCInfo, a failure forwards null instead of an
				// empty list.
				candidatedPlacements = NXJsonUtil.fromObject(jsonCandidatedPlacements, List.class);
			} catch (Exception  e) {
				e.printStackTrace();
			}
			npAccount.getVisibleEvePlacements(candidatedPlacements, npxEve);
		});
	}
	public static String getServiceKey(NPAccount npAccount) {
		// Synchronous read.
		return npAccount.getServiceKey();
	}

	public static boolean setServiceKey(NPAccount npAccount, String serviceKey) {
		// Returns NPAccount's boolean as is.
		return npAccount.setServiceKey(serviceKey);
	}

	public static void unregisterNexonMembership(NPAccount npAccount, Activity activity, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.unregisterNexonMembership(activity, npListener);
			}
		});
	}

	public static boolean canDeleteAccount(NPAccount npAccount) {
		// Synchronous check.
		return npAccount.canDeleteAccount();
	}

	public static void getPublicIP(NPAccount npAccount,  Activity activity,  NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the listener reaches NPAccount; the Activity selects the thread.
				npAccount.getPublicIP(npListener);
			}
		});
	}

	//NDK에서 전달된 문자열을 로그로 출력
	public static void loggingNDKString(String str) {
		// Logs the text with a fixed prefix through ToyLog.d and needs no account.
		ToyLog.d("From NDK : " + str);
	}


	public static String getServiceId(NPAccount npAccount) {
		// Synchronous read.
		return npAccount.getServiceId();
	}

	/**
	 * 카카오 API
	 */

	public static boolean isKakaoConnectionSupported(NPAccount npAccount) {
		// Synchronous check.
		return npAccount.isKakaoConnectionSupported();
	}

	public static String getKakaoOptions(NPAccount npAccount) {
		NXPKakaoOptions option = npAccount.getKakaoOptions();
		String npxKakaoOptionsString = "";
		try{
			// Returns "" instead of null when serialization throws.
			npxKakaoOptionsString = NXJsonUtil.toJsonString(option);
		}catch (Exception e){
			e.printStackTrace();
		}
		return npxKakaoOptionsString;
	}

	public static void setKakaoOptions(NPAccount npAccount, String kakaoOptionsStr) {
		NXPKakaoOptions option = null;
		try{
			// Parse errors are printed.
			option = NXJsonUtil.fromObject(kakaoOptionsStr,NXPKakaoOptions.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Options are applied only when parsing gives a non-null object, so bad input leaves the
		// current options unchanged.
		if(option != null) {
			npAccount.setKakaoOptions(option);
		}
	}

	public static void connectKakao(NPAccount npAccount, Activity activity, NXPKakaoConnectionListener listener) {
		// Short overload: world, character, meta info and meta listener are all null.
		connectKakao(npAccount, activity, null, null, null, null, listener);
	}

	public static void connectKakao(NPAccount npAccount, Activity activity, String worldId, String characterId, String metaInfoJson, NXPGameMetaInfoListener metaListener, NXPKakaoConnectionListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, ?> metaInfo = null;
				// metaInfo is parsed only for non-empty text. Empty or unparsable input leaves it
				// null.
				if (NXStringUtil.isNotEmpty(metaInfoJson)) {
					try {
						metaInfo = NXJsonUtil.fromObject(metaInfoJson, Map.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Null world and character ids are forwarded as given.
				npAccount.connectKakao(activity, worldId, characterId, metaInfo, metaListener, listener);
			}
		});
	}
	public static void disconnectKakao(NPAccount npAccount, Activity activity, NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.disconnectKakao(activity, listener);
			}
		});
	}

	public static void getKakaoConnectionStatus(NPAccount npAccount, Activity activity, NXPKakaoConnectionStatusListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.getKakaoConnectionStatus(activity, listener);
			}
		});
	}

	public static void getKakaoUserInfo(NPAccount npAccount, Activity activity, NXPKakaoUserInfoListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.getKakaoUserInfo(activity, listener);
			}
		});
	}

	public static void getKakaoFriends(NPAccount npAccount, Activity activity, NXPKakaoFriendsListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the listener reaches NPAccount.
				npAccount.getKakaoFriends(listener);
			}
		});
	}
	public static void getKakaoInvitableFriends(NPAccount npAccount, Activity activity, int offset, int limit, NXPKakaoFriendsListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// offset and limit are forwarded as given, with no range check here.
				npAccount.getKakaoInvitableFriends(offset, limit, listener);
			}
		});
	}

	public static void sendKakaoInviteMessage(NPAccount npAccount, Activity activity, String npMemberKey, String templateId, String templateArgsJsonString, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starts as an empty map, so empty input forwards {} instead of null. Compare the
				// guild template call, which starts at null.
				Map<String, ?> templateArgs = new HashMap<>();
				if (NXStringUtil.isNotEmpty(templateArgsJsonString)) {
					try {
						// The argument is base64 text wrapping JSON. It is decoded first and then
						// parsed as a map.
						templateArgs = NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(templateArgsJsonString), Map.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				npAccount.sendKakaoInviteMessage(activity, npMemberKey, templateId, templateArgs, npListener);
			}
		});
	}
	public static void showKakaoMessageSettings(NPAccount npAccount, Activity activity, NXPKakaoMessageSettingsListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				npAccount.showKakaoMessageSettings(activity, listener);
			}
		});
	}

	public static void createKakaoGuildChat(NPAccount npAccount, Activity activity, String nxId, String name, String bossName, String worldId, String guildImageUrl, String desc, String imageUrl, NXPCreateKakaoGuildChatListener guildChatListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only the name, boss name and description are base64-decoded; the ids and image
				// URLs go through as plain text.
				String noBase64Name= NXStringUtil.base64DecodeStr(name);
				String noNickname=NXStringUtil.base64DecodeStr(bossName);
				String noBase64Desc= NXStringUtil.base64DecodeStr(desc);
				npAccount.createKakaoGuildChat(activity,nxId,noBase64Name,noNickname,worldId,guildImageUrl,noBase64Desc,imageUrl,guildChatListener);
			}
		});

	}

	public static void joinKakaoGuildChat(NPAccount npAccount, Activity activity, String nxId, String boosName, String worldId, String imageUrl, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The boss name arrives base64-encoded and is decoded before it is forwarded.
				String noNickname=NXStringUtil.base64DecodeStr(boosName);
				npAccount.joinKakaoGuildChat(activity, nxId,noNickname, worldId,imageUrl, npListener);
			}
		});
	}

	public static void leaveKakaoGuildChat(NPAccount npAccount, Activity activity, String nxId, String worldId, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No decoding is needed for ids.
				npAccount.leaveKakaoGuildChat(activity, nxId,worldId, npListener);
			}
		});
	}

	public static void deleteKakaoGuildChat(NPAccount npAccount, Activity activity, String nxId, String worldId, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// No decoding is needed for ids.
				npAccount.deleteKakaoGuildChat(activity, nxId,worldId, npListener);
			}
		});
	}

	public static void updateKakaoGuildChatProfile(NPAccount npAccount, Activity activity, String nxId, String boosName, String worldId,String imageUrl, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The boss name is decoded as in the join call.
				String noNickname=NXStringUtil.base64DecodeStr(boosName);
				npAccount.updateKakaoGuildChatProfile(activity, nxId,noNickname, worldId,imageUrl, npListener);
			}
		});
	}

	public static void sendKakaoGuildChatFeedMessage(NPAccount npAccount, Activity activity, String nxId, String title, String imageUrl, String worldId, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The title is decoded from base64; the other arguments are not.
				String noBase64Title=NXStringUtil.base64DecodeStr(title);
				npAccount.sendKakaoGuildChatFeedMessage(activity, nxId,noBase64Title, imageUrl, worldId, npListener);
			}
		});

	}

	public static void sendKakaoGuildChatTemplateMessage(NPAccount npAccount, Activity activity, String nxId, String templateId, String templateArgsJsonString, String worldId, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Starts at null, so empty input or a parse failure forwards null.
				Map<String, ?> templateArgs = null;
				if (NXStringUtil.isNotEmpty(templateArgsJsonString)) {
					try {
						// Decoded from base64 first, then parsed as a map.
						templateArgs = NXJsonUtil.fromObject(NXStringUtil.base64DecodeStr(templateArgsJsonString), Map.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				npAccount.sendKakaoGuildChatTemplateMessage(activity, nxId,templateId, templateArgs,worldId, npListener);
			}
		});
	}

	public static void removeKakaoGuildChatUser(NPAccount npAccount, Activity activity, String memberKey, String nxId, String worldId, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// memberKey passes through.
				npAccount.removeKakaoGuildChatUser(activity, memberKey,nxId,worldId, npListener);
			}
		});
	}

	public static void openKakaoTalkChattingTab(NPAccount npAccount, Activity activity, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.openKakaoTalkChattingTab(activity, npListener);
			}
		});
	}

	public static void authenticateOtp(NPAccount npAccount, Activity activity, NPListener npListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.authenticateOtp(activity, npListener);
			}
		});
	}

	public static void reactivateAccount(NPAccount npAccount, @NonNull Activity activity, @NonNull NPListener npxToyListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Main-thread forward.
				npAccount.reactivateAccount(activity, npxToyListener);
			}
		});
	}

	/**
	 * Firebase Crashlytics SDK를 사용하여 로그를 남기는 함수
	 * @param key
	 * @return true: Crash Report에 로그 등록 성공, false: Crash Report에 로그 등록 실패
	 */
	public static boolean addCrashlyticsLog(NPAccount npAccount, final String key) {
		return npAccount.addCrashlyticsLog(key);
	}

	/**
	 * 해당 기기의 userID 구별을 위한 식별자를 제공하는 함수
	 * @param userID
	 * @return true: userID 등록 성공, false: userID 등록 실패
	 */
	public static boolean setCrashlyticsUserID(NPAccount npAccount, final String userID) {
		return npAccount.setCrashlyticsUserID(userID);
	}

	/**
	 * 해당 기기에 대한 Custom Key/Values 지정하는 함수.(문자열)
	 * @param key : Custom key
	 * @param value : key와 쌍을 이루는 value 값
	 * @return true: 커스텀 key/values 등록 성공, false: 커스텀 key/values 등록 실패
	 */
	public static boolean setCrashlyticsCustomKey(NPAccount npAccount, final String key, final String value) {
		return npAccount.setCrashlyticsCustomKey(key, value);
	}

	/**
	 * 해당 기기에 대한 Custom Key/Values 지정하는 함수.(정수)
	 * @param key : Custom key
	 * @param value : key와 쌍을 이루는 value 값
	 * @return true: 커스텀 key/values 등록 성공, false: 커스텀 key/values 등록 실패
	 */
	public static boolean setCrashlyticsCustomKey(NPAccount npAccount, final String key, final int value) {
		return npAccount.setCrashlyticsCustomKey(key, value);
	}

	/**
	 * 해당 기기에 대한 Custom Key/Values 지정하는 함수.(정수)
	 * @param key : Custom key
	 * @param value : key와 쌍을 이루는 value 값
	 * @return true: 커스텀 key/values 등록 성공, false: 커스텀 key/values 등록 실패
	 */
	public static boolean setCrashlyticsCustomKey(NPAccount npAccount, final String key, final long value) {
		return npAccount.setCrashlyticsCustomKey(key, value);
	}

	/**
	 * 해당 기기에 대한 Custom Key/Values 지정하는 함수.(실수)
	 * @param key : Custom key
	 * @param value : key와 쌍을 이루는 value 값
	 * @return true: 커스텀 key/values 등록 성공, false: 커스텀 key/values 등록 실패
	 */
	public static boolean setCrashlyticsCustomKey(NPAccount npAccount, final String key, final float value) {
		return npAccount.setCrashlyticsCustomKey(key, value);
	}

	/**
	 * 해당 기기에 대한 Custom Key/Values 지정하는 함수.(실수)
	 * @param key : Custom key
	 * @param value : key와 쌍을 이루는 value 값
	 * @return true: 커스텀 key/values 등록 성공, false: 커스텀 key/values 등록 실패
	 */
	public static boolean setCrashlyticsCustomKey(NPAccount npAccount, final String key, final double value) {
		return npAccount.setCrashlyticsCustomKey(key, value);
	}

	/**
	 * 해당 기기에 대한 Custom Key/Values 지정하는 함수.(부울)
	 * @param key : Custom key
	 * @param value : key와 쌍을 이루는 value 값
	 * @return true: 커스텀 key/values 등록 성공, false: 커스텀 key/values 등록 실패
	 */
	public static boolean setCrashlyticsCustomKey(NPAccount npAccount, final String key, final boolean value) {
		return npAccount.setCrashlyticsCustomKey(key, value);
	}

	/**
	 * 앱 장애는 아니지만 Crash Report에 기록하고 싶은 예외에 대한 기록을 남기는 함수
	 * @param throwable
	 * @return true: non-fetal exception 등록 성공, false: non-fetal exception 등록 실패
	 */
	public static boolean recordCrashlyticsException(NPAccount npAccount, final Throwable throwable) {
		return npAccount.recordCrashlyticsException(throwable);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// ToySample
	////////////////////////////////////////////////////////////////////////////////////////////////
	public static String getToySampleUserArenaRegion(){
		// The preference value is converted to its String form before it is returned.
		return String.valueOf(NXToyCommonPreferenceController.getInstance().getUserArenaRegion());
	}
	
	public static String getToySampleArenaSignUpUrl(){
		// Needs no account.
		return NXPArenaUtil.getSignUpURL();
	}
	
	public static String getToySampleUUID2() {
		// Read from the shared preference controller.
		return NXToyCommonPreferenceController.getInstance().getUUID2();
	}

	public static int getAuthenticationEnvironment(NPAccount npAccount) {
		// Returns the environment's int value through getValue.
		return npAccount.getAuthenticationEnvironment().getValue();
	}

	public static void setGameMetaInfo(NPAccount npAccount, Activity activity, String worldId, String characterId, String metaInfoJson, NXPGameMetaInfoListener metaListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same metaInfo handling as the connect path: parsed only for non-empty text, null
				// otherwise.
				Map<String, ?> metaInfo = null;
				if (NXStringUtil.isNotEmpty(metaInfoJson)) {
					try {
						metaInfo = NXJsonUtil.fromObject(metaInfoJson, Map.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				npAccount.setGameMetaInfo(activity, worldId, characterId, metaInfo, metaListener);
			}
		});
	}

	public static void getGameMetaInfo(NPAccount npAccount, Activity activity, String worldId, String characterId, NXPGameMetaInfoListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ids pass through.
				npAccount.getGameMetaInfo(activity, worldId, characterId, listener);
			}
		});
	}

	public static void deleteGameMetaInfo(NPAccount npAccount, Activity activity, String worldId, String characterId, NPListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Ids pass through.
				npAccount.deleteGameMetaInfo(activity, worldId, characterId, listener);
			}
		});
	}

	public static void getAdMessagePolicy(NPAccount npAccount, Activity activity, @NonNull NXPGetAdMessagePolicyListener listener) {
		// Main-thread lambda.
		activity.runOnUiThread(() -> npAccount.getAdMessagePolicy(activity, listener));
	}

	public static void setAdMessagePolicy(NPAccount npAccount, Activity activity, boolean isAccept, @NonNull NPListener listener) {
		// The flag is forwarded unchanged.
		activity.runOnUiThread(() -> npAccount.setAdMessagePolicy(activity, isAccept, listener));
	}

	public static void getPLCCInfo(NPAccount npAccount, Activity activity, String jsonCandidatedPlacements, @NonNull NXPGetUrlCallSettingsListener npxEve) {
		activity.runOnUiThread(() -> {
			List<String> candidatedPlacements = null;
			try {
				// A raw List parse of the placement array.
				candidatedPlacements = NXJsonUtil.fromObject(jsonCandidatedPlacements, List.class);
			} catch (Exception  e) {
				e.printStackTrace();
			}

			// Null after parsing, from empty input or a failure, becomes an empty list, so
			// NPAccount always receives a list.
			if (candidatedPlacements == null){
				candidatedPlacements = new ArrayList<>();
			}

			npAccount.getPLCCInfo(activity, candidatedPlacements, npxEve);
		});
	}
	
	public static void showPLCC(NPAccount npAccount, Activity activity, String customParams , @Nullable NPListener npListener) {
		// customParams is forwarded as raw text, not converted through convertParamToMap.
		activity.runOnUiThread(() -> npAccount.showPLCC(activity, customParams, npListener));
	}

	public static void checkMaintenance(NPAccount npAccount, Activity activity, String maintenanceType , @NonNull NXPCheckMaintenanceListener listener) {
		// The Activity only selects the thread; NPAccount receives the type and the listener.
		activity.runOnUiThread(() -> npAccount.checkMaintenance(maintenanceType, listener));
	}

	public static void getTrustedDeviceStatus(@NonNull NPAccount npAccount, @NonNull NXPTrustedDeviceStatusListener listener){
		// Runs on the caller's thread.
		npAccount.getTrustedDeviceStatus(listener);
	}

	public static void showTrustedDeviceSettings(@NonNull NPAccount npAccount, @NonNull final Activity activity, @NonNull final NXPTrustedDeviceSettingsListener  listener){
		// Main-thread lambda.
		activity.runOnUiThread(() -> npAccount.showTrustedDeviceSettings(activity, listener));

	}
	
	public static void getNgsmToken(NPAccount npAccount, @NonNull NXPGetNgsmTokenListener listener){
		// Runs on the caller's thread.
		npAccount.getNgsmToken(listener);
	}

	public static boolean isGPGEmulator(@NonNull NPAccount npAccount, @NonNull Activity activity) {
		// Synchronous; runs on the caller's thread.
		return npAccount.isGPGEmulator(activity);
	}

	public static void registerLivestreamEvent(@NonNull NPAccount npAccount, @NonNull String nxCode, @Nullable NPLivestreamEventListener listener) {
		// The livestream calls below all run on the caller's thread and pass their text arguments
		// unchanged.
		npAccount.registerLivestreamEvent(nxCode, listener);
	}
	
	public static void subscribeLivestream(@NonNull NPAccount npAccount, @NonNull String key, @NonNull String gameId) {
		npAccount.subscribeLivestream(key, gameId);
	}

	public static void unsubscribeLivestream(@NonNull NPAccount npAccount, @NonNull String key, @NonNull String nxCode) {
		npAccount.unsubscribeLivestream(key, nxCode);
	}

	public static void notifyConnectGameLivestream(@NonNull NPAccount npAccount, @NonNull String nxCode, @NonNull String payload) {
		npAccount.notifyConnectGameLivestream(nxCode, payload);
	}

	public static void registerLivestreamSdkTargetEvent(@NonNull NPAccount npAccount, @NonNull String strEventName, @Nullable NPLivestreamEventListener listener) {
		npAccount.registerLivestreamSdkTargetEvent(strEventName, listener);
	}

	public static void subscribeLivestreamSdkTarget(@NonNull NPAccount npAccount, @NonNull String strTargetID) {
		npAccount.subscribeLivestreamSdkTarget(strTargetID);
	}

	public static void initCart(@NonNull NPAccount npAccount, @NonNull Activity activity, @NonNull String serviceType, @NonNull  NXPInitCartListener listener) {
		// Runs on the caller's thread with no hop.
		npAccount.initCart(activity, serviceType, listener);
	}

	public static void addCartItem(@NonNull NPAccount npAccount, @NonNull Activity activity, @NonNull String cartId, @NonNull String itemsJson, @NonNull  NPListener listener) {
		List<NPCartItem> items = new ArrayList<>();
		// TypeToken<List<NPCartItem>> makes the elements NPCartItem objects instead of plain maps.
		// The empty list above survives only if parsing throws.
		Type listType = new TypeToken<List<NPCartItem>>() {}.getType();
		try {
			items = NXJsonUtil.fromObject(itemsJson, listType);
		} catch (Exception  e) {
			e.printStackTrace();
		}
		// Forwarded on the caller's thread.
		npAccount.addCartItem(activity, cartId, items, listener);
	}

	public static void showCart(@NonNull NPAccount npAccount, @NonNull Activity activity, @NonNull String cartId, @Nullable NPCloseListener listener) {
		// Main-thread lambda.
		activity.runOnUiThread(() -> npAccount.showCart(activity, cartId, listener));
	}

	/**
	 * Private inner target for JSON parsing in showWeb. Its field names set the accepted JSON
	 * keys, and only convertWebInfoBridgeToWebInfo reads them.
	 */
	private class NXPWebInfoBridge {
		private String url;
		/**
		 * SerializedName maps the JSON key "insignSSO" onto this field, whose Java name differs in
		 * case.
		 */
		@SerializedName("insignSSO")
		private boolean inSignSSO;
		private String completionUrl;
		private String postData;
		private boolean eventWeb;
		private Map<String, String> headers;
		private List<NXPSchemeAction> schemeActions = new ArrayList<NXPSchemeAction>();
		private String title;

		private boolean titleBar = true;

		protected NXPWebInfo convertWebInfoBridgeToWebInfo(){
			// url is the constructor argument. Every other field is set afterwards through its own
			// setter, and nulls are passed as they are.
			NXPWebInfo mWebInfo = new NXPWebInfo(url);
			mWebInfo.setTitleBar(titleBar);
			mWebInfo.setTitle(title);
			mWebInfo.setPostData(postData);
			mWebInfo.setEventWeb(eventWeb);
			mWebInfo.setHeaders(headers);
			mWebInfo.setSchemeActions(schemeActions);
			mWebInfo.setCompletionUrl(completionUrl);
			mWebInfo.setInSignSSO(inSignSSO);
			return mWebInfo;
		}
	}

}
