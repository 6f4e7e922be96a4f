/*
 * Turns the vendor's active subscription purchases into restore transactions and passes them to
 * the next step in the chain. The vendor from VendorHolder must implement
 * VendorSubscriptionInterface; if it does not, or if the query returns no purchases, next is
 * called with null. The query answers through a callback, so next runs inside it, possibly after
 * execute has already returned. For each purchase, createTransaction picks a starting state:
 * promotion purchases are rebuilt from the RestoreInfo given at construction, and others carry the
 * stamp id read from their developer payload.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreSubscriptionTransactionsCreator extends RestoreProcess {

    private final RestoreInfo restoreInfo;

    RestoreSubscriptionTransactionsCreator(RestoreInfo restoreInfo, RestoreProcess parent) {
        super(parent);
        this.restoreInfo = restoreInfo;
    }

    private LinkedList<Transaction> createTransaction(List<PurchaseInterface> purchases) {

        LinkedList<Transaction> transactions = new LinkedList<>();

        for (PurchaseInterface purchase : purchases) {

            // Purchases that are not SubscriptionPurchaseInterface are skipped, so the list handed
            // on can be empty even when the vendor returned purchases.
            if (!(purchase instanceof SubscriptionPurchaseInterface)) {
                ToyLog.dd("In createSubscriptionTransactions, Do not proceed with purchase restoration. isImplemented");
                continue;
            }

            String developerPayload = purchase.getDeveloperPayload();
            VendorInterface vendor = VendorHolder.get();
            String stampId = vendor.getStampIdFromDeveloperPayload(developerPayload);
            Transaction vendorPurchaseTransaction;

            // Promotion purchases start at RecoverInitialized and take user id, service payload,
            // meta and stamp parameters from restoreInfo; no stamp id is set on them.
            if(vendor.isPromotionPurchase(purchase)){
                ToyLog.i("In createSubscriptionTransactions, out-of-app subscription type!!!");
                vendorPurchaseTransaction = new Transaction(Transaction.State.RecoverInitialized)
                        .setProductId(purchase.getProductId()).setProductType(Transaction.Type.Subscription)
                        .setQuantity(purchase.getQuantity()).setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setOriginalId(((SubscriptionPurchaseInterface) purchase).getOriginalId())
                        .setUserId(restoreInfo.getUserId()).setServicePayload(restoreInfo.getServicePayload())
                        .setMeta(restoreInfo.getMeta()).setStampParameters(getStampParameters(restoreInfo));
            } else{
                // Other purchases start at VendorPurchased with the payload's stamp id; user id
                // stays unset, and meta, service payload and stamp parameters stay the empty
                // objects the constructor creates.
                vendorPurchaseTransaction = new Transaction(Transaction.State.VendorPurchased)
                        .setProductId(purchase.getProductId()).setProductType(Transaction.Type.Subscription).setStampId(stampId)
                        .setQuantity(purchase.getQuantity()).setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken()).setOriginalId(((SubscriptionPurchaseInterface) purchase).getOriginalId());
            }

            ToyLog.i("In createSubscriptionTransactions, Vendor Subscription Purchase Transaction:" + vendorPurchaseTransaction);
            transactions.add(vendorPurchaseTransaction);
        }

        return transactions;
    }

    private static JSONObject getStampParameters(RestoreInfo restoreInfo) {

        final String characterId = restoreInfo.getCharacterId();
        JSONObject paramObject = new JSONObject();

        try {

            // An empty or missing character id yields an empty object rather than null; a
            // JSONException is only logged, and whatever was added so far is returned.
            if (Utility.isNotEmpty(characterId)) {
                paramObject.put("character_id", characterId);
            }

        } catch (JSONException e) {
            ToyLog.dd("getStampParameters exception:" + e.getMessage());
        }

        return paramObject;
    }

    @Override
    void execute(LinkedList<Transaction> result) {

        VendorInterface vendor = VendorHolder.get();
        if(!(vendor instanceof VendorSubscriptionInterface)){
            ToyLog.e("In handleSubscriptionPaymentRestoration, Vendor does not support subscription");
            next.execute(null);
            return;
        }

        ((VendorSubscriptionInterface)vendor).querySubscriptionPurchase(purchases -> {

            // An empty purchase list is forwarded as null, not as an empty list.
            if (purchases.isEmpty()) {
                ToyLog.dd("In handleSubscriptionPaymentRestoration, Restore purchases is empty.");
                next.execute(null);
                return;
            }

            ToyLog.i("In handleSubscriptionPaymentRestoration, Vendor Purchase Restore. purchases:" + purchases,
                    "restoreInfo", restoreInfo);

            LinkedList<Transaction> transactions = createTransaction(purchases);
            next.execute(transactions);
        });

    }
}
