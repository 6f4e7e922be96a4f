package com.callalin.platform.store.billing;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 인앱 결제 상태
 */
public class Transaction {

    /**
     * 구글 인앱결제에서 사용하는 인앱상품 타입 구분
     *
     *  <ul>
     *  <li>{@link #Inapp}</li>
     *  <li>{@link #Subscription}</li>
     *  </ul>
     */
    public enum Type {

        /**
         * 일회성 인앱상품(소비형, 비소비형)
         */
        Inapp,

        /**
         * 구독형 인앱상품
         */
        Subscription
    }

    /**
     * <ul>
     * <li>{@link #Initialized}: 구매 초기화 시작</li>
     * <li>{@link #RecoverInitialized}: 복원 초기화 시작</li>
     * <li>{@link #VendorChecked}: 벤더의 서비스 가용 상태 체크</li>
     * <li>{@link #ProductInfoChecked}: 벤더에서 인앱상품 정보 가져옴</li>
     * <li>{@link #QuantityChecked}: 인앱상품 재고 체크</li>
     * <li>{@link #Issued}: 결제 요청</li>
     * <li>{@link #VendorPurchased}: 벤더 결제 완료</li>
     * <li>{@link #Purchased}: 일부 벤더 결제 완료</li>
     * <li>{@link #PaymentCompleted}: 서버 결제 완료</li>
     * <li>{@link #Verified}: 서버 영수증 검증 완료</li>
     * <li>{@link #Finished}: 발급 완료</li>
     * <li>{@link #Failed}: 결제 실패</li>
     * <li>{@link #SimulateInitialized}: 상용 키 시뮬레이션 결제 시작</li>
     * <ul>
     */
    public enum State {


        /**
         * 구매 초기화 시작
         */
        Initialized(0),

        /**
         * 복원 초기화 시작
         */
        RecoverInitialized(1),

        /**
         * 벤더의 서비스 가용 상태 체크
         */
        VendorChecked(5),

        /**
         * 벤더에서 인앱상품 정보 가져옴
         */
        ProductInfoChecked(8),

        /**
         * 인앱상품 재고 체크
         */
        QuantityChecked(9),

        /**
         * 결제 요청
         */
        Issued(10),

        /**
         * 벤더 결제 완료
         */
        VendorPurchased(15),

        /**
         * 일부 벤더 결제 완료
         */
        Purchased(20),

        /**
         * 서버 결제 완료
         */
        PaymentCompleted(35),

        /**
         * 서버 영수증 검증 완료
         */
        Verified(40),

        /**
         * 발급 완료
         */
        Finished(50),

        /**
         * 결제 실패
         */
        Failed(99),

        /**
         * 상용 키 시뮬레이션 결제 시작
         */
        SimulateInitialized(1005);

        private final int value;
        State(int value) { this.value = value; }
        public int getValue(){ return this.value; }

        /**
         * Unknown values fall back to Initialized rather than throwing; for example 35 gives
         * PaymentCompleted, while 3 gives Initialized.
         */
        public static State convertIntToState(int value){

            for(State s : State.values()){
                if(s.getValue() == value) return s;
            }

            return State.Initialized;
        }
    }

    private int quantity;
    private int availableQuantity;
    private boolean multiQuantityEnabled;
    private boolean quantityDialogFlag;
    private String productId;
    private String stampId;
    private String stampToken;
    private String userId;
    private State state;
    private JSONObject stampParameters;
    private transient JSONObject servicePayload;
    private transient JSONObject meta;
    private String purchaseData;
    private String payload;
    private Error error;
    private ArrayList<Integer> stateTransitions;
    private String encryptedUserId;
    private String consumeToken;
    private Type productType;
    private String originalId;
    private String inflowPath;
    private boolean restricted;

    /**
     * Meta, service payload and stamp parameters start as empty objects, so their getters never
     * return null. Calling setState here records the first state in stateTransitions.
     */
    Transaction(State state) {
        this.state = state;
        this.quantity = 1;
        this.availableQuantity = 0;
        this.multiQuantityEnabled = false;
        this.quantityDialogFlag = true;
        this.setMeta(null);
        this.setServicePayload(null);
        this.setStampParameters(null);
        this.setState(state);
    }

