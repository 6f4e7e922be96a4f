/*
 * Turns the vendor's in-app purchases into restore transactions and passes them to the next step
 * in the chain. execute queries purchases through the vendor from VendorHolder, and its callback
 * forwards null when nothing was found, or otherwise one Transaction per purchase, typed Inapp.
 * Every transaction carries the restoring user's id; promotion purchases also carry the
 * RestoreInfo service payload, meta and stamp parameters.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreTransactionsCreator extends RestoreProcess {

    private final RestoreInfo restoreInfo;

    RestoreTransactionsCreator(RestoreInfo restoreInfo, RestoreProcess parent) {
        super(parent);
        this.restoreInfo = restoreInfo;
    }

    private LinkedList<Transaction> createTransaction(List<PurchaseInterface> purchases) {

        LinkedList<Transaction> transactions = new LinkedList<>();

        // Read once and set on every transaction, in both branches.
        final String userId = restoreInfo.getUserId();

        for (PurchaseInterface purchase : purchases) {

            String developerPayload = purchase.getDeveloperPayload();
            VendorInterface vendor = VendorHolder.get();
            String stampId = vendor.getStampIdFromDeveloperPayload(developerPayload);
            Transaction vendorPurchaseTransaction;

            // Promotion purchases start at RecoverInitialized without a stamp id, taking service
            // payload, meta and stamp parameters from restoreInfo.
            if(vendor.isPromotionPurchase(purchase)){
                ToyLog.i("In restorePayment, promotion purchase type!!!");
                vendorPurchaseTransaction = new Transaction(Transaction.State.RecoverInitialized)
                        .setProductId(purchase.getProductId()).setProductType(Transaction.Type.Inapp).setUserId(userId)
                        .setQuantity(purchase.getQuantity()).setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setServicePayload(restoreInfo.getServicePayload()).setMeta(restoreInfo.getMeta())
                        .setStampParameters(getStampParameters(restoreInfo));
            } else {
                // Other purchases start at VendorPurchased with the stamp id derived from their
                // developer payload; their JSON fields stay the empty objects the constructor
                // creates.
                vendorPurchaseTransaction = new Transaction(Transaction.State.VendorPurchased)
                        .setProductId(purchase.getProductId()).setProductType(Transaction.Type.Inapp).setStampId(stampId)
                        .setUserId(userId).setQuantity(purchase.getQuantity()).setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken());

            }
            ToyLog.i("In restorePayment, Vendor Purchase Transaction:" + vendorPurchaseTransaction);
            transactions.add(vendorPurchaseTransaction);
        }

        return transactions;
    }

    private static JSONObject getStampParameters(RestoreInfo restoreInfo) {

        final String characterId = restoreInfo.getCharacterId();
        JSONObject paramObject = new JSONObject();

        try {

            // With no character id the result is an empty object, never null; a JSONException is
            // only logged.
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
        vendor.queryPurchases(purchases -> {
            // An empty purchase list is forwarded as null, not as an empty list.
            if (purchases.isEmpty()) {
                ToyLog.dd("In restorePayment, Restore purchases is empty.");
                next.execute(null);
                return;
            }

            ToyLog.i("In restorePayment, Vendor Purchase Restore. purchases:" + purchases,
                    "restoreInfo", restoreInfo);

            // Unlike the subscription creator, no purchase is filtered out here, so the list has
            // one entry per purchase.
            LinkedList<Transaction> transactions = createTransaction(purchases);
            next.execute(transactions);
        });
    }
}
