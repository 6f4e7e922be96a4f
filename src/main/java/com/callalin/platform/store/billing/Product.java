package com.callalin.platform.store.billing;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionProductInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * Inapp 또는 Subscription 상품에 대한 상세정보를 설명하는 클래스 입니다.
 * subscription의 경우 period(BillingPeriod)와 introductory(Map<BillingDiscount.Mode, BillingDiscount>)가 생깁니다.
 * @field localizedPrice 상품의 로컬 시장 별 가격으로 문자열 형태입니다.&lt;br&gt;ex)$10.00, 200원
 * @field valid 상품 정보가 True일 경우 유효합니다.
 */
public class Product {
    /**
     * 해당 상품을 조회했을 때 상품의 상세 정보를 담고있습니다.&lt;BR&gt;
     * 각종 외부 서비스를 포함한 부가적인 기능이 들어있을 수 있으므로 참고 용도로 사용하는 것을 권장합니다.
     */
    private transient ProductInterface productDetail;

    /**
     * 상품의 유형을 설명한 문자열입니다. 정보의 종류로는 inapp, subs가 있습니다.
     */
    private String type;

    /**
     * 상품의 로컬 시장 별 설명입니다. 문자열 형태입니다.
     */
    private String localizedDescription;

    /**
     * 상품의 로컬 시장 별 가격입니다. 문자열 형태입니다.&lt;BR&gt;
     * ex)$10.00, 200원
     */
    private String localizedPrice;

    /**
     * 상품의 로컬 시장 별 이름입니다. 문자열 형태입니다.
     */
    private String localizedTitle;

    /**
     * 상품의 가격을 로컬 시장 별 화폐 단위로 변환 처리된 값입니다.&lt;BR&gt;
     * 직접적으로 사용되기보다 화폐 별로 가격 계산시 활용됩니다.
     */
    private long priceAmountMicros;

    /**
     * 상품의 가격을 표시하는 화폐단위입니다.&lt;BR&gt;
     * ex)USD, KRW
     */
    private String priceCurrencyCode;

    /**
     * 상품의 id
     */
    private String productId;

    /**
     * 상품 정보가 유효할 경우 true입니다.
     */
    private boolean valid;

    /**
     * A null detail yields an invalid Product whose string fields stay null. Compare the no-arg
     * constructor, which uses empty strings.
     */
    public Product(ProductInterface productDetail) {
        if (productDetail != null) {
            this.productDetail = productDetail;
            this.type = productDetail.getType();
            this.localizedDescription = productDetail.getDescription();
            this.localizedPrice = productDetail.getPrice();
            this.localizedTitle = productDetail.getTitle();
            // Micros means the price times 1,000,000; for example, 10.00 becomes 10000000.
            this.priceAmountMicros = productDetail.getPriceAmountMicros();
            this.priceCurrencyCode = productDetail.getPriceCurrencyCode();
            this.productId = productDetail.getProductId();
            this.valid = true;
        } else {
            valid = false;
            priceAmountMicros = 0;
        }
    }

    /**
     * 상품의 로컬 시장 별 설명입니다. 문자열 형태입니다.
     */
    public String getLocalizedDescription() {
        return this.localizedDescription;
    }

    /**
     * 상품의 로컬 시장 별 가격입니다. 문자열 형태입니다.
     */
    public String getLocalizedPrice() {
        return this.localizedPrice;
    }

    /**
     * 상품의 로컬 시장 별 이름입니다. 문자열 형태입니다.
     */
    public String getLocalizedTitle() {
        return this.localizedTitle;
    }

    /**
     * 해당 상품을 조회했을 때 상품의 상세 정보를 담고있습니다.&lt;BR&gt;
     * 각종 외부 서비스를 포함한 부가적인 기능이 들어있을 수 있으므로 참고 용도로 사용하는 것을 권장합니다.
     */
    public JSONObject getOriginalProductDetailJson() {
        // Gives null when the Product was built without vendor detail.
        return productDetail == null ? null : productDetail.toJson();
    }

    /**
     * 상품의 가격을 로컬 시장 별 화폐 단위로 변환 처리된 값입니다.&lt;BR&gt;
     * 직접적으로 사용되기보다 화폐 별로 가격 계산시 활용됩니다.
     */
    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    /**
     * 상품의 가격을 표시하는 화폐단위입니다.&lt;BR&gt;
     * ex)USD, KRW
     */
    public String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    /**
     * 상품의 id
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * 상품의 유형에 따라볼 수 있으며, type: subscription에서만 볼 수 있습니다. discount에 대한 상세 사항입니다.
     */
    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        // The instanceof check also covers a null productDetail, which gives null here instead of
        // throwing.
        if (productDetail instanceof SubscriptionProductInterface) {
            return ((SubscriptionProductInterface) productDetail).getSubscriptionIntroductory();
        } else {
            return null;
        }
    }

    /**
     * 상품의 유형에 따라볼 수 있으며, type: subscription에서만 볼 수 있습니다.
     */
    public BillingPeriod getSubscriptionPeriod() {
        if (productDetail instanceof SubscriptionProductInterface) {
            return ((SubscriptionProductInterface) productDetail).getSubscriptionPeriod();
        } else {
            return null;
        }
    }

    /**
     * 상품의 유형을 설명한 문자열입니다. 정보의 종류로는 inapp, subs가 있습니다.
     */
    public String getType() {
        return this.type;
    }

    /**
     * 상품 정보가 유효할 경우 true입니다.
     */
    public boolean isValid() {
        return this.valid;
    }

    /**
     * 클래스 정보를 JSON 문자열로 변환해 반환합니다.
     */
    @Override
    public String toString() {
        // productDetail is transient, so it is left out of this JSON.
        return Product.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }

    /**
     * 상품 찾기 실패 시 reference용으로 Product class를 생성하는 경우도 있을 수 있으므로,&lt;BR&gt;
     * product id만 입력하면 생성 가능하도록 합니다. (reference id용)
     */
    public Product(String productId) {
        // Only productId is set. The other strings stay null and valid is false.
        this.productId = productId;
        valid = false;
        priceAmountMicros = 0;
    }

    /**
     * Every string field is an empty string rather than null, but the product is still invalid.
     */
    public Product() {
        productDetail = null;
        type = "";
        localizedDescription = "";
        localizedPrice = "";
        localizedTitle = "";
        priceCurrencyCode = "";
        productId = "";

        valid = false;
    }
}
