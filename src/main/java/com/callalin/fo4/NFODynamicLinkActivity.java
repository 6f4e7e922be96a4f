/*
 * Entry screen for Firebase dynamic links. After the base onCreate it resolves the link from the
 * launch intent and routes it, finishing itself on every path. A landingUrl query value travels as
 * appLandingType in a bundle. Depending on app state, that bundle goes to the login screen, to the
 * running screens by broadcast, or to the intro screen.
 */
package com.callalin.fo4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.util.NFOLog;
import com.callalin.fo4.util.NFOUtil;

import java.net.URI;
import java.util.HashMap;

public class NFODynamicLinkActivity extends NFOActivity {
    /**
     * Read once in onCreate from the launch intent's flags, and consulted only when the intro
     * screen is started.
     */
    private boolean mIsLaunchedFromRecents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLaunchedFromRecents = isLaunchedFromRecents();
        NFOLog.info("NFODynamicLinkActivity isLaunchedFromRecents = " + mIsLaunchedFromRecents);
        // If no link is pending, handleDeeplink is still called with null and just finishes; on
        // failure the error is printed and the screen finishes.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, pendingDynamicLinkData -> {
            handleDeeplink(pendingDynamicLinkData != null ? pendingDynamicLinkData.getLink() : null);
        }).addOnFailureListener(this, e -> {
            e.printStackTrace();
            finish();
        });
    }

    private void handleDeeplink(Uri deepLink) {
        if (deepLink == null) {
            finish();
            return;
        }
        NFOLog.info("nfodev deepLink = " + deepLink);
        NFOLog.info("nfodev deepLink host = " + deepLink.getHost());
        NFOLog.info("nfodev deepLink query = " + deepLink.getQuery());
        NFOLog.info("nfodev deepLink path = " + deepLink.getPath());
        String uri = deepLink.toString();
        if (TextUtils.isEmpty(uri)) {
            finish();
            return;
        }
        try {
            // new URI can throw URISyntaxException; the catch prints it, and finally still
            // finishes the screen.
            HashMap param = NFOUtil.parseQueryString(new URI(uri).getRawQuery(), false);
            Bundle bundle = new Bundle();
            // If parseQueryString maps landingUrl to event, the bundle gets appLandingType set to
            // event; without that key the bundle stays empty but is still sent.
            if (!(param == null || param.isEmpty() || !param.containsKey("landingUrl"))) {
                NFOLog.info("NFODynamicLinkActivity.handleDeeplink contain landing key");
                Object value = param.get("landingUrl");
                bundle.putString("appLandingType", value != null ? value.toString() : null);
            }
            // When the main screen is running, a null getEncKey value sends the user to login with
            // the bundle; otherwise the running screens get the APP_LANDING broadcast.
            if (NFOUtil.isRunningMainActivity(getApplicationContext())) {
                if (NFOUtil.isNull(this.mPref.getEncKey())) {
                    Intent intent = new Intent(this, NFOLogInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
                    startActivity(intent);
                } else {
                    Intent landingIntent = new Intent();
                    landingIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
                    landingIntent.setAction("com.callalin.fo4.action.APP_LANDING");
                    sendLocalBroadcast(landingIntent);
                }
            } else {
                Intent introIntent = new Intent();
                // The landing bundle is left out when the launch intent carries the flag tested by
                // isLaunchedFromRecents.
                if (!mIsLaunchedFromRecents) {
                    introIntent.putExtra("com.callalin.fo4.app_landing_bundle_key", bundle);
                }
                introIntent.setClass(this, NFOIntroActivity.class);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(introIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    private boolean isLaunchedFromRecents() {
        Intent intent = getIntent();
        // True only when there is an intent and its flags have the 1048576 bit set.
        return intent != null && (1048576 & intent.getFlags()) != 0;
    }
}
