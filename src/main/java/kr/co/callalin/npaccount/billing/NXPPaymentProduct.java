package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 구매할 상품의 정보와 수량을 전달하는 모델입니다.
 */
public class NXPPaymentProduct {

    /**
     * 상품 코드
     */
    public String productId;

    /**
     * 구매하려는 상품의 개수
     */
    public int quantity = 1;

    /**
     * 객체 정보를 string 으로 반환 합니다.
     */
    @ExcludeFromDocs
    @NonNull
    @Override
    public String toString() {
        // quantity defaults to 1 when not assigned.
        return "productId: " + productId + ", quantity: " + quantity;
    }
}
