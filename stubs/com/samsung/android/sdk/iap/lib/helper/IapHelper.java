// Stand-in for Samsung In-App Purchase 6 (com.samsung.android.sdk.iap.lib), which no registry here serves:
// helper.IapHelper. Galaxy Store is not on this host, so nothing is ever paid: the catalogue holds no
// products but those a test's own call registers (addProduct), every payment ends cancelled by the user
// (IAP_PAYMENT_IS_CANCELED), and the owned list holds only the purchases a test's own call put there
// (addOwnedProduct; the SDK has neither); consuming removes them. Listeners are called on the main thread.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetProductsDetailsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IapHelper {

    private static IapHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OwnedProductVo> owned = new ArrayList<>();
    private final List<ProductVo> catalogue = new ArrayList<>();
    private HelperDefine.OperationMode operationMode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {}

    /**
     * The context is ignored in this stub, while the SDK's helper uses it to bind to the Galaxy
     * Store IAP service.
     */
    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    /**
     * The mode is stored but never read in this stub, so every payment ends cancelled; in the SDK,
     * test mode answers purchases with success and test-failure mode with failure, with no charge
     * in either.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.operationMode = mode;
    }

    /**
     * Does nothing in this stub because no service is bound, while the SDK's dispose unbinds its
     * IAP service.
     */
    public void dispose() {
    }

    /** Stand-in only, for a test's own call: records a purchase the user owns. */
    public void addOwnedProduct(OwnedProductVo product) {
        synchronized (owned) {
            owned.add(product);
        }
    }

    /** Stand-in only, for a test's own call: registers a product in the store's catalogue. */
    public void addProduct(ProductVo product) {
        synchronized (catalogue) {
            catalogue.add(product);
        }
    }

    private static ErrorVo none() {
        return new ErrorVo(HelperDefine.IAP_ERROR_NONE, "", "");
    }

    public void getProductsDetails(String productIds, final OnGetProductsDetailsListener listener) {
        final ArrayList<ProductVo> result = new ArrayList<>();
        // An empty productIds splits to one empty id, so only catalogue entries with no mItemId
        // match in this stub, while the SDK answers an empty string with every product.
        List<String> ids = productIds == null ? new ArrayList<>() : Arrays.asList(productIds.split(","));
        synchronized (catalogue) {
            for (ProductVo product : catalogue) {
                if (ids.contains(product.getItemId())) {
                    result.add(product);
                }
            }
        }
        mainHandler.post(() -> listener.onGetProducts(none(), result));
    }

    public boolean startPayment(String itemId, String passThroughParam, final OnPaymentListener listener) {
        final PurchaseVo unpaid;
        try {
            JSONObject json = new JSONObject().put("mItemId", itemId);
            if (passThroughParam != null) {
                json.put("mPassThroughParam", passThroughParam);
            }
            unpaid = new PurchaseVo(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> listener.onPayment(
                new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment is cancelled.", ""), unpaid));
        return true;
    }

    public boolean consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        List<String> ids = purchaseIds == null ? new ArrayList<>() : Arrays.asList(purchaseIds.split(","));
        synchronized (owned) {
            for (int i = owned.size() - 1; i >= 0; i--) {
                OwnedProductVo product = owned.get(i);
                if (ids.contains(product.getPurchaseId()) && Boolean.TRUE.equals(product.getIsConsumable())) {
                    owned.remove(i);
                    try {
                        consumed.add(new ConsumeVo(new JSONObject()
                                .put("mPurchaseId", product.getPurchaseId())
                                .put("mStatusCode", 0).toString()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        mainHandler.post(() -> listener.onConsumePurchasedItems(none(), consumed));
        return true;
    }

    /** productType "item" lists in-app items, "subscription" subscriptions, "all" both. */
    public boolean getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> result = new ArrayList<>();
        synchronized (owned) {
            for (OwnedProductVo product : owned) {
                boolean subscription = "subscription".equals(product.getType());
                if ("all".equals(productType) || ("subscription".equals(productType) == subscription)) {
                    result.add(product);
                }
            }
        }
        mainHandler.post(() -> listener.onGetOwnedProducts(none(), result));
        return true;
    }
}
