package kr.co.callalin.npaccount.push;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push 정책 리스트 정보 Class
 *
 * @deprecated
 */
@Deprecated
public class NXPPushPolicies {
    /**
     * push token 업그레이드 키값
     * 광고성 push 정책
     *
     * @deprecated
     */
    @Deprecated
    private final static String AD_PUSH_KEY = "1";
    /**
     * 야간 push 정책
     *
     * @deprecated
     */
    @Deprecated
    private final static String NIGHT_PUSH_KEY = "2";
    /**
     * 광고성 push 정책
     *
     * @deprecated
     */
    @Deprecated
    private NXPPushPolicy adPolicy;
    /**
     * 야간 push 정책
     *
     * @deprecated
     */
    @Deprecated
    private NXPPushPolicy nightPolicy;
    /**
     * 게임별 push 정책
     *
     * @deprecated
     */
    @Deprecated
    private Map<String, NXPPushPolicy> gamePolicies = new HashMap<>();

    /**
     * Starts with no ad or night policy and an empty game map, so the getters return null until a
     * setter runs.
     */
    @Deprecated
    public NXPPushPolicies() {
    }

    /**
     * 광고성 push 설정
     *
     * @param enable the enable
     * @deprecated
     */
    @Deprecated
    public void setEnableAdPolicy(boolean enable) {
        // Reusing an existing policy keeps its name and key and changes only the flag; a new one
        // gets key "1" and an empty name.
        if (adPolicy != null) {
            adPolicy.setEnabled(enable);
        } else {
            adPolicy = new NXPPushPolicy(AD_PUSH_KEY, enable);
        }
    }

    /**
     * 야간 push 설정
     *
     * @param enable the enable
     * @deprecated
     */
    @Deprecated
    public void setEnableNightPolicy(boolean enable) {
        // Works like the ad policy, but a newly created night policy uses key "2".
        if (nightPolicy != null) {
            nightPolicy.setEnabled(enable);
        } else {
            nightPolicy = new NXPPushPolicy(NIGHT_PUSH_KEY, enable);
        }
    }

    /**
     * 게임별 push 설정
     *
     * @param key    the key
     * @param enable the enable
     * @deprecated
     */
    @Deprecated
    public void setGamePolicyEnable(String key, boolean enable) {
        // Game policies are keyed by their own key, so a second call with the same key updates
        // that entry instead of adding a duplicate.
        NXPPushPolicy nxpPushPolicy = gamePolicies.get(key);

        if (nxpPushPolicy != null) {
            nxpPushPolicy.setEnabled(enable);
        } else {
            gamePolicies.put(key, new NXPPushPolicy(key, enable));
        }
    }

    /**
     * 게임별 push 정책 정보 리턴
     *
     * @param key the key
     * @return the game policy
     * @deprecated
     */
    @Deprecated
    public NXPPushPolicy getGamePolicy(String key) {
        return gamePolicies.get(key);
    }

    /**
     * 게임별 push 정책 리스트 리턴
     *
     * @return the game policy list
     * @deprecated
     */
    @Deprecated
    public List<NXPPushPolicy> getGamePolicyList() {
        // The list is a snapshot of the map's values in HashMap order, not insertion order; later
        // puts do not change a list already returned.
        Collection<NXPPushPolicy> collection = gamePolicies.values();
        // When empty, this returns an empty fixed-size list rather than null, so callers can
        // iterate without a check.
        if (collection.size() == 0) {
            return Arrays.asList(new NXPPushPolicy[0]);
        }

        return Arrays.asList(collection.toArray(new NXPPushPolicy[collection.size()]));
    }

    /**
     * 게임별 push 정책 추가
     *
     * @param policy the policy
     * @deprecated
     */
    @Deprecated
    public void putGamePolicy(NXPPushPolicy policy) {

        // A null policy is ignored, so nothing is added to the map.
        if (policy == null) {
            return;
        }

        // Replaces any existing policy with the same key.
        gamePolicies.put(policy.getKey(), policy);
    }

    /**
     * Json String
     *
     * @return the string
     * @deprecated
     */
    @NonNull
    @Override
    @Deprecated
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    /**
     * 광고성 push 리턴
     *
     * @return the ad policy
     * @deprecated
     */
    @Deprecated
    public NXPPushPolicy getAdPolicy() {
        return adPolicy;
    }

    /**
     * 야간 push 정책 리턴
     *
     * @return the night policy
     * @deprecated
     */
    @Deprecated
    public NXPPushPolicy getNightPolicy() {
        return nightPolicy;
    }

    /**
     * 광고성 push 정책 설정
     *
     * @param adPolicy the ad policy
     * @deprecated
     */
    @Deprecated
    public void setAdPolicy(NXPPushPolicy adPolicy) {
        this.adPolicy = adPolicy;
    }

    /**
     * 야간 push 정책 설정
     *
     * @param nightPolicy the night policy
     * @deprecated
     */
    @Deprecated
    public void setNightPolicy(NXPPushPolicy nightPolicy) {
        this.nightPolicy = nightPolicy;
    }
}
