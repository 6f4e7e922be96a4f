/*
 * Bridges Java result callbacks to native code. One object holds a native pointer and a
 * result-type code, and it implements many listener interfaces. Each result it receives goes
 * through processResult, which turns the result into JSON and passes it to the native OnResult.
 * Four result types use a shared Gson that writes nulls, skips HTML escaping and writes boxed Long
 * values as strings; the rest use NXJsonUtil. After setIsNeedFree(true), the pointer is cleared
 * once the first result is sent, so later results are dropped and finalize no longer calls
 * Finalize.
 */
package kr.co.callalin.npaccount.jnisupport;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.stat.result.NPAnalyticsResult;

import java.lang.reflect.Type;

import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;
import kr.co.callalin.npaccount.auth.result.NXPGetAdMessagePolicyResult;
import kr.co.callalin.npaccount.auth.result.NXPGetUrlCallSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPGetVisibleEvePlacementsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyAccountSettingsResult;
import kr.co.callalin.npaccount.auth.result.NXPToyIDFVResult;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult;
import kr.co.callalin.npaccount.eve.result.NXPEveResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NPAnalyticsListener;
import kr.co.callalin.npaccount.listener.NPLivestreamEventListener;
import kr.co.callalin.npaccount.listener.NXPAccountSettingsListener;
import kr.co.callalin.npaccount.listener.NXPCheckMaintenanceListener;
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener;
import kr.co.callalin.npaccount.listener.NXPCreateKakaoGuildChatListener;
import kr.co.callalin.npaccount.listener.NXPEveListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.npaccount.listener.NXPGetAdMessagePolicyListener;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.listener.NXPGetUrlCallSettingsListener;
import kr.co.callalin.npaccount.listener.NXPGetVisibleEvePlacementsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionListener;
import kr.co.callalin.npaccount.listener.NXPKakaoConnectionStatusListener;
import kr.co.callalin.npaccount.listener.NXPKakaoFriendsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoMessageSettingsListener;
import kr.co.callalin.npaccount.listener.NXPKakaoUserInfoListener;
import kr.co.callalin.npaccount.listener.NXPPromotionDisplayListener;
import kr.co.callalin.npaccount.listener.NXPToyCreateMGTokenListener;
import kr.co.callalin.npaccount.listener.NXPToyIDFVListener;
import kr.co.callalin.npaccount.listener.NXPToyRestoreGuestDataListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener;
import kr.co.callalin.npaccount.livestream.result.NPLivestreamEventResult;
import kr.co.callalin.npaccount.promotion.result.NXPToyDisplayPromotionResult;
import kr.co.callalin.npaccount.push.NPPushInitializeListener;
import kr.co.callalin.npaccount.push.NPPushInitializeResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.sns.result.NXPCreateKakaoGuildChatResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoConnectionStatusResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoFriendsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoMessageSettingsResult;
import kr.co.callalin.npaccount.sns.result.NXPKakaoUserInfoResult;

