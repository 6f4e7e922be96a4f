/*
 * Base class for activities that host fragments. On creation it stores the shared preference
 * controller in mPref and registers a receiver that finishes the activity when the finish_activity
 * action arrives; on destroy it unregisters that receiver.
 */
package com.callalin.fo4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

// 프래그먼트를 사용하는 액티비티에서 사용공통부분에 대한 처리.
public class NFOFragmentActivity extends FragmentActivity {

	// 서비스 전반적인 설정 정보를 갖는 변수
	public NFOPrefCtl mPref = null;

	// 방송 수신자
	private NFOFragmentReceiver mReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mReceiver = new NFOFragmentReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.callalin.fo4.action.finish_activity");

		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app, and the
		// registration must be undone in onDestroy.
		ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

		mPref = NFOPrefCtl.getInstance();
	}

	@Override
	protected void onDestroy() {

		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
		}

		super.onDestroy();
	}

	protected class NFOFragmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the finish action is acted on, so it closes every live subclass instance at
			// once.
			if(intent.getAction().equals("com.callalin.fo4.action.finish_activity"))
			{
				finish();
			}
		}
	}
}
