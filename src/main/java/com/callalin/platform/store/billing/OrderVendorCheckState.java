/*
 * Checks with the vendor that the transaction's product can be bought, adds its price and currency
 * to the stamp parameters, and sets the product type. The vendor callback either fails the order
 * or calls setNextState, which then picks the next state. An explicitly set next state wins;
 * otherwise subscriptions go to OrderSubscriptionIssueState and everything else to
 * OrderProductInfoCheckState. The state and next-state setters let wrapper states reuse this
 * check.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderVendorCheckState extends OrderState {

    private Transaction.Type productType = null;
    private Transaction.State state = Transaction.State.VendorChecked;
    private OrderState nextOrderState = null;

    @Override
    Transaction.State getState() {
        return state;
    }

    @Override
    public OrderState getNextOrderState() {
        if (nextOrderState != null) {
            return nextOrderState;
        }

        OrderState nextState = null;
        // productType is null until the vendor callback assigns it, so this switch relies on being
        // reached through setNextState after that assignment.
        switch (productType) {
            case Subscription:
                nextState = new OrderSubscriptionIssueState();
                break;
            default:
                nextState = new OrderProductInfoCheckState();
                break;
        }

        return nextState;
    }

    @Override
    void process(final Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check product at vendor. state:" + stateName);
        final Transaction transaction = order.getTransaction();
        VendorHolder.get().checkPurchasableProduct(transaction.getProductId(), (ProductInterface productInterface, Error err) -> {
            if (err != null) {
                transaction.setError(err);
                order.setOrderState(new OrderFailState());
                return;
            }

            if (productInterface == null) {
                ToyLog.e("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                order.setOrderState(new OrderFailState());
                return;
            }

            JSONObject stampParameter = transaction.getStampParameters();
            try {
                // The price is written as the string form of the micros amount, for example
                // 1990000 for an amount of 1.99; a JSONException is only printed, and the order
                // continues.
                stampParameter.put("price", String.valueOf(productInterface.getPriceAmountMicros()));
                stampParameter.put("currency", productInterface.getPriceCurrencyCode());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            transaction.setStampParameters(stampParameter);

            String type = productInterface.getType();
            // The vendor type strings subs, auto and subscription count as Subscription; any other
            // value, such as inapp, counts as Inapp.
            boolean isSubs = ("subs".equals(type) || "auto".equals(type) || "subscription".equals(type));
            productType = isSubs ? Transaction.Type.Subscription : Transaction.Type.Inapp;
            transaction.setProductType(productType);

            setNextState(order);
        });
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    public void setState(Transaction.State state) {
        this.state = state;
    }
}
