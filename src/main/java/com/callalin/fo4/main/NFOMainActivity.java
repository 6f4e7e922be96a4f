/*
 * Keeps the main screen in step with one piece of shared state: whether the main init request has
 * answered, recorded in mIsInitLoaded, together with the menu list it brought. Until then, landing
 * bundles from the launch intent, onNewIntent or MainReceiver are parked in mPendingLanding.
 * applyMainInit then replays the newest one or falls back to the saved home page, and afterwards
 * onLanding routes landings at once through handleLanding. The drawer's NFOMyLoungeView gets its
 * menu URLs from the same answer. The two WebView clients drive the progress bar, pull-to-refresh
 * and error views.
 */
package com.callalin.fo4.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.NFOPermissionActivity;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.browser.NFOInAppBrowserPopUpActivity;
import com.callalin.fo4.browser.NFOMyLoungeInAppBrowserActivity;
import com.callalin.fo4.browser.NFONotificationInAppBrowserActivity;
import com.callalin.fo4.browser.NFOSearchInAppBrowserActivity;
import com.callalin.fo4.browser.base.NFOBaseBrowserActivity;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.custom.NFONotificationSettingAlertDialog;
import com.callalin.fo4.databinding.ActivityNfomainBinding;
import com.callalin.fo4.fcm.NFOFcmMessagingService;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.model.NFOAppUserExtraData;
import com.callalin.fo4.network.model.NFOAuthTermInfo;
import com.callalin.fo4.network.model.NFOHomeScreenInfo;
import com.callalin.fo4.network.model.NFOMainUserExtraDataResult;
import com.callalin.fo4.network.model.NFOMenuInfo;
import com.callalin.fo4.network.model.NFOPushType;
import com.callalin.fo4.network.model.NFOV5MainInitResult;
import com.callalin.fo4.nexoncash.NFONexonCashMainActivity;
import com.callalin.fo4.notificationcenter.NFONotificationCenterActivity;
import com.callalin.fo4.util.NFOLog;
import com.callalin.fo4.util.NFOUtil;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

import kr.co.callalin.npaccount.NPAccount;

/**
 * The main screen: the home page in a WebView, the lounge menu in the drawer, and the entry to
 * search and the notification center. It enters the SDK and loads /v5/main/init/ once, then routes
 * the landing payloads (shortcuts, links, pushes) that reach it by intent or by the APP_LANDING
 * broadcast.
 */
