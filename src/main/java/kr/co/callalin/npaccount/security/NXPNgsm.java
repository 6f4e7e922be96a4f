/*
 * Wraps the native NGSM library in a singleton whose calls reach the library only when it loaded
 * and the NGSM option is on. The constructor probes the library once. onApplicationCreated,
 * registered from the static block, reads the option, stores the application context, and hooks
 * option changes and process resume and pause. initialize and run post the caller's Runnable to
 * the UI thread whether or not NGSM ran, so callers can chain on it. getNgsmToken maps the
 * library's sentinel strings to error codes and reports through the listener.
 */
package kr.co.callalin.npaccount.security;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.ngsm.Ngsm;
import com.callalin.npaccount.R;

import java.lang.reflect.Method;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.listener.NXPGetNgsmTokenListener;
import kr.co.callalin.npaccount.security.ngsm.result.NXPGetNgsmTokenResult;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;

public class NXPNgsm {

    /**
     * The holder class builds the instance on first use, and class loading makes that creation
     * happen once and thread-safely.
     */
    private static final class Holder {
        private static final NXPNgsm INSTANCE = new NXPNgsm();
    }

    public static NXPNgsm getInstance() {
        return Holder.INSTANCE;
    }

    private Context applicationContext;
    private boolean hasLibrary;
    private boolean enabled;
    private final NXPProcessLifecycleObserver processLifecycleObserver;

    static {
        // Runs when NXPNgsm is loaded. Calling getInstance here also builds the instance, so the
        // library probe in the constructor happens at that point.
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(NXPNgsm.getInstance()::onApplicationCreated);
    }

    private NXPNgsm() {
        // Reads enabled at each event, so an option change takes effect on the next resume or
        // pause without registering again.
        this.processLifecycleObserver = new NXPProcessLifecycleObserver() {
            @Override
            public void onResume() {
                if (enabled) {
                    ToyLog.dd("ngsmResume");
                    Ngsm.getInst().ngsmResume();
                }
            }

            @Override
            public void onPause() {
                if (enabled) {
                    ToyLog.dd("ngsmPause");
                    Ngsm.getInst().ngsmPause();
                }
            }
        };

        // Asking for the native version forces the shared library to load. An UnsatisfiedLinkError
        // leaves hasLibrary false for the life of the process, which turns every public method
        // into a pass-through.
        try {
            ToyLog.dd("ngsm native version:" + Ngsm.getInst().getNativeVersion());
            hasLibrary = true;
        } catch (UnsatisfiedLinkError e) {
            ToyLog.d("libngsm.so file not found");
            hasLibrary = false;
        }
    }

    private void onApplicationCreated(Application application) {
        // Without the library nothing is registered, so enabled stays false and applicationContext
        // stays null.
        if (!hasLibrary) {
            return;
        }

        NPOptionManager optionManager = NPOptionManager.getInstance();
        enabled = optionManager.getOptions().isNgsmEnabled();
        applicationContext = application.getApplicationContext();
        // Keeps enabled in step with later option updates. The observer is added only here, so
        // resume and pause reach NGSM only after this callback has run.
        optionManager.addOptionChangeListener(this::onUpdateOption);
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(processLifecycleObserver);
    }

    private void onUpdateOption(@NonNull NPOptions npOptions) {
        ToyLog.dd("onUpdateOption :" + npOptions);
        enabled = npOptions.isNgsmEnabled();
    }

