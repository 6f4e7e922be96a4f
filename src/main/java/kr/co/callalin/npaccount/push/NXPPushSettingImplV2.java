/*
 * Reads and updates push-notification consent policies on the server. getPolicy sorts the "push"
 * section of the response into an ad policy (key "1") and a night policy (key "2"), adds every
 * "kind" entry as a game policy, and caches the ad and night enabled flags in static fields shared
 * by all instances. setPolicy checks the requested policies against the cached ad flag, splits
 * them into toy and game parameter maps, posts them and recaches on success. When no ad flag is
 * cached yet, setPolicy calls getPolicy first and then runs the update on the main handler
 * whatever getPolicy returned.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import com.callalin.platform.ui.push.NUIPushErrorCode;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import com.callalin.core.push.request.v2.NXToyGetPolicyRequest;
import com.callalin.core.push.request.v2.NXToyPostPolicyRequest;
import com.callalin.core.push.result.v2.NXToyGetPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingImplV2 implements NXPPushSetting {
    public static final String RESPONSE_PUSH = "push";
    public static final String RESPONSE_KIND = "kind";
    public static final String RESPONSE_POLICIES = "policies";
    public static final String RESPONSE_NAME = "name";
    public static final String RESPONSE_ENABLE = "enable";

    public static final String KEY_AD_PUSH_POLICY = "1";
    public static final String KEY_NIGHT_PUSH_POLICY = "2";

    /**
     * Static and nullable: null means no policy has been fetched or saved in this process;
     * setPolicy uses a null ad flag to fetch before validating.
     */
    private static Boolean adPushEnabled;
    private static Boolean nightPushEnabled;

    /**
     * A flag is overwritten only when its policy is present; a missing policy keeps the previous
     * value.
     */
    private void cachePushPolicies(final NXPPushPolicies policies) {
        if(policies == null) {
            return;
        }
        final NXPPushPolicy adPolicy =  policies.getAdPolicy();
        if(adPolicy != null)
        adPushEnabled = adPolicy.isEnabled();

        final NXPPushPolicy nightPolicy =  policies.getNightPolicy();
        if(nightPolicy != null)
            nightPushEnabled = nightPolicy.isEnabled();

        ToyLog.d("[cache Info] adPushEnabled:" + adPushEnabled + "  nightPushEnabled:" + nightPushEnabled);
    }

    /**
     * For a null policy this and isEnabledPolicy both say "not enabled"; otherwise they are exact
     * opposites.
     */
    private boolean isEmptyOrDisabled(final NXPPushPolicy policy) {
        return policy == null || !policy.isEnabled();
    }

    private boolean isEnabledPolicy(final NXPPushPolicy policy) {
        return policy != null && policy.isEnabled();
    }

    /**
     * Maps each game policy key to its enabled flag; a repeated key keeps the later policy's
     * value.
     */
    private Map makeGamePolicyParams(final NXPPushPolicies policies) {
        final Map map = new HashMap();
        final List<NXPPushPolicy> gamePolicies = policies.getGamePolicyList();
        ToyLog.dd("========  gamePush setting info ======");
        for(NXPPushPolicy policy : gamePolicies) {
            ToyLog.dd("policy index:" + policy.getKey() + "  , isEnabled:" + policy.isEnabled());
            map.put(policy.getKey(), policy.isEnabled());
        }

        return  map;
    }

    /**
     * Holds at most two entries, ad and night, each keyed by its own policy key.
     */
    private Map makeToyPolicyParams(final NXPPushPolicies policies) {
        final Map map = new HashMap();

        final NXPPushPolicy adPolicy =  policies.getAdPolicy();
        final NXPPushPolicy nightPolicy =  policies.getNightPolicy();

        ToyLog.dd("========  toyPush setting info ======");
        if(adPolicy != null) {
            ToyLog.dd("adPolicy index:" + adPolicy.getKey() + "  , isEnabled:" + adPolicy.isEnabled());
            map.put(adPolicy.getKey(), adPolicy.isEnabled());
        }

        if(nightPolicy != null) {
            ToyLog.dd("nightPolicy index:" + nightPolicy.getKey() + "  , isEnabled:" + nightPolicy.isEnabled());
            map.put(nightPolicy.getKey(), nightPolicy.isEnabled());
        }

        return  map;
    }

    /**
     * Returns null when the request may proceed, otherwise an error result. With the cached ad
     * flag null or false, a request with ad absent or off and night on is rejected with
     * PushSettingNightPushViolation. With the cached flag true, a request turning ad off has night
     * forced off in the caller's object: ad=false, night=true is sent as night=false with no
     * error.
     */
    private NXToyResult validatePolicies(final NXPPushPolicies policies) {
        final NXPPushPolicy adPolicy =  policies.getAdPolicy();
        final NXPPushPolicy nightPolicy =  policies.getNightPolicy();

        if(adPushEnabled == null || !adPushEnabled) {
            if (isEmptyOrDisabled(adPolicy) && isEnabledPolicy(nightPolicy)) {
                final NUIPushErrorCode nxSDKErrorCode = NUIPushErrorCode.PushSettingNightPushViolation;

                return new NXToyResult(nxSDKErrorCode.getValue(), nxSDKErrorCode.getMessage(), nxSDKErrorCode.getMessage(),
                        NXToyRequestTag.SetPushPolicy.getValue());
            }
        }else{
            if(adPolicy != null && !adPolicy.isEnabled()) {
                policies.setEnableNightPolicy(false);
            }
        }

        return null;
    }

    @Override
    public void getPolicy(Context context, final NPListener listener) {
        // Uses the locale stored in preferences, not one held by this class.
        final NXToyGetPolicyRequest request = new NXToyGetPolicyRequest(NXToyCommonPreferenceController.getInstance().getLocale());

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // On failure the listener gets the server's error fields and the cached flags stay
                // as they were.
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("get policy failed. errorCode:" + nxToyResult.errorCode +" , message:" + nxToyResult.errorText);
                    if(listener != null) {
                        final NXToyGetPushPolicyResult result = new NXToyGetPushPolicyResult(nxToyResult.errorCode,
                                nxToyResult.errorText, nxToyResult.errorDetail);
                        listener.onResult(result);
                    }

                    return;
                }

                final NXPPushPolicies policies = new NXPPushPolicies();

                // The cast relies on a successful response to this request being an
                // NXToyGetPolicyResult.
                final NXToyGetPolicyResult getPolicyResult = (NXToyGetPolicyResult)nxToyResult;

                if(getPolicyResult.push != null && getPolicyResult.push.policies != null) {

                    for(final String policyIndex : getPolicyResult.push.policies.keySet()) {
                        final NXToyGetPolicyResult.PoliciesAgreeStatement policy = getPolicyResult.push.policies.get(policyIndex);
                        final NXPPushPolicy pushPolicy = new NXPPushPolicy(policyIndex, policy.enable, policy.name);

                        // Keys other than "1" and "2" in the push section are skipped.
                        switch(policyIndex) {
                            case KEY_AD_PUSH_POLICY:
                                policies.setAdPolicy(pushPolicy);
                                break;
                            case KEY_NIGHT_PUSH_POLICY:
                                policies.setNightPolicy(pushPolicy);
                                break;
                        }
                    }
                }

                if (getPolicyResult.kind != null && getPolicyResult.kind.policies != null) {
                    // Every kind entry becomes a game policy, whatever its key.
                    for (final String policyIndex : getPolicyResult.kind.policies.keySet()) {
                        final NXToyGetPolicyResult.PoliciesAgreeStatement policy = getPolicyResult.kind.policies.get(policyIndex);
                        final NXPPushPolicy pushPolicy = new NXPPushPolicy(policyIndex, policy.enable, policy.name);

                        policies.putGamePolicy(pushPolicy);
                    }
                }

                final NXToyGetPushPolicyResult result = new NXToyGetPushPolicyResult(NXToyErrorCode.SUCCESS.getCode(), "success");
                result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                // The listener's copy of the policies is rebuilt from the string form of the
                // collected policies.
                result.result.policies = NPPushPolicies.from(policies.toString());
                // The cache is updated before the listener runs, so the callback sees the new
                // flags.
                cachePushPolicies(policies);
                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void setPolicy(Context context,final NXPPushPolicies policies, final String agreementGroupId, final NPListener listener) {
        final Runnable setPolicyRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs first so a rejected request never reaches the server and may turn night off
                // in policies before the maps are built.
                final NXToyResult result =  validatePolicies(policies);
                if(result != null) {
                    if(listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }
                final Map toyPolicies = makeToyPolicyParams(policies);
                final Map gamePolicies = makeGamePolicyParams(policies);
                final NXToyPostPolicyRequest request = new NXToyPostPolicyRequest(toyPolicies, gamePolicies);

                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {
                        // Every response is tagged SetPushPolicy, including failures.
                        nxToyResult.requestTag = NXToyRequestTag.SetPushPolicy.getValue();
                        if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // Recached from the policies as sent, i.e. after validatePolicies may
                            // have switched night off.
                            cachePushPolicies(policies);
                        }

                        if(listener != null) {
                            listener.onResult(nxToyResult);
                        }
                    }
                });
            }
        };

        // If getPolicy fails the flag stays null, validatePolicies then treats ad as disabled, and
        // the caller's listener only hears the outcome of the update.
        if(adPushEnabled ==  null) {
            getPolicy(context, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    NXActivityUtil.getMainHandler().post(setPolicyRunnable);
                }
            });
        }else {
            // Both branches post to the main handler, so validation and the request always start
            // on the main thread.
            NXActivityUtil.getMainHandler().post(setPolicyRunnable);
        }
    }
}
