/*
 * Checks the signed-in user's main authentication level through NPAccount and either lets the
 * caller continue or starts an in-app self-verification flow. checkATL calls getUserInfo; any
 * level other than 1 reaches the stored listener's onSuccess. Level 1 opens a dialog whose confirm
 * button calls getAuthToken, which requests an encrypted token and passes it to goSelfAuth to open
 * the verification page. On that path the listener is not called here. Auth-crash errors clear the
 * saved login state and return to the login screen. refreshATLVersion runs the same lookup with no
 * UI and only saves age and level to preferences.
 */
package com.callalin.fo4.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.browser.NFOInAppBrowserActivity;
import com.callalin.fo4.custom.NFOAlertDialog;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.model.NFOSelfAuthTokenResult;
import com.callalin.fo4.playtalk.NFOPlayTalkActivity;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyNexonUserInfo;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * NPAccount를 통한 나이 및 성인 인증 관련 유틸
 */
public class NFOATLUtil
{
    private NFOActivity mActivity;
    private NFOPrefCtl mPref;

    public interface ATLCallbackListener
    {
        public void onSuccess();
    }

    /**
     * Each checkATL call overwrites this. Only the success branch for a level other than 1 invokes
     * it.
     */
    private ATLCallbackListener listener;

    public NFOATLUtil(NFOActivity activity)
    {
        mActivity = activity;
        mPref = NFOPrefCtl.getInstance();
    }

