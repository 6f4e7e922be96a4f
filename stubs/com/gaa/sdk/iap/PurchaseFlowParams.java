// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves:
// iap.PurchaseFlowParams.
package com.gaa.sdk.iap;

public class PurchaseFlowParams {

    private final String productId;
    private final String productType;
    private final String developerPayload;
    private final int quantity;

    private PurchaseFlowParams(Builder builder) {
        this.productId = builder.productId;
        this.productType = builder.productType;
        this.developerPayload = builder.developerPayload;
        this.quantity = builder.quantity;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public static class Builder {
        private String productId;
        private String productName;
        private String productType;
        private String developerPayload;
        private String gameUserId;
        private boolean promotionApplicable;
        private int quantity = 1;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public Builder setGameUserId(String gameUserId) {
            this.gameUserId = gameUserId;
            return this;
        }

        public Builder setPromotionApplicable(boolean promotionApplicable) {
            this.promotionApplicable = promotionApplicable;
            return this;
        }

        public Builder setQuantity(int quantity) {
            this.quantity = quantity;
            return this;
        }

        /**
         * The product name, game user id and promotion flag are dropped here, and only
         * getProductId is exposed, while the SDK's params carry them into its purchase flow.
         */
        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
