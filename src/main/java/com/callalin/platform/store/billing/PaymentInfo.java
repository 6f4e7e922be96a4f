/*
 * Carries the parameters of one purchase request as a mutable bean whose setters return this, so
 * calls can be chained, e.g. new PaymentInfo(p, u).setQuantity(3).setItemId(i). The constructor is
 * the only place productId and userId are asked for, and no setter checks its argument for null.
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

public class PaymentInfo {
    private String productId;
    private String userId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    private boolean isServerless;
    private int quantity;
    private boolean quantityDialogFlag;
    private String inflowPath;

    /**
     * Defaults are quantity 1 and quantityDialogFlag true; every other field stays null or false
     * until its setter is called.
     */
    public PaymentInfo(String productId, String userId) {
        this.productId = productId;
        this.userId = userId;
        this.quantity = 1;
        this.quantityDialogFlag = true;
    }

    public String getCharacterId() {
        return characterId;
    }

    public String getInflowPath() {
        return inflowPath;
    }

    public String getItemId() {
        return itemId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean getQuantityDialogFlag() {
        return quantityDialogFlag;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    public PaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public PaymentInfo setInflowPath(String inflowPath) {
        this.inflowPath = inflowPath;
        return this;
    }

    public PaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    public PaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public PaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PaymentInfo setQuantity(int quantity) {
        // Quantity is clamped to at least 1: setQuantity(0) or setQuantity(-5) stores 1, while
        // setQuantity(3) stores 3.
        this.quantity = Math.max(1, quantity);
        return this;
    }

    public PaymentInfo setQuantityDialogFlag(boolean flag) {
        this.quantityDialogFlag = flag;
        return this;
    }

    public PaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public PaymentInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        // meta and servicePayload are printed as the word hidden rather than as their JSON, so
        // logging this object leaves their contents out while every other field is shown.
        return "productId:" + this.productId +
                ", userId:" + this.userId +
                ", meta:hidden" +
                ", servicePayload:hidden" +
                ", itemId:" + this.itemId +
                ", characterId:" + this.characterId +
                ", isServerless:" + this.isServerless +
                ", quantity:" + this.quantity +
                ", quantityDialogFlag:" + this.quantityDialogFlag +
                ", inflowPath:" + this.inflowPath;
    }
}
