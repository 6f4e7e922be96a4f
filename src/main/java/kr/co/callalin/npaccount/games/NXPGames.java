/*
 * Exposes one shared instance that stores, reads, lists and deletes per-character game meta info
 * on the server. Each public operation first runs validateAuthStatus, which answers synchronously:
 * either an auth error with a null bundle, or success with the session user id under KEY_GUID. On
 * error the listener gets a result built from that code, with the message repeated as detail and
 * the operation's request tag. On success a request is posted through NXToyRequestPostman, and its
 * completed result is stamped with the same tag before it reaches the listener. Listeners may be
 * null, in which case outcomes are dropped.
 */
package kr.co.callalin.npaccount.games;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.games.Games;

import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.games.request.NXPCreateMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPDeleteMetaInfoRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoListByNpsnsRequest;
import kr.co.callalin.npaccount.games.request.NXPGetMetaInfoRequest;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoListResult;
import kr.co.callalin.npaccount.games.result.NXPGameMetaInfoResult;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListListener;
import kr.co.callalin.npaccount.listener.NXPGameMetaInfoListener;
import kr.co.callalin.toy.listener.NPListener;

public class NXPGames {
    /**
     * Holder-class idiom: the JVM initializes Singleton on first access, so the instance is
     * created once, when getInstance is first called.
     */
    public static NXPGames getInstance() {
        return Singleton.instance;
    }

    private NXPGames() {
    }

    private static class Singleton {
        private static final NXPGames instance = new NXPGames();
    }

    /**
     * 메타 정보 서버 서비스 코드 설정.
     *
     * @param serverCode  the server code
     */
    public void setGameServerCode(@NonNull String serverCode){
        // Delegates to the shared Games instance; NXPGames keeps no server code of its own.
        Games.getInstance().setGameServerCode(serverCode);
    }