public class NXPToyResultListenerJNISupport implements
		NXPKakaoConnectionListener,
		NXPKakaoConnectionStatusListener,
		NXPKakaoUserInfoListener,
		NXPKakaoFriendsListener,
		NXPKakaoMessageSettingsListener,
		NXPCreateKakaoGuildChatListener,
		NXPPromotionDisplayListener,
		NXPGameMetaInfoListener,
		NXPEveListener,
		NXPGetAdMessagePolicyListener,
		NXPGetUrlCallSettingsListener,
		NXPToyIDFVListener,
		NXPCheckMaintenanceListener,
		NXPTrustedDeviceSettingsListener,
		NXPTrustedDeviceStatusListener,
		NXPToyCreateMGTokenListener,
		NXPToyRestoreGuestDataListener,
		NXPCommunityAlarmInfoListener,
		NXPGetVisibleEvePlacementsListener,
		NXPGetNgsmTokenListener,
		NXPAccountSettingsListener,
		NXPUserConsentStateListener,
		NPLivestreamEventListener,
		NPAnalyticsListener
		, NPPushInitializeListener
{
	/**
	 * Address handed in by native code. When it is zero, processResult sends nothing and finalize
	 * skips Finalize.
	 */
	private long nativePtr;
	/**
	 * Code passed back unchanged with every OnResult call, so the native side can tell which
	 * request a result answers.
	 */
	private final int resultType;
	/**
	 * When true, the object delivers one result only: processResult sets nativePtr to zero right
	 * after its first OnResult call.
	 */
	private boolean isNeedFree = false;

	/**
	 * Native entry point that receives the pointer, the result-type code and the result as JSON
	 * text.
	 */
	public static native void OnResult(long nativePtr, int resultType, String jsonText);
	/**
	 * Native entry point that finalize calls with the pointer, but only while the pointer is still
	 * non-zero.
	 */
	public static native void Finalize(long nativePtr);

	public NXPToyResultListenerJNISupport(long nativePtr, int resultTyp) {
		this.nativePtr = nativePtr;
		this.resultType = resultTyp;
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs when the garbage collector reclaims this object. A pointer already zeroed by a
		// one-shot delivery is not passed to Finalize, and super.finalize runs even if Finalize
		// throws.
		try {
			if (nativePtr != 0) {
				Finalize(nativePtr);
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * There is one onResult overload per listener interface, and each hands its result to
	 * processResult unchanged, so every result type shares one conversion and delivery path.
	 */
	public void onResult(NXPKakaoConnectionResult result) {
		processResult(result);
	}

	public void onResult(NXPKakaoConnectionStatusResult result) {
		processResult(result);
	}

	public void onResult(NXPKakaoUserInfoResult result) { processResult(result); }

	public void onResult(NXPKakaoFriendsResult result) { processResult(result); }

	public void onResult(NXPKakaoMessageSettingsResult result) { processResult(result); }

	public void onResult(NXPCreateKakaoGuildChatResult result) { processResult(result); }

	public void onResult(NXPToyDisplayPromotionResult result) { processResult(result); }

	public void onResult(NXPGameMetaInfoResult result) { processResult(result); }

	public void onResult(NXPEveResult result) { processResult(result); }

	public void onResult(NXPGetAdMessagePolicyResult result) { processResult(result); }

	public void onResult(NXPGetUrlCallSettingsResult result) { processResult(result); }

	public void onResult(NXPToyIDFVResult result) { processResult(result); }

	public void onResult(NXPCheckMaintenanceResult result) { processResult(result); }


	public void onResult(NXPTrustedDeviceSettingsResult result) { processResult(result); }

	public void onResult(NXPTrustedDeviceStatusResult result) { processResult(result); }

	@Override
	public void onResult(NXToyCreateMGTokenResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NXToyMigrationResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NXPCommunityAlarmInfoResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NXPGetVisibleEvePlacementsResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NXPGetNgsmTokenResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NXPToyAccountSettingsResult result) { processResult(result); }

	@Override
	public void onResult(@NonNull NXPUserConsentStateResult result) {
		processResult(result);
	}

	@Override
	public void onResult(@NonNull NPLivestreamEventResult result) {
		processResult(result);
	}

	@Override
	public void onResult(NPAnalyticsResult result){
		processResult(result);
	}

	@Override
	public void onResult(@NonNull NPPushInitializeResult result) {
		processResult(result);
	}


	private void processResult(NXToyResult result) {
		// With no native receiver, the result is dropped before any serialization work is done.
		if (nativePtr == 0) return;
		String text = "{}"; // 기본값
		try {
			// These four result types, and any subclass of them, are serialized by the Gson from
			// sharedDefaultGson. That Gson keeps null fields and turns boxed Long values into
			// strings.
			if (	result instanceof NXPKakaoConnectionResult
					|| result instanceof NXPKakaoUserInfoResult
					|| result instanceof NXPKakaoFriendsResult
					|| result instanceof NXToyMigrationResult
			) {
				text = sharedDefaultGson().toJson(result);
			} else {
				// Every other result type goes through the shared NXJsonUtil conversion.
				text = NXJsonUtil.toJsonString(result);
			}
		} catch (Exception e) {
			// A conversion failure is only logged. The OnResult call below still runs and sends
			// the "{}" fallback, so the native side gets an answer either way.
			ToyLog.d("Failed to convert result to json string : " + result);
			e.printStackTrace();
		}
		OnResult(nativePtr, resultType, text);
		// The pointer is cleared after the call, so a one-shot listener still delivers its first
		// result. Any later result is then ignored, and finalize skips Finalize.
		if (isNeedFree) nativePtr = 0;
	}

	/**
	 * Built lazily by sharedDefaultGson and reused by every instance of this class.
	 */
	private static Gson defaultGson = null;
	public static Gson sharedDefaultGson() {
		// The outer test skips the lock once the instance exists. The inner test stops a second
		// build by a caller that was waiting on the lock.
		if (defaultGson == null) {
			synchronized (NXJsonUtil.class) {
				if (defaultGson == null) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Boxed Long values go through LongSerializer, so 123L is written as the JSON
					// string "123" rather than the number 123.
					gsonBuilder.registerTypeAdapter(Long.class, new LongSerializer());
					// Characters such as <, > and & are written as they are instead of as Unicode
					// escapes.
					gsonBuilder.disableHtmlEscaping();
					// Fields holding null are written as JSON null instead of being left out, so
					// every field name appears in the text.
					gsonBuilder.serializeNulls();
					defaultGson = gsonBuilder.create();
				}
			}
		}
		return defaultGson;
	}

	private static class LongSerializer implements JsonSerializer<Long> {

		@Override
		public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
			// Writes the decimal digits as a JSON string. For example, 9007199254740993 becomes
			// "9007199254740993", so a reader that holds JSON numbers as doubles still gets the
			// exact digits.
			return new JsonPrimitive(String.valueOf(src));
		}
	}

	/**
	 * Set this to true before the result arrives to make the object a one-shot listener. It takes
	 * effect at the end of the next processResult call.
	 */
	public void setIsNeedFree(boolean isNeedFree) {
		this.isNeedFree = isNeedFree;
	}
}
