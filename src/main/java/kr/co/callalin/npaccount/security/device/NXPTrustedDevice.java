/*
 * Tracks whether the current device is registered as trusted for the logged-in account, and shows
 * a web page where the user registers or removes trusted devices. One lazily created instance
 * caches the last server status together with the session token it was fetched under, and a
 * session observer drops that cache when the session ends or its token changes. requestStatus and
 * showSettings both require a valid main-provider session before calling fetchStatus, which asks
 * the server and refreshes the cache; showSettings reuses the cache when it is present. While the
 * settings dialog is open, URL scheme callbacks from the page update the cached status, and
 * closing the dialog reports that status to the pending settings listener.
 */
package kr.co.callalin.npaccount.security.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXPToySessionObserver;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXApplicationUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment;
import com.callalin.core_ktx.core.networking.NXPError;
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse;
import com.callalin.core_ktx.security.NXPSecurityErrorCode;
import com.callalin.core_ktx.security.NXPTrustedDeviceKt;
import com.callalin.npaccount.R;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.ui.common.NUIAlertDialog;

import java.util.Map;

import kotlin.Unit;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceSettingsListener;
import kr.co.callalin.npaccount.listener.NXPTrustedDeviceStatusListener;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatus;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceStatusType;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;
import kr.co.callalin.npaccount.services.NXPService;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * Trusted Device Setting Dialog 를 보여주기 위해 사용합니다.<br>
 * {@link #requestStatus(NXPTrustedDeviceStatusListener)} 를 통해 사용자가 해당 디바이스를 신뢰할 수 있는 디바이스로 설정했는지 알 수 있습니다.<br>
 * {@link #showSettings(Activity, NXPTrustedDeviceSettingsListener)} 를 통해 Trusted Device 설정을 할 수 있는 화면을 보여줍니다.<br>
 */

public class NXPTrustedDevice {

    /**
     * The settings page navigates to these three URLs to report a registration, a deletion and a
     * request to close, and showTrustedDeviceSettingsDialog registers an action for each of them.
     */
    private static final String DEVICE_REGISTRATION_SCHEME = "safetydevice://registration";
    private static final String DEVICE_DELETION_SCHEME = "safetydevice://delete";
    private static final String DIALOG_CLOSE_SCHEME = "safetydevice://close";

    /**
     * Resets the singleton by dropping the cached status, the pending listener and the string
     * reader, and dismissing any open dialog after its field is cleared. If that dismiss fires the
     * close listener, dispatchSettingsResult finds no listener and reports nothing. A lifecycle
     * callback is then registered so that init runs again when the application is next created.
     */
    private static final NXPFinalizer finalizer = () -> {
        NXPTrustedDevice instance = LazyHolder.INSTANCE;
        instance.deviceStatus = null;
        instance.settingListener = null;
        instance.stringResourceReader = null;
        NPDialogBase dialogBase = instance.settingsDialog;
        instance.settingsDialog = null;
        if (dialogBase != null) {
            dialogBase.dismiss();
        }
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(instance.getApplicationLifecycleCallback());
    };

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that happen once.
     */
    private static class LazyHolder {

        private static final NXPTrustedDevice INSTANCE = new NXPTrustedDevice();
    }

    public static NXPTrustedDevice getInstance() {
        return LazyHolder.INSTANCE;
    }

    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback;

    /**
     * The callback is created once and kept in a field. This lets the removal inside its body
     * match the exact object that was added, so it runs init and then unregisters itself, firing
     * once per registration.
     */
    private NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks getApplicationLifecycleCallback() {
        if (applicationLifecycleCallback == null) {
            applicationLifecycleCallback = (Application application) -> {
                ToyLog.dd("NXPTrustedDevice.onCreateApplication()");
                NXPTrustedDevice.this.init();
                NXPApplicationLifeCycleManager.getInstance().removeApplicationLifeCycleCallbacks(applicationLifecycleCallback);
            };
        }
        return applicationLifecycleCallback;
    }

    /**
     * Holds the open web dialog so that the close scheme can dismiss it. It is null when no dialog
     * is shown and is cleared in onCloseSettingsDialog.
     */
    private NXPWebDialog settingsDialog;
    /**
     * Also serves as a busy flag: while it is non-null a showSettings call is in progress and
     * further calls return at once, until dispatchSettingsResult clears it.
     */
    @Nullable
    private NXPTrustedDeviceSettingsListener settingListener;
    private NXPStringResourceReader stringResourceReader;

    /**
     * cached status will be null when changed platform session or status is not checked.
     */
    @Nullable
    private TrustedDeviceStatus deviceStatus;
    /**
     * Comes from the last successful fetch. The deletion scheme compares it with the remaining
     * count to detect that a full device list just freed a slot.
     */
    private int maxDeviceCount;

    private NXPTrustedDevice() {
        init();
    }

    /**
     * Loads the localized string reader used for every error message and subscribes the observer,
     * so that session changes can invalidate the cached status.
     */
    private void init() {
        stringResourceReader = NXToyLocaleManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext());
        NXToySessionManager.getInstance().addToySessionObserver(sessionObserver);
    }

    /**
     * Both notifications go through one check, so a replaced session and an updated session each
     * drop the cache when the token no longer matches. For example, a status cached under token A
     * is cleared when the session moves to token B, and the next showSettings then fetches again.
     */
    private final NXPToySessionObserver sessionObserver = new NXPToySessionObserver() {
        @Override
        public void onChange(@Nullable NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }

        @Override
        public void onUpdate(@NonNull NXToySession nxToySession) {
            clearCacheIfNeeded(nxToySession);
        }

        private void clearCacheIfNeeded(@Nullable NXToySession nxToySession) {
            // deviceStatus 가 세팅되어 있지 않은경우 clearCacheIfNeeded 호출 할 필요가 없다.
            if (deviceStatus == null) {
                return;
            }

            // nxToySession 가 null 인경우 deviceStatus 강제 초기화
            if (nxToySession == null) {
                deviceStatus = null;
                return;
            }

            // deviceStatus 에 담고 있는 NPTOKEN 과 같다면 유지, 다를경우 deviceStatus 강제 초기화
            if (!nxToySession.getNptoken().equals(deviceStatus.getNpToken())) {
                deviceStatus = null;
            }
        }
    };

    /**
     * 사용자가 해당 디바이스를 신뢰할 수 있는 디바이스로 설정했는지 확인합니다.<br>
     * 사용자는 최대 디바이스 등록 개수만큼 신뢰할 수 있는 디바이스로 설정할 수 있습니다.<br>
     * 해당 API 사용 시 반드시 로그인되어있는 세션이 있어야합니다.<br>
     * NXPTrustedDeviceStatusListener 는 필수 값입니다.
     *
     * @param listener 디바이스의 상태를 리턴하기 위한 리스너
     */
    public void requestStatus(@NonNull final NXPTrustedDeviceStatusListener listener) {
        // Without a valid session the listener is called right away, with NEED_TO_LOGIN and status
        // UNKNOWN, and the server is not contacted.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();

        if (session == null) {
            TrustedDeviceError error = TrustedDeviceError.NEED_TO_LOGIN;
            NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        // Sessions whose login type is not a main provider are refused with GUEST_UNSUPPORTED and
        // status UNKNOWN.
        if (!NXToyLoginType.isMainProviderType(session.getType())) {
            TrustedDeviceError error = TrustedDeviceError.GUEST_UNSUPPORTED;
            NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(error.getCode(), error.getMessage(stringResourceReader));
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            listener.onResult(result);
            return;
        }

        // Always asks the server and ignores the cache; the fetch still refreshes the cache, which
        // a later showSettings can reuse.
        this.fetchStatus(new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus deviceStatus) {
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult();
                // The public status is looked up by name from the internal type's value.
                // Enum.valueOf throws IllegalArgumentException if the public enum has no constant
                // with that exact name.
                result.result.status = NXPTrustedDeviceStatus.valueOf(deviceStatus.getType().getValue());
                ToyLog.dd("return Status original:" + deviceStatus.getType().getValue() + " result:" + result.result.status);
                listener.onResult(result);
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
                // Server and client failures keep their code, text and detail unchanged and always
                // report status UNKNOWN.
                NXPTrustedDeviceStatusResult result = new NXPTrustedDeviceStatusResult(errorCode, errorText, errorDetail);
                result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
                listener.onResult(result);
            }
        });
    }

    /**
     * 디바이스 상태를 서버로부터 가져옵니다.
     */
    private void fetchStatus(final @NonNull TrustedDeviceStatusCallback callback) {
        // The response lambda implements a Kotlin function type, so every exit has to return a
        // Unit value. Each exit calls exactly one of onSuccess or onFailure on the callback.
        NXPTrustedDeviceKt.INSTANCE.validateTrustedDevice(
                (NXPValidateTrustedDeviceResponse response, NXPError error) -> {
                    if (error != null) {
                        // A console-off error clears the cache, so that showSettings does not
                        // later open a page from a status fetched before the feature was turned
                        // off.
                        if (error.getErrorCode() == NXPSecurityErrorCode.TRUSTED_DEVICE_CONSOLE_OFF.getCode()) {
                            deviceStatus = null;
                        }
                        callback.onFailure(error.getErrorCode(), error.getErrorText(), error.getErrorDetail());
                    } else {
                        // A missing response and a status code that TrustedDeviceStatusType cannot
                        // map are both reported as INTERNAL_ERROR, with an empty detail.
                        if (response == null) {
                            ToyLog.e("TrustedDevice fetchStatus success, response is null");
                            TrustedDeviceError deviceError = TrustedDeviceError.INTERNAL_ERROR;
                            callback.onFailure(deviceError.getCode(), deviceError.getMessage(stringResourceReader), "");
                            return (Unit) null;
                        }

                        int responseStatus = response.getResult().getStatus();
                        TrustedDeviceStatusType status = TrustedDeviceStatusType.Companion.from(responseStatus);

                        if (status == null) {
                            ToyLog.e("Undefined deviceStatus:" + responseStatus);
                            TrustedDeviceError error1 = TrustedDeviceError.INTERNAL_ERROR;
                            callback.onFailure(error1.getCode(), error1.getMessage(stringResourceReader), "");
                            return (Unit) null;
                        }

                        // The session is checked again after the reply, because it may have ended
                        // while the request was in flight. The cache is keyed by the current
                        // token, which is what the session observer compares against.
                        NXToySession session = NXToySessionManager.getInstance().getValidSession();
                        if (session == null) {
                            TrustedDeviceError deviceError = TrustedDeviceError.NEED_TO_LOGIN;
                            callback.onFailure(deviceError.getCode(), deviceError.getMessage(stringResourceReader), "");
                            return (Unit) null;
                        }
                        deviceStatus = new TrustedDeviceStatus(status, session.getNptoken());
                        // The limit is stored only on success, so after a failure the deletion
                        // logic keeps the value from the previous fetch.
                        maxDeviceCount = response.getResult().getMaxDeviceCount();
                        callback.onSuccess(deviceStatus);
                    }
                    return (Unit) null;
                }
        );
    }

    /**
     * 사용자는 Trusted Device Setting Dialog 를 통해 Trusted Device 관련한 설정을 변경할 수 있습니다.<br>
     * 예를 들어 사용자의 신뢰하는 디바이스를 등록할 수도 해제할 수도 있습니다.<br>
     * 해당 dialog 는 NXPTrustedDeviceSettingsListener 가 반환될때까지 더이상 사용할 수 없습니다.<br>
     * 해당 API 사용시 반드시 로그인되어있는 세션이 있어야합니다.<br>
     * Activity 는 필수 값입니다.<br>
     *
     * @param activity        Dialog 를 보여주기 위한 현재 액티비티
     * @param settingListener Dialog 가 닫혔을때 관련 정보를 리턴하기 위한 리스너
     */
    @MainThread
    public void showSettings(@NonNull final Activity activity, @Nullable final NXPTrustedDeviceSettingsListener settingListener) {
        // While an earlier call is still pending, the new listener is never called.
        if (this.settingListener != null) {
            return;
        }
        // The listener is stored before any check, so that every error path below reports through
        // dispatchSettingsResult, which also releases the busy flag.
        this.settingListener = settingListener;

        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session == null) {
            handleSettingsClientError(activity, TrustedDeviceError.NEED_TO_LOGIN);
            return;
        }

        if (!NXToyLoginType.isMainProviderType(session.getType())) {
            handleSettingsClientError(activity, TrustedDeviceError.GUEST_UNSUPPORTED);
            return;
        }

        // A cached status skips the network. CAN_NOT_REGISTER_ANYMORE first shows an alert, and
        // any other type opens the page straight away.
        if (deviceStatus != null) {
            if (deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
            } else {
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
            }
            return;
        }

        // With no cache, the same branching runs once the fetch succeeds; a failed fetch shows the
        // server error alert.
        fetchStatus(new TrustedDeviceStatusCallback() {
            @Override
            public void onSuccess(@NonNull TrustedDeviceStatus deviceStatus) {
                if (deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
                    handleSettingsClientError(activity, TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE);
                } else {
                    showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
                }
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail) {
                handleSettingsServerError(activity, errorCode, errorText, errorDetail);
            }
        });
    }

    private void showTrustedDeviceSettingsDialog(
            @NonNull final Activity activity,
            TrustedDeviceStatusType type,
            @NonNull String npToken
    ) {
        // The status type chooses between the settings page and the registration page.
        String trustedDeviceUrlString = getTrustedDeviceUrlString(activity, type);

        NXPWebInfo webInfo = new NXPWebInfo(trustedDeviceUrlString);
        webInfo.setInSignSSO(true);
        webInfo.setTitleBar(false);
        // Only the cache changes here; the new status reaches the listener when the dialog closes.
        webInfo.addSchemeAction(DEVICE_REGISTRATION_SCHEME, (String scheme, String queryString) -> {
            ToyLog.dd("completed to device registration.");
            updateDeviceStatusType(TrustedDeviceStatusType.REGISTERED);
        });
        webInfo.addSchemeAction(DEVICE_DELETION_SCHEME, (String scheme, String queryString) -> {

            ToyLog.dd("completed to device deletion. queryString:" + queryString);
            // The deletion callback must carry a non-empty "key"; without it the cache is left as
            // it is.
            Map<String, String> parameter = NXStringUtil.parseQueryString(queryString);
            String key = parameter.get("key");
            if (NXStringUtil.isNullOrEmpty(key)) {
                ToyLog.e("invalid queryString. uuid:" + key);
                return;
            }
            // "remain" is read as the number of devices still registered. Example: with
            // maxDeviceCount 3 and a cached CAN_NOT_REGISTER_ANYMORE, deleting one device leaves
            // remain 2, which equals 3 - 1, so the status becomes NOT_REGISTERED_DEVICE. A remain
            // of 0 gives NOT_REGISTERED_ANY_DEVICE. Otherwise the status changes only when the
            // deleted key equals this device's UUID.
            int hasToken = Integer.parseInt(parameter.get("remain"));
            // deviceStatus may have been cleared by the session observer while the dialog was
            // open, so it is checked for null before its type is read.
            if (deviceStatus != null && deviceStatus.getType() == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE
                    && hasToken == maxDeviceCount - 1) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            } else if (hasToken == 0) {
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_ANY_DEVICE);
            } else if (key.equals(NXToyCommonPreferenceController.getInstance().getUUID())) {
                // 자신의 디바이스가 삭제 된경우
                updateDeviceStatusType(TrustedDeviceStatusType.NOT_REGISTERED_DEVICE);
            }
        });
        // Only dismisses the dialog; the close listener set below builds and reports the result.
        webInfo.addSchemeAction(DIALOG_CLOSE_SCHEME, (String scheme, String queryString) -> {
            ToyLog.dd("close webView");
            if (settingsDialog != null) {
                settingsDialog.dismiss();
            }
        });
        settingsDialog = NXPWebDialog.newInstance(activity, webInfo, true);
        settingsDialog.hideBackButton();
        // Every close of the dialog goes through onCloseSettingsDialog, which is the single place
        // where the pending listener gets a result after the page was shown.
        settingsDialog.setCloseListener(
                data -> onCloseSettingsDialog()
        );
        settingsDialog.showDialog(activity, "NXPWebDialog");
    }

    /**
     * Keeps the token of the existing cache. If the observer already cleared the cache, the
     * current session's token is used instead, so later comparisons in the observer still work.
     */
    private void updateDeviceStatusType(TrustedDeviceStatusType type) {
        String npToken;
        if (deviceStatus != null) {
            npToken = deviceStatus.getNpToken();
        } else {
            ToyLog.i("trustedDeviceStatus is null. restore from default value");
            npToken = NXToySessionManager.getInstance().getSession().getNptoken();
        }
        deviceStatus = new TrustedDeviceStatus(type, npToken);
    }

    @NonNull
    private String getTrustedDeviceUrlString(@NonNull Context context, TrustedDeviceStatusType type) {
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        String trustedDeviceUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.TrustedDevice);
        String uuid = controller.getUUID();

        Uri.Builder builder;
        if (type == TrustedDeviceStatusType.REGISTERED || type == TrustedDeviceStatusType.CAN_NOT_REGISTER_ANYMORE) {
            builder = addPathForSettings(
                    Uri.parse(trustedDeviceUrl)
                            .buildUpon()
            ).appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("mid", NXStringUtil.getOrEmpty(NXCrypto.sha256HexString(uuid)))
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode());
        } else {
            builder = addPathForRegistration(
                    Uri.parse(trustedDeviceUrl)
                            .buildUpon()
            ).appendQueryParameter("serviceid", serviceId)
                    .appendQueryParameter("gamename", NXApplicationUtil.getApplicationName(context))
                    .appendQueryParameter("mid", uuid)
                    .appendQueryParameter("model", controller.getDeviceModel())
                    .appendQueryParameter("os", "Android")
                    .appendQueryParameter("locale", NXToyLocaleManager.getInstance(context).getLocale().getLocaleCode());
        }
        return builder.build().toString();
    }

    private void onCloseSettingsDialog() {
        // The dialog closing is reported as code 0, and its status is taken from the cache as it
        // was changed by the page's scheme actions. The dialog reference is cleared before
        // dispatch.
        NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(0, "", "");
        // The status name is mapped the same way as in requestStatus, and UNKNOWN is used when the
        // session observer cleared the cache while the page was open.
        NXPTrustedDeviceStatus status;
        if (deviceStatus == null) {
            ToyLog.e("deviceStatus unknown. cached status is null.");
            status = NXPTrustedDeviceStatus.UNKNOWN;
        } else {
            status = NXPTrustedDeviceStatus.valueOf(deviceStatus.getType().getValue());
        }
        result.result.status = status;
        settingsDialog = null;
        dispatchSettingsResult(result);
    }

    /**
     * The listener is cleared before it is called, so a listener that calls showSettings again
     * from onResult is not rejected as busy. Each showSettings call delivers its result at most
     * once.
     */
    private void dispatchSettingsResult(@NonNull final NXPTrustedDeviceSettingsResult result) {
        NXPTrustedDeviceSettingsListener listener = this.settingListener;
        this.settingListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * The error message serves as both text and detail. A cancelled CAN_NOT_REGISTER_ANYMORE alert
     * reports that status, and every other client error reports UNKNOWN.
     */
    private void handleSettingsClientError(@NonNull final Activity activity, @NonNull TrustedDeviceError error) {
        int errorCode = error.getCode();
        String errorText = error.getMessage(stringResourceReader);
        Runnable completed = () -> {
            NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, errorText, errorText);
            NXPTrustedDeviceStatus status;
            if (errorCode == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
                status = NXPTrustedDeviceStatus.CAN_NOT_REGISTER_ANYMORE;
            } else {
                status = NXPTrustedDeviceStatus.UNKNOWN;
            }
            result.result.status = status;
            dispatchSettingsResult(result);
        };

        // Confirming a CAN_NOT_REGISTER_ANYMORE alert opens the settings page from the cached
        // status, so the user can delete a device there. The listener stays pending until that
        // dialog closes. Confirming any other error reports it immediately.
        showAlertDialog(activity, errorText, () -> {
            if (errorCode == TrustedDeviceError.CAN_NOT_REGISTER_ANYMORE.getCode()) {
                showTrustedDeviceSettingsDialog(activity, deviceStatus.getType(), deviceStatus.getNpToken());
            } else {
                completed.run();
            }
        }, completed);
    }

    private void handleSettingsServerError(
            @NonNull Activity activity,
            int errorCode,
            @NonNull String errorText,
            @NonNull String errorDetail
    ) {
        // Both buttons report the same result. The message appends the code on a new line, so text
        // "Timeout" with code 503 shows as "Timeout" followed by "(503)".
        Runnable completed = () -> {
            NXPTrustedDeviceSettingsResult result = new NXPTrustedDeviceSettingsResult(errorCode, errorText, errorDetail);
            result.result.status = NXPTrustedDeviceStatus.UNKNOWN;
            dispatchSettingsResult(result);
        };
        showAlertDialog(activity, errorText + "\n(" + errorCode + ")", completed, completed);
    }

    /**
     * The confirm label is localized; positive runs when the button is pressed and cancel runs
     * when the dialog is cancelled instead of confirmed.
     */
    private void showAlertDialog(
            @NonNull final Activity activity,
            @NonNull final String message,
            @NonNull final Runnable positive,
            @NonNull final Runnable cancel
    ) {
        String confirm = NXToyLocaleManager.getInstance(activity.getApplicationContext()).getString(R.string.confirm);
        NUIAlertDialog dialog = new NUIAlertDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(confirm, (View v) -> positive.run());
        dialog.setOnCancelListener((DialogInterface dialog1) -> cancel.run());
        dialog.show();
    }

    /**
     * ARENA inserts "global/arena" and JPPC inserts "global/japan" before
     * "mobile/devices/registration"; other environments add no prefix. For example, ARENA turns
     * the base path into base/global/arena/mobile/devices/registration.
     */
    private Uri.Builder addPathForRegistration(Uri.Builder builder) {
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();

        switch (environment) {
            case ARENA:
                builder.appendPath("global").appendPath("arena");
                break;
            case JPPC:
                builder.appendPath("global").appendPath("japan");
                break;
            default:
                break;
        }
        return builder.appendPath("mobile")
                .appendPath("devices")
                .appendPath("registration");
    }

    /**
     * Uses the same environment prefix as the registration path but stops at "mobile/devices",
     * which is the settings page.
     */
    private Uri.Builder addPathForSettings(Uri.Builder builder) {
        NXPAuthenticationEnvironment environment = NXPService.getInstance().getAuthenticationEnvironment();

        switch (environment) {
            case ARENA:
                builder.appendPath("global").appendPath("arena");
                break;
            case JPPC:
                builder.appendPath("global").appendPath("japan");
                break;
            default:
                break;
        }
        return builder.appendPath("mobile")
                .appendPath("devices");
    }

    /**
     * Lets requestStatus and showSettings share fetchStatus while each turns the outcome into its
     * own kind of result.
     */
    private interface TrustedDeviceStatusCallback {

        void onSuccess(@NonNull TrustedDeviceStatus deviceStatus);

        void onFailure(int errorCode, @NonNull String errorText, @NonNull String errorDetail);

    }

}