    /**
     * Until onApplicationCreated has set enabled, this takes the fallback branch and just posts
     * the runnable.
     */
    public void initialize(@NonNull Activity activity, int code, @NonNull Runnable runnable) {
        if (hasLibrary && enabled) {
            String temp = "initialize ngsm. native version:" + Ngsm.getInst().getNativeVersion();
            ToyLog.it(NXToyIntegrationTestCode.UseNGSM, temp);

            // The runnable waits for the native init callback and is then posted to the activity's
            // UI thread, whatever response is reported.
            Ngsm.getInst().ngsmInit(activity, code, result -> {
                        ToyLog.d("ngsmInit completed. response:" + result.getResponse() + ", message:" + result.getMessage());
                        activity.runOnUiThread(runnable);
                    }
            );
        } else {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Same contract as initialize: the runnable is posted to the UI thread once ngsmRun reports
     * back, or at once when NGSM is off.
     */
    public void run(@NonNull String name, @NonNull String session, @NonNull Runnable runnable) {
        if (hasLibrary && enabled) {
            ToyLog.d("ngsmRun");
            Ngsm.getInst().ngsmRun(name, session, result -> {
                ToyLog.d("ngsmRun completed. response:" + result.getResponse() + ", message:" + result.getMessage());
                NXActivityUtil.runOnUiThread(runnable);
            });
        } else {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);
            NXActivityUtil.runOnUiThread(runnable);
        }
    }

    /**
     * The native GetNgsmToken returns these codes instead of a token; any other string is taken as
     * the token itself.
     */
    private final String ERROR_NGSM_TOKEN_INVALID_USER = "E5000";
    private final String ERROR_NGSM_TOKEN_NOT_EXIST = "E5001";
    private final String ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED = "E5002";

    /**
     * Answers on the calling thread, unlike initialize and run. The result holds either an error
     * code with a localized detail or the token.
     */
    public void getNgsmToken(@NonNull NXPGetNgsmTokenListener listener) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        NXPGetNgsmTokenResult result = new NXPGetNgsmTokenResult();
        if (hasLibrary && enabled) {
            try {
                NXToySession session = NXToySessionManager.getInstance().getSession();
                // Rejects a session that is not logged in with an auth error, before the library
                // is touched.
                if (session.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {
                    result.errorCode = NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode();
                    result.errorDetail = localeManager.getString(R.string.npres_get_userinfo_fail);
                    listener.onResult(result);
                    return;
                }

                // Looked up by reflection, so a library without this method throws here, and the
                // catch below reports that as feature not supported.
                Method method = Ngsm.class.getMethod("GetNgsmToken", String.class, String.class);
                final String npaCode = session.getNpaCode();
                final String userId = session.getUserId();
                // A null user id is passed as an empty string; the npa code is passed as is.
                String ngsmToken = (String) method.invoke(Ngsm.getInst(), npaCode, NXStringUtil.getOrEmpty(userId));
                // Comparing from the constant's side keeps a null return from throwing; a null
                // then reaches the last branch and is stored as the token.
                if (ERROR_NGSM_TOKEN_INVALID_USER.equals(ngsmToken)) {
                    // NGSM 적용 유저가 아님 - ngsmTokenStatus:INVALID_USER
                    result.errorCode = NXToyErrorCode.NGSM_INVALID_USER.getCode();
                    result.errorDetail = localeManager.getString(R.string.ngsm_invalid_user);
                } else if (ERROR_NGSM_TOKEN_NOT_EXIST.equals(ngsmToken)) {
                    // 토큰이 조회되지 않음 - ngsmTokenStatus:TOKEN_NOT_EXIST
                    result.errorCode = NXToyErrorCode.NGSM_TOKEN_NOT_EXIST.getCode();
                    result.errorDetail = localeManager.getString(R.string.ngsm_token_not_exist);
                } else if (ERROR_NGSM_TOKEN_VERIFY_NOT_COMPLETED.equals(ngsmToken)) {
                    // 토큰 검증이 완료 되지 않음 - ngsmTokenStatus:TOKEN_VERIFY_NOT_COMPLETED
                    result.errorCode = NXToyErrorCode.NGSM_TOKEN_VERIFY_NOT_COMPLETED.getCode();
                    result.errorDetail = localeManager.getString(R.string.ngsm_token_verify_not_completed);
                } else {
                    // 토큰 조회 성공 - ngsmTokenStatus:TOKEN_EXIST
                    result.result.ngsmToken = ngsmToken;
                }
            } catch (Exception e) {
                // NGSM SUPPORT NO LIBRARY
                ToyLog.dd("getNgsmToken exception : " + e.toString());
                // Any failure inside the try ends here, including reflection and invocation
                // errors.
                result.errorCode = NXToyErrorCode.NGSM_FEATURE_NOT_SUPPORTED.getCode();
                result.errorDetail = localeManager.getString(R.string.ngsm_feature_not_supported);
            }
            listener.onResult(result);
        } else {
            ToyLog.dd("ngsm hasLibrary:" + hasLibrary + ", enabled:" + enabled);

            // NGSM NOT ENABLED
            result.errorCode = NXToyErrorCode.NGSM_NOT_ENABLED.getCode();
            result.errorDetail = localeManager.getString(R.string.ngsm_not_enabled);
            listener.onResult(result);
        }
    }
}
