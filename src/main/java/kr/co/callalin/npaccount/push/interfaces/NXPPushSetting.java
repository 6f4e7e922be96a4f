/*
 * Contract to read the push consent policies and to save them as an NXPPushPolicies under an
 * agreement group id, both reporting through NPListener.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Loads and saves the push consent policies.
 */
public interface NXPPushSetting {
    void getPolicy(Context context, NPListener listener);

    void setPolicy(Context context, NXPPushPolicies policies, String agreementGroupId, NPListener listener);
}