public class NFOMainActivity extends NFOPermissionActivity
        implements NFOMyLoungeView.NFOMyLoungeListener, NFOMainBottomSheet.OnBottomSheetListener {

    /**
     * Extra key, in intents and in the APP_LANDING broadcast, under which the landing Bundle
     * travels; getLandingBundle and MainReceiver both read it.
     */
    public static final String BUNDLE_KEY_APP_LANDING = "com.callalin.fo4.app_landing_bundle_key";
    /**
     * These three actions plus finish_activity are the only ones MainReceiver acts on; any other
     * action is ignored.
     */
    public static final String ACTION_APP_LANDING = "com.callalin.fo4.action.APP_LANDING";
    public static final String ACTION_PUSH_ALERT_REFRESH = "com.callalin.fo4.action.PUSH_ALERT_REFRESH";
    public static final String ACTION_SHOW_MAIN_HOME_SCREEN = "com.callalin.fo4.action.ACTION_SHOW_MAIN_HOME_SCREEN";

    /**
     * Browsers are started for 105: a close with result 80 refreshes the age level (NFOActivity).
     */
    private static final int REQUEST_CODE_IN_APP_BROWSER = 105;
    /**
     * Only this request code is checked in onActivityResult here; every result, this one included,
     * also goes to the superclass.
     */
    private static final int REQUEST_CODE_NOTIFICATION_CENTER = 106;

    private static final String SEARCH_URL = "https://m.gamesite.example/search";

    /**
     * Menu ids of the home pages, indexed by home screen type 0 to 4 (squad maker, timeline, my
     * squad, followed players, FC talk), the same ids the shortcuts send as landingUrl.
     */
    private static final String[] HOME_MENU_IDS = {"Squad", "Timeline", "MySquad", "SubscribePlayer", "FCtalk"};

    /**
     * Home screen types offered by the bottom sheet, in its row order.
     */
    private static final int[] BOTTOM_SHEET_TYPES = {4, 0, 1};

    private ActivityNfomainBinding mBinding;
    private NFOMyLoungeView mLoungeView;
    private NFOLoadingDialog mLoadingDialog;
    private MainReceiver mMainReceiver;

    /**
     * Null until the main init succeeds; findMenu then returns null, so no home page or menu
     * landing can load before it.
     */
    private List<NFOMenuInfo> mMenuList;
    /**
     * Set once in applyMainInit and never cleared; it decides whether landings are handled now or
     * parked, and whether the retry button calls the WebView's loadUrl or repeats the init.
     */
    private boolean mIsInitLoaded = false;
    /**
     * Holds at most one landing; a later one overwrites it, so only the newest landing before init
     * is applied.
     */
    private Bundle mPendingLanding;
    /**
     * The home type now shown: showMainHome rereads it from preferences, and a bottom sheet pick
     * sets it directly.
     */
    private int mHomeType;

    /**
     * True for three seconds after the first back press that would leave the app.
     */
    private boolean mOnBackPressedFlag = false;
    private final Handler mBackPressedHandler = new Handler(Looper.getMainLooper());
    private final Runnable mBackPressedRunnable = () -> mOnBackPressedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The update dialog sends this extra to close the app once the store has opened.
        if (getIntent().getBooleanExtra("extra_force_finish", false)) {
            finish();
            return;
        }

        ((NFOApplication) getApplicationContext()).setIsRunning(true);

        mBinding = ActivityNfomainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // This dialog is passed only to the init request; the drawer refresh runs without one.
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
        // Read before setup so the bottom sheet can mark the current type even before init
        // answers.
        mHomeType = mPref.getHomeScreenType();

        initDrawer();
        initWebView();
        bindEvent();
        registerMainReceiver();

        NFOShortcutGenerator.createDynamicShortcut(this);

        showToastIfNeed(getIntent());
        // The launch landing is only parked here; the init answer applies it, since menu URLs are
        // needed first.
        mPendingLanding = getLandingBundle(getIntent());

        // The init request and the SDK entry below both start here; neither waits for the other.
        requestMainInit();
        // The SDK is entered as the login screen does; the cash FAQ and account deletion use it. An
        // auth-crash answer signs the app out (NFOActivity's alert); other answers show nothing.
        NPAccount npAccount = NPAccount.getInstance(this);
        npAccount.enterToy(this, result -> {
            if (npAccount.isAuthCrashError(result.errorCode)) {
                showErrorAlertMessage(result.errorCode, result.errorText);
            }
        });
        // Once signed in, the current FCM token goes to the server (one issued before sign-in never did).
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this, token -> NFOFcmMessagingService.sendRegistrationToServer(this, token));
        // Runs on every creation while the permission is not granted.
        requestNotificationPermissionIfNeed();

        new FO4Log(this).SendA2SViewLog("Main", null);
    }

    private void initDrawer() {
        // The lounge view wraps the drawer's included layout binding and sends its actions to this
        // activity through the NFOMyLoungeListener methods below.
        mLoungeView = new NFOMyLoungeView(mBinding.customLayout);
        mLoungeView.setListener(this);
        mLoungeView.bindEvent(this);

        mBinding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                requestUserExtraData();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Closing resets the lounge scroll, so the drawer always reopens at the top.
                mLoungeView.scrollToTop();
            }
        });
    }

    private void initWebView() {
        mBinding.webview.setupWebView(mWebViewClient, mWebChromeClient);
        // Pages reach FMKJavaScriptInterface under the JavaScript name FMKClan, for example by
        // calling FMKClan.DisablePullToRefresh().
        mBinding.webview.addJavascriptInterface(new FMKJavaScriptInterface(), "FMKClan");

        mBinding.swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#000000"), Color.parseColor("#0dcfa6"));
        // The overlay covers the page during a pull refresh; onPageFinished or onReceivedError
        // hides it again and stops the spinner.
        mBinding.swipeRefreshLayout.setOnRefreshListener(() -> {
            mBinding.swipeRefreshOverlay.setVisibility(View.VISIBLE);
            mBinding.webview.reload();
        });
    }

    private void bindEvent() {
        mBinding.drawerIndicator.setOnClickListener(v -> {
            mBinding.drawerLayout.openDrawer(GravityCompat.START);
            new FO4Log(this).SendA2SClickLog("Main", "Main_Menu", null);
        });

        // The home button rereads the saved home type instead of using mHomeType.
        mBinding.btnHomeButton.setOnClickListener(v -> showMainHome());

        mBinding.homeScreenTitle.setOnClickListener(v -> showHomeScreenBottomSheet());

        mBinding.searchIndicator.setOnClickListener(v -> {
            Intent intent = new Intent(this, NFOSearchInAppBrowserActivity.class);
            intent.putExtra("linkurl", SEARCH_URL);
            intent.putExtra("inAppBrowserType", NFOBaseBrowserActivity.BrowserType.ActionBarWithBack);
            intent.putExtra("com.callalin.fo4.browser.BUNDLE_KEY_SEND_VIEW_LOG", true);
            // The search browser uses the same request code as the other browsers, so its close
            // result is handled the same way.
            startActivityForResult(intent, REQUEST_CODE_IN_APP_BROWSER);
            new FO4Log(this).SendA2SClickLog("Main", "Main_Search", null);
        });

        mBinding.notificationCenterIndicator.setOnClickListener(v -> {
            Intent intent = new Intent(this, NFONotificationCenterActivity.class);
            startActivityForResult(intent, REQUEST_CODE_NOTIFICATION_CENTER);
            // The notification center slides itself in.
            overridePendingTransition(0, 0);
            new FO4Log(this).SendA2SClickLog("Main", "Main_NotiCenter", null);
        });

        mBinding.btnRefresh.setOnClickListener(v -> {
            // Retry hides the error panel and shows the error background until the next page
            // finishes; a failed init has no menu yet, so the init is requested again instead.
            mBinding.layoutNetworkError.setVisibility(View.GONE);
            mBinding.viewErrorBackground.setVisibility(View.VISIBLE);
            if (mIsInitLoaded) {
                mBinding.webview.loadUrl();
            } else {
                requestMainInit();
            }
        });
    }

    private void registerMainReceiver() {
        mMainReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_APP_LANDING);
        filter.addAction(ACTION_PUSH_ALERT_REFRESH);
        filter.addAction(ACTION_SHOW_MAIN_HOME_SCREEN);
        // Sign-out and session expiry close every screen (NFOActivity); the next sign-in starts this one afresh.
        filter.addAction("com.callalin.fo4.action.finish_activity");
        // Not exported: these actions come only from this app (NFOUtil.sendNFOBroadCast).
        ContextCompat.registerReceiver(this, mMainReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Loads the main data: push and ad settings, unread notices, the lounge info and the menu list
     * whose pages the home screen shows. A landing that arrived before it is applied afterwards.
     */
    private void requestMainInit() {
        // The shared loading dialog is passed here, unlike the drawer refresh, which passes null.
        NFOAPI<NFOV5MainInitResult> api = new NFOAPI<>(this, mLoadingDialog, NFOV5MainInitResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request(NFOAPI.MSERVER_V5_MAIN_INIT, null, new NFOAPI.NFOAPIListener<NFOV5MainInitResult>() {
            @Override
            public void onComplete(NFOV5MainInitResult result) {
                applyMainInit(result);
            }

            @Override
            public void onError(int errorCode, String errorText, NFOV5MainInitResult result) {
                // Only NFOAPI_ERROR shows the retry panel; every error code, this one included,
                // also goes to the alert.
                if (errorCode == NFOAPI.NFOAPI_ERROR) {
                    mBinding.layoutNetworkError.setVisibility(View.VISIBLE);
                }
                showErrorAlertMessage(errorCode, errorText);
            }
        });
    }

    private void applyMainInit(NFOV5MainInitResult result) {
        // Values from the server overwrite the stored push, consent and notice state each time
        // init succeeds.
        mPref.setAlramStatus(result.pushActivated);

        // A null list leaves every stored push type as it was; types missing from the list also
        // keep their stored values.
        if (result.pushTypeActivated != null) {
            for (NFOPushType pushType : result.pushTypeActivated) {
                savePushTypeActivated(pushType.pushType, pushType.value);
            }
        }

        // Term 2 is the advertising consent and term 3 the night advertising consent.
        if (result.terms != null) {
            for (NFOAuthTermInfo term : result.terms) {
                if (term.id == 2) {
                    mPref.setReceiveAdMessage(term.isAgree);
                } else if (term.id == 3) {
                    mPref.setReceiveNightAdMessage(term.isAgree);
                }
            }
        }

        // The bullet follows the server's unread count; later it is hidden by the notification
        // center result or shown by PUSH_ALERT_REFRESH.
        mBinding.notificationBullet.setVisibility(result.unReadNoticeboxCount > 0 ? View.VISIBLE : View.GONE);

        if (result.appUserExtraData != null) {
            updateUserExtraData(result.appUserExtraData);
        }

        // A null menu list is stored as it is; findMenu then finds nothing and showMainHome loads
        // no page.
        mMenuList = result.menuList;
        mLoungeView.setMenuUrl(this, mMenuList);

        mBinding.customLayout.fo4MenuPlayTalk.setVisibility(result.playtalkActivated ? View.VISIBLE : View.GONE);

        // Set before the parked landing is replayed, so landings arriving from now on are handled
        // at once.
        mIsInitLoaded = true;

        // The parked landing is cleared before use, so it cannot be applied twice; with none, or
        // one leading nowhere, the saved home page is shown.
        Bundle landing = mPendingLanding;
        mPendingLanding = null;
        if (!handleLanding(landing)) {
            showMainHome();
        }
    }

    /**
     * Same push types and preferences as the game notification settings screen.
     */
    private void savePushTypeActivated(int pushType, boolean activated) {
        // Only these ten type numbers are stored; any other value is skipped.
        switch (pushType) {
            case 12:
                mPref.setFO4NotiNewsAlarm(activated);
                break;
            case 13:
                mPref.setMyClubAlarm(activated);
                break;
            case 14:
                mPref.setOpenTournamentAlarm(activated);
                break;
            case 15:
                mPref.setSpecialMatchClassicAlarm(activated);
                break;
            case 20:
                mPref.setFMKNotiNewsAlarm(activated);
                break;
            case 21:
                mPref.setMyClanAlarm(activated);
                break;
            case 26:
                mPref.setMyPlayerAlarm(activated);
                break;
            case 28:
                mPref.setSubscribePlayerTradeAlarm(activated);
                break;
            case 29:
                mPref.setSubscribePlayerPriceFluctuationsAlarm(activated);
                break;
            case 30:
                mPref.setSubscribePlayerEvaluationAlarm(activated);
                break;
        }
    }

    /**
     * Refreshes the lounge info each time the drawer opens.
     */
    private void requestUserExtraData() {
        // A null dialog, so nothing blocks the drawer while the request runs.
        NFOAPI<NFOMainUserExtraDataResult> api = new NFOAPI<>(this, null, NFOMainUserExtraDataResult.class, NFOAPI.CRYPTTYPE.ENC);
        api.request(NFOAPI.MSERVER_GET_MAIN_APPUSER_EXTRADATA_PATH, null, new NFOAPI.NFOAPIListener<NFOMainUserExtraDataResult>() {
            @Override
            public void onComplete(NFOMainUserExtraDataResult result) {
                if (result.appUserExtraData != null) {
                    updateUserExtraData(result.appUserExtraData);
                }
            }

            @Override
            public void onError(int errorCode, String errorText, NFOMainUserExtraDataResult result) {
                // Failures still raise the alert, while the lounge keeps the info it showed
                // before.
                showErrorAlertMessage(errorCode, errorText);
            }
        });
    }

    private void updateUserExtraData(NFOAppUserExtraData data) {
        mLoungeView.updateInfo(this, data);
        // The club number is stored only when both the fo4 and club parts are present; otherwise
        // the previous value stays.
        if (data.fo4 != null && data.fo4.club != null) {
            mPref.setFO4ClubNo(data.fo4.club.n8No);
        }
    }

    /**
     * Shows the home page chosen in the home screen setting.
     */
    private void showMainHome() {
        // The stored type wins over mHomeType, which is overwritten here.
        mHomeType = mPref.getHomeScreenType();
        showHomeScreen(mHomeType);
    }

    private void showHomeScreen(int homeType) {
        // An out-of-range type falls back to 0; for example a stored 7 shows the squad maker title
        // and the Squad menu.
        if (homeType < 0 || homeType >= HOME_MENU_IDS.length) {
            homeType = 0;
        }
        mBinding.homeScreenTitle.setText(getHomeScreenTitle(homeType));

        NFOMenuInfo menu = findMenu(HOME_MENU_IDS[homeType]);
        // When the menu is missing or has no URL, only the title changes and the current page
        // stays.
        if (menu != null && !TextUtils.isEmpty(menu.url)) {
            mBinding.webview.loadUrl(menu.url, true);
        }
    }

    private String getHomeScreenTitle(int homeType) {
        switch (homeType) {
            case 1:
                return getString(R.string.setting_home_screen_timeline);
            case 2:
                return getString(R.string.setting_home_screen_my_squad);
            case 3:
                return getString(R.string.setting_home_screen_subscribe_player);
            case 4:
                return getString(R.string.setting_home_screen_fc_talk);
            default:
                // Any type other than 1 to 4 gets the squad maker title, matching the fallback in
                // showHomeScreen.
                return getString(R.string.setting_home_screen_squad_maker);
        }
    }

    private NFOMenuInfo findMenu(String menuId) {
        if (mMenuList == null || TextUtils.isEmpty(menuId)) {
            return null;
        }
        for (NFOMenuInfo menu : mMenuList) {
            // IDs compare case-insensitively and the first match wins, so fctalk from a link finds
            // FCtalk.
            if (menuId.equalsIgnoreCase(menu.menuId)) {
                return menu;
            }
        }
        return null;
    }

    private void showHomeScreenBottomSheet() {
        // It stays -1 when mHomeType is not offered; for example type 2 marks no row, while type 1
        // marks row 2, because BOTTOM_SHEET_TYPES is {4, 0, 1}.
        int selectedPosition = -1;
        for (int i = 0; i < BOTTOM_SHEET_TYPES.length; i++) {
            if (BOTTOM_SHEET_TYPES[i] == mHomeType) {
                selectedPosition = i;
            }
        }
        NFOMainBottomSheet bottomSheet = new NFOMainBottomSheet();
        bottomSheet.set(getString(R.string.home_screen_select_title), selectedPosition);
        bottomSheet.setListener(this);
        bottomSheet.show(getSupportFragmentManager(), "NFOMainBottomSheet");
    }

    @Override
    public void onItemClick(@NonNull NFOHomeScreenInfo item, int position) {
        // Only mHomeType changes here; showMainHome still reads the stored type.
        mHomeType = item.getType();
        showHomeScreen(mHomeType);
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Reads the landing payload the app puts under app_landing_bundle_key (links, shortcuts,
     * notification taps).
     */
    private Bundle getLandingBundle(Intent intent) {
        // An intent without the extra gives null, which callers treat as no landing.
        if (intent != null && intent.hasExtra(BUNDLE_KEY_APP_LANDING)) {
            return intent.getBundleExtra(BUNDLE_KEY_APP_LANDING);
        }
        return null;
    }

    /**
     * Routes a landing payload: appLandingType names a home menu (a shortcut or link), pushType 3
     * opens the cash screen, a landingURLForPush opens in the notification browser, and any other
     * push shows the home page. Returns false when the payload leads nowhere.
     */
    private boolean handleLanding(Bundle landing) {
        if (landing == null) {
            return false;
        }

        String appLandingType = landing.getString("appLandingType");
        // A menu landing wins over any push fields in the same bundle.
        if (!TextUtils.isEmpty(appLandingType)) {
            NFOMenuInfo menu = findMenu(appLandingType);
            // false lets applyMainInit fall back to the home page; after init, onLanding ignores
            // the result and the current page stays.
            if (menu == null || TextUtils.isEmpty(menu.url)) {
                return false;
            }
            // The menu's own title is shown, or the app name when it has none, rather than the
            // home type's title.
            mBinding.homeScreenTitle.setText(TextUtils.isEmpty(menu.title) ? getString(R.string.app_name) : menu.title);
            mBinding.webview.loadUrl(menu.url, true);
            // Only shortcut launches are logged, with the menu ID as the action.
            if (landing.getBoolean("shortcutLandingType", false)) {
                new FO4Log(this).SendA2SClickLog("Shortcut", appLandingType, null);
            }
            return true;
        }

        // Without a pushType key the bundle is not a push; a key with value 0 still counts, and
        // with no URL it shows the home page.
        if (!landing.containsKey("pushType")) {
            return false;
        }
        int pushType = landing.getInt("pushType", 0);
        String landingURL = landing.getString("landingURLForPush");

        // Type 3 opens the cash screen even when a landing URL is present.
        if (pushType == 3) {
            Intent intent = new Intent(this, NFONexonCashMainActivity.class);
            // CLEAR_TOP closes the screens above an existing cash screen in the task, rather than
            // stacking another cash screen on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        if (!TextUtils.isEmpty(landingURL)) {
            Intent intent = new Intent(this, NFONotificationInAppBrowserActivity.class);
            intent.putExtra("linkurl", landingURL);
            intent.putExtra("inAppBrowserType", NFOBaseBrowserActivity.BrowserType.ActionBarWithClose);
            startActivityForResult(intent, REQUEST_CODE_IN_APP_BROWSER);
            return true;
        }
        showMainHome();
        return true;
    }

    private void onLanding(Bundle landing) {
        // The drawer closes first so the landed page is visible; this also happens when the
        // landing is only parked.
        if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        }
        if (mIsInitLoaded) {
            handleLanding(landing);
        } else {
            mPendingLanding = landing;
        }
    }

    /**
     * Login passes 1 when the user agreed to advertising messages, and 2 when also to those at
     * night; the consent is confirmed with its date.
     */
    private void showToastIfNeed(Intent intent) {
        int toastType = intent.getIntExtra("BUNDLE_KEY_NEED_SHOW_TOAST_TYPE", 0);
        // 0, the default, or a negative value shows nothing.
        if (toastType <= 0) {
            return;
        }
        // Each line starts with the same prefix: the cmp_name string in brackets and the date from
        // NFOUtil.getCurrentDate.
        String prefix = "[" + getString(R.string.cmp_name) + "] " + NFOUtil.getCurrentDate() + " ";
        String toastMsg = prefix + getString(R.string.ad_alarm_agree_toast_msg);
        if (toastType == 2) {
            toastMsg += "\n" + prefix + getString(R.string.night_ad_alarm_agree_toast_msg);
        }
        Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
        // The extra is removed so that the same intent does not show the toast a second time.
        intent.removeExtra("BUNDLE_KEY_NEED_SHOW_TOAST_TYPE");
    }

    /**
     * From Android 13 notifications need the runtime permission; a refusal while important messages
     * are on offers the app's notification settings.
     */
    private void requestNotificationPermissionIfNeed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, (denyCount, denyList) -> {
            if (denyCount > 0 && mPref.getAlramStatus()) {
                showNotificationSettingDialog();
            }
        });
    }

    private void showNotificationSettingDialog() {
        try {
            NFONotificationSettingAlertDialog dialog = new NFONotificationSettingAlertDialog(this);
            dialog.setPositiveButton((dialogInterface, which) -> {
                dialogInterface.dismiss();
                // ACTION_APP_NOTIFICATION_SETTINGS with the package extra opens this app's own
                // notification page.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            });
            dialog.setNegativeButton((dialogInterface, which) -> dialogInterface.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        mBinding.drawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void openInAppBrowser(@NonNull String url, @NonNull String title, boolean isModal) {
        Intent intent = new Intent(this, NFOMyLoungeInAppBrowserActivity.class);
        intent.putExtra("linkurl", url);
        intent.putExtra("inAppBrowserTitle", title);
        // Modal pages get a close bar and others a back bar; both use the browser request code.
        intent.putExtra("inAppBrowserType", isModal
                ? NFOBaseBrowserActivity.BrowserType.ActionBarWithClose
                : NFOBaseBrowserActivity.BrowserType.ActionBarWithBack);
        startActivityForResult(intent, REQUEST_CODE_IN_APP_BROWSER);
    }

    /**
     * finishCurrent closes the lounge drawer; the main screen itself stays.
     */
    @Override
    public void openOtherPage(@NonNull Intent intent, boolean finishCurrent) {
        startActivity(intent);
        if (finishCurrent) {
            close();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest intent rather than the launch one.
        setIntent(intent);

        // A running main screen also closes on extra_force_finish, as in onCreate.
        if (intent.getBooleanExtra("extra_force_finish", false)) {
            finish();
            return;
        }

        showToastIfNeed(intent);
        Bundle landing = getLandingBundle(intent);
        // Only a present landing is routed; an intent without one leaves the current page.
        if (landing != null) {
            onLanding(landing);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The notification center answers OK once the newest push has been seen in its list.
        if (requestCode == REQUEST_CODE_NOTIFICATION_CENTER && resultCode == RESULT_OK) {
            mBinding.notificationBullet.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mBinding is null only when onCreate returned early for extra_force_finish.
        if (mBinding != null) {
            mBinding.webview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBinding != null) {
            mBinding.webview.onPause();
        }
    }

    @Override
    protected void backPressed() {
        // Back first closes the drawer, then steps back in the page history, and only then counts
        // toward leaving.
        if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mBinding.drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (mBinding.webview.canGoBack()) {
            mBinding.webview.goBack();
            return;
        }
        // A second press within three seconds leaves the app.
        if (!mOnBackPressedFlag) {
            mOnBackPressedFlag = true;
            // The runnable clears the flag after 3000 ms, so a later press starts over with the
            // toast.
            mBackPressedHandler.postDelayed(mBackPressedRunnable, 3000);
            Toast.makeText(this, R.string.application_finish_toast_message, Toast.LENGTH_SHORT).show();
        } else {
            mOnBackPressedFlag = false;
            // The pending reset is removed so it cannot fire once the activity starts finishing;
            // super.backPressed is reached only on the second press within the window.
            mBackPressedHandler.removeCallbacks(mBackPressedRunnable);
            super.backPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed so the flag reset cannot run after destruction.
        mBackPressedHandler.removeCallbacks(mBackPressedRunnable);
        if (mMainReceiver != null) {
            // Paired with registerMainReceiver in onCreate; it is null when onCreate returned
            // early.
            unregisterReceiver(mMainReceiver);
            mMainReceiver = null;
        }
        // mBinding is null only when onCreate returned early, before the running flag was set, so
        // both steps are skipped together.
        if (mBinding != null) {
            ((NFOApplication) getApplicationContext()).setIsRunning(false);
            mBinding.webview.destroy();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Created with the activity, before onCreate runs, and handed to the WebView in initWebView.
     */
    private final WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mBinding.progress.setVisibility(View.VISIBLE);
            // A page may turn pull-to-refresh off through FMKClan; each new page starts with it on.
            mBinding.swipeRefreshLayout.setEnabled(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mBinding.progress.setVisibility(View.GONE);
            // The init and error backgrounds stay up until a page finishes loading.
            mBinding.viewInitBackground.setVisibility(View.GONE);
            mBinding.viewErrorBackground.setVisibility(View.GONE);
            mBinding.swipeRefreshLayout.setRefreshing(false);
            mBinding.swipeRefreshOverlay.setVisibility(View.GONE);
            mBinding.webview.clearHistoryIfNeed();
            // flush writes cookies held in memory to storage, so they outlive the process.
            CookieManager.getInstance().flush();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            NFOLog.info("devlog, NFOMainActivity onReceivedError errorCode = " + errorCode);
            // Only a failed host lookup shows the retry panel; other errors just stop the refresh
            // spinner and overlay.
            if (errorCode == ERROR_HOST_LOOKUP) {
                mBinding.layoutNetworkError.setVisibility(View.VISIBLE);
            }
            mBinding.swipeRefreshLayout.setRefreshing(false);
            mBinding.swipeRefreshOverlay.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Web pages stay in the main WebView; other schemes (store, app and mail links) go to the
         * app that handles them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String lower = url.toLowerCase();
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                return false;
            }
            try {
                // intent: URIs are parsed into full intents; any other scheme becomes a VIEW
                // intent on the URL.
                Intent intent = lower.startsWith("intent:")
                        ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // BROWSABLE with a cleared component and selector limits the intent to activities
                // that accept links from a browser, whatever target the URI names.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mBinding.progress.setProgress(newProgress);
        }

        /**
         * A new window opens in the default popup browser, which takes the WebView transport kept
         * by NFOApplication under targetTransportID.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The current time in milliseconds is the transport key; when insertTransport returns
            // false, no popup opens.
            Long targetId = System.currentTimeMillis();
            if (NFOApplication.mInstance.insertTransport(targetId, resultMsg)) {
                Intent intent = new Intent(NFOMainActivity.this, NFOInAppBrowserPopUpActivity.class);
                intent.putExtra("targetTransportID", targetId);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
            return true;
        }
    };

    private class FMKJavaScriptInterface {
        @JavascriptInterface
        public void DisablePullToRefresh() {
            runOnUiThread(() -> mBinding.swipeRefreshLayout.setEnabled(false));
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts arrive only while this
     * screen exists.
     */
    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case ACTION_APP_LANDING:
                    // A broadcast landing follows the same path as onNewIntent, including parking
                    // before init.
                    onLanding(intent.getBundleExtra(BUNDLE_KEY_APP_LANDING));
                    break;
                case ACTION_PUSH_ALERT_REFRESH:
                    // The bullet shows only when the newest push ID is above the last one seen in
                    // the notification center.
                    if (mPref.getPushAlertID() > mPref.getNotificationCenterLastPushID()) {
                        mBinding.notificationBullet.setVisibility(View.VISIBLE);
                    }
                    break;
                case ACTION_SHOW_MAIN_HOME_SCREEN:
                    // The drawer is closed first, as for a landing, and then the saved home page
                    // is shown.
                    if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        mBinding.drawerLayout.closeDrawer(GravityCompat.START);
                    }
                    showMainHome();
                    break;
                case "com.callalin.fo4.action.finish_activity":
                    // finish leads to onDestroy, which unregisters this receiver.
                    finish();
                    break;
            }
        }
    }
}
