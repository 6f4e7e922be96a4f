package com.callalin.platform.store.billing;

import org.json.JSONObject;

/**
 * 이 클래스는 restore 과정에 전달하는 인자를 담고있는 클래스입니다.
 */
public class RestoreInfo {
    private String userId;
    private JSONObject servicePayload;
    private JSONObject meta;
    private String characterId;

    /**
     * 이 클래스의 생성자 입니다.
     * 반드시 복원하고 싶은 userId가 필요합니다.
     */
    public RestoreInfo(String userId) {
        // The value is not checked here. A null or empty userId makes each restore step produce no
        // transactions.
        this.userId = userId;
    }

    /**
     * 캐릭터 id입니다.&lt;Br&gt;
     * setCharacterId() 함수로 설정 가능합니다.
     */
    public String getCharacterId() {
        return characterId;
    }

    /**
     * 클라이언트가 서버로 특정 정보를 전달하고 싶을 때 사용되는 값입니다.&lt;Br&gt;
     * setMeta() 함수로 설정 가능합니다.
     */
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * servicePayload는 클라이언트가 서버로 특정 정보를 전달하고 싶을 때 사용되는 값입니다.&lt;Br&gt;
     * setServicePayload() 함수로 설정 가능합니다.
     */
    public JSONObject getServicePayload() {
        return servicePayload;
    }


    /**
     * 복원 대상 userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @see #getCharacterId()
     */
    public RestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    /**
     * @see #getMeta()
     */
    public RestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * @see #getServicePayload()
     */
    public RestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    /**
     * @see #getUserId()
     */
    public RestoreInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        // servicePayload and meta are masked in this output, but userId is printed as it is.
        return "RestoreInfo { userId:" + userId + ",\n" +
                "servicePayload:" + "hidden" + ",\n" +
                "meta:" + "hidden" + ",\n" +
                "characterId:" + characterId + " }";
    }
}
