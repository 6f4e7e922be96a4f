package kr.co.callalin.npaccount.billing;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * 인앱 구매가 아닌 구매상품의 변화를 관찰하기 위한 옵저버 인터페이스 입니다.
 */
@ExcludeFromDocs
public interface NXPBillingOutOfAppPurchasesObserver {
    /**
     * 인앱 구매가 아닌 구매상품의 상태가 변화하면 호출됩니다.
     */
    void onPurchasesUpdated();
}
