// Stand-in for the ONE store IAP SDK v21 (com.gaa.sdk), which no registry here serves: iap.PurchaseClient.
// The ONE store service is not on this host, so nothing is ever paid: the connection succeeds, the
// catalogue holds no products but those a test's own call registers (addProductDetail), every purchase
// flow ends cancelled by the user (RESULT_USER_CANCELED), and the purchases queried are only those a
// test's own call put there (addPurchase; the SDK has neither); consuming removes them. Listeners are
// called on the main thread.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PurchaseClient {

    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int CLOSED = 3;

    private static final List<PurchaseData> PURCHASES = new ArrayList<>();
    private static final List<ProductDetail> CATALOGUE = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private int connectionState = DISCONNECTED;

    private PurchaseClient(Builder builder) {
        this.listener = builder.listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Stand-in only, for a test's own call: records a purchase the user owns. */
    public static void addPurchase(PurchaseData purchase) {
        synchronized (PURCHASES) {
            PURCHASES.add(purchase);
        }
    }

    /** Stand-in only, for a test's own call: registers a product in the store's catalogue. */
    public static void addProductDetail(ProductDetail product) {
        synchronized (CATALOGUE) {
            CATALOGUE.add(product);
        }
    }

    private static IapResult ok() {
        return new IapResult(IapResult.RESULT_OK, "");
    }

    /**
     * This stub never calls onServiceDisconnected, which the SDK calls when its link to the store
     * service drops.
     */
    public void startConnection(final PurchaseClientStateListener stateListener) {
        connectionState = CONNECTING;
        mainHandler.post(() -> {
            if (connectionState == CONNECTING) {
                connectionState = CONNECTED;
            }
            stateListener.onSetupFinished(connectionState == CONNECTED ? ok()
                    : new IapResult(2, "The connection was closed."));
        });
    }

    public void endConnection() {
        connectionState = CLOSED;
    }

    public boolean isReady() {
        return connectionState == CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, final ProductDetailsListener detailsListener) {
        final List<ProductDetail> result = new ArrayList<>();
        synchronized (CATALOGUE) {
            for (ProductDetail product : CATALOGUE) {
                if (params.getProductIdList().contains(product.getProductId())) {
                    result.add(product);
                }
            }
        }
        mainHandler.post(() -> detailsListener.onProductDetailsResponse(ok(), result));
    }

    /**
     * The activity and params are ignored and no store screen opens, unlike the SDK, which starts
     * ONE store's payment screen.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new IapResult(IapResult.RESULT_USER_CANCELED, "The purchase was cancelled."), null));
        return ok();
    }

    public void consumeAsync(ConsumeParams params, final ConsumeListener consumeListener) {
        final PurchaseData purchase = params.getPurchaseData();
        boolean removed = false;
        synchronized (PURCHASES) {
            for (int i = PURCHASES.size() - 1; i >= 0; i--) {
                String token = PURCHASES.get(i).getPurchaseToken();
                if (token != null && token.equals(purchase.getPurchaseToken())) {
                    PURCHASES.remove(i);
                    removed = true;
                }
            }
        }
        final IapResult result = removed ? ok()
                : new IapResult(IapResult.RESULT_ITEM_NOT_OWNED, "The item is not owned.");
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, purchase));
    }

    /**
     * The productType is ignored and every recorded purchase comes back, while the SDK returns
     * only purchases of the type asked for.
     */
    public void queryPurchasesAsync(String productType, final QueryPurchasesListener purchasesListener) {
        final List<PurchaseData> result;
        synchronized (PURCHASES) {
            result = new ArrayList<>(PURCHASES);
        }
        mainHandler.post(() -> purchasesListener.onPurchasesResponse(ok(), result));
    }

    /** The store code of the user's ONE store account; this host has no account, so it is empty. */
    public void getStoreInfoAsync(final StoreInfoListener storeInfoListener) {
        mainHandler.post(() -> storeInfoListener.onStoreInfoResponse(ok(), ""));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private String base64PublicKey;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The key is only stored, and this stub checks no purchase signature with it, while the
         * SDK's client verifies purchases with it.
         */
        public Builder setBase64PublicKey(String base64PublicKey) {
            this.base64PublicKey = base64PublicKey;
            return this;
        }

        public PurchaseClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new PurchaseClient(this);
        }
    }
}
