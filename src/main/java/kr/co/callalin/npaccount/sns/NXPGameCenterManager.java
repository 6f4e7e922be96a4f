/*
 * Routes game-service requests (sign-in, sign-out, achievements, leaderboards, player stats) to
 * the Google game provider held by NXPProviderManager, and turns each provider callback into an
 * NXToyResult or one of its subclasses for an NPListener. Every method fetches the provider again
 * on each call, so nothing is cached between calls. The sign-in and sign-out methods only check
 * that a provider exists. Every other forwarding call first checks isNotConnected, so it is
 * refused until the provider reports itself connected. Callbacks arrive as (int code, String
 * detail, Bundle); most methods ignore the Bundle, and only the load and stats calls read JSON out
 * of it.
 */
package kr.co.callalin.npaccount.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleGame;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.result.NXToyAchievementsResult;
import kr.co.callalin.npaccount.auth.result.NXToyGooglePlayerStatsResult;
import kr.co.callalin.npaccount.auth.result.NXToyLeaderboardScoreResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Singleton with no instance fields: all state lives in the provider, which is looked up through
 * NXPProviderManager on every call.
 */
@ExcludeFromDocs
public class NXPGameCenterManager {
    /**
     * Returns the shared instance. It is created the first time Singleton is touched, and JVM
     * class initialization guarantees a single instance without explicit locking.
     */
    public static NXPGameCenterManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder class: its static field is initialized only when getInstance first reads it.
     */
    private static class Singleton {
        private static final NXPGameCenterManager instance = new NXPGameCenterManager();
    }

