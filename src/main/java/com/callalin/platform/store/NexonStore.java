/*
 * Holds process-wide store state and runs a one-time setup. initialize records the pending
 * callback, the client id, the application context, a fresh ticket, the package name and the
 * market type, then calls enter. enter posts an enter request and records the delivery version;
 * after that, the vendor's in-app billing is initialized. Success or failure reaches the pending
 * callback once through invokeSuccessIabInitResult or invokeFailedIabInitResult, and both clear
 * it. Static getters expose this state to the billing code, and the finalizer wipes the context,
 * ids and debug Activity.
 */
package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.request.NXToyEnterRequest;
import com.callalin.platform.store.billing.result.NXToyEnterResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public class NexonStore {
    /**
     * Market type codes; Billing.simulatePayment compares the vendor's store type against
     * MARKET_TYPE_GOOGLE_STORE.
     */
    public static final String MARKET_TYPE_ONE_STORE = "one";
    public static final String MARKET_TYPE_GOOGLE_STORE = "gps";
    public static final String MARKET_TYPE_SAMSUNG_STORE = "sgs";
    public static final String USER_TYPE = "toy";

    /**
     * initialize appends a UUID from Utility to this prefix, so each accepted initialize call
     * produces a new ticket.
     */
    private static final String TICKET_PREFIX = "ttc.ne1.";

    /**
     * Held weakly so that a stored debug Activity can still be garbage collected;
     * getActivityForDebug then returns null.
     */
    private static WeakReference<Activity> activityForDebug;
    /**
     * Null until getExecutor installs the default or setExecutor supplies one; both access it
     * under LOCK.
     */
    private static volatile Executor executor;
    private static volatile String marketType, clientId, packageName;
    private static volatile String ticket;
    /**
     * Stays 0 until an enter request succeeds, then becomes 1 or 2; Billing.requestPayment handles
     * any value other than 1 in its delivery-2 branch.
     */
    private static volatile int deliveryVersion;
    /**
     * Guards the executor and the one-shot hand-off of initializeCallback; initialize and
     * isInitialized lock on the class instead.
     */
    private static final Object LOCK = new Object();
    private static Context applicationContext;

    /**
     * When invoked, clears the context, the market type, the client id, the package name and the
     * debug Activity; ticket, executor, deliveryVersion and initializeCallback keep their values.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            applicationContext = null;
            marketType = null;
            clientId = null;
            packageName = null;

            if (activityForDebug != null) {
                activityForDebug.clear();
                activityForDebug = null;
            }
        }
    };

    /**
     * Non-null while an initialize is in flight; during that time a second initialize gets
     * BillingIabInProgressError instead of starting over.
     */
    private static InitializeCallback initializeCallback;

    public static void dispose() {
        VendorHolder.get().dispose();
    }

    private interface EnterResultCallback {
        void onResult(Error error);
    }

    /**
     * If the vendor reports no store type, no request is sent and success is reported at once, so
     * initialize still goes on to initializeIAB. Otherwise a non-success result code becomes an
     * Error. A success records the delivery version, stores any public key data, tells the pending
     * callback the new version, and only then completes.
     */
    private static void enter(String clientId, EnterResultCallback callback) {
        if (Utility.isNullOrEmpty(VendorHolder.get().getStoreType())) {
            callback.onResult(null);
            return;
        }
        final NXToyEnterRequest request = new NXToyEnterRequest(clientId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("[initialize failed]:" + result.errorText + "(" + result.errorCode + ")");
                callback.onResult(new Error(result.errorCode, result.errorText, result.errorDetail));
            } else {
                ToyLog.dd("[initialize success]:" + result.errorText);
                NXToyEnterResult enterResult = (NXToyEnterResult) result;
                // For example, delivery_v2 true gives 2 and false gives 1.
                deliveryVersion = enterResult.delivery_v2 ? 2 : 1;

                if (Utility.isNotEmpty(enterResult.public_key_data)) {
                    Utility.setOneStoreLicenseKey(enterResult.public_key_data);
                }

                // Read into a local once, so the null check and the call see the same reference
                // even if an invoke method clears the field meanwhile.
                InitializeCallback currentCallback = initializeCallback;
                if (currentCallback != null) {
                    currentCallback.onUpdateStoreInfo(deliveryVersion);
                }

                callback.onResult(null);
            }
        });
    }

    /**
     * Immutable error value; toString renders code 3, message "x", description "y" as {code:3,
     * message:x, description:y}.
     */
    public static class Error {
        public final int code;
        public final String message;
        public final String description;

        public Error(int code, String message, String description) {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @Override
        public String toString() {
            return "{" + "code:" + code + ", message:" + message + ", description:" + description + "}";
        }
    }

    /**
     * Clearing the field under LOCK makes delivery one-shot: any later success or failure report
     * finds null and is dropped.
     */
    private static void invokeSuccessIabInitResult() {
        synchronized (LOCK) {
            if (initializeCallback != null) {
                initializeCallback.onInitialized(null);
                initializeCallback = null;
            }
        }
    }

    private static void invokeFailedIabInitResult(Error error) {
        synchronized (LOCK) {
            if (initializeCallback != null) {
                initializeCallback.onInitialized(error);
                initializeCallback = null;
            }
        }
    }

    public interface InitializeCallback {
        void onInitialized(Error error);

        void onUpdateStoreInfo(int deliveryVersion);
    }

    /**
     * A vendor that is already ready gets an immediate success and no state changes. A pending
     * callback makes the new caller fail with BillingIabInProgressError, and the pending one is
     * left untouched.
     */
    public synchronized static void initialize(final String clientId, final Context context, final InitializeCallback initializeCallback) {
        if (isInitialized()) {
            ToyLog.d("nexon-store has already been initialized.");
            initializeCallback.onInitialized(null);
            return;
        }

        if (NexonStore.initializeCallback != null) {
            Error error = new Error(Constants.ErrorCode.BillingIabInProgressError.getValue(),
                    Constants.ErrorCode.BillingIabInProgressError.getMessage(),
                    "Already in the process of connecting to billing service.");
            ToyLog.e("in initialize, error:" + error);
            initializeCallback.onInitialized(error);
            return;
        }

        // Set before validation and network work, so the in-progress check above covers the whole
        // asynchronous chain.
        NexonStore.initializeCallback = initializeCallback;

        ToyLog.d("nexon-store initialize called initialized:" + isInitialized());
        ToyLog.d("nexon-store sdk version: [" + getSdkVersion() + "]");
        setClientId(clientId);
        Validate.notNull(context, "ApplicationContext");
        Validate.hasInternetPermissions(context);
        Validate.hasBillingPermission(context);

        // Stores the application context rather than the one passed in, so an Activity passed as
        // context is not kept in this static field.
        applicationContext = context.getApplicationContext();

        setTicket(TICKET_PREFIX + Utility.getUUID());
        packageName = context.getPackageName();

        final VendorInterface vi = VendorHolder.get();
        // A snapshot taken at initialize time; getMarketType returns this value, not a fresh
        // vendor query.
        marketType = vi.getStoreType();

        enter(clientId, error -> {
            if (error != null) {
                invokeFailedIabInitResult(error);
            } else {
                // Receives the context exactly as passed to initialize, not the stored application
                // context.
                vi.initializeIAB(context, clientId, new VendorInterface.IABInitCallback() {

                    @Override
                    public void onFailedToRequest(int errorCode, String title, String description) {
                        Error error = new Error(errorCode, title, description);
                        ToyLog.e("in onFailedToRequest, error:" + error);
                        invokeFailedIabInitResult(error);
                    }

                    @Override
                    public void onSuccess() {
                        invokeSuccessIabInitResult();
                    }
                });
            }
        });
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Falls back to AsyncTask.THREAD_POOL_EXECUTOR on first use unless setExecutor ran earlier; a
     * later setExecutor replaces it.
     */
    public static Executor getExecutor() {
        synchronized (LOCK) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
            return executor;
        }
    }

    public static void setExecutor(Executor executor) {
        Validate.notNull(executor, "executor");
        synchronized (LOCK) {
            NexonStore.executor = executor;
        }
    }

    /**
     * Readiness comes from the vendor's state alone, not from any field set here.
     */
    public synchronized static boolean isInitialized() {
        return VendorHolder.get().isReadyVendor();
    }

    public static String getMarketType() {
        return marketType;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getSdkVersion() {
        return NexonStoreVersion.BUILD;
    }

    public static String getTicket() {
        return ticket;
    }

    public static int getDeliveryVersion() {
        return deliveryVersion;
    }

    public static Activity getActivityForDebug() {
        return activityForDebug == null ? null : activityForDebug.get();
    }

    /**
     * Drops any earlier reference first, so passing null simply clears it.
     */
    public static void setActivityForDebug(Activity activity) {
        if (activityForDebug != null) {
            activityForDebug.clear();
            activityForDebug = null;
        }
        if (activity != null) {
            activityForDebug = new WeakReference<>(activity);
        }
    }

    public static void setTicket(String ticket) {
        NexonStore.ticket = ticket;
    }

    public static void setClientId(String clientId) {
        NexonStore.clientId = clientId;
    }
}
