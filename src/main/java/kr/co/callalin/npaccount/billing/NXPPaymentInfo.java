package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 결제요청 데이터
 */
public class NXPPaymentInfo {
    private String productId;
    private JSONObject meta;
    private JSONObject servicePayload;
    @Deprecated
    private String itemId;
    @Deprecated
    private String characterId;
    private int quantity;
    private boolean quantityDialogFlag;
    @Deprecated
    private boolean isServerless;

    /**
     * A new request asks for one unit and leaves the quantity dialog enabled until setQuantity is
     * called.
     */
    public NXPPaymentInfo(String productId) {
        this.productId = productId;
        this.quantity = 1;
        this.quantityDialogFlag = true;
    }

    @ExcludeFromDocs
    public NUIPaymentParams createPaymentParams(String clientId, NUIStoreSystemType storeSystemType) {
        NUIPaymentProduct product = new NUIPaymentProduct();
        product.setProductId(productId);
        product.setQuantity(quantity);

        NUIPaymentParams.Builder builder = new NUIPaymentParams.Builder(
                clientId,
                Collections.singletonList(product),
                storeSystemType,
                characterId,
                meta,
                servicePayload,
                quantityDialogFlag,
                null,
                null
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
        // meta and servicePayload print as "hidden" so their JSON contents stay out of logs. The
        // other fields print as they are.
        return "NXPPaymentInfo { " +
                "productId:" + productId + ",\n" +
                "meta:hidden,\n" +
                "servicePayload:hidden,\n" +
                "itemId:" + itemId + ",\n" +
                "characterId:" + characterId + ",\n" +
                "quantity:" + quantity + ",\n" +
                "quantityDialogFlag:" + quantityDialogFlag +
                " }";
    }

    /**
     * 캐릭터 아이디를 반환합니다.
     * @deprecated 지원 중단 되었습니다.
     */
    @Deprecated
    public String getCharacterId() {
        return characterId;
    }

    /**
     * 아이템 아이디를 반환합니다.
     * @deprecated 지원 중단 되었습니다.
     */
    @Deprecated
    public String getItemId() {
        return itemId;
    }

    /**
     * 메타데이터를 반환합니다.
     */
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * 상품 코드를 반환합니다.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 상품 수량을 반환합니다.
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * 서비스 전달정보를 반환합니다.
     */
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * 서버 사용 유무를 반환합니다.
     * @deprecated 지원 중단 되었습니다.
     */
    @Deprecated
    public boolean isServerless() {
        return isServerless;
    }

    /**
     * 캐릭터 아이디를 설정합니다.
     * @param characterId 아이디
     * @return 객체 자신
     * @deprecated 지원 중단 되었습니다.
     */
    @Deprecated
    public NXPPaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    /**
     * 서버 사용 유무를 설정합니다.
     * @param serverless 유무
     * @return 객체 자신
     * @deprecated 지원 중단 되었습니다.
     */
    @Deprecated
    public NXPPaymentInfo setIsServerless(boolean serverless) {
        this.isServerless = serverless;
        return this;
    }

    /**
     * 아이템 아이디를 설정합니다.
     * @param itemId 아이디
     * @return 객체 자신
     * @deprecated 지원 중단 되었습니다.
     */
    @ExcludeFromDocs
    @Deprecated
    public NXPPaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    /**
     * 메타데이터를 설정합니다.
     * @param meta 메타데이터
     * @return 객체 자신
     */
    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * 상품 아이디를 설정합니다.
     * @param productId 상품 아이디
     * @return 객체 자신
     */
    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /**
     * 상품 수량을 설정합니다.
     * @param quantity 상품 수량
     * @return 객체 자신
     */
    public NXPPaymentInfo setQuantity(int quantity) {
        this.quantity = quantity;
        this.quantityDialogFlag = false;
        return this;
    }

    /**
     * 서비스 전달정보를 설정합니다.
     * @param servicePayload 서비스 전달정보
     * @return 객체 자신
     */
    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }
}
