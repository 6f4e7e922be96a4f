/*
 * Starts the two restore flows on the main thread. Each flow builds its chain of RestoreProcess
 * steps from last to first, because every step is constructed with the step that follows it. It
 * then runs the first step with a null list, and the last step is given the caller's onRestored.
 */
package com.callalin.platform.store.billing;

import android.os.Handler;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.List;

class Restore {
    interface RestoreCallback {
        /**
         * restore의 최종 결과로 복원된 transaction 목록을 전달합니다.
         *
         * @param transactions restore된 transaction
         */
        void onRestored(List<Transaction> transactions);
    }

    static void restore(final RestoreInfo restoreInfo, final RestoreCallback userCallback) {
        Handler handler = NXActivityUtil.getMainHandler();
        handler.post(() -> {
            ToyLog.dd("==================================================");
            ToyLog.dd("*** Start to Restore for Inapp ***");

            // In-app order: RestoreTransactionsCreator, RestoreTransactionsResolution,
            // RestoreDelivery, then RestoreDeliveryCompletion, which calls onRestored.
            RestoreProcess completion = new RestoreDeliveryCompletion(restoreInfo, userCallback::onRestored);
            RestoreProcess last = new RestoreDelivery(restoreInfo, completion);
            last = new RestoreTransactionsResolution(last);
            RestoreProcess first = new RestoreTransactionsCreator(restoreInfo, last);
            first.execute(null);
        });
    }

    public static void restoreSubscriptions(final RestoreInfo restoreInfo, final RestoreCallback userCallback) {
        Handler handler = NXActivityUtil.getMainHandler();
        handler.post(() -> {
            ToyLog.dd("==================================================");
            ToyLog.dd("*** Start to Restore for Subscriptions ***");

            // Subscription order: RestoreSubscriptionTransactionsCreator,
            // RestoreActivatedSubscriptionSkip, RestoreTransactionsResolution, then
            // RestoreSubscriptionDeliveryCompletion.
            RestoreProcess last = new RestoreSubscriptionDeliveryCompletion(restoreInfo, userCallback::onRestored);
            last = new RestoreTransactionsResolution(last);
            last = new RestoreActivatedSubscriptionSkip(restoreInfo, last);
            RestoreProcess first = new RestoreSubscriptionTransactionsCreator(restoreInfo, last);
            first.execute(null);
        });
    }
}
