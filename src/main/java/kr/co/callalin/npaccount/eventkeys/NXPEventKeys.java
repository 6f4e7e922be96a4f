/*
 * Collects marketing events and forwards them to the configured marketing tool providers once
 * their setup data has been fetched. The static initializer registers an application callback
 * that, on the main thread, registers an activity callback, stores the application ID and requests
 * event key info. Until that request succeeds, events are queued in two parallel lists and the
 * latest deep link intent is held. On success, providers are built and initialized, the user ID,
 * pending deep link and queued events are replayed, and an AppLaunch event is sent. Purchase
 * events also trigger a one-time 1stPurchase event, tracked per user through a stored purchase
 * count.
 */
package kr.co.callalin.npaccount.eventkeys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXPackageUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.eventkeys.core.NXPEventKeysKeyLoader;
import kr.co.callalin.npaccount.eventkeys.providers.NXPEventKeysProvider;
import kr.co.callalin.npaccount.eventkeys.providers.NXPEventKeysProviders;
import kr.co.callalin.npaccount.eventkeys.request.NXPEventKeysInfoRequest;
import kr.co.callalin.npaccount.eventkeys.request.NXPPurchaseHistoriesRequest;
import kr.co.callalin.npaccount.eventkeys.result.NXPEventKeysInfoResult;
import kr.co.callalin.npaccount.eventkeys.result.NXPEventKeysPurchaseHistoriesResult;

/**
 * 이벤트스 정의
 *
 *  사용자ID 설정 API 호출하기전에 NXPEventKeys.deepLink(deepLinkIntent)를 사용해도 됩니다.
 ```java
 public class SplashActivity extends Activity {
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         NXPEventKeys.deepLink(getIntent());
     }
 }
 ```
 */
public final class NXPEventKeys {
    /**
     * This list is empty until initialization succeeds, so loops over it before then reach no
     * provider. A failed info request clears it again.
     */
    private static ArrayList<NXPEventKeysProvider> providers = new ArrayList<>();
    /**
     * Set only after a successful info request. While false, trackingEvent queues events and
     * deepLink stores its intent.
     */
    private static boolean isInitialized = false;
    private static String userId;

    //before init
    private static ArrayList<String> stackedEvent;
    /**
     * Parallel to stackedEvent: the parameters at index i belong to the title at index i.
     */
    private static ArrayList<Map<String, Object>> stackedParameters;
    /**
     * Holds a single pending intent. Each activity created before initialization overwrites the
     * previous one.
     */
    public static Intent deeplinkIntent;

    private NXPEventKeys(){}


    /**
     * Initialization runs on the main thread, whichever thread delivers the application callback.
     */
    private static final NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback
            = app -> runOnUiThread(() -> initializeEventKeys(app.getApplicationContext()));

    private static void initializeEventKeys(Context context) {

        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallbackAdapter);

        //appID(applicationID) 저장
        NXToyCommonPreferenceController.getInstance().setAppId(NXPackageUtil.getApplicationId(context));

        NXPEventKeysInfoRequest request = new NXPEventKeysInfoRequest();

