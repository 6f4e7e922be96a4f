/*
 * Lets subclasses request several runtime permissions at once and learn which were refused. The
 * launcher is registered in onCreate, before the activity starts. requestPermissions stores the
 * callback and then launches, and the result lambda passes every permission mapped to false, plus
 * their count, to that callback.
 */
package com.callalin.fo4;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

public abstract class NFOPermissionActivity extends NFOActivity {

	public interface NFOPermissionResultListener {
		void onResult(int denyCount, List<String> denyList);
	}

	/**
	 * Only the latest callback is kept, so a second request made before the first result arrives
	 * replaces it.
	 */
	private NFOPermissionResultListener mPermissionResultListener = null;

	private ActivityResultLauncher mPermissionLauncher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPermissionLauncher();
	}

	private void initPermissionLauncher() {
		mPermissionLauncher = registerForActivityResult(
			new ActivityResultContracts.RequestMultiplePermissions(),
			map -> {
			List<String> denyList = new ArrayList<>();

			for (String key: map.keySet()) {

				if (!TextUtils.isEmpty(key)) {
					if (map.get(key) != null) {
						// Granted entries are skipped, so a result of {CAMERA=true, MIC=false}
						// reports 1 and [MIC].
						if (Boolean.FALSE.equals(map.get(key))) {
							denyList.add(key);
						}
					}
				}
			}

			if (mPermissionResultListener != null) {
				mPermissionResultListener.onResult(denyList.size(), denyList);
			}
			});
	}

	protected void requestPermissions(String[] permissions, NFOPermissionResultListener callback) {
		mPermissionResultListener = callback;
		mPermissionLauncher.launch(permissions);
	}
}
