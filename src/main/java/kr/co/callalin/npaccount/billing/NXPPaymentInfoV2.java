/*
 * Holds a payment request for one or more products and turns it into the NUIPaymentParams the
 * store UI takes. Callers pass the product list to the constructor, chain the optional setters,
 * then call createPaymentParams with a client id and store type. The quantity dialog flag starts
 * true, and only notUseQuantityDialog turns it off. The setters return the same object so calls
 * can be chained.
 */
package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.ui.store.model.NUIPaymentParams;
import com.callalin.platform.ui.store.model.NUIPaymentProduct;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NXPPaymentInfoV2 {
    @ExcludeFromDocs
    private List<NXPPaymentProduct> products;

    private JSONObject meta;

    private JSONObject servicePayload;

    private boolean quantityDialogFlag;

    /**
     * The list is kept by reference, not copied. A null list makes the loop in createPaymentParams
     * throw NullPointerException, and an empty list produces params with no products.
     */
    public NXPPaymentInfoV2(List<NXPPaymentProduct> products) {
        this.products = products;
        this.quantityDialogFlag = true;
    }

    @ExcludeFromDocs
    public NUIPaymentParams createPaymentParams(String clientId, NUIStoreSystemType storeSystemType) {
        List<NUIPaymentProduct> list = new ArrayList<>();
        // Each NXPPaymentProduct is copied into a new NUIPaymentProduct in list order, so two
        // entries with the same productId stay as two entries.
        for (NXPPaymentProduct p : products) {
            final NUIPaymentProduct product = new NUIPaymentProduct();
            product.setProductId(p.productId);
            product.setQuantity(p.quantity);
            list.add(product);
        }

        // The fourth argument, which NXPPaymentInfo fills with its character id, is always null
        // here because this class has no such field.
        final NUIPaymentParams.Builder builder = new NUIPaymentParams.Builder(
                clientId,
                list,
                storeSystemType,
                null,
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
        // Products print through each element's toString, for example "[productId: A, quantity:
        // 2]", while meta and servicePayload are masked as hidden.
        return "NXPPaymentInfo { " +
                "products:" + products + ",\n" +
                "meta:hidden,\n" +
                "servicePayload:hidden,\n" +
                "quantityDialogFlag:" + quantityDialogFlag +
                " }";
    }

    public JSONObject getMeta() {
        return meta;
    }

    public List<NXPPaymentProduct> getProducts() {
        return products;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * 구매수량을 설정 가능한 다이얼로그를 사용안함을 설정합니다.
     *
     * @return 객체 자신
     */
    public NXPPaymentInfoV2 notUseQuantityDialog() {
        // Nothing else in this class changes the flag, so setting it to false cannot be undone.
        this.quantityDialogFlag = false;
        return this;
    }

    /**
     * Purchase에 전달할 별도의 변수를 전달하기 위한 JSONObject를 설정합니다.
     *
     * @param meta Purchase에 전달할 별도의 변수
     * @return 객체 자신
     */
    public NXPPaymentInfoV2 setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    /**
     * 결제를 요청하는 서비스에서 필요한 정보를 전달하기 위한 JSONObject를 설정합니다.
     *
     * @param servicePayload 결제를 요청하는 서비스에서 필요한 정보
     * @return 객체 자신
     */
    public NXPPaymentInfoV2 setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }
}