        NXToyRequestPostman.getInstance().postRequest(request, toyResult -> {
            // On failure isInitialized stays false, so later events keep being queued. No retry is
            // made here.
            if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                providers.clear();
                ToyLog.d("initializeEventKeys getEventInfo failed : errorCode is " + toyResult.errorCode);
                return;
            }

            NXPEventKeysInfoResult result = (NXPEventKeysInfoResult) toyResult;
            NXPEventKeysKeyLoader.getInstance().setEventKeys(result);
            providers = NXPEventKeysProviders.getProviders(result.result.marketingTool);

            for (NXPEventKeysProvider provider : providers) {
                provider.initializeEventKeys(context);
            }

            // Set before the replays below, because deepLink and trackingEvent would otherwise
            // queue again instead of forwarding.
            isInitialized = true;

            // Re-applies any ID set earlier, or falls back to the advertising ID or "android_id",
            // since providers did not exist when setUserID was first called.
            setUserID(getUserIdentifier());
            // This is null if no activity was created and deepLink was not called before this
            // point.
            deepLink(deeplinkIntent);
            sendStackedEvents();

            boolean appPushFlag = NotificationManagerCompat.from(context).areNotificationsEnabled();
            Map<String, Object> param = new HashMap<>();
            param.put("toyserviceid", NXPApplicationConfigManager.getInstance().getServiceId());
            param.put("apppushflag", Boolean.toString(appPushFlag));

            // AppLaunch carries the service ID and the notification permission as the string
            // "true" or "false".
            trackingEvent("AppLaunch", param);
        });
    }

    /**
     * Before initialization, each created activity's intent replaces the pending one. Afterwards,
     * the intent is forwarded straight to the providers.
     */
    private static NXPActivityLifecycleCallbackAdapter lifecycleCallbackAdapter = new NXPActivityLifecycleCallbackAdapter() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if(!isInitialized) {
                deeplinkIntent = activity.getIntent();
                return;
            }
            deepLink(activity.getIntent());
        }
    };

    static {
        // Declared after both callback fields, so they are already assigned when registration
        // happens as the class loads.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
    }

    /**
     * Deep link 처리용 - eventkeys 초기화 전에 intent를 저장해 뒀다가 호출
     *
     * SplashActivity의 onCreated로부터 호출. Activity의 getIntent 전달
     */
    public static void deepLink(Intent intent) {
        if (!isInitialized) {
            deeplinkIntent = intent;
            return;
        }
        for (NXPEventKeysProvider provider : providers) {
            provider.deepLink(intent);
        }
    }

    /**
     * 설정된 유저 ID가 있으면 해당 ID, 없으면 advertising ID, 그것도 없으면 "android_id" 전달
     *
     * @return user ID, advertising ID or "android_id"
     */
    public static String getUserIdentifier() {
        // The fallback order is stored user ID, then advertising ID, then the literal
        // "android_id". With neither ID set, the result is "android_id".
        if (NXStringUtil.isNotNull(userId)) {
            return userId;
        }

        String advertisingId = NXToyCommonPreferenceController.getInstance().getAdvertisingId();
        if (!NXStringUtil.isNotNull(advertisingId)) {
            advertisingId = "android_id";
        }
        return advertisingId;
    }

    private static void pushEventToStack(String title, Map<String, Object> parameter) {
        if (stackedEvent == null) {
            stackedEvent = new ArrayList<>();
        }

        if (stackedParameters == null) {
            stackedParameters = new ArrayList<>();
        }

        stackedEvent.add(title);
        stackedParameters.add(parameter);
    }

    /**
     * Replays queued events in order through trackingEvent, which now forwards them because
     * isInitialized is set. Queued PURCHASE events also run the first-purchase check.
     */
    private static void sendStackedEvents() {
        if (stackedEvent == null || stackedEvent.size() == 0) {
            return;
        }

        for (int i = 0; i < stackedEvent.size(); i++) {
            trackingEvent(stackedEvent.get(i), stackedParameters.get(i));
        }
    }

    /**
     * Runs inline when already on the main looper and otherwise posts to it, so the caller never
     * waits for the main thread.
     */
    private static void runOnUiThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * 이벤트 추적
     * @param title 이벤트 이름
     */
    public static void trackingEvent(String title) {
        trackingEvent(title, null);
    }

    /**
     * 이벤트 추적
     * @param title 이벤트 이름
     * @param parameters 이벤트 데이터
     */
    public static void trackingEvent(String title, Map<String, Object> parameters) {
        // A null title is logged and dropped, not queued.
        if (NXStringUtil.isNull(title)) {
            ToyLog.dd("trackingEvent failed : eventTitle is empty.");
            return;
        }

        // Normalized to an empty map so queued entries and provider copies never hold null.
        if (parameters == null) {
            parameters = new HashMap<>();
        }

        if (!isInitialized) {
            pushEventToStack(title, parameters);
            return;
        }

        for (NXPEventKeysProvider provider : providers) {
            // Each provider receives its own copy, so changes one provider makes to the map are
            // not seen by the others or by the first-purchase check.
            provider.trackingEvent(title, new HashMap<>(parameters));
        }

        // Only the exact title "PURCHASE" triggers the first-purchase check, after the purchase
        // itself has been forwarded.
        boolean isPurchaseEvent = title.equals("PURCHASE");
        if (isPurchaseEvent) {
            trackingFirstPurchaseEvent("1stPurchase", parameters);
        }
    }

    /**
    * 구매 이력 유무 저장
    * @param identifier 사용자 식별자
    */
    public static void setPurchaseHistories(String identifier) {
        // A stored count of 0 means no known purchase, so the server is asked. A non-zero count
        // skips the request.
        int purchaseHistories = NXToyCommonPreferenceController.getInstance().getPurchaseHistories(identifier);
        boolean hasPurchaseHistory = purchaseHistories != 0;
        if (!hasPurchaseHistory) {
            sendPurchaseHistoriesRequest(identifier);
        }
    }

    /**
     * 구매 이력 확인
     * @param identifier 사용자 식별자
     * @return 최초 결제 여부
     */
    private static boolean isFirstPurchase(String identifier) {
        // Zero stored purchases counts as a first purchase. The value is read from local
        // preferences, not from the server.
        return NXToyCommonPreferenceController.getInstance().getPurchaseHistories(identifier) == 0;
    }

    /**
     * 마켓팅 툴에 유저 아이디 전달
     * @param userId 유저ID
     */
    public static void setUserID(String userId) {
        // The ID is stored even before initialization, when providers is empty, so initialization
        // can re-apply it.
        if (NXStringUtil.isNull(userId)) {
            ToyLog.dd("setUserID failed : userID is empty.");
            return;
        }

        NXPEventKeys.userId = userId;

        for (NXPEventKeysProvider provider : providers) {
            provider.setUserID(userId);
        }
    }

    private static void sendPurchaseHistoriesRequest(String identifier) {
        NXPPurchaseHistoriesRequest request = new NXPPurchaseHistoriesRequest(identifier);

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.d("get purchase histories failed : " + result.errorText + " (" + result.errorCode + ")");
                return;
            }

            NXPEventKeysPurchaseHistoriesResult purchaseHistoriesResult = (NXPEventKeysPurchaseHistoriesResult) result;
            // Stores the number of returned histories. For example, 3 histories store 3, so a
            // later PURCHASE does not send 1stPurchase. 0 histories leave the count at 0, so the
            // next call asks the server again.
            NXToyCommonPreferenceController.getInstance().setPurchaseHistories(identifier, purchaseHistoriesResult.histories.size());
        });
    }

    private static void trackingFirstPurchaseEvent(String title, Map<String, Object> parameters) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // An empty session user ID is tracked under "0", so all such purchases share one
        // first-purchase record.
        String userID = NXStringUtil.isNullOrEmpty(session.getUserId()) ? "0" : session.getUserId();
        boolean isFirstPurchase = isFirstPurchase(userID);
        if (isFirstPurchase) {
            // The count is set to 1 before forwarding, so a second PURCHASE for the same user
            // skips this block.
            NXToyCommonPreferenceController.getInstance().setPurchaseHistories(userID, 1);

            ToyLog.it(NXToyIntegrationTestCode.EventKeys, "trackingEvent. eventTitle : " + title);

            for (NXPEventKeysProvider provider : providers) {
                provider.trackingEvent(title, new HashMap<>(parameters));
            }
        }
    }
}
