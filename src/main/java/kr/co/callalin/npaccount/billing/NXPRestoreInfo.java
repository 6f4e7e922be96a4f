package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIRestoreParams;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import org.json.JSONObject;

/**
 * Restore request data. Every field is optional and passes through as-is, so unset fields reach
 * the builder as null.
 */
public class NXPRestoreInfo {
    private JSONObject meta;
    private JSONObject servicePayload;
    private String characterId;

    @ExcludeFromDocs
    public NUIRestoreParams createRestoreParams(String clientId, boolean serverless, NUIStoreSystemType storeSystemType) {
        NUIRestoreParams.Builder builder = new NUIRestoreParams.Builder(
                clientId,
                storeSystemType,
                characterId,
                meta,
                servicePayload,
                serverless
        );

        return builder.build();
    }

    /**
     * 객체 정보를 string 으로 반환 합니다.
     */
    @ExcludeFromDocs
    @NonNull
    @Override
    public String toString() {
        // meta and servicePayload are masked so they stay out of logs. characterId prints in plain
        // text.
        return "NXPRestoreInfo { " +
                "servicePayload:hidden,\n" +
                "meta:hidden,\n" +
                "characterId:" + characterId +
                " }";
    }

    /**
     * 캐릭터 아이디를 반환합니다.
     * @deprecated 더이상 사용되지 않는 메소드입니다.
     */
    @Deprecated
    public String getCharacterId() {
        return characterId;
    }

    /**
     * 사용자 지정 데이터를 반환합니다.
     */
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * 서비스 전달정보를 반환합니다.
     */
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * 캐릭터 아이디를 설정합니다.
     * @param characterId 아이디
     * @return 객체 자신
     */
    public NXPRestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    /**
     * 사용자 지정 데이터를 설정합니다.
     * @param meta 사용자 지정 데이터
     * @return 객체 자신
     */
    public NXPRestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * 서비스 전달정보를 설정합니다.
     * @param servicePayload 서비스 전달정보
     * @return 객체 자신
     */
    public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }
}