    public void checkATL(ATLCallbackListener listener)
    {
        this.listener = listener;

        // Stays null unless the activity is the PlayTalk screen and that screen has its own
        // dialog, so other screens show no loading indicator during the lookup.
        NFOLoadingDialog loadingDialog = null;

        // PlayTalk 화면에서는 해당 화면의 로딩 다이얼로그를 사용
        if (mActivity instanceof NFOPlayTalkActivity && ((NFOPlayTalkActivity) mActivity).mLoadingDialog != null)
            loadingDialog = ((NFOPlayTalkActivity) mActivity).mLoadingDialog;

        if (loadingDialog != null)
        {
            // Showing a dialog can throw when the activity's window is no longer valid, so a
            // failure is only logged and the lookup still runs.
            try
            {
                loadingDialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * NPAccount 연동 >>>
         * 회원의 나이 정보 및 성인 인증 정보 획득
         */
        NPAccount npAccount = NPAccount.getInstance(mActivity);
        // This final copy lets the anonymous listener capture the dialog chosen above.
        final NFOLoadingDialog finalLoadingDialog = loadingDialog;
        npAccount.getUserInfo(new NPListener()
        {
            @Override
            public void onResult(NXToyResult result)
            {
                // 로딩 다이얼로그 종료
                try
                {
                    // The isShowing check skips dismiss when the dialog never appeared or was
                    // already closed.
                    if (finalLoadingDialog != null && finalLoadingDialog.isShowing())
                        finalLoadingDialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // An errorCode of 0 means success, and the cast below depends on getUserInfo
                // returning an NXToyUserInfoResult in that case.
                if (result.errorCode == 0)
                {
                    NXToyUserInfoResult userInfoResult = (NXToyUserInfoResult) result;
                    NXToyNexonUserInfo nxUserInfo = userInfoResult.result.nkUserInfo;
                    int userLevel = nxUserInfo.MainAuthLevel;

                    // For example, MainAuthLevel 1 shows the verification prompt, while 0 or 2
                    // goes straight to onSuccess.
                    if (userLevel == 1)
                        showAtl2AuthDialog();
                    else
                    {
                        listener.onSuccess();
                        return;
                    }
                }
                else
                {
                    // 에러 처리
                    if (npAccount.isAuthCrashError(result.errorCode) == true)
                    {
                        // 계정을 다시 인증 받아야 하는 에러:
                        // 로그인 상태 초기화 후 로그인 화면으로 이동
                        NFOUtil.initLoginInfo(mActivity);

                        Intent intent = new Intent();
                        intent.setClass(mActivity, NFOLogInActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing login
                        // activity in the task. finish() then closes the current screen as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                    else
                    {
                        // 서버 API 응답 에러 공통 처리
                        mActivity.showErrorAlertMessage(result.errorCode, result.errorText);
                    }
                }
            }
        });
    }

    /**
     * 2단계 성인 인증 확인창 다이얼로그
     */
    private void showAtl2AuthDialog()
    {
        try
        {
            NFOAlertDialog dialog = new NFOAlertDialog(mActivity);
            // Back is ignored, so the user must choose one of the two buttons. Cancel simply
            // closes the dialog and leaves the listener uncalled.
            dialog.setCancelable(false);      //백키 무시

            dialog.setMessage(mActivity.getString(R.string.check_atl1_msg_inapp));

            dialog.setPositiveButton(mActivity.getString(R.string.self_auth_btn), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The token request starts before the dialog closes. Its result arrives later
                    // through the NFOAPI listener.
                    getAuthToken();
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton(mActivity.getString(R.string.cancel_btn), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 본인 인증 암호화 토큰 값 요청
     */
    private void getAuthToken()
    {
        JSONObject jsonObj = new JSONObject();
        try
        {
            // If put fails, the exception is only logged and the request is still sent without
            // memberSN.
            jsonObj.put("memberSN", mPref.getNexonSN());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        NFOLoadingDialog dialog = null;
        // This uses the same loading-dialog choice as checkATL. On other screens NFOAPI receives
        // null.
        if (mActivity instanceof NFOPlayTalkActivity && ((NFOPlayTalkActivity) mActivity).mLoadingDialog != null)
        {
            dialog = ((NFOPlayTalkActivity) mActivity).mLoadingDialog;
        }

        NFOAPI<NFOSelfAuthTokenResult> api = new NFOAPI<>(mActivity, dialog, NFOSelfAuthTokenResult.class, NFOAPI.CRYPTTYPE.ENC);

        String url = "/v1/memberapi/encryption/encryptmobileapplogin/";
        api.request(url, jsonObj, new NFOAPI.NFOAPIListener<NFOSelfAuthTokenResult>()
        {
            @Override
            public void onComplete(NFOSelfAuthTokenResult result)
            {
                // The encrypt field of the response becomes the appcrypt query parameter of the
                // verification page.
                goSelfAuth(result.encrypt);
            }

            @Override
            public void onError(int code, String errMsg, NFOSelfAuthTokenResult result)
            {
                mActivity.showErrorAlertMessage(code, errMsg, true);
            }
        });
    }

    /**
     * 본인인증 웹 페이지 연결
     */
    private void goSelfAuth(String crypt)
    {
        Intent intent = new Intent(mActivity, NFOInAppBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String url = "https://member.game-portal.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=" + crypt;
        intent.putExtra("linkurl", url);
        // Request code 105 lets the calling activity pick out this page's result in
        // onActivityResult.
        mActivity.startActivityForResult(intent, 105);
    }

    /**
     * ATL 버젼 갱신
     */
    public void refreshATLVersion()
    {
        // Unlike checkATL, this shows no dialog and ignores errors, so the stored values stay
        // unchanged when the lookup fails.
        NPAccount npAccount = NPAccount.getInstance(mActivity);
        npAccount.getUserInfo(new NPListener()
        {
            @Override
            public void onResult(NXToyResult result)
            {
                if (result.errorCode == 0)
                {
                    NXToyUserInfoResult userInfoResult = (NXToyUserInfoResult) result;
                    NXToyNexonUserInfo nxUserInfo = userInfoResult.result.nkUserInfo;

                    int age = nxUserInfo.Age;
                    int mainAuthLevel = nxUserInfo.MainAuthLevel;

                    mPref.setAge(age);

                    // This overwrites the -1 that NFOUtil.initLoginInfo stores when login state is
                    // cleared.
                    mPref.setMemberATLVersion(mainAuthLevel);
                }
            }
        });
    }

}