    /**
     * stateTransitions is copied into a new list, so the copy's history changes on its own. The
     * JSON objects and the error are shared with the original. Constructing the copy records the
     * current state once more, and the copied list then replaces that entry.
     */
    public Transaction copy() {

        Transaction transaction = new Transaction(this.state);
        transaction.quantity = this.quantity;
        transaction.multiQuantityEnabled = this.multiQuantityEnabled;
        transaction.availableQuantity = this.availableQuantity;
        transaction.restricted = this.restricted;
        transaction.quantityDialogFlag = this.quantityDialogFlag;
        transaction.productId = this.productId;
        transaction.stampId = this.stampId;
        transaction.stampToken = this.stampToken;
        transaction.userId = this.userId;
        transaction.meta = this.meta;
        transaction.servicePayload = this.servicePayload;
        transaction.purchaseData = this.purchaseData;
        transaction.error = this.error;
        transaction.payload = this.payload;
        transaction.stateTransitions = new ArrayList<>(this.stateTransitions);
        transaction.stampParameters = this.stampParameters;
        transaction.encryptedUserId = this.encryptedUserId;
        transaction.consumeToken = this.consumeToken;
        transaction.originalId = this.originalId;
        transaction.productType = this.productType;
        transaction.inflowPath = this.inflowPath;

        return transaction;
    }

    /**
     * 이용 가능한 인앱상품의 수량을 반환한다.
     *
     * @return availableQuantity - 이용 가능한 인앱상품수
     */
    public int getAvailableQuantity() {
        return availableQuantity;
    }

    /**
     * 구글 플레이의 소비 토큰을 반환한다.
     *
     * @return consumeToken
     */
    public String getConsumeToken() {
        return consumeToken;
    }

    /**
     * 플레이게임첩스의 encryptedUserId를 반환한다.
     *
     * @return encryptedUserId
     */
    public String getEncryptedUserId() {
        return encryptedUserId;
    }

    /**
     * 거래 과정에서 발생한 오류를 반환한다.
     *
     * @return error - 결제 오류
     * @see Error
     */
    public Error getError() {
        return error;
    }


    public String getInflowPath() {
        return inflowPath;
    }

    /**
     * 거래에 첨부된 메타데이터를 반환한다.
     *
     * @return meta - 메타데이터
     */
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * 구글 플레이에서 발급된 영수증의 운영상 구분 ID를 반환한다.
     *
     * @return originalId - 영수증 구분 ID
     */
    public String getOriginalId() {
        return originalId;
    }

    /**
     * 거래의 결제 요청에 사용된 페이로드를 반환한다.
     *
     * @return payload - 페이로드 내 정보
     */
    public String getPayload() {
        return payload;
    }

    /**
     * 거래에 사용된 상품 ID를 반환한다.
     *
     * @return productId - 상품 ID
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 거래에 사용된 인앱상품의 타입을 반환한다.
     *
     * @return productType - 상품 타입
     */
    public Type getProductType() {
        return productType;
    }

    /**
     * 거래 내 Purchase Data를 반환한다.
     *
     * @return purchaseData - 구매 데이터
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 거래에 사용된 인앱상품의 수량을 반환한다.
     *
     * @return quantity - 결제 수량
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * 수량 입력 창 다이얼로그를 띄우는 조건을 반환한다.
     *
     * @return quantityDialogFlag - 수량창 플래그
     */
    public boolean getQuantityDialogFlag() {
        return quantityDialogFlag;
    }

    /**
     * 거래와 함께 전달된 서비스 페이로드를 반환한다.
     *
     * @return payload - 서비스 페이로드
     * @see Transaction#getServicePayloadString()
     */
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * 거래와 함께 전달된 서비스 페이로드를 String 형태로 반환한다.
     *
     * @return payload - 서비스 페이로드 내 정보
     * @see Transaction#getServicePayload()
     */
    public String getServicePayloadString() {
        // Cannot throw on null, because the setter and the constructor always leave an object
        // here.
        return servicePayload.toString();
    }

