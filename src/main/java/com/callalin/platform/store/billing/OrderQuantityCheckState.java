/*
 * Decides whether a quantity dialog is shown before issuing, then moves the order to
 * OrderIssueState. process first loads a store UI by reflection and asks the vendor whether
 * multi-quantity payment is available; if either is missing, the dialogs are skipped. The vendor
 * type then picks the path: GOOGLE fixes the quantity at 1 and may show a caution dialog, ONE may
 * show a selection dialog whose answer becomes the quantity, and other types go straight on. A
 * dialog error fails the order as a user cancel.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.interfaces.StoreUIInterface;
import com.callalin.platform.store.vendor.VendorHolder;

import kr.co.callalin.toy.android.ui.store.NXPStoreUI;

public class OrderQuantityCheckState extends OrderState {
    private StoreUIInterface storeUI;
    /**
     * Any Throwable from creating or casting the NXPStoreUI instance is logged and turned into
     * null, which process treats as having no UI.
     */
    private StoreUIInterface getStoreUI() {
        StoreUIInterface storeUIInterface = null;
        try {
            storeUIInterface = (StoreUIInterface) NXPStoreUI.class.newInstance();
        } catch (Throwable throwable) {
            ToyLog.dd("exception : " + throwable.getMessage());
        }
        return storeUIInterface;
    }

    private boolean shouldShowMultiQuantityPaymentCautionDialog(Transaction transaction) {
        if (!transaction.isMultiQuantityEnabled()) {
            ToyLog.dd("no action for multi quantity payment caution dialog. multiQuantityEnabled(transaction): false");
            return false;
        }

        if (!transaction.isRestricted()) {
            ToyLog.dd("no action for multi quantity payment caution dialog. restricted(transaction): false");
            return false;
        }

        // The caution dialog needs an available quantity from 1 to 9: for example 3 shows it,
        // while 0 or 10 skips it.
        if (transaction.getAvailableQuantity() <= 0 || transaction.getAvailableQuantity() >= 10) {
            ToyLog.dd("no action for multi quantity payment caution dialog. availableQuantity(transaction): " + transaction.getAvailableQuantity());
            return false;
        }

        return true;
    }

    private boolean shouldShowMultiQuantitySelectionDialog(Transaction transaction) {
        if (!transaction.isMultiQuantityEnabled()) {
            ToyLog.dd("no action for multi quantity payment selection dialog. multiQuantityEnabled(transaction): false");
            return false;
        }

        if (!transaction.getQuantityDialogFlag()) {
            ToyLog.dd("no action for multi quantity payment selection dialog. quantityDialogFlag(transaction): false");
            return false;
        }

        // The selection dialog needs more than one unit available, so an available quantity of 1
        // skips it.
        if (transaction.getAvailableQuantity() <= 1) {
            ToyLog.dd("no action for multi quantity payment selection dialog. availableQuantity(transaction): " + transaction.getAvailableQuantity());
            return false;
        }

        return true;
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.QuantityChecked;
    }

    @Override
    public OrderState getNextOrderState() {
        return new OrderIssueState();
    }

    @Override
    void process(final Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check quantity.");

        // storeUI is kept in a field because processForGoogle and processForOne call it after this
        // null check.
        storeUI = getStoreUI();
        if (storeUI == null) {
            ToyLog.dd("skip dialog. StoreUI is null.");
            setNextState(order);
            return;
        }

        if (!VendorHolder.get().isAvailableMultiQuantityPayment()) {
            ToyLog.dd("no action for multi quantity payment selection dialog. availableMultiQuantityPayment(vendor): false");
            setNextState(order);
            return;
        }

        // 멀티 수량 결제 정책이 구글과 원스토어 정책이 다름.
        switch (VendorHolder.getType()) {
            case ONE:
                processForOne(order);
                break;
            case GOOGLE:
                processForGoogle(order);
                break;
            default:
                setNextState(order);
        }
    }

    public void processForGoogle(final Order order) {
        final Transaction transaction = order.getTransaction();
        // The quantity is set to 1 before the check, so this path buys one unit whether or not the
        // caution dialog is shown.
        transaction.setQuantity(1);
        if (!shouldShowMultiQuantityPaymentCautionDialog(transaction)) {
            setNextState(order);
            return;
        }

        // A non-null error from the dialog is recorded as BillingVendorPurchaseUserCancel with its
        // message and description and fails the order; null lets the order continue.
        storeUI.showMultiQuantityPaymentCautionDialog(order.getActivity(), transaction.getAvailableQuantity(), e -> {
            if (e != null) {
                transaction.setError(Error.createError(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), e.getMessage(), e.getDescription()));
                order.setOrderState(new OrderFailState());
                return;
            }
            setNextState(order);
        });
    }

    public void processForOne(final Order order) {
        final Transaction transaction = order.getTransaction();
        if (!shouldShowMultiQuantitySelectionDialog(transaction)) {
            setNextState(order);
            return;
        }

        // Here the quantity comes from the dialog's answer and is stored only when no error is
        // returned; when the dialog is skipped, the transaction's quantity is left as it was.
        storeUI.showMultiQuantitySelectionDialog(order.getActivity(), transaction.getAvailableQuantity(), (quantity, e) -> {
            if (e != null) {
                transaction.setError(Error.createError(Constants.ErrorCode.BillingVendorPurchaseUserCancel.getValue(), e.getMessage(), e.getDescription()));
                order.setOrderState(new OrderFailState());
                return;
            }
            transaction.setQuantity(quantity);
            setNextState(order);
        });
    }
}
