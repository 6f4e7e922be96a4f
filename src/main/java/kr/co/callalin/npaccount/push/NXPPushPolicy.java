package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

/**
 * PUSH 정책 정보 Class
 *
 * @deprecated
 */
@Deprecated
public class NXPPushPolicy {
    /**
     * push token 업그레이드 키값
     *
     * @deprecated
     */
    @Deprecated
    private String key;
    /**
     * push 정책 이름
     *
     * @deprecated
     */
    @Deprecated
    private String name;
    /**
     * push 정책 활성화 여부
     *
     * @deprecated
     */
    @Deprecated
    private boolean enable;

    /**
     * The package-private constructor used by NXPPushPolicies; unlike the public one it does not
     * change a null key into "".
     */
    @Deprecated
    NXPPushPolicy(String key, boolean enable) {
        super();

        this.enable = enable;
        this.key = key;
        this.name = "";
    }

    /**
     * Instantiates a new Nxp push policy.
     *
     * @param key    the key
     * @param enable the enable
     * @param name   the name
     * @deprecated
     */
    @Deprecated
    public NXPPushPolicy(String key, boolean enable, String name) {
        super();
        this.key = key;

        // A null key becomes "" so that getKey never returns null from this constructor.
        if (key == null) {
            this.key = "";
        }

        this.enable = enable;
        this.name = name;

        // A null name becomes "" for the same reason.
        if (name == null) {
            this.name = "";
        }
    }

    /**
     * Json String
     *
     * @return the string
     * @deprecated
     */
    @Deprecated
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }


    /**
     * push token 업그레이드 키값 리턴
     *
     * @return the key
     * @deprecated
     */
    @Deprecated
    public String getKey() {
        return key;
    }

    /**
     * push 정책 이름 리턴
     *
     * @return the name
     * @deprecated
     */
    @Deprecated
    public String getName() {
        return name;
    }

    /**
     * push 정책 활성화 여부 리턴
     *
     * @return the boolean
     * @deprecated
     */
    @Deprecated
    public boolean isEnabled() {
        return enable;
    }

    /**
     * push 정책 활성화 여부 설정
     *
     * @param enable the enable
     * @deprecated
     */
    @Deprecated
    public void setEnabled(boolean enable) {
        this.enable = enable;
    }
}
