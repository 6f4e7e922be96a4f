package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.Collections;
import java.util.List;

public class VendorHolder {

    public enum VendorType {
        /**
         * Matched case-insensitively against the configured store type string, so only these three
         * names select a backend.
         */
        GOOGLE, ONE, SAMSUNG;
    }

    private static NXPFinalizer finalizer = new NXPFinalizer() {

        @Override
        public void finalize() {
            if (instance != null && instance.vendorInterface != null) {
                instance.vendorInterface.dispose();
            }
            instance = null;
        }

    };

    private VendorHolder() {
        String storeType = NXPApplicationConfigManager.getInstance().getStoreType().toUpperCase();
        // The string fields below are instance initializers, which Java runs before this
        // constructor body even though they are declared after it, so initialize can read them.
        initialize(storeType);
    }

    /**
     * Each store pairs the manager class to instantiate with a class from its vendor SDK; both
     * must load for that store to be chosen.
     */
    private final String GOOGLE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.GoogleStoreManager";
    private final String GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient";

    private final String ONE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingOneStoreManager";
    private final String ONE_STORE_LIB_CLASS_NAME = "com.gaa.sdk.iap.PurchaseClient";

    private final String SAMSUNG_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingSamsungStoreManager";
    private final String SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper";

    private static VendorHolder instance;

    private VendorInterface vendorInterface;

    private VendorType vendorType;

    /**
     * Lazily creates the instance with a second check inside the synchronized block, so concurrent
     * first callers construct at most one VendorHolder.
     */
    private static VendorHolder getInstance() {
        if (instance == null) {
            synchronized (VendorHolder.class) {
                if (instance == null) {
                    instance = new VendorHolder();
                }
            }
        }
        return instance;
    }

    private VendorInterface getVendorInterface() {
        return vendorInterface;
    }

    public static VendorInterface get() {
        return getInstance().getVendorInterface();
    }

    public static VendorType getType() {
        return getInstance().vendorType;
    }

    /**
     * The class needs an accessible no-argument constructor and must implement VendorInterface. On
     * a null or empty name, or on any failure, vendorInterface is left unchanged, which is null
     * during construction.
     */
    private void allocateManagerInstance(String className) {
        ToyLog.d("allocateManagerInstance = " + className);
        if (Utility.isNullOrEmpty(className)) {
            ToyLog.d("in allocateManagerInstance, ClassName is Null or Empty.");
            return;
        }

        try {
            Class<?> klass = Class.forName(className);
            try {
                vendorInterface = (VendorInterface)klass.newInstance();
                ToyLog.d("Finished allocate Manager Instance : " + className);
            } catch (InstantiationException e) {
                ToyLog.e("in allocateManagerInstance, instantiation exception :" + e.getMessage());
            } catch (IllegalAccessException e) {
                ToyLog.e("in allocateManagerInstance, illegal access exception :" + e.getMessage());
            } catch (SecurityException e) {
                ToyLog.e("in allocateManagerInstance, security exception :" + e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            ToyLog.e("in allocateManagerInstance, Cannot find Store class. Please add Store library you wish to integrate. className:" + className);
        } catch (Throwable e) {
            ToyLog.e("in allocateManagerInstance, throwable:" + e.getMessage());
        }
    }

    private void initialize(String vendorT) {
        // An unrecognized store type leaves vendorType null, so none of the branches below match
        // and className stays null.
        for (VendorType vt : VendorType.values()) {
            if (vt.name().equalsIgnoreCase(vendorT)) {
                vendorType = vt;
                break;
            }
        }

        String className = null;

        // A store manager is used only when both its class and the store's library are on the classpath.
        if (vendorType == VendorType.SAMSUNG && isIncludedClasses(SAMSUNG_STORE_CLASS_NAME, SAMSUNG_STORE_LIB_CLASS_NAME)) {
            className = SAMSUNG_STORE_CLASS_NAME;
        } else if (vendorType == VendorType.ONE && isIncludedClasses(ONE_STORE_CLASS_NAME, ONE_STORE_LIB_CLASS_NAME)) {
            className = ONE_STORE_CLASS_NAME;
        } else if (vendorType == VendorType.GOOGLE && isIncludedClasses(GOOGLE_STORE_CLASS_NAME, GOOGLE_STORE_LIB_CLASS_NAME)) {
            className = GOOGLE_STORE_CLASS_NAME;
        }
        allocateManagerInstance(className);

        // Error codes follow which step failed. Example: store type "google" with no BillingClient
        // on the classpath gives vendorType GOOGLE but className null, so StoreLibraryNotFound. An
        // unknown type gives StoreUserSettingError, and a loadable class that fails to instantiate
        // gives StoreInitializeFailError.
        if (vendorInterface == null) {
            Constants.ErrorCode errorCode;
            if (vendorType == null) {
                errorCode = Constants.ErrorCode.StoreUserSettingError;
            } else if (className == null) {
                errorCode = Constants.ErrorCode.StoreLibraryNotFound;
            } else {
                errorCode = Constants.ErrorCode.StoreInitializeFailError;
            }
            vendorInterface = createDefaultVendor(errorCode);
        }
    }

    /**
     * Class.forName also initializes each class; the check stops at the first class that throws
     * anything, and returns true for an empty list.
     */
    private boolean isIncludedClasses(String... classNames) {
        for (String className : classNames) {
            try {
                Class.forName(className);
            } catch (Throwable e) {
                ToyLog.e("in isIncludedClasses, className: " + className + ", throwable:" + e);
                return false;
            }
        }
        return true;
    }

    private VendorInterface createDefaultVendor(Constants.ErrorCode errorCode) {
        final Error defaultError = Error.createError(errorCode);
        return new VendorInterface() {
            @Override
            public void initializeIAB(Context context, String storeKey, IABInitCallback callback) {
                // Here and in the other methods except consumeProduct, the callback is used
                // without a null check, so callers must pass one.
                callback.onFailedToRequest(defaultError.getCode(), defaultError.getMessage(), defaultError.getDescription());
            }

            @Override
            public void requestProductDetails(List<String> productIds, IABProductDetailsCallback callback) {
                callback.onResult(Collections.emptyList(), defaultError);
            }

            @Override
            public void queryPurchases(IABQueryPurchasesCallback callback) {
                // Purchase queries succeed with an empty list and no error, unlike product-details
                // requests, which pass the error alongside their empty list.
                callback.onResult(Collections.emptyList());
            }

            @Override
            public void purchaseProduct(Activity activity, String productId, int quantity, String developerPayload, String profileId, IABPurchaseCallback callback) {
                callback.onFailed(defaultError);
            }

            @Override
            public void checkPurchasableProduct(String productId, IABPurchasableProductCallback callback) {
                callback.onResult(null, defaultError);
            }

            @Override
            public void consumeProduct(String purchaseToken, IABConsumeCallback callback) {
                if (callback != null)
                    callback.onFailed(defaultError);
            }

            @Override
            public void dispose() {

            }

            @Override
            public boolean isAvailableMultiQuantityPayment() {
                return false;
            }

            @Override
            public String getStampIdFromDeveloperPayload(String developerPayload) {
                return null;
            }

            @Override
            public boolean isPromotionPurchase(PurchaseInterface purchase) {
                return false;
            }

            @Override
            public String getStoreType() {
                return "";
            }

            @Override
            public boolean isNotReadyVendor() {
                return true;
            }

            @Override
            public boolean isReadyVendor() {
                return false;
            }
        };
    }
}
