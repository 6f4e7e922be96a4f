/*
 * Reports whether the device declares either of two package-manager system features, returning
 * true when at least one is present; the check keeps no state and needs only a Context.
 */
package kr.co.callalin.android.sns.google.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class NXPGooglePlayGamesUtil {
	public static boolean isHpePlatform(Context context) {
		PackageManager packageManager = context.getPackageManager();
		boolean hasHpeFeature = packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
		boolean hasArcFeature = packageManager.hasSystemFeature("org.chromium.arc");
		
		return hasHpeFeature || hasArcFeature;
	}
}
