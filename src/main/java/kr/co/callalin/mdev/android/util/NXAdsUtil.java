/*
 * Reads the advertising ID and the limit-ad-tracking flag from Google Play services.
 * getAdvertisingId runs the lookup on a new maximum-priority thread, because getAdvertisingIdInfo
 * must not run on the main thread. It posts an NXToyAdIdResult back through the main handler.
 * getAdvertisingIdAfterCaching wraps that call and stores a successful ID in the common
 * preferences, and getCachedAdvertisingId reads it back without a lookup. isLimitAdTrackingEnabled
 * queries synchronously on the caller's thread.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.io.IOException;

import kr.co.callalin.npaccount.auth.result.NXToyAdIdResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXAdsUtil {
    public static void getAdvertisingId(Context context, NPListener listener){
        Thread thread = new Thread(() -> {
            // These defaults describe failure: an empty ID, tracking limited, and the failure
            // code. They change only when adInfo is non-null. A null adInfo therefore yields the
            // failure code with an empty detail.
            String advertisingId = "";
            boolean isLimitAdTrackingEnabled = true;
            String errDetail = "";
            int errCode = NXToyErrorCode.GOOGLE_GET_ADVERTISING_FAILED.getCode();

            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                    // On success the code is set to 0 and the detail to "success".
                    errCode = 0;
                    errDetail = "success";
                    ToyLog.d("getAdvertisingId :" + advertisingId);
                }
            } catch (IOException e) {
                errDetail = "getAdvertisingId IOException :" + e.getMessage();
                ToyLog.d("getAdvertisingId IOException:" + e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {
                errDetail = "google play service not available!!";
                ToyLog.d("google play service not available!!");
            } catch (GooglePlayServicesRepairableException e) {
                errDetail = "Google Play Services is not installed, up-to-date, or enabled";
                ToyLog.d("Google Play Services is not installed, up-to-date, or enabled");
            } catch (Exception e) {
                errDetail = "getAdvertisingId Exception :" + e.getMessage();
                ToyLog.d("getAdvertisingId Exception :" + e.getMessage());
            }

            // With a null listener the lookup still runs, but its result is dropped.
            if(listener != null) {
                NXToyAdIdResult adIdResult = new NXToyAdIdResult();
                adIdResult.requestTag = NXToyRequestTag.GetAdId.getValue();
                adIdResult.errorCode = errCode;
                adIdResult.errorText = errDetail;
                // The same detail string fills both errorText and errorDetail.
                adIdResult.errorDetail = errDetail;

                adIdResult.result.adId = advertisingId;
                adIdResult.result.isLimitAdTrackingEnabled = isLimitAdTrackingEnabled;

                // postAtFrontOfQueue runs the callback on the main thread ahead of any messages
                // already queued there.
                NXActivityUtil.getMainHandler().postAtFrontOfQueue(() -> listener.onResult(adIdResult));
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    public static void getAdvertisingIdAfterCaching(Context context, @Nullable NPListener listener){
        NXAdsUtil.getAdvertisingId(context, new NPListener(){
            @Override
            public void onResult(NXToyResult result) {
                // Only a successful result is cached. On failure the previously cached ID stays in
                // preferences.
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    NXToyAdIdResult adIdResult = (NXToyAdIdResult) result;
                    NXToyCommonPreferenceController.getInstance().setAdvertisingId(adIdResult.result.adId);
                }

                if (listener != null) {
                    // The caller receives the same result object whether or not it was cached.
                    listener.onResult(result);
                }
            }
        });
    }

    public static String getCachedAdvertisingId(){
        return NXToyCommonPreferenceController.getInstance().getAdvertisingId();
    }

    public static boolean isLimitAdTrackingEnabled(Context context)  {
        try {
            // This call blocks the calling thread. Its three checked exceptions are rethrown
            // wrapped in RuntimeException, and other runtime exceptions propagate unchanged.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            throw new RuntimeException(e);
        } catch (GooglePlayServicesRepairableException e) {
            throw new RuntimeException(e);
        }
    }
}
