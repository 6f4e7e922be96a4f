/*
 * Wraps the Naver OAuthLogin SDK as a login provider plugin. The constructor reads the client
 * credentials from manifest metadata and initialises the shared SDK instance, and every later call
 * reads tokens or error state from that instance. Login first logs out, then starts the SDK login
 * activity with a handler wrapper that turns the SDK's success flag into an error code and a
 * bundle. On success, a background thread fetches the user info, and that bundle replaces the
 * login bundle. Each handler delivers its result through a dispatcher that calls the listener once
 * and then clears it, guarded by a class-wide lock; on API 26 one error code is delivered after a
 * delay. signIn adapts the final bundle into provider authentication info.
 */
package kr.co.callalin.android.sns.naver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.NXPOAuth;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.NXPSignIn;
import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPNaver extends NPAuthPlugin implements NXPSignIn,
		NXPOAuth {
	
	public static String SERVICE_NAME = "naver";
	private static final String TAG = "NXPNaver";

	/**
	 * Shared SDK singleton, obtained and initialised in the constructor; all token reads, logout,
	 * refresh and API requests go through it.
	 */
	private final OAuthLogin mOAuthLoginInstance;

	/**
	 * Prepended to raw Naver tokens before they are placed in bundles or callbacks, e.g. token abc
	 * becomes "Bearer abc".
	 */
	private static final String BEARER_AUTHENTICATION_PREFIX = "Bearer ";

	/**
	 * Class-wide lock shared by the dispatchers and the pending task, so that reading, invoking
	 * and clearing a soft listener reference happen as one step.
	 */
	private final static Object LOCK_OBJECT = new Object();

	/**
	 * Carries one login result for delayed delivery. run() does not call the listener itself; it
	 * posts to the main handler with a 1000 ms delay, and the listener is invoked only if the soft
	 * reference still holds it, after which the reference is cleared.
	 */
	private static class PendingCallbackTask implements Runnable {

		private final SoftReference<NPAuthListener> softListener;
		private final int errorCode;
		private final String errorMessage;
		private final Bundle bundle;

		PendingCallbackTask(
				SoftReference<NPAuthListener> softListener,
				int errorCode,
				String errorMessage,
				Bundle bundle) {
			this.softListener = softListener;
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
			this.bundle = bundle;
		}

		@Override
		public void run() {
			NXActivityUtil.getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Same lock and clearing as DefaultCallbackDispatcher, so if the reference was
					// already cleared this delayed call does nothing.
					synchronized (LOCK_OBJECT) {
						final NPAuthListener listener = softListener.get();
						if (listener != null) {
							listener.onResult(errorCode, errorMessage, bundle);
							softListener.clear();
						}
					}
				}
			}, 1000);
		}
	}
	
	/**
	 * Receives the SDK's boolean login outcome and converts it into an NPAuthListener call with an
	 * error code, a message and a bundle. The SDK instance and the context are held weakly, so if
	 * either has been collected, the result is an instance-lost or context-lost error.
	 */
	private static class OAuthLoginHandlerWrapper extends
			OAuthLoginHandler {

		private WeakReference<OAuthLogin> weakOAuthLogin;
		private WeakReference<Context> weakContext;
		
		/**
		 * Strong reference kept alongside the soft one, which keeps the listener reachable while
		 * this handler lives; delivery still goes through softRefListener so that it can be
		 * cleared after one call.
		 */
		private final NPAuthListener loginResultListener;
		private final SoftReference<NPAuthListener> softRefListener;

		private NaverLoginCallbackDispatcher callbackDispatcher;

		OAuthLoginHandlerWrapper(final Context context,
								 final OAuthLogin oAuthLoginInstance,
								 final NPAuthListener loginResultListener) {
			this.weakOAuthLogin = new WeakReference<>(oAuthLoginInstance);
			this.weakContext = new WeakReference<>(context);
			this.loginResultListener = loginResultListener;
			this.softRefListener = new SoftReference<>(loginResultListener);
			// Only API level 26 exactly gets the delaying dispatcher; every other level delivers
			// immediately.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
				this.callbackDispatcher = new Api26CallbackDispatcher();
			} else {
				this.callbackDispatcher = new DefaultCallbackDispatcher();
			}
		}

		/**
		 * Synchronized on this handler instance; the dispatcher additionally locks LOCK_OBJECT
		 * while it reads and clears the listener.
		 */
		private synchronized void dispatchLoginResult(final int errorCode,
										final String errorMessage,
										final Bundle bundle) {
			callbackDispatcher.dispatchLoginResult(softRefListener, errorCode, errorMessage, bundle);
		}

		/**
		 * Maps the SDK's last error to a toolkit code: user cancel or access denied become
		 * NAVERCHN_LOGIN_USER_CANCELED, ACTIVITY_IS_SINGLE_TASK becomes NAVERCHN_FORCE_DESTROYED
		 * (delayed on API 26), and anything else becomes NAVERCHN_LOGIN_FAILED. Each message
		 * embeds the SDK code and description.
		 */
		private void handleLoginFailureResult(OAuthLogin oAuthLoginInstance) {
			Context context = weakContext.get();

			// The SDK needs a context to read its stored error state, so a collected context ends
			// the flow with NAVERCHN_CONTEXT_LOST.
			if (context == null) {
				dispatchLoginResult(NXToyErrorCode.NAVERCHN_CONTEXT_LOST.getCode(), "ApplicationContext is null", null);
				return;
			}
			
			OAuthErrorCode naverChannelErrorCode = oAuthLoginInstance
					.getLastErrorCode(context);
			String naverChannelErrorDesc = oAuthLoginInstance
					.getLastErrorDesc(context);
			ToyLog.dd("NAVER OAuthLoginFailed errorCode:" + naverChannelErrorCode
					+ ", errorDesc:" + naverChannelErrorDesc);

			if (naverChannelErrorCode == OAuthErrorCode.CLIENT_USER_CANCEL
					|| naverChannelErrorCode == OAuthErrorCode.SERVER_ERROR_ACCESS_DENIED) {
				dispatchLoginResult(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(),
						"naver errcode " + naverChannelErrorCode
								+ " errdesc" + naverChannelErrorDesc, null);
			} else if (naverChannelErrorCode == OAuthErrorCode.ACTIVITY_IS_SINGLE_TASK) {
				dispatchLoginResult(NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.getCode(),
						"naver errcode " + naverChannelErrorCode
								+ " errdesc" + naverChannelErrorDesc, null);
			} else {
				dispatchLoginResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.getCode(),
						"naver errcode " + naverChannelErrorCode
								+ " errdesc" + naverChannelErrorDesc, null);
			}
		}
		
		private void handleLoginResult(OAuthLogin oAuthLoginInstance) {
			Context context = weakContext.get();

			if (context == null) {
				dispatchLoginResult(NXToyErrorCode.NAVERCHN_CONTEXT_LOST.getCode(), "ApplicationContext is null", null);
				return;
			}

			// On success, the bundle carries the prefixed token and a fixed id, and the result is
			// dispatched as code 0 with an empty message.
			String accessToken = oAuthLoginInstance.getAccessToken(context);
			Bundle bundle = new Bundle();
			// Placeholder id; the real id is filled in later from the user info query
			bundle.putString("KEY_ID", "NAVER_CHANNEL_LOGIN");
			bundle.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX + accessToken);

			ToyLog.dd("NAVER OAuthLoginSuccess");
			dispatchLoginResult(0, "", bundle);
		}
		
		@Override
		public void run(boolean success) {
			// A collected SDK instance is reported as NAVERCHN_OAUTH_INSTANCE_LOST before the
			// success flag is examined.
			OAuthLogin oAuthLoginInstance = weakOAuthLogin.get();
			
			if(oAuthLoginInstance == null)
			{
				ToyLog.d("OAuthLoginInstance is null");
				
				dispatchLoginResult(NXToyErrorCode.NAVERCHN_OAUTH_INSTANCE_LOST.getCode(),
						"OAuthLogin instance is null", null);
				
				return;
			}
			if (success) {
				handleLoginResult(oAuthLoginInstance);
			} else {
				handleLoginFailureResult(oAuthLoginInstance);
			}
		}

	}
	
	/**
	 * Reads the client ID, secret and name from the application's manifest metadata. It throws if
	 * the package lookup fails or if any value fails NXStringUtil.isNull; only after that check is
	 * the SDK initialised, with market-link behaviour turned off.
	 */
	public NXPNaver(Context context) throws Exception {
		super(context);

		String clientID = "";
		String clientSecret = "";
		String clientName = "";
		
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			clientID = applicationInfo.metaData
					.getString("NAVER_OAUTH_CLIENT_ID");
			clientSecret = applicationInfo.metaData
					.getString("NAVER_OAUTH_CLIENT_SECRET");
			clientName = applicationInfo.metaData
					.getString("NAVER_OAUTH_CLIENT_NAME");
	
			// The secret value itself is not logged, only a mask, or null when it is absent.
			String clientInfo = "NXPNaver(), clientID:" + clientID+ ", clientSecret:"+(clientSecret != null ? "****" : null)+", clientName:"+clientName;
			ToyLog.it(NXToyIntegrationTestCode.ActivateNaverLogin, clientInfo );

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new Exception("naver clientID, clientSecret, clientName CHECK!");
		}
		
		if (NXStringUtil.isNull(clientID) ||  NXStringUtil.isNull(clientSecret) ||  NXStringUtil.isNull(clientName))
		{
			throw new Exception("naver clientID, clientSecret, clientName CHECK!");
		}

		mOAuthLoginInstance = OAuthLogin.getInstance();
		mOAuthLoginInstance.init(context, clientID, clientSecret, clientName);
		mOAuthLoginInstance.setMarketLinkWorking(false);
	}

	@Override
	public int getProviderCode() {
		return NXToyLoginType.LoginTypeNaver.getValue();
	}
	
	/**
	 * Connection is judged only by the SDK returning a non-null access token; the token's validity
	 * is not checked here.
	 */
	@Override
	public boolean isConnected() {
		return (mOAuthLoginInstance.getAccessToken(applicationContext) != null);
	}

	@Override
	public void isConnect(Context context, NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		if (mOAuthLoginInstance.getAccessToken(context) != null) {
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(),
					null, null);
		} else {
			listener.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode(),
					null, null);
		}
	}

	/**
	 * 네이버 페이지 launch
	 * 
	 * @param activity
	 *            액티비티 컨텍스트
	 * @param listener
	 *            로그인 결과 리스너
	 */
	@Override
	public void login(final Activity activity,
			final NPAuthListener listener) {
		// The application context, not the activity, is handed to the handler wrapper, so its weak
		// reference points at the application-wide context.
		final Context applicationContext = activity.getApplicationContext();

		// Any existing session is cleared first, so each login starts fresh; a null listener means
		// no logout result is reported.
		logout(applicationContext, null);
		// Wraps the caller's listener: failures pass straight through, while a success triggers a
		// user-info fetch whose bundle (id, email, token) replaces the login bundle and its fixed
		// id.
		final NPAuthListener o
				= new NPAuthListener(){
			@Override
			public void onResult(final int errorCode,
					final String errorMessage, final Bundle loginResultBundle) {
				if (listener == null) {
					return;
				}
				if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					listener.onResult(errorCode, errorMessage,
							loginResultBundle);
					return;
				}
				NPAuthListener userInfoListener = new NPAuthListener() {
					@Override
					public void onResult(int userInfoErrorCode, String userInfoErrorMessage, Bundle bundle) {
						// On user info failure, fall back to the login result
						if (userInfoErrorCode != NXToyErrorCode.SUCCESS.getCode()) {
							listener.onResult(errorCode, errorMessage,
									loginResultBundle);
						} else {
							listener.onResult(errorCode, errorMessage, bundle);
						}
					}
				};
				// getUserInfo runs on its own thread and reports through the main handler, so a
				// successful login reaches the caller's listener on the main thread.
				getUserInfo(activity, userInfoListener);
			}
		};

		// The handler wrapper delivers its result to o once, through the dispatcher chosen for the
		// API level.
		mOAuthLoginInstance.startOauthLoginActivity(activity,
				new OAuthLoginHandlerWrapper(applicationContext,
						mOAuthLoginInstance, o));

	}

	/**
	 * Runs the SDK's logoutAndDeleteToken off the main thread and only logs the SDK's last error
	 * code and description on failure; no result is reported to anyone.
	 */
	private class DeleteTokenTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			boolean isSuccessDeleteToken = mOAuthLoginInstance
					.logoutAndDeleteToken(applicationContext);

			if (!isSuccessDeleteToken) {
				ToyLog.d("errorCode:"
						+ mOAuthLoginInstance
								.getLastErrorCode(applicationContext));
				ToyLog.d("errorDesc:"
						+ mOAuthLoginInstance
								.getLastErrorDesc(applicationContext));
			}

			return null;
		}

	}

	/**
	 * 네이버 페이지 logout
	 * 
	 * @param context
	 *            액티비티 컨텍스트
	 */
	@Override
	public void logout(Context context, NPAuthListener listener) {
		// Clears the SDK session locally; the listener, if given, receives code 0 immediately.
		mOAuthLoginInstance.logout(context);
		if (listener != null) {
			listener.onResult(0, null, null);
		}
	}


	private void naverChannelDeleteToken(Context context) {
		new DeleteTokenTask().execute();
	}


	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		if (listener == null) {
			ToyLog.d("listener parameter is null");
			return;
		}

		// Success puts the prefixed token under KEY_ACCESSTOKEN; a null token yields
		// NAVERCHN_GET_TOKEN_FAILED with no bundle.
		String accessToken = mOAuthLoginInstance.getAccessToken(context);
		if (accessToken != null) {
			Bundle bundle = new Bundle();
			bundle.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX+accessToken);
			listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, bundle);
		} else {
			listener.onResult(NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.getCode(), null, null);
		}
	}

	/**
	 * Returns whatever the SDK holds, without the Bearer prefix.
	 */
	public String getAccessToken() {
		return mOAuthLoginInstance.getAccessToken(applicationContext);
	}

	/**
	 * Posts to the main handler so that listeners called from getUserInfo's worker thread run on
	 * the main thread; a null listener is skipped.
	 */
	private void dispatchAuthResult(final NPAuthListener listener, final int errorCode, final String errorMessage, final Bundle bundle) {
		NXActivityUtil.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(errorCode, errorMessage, bundle);
				}
			}
		});
	}

	/**
	 * Calls the profile endpoint synchronously and parses response.id and response.email. A JSON
	 * failure keeps whatever was set before it: a response without email still yields the parsed
	 * id with an empty email, and an unparsable response keeps the fixed id.
	 */
	private Bundle queryNaverUserInfo(String accessToken) {
		String resultString = mOAuthLoginInstance.requestApi(
				applicationContext, accessToken,
				"https://openapi.naver.com/v1/nid/me");

		Bundle bundle = new Bundle();

		String profileID = "NAVER_CHANNEL_LOGIN";
		String email = "";

		try {
			
			JSONObject jsonObject = new JSONObject(resultString);
			JSONObject jsonResponseObject = (JSONObject) jsonObject
					.get("response");

			profileID = jsonResponseObject.getString("id");

			email = jsonResponseObject.getString("email");
		} catch (JSONException e) {
			ToyLog.d("Naver user info fail :" + e);
		}

		bundle.putString("KEY_ID", profileID);

		bundle.putString("KEY_EMAIL", email);
		
		return bundle;
	}

	@Override
	public void getUserInfo(final Context applicationContext,
			final NPAuthListener listener) {
		// Uses a new thread per call because the API request blocks. A missing token reports
		// NAVERCHN_TOKEN_EXPIRED, with the SDK's last error code and description joined by a space
		// as the message.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String accessToken = mOAuthLoginInstance
						.getAccessToken(applicationContext);
				if (accessToken == null) {
					dispatchAuthResult(listener, NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
							mOAuthLoginInstance.getLastErrorCode(applicationContext) + " "
									+ mOAuthLoginInstance.getLastErrorDesc(applicationContext), null);
					return;
				}

				Bundle bundle = queryNaverUserInfo(accessToken);
				// The token is added after parsing, so a success bundle holds KEY_ID, KEY_EMAIL
				// and KEY_ACCESSTOKEN.
				bundle.putString("KEY_ACCESSTOKEN", BEARER_AUTHENTICATION_PREFIX+accessToken);
				dispatchAuthResult(listener, NXToyErrorCode.SUCCESS.getCode(), null, bundle);
			}

		}).start();

	}

	@Override
	public void getFriends(Context applicationContext, boolean aisResetData,
			NPAuthFriendsListener listener) {
		if (listener != null) {
			// Friend lists are not fetched here; a non-null listener always receives this fixed
			// code with no data.
			listener.onResult(90200, null,
					false, null);
		}

	}

	@Override
	public void refreshAccessToken(final Context applicationContext, final NXPOAuth.RefreshAccessTokenCallback callback) {
		// The SDK refresh runs on a worker thread and the callback runs on the main handler. A
		// null or empty result fails with NAVERCHN_TOKEN_EXPIRED plus the SDK's last error;
		// otherwise the new token is passed on with the Bearer prefix.
		new Thread(() -> {
			String refreshAccessToken = mOAuthLoginInstance.refreshAccessToken(applicationContext);
			
			NXActivityUtil.getMainHandler().post(() -> {
				if (NXStringUtil.isNullOrEmpty(refreshAccessToken)) {
					callback.onFailure(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.getCode(),
							mOAuthLoginInstance.getLastErrorCode(applicationContext).toString(),
							mOAuthLoginInstance.getLastErrorDesc(applicationContext));
				} else {
					callback.onSuccess(BEARER_AUTHENTICATION_PREFIX+refreshAccessToken);
				}
			});
		}).start();
	}

	@Override
	public void signIn(Activity activity, final NXPProviderAuthenticationListener listener) {

		// Converts login's bundle into provider info: the id, the prefixed token as a char array
		// (empty if absent) and the email. Any non-success code goes to onFailure, with the
		// message used for both text fields.
		NPAuthListener naverLoginResultListener = new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorMessage, Bundle bundle) {
				
				if(errorCode != NXToyErrorCode.SUCCESS.getCode()){
					listener.onFailure(new NXPAuthError(errorCode, errorMessage, errorMessage));
					return;
				}
				
				String id = bundle.getString("KEY_ID");
				String accessToken = bundle.getString("KEY_ACCESSTOKEN", "");
				String email = bundle.getString("KEY_EMAIL");
				
				// The email is masked in the log, and the password part is a fixed literal.
				ToyLog.d("naver id:"+id+" , pw:pw ,email:"+NXStringUtil.getMaskedEmail(email));
				NXPProviderAuthenticationInfo naverAuthenticationInfo
				= new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNaver.getValue(), id, accessToken.toCharArray(), email);
				
				listener.onSuccess(naverAuthenticationInfo);
			}
		};

		login(activity, naverLoginResultListener);
	}
	
	/**
	 * Immediate delivery: under LOCK_OBJECT, the listener is called if it is still referenced and
	 * then the reference is cleared, so a second dispatch for the same handler is dropped.
	 */
	private static class DefaultCallbackDispatcher implements NaverLoginCallbackDispatcher
	{
		@Override
		public void dispatchLoginResult(SoftReference<NPAuthListener> softRefListener, int errorCode, String errorMessage, Bundle bundle) {

			synchronized (LOCK_OBJECT) {
				final NPAuthListener listener = softRefListener.get();

				ToyLog.dd("dispatchLoginResult  listener:" + listener
						+ ", errorCode:" + errorCode);

				if (listener != null) {
					listener.onResult(errorCode, errorMessage, bundle);
					softRefListener.clear();
				}
			}
		}
	}

	/**
	 * Only NAVERCHN_FORCE_DESTROYED is delayed by one second through PendingCallbackTask; every
	 * other code goes straight to the default dispatcher.
	 */
	private static class Api26CallbackDispatcher implements NaverLoginCallbackDispatcher
	{
		@Override
		public void dispatchLoginResult(SoftReference<NPAuthListener> softRefListener,
										int errorCode,
										String errorMessage,
										Bundle bundle) {
			if (errorCode == NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.getCode()) {
				new PendingCallbackTask(softRefListener, errorCode, errorMessage, bundle).run();
			} else {
				new DefaultCallbackDispatcher().dispatchLoginResult(softRefListener, errorCode, errorMessage, bundle);
			}
		}
	}

	/**
	 * The strategy is picked once per handler in its constructor; implementations receive the soft
	 * reference so they can clear it after delivery.
	 */
	private interface NaverLoginCallbackDispatcher {
		void dispatchLoginResult(SoftReference<NPAuthListener> softRefListener, int errorCode, String errorMessage, Bundle bundle);
	}
}