    /**
     * 거래의 스탬프 ID를 반환한다.
     *
     * @return stampId - 스탬프 ID
     */
    public String getStampId() {
        return stampId;
    }

    /**
     * 거래에 첨부된 스탬프 파라미터를 반환한다.
     *
     * @return stampParameters - 스탬프 파라미터
     */
    public JSONObject getStampParameters() {
        return stampParameters;
    }

    /**
     * 게임에서 검증에 사용하는 발급 토큰을 반환한다.
     * <p>
     * {@link com.callalin.platform.store.InAppResult}의 isSucess() 가 {@code true
     * } 일 때 유효하다.
     * </p>
     *
     * @return stampToken - 스탬프 토큰
     */
    public String getStampToken() {
        return stampToken;
    }

    /**
     * Transaction의 현재 상태를 반환합니다.
     *
     * @return State - 상태 정보
     * @see State
     */
    public State getState() {
        return state;
    }

    /**
     * 결제 사용자의 Nexon Id를 반환한다.
     *
     * @return userId - 유저 ID
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 거래에 사용된 인앱상품의 다량 구매 허용 여부를 반환한다.
     *
     * @return availableQuantity - 다량 구매 허용 여부
     */
    public boolean isMultiQuantityEnabled() {
        return multiQuantityEnabled;
    }

    public boolean isRestricted() {
        return restricted;
    }

    Transaction setAvailableQuantity(int availableQuantity) {
        this.availableQuantity = availableQuantity;
        return this;
    }

    Transaction setConsumeToken(String consumeToken) {
        this.consumeToken = consumeToken;
        return this;
    }

    Transaction setEncryptedUserId(String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;
        return this;
    }

    Transaction setError(Constants.ErrorCode code) {
        this.error = Error.createError(code);
        return this;
    }

    Transaction setError(Error error) {
        this.error = error;
        return this;
    }

    Transaction setInflowPath(String inflowPath) {
        this.inflowPath = inflowPath;
        return this;
    }

    /**
     * Null becomes an empty object, keeping getMeta non-null.
     */
    Transaction setMeta(JSONObject meta) {
        this.meta = meta;
        if (this.meta == null)
            this.meta = new JSONObject();
        return this;
    }

    Transaction setMultiQuantityEnabled(boolean multiQuantity) {
        this.multiQuantityEnabled = multiQuantity;
        return this;
    }

    Transaction setOriginalId(String originalId) {
        this.originalId = originalId;
        return this;
    }

    Transaction setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    Transaction setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    Transaction setProductType(Type productType) {
        this.productType = productType;
        return this;
    }


    Transaction setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    Transaction setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    Transaction setQuantityDialogFlag(boolean quantityDialogFlag) {
        this.quantityDialogFlag = quantityDialogFlag;
        return this;
    }

    Transaction setRestricted(boolean restricted) {
        this.restricted = restricted;
        return this;
    }

    /**
     * Null becomes an empty object, which getServicePayloadString relies on.
     */
    Transaction setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        if (this.servicePayload == null)
            this.servicePayload = new JSONObject();
        return this;
    }

    Transaction setStampId(String stampId) {
        this.stampId = stampId;
        return this;
    }

    /**
     * Null becomes an empty object, keeping getStampParameters non-null.
     */
    Transaction setStampParameters(JSONObject stampParameters) {
        this.stampParameters = stampParameters;
        if (this.stampParameters == null)
            this.stampParameters = new JSONObject();
        return this;
    }

    Transaction setStampToken(String stampToken) {
        this.stampToken = stampToken;
        return this;
    }

    /**
     * Every call appends the state's int value to the history, repeated values included; for
     * example Initialized then Issued records [0, 10].
     */
    Transaction setState(State state) {
        this.state = state;
        if (stateTransitions == null) {
            stateTransitions = new ArrayList<>();
        }
        stateTransitions.add(state.getValue());
        return this;
    }

    Transaction setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        // Serialises the whole object to JSON for logging.
        return Transaction.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
