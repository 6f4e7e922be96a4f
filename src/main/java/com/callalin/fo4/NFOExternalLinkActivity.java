package com.callalin.fo4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.util.NFOLog;
import com.callalin.fo4.util.NFOUtil;

import java.net.URI;
import java.util.HashMap;

/**
 * Entry point for links and notifications: routes the payload to login, the running main screen or
 * the intro screen, then always finishes itself.
 */
public class NFOExternalLinkActivity extends NFOActivity {

	private boolean mIsLaunchedFromRecents = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// Read once here so every route below can drop the landing payload when the launch
			// came from the recents list.
			mIsLaunchedFromRecents = this.isLaunchedFromRecents();

			NFOLog.info("NFOExternalLinkActivity isLaunchedFromRecents = " + mIsLaunchedFromRecents);

			URI uri = null;
			try {
				if (intent.getData() != null) {
					// 이부분에서 오류 발생할일이 없긴할텐데 null이 처리되었으니 최악의상황에서도 이부분에서만 오류처리 하도록
					// 하기 위해 try catch를 걸어 놓는다.
					uri = new URI(intent.getData().toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A missing or unparsable data URI is treated as a notification launch and handled by
			// goPush.
			if (uri != null) {
				String uriHost = uri.getHost();
				if (!TextUtils.isEmpty(uriHost)) {
					// Only the host "deeplink" uses the newer key set (landingUrl/landingRoute);
					// any other host, or none, falls through to goExternal.
					if (uriHost.equalsIgnoreCase("deeplink")) {
						// The second argument differs from the goExternal call below; the two
						// routes parse the same raw query with different settings.
						goNewExternal(NFOUtil.parseQueryString(uri.getRawQuery(), false));
						return;
					}
				}
				goExternal(NFOUtil.parseQueryString(uri.getRawQuery(), true));
			} else {
				goPush(intent);
			}
		}
	}

	/**
	 * Forwards the launching intent's extras unchanged as the landing payload; this route builds
	 * no bundle of its own.
	 */
	public void goPush(Intent intent) {

		// Three outcomes: main running and logged out goes to login, main running and logged in
		// gets a local broadcast, otherwise the intro screen decides.
		if (NFOUtil.isRunningMainActivity(this.getApplicationContext()) == true) {
			// 메인액티비티가 올라가 있는 상태에서는 새롭게 메인액티비티로 접근할 경우에 스킴을 타고 접근해야한다.
			if (NFOUtil.isNull(mPref.getEncKey())) {
				// 로그인페이지에서 바로 호출하는 경우 앱을 킨 사용자에게 안내를 해야하는데 우선 로그인페이지로 먼저 이동시킨다.
				Intent logIntent = new Intent(this, NFOLogInActivity.class);
				// NEW_TASK and CLEAR_TOP, so a running main screen above the target is cleared
				// rather than stacked.
				logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(logIntent);
			} else {
				// 로그인 상태인 경우는 Broadcast receiver로 처리를 한다.
				Intent broadcastIntent = new Intent();
				// May be null when the intent carries no extras; the receiver has to cope with an
				// absent bundle.
				Bundle bundle = intent.getExtras();

				broadcastIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
				broadcastIntent.setAction("com.callalin.fo4.action.APP_LANDING");
				sendLocalBroadcast(broadcastIntent);
			}
		} else {
			// 메인액티비티가 올라가 있지 않은 상태인 경우에는 인트로 액티비티를 호출해서
			// 인트로 액티비티 안에서 로그인 여부 확인 후 로그인 처리 또는 액티비티 호출을 한다.
			Intent introIntent = new Intent();

			Bundle bundle = intent.getExtras();
			// Replaying a recents launch would repeat an old landing, so the payload is dropped
			// and the intro opens plainly.
			if (!mIsLaunchedFromRecents) {
				introIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
			}

			introIntent.setClass(this, NFOIntroActivity.class);
			introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(introIntent);
		}

		// Runs on every route, so this activity never stays on the back stack.
		finish();
	}

	// 지정된 조건에서 랜딩페이지를 수신할 수 있도록 하기 위한 곳
	public void goNewExternal(final HashMap params) {
		try {
			if (params != null) {
				Object landingSchema;

				Bundle bundle = new Bundle();

				// An empty map still routes on, with an empty bundle, so the app opens without a
				// landing target.
				if (!params.isEmpty()) {

					if (params.containsKey("landingUrl")) {
						NFOLog.info("goNewExternal contain landing key");

						landingSchema = params.get("landingUrl");
						// The key is camel-cased "landingUrl" here, unlike the lowercase
						// "landingurl" read by goExternal.
						bundle.putString("appLandingType", landingSchema != null ? landingSchema.toString() : null);
					}

					if (params.containsKey("landingRoute")) {
						NFOLog.info("goNewExternal contain landing route key");

						landingSchema = params.get("landingRoute");
						String shortCutPath = (landingSchema != null) ? landingSchema.toString() : null;

						if (!TextUtils.isEmpty(shortCutPath)) {
							// Any other landingRoute value is ignored and leaves
							// shortcutLandingType unset.
							if (shortCutPath.equalsIgnoreCase("shortcut")) {
								bundle.putBoolean("shortcutLandingType", true);
							}
						}

					}

				}

				if (NFOUtil.isRunningMainActivity(this.getApplicationContext()) == true) {
					// 메인액티비티가 올라가 있는 상태에서는 새롭게 메인액티비티로 접근할 경우에 스킴을 타고 접근해야한다.
					if (NFOUtil.isNull(mPref.getEncKey())) {
						// 로그인페이지에서 바로 호출하는 경우 앱을 킨 사용자에게 안내를 해야하는데 우선 로그인페이지로 먼저 이동시킨다.
						Intent logIntent = new Intent(this, NFOLogInActivity.class);
						logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						logIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
						startActivity(logIntent);
					} else {
						// 로그인 상태인 경우는 Broadcast receiver로 처리를 한다.
						Intent broadcastIntent = new Intent();

						broadcastIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
						broadcastIntent.setAction("com.callalin.fo4.action.APP_LANDING");
						sendLocalBroadcast(broadcastIntent);
					}
				} else {
					// 메인액티비티가 올라가 있지 않은 상태인 경우에는 인트로 액티비티를 호출해서
					// 인트로 액티비티 안에서 로그인 여부 확인 후 로그인 처리 또는 액티비티 호출을 한다.
					Intent introIntent = new Intent();

					if (!mIsLaunchedFromRecents) {
						introIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
					}

					introIntent.setClass(this, NFOIntroActivity.class);
					introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(introIntent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Finishes even when routing throws, so a bad link cannot leave a blank activity open.
			finish();
		}
	}

	// 외부 링크의 landingurl 파라미터를 처리한다.
	public void goExternal(final HashMap params) {
		try {
			if (params != null) {
				// Without a landingurl key nothing is started and the activity just finishes.
				if (params.containsKey("landingurl")) {
					Object landingSchemeStr = params.get("landingurl");
					String landingUrl = (landingSchemeStr != null) ? landingSchemeStr.toString() : null;

					Bundle bundle = new Bundle();
					// Maps the link target to a pushType code; for example "fo4main" gives 2 and
					// "nexoncashmain" gives 3.
					bundle.putInt("pushType", getLandingType(landingUrl));

					if (NFOUtil.isRunningMainActivity(this.getApplicationContext()) == true) {
						// 메인액티비티가 올라가 있는 상태에서는 새롭게 메인액티비티로 접근할 경우에 스킴을 타고 접근해야한다.
						if (NFOUtil.isNull(mPref.getEncKey())) {
							// 로그인페이지에서 바로 호출하는 경우 앱을 킨 사용자에게 안내를 해야하는데 우선 로그인페이지로 먼저 이동시킨다.
							Intent logIntent = new Intent(this, NFOLogInActivity.class);
							logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							logIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
							startActivity(logIntent);
						} else {
							// 로그인 상태인 경우는 Broadcast receiver로 처리를 한다.
							Intent broadcastIntent = new Intent();

							broadcastIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
							broadcastIntent.setAction("com.callalin.fo4.action.APP_LANDING");
							sendLocalBroadcast(broadcastIntent);
						}
					} else {
						// 메인액티비티가 올라가 있지 않은 상태인 경우에는 인트로 액티비티를 호출해서
						// 인트로 액티비티 안에서 로그인 여부 확인 후 로그인 처리 또는 액티비티 호출을 한다.
						Intent introIntent = new Intent();

						if (!mIsLaunchedFromRecents) {
							introIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
						}

						introIntent.setClass(this, NFOIntroActivity.class);
						introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(introIntent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finish();
		}
	}

	/**
	 * Matching ignores case. Unknown names fall back to 2, the same as "fo4main". A null
	 * landingUrl throws here, and the caller's catch then finishes the activity.
	 */
	private int getLandingType(final String landingUrl) {
		if (landingUrl.equalsIgnoreCase("nexoncashmain")) {
			return 3;
		} else if (landingUrl.equalsIgnoreCase("fo4main")) {
			return 2;
		}
		return 2;
	}

	private boolean isLaunchedFromRecents() {
		// 최근 앱 목록에서 실행되었는지 확인
		Intent intent = getIntent();
		// LAUNCHED_FROM_HISTORY is set when the task is restarted from the recents list.
		return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		NFOExternalLinkActivity.this.setResult(RESULT_OK, data);
		finish();
	}
}