    /**
     * Signs in to the provider without checking the current connection state. When no provider is
     * registered, a listener gets code 90200 with the unsupported message and an empty detail.
     * Otherwise the login result is passed through unchanged.
     */
    public void connect(@NonNull final Activity activity, final NPListener listener) {
        // A null provider here means the platform is unsupported. That case gets its own code,
        // unlike the not-connected code used by the achievement and leaderboard calls.
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            // The listener is optional throughout this class. With a null listener, every outcome,
            // including failure, is dropped without notice.
            if (listener != null) {
                NXToyResult result = new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.ConnectGamePlatform.getValue());
                listener.onResult(result);
            }
            return;
        }
        // Login starts on the activity's UI thread. runOnUiThread runs it at once if the caller is
        // already on that thread and posts it otherwise, so connect can return before login has
        // begun.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleGame.login(activity, new NPAuthListener() {
                    @Override
                    public void onResult(final int mainErrorCode, final String subErrorCode, final Bundle bundle) {
                        // Only logs the codes; the Bundle from login is not read.
                        ToyLog.d("errorCode: " + mainErrorCode + ", errorDetail:" + subErrorCode);
                        // 연결 완료
                        if (listener != null) {
                            // The provider's sub code is used as both errorText and errorDetail,
                            // and the main code is kept as is. For example, (0, "ok") becomes code
                            // 0 with text "ok" and detail "ok".
                            NXToyResult result = new NXToyResult(mainErrorCode, subErrorCode, subErrorCode, NXToyRequestTag.ConnectGamePlatform.getValue());
                            listener.onResult(result);
                        }
                    }
                });
            }
        });


    }

    /**
     * 구글게임서비스 로그 아웃
     *
     * @param listener
     */
    @Deprecated
    public void disconnect(@Nullable final NPListener listener) {

        // Sign-out path with no Activity. It runs on whatever thread the caller is on, and it does
        // not check isConnected first.
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();

        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                NXToyResult result = new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.DisconnectGamePlatform.getValue());
                listener.onResult(result);
            }
            return;
        }

        // The provider result is forwarded under DisconnectGamePlatform, so the caller can tell it
        // apart from a logout by its tag.
        googleGame.disconnect(new NPAuthListener() {
            @Override
            public void onResult(int mainErrorCode, String subErrorCode, Bundle bundle) {
                ToyLog.d("errorCode:" + mainErrorCode + ", errorDetail:" + subErrorCode);
                if (listener != null) {
                    NXToyResult result = new NXToyResult(mainErrorCode, subErrorCode, subErrorCode, NXToyRequestTag.DisconnectGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Same shape as disconnect, but it hands the Activity to the provider and tags results
     * LogoutGamePlatform.
     */
    @Deprecated
    public void logout(@NonNull final Activity activity, final NPListener listener) {
        final NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        if (googleGame == null) {
            ToyLog.d("Unsupported type. NPGoogleGame provider not found.");
            if (listener != null) {
                NXToyResult result = new NXToyResult(90200, "Google play game service is not supported.", "", NXToyRequestTag.LogoutGamePlatform.getValue());
                listener.onResult(result);
            }
            return;
        }

        // No UI-thread hop here, unlike connect. The provider's logout is called on the caller's
        // thread.
        googleGame.logout(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                ToyLog.d("errorCode:" + errorCode + ", errorDetail:" + errorDetail);
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.LogoutGamePlatform.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Reports false both when no provider is registered and when the provider says it is not
     * connected. Callers cannot tell these two cases apart from the return value.
     */
    public boolean isConnected() {
        NPGoogleGame googleGame = NXPProviderManager.getInstance().getGoogleGameProvider();
        boolean isEnabledGamePlatform = false;
        if (googleGame != null) {
            isEnabledGamePlatform = googleGame.isConnected();
        }
        ToyLog.d("NPGoogleGame:" + googleGame + ", isEnabledGamePlatform " + isEnabledGamePlatform);
        return isEnabledGamePlatform;
    }

    /**
     * Gate shared by the achievement, leaderboard and stats calls. It treats a missing provider as
     * not connected, so a single check covers both cases before the provider is dereferenced.
     */
    private boolean isNotConnected(NPGoogleGame googleGame) {
        if (googleGame == null) {
            return true;
        }
        return !googleGame.isConnected();
    }

    /**
     * 업적화면을 활성화 한다.
     *
     * @param activity
     * @param listener
     */
    public void showAchievement(@NonNull final Activity activity, final NPListener listener) {
        // The provider is read once into a final local. The same reference is then checked and
        // used inside the callback, even if the manager's provider changes in the meantime.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            // This refusal comes synchronously, before any provider work, with the
            // GOOGLE_NOT_CONNECTED code and an empty detail.
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue());
                listener.onResult(result);
            }
            return;
        }

        // This shares the GameServiceScreen tag with both leaderboard screens, so the tag alone
        // does not show which screen produced a result.
        googleGameProvider.showAchievement(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 증분업적
     *
     * @param activity
     * @param id
     * @param currentNumSteps
     */
    public void setStepsAchievement(Activity activity, String id, int currentNumSteps) {
        // Fire-and-forget variant: when not connected it only logs. The caller gets no return
        // value or callback either way.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        // The provider decides how and when the step count is sent. Nothing is reported back from
        // here.
        googleGameProvider.setStepsAchievement(activity, id, currentNumSteps);
    }

    /**
     * 서버로 바로 증분업적 데이터를 전송한다.
     *
     * @param activity
     * @param id
     * @param currentNumSteps
     * @param listener
     */
    public void setStepsAchievementImmediate(Activity activity, String id, final int currentNumSteps, final NPListener listener) {

        // Listener-reporting counterpart of setStepsAchievement. Both the refusal and the provider
        // result carry the SetStepsAchievementImmediate tag.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.SetStepsAchievementImmediate.getValue());
                listener.onResult(result);
            }
            return;
        }

        // currentNumSteps and id pass through unchecked. Any range rules belong to the provider.
        googleGameProvider.setStepsAchievementImmediate(activity, id, currentNumSteps, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SetStepsAchievementImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 업적을 등록한다.
     *
     * @param activity
     * @param id       개별 업적을 식별하는 데 사용됨
     */
    public void unlockAchievement(@NonNull Activity activity, String id) {

        // Unlocks without a callback. A not-connected state is visible only in the log.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        googleGameProvider.unlockAchievement(activity, id);
    }

    /**
     * 업적을 등록한다. 즉시 등록된다.
     *
     * @param activity Activity
     * @param id       개별 업적을 식별하는 데 사용됨
     * @param listener
     */
    public void unlockAchievementImmediate(@NonNull Activity activity, String id, final NPListener listener) {

        // Unlike unlockAchievement, a not-connected state here reaches the listener as an
        // UnlockAchievementImmediate result.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.UnlockAchievementImmediate.getValue());
                listener.onResult(result);
            }
            return;
        }

        // Provider code and detail are copied as is; detail doubles as the error text.
        googleGameProvider.unlockAchievementImmediate(activity, id, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.UnlockAchievementImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 증분업적을 등록한다
     *
     * @param activity
     * @param id
     * @param numSteps
     */
    public void incrementAchievement(Activity activity, String id, int numSteps) {

        // Adds numSteps through the provider with no feedback. Compare setStepsAchievement, which
        // passes a step count the same way, under a different provider method.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        googleGameProvider.incrementAchievement(activity, id, numSteps);
    }

    /**
     * 증분업적 등록을 서버에 등록함
     *
     * @param activity
     * @param id
     * @param numSteps
     * @param listener
     */
    public void incrementAchievementImmediate(Activity activity, String id, final int numSteps, final NPListener listener) {

        // Listener-reporting form of incrementAchievement. The not-connected and provider results
        // share the IncrementAchievementImmediate tag.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.IncrementAchievementImmediate.getValue());
                listener.onResult(result);
            }
            return;
        }

        googleGameProvider.incrementAchievementImmediate(activity, id, numSteps, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.IncrementAchievementImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 현재 유저의 구글게임서비스 업적 데이터 로드
     *
     * @param activity
     * @param forceReload
     * @param listener
     */
    public void loadAchievementData(final Activity activity, final boolean forceReload, final NPListener listener) {
        // Loads achievement data and returns an NXToyAchievementsResult in every path, including
        // the not-connected refusal, which fills the error fields by hand.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyAchievementsResult result = new NXToyAchievementsResult();
                result.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                result.errorText = "Not connected to google play game service.";
                result.errorDetail = "";
                result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                listener.onResult(result);
            }
            return;
        }

        // forceReload goes to the provider unchanged. Whether cached data is used is up to the
        // provider.
        googleGameProvider.loadAchievementData(activity, forceReload, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // The result object is built before branching, so success and failure both return
                // the same subclass and the same tag.
                NXToyAchievementsResult result = new NXToyAchievementsResult();

                result.requestTag = NXToyRequestTag.LoadAchievementData.getValue();
                // On success errorCode and errorText are not assigned, so they keep whatever
                // NXToyAchievementsResult starts with. Only result is filled.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The achievement list arrives as JSON under KEY_ACH_LIST and is parsed into
                    // ResultSet. This branch reads the Bundle without a null check on the JSON
                    // string, unlike the score and stats loaders.
                    String json = bundle.getString("KEY_ACH_LIST");
                    result.result = NXJsonUtil.fromObject(json, NXToyAchievementsResult.ResultSet.class);
                } else {

                    // The application context, not the Activity, feeds the locale lookup for the
                    // error text.
                    Context context = activity.getApplicationContext();

                    // Any provider failure code is replaced by the fixed load-failure code. The
                    // original code is lost, and only its detail survives in errorDetail.
                    result.errorCode = NXToyErrorCode.GOOGLE_GAME_LOAD_ACHEIVE_FAIL.getCode();
                    result.errorText = NXToyLocaleManager.getInstance(context).getStringEx(R.string.npres_load_achievement_data_fail, "");
                    result.errorDetail = errorDetail;
                }
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 모든 리더보드 표시
     *
     * @param activity
     * @param listener
     */
    public void showAllLeaderBoard(@NonNull final Activity activity, final NPListener listener) {

        // Opens the overview of all leaderboards. Refusal and provider results use the same
        // GameServiceScreen tag as showAchievement.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue());
                listener.onResult(result);
            }
            return;
        }


        // The Bundle from the provider is ignored; only code and detail reach the caller.
        googleGameProvider.showAllLeaderBoard(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 단일 리더보드 표시
     *
     * @param activity
     * @param id       개별 리더보드를 식별하는 데 사용됨
     * @param listener
     */
    public void showLeaderBoard(@NonNull final Activity activity, String id, final NPListener listener) {

        // id selects one leaderboard and is passed through without checks.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.GameServiceScreen.getValue());
                listener.onResult(result);
            }
            return;
        }

        googleGameProvider.showLeaderBoard(activity, id, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GameServiceScreen.getValue());
                    listener.onResult(result);
                }
            }
        });
    }


    /**
     * 리더보드 점수 전송
     *
     * @param activity
     * @param id       개별 리더보드를 식별하는 데 사용됨
     * @param score    점수
     */
    public void submitScore(Activity activity, String id, long score) {

        // Fire-and-forget score submission. When not connected the score is dropped with only a
        // log line.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            ToyLog.d("Not connected to google play game service.");
            return;
        }

        googleGameProvider.submitScore(activity, id, score);
    }

    /**
     * 리더보드 점수를 서버로 바로 전송합니다.
     *
     * @param activity
     * @param id       개별 리더보드를 식별하는 데 사용됨
     * @param score    점수
     * @param listener
     */
    public void submitScoreImmediate(Activity activity, String id, long score, final NPListener listener) {

        // Listener-reporting form of submitScore, tagged SubmitScoreImmediate in both the refusal
        // and the provider result.
        final NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyResult result = new NXToyResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "", NXToyRequestTag.SubmitScoreImmediate.getValue());
                listener.onResult(result);
            }
            return;
        }

        // score stays a long end to end; nothing here narrows or checks it.
        googleGameProvider.submitScoreImmediate(activity, id, score, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (listener != null) {
                    NXToyResult result = new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.SubmitScoreImmediate.getValue());
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 현재 유저의 구글게임서비스 리더보드 데이터 로드
     *
     * @param activity
     * @param leaderboardId       개별 리더보드를 식별하는 데 사용됨
     * @param timeSpan   하루, 7일, 전기간
     * @param collection 소셜 또는 모든 데이터
     * @param listener
     */
    public void loadCurrentPlayerLeaderboardScore(final Activity activity, String leaderboardId, int timeSpan, int collection, final NPListener listener) {

        // timeSpan and collection are plain ints handed to the provider unchanged; this class
        // gives them no meaning. Only success yields an NXToyLeaderboardScoreResult.
        final NPGoogleGame googleGameProvider= NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
                result.errorCode = NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode();
                result.errorText = "Not connected to google play game service.";
                result.errorDetail = "";
                result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();
                listener.onResult(result);
            }
            return;
        }

        googleGameProvider.loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collection, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                // The result type depends on the branch. Success builds the leaderboard subclass,
                // while failure builds a plain NXToyResult, so listeners must check the code
                // before casting.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    NXToyLeaderboardScoreResult result = new NXToyLeaderboardScoreResult();
                    result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();

                    // The player's score arrives as JSON under KEY_PLAYER_SCORE.
                    String json = bundle.getString("KEY_PLAYER_SCORE");
                    ToyLog.d("score json:" + json);
                    // When the JSON is missing, result.result keeps its default, but the reply is
                    // still a success with the provider's code.
                    if (NXStringUtil.isNotNull(json)) {

                        result.result = NXJsonUtil.fromObject(json, NXToyLeaderboardScoreResult.ResultSet.class);
                    }
                    // The provider's code and detail are copied, with detail also used as
                    // errorText, as in the other pass-through calls.
                    result.errorCode = errorCode;
                    result.errorText = errorDetail;
                    result.errorDetail = errorDetail;
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {

                    // Failure keeps the provider's own code, unlike loadAchievementData, which
                    // swaps in a fixed failure code.
                    NXToyResult result = new NXToyResult();
                    result.errorCode = errorCode;
                    result.errorText = errorDetail;
                    result.errorDetail = errorDetail;
                    result.requestTag = NXToyRequestTag.LoadCurrentPlayerScore.getValue();

                    if (listener != null) {
                        listener.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 유저의 통계 데이터 획득
     *
     * @param forceReload
     * @param listener
     */
    public void getPlayerStats(boolean forceReload, final NPListener listener) {

        // Takes no Activity and passes forceReload straight to the provider.
        NPGoogleGame googleGameProvider = NXPProviderManager.getInstance().getGoogleGameProvider();

        // not connected or
        if (isNotConnected(googleGameProvider)) {
            if (listener != null) {
                // The three-argument constructor takes code, text and detail, and the request tag
                // is set afterwards.
                NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(
                        NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "Not connected to google play game service.", "");
                result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                listener.onResult(result);
            }
            return;
        }


        googleGameProvider.getPlayerStats(forceReload, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // The success result comes from the same constructor as the refusal.
                    NXToyGooglePlayerStatsResult result = new NXToyGooglePlayerStatsResult(errorCode, errorDetail, errorDetail);
                    result.requestTag = NXToyRequestTag.GetPlayerStats.getValue();
                    // Stats arrive as JSON under KEY_PLAYER_STATS.
                    String json = bundle.getString("KEY_PLAYER_STATS");
                    ToyLog.d("playerStats json:" + json);
                    if (NXStringUtil.isNotNull(json)) {

                        // Writes into result.result without creating it, so the constructor must
                        // leave result.result non-null. Missing JSON leaves googlePlayerStats at
                        // its default.
                        result.result.googlePlayerStats = NXJsonUtil.fromObject(json, NXToyGooglePlayerStats.class);
                    }
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {
                    if (listener != null) {
                        // Failures are reported as a plain NXToyResult tagged GetPlayerStats, not
                        // the stats subclass, with the provider's code and detail unchanged.
                        listener.onResult(new NXToyResult(errorCode, errorDetail, errorDetail, NXToyRequestTag.GetPlayerStats.getValue()));
                    }
                }
            }
        });
    }
}
