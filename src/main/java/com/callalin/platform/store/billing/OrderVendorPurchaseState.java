/*
 * Runs the vendor purchase step of an order. process saves the transaction's product type, asks
 * the vendor from VendorHolder to buy the product, and handles the result in a callback. A failure
 * stores the error on the transaction and moves the order to OrderFailState. A success copies the
 * vendor's purchase details onto the transaction and calls setNextState. getNextOrderState returns
 * a state set through setNextOrderState if there is one; otherwise it picks a state from the
 * product type saved in process, so process has to run before it.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

class OrderVendorPurchaseState extends OrderState {
    private Transaction.Type productType = null;
    /**
     * Reported by getState; it stays VendorPurchased unless setState replaces it.
     */
    private Transaction.State state = Transaction.State.VendorPurchased;
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        if(nextOrderState != null) return nextOrderState;
        switch (productType) {
            case Subscription:
                return new OrderSubscriptionLinkState();
            // Inapp, and any type other than Subscription, goes to OrderPurchaseState;
            // Subscription goes to OrderSubscriptionLinkState.
            default:
                return new OrderPurchaseState();
        }
    }

    @Override
    Transaction.State getState() {
        return this.state;
    }

    @Override
    void process(Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to purchase at vendor. state:" + stateName);
        final Transaction transaction = order.getTransaction();
        productType = transaction.getProductType();

        VendorHolder.get().purchaseProduct(order.getActivity(),
                transaction.getProductId(),
                transaction.getQuantity(),
                transaction.getPayload(),
                transaction.getEncryptedUserId(),
                new VendorInterface.IABPurchaseCallback() {
                    @Override
                    public void onFailed(Error error) {
                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase failure");
                        transaction.setError(error);
                        order.setOrderState(new OrderFailState());
                    }

                    @Override
                    public void onSuccess(PurchaseInterface purchase) {
                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase success");
                        // The vendor's quantity, purchase data and consume token overwrite the
                        // values the transaction held when the request was made.
                        transaction.setQuantity(purchase.getQuantity());
                        transaction.setPurchaseData(purchase.getPurchaseData());
                        transaction.setConsumeToken(purchase.getConsumeToken());


                        switch (transaction.getProductType()) {
                            case Inapp:
                                setNextState(order);
                                break;
                            case Subscription:
                                // A subscription purchase must provide an original id. A purchase
                                // object that is not a SubscriptionPurchaseInterface is sent into
                                // onFailed with ParameterInvalidError, so it ends in
                                // OrderFailState just like a vendor failure.
                                if (purchase instanceof SubscriptionPurchaseInterface) {
                                    SubscriptionPurchaseInterface subscriptionPurchase = (SubscriptionPurchaseInterface) purchase;
                                    transaction.setOriginalId(subscriptionPurchase.getOriginalId());
                                    setNextState(order);
                                } else {
                                    onFailed(Error.createError(Constants.ErrorCode.ParameterInvalidError));
                                }
                                break;
                            // Any other product type calls neither setNextState nor onFailed from
                            // this callback.
                            default:
                                break;
                        }
                    }
                });
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    public void setState(Transaction.State state) {
        this.state = state;
    }
}
