/*
 * Shows a short splash and then opens the main or log-in screen, depending on whether an
 * encryption key is stored, passing any landing bundle along. onCreate posts the routing runnable
 * to the main looper, and onDestroy removes it so routing cannot run after the activity is gone.
 */
package com.callalin.fo4;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.main.NFOMainActivity;

public class NFOIntroActivity extends NFOActivity {

	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Splash delay in milliseconds; onCreate sets it to 0 above Android 11 (R).
	 */
	private int mDuration = 500;

	private Runnable runnable = () -> managedView(getIntent());

	/**
	 * The empty override means a back press during the splash does nothing here.
	 */
	@Override
	protected void backPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 30 no layout is set and routing is posted with zero delay; on 30 and below the
		// intro layout shows for 500 ms first.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R)  {
			mDuration = 0;
		}else {
			super.setContentView(R.layout.activity_intro_layout);
		}
		handler.postDelayed(runnable, mDuration);
	}

	private void managedView(Intent intent) {
		// A non-empty encryption key is taken to mean the user is logged in.
		if (!TextUtils.isEmpty(mPref.getEncKey())) {
			// 현재 로그인 중이라면 메인액티비티 호출
			// main activity로 갈 때 전달 받은 데이타가 있는 지만 체크하자.
			if (intent.hasExtra("com.callalin.fo4.app_landing_bundle_key")) {
				intent.setClass(NFOIntroActivity.this, NFOMainActivity.class);

				// The incoming intent is reused so its extras reach the target; setFlags replaces
				// all earlier flags, such as NEW_TASK, with CLEAR_TOP alone.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			} else {
				// 파라미터를 가지고 있지 않다면 파라미터가 필요 없는 액티비티임.....
				Intent logIntent = new Intent();
				logIntent.setClass(NFOIntroActivity.this, NFOMainActivity.class);

				logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(logIntent);
			}
		} else {
			// 로그인 상태가 아니라면 로그인 페이지 호출
			if (intent.hasExtra("com.callalin.fo4.app_landing_bundle_key")) {
				intent.setClass(NFOIntroActivity.this, NFOLogInActivity.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			} else {
				// 별 다른 파라미터가 없다면 파라미터가 전달되지 않은 것임.
				Intent introIntent = new Intent();
				introIntent.setClass(NFOIntroActivity.this, NFOLogInActivity.class);

				introIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(introIntent);
			}
		}

		// Reached on every branch, so the intro never stays in the back stack.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		managedView(this.getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			if (runnable != null) {
				// Removing the pending runnable stops managedView from opening a screen after
				// destroy.
				handler.removeCallbacks(runnable);
				runnable = null;
			}

			handler = null;
		}
	}

}
