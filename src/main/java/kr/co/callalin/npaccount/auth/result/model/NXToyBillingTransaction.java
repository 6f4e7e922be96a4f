package kr.co.callalin.npaccount.auth.result.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.billing.NXPPaymentProduct;

public class NXToyBillingTransaction extends NXClassInfo {
    /**
     * Values leave gaps on purpose (0, 2, 3, 5, 10 and on up to 99); the numbers order the
     * purchase progress, so do not renumber them.
     */
    public enum State {
        @SerializedName("0")
        Initialized(0),
        @SerializedName("2")
        PromotionInitialized(2), // 프로모션 조건에 활성화 된 인앱 결제. Initialized와 비슷하지만, 연관된 Popup가 있어 결제 Issue를 해야해 별도의 처리를 하기위해 사용되는 CashState
        @SerializedName("3")
        RecoverInitialized(3), // 이슈처리 후 state. 인앱 결제 오류 건에 대해 복구 처리하기 위해 생성된 CashState
        @SerializedName("5")
        VendorChecked(5), // Vendor로 State 체크 후 결제 처리 실패. 인앱 결제 상태를 검증한 후, 정상적이지 않아 환불시키기 위해 사용되는 CashState
        @SerializedName("10")
        Issued(10), // Issue API 호출 후 결제 승인. 인앱 결제 상태를 검증했고, Toy Server에서 Issue가 완료된 인앱 결제의 상태 값
        @SerializedName("15")
        VendorPurchased(15), // Issue 이전 인앱 결제 Vendor 결제 성공
        @SerializedName("20")
        Purchased(20), // ToyServer Credit Apply (구글 토큰 소비 전). 구글 결제 완료 후 게임 반영 되지 않는 타이밍을 대비해 추가된 CashState
        @SerializedName("30")
        Consumed(30), // Google Consume 완료
        @SerializedName("35")
        @ExcludeFromDocs
        PaymentCompleted(35), // PaymentComplete 성공
        @SerializedName("40")
        Verified(40), // Google 서버와 토큰 검증 완료
        @SerializedName("50")
        @ExcludeFromDocs
        Finished(50), // GooglePlay 결제 완료
        @SerializedName("93")
        Canceled(93), // 토큰 구매 취소. 결제 이후 처리 진행 중 Cancel이 필요하여 사용되는 CashState
        @SerializedName("99")
        @ExcludeFromDocs
        Failed(99)// 토큰 구매 중 에러. 결제 진행 중 이슈가 발생하여 플로우를 종료해야할 경우 사용하는 CashState
        ;

        private final int value;

        State(int value) {
            this.value = value;
        }

        /**
         * Every constant needs its own case here; a value without a case, including any newly
         * added one, returns null.
         */
        public static State getStateFromValue(int value) {
            switch (value) {
                case 0: return State.Initialized;
                case 2: return State.PromotionInitialized;
                case 3: return State.RecoverInitialized;
                case 5: return State.VendorChecked;
                case 10: return State.Issued;
                case 15: return State.VendorPurchased;
                case 20: return State.Purchased;
                case 30: return State.Consumed;
                case 35: return State.PaymentCompleted;
                case 40: return State.Verified;
                case 50: return State.Finished;
                case 93: return State.Canceled;
                case 99: return State.Failed;
            }

            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Serialized as "0" and "1"; the field stays null when the payload omits the type.
     */
    public enum Type {
        @SerializedName("0")
        Inapp,
        @SerializedName("1")
        Subscription
    }

    /**
     * Starts at Initialized so a new transaction never has a null state.
     */
    public State state = State.Initialized;
    public List<NXPPaymentProduct> products = new ArrayList<>();
    /**
     * 값 유효성 체크는 {@link NXToyBillingTransaction#products}로 확인한다.
     */
    @Deprecated
    public int quantity = 0;
    /**
     * 값 유효성 체크는 {@link NXToyBillingTransaction#products}로 확인한다.
     */
    @Deprecated
    public String productId = "";
    public String stampId = "";
    public String stampToken = "";
    public Type type;
    public String servicePayload = "{}";

    /**
     * Always allocated, so the error can be read without a null check.
     */
    public NXToyBillingTransactionError error = new NXToyBillingTransactionError();

    @Override
    @NonNull
    public String toString() {
        // servicePayload is left out of the string, so payloads never show up in logs.
        return "NXToyBillingTransaction { state:" + this.state + ",\nproducts:" + products + ",\nquantity:" + this.quantity + ",\nproductId:" + this.productId
                + ",\nstampId:" + this.stampId + ",\nstampToken:" + this.stampToken + ",\ntype:" + type + ",\nerror:" + this.error + " }";
    }
}
