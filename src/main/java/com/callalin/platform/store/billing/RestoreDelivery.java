/*
 * An in-app restore step that builds its transactions from the server's restore stamps for the
 * user, not from the list it is given. Each usable stamp becomes a PaymentCompleted Inapp
 * transaction. The list then goes through BillingDeliverer unless the delivery version is 1, and
 * the result is passed to the next step. When the user id is missing, the request returns an error
 * code or no stamps come back, the next step gets an empty list.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class RestoreDelivery extends RestoreProcess {
    private RestoreInfo restoreInfo;

    RestoreDelivery(RestoreInfo restoreInfo, RestoreProcess next) {
        super(next);
        this.restoreInfo = restoreInfo;
    }

    private void delivery(final LinkedList<Transaction> transactions, final DeliveryCallback callback) {
        // With delivery version 1 the transactions skip BillingDeliverer and pass on unchanged;
        // any other version runs BillingDeliverer and passes on what it reports.
        if(NexonStore.getDeliveryVersion() == 1) {
            callback.onDelivery(transactions);
        } else {
            new BillingDeliverer(transactions, callback::onDelivery).start();
        }
    }

    private void requestRestore(DeliveryCallback callback) {
        // Created up front so that every early exit below can hand the next step the same empty
        // list.
        final LinkedList<Transaction> transactions = new LinkedList<>();
        final String userId = restoreInfo.getUserId();
        if (Utility.isNullOrEmpty(userId)) {
            callback.onDelivery(transactions);
            ToyLog.dd("Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyRestoreRequest restoreRequest = new NXToyRestoreRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(restoreRequest, (NXToyResult responseResult) -> {

            if (responseResult.errorCode != 0) {
                callback.onDelivery(transactions);
                return;
            }

            final NXToyRestoreResult nxToyRestoreResult = (NXToyRestoreResult) responseResult;
            List<NXToyRestoreResult.RestoreStamp> restoreStamps = nxToyRestoreResult.restore_stamps;
            if (restoreStamps == null || restoreStamps.size() == 0) {
                callback.onDelivery(transactions);
                return;
            }

            for (int i = 0; i < restoreStamps.size(); i++) {
                NXToyRestoreResult.RestoreStamp restoreItem = restoreStamps.get(i);

                ToyLog.dd("restoreItem:" + restoreItem);

                // Quantity is at least 1: a stamp quantity of 0 or -2 becomes 1, while 4 stays 4.
                final int quantity = Math.max(restoreItem.quantity, 1);
                final String stampId = restoreItem.stamp_id;
                final String stampToken = restoreItem.stamp_token;
                final List<String> productIds = restoreItem.product_ids;
                // A stamp without an id, token or product ids is logged and skipped, so the result
                // can be shorter than restoreStamps, or even empty.
                if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(stampToken) || Utility.isNullOrEmpty(productIds)) {
                    ToyLog.e("In makeConsumedStateTransaction, Purchased Info invalid. info:" + restoreItem);
                    continue;
                }

                // Only the first product id is used, and any further ids in the stamp are ignored.
                final String productId = productIds.get(0);
                final String servicePayloadString = restoreItem.service_payload;
                JSONObject servicePayload = null;
                if (Utility.isNotEmpty(servicePayloadString)) {
                    // The payload string is base64-decoded and then parsed to JSON; when it fails
                    // the isNotEmpty check, the payload stays null.
                    servicePayload = Utility.toJSONObject(Utility.base64DecodeStr(servicePayloadString));
                }
                final String stampPayloadString = restoreItem.stamp_payload;
                JSONObject stampPayload = null;
                if (Utility.isNotEmpty(stampPayloadString)) {
                    stampPayload = Utility.toJSONObject(Utility.base64DecodeStr(stampPayloadString));
                }

                Transaction transaction = new Transaction(Transaction.State.PaymentCompleted)
                        .setProductId(productId)
                        .setProductType(Transaction.Type.Inapp)
                        .setQuantity(quantity)
                        .setStampId(stampId)
                        .setStampToken(stampToken)
                        .setServicePayload(servicePayload)
                        .setStampParameters(stampPayload)
                        .setUserId(userId);
                ToyLog.dd("restore Transaction info:" + transaction);
                transactions.add(transaction);
            }

            delivery(transactions, callback);
        });
    }

    @Override
    void execute(LinkedList<Transaction> transactions) {
        // The incoming list is not used. next::execute is the callback, so the list built from the
        // server becomes the next step's input.
        requestRestore(next::execute);
    }
}
