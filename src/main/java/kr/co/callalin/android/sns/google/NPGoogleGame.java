/*
 * Connects Google Play Games Services v2 to the NPAuthPlugin interface, covering sign-in, the
 * cached player identity, achievements, leaderboards and player stats. Results go back through
 * NPAuthListener as a code, a message and an optional Bundle. The constructor starts a silent
 * authentication check that can fill the cached player id and name, and login fills them too.
 * isConnected is true once that id is non-blank, so nearly every other call needs one of those two
 * paths to have finished first. Public operations check the configured app id, then the
 * connection, then that the Activity is running, before they call the Play Games client. The
 * achievement and leaderboard screens are started for a result, and a callback registered under
 * the matching request code turns the screen's result code into a listener result.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.stats.PlayerStats;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NPGoogleGame extends NPAuthPlugin {

    //regist data
    private final String gplusAppID;

    //request code
    public static final int RC_SIGN_IN = 9011;
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9012;
    /**
     * showAchievement uses this value both to register its result callback with
     * NPActivityResultManager and to call startActivityForResult, and REQUEST_LEADERBOARD plays
     * the same part for showLeaderBoard, so each pair must keep the same number.
     */
    public static final int REQUEST_ACHIEVEMENTS = 9013;
    public static final int REQUEST_LEADERBOARD = 9014;

    //result code
    public static final int CODE_GOOGLEGAME_RECONNECT_REQUIRED = 10001;
    /**
     * These codes and CODE_GOOGLEGAME_RECONNECT_REQUIRED are compared against screen result codes.
     * Any value of 10001 or above counts as an error; the five listed get specific codes in
     * resultOnActivityResultCallback, while 10005 and values above 10006 fall to its default
     * branch.
     */
    public static final int CODE_GOOGLEGAME_SIGN_IN_FAILED = 10002;
    public static final int CODE_GOOGLEGAME_LICENSE_FAILED = 10003;
    public static final int CODE_GOOGLEGAME_APP_MISCONFIGURED = 10004;
    public static final int CODE_GOOGLEGAME_NETWORK_FAILURE = 10006;
    public static final int SERVICE_MISSING = 1;
    /**
     * Used as the success code in listener callbacks; isConnect and getAccessToken pass the
     * literal 0, which is the same value.
     */
    public static final int SUCCESS = 0;

    // error message
    public static final String STR_GOOGLEGAME_ACTIVITY_INVALID = "Activity is invalid.";
    public static final String STR_GOOGLEGAME_NOT_CONNECTED = "Not connected to google play game service.";
    public static final String STR_GOOGLEGAME_NOT_SUPPORTED = "Google play game service is not supported.";
    public static final String STR_GOOGLEGAME_PLAYER_STATS_NULL = "There is no google player stats data.";

    /**
     * getServiceName returns this value, and getAccessToken writes the same text as a literal
     * under KEY_SNS_NAME.
     */
    public static final String SERVICE_NAME = "googlegame";

    private NPActivityResultManager onActivityResultManager;

    /**
     * Holds the Activity given to the constructor without keeping it alive. Every get() can return
     * null once that Activity is collected; getUserInfo and getPlayerStats check it through
     * NXActivityUtil before using it, but initializeGooglePlayGames does not.
     */
    private final WeakReference<Activity> activityWeakReference;
    // loding gcid on initializing
    private String gcidOnTask;
    // loading name on initializing
    private String nameOnTask;

    /**
     * Used only to fetch the localized "not supported since v2" message for logout and disconnect.
     */
    private final NXToyLocaleManager localeManager;

    private static final String LAST_PLAYED_WITH_TIMESTAMP = "lastPlayedWithTimeStamp`";
    private static final String KEY_CONNECTION_RESULT = "connectionResult";

    /**
     * The plugin base receives the application context, while the Activity is kept only through
     * the weak reference, because the Play Games clients created here need an Activity.
     */
    public NPGoogleGame(Activity context) {
        super(context.getApplicationContext());
        activityWeakReference = new WeakReference<>(context);
        onActivityResultManager = NPActivityResultManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());

        // Must run after activityWeakReference is assigned, because initializeGooglePlayGames
        // reads it straight away; it does not need gplusAppID, which is read afterwards.
        initializeGooglePlayGames();

        // A blank value here makes every guarded operation report 90200 or return silently, even
        // though the silent sign-in above has already started.
        this.gplusAppID = NXPApplicationConfigManager.getInstance().getGoogleGameAppId();
        String log = "NPGoogleGame(), gplusAppID:" + this.gplusAppID;
        ToyLog.it(NXToyIntegrationTestCode.ActivateGoogleSignIn, log);
    }

    /**
     * Initializes the SDK, then asks whether the user is already authenticated and, if so, caches
     * the player id and display name. All of this is asynchronous, so isConnected stays false
     * right after construction until both tasks complete.
     */
    private void initializeGooglePlayGames() {
        PlayGamesSdk.initialize(activityWeakReference.get().getApplicationContext());

        PlayGames.getGamesSignInClient(activityWeakReference.get()).isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            // An unsuccessful task counts as not authenticated, and getResult() is only reached
            // when the task succeeded, so a failed check leaves the cached fields untouched.
            boolean isAuthenticated = (isAuthenticatedTask.isSuccessful() &&
                    isAuthenticatedTask.getResult().isAuthenticated());

            if (isAuthenticated) {
                // Continue with Play Games Services
                PlayGames.getPlayersClient(activityWeakReference.get()).getCurrentPlayer().addOnCompleteListener(playerTask -> {
                    // A failed player lookup leaves gcidOnTask and nameOnTask as they were. An
                    // exception while reading the result is only logged, so the plugin stays
                    // disconnected without any listener being told.
                    try {
                        if (playerTask.isSuccessful()) {
                            gcidOnTask = playerTask.getResult().getPlayerId();
                            nameOnTask = playerTask.getResult().getDisplayName();
                        }
                    } catch (Exception exception) {
                        ToyLog.e("GooglePlayGames Exception: " + exception.getMessage());
                    }
                });
            }
        });
    }

    /**
     * True only for a non-blank id. A null or blank configured id disables every operation that
     * calls this.
     */
    private boolean hasGplusAppID() {
        return NXStringUtil.isNotBlank(this.gplusAppID);
    }

    @Override
    public void login(@NonNull final Activity context, NPAuthListener nxListener) {
        if (hasGplusAppID() == false) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        // The early return means a second login while connected does not contact the service; the
        // bundle comes from getName and getGcId, which read the same cached fields.
        if (isConnected()) {
            if (nxListener != null) {
                ToyLog.d("googleGame isConnected : " + isConnected());
                Bundle resultInfo = new Bundle();
                resultInfo.putString("KEY_PERSON_NAME", this.getName());
                resultInfo.putString("KEY_ID", this.getGcId());

                nxListener.onResult(NXToyErrorCode.SUCCESS.getCode(),"success",resultInfo);
            }
            return;
        }
        // Connect
        PlayGames.getGamesSignInClient(context).signIn().addOnCompleteListener(signInTask -> {
            if (signInTask.isSuccessful()) {
                // The sign-in task can succeed and still report not authenticated; that case is
                // reported with an empty message and a null bundle rather than through
                // onExecutionError.
                if (signInTask.getResult().isAuthenticated()) {
                    // Continue with Play Games Services
                    PlayGames.getPlayersClient(context).getCurrentPlayer().addOnCompleteListener(getPlayerTask -> {
                        if (getPlayerTask.isSuccessful()) {
                            // The cache is written before the listener runs, so code inside the
                            // callback already sees isConnected as true and the new id from
                            // getGcId.
                            gcidOnTask = getPlayerTask.getResult().getPlayerId();
                            nameOnTask = getPlayerTask.getResult().getDisplayName();

                            Bundle resultInfo = new Bundle();
                            resultInfo.putString("KEY_ID", this.gcidOnTask);
                            resultInfo.putString("KEY_PERSON_NAME", this.nameOnTask);

                            if (nxListener != null) {
                                nxListener.onResult(NXToyErrorCode.SUCCESS.getCode(),"", resultInfo);
                            }
                        } else {
                            onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), getPlayerTask.getException(), nxListener);
                        }
                    });
                } else {
                    if (nxListener != null) {
                        nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode(), "", null);
                    }
                }
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), signInTask.getException(), nxListener);
            }
        });
    }

    @Deprecated
    @Override
    public void logout(Context context, NPAuthListener nxListener) {
        // Only reports 90200 with a localized message; the cached id is not cleared, so
        // isConnected keeps its value after this call.
        if (nxListener != null) {
            nxListener.onResult(
                    90200,
                    this.localeManager.getString(R.string.npres_not_supported_since_gpg_v2),
                    null
            );
        }
    }

    /**
     * Has been deprecated since Google Play Games Services V2
     * @param nxListener
     */
    @Deprecated
    public void disconnect(NPAuthListener nxListener) {
        // Behaves exactly like logout: it reports 90200 with the same localized message and
        // changes no state.
        if (nxListener != null) {
            nxListener.onResult(
                    90200,
                    this.localeManager.getString(R.string.npres_not_supported_since_gpg_v2),
                    null
            );
        }
    }

    public String getGcId() {
        // Returns "" rather than the cached value whenever the id is null or blank, for example
        // before the constructor's silent sign-in has finished.
        if (this.isConnected()) {
            return gcidOnTask;
        }
        return "";
    }

    public String getName() {
        if (this.isConnected()) {
            return nameOnTask;
        }
        return "";
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener nxListener) {
        if (hasGplusAppID() == false) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_GET_USERINFO_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        // The listener is registered with the Activity. The Tasks API removes such listeners when
        // that Activity stops, so a response that arrives afterwards reaches no listener at all.
        PlayGames.getPlayersClient(activityWeakReference.get()).getCurrentPlayer().addOnCompleteListener(activityWeakReference.get(), getUserTask -> {
            if (getUserTask.isSuccessful()) {
                Player player = getUserTask.getResult();
                Bundle resultInfo = new Bundle();

                resultInfo.putString("KEY_ID", NXStringUtil.isNullOrBlank(this.getGcId()) ? "" : this.getGcId());
                resultInfo.putString("KEY_PERSON_NAME", this.getName());
                // A null icon URI becomes an empty string, so KEY_PICTURE_URL is always present in
                // a successful bundle.
                resultInfo.putString("KEY_PICTURE_URL", player.getIconImageUri() == null ? "" : player.getIconImageUri().toString());

                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", resultInfo);
                }
                ToyLog.d("getUserInfo : " + resultInfo.getString("KEY_ID"));
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), getUserTask.getException(), nxListener);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean isNew, NPAuthFriendsListener nxListener) {
        // Always answers with 90200 and a false flag; isNew and the context are not used.
        if (nxListener != null) {
            nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener nxListener) {
        Bundle result = new Bundle();
        result.putString("KEY_SNS_NAME","googlegame");
        result.putString("KEY_ACCESSTOKEN", "GoogleGame_Token");

        nxListener.onResult(0,"",result);
    }

    @Override
    public void isConnect(Context context, NPAuthListener nxListener) {
        // Converts the boolean isConnected into a callback: 0 when connected, GOOGLE_NOT_CONNECTED
        // otherwise. With a null listener nothing happens.
        if (nxListener != null) {
            if (this.isConnected()) {
                nxListener.onResult(0, "", null);
            } else {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
        }
    }

    @Override
    public boolean isConnected() {
        // This is the single connection rule the whole class relies on: a non-blank cached player
        // id. Only the two player lookups assign that id.
        return !NXStringUtil.isNullOrBlank(gcidOnTask);
    }

    @Override
    public int getProviderCode() {
        // Reports the game-center login type value, so callers identify this plugin by that
        // provider code.
        return NXToyLoginType.LoginTypeGameCenter.getValue();
    }

    /**
     * Fire-and-forget variant: a missing app id, no connection or a stopped Activity all make it
     * return silently. The unlock request is sent without observing whether it completes.
     */
    public void unlockAchievement(@NonNull Activity context, String achievementID){
        ToyLog.d("achievementID : " + achievementID);
        if(!hasGplusAppID()) {
            return;
        }
        if(!isConnected()){
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            return;
        }

        PlayGames.getAchievementsClient(context).unlock(achievementID);
    }

    /**
     * Same guards as unlockAchievement, but each one reports its own code (90200,
     * GOOGLE_NOT_CONNECTED, then the unlock-immediate failure code). It waits for the server task
     * so that success or the exception message reaches the listener.
     */
    public void unlockAchievementImmediate(@NonNull final Activity context, String achievementID, final NPAuthListener nxListener){
        ToyLog.d("achievementID : " + achievementID);
        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }
        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(context).unlockImmediate(achievementID).addOnCompleteListener(context, task -> {
            if (task.isSuccessful()) {
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", null);
                }
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_UNLOCK_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), nxListener);
            }
        });
    }

    /**
     * Fire-and-forget increment. numSteps is passed unchanged, and any range limits are left to
     * Play Games.
     */
    public void incrementAchievement(@NonNull Activity context, String achievementID, int numSteps){
        ToyLog.d("achievementID : " + achievementID);
        if(!hasGplusAppID()) {
            return;
        }
        if(!isConnected()){
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            return;
        }

        PlayGames.getAchievementsClient(context).increment(achievementID, numSteps);
    }

    /**
     * Reporting variant of incrementAchievement. A stopped Activity and a failed task share
     * GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL, and only the message tells them apart.
     */
    public void incrementAchievementImmediate(@NonNull final Activity context, String achievementID, int numSteps , final NPAuthListener nxListener) {
        ToyLog.d("achievementID : " + achievementID);
        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }
        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(context).incrementImmediate(achievementID, numSteps).addOnCompleteListener(context, task -> {
            if (task.isSuccessful()) {
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", null);
                }
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_INCREMENT_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), nxListener);
            }
        });
    }

    /**
     * Fire-and-forget setSteps with the same silent guards as the other non-immediate achievement
     * calls.
     */
    public void setStepsAchievement(@NonNull Activity context, String achievementID, int numSteps){
        ToyLog.d("achievementID : " + achievementID);
        if(!hasGplusAppID()) {
            return;
        }
        if(!isConnected()){
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            return;
        }

        PlayGames.getAchievementsClient(context).setSteps(achievementID, numSteps);
    }

    /**
     * Reporting variant of setStepsAchievement. Its failure code covers both the not-running
     * Activity case and a failed server task.
     */
    public void setStepsAchievementImmediate(@NonNull final Activity context, String achievementID, int numSteps , final NPAuthListener nxListener) {
        ToyLog.d("achievementID : " + achievementID);
        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }
        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(context).setStepsImmediate(achievementID, numSteps).addOnCompleteListener(context, task -> {
            if (task.isSuccessful()) {
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", null);
                }
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_SET_STEPS_ACHIEVEMENT_IMMEDIATE_FAIL.getCode(), task.getException(), nxListener);
            }
        });
    }

    /**
     * Loads every achievement, copies the fields into NPGoogleGameAchievement objects, and returns
     * them as JSON under KEY_ACH_LIST. forceReload goes straight to the achievements client.
     */
    public void loadAchievementData(@NonNull final Activity context, boolean forceReload, final NPAuthListener nxListener) {
        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getAchievementsClient(context).load(forceReload).addOnCompleteListener(context, task -> {
            if (!task.isSuccessful()) {
                ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode(), task.getException(), nxListener);
                return;
            }

            // The data buffer is unwrapped from the annotated result; a null buffer still produces
            // a success carrying an empty achievements list.
            AchievementBuffer achBuffer = task.getResult().get();
            NPGPlusAchievementResult achResult = new NPGPlusAchievementResult();
            ArrayList<NPGoogleGameAchievement> achList = new ArrayList<>();

            if (achBuffer != null) {
                for (Achievement ach : achBuffer) {
                    NPGoogleGameAchievement nxAch = new NPGoogleGameAchievement();
                    nxAch.achievementID = ach.getAchievementId();
                    nxAch.name = ach.getName();
                    nxAch.type = ach.getType();
                    nxAch.state = ach.getState();
                    // Step counts are copied only for incremental achievements; for other types
                    // currentSteps and totalSteps keep the defaults of NPGoogleGameAchievement.
                    if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
                        nxAch.currentSteps = ach.getCurrentSteps();
                        nxAch.totalSteps = ach.getTotalSteps();
                    }
                    achList.add(nxAch);
                }
                // The buffer is closed after all entries are copied into plain objects, which
                // releases its data; the copies stay valid for serialization below.
                achBuffer.close();
            }

            achResult.achievements = achList;
            String achResultJson = NXJsonUtil.toJsonString(achResult);
            ToyLog.d("achResultJson : " + achResultJson);

            Bundle resultBundle = new Bundle();
            resultBundle.putString("KEY_ACH_LIST", achResultJson);
            if (nxListener != null) {
                nxListener.onResult(SUCCESS, "", resultBundle);
            }
        });

    }

    /**
     * Opens the achievements screen once Play Games supplies its intent. The screen's result code
     * is reported later through the callback registered under REQUEST_ACHIEVEMENTS, so the
     * listener is called when the screen closes, not when it opens.
     */
    public void showAchievement(@NonNull final Activity context, final NPAuthListener nxListener){
        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }
        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(context)) {
            if(nxListener != null){
                nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ACHIEVEMENT_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }
        PlayGames.getAchievementsClient(context).getAchievementsIntent().addOnCompleteListener(context, task -> {
            if(task.isSuccessful()){
                Intent intent = task.getResult();
                // The callback is registered only after the intent arrives and just before
                // startActivityForResult, so it is in place when the screen returns. If fetching
                // the intent fails, nothing is registered.
                onActivityResultManager.registerActivityResultCallback(REQUEST_ACHIEVEMENTS, (requestCode, resultCode, data) -> {
                    // Ordinary results are below the threshold and count as success. For example,
                    // closing the screen gives RESULT_CANCELED (0) or RESULT_OK (-1), both of
                    // which report SUCCESS, while 10003 is passed through
                    // resultOnActivityResultCallback.
                    if(resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                        // getError Code
                        if(resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                            logout(context, null);
                        }
                        if(nxListener != null){
                            NXToyResult result = resultOnActivityResultCallback(resultCode);
                            nxListener.onResult(result.errorCode, result.errorDetail, null);
                        }
                    }else{
                        if(nxListener != null){
                            nxListener.onResult(SUCCESS, "", null);
                        }
                    }
                });
                context.startActivityForResult(intent, REQUEST_ACHIEVEMENTS);
            }else{
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), nxListener);
            }
        });
    }

    /**
     * Fire-and-forget score submission. Guard failures return silently, and the submission task is
     * not observed.
     */
    public void submitScore(@NonNull Activity context, String leaderboardID, long score){
        ToyLog.d("leaderBoardID " + leaderboardID + " " + String.valueOf(score));
        if(!hasGplusAppID()) {
            return;
        }

        if(!isConnected()){
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            return;
        }
        PlayGames.getLeaderboardsClient(context).submitScore(leaderboardID, score);
    }

    /**
     * Reporting variant of submitScore. The listener gets SUCCESS only after the server task
     * completes, otherwise the task's exception message with the submit-immediate failure code.
     */
    public void submitScoreImmediate(@NonNull final Activity context, String leaderboardID, long score, final NPAuthListener nxListener) {
        ToyLog.d("leaderBoardID : " + leaderboardID + " " + String.valueOf(score));
        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }
        PlayGames.getLeaderboardsClient(context).submitScoreImmediate(leaderboardID, score).addOnCompleteListener(context, task -> {
            if (task.isSuccessful()) {
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", null);
                }
            } else {
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_SUBMIT_SCORE_IMMEDIATE_FAIL.getCode(), task.getException(), nxListener);
            }
        });
    }

    /**
     * A non-blank leaderboardID opens that leaderboard, and a null or blank one opens the list of
     * all leaderboards. Both paths start the screen under REQUEST_LEADERBOARD and share one result
     * callback.
     */
    public void showLeaderBoard(@NonNull final Activity context, String leaderboardID, final NPAuthListener nxListener){
        ToyLog.d("leaderBoardID : " + leaderboardID);

        if(!hasGplusAppID()) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if(!isConnected()){
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                // The failure code tells the two cases apart. For example, a blank id with a
                // stopped Activity reports GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL, while "abc"
                // reports GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.
                if (!NXStringUtil.isNullOrBlank(leaderboardID)) {
                    nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                } else {
                    nxListener.onResult(NXToyErrorCode.GOOGLE_GAME_SHOW_ALL_LEADERBOARD_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
                }
            }
            return;
        }

        // Unlike showAchievement, this registers the callback before asking for the intent, so the
        // callback is registered even when the intent request then fails and is reported through
        // onExecutionError.
        onActivityResultManager.registerActivityResultCallback(REQUEST_LEADERBOARD, (requestCode, resultCode, data) -> {
            if(resultCode >= CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                if(resultCode == CODE_GOOGLEGAME_RECONNECT_REQUIRED){
                    logout(context, null);
                }
                if(nxListener != null){
                    NXToyResult result = resultOnActivityResultCallback(resultCode);
                    nxListener.onResult(result.errorCode, result.errorDetail, null);
                }
            }else{
                if(nxListener != null){
                    nxListener.onResult(SUCCESS, "", null);
                }
            }
        });

        // Blank checking here must match the check above, so the failure code and the screen
        // chosen always agree for the same id.
        if (!NXStringUtil.isNullOrBlank(leaderboardID)) {
            PlayGames.getLeaderboardsClient(context).getLeaderboardIntent(leaderboardID).addOnCompleteListener(context, task -> {
                if (task.isSuccessful()) {
                    Intent intent = task.getResult();
                    context.startActivityForResult(intent, REQUEST_LEADERBOARD);
                } else {
                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), nxListener);
                }
            });
        } else {
            PlayGames.getLeaderboardsClient(context).getAllLeaderboardsIntent().addOnCompleteListener(context, task -> {
                if (task.isSuccessful()) {
                    Intent intent = task.getResult();
                    context.startActivityForResult(intent, REQUEST_LEADERBOARD);
                } else {
                    onExecutionError(NXToyErrorCode.GOOGLE_GAME_RESPONSE_REMOTE_EXCEPTION.getCode(), task.getException(), nxListener);
                }
            });
        }
    }

    public void showAllLeaderBoard(@NonNull Activity context, final NPAuthListener nxListener) {
        // Passing "" sends showLeaderBoard down its all-leaderboards branch, including its
        // specific failure code.
        this.showLeaderBoard(context, "", nxListener);
    }

    /**
     * timeSpan and collection go to Play Games unchanged. On success the score is returned as JSON
     * under KEY_PLAYER_SCORE, and a failed load is reported with
     * GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION through onExecutionError.
     */
    public void loadCurrentPlayerLeaderboardScore(@NonNull final Activity context, String leaderboardID, int timeSpan, int collection, final NPAuthListener nxListener){
        if (hasGplusAppID() == false) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }
        if (!isConnected()) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }
        if (NXActivityUtil.isNotRunningActivity(context)) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_LOAD_CURRENT_PLAYER_SCORE_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }
        PlayGames.getLeaderboardsClient(context).loadCurrentPlayerLeaderboardScore(leaderboardID, timeSpan, collection).addOnCompleteListener(context, task -> {
            if (!task.isSuccessful()) {
                ToyLog.d("loadCurrentPlayerLeaderboardScore error message");
                onExecutionError(NXToyErrorCode.GOOGLE_GAME_FRIENDS_RESOLUTION_REQUIRED_EXCEPTION.getCode(), task.getException(), nxListener);
                return;
            }
            NPGPlusLeaderboardScoreResult scoreResult = new NPGPlusLeaderboardScoreResult();
            LeaderboardScore score = task.getResult().get();
            // A player with no score on this leaderboard still gets SUCCESS, with an empty string
            // under KEY_PLAYER_SCORE instead of JSON, so callers must check for "" before parsing.
            if (score != null) {
                ToyLog.d("current score : " + score);
                NPGoogleGameLeaderboardScore nxScore = new NPGoogleGameLeaderboardScore();
                nxScore.displayRank = score.getDisplayRank();
                nxScore.displayScore = score.getDisplayScore();
                nxScore.rank = score.getRank();
                nxScore.rawScore = score.getRawScore();
                nxScore.scoreHolderDisplayName = score.getScoreHolderDisplayName();
                nxScore.scoreTag = score.getScoreTag();
                nxScore.timestampMillis = score.getTimestampMillis();
                Player holder = score.getScoreHolder();
                // The image URLs are set only when the holder and each URI exist, so either field
                // may be left at its default in the JSON.
                if (holder != null) {
                    if (holder.getHiResImageUri() != null) {
                        nxScore.scoreHolderHiResImageUrl = holder.getHiResImageUri().toString();
                    }
                    if (holder.getIconImageUri() != null) {
                        nxScore.scoreHolderIconImageUrl = holder.getIconImageUri().toString();
                    }
                }
                scoreResult.score = nxScore;
                String resultJson = NXJsonUtil.toJsonString(scoreResult);
                ToyLog.d("scoreResultJson : " + resultJson);
                Bundle resultBundle = new Bundle();
                resultBundle.putString("KEY_PLAYER_SCORE", resultJson);
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", resultBundle);
                }
            } else {
                ToyLog.d("current score null");
                Bundle resultBundle = new Bundle();
                resultBundle.putString("KEY_PLAYER_SCORE", "");
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", resultBundle);
                }
            }
        });
    }

    /**
     * Unlike the other data calls, this takes no Activity and uses the one held by the weak
     * reference for the client, the running check and the listener scope.
     */
    public void getPlayerStats(boolean forceReload, final NPAuthListener nxListener){
        if (hasGplusAppID() == false) {
            if (nxListener != null) {
                nxListener.onResult(90200, STR_GOOGLEGAME_NOT_SUPPORTED, null);
            }
            return;
        }

        if (!isConnected()) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), STR_GOOGLEGAME_NOT_CONNECTED, null);
            }
            return;
        }

        if (NXActivityUtil.isNotRunningActivity(activityWeakReference.get())) {
            if (nxListener != null) {
                nxListener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), STR_GOOGLEGAME_ACTIVITY_INVALID, null);
            }
            return;
        }

        PlayGames.getPlayerStatsClient(activityWeakReference.get()).loadPlayerStats(forceReload).addOnCompleteListener(activityWeakReference.get(), task -> {
            if (!task.isSuccessful()) {
                onExecutionError(NXToyErrorCode.GOOGLE_PLAYER_STATS_FAIL.getCode(), task.getException(), nxListener);
                return;
            }
            PlayerStats playerStats = task.getResult().get();
            // A missing stats object is reported as the GOOGLE_PLAYER_STATS_NULL error, unlike
            // loadCurrentPlayerLeaderboardScore, which reports a missing score as success.
            if (playerStats != null) {
                ToyLog.d("player stats is not null");
                NPGooglePlayerStats stats = new NPGooglePlayerStats();
                stats.averageSessionLength = playerStats.getAverageSessionLength();
                stats.daysSinceLastPlayed = playerStats.getDaysSinceLastPlayed();
                stats.numberOfPurchases = playerStats.getNumberOfPurchases();
                stats.numberOfSessions = playerStats.getNumberOfSessions();
                stats.sessionPercentile = playerStats.getSessionPercentile();
                stats.spendPercentile = playerStats.getSpendPercentile();
                String statsResultJson = NXJsonUtil.toJsonString(stats);
                ToyLog.d("playerStatsResultJson : " + statsResultJson);
                Bundle resultBundle = new Bundle();
                resultBundle.putString("KEY_PLAYER_STATS", statsResultJson);
                if (nxListener != null) {
                    nxListener.onResult(SUCCESS, "", resultBundle);
                }
            } else {
                ToyLog.d("player stats is null");
                if (nxListener != null) {
                    nxListener.onResult(NXToyErrorCode.GOOGLE_PLAYER_STATS_NULL.getCode(), STR_GOOGLEGAME_PLAYER_STATS_NULL, null);
                }
            }
        });
    }

    /**
     * Common failure path for task errors: it passes the exception message, or "" when the
     * exception or its message is null, with the caller's code and a null bundle.
     */
    private void onExecutionError(int code, Exception e, NPAuthListener listener) {
        String errorMessage = "";

        // Logging happens only when there is a message, so a null exception reaches the listener
        // as the code alone, with nothing logged.
        if (e != null && e.getMessage() != null) {
            errorMessage = e.getMessage();
            ToyLog.e("on Execution Error : " + errorMessage + ", stackTrace : " + Arrays.toString(e.getStackTrace()));
        }

        if (listener != null) {
            listener.onResult(code, errorMessage, null);
        }
    }

    // google result code translate into Nexon N
    private NXToyResult resultOnActivityResultCallback(int googleResultCode) {
        NXToyResult nxResult = new NXToyResult();

        int nxCode;
        String nxErrorMessage;

        // Called only for screen result codes of 10001 or more. For example, 10003 maps to
        // GOOGLE_GAME_LICENSE_FAILED with its message, and 10005 has no case, so it becomes 90202
        // with "unknown error. google error code:10005".
        switch (googleResultCode) {
            case CODE_GOOGLEGAME_RECONNECT_REQUIRED:
                nxCode = NXToyErrorCode.GOOGLE_GAME_RECONNECT_REQUIRED.getCode();
                nxErrorMessage = "The GoogleSignInClient is in an inconsistent state and must reconnect to the service to resolve the issue.";
                break;
            case CODE_GOOGLEGAME_SIGN_IN_FAILED:
                nxCode = NXToyErrorCode.GOOGLE_GAME_SIGN_IN_FAILED.getCode();
                nxErrorMessage = "The attempt to sign in to the Games service failed.";
                break;
            case CODE_GOOGLEGAME_LICENSE_FAILED:
                nxCode = NXToyErrorCode.GOOGLE_GAME_LICENSE_FAILED.getCode();
                nxErrorMessage = "the game is not licensed to the user.";
                break;
            case CODE_GOOGLEGAME_APP_MISCONFIGURED:
                nxCode = NXToyErrorCode.GOOGLE_GAME_APP_MISCONFIGURED.getCode();
                nxErrorMessage = "the game is not properly configured to access the Games service.";
                break;
            case CODE_GOOGLEGAME_NETWORK_FAILURE:
                nxCode = NXToyErrorCode.GOOGLE_GAME_NETWORK_FAILURE.getCode();
                nxErrorMessage = "the server request resulted in a network error.";
                break;
            default:
                nxCode = 90202;
                nxErrorMessage = "unknown error. google error code:" + googleResultCode;
                break;
        }

        nxResult.errorCode = nxCode;
        nxResult.errorDetail = nxErrorMessage;
        return nxResult;
    }

    @Override
    public String getServiceName() {
        // The same name that getAccessToken puts under KEY_SNS_NAME.
        return SERVICE_NAME;
    }

    /**
     * Wraps the achievement list in one object so loadAchievementData serializes it as a single
     * JSON object rather than a bare array.
     */
    public class NPGPlusAchievementResult {
        public List<NPGoogleGameAchievement> achievements;
    }

    /**
     * Holds the one score from loadCurrentPlayerLeaderboardScore for JSON serialization; score is
     * left null only when no result object is built, which never happens on the success path.
     */
    public static class NPGPlusLeaderboardScoreResult {
        public NPGoogleGameLeaderboardScore score;
    }
}