    /**
     * 메타 정보를 서버에 저장한다
     * <p>
     * request tag: NXToyRequestTag.SetGameMetaInfo
     *
     * @param context  context
     * @param worldId  Nexon 계정 로그인 이후 게임 접속해 있는 서버명혹은 ID
     * @param characterId  Character ID
     * @param meta 저장하고 싶은 메타 정보를 Map<String, String> 형태로 설정
     * @param listener NXPGameMetaInfoListener
     */
    public void setMetaInfo(@NonNull Context context, @NonNull String worldId, @NonNull String characterId, @NonNull Map<String, String> meta, final NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {

                // The auth callback's bundle is null on failure, so this return must come before
                // bundle.getString below.
                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {  //인증 오류
                    if(listener != null) {
                        listener.onResult(new NXPGameMetaInfoResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.SetGameMetaInfo.getValue()));
                    }
                    return;
                }

                // Reads the key written by validateAuthStatus; on this path it holds the session
                // user id, which is never null or empty.
                String nexonPrimaryKey = bundle.getString(KEY_GUID);

                // The guid comes from the session, while worldId, characterId and meta are the
                // caller's values.
                NXPCreateMetaInfoRequest request = new NXPCreateMetaInfoRequest(nexonPrimaryKey, worldId, characterId, meta);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {

                        if(listener != null) {
                            // The cast assumes the postman completes this request with an
                            // NXPGameMetaInfoResult; the tag is set here, replacing any earlier
                            // value, so callers can tell the operation apart.
                            NXPGameMetaInfoResult result = (NXPGameMetaInfoResult)nxToyResult;
                            result.requestTag = NXToyRequestTag.SetGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }


    /**
     * 해당 캐릭터에 정보를 가져온다.
     * <p>
     * request tag: NXToyRequestTag.GetGameMetaInfo
     *
     * @param context  context
     * @param worldId  Nexon 계정 로그인 이후 게임 접속해 있는 서버명혹은 ID
     * @param characterId  Character ID
     * @param listener NXPGameMetaInfoListener
     */
    public void getMetaInfo(@NonNull Context context, @NonNull String worldId, @NonNull String characterId, final NXPGameMetaInfoListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {

                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {  //인증 오류
                    if(listener != null) {
                        // Same auth-failure shape as setMetaInfo, differing only in the
                        // GetGameMetaInfo tag.
                        listener.onResult(new NXPGameMetaInfoResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.GetGameMetaInfo.getValue()));
                    }
                    return;
                }

                String nexonPrimaryKey = bundle.getString(KEY_GUID);

                NXPGetMetaInfoRequest request = new NXPGetMetaInfoRequest(nexonPrimaryKey, worldId, characterId);
                // Same flow as setMetaInfo but with no meta payload and the GetGameMetaInfo tag.
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {

                        if(listener != null) {
                            NXPGameMetaInfoResult result = (NXPGameMetaInfoResult)nxToyResult;
                            result.requestTag = NXToyRequestTag.GetGameMetaInfo.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 메타 정보 전체 목록
     * <p>
     * request tag: NXToyRequestTag.GetGameMetaInfoListByNpsns
     *
     * @param context  context
     * @param npsns  npsn list
     * @param listener NXPGameMetaInfoListListener
     */
    public void getMetaInfoListByNpsns(@NonNull Context context, @NonNull List<String> npsns, final NXPGameMetaInfoListListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {

                // Only the auth code is checked here; the list request is built from the given
                // npsns alone, so the guid in the bundle goes unused.
                if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {  //인증 오류
                    if (listener != null) {
                        listener.onResult(new NXPGameMetaInfoListResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue()));
                    }
                    return;
                }

                NXPGetMetaInfoListByNpsnsRequest request = new NXPGetMetaInfoListByNpsnsRequest(npsns);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {

                        if (listener != null) {
                            // The cast assumes the postman completes this request with an
                            // NXPGameMetaInfoListResult.
                            NXPGameMetaInfoListResult result = (NXPGameMetaInfoListResult) nxToyResult;
                            result.requestTag = NXToyRequestTag.GetGameMetaInfoListByNpsns.getValue();
                            listener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 해당 캐릭터의 메타 정보를 삭제한다.
     * <p>
     * request tag: NXToyRequestTag.DeleteGameMetaInfo
     *
     * @param context  context
     * @param worldId  Nexon 계정 로그인 이후 게임 접속해 있는 서버명혹은 ID
     * @param characterId  Character ID
     * @param listener NPListener
     */
    public void deleteMetaInfo(@NonNull Context context, @NonNull String worldId, @NonNull String characterId, final NPListener listener) {
        validateAuthStatus(context, new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String resultMessage, Bundle bundle) {

                if(resultCode != NXToyErrorCode.SUCCESS.getCode()) {  //인증 오류
                    if(listener != null) {
                        // Deletion reports through the plain NPListener, so a base NXToyResult is
                        // built instead of a meta-info result.
                        listener.onResult(new NXToyResult(resultCode, resultMessage, resultMessage, NXToyRequestTag.DeleteGameMetaInfo.getValue()));
                    }
                    return;
                }

                String nexonPrimaryKey = bundle.getString(KEY_GUID);

                // Identifies the entry by guid, worldId and characterId, the same triple used by
                // set and get.
                NXPDeleteMetaInfoRequest request = new NXPDeleteMetaInfoRequest(nexonPrimaryKey, worldId, characterId);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult nxToyResult) {

                        if (listener != null) {
                            // No cast is needed: the base result is tagged in place and passed on.
                            nxToyResult.requestTag = NXToyRequestTag.DeleteGameMetaInfo.getValue();
                            listener.onResult(nxToyResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Bundle key written by validateAuthStatus and read by the three character-scoped operations.
     */
    private static final String KEY_GUID = "guid";

    /**
     * Calls the listener before returning, on the caller's thread, so every public method posts
     * its request from within this call.
     */
    private void validateAuthStatus(@NonNull Context context, @NonNull final NPAuthListener listener) {

        // Uses the application context; the locale manager is needed only for the error text.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context.getApplicationContext());

        String nexonPrimaryKey = NXToySessionManager.getInstance().getSession().getUserId();
        // A null or empty user id is treated as unauthenticated: code TOYSERVER_AUTH_NOT_VALID, a
        // localized message and a null bundle.
        if (NXStringUtil.isNullOrEmpty(nexonPrimaryKey)) {

            listener.onResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), localeManager.getString(R.string.npres_get_userinfo_fail), null);
            return;
        }

        Bundle responseBundle = new Bundle();
        responseBundle.putString(KEY_GUID, nexonPrimaryKey);
        // Success carries an empty message; callers check only the code.
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", responseBundle);
    }
}
