package com.callalin.fo4.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.webkit.CookieManager;

import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.NFOPrefCtl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * NFO Util
 */
public abstract class NFOUtil
{
    /**
     * 화면 크기
     */
    public static Point getWindowSize(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        return size;
    }


    /**
     * 로그인 상태 해재
     */
    public static void initLoginInfo(Context context)
    {
        try
        {
            //SharedPreferences에서 넥슨 개인정보 삭제
            NFOPrefCtl pref = NFOPrefCtl.getInstance();

            pref.setNPSN(0);
            pref.setNPToken("");
            pref.setNexonSN(0);                     //넥슨 SN
            pref.setNexonID("");
            pref.setNexonNickname("");
            pref.setEncKey("");

            pref.setAccessToken("");
            pref.setAccessTokenExpireDate(0);
            pref.setAge(0);
            pref.setNotificationCenterLastPushID(0);        //알림 센터 LastPushID 값을 초기화
            pref.setPushAlertID(0);

            pref.setAlramStatus(false);                     //메시지 알림 사용
            pref.setReceiveAdMessage(0);                    //광고성 정보 수신 동의
            pref.setReceiveNightAdMessage(0);               //야간 광고성 정보 수신 동의
            pref.setAgreeRequestUserLocation(0);            //위치정보 수집 동의
            // -1 means the cash balance is unknown, unlike 0.
            pref.setNexonCashBalance(-1);                   //넥슨캐시 잔액 초기화
            pref.setRejectLocationPermission(false);        // 위치정보 수집 동의 권한 거부

            pref.setNexonCashChargeTermAgreement(false);    // 넥슨캐시 바코드 결제 약관 동의 false로 초기화
            // "{}" keeps later reads valid as an empty JSON object.
            pref.setNexonCashChargeBarcode("{}");           // 바코드 결제 데이터 초기화
            pref.setADID("");                               // ADID 초기화

            //알림센터 수신설정 값 초기화
            pref.setFO4ClubNo(0);                                        //마이클럽 번호 초기화
            pref.setMyClanAlarm(false);
            pref.setFMKNotiNewsAlarm(false);
            pref.setSpecialMatchClassicAlarm(false);
            pref.setOpenTournamentAlarm(false);
            pref.setMyClubAlarm(false);
            pref.setFO4NotiNewsAlarm(false);
            pref.setSubscribePlayerTradeAlarm(false);                    //응원선수 이적 소식
            pref.setSubscribePlayerPriceFluctuationsAlarm(false);        //응원선수 시세 변동
            pref.setSubscribePlayerEvaluationAlarm(false);

            // 연령 인증 강제 체크 기능 기본값으로 변경
            pref.setMemberATLVersion(-1);

            // 홈 화면 타입 초기화
            pref.setHomeScreenType(0);

            //하이브리드앱의 쿠키를 지운다.
            CookieManager cookieManager = CookieManager.getInstance();
            // A null callback means the result is not reported; flush writes the cleared cookies
            // to storage.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 안드로이드 BroadCast 전송
     */
    public static void sendNFOBroadCast(Context context, Intent intent)
    {
        try
        {
            // Setting the package keeps the broadcast inside this app. If that fails, the
            // broadcast is still sent without a package.
            intent.setPackage(context.getPackageName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        context.sendBroadcast(intent);
    }

    /**
     * 빈 데이터를 포함하는 안드로이드 BroadCast 전송
     */
    public static void sendNFOBroadCast(Context context, String action)
    {
        Intent intent = new Intent();
        intent.setAction(action);

        sendNFOBroadCast(context, intent);
    }

    public static void sendNFOBroadCastWithData(Context context, String action, HashMap<String, String> paramHash)
    {
        Intent intent = new Intent();
        intent.setAction(action);

        // A null paramHash throws here. Values are added as String extras.
        for (String key : paramHash.keySet())
        {
            String value = paramHash.get(key);
            intent.putExtra(key, value);
        }

        sendNFOBroadCast(context, intent);
    }

    /**
     * 현재 날짜
     */
    public static String getCurrentDate()
    {
        long curtime = System.currentTimeMillis();
        Date curdate = new Date(curtime);

        String temp = "yyyy-MM-dd";

        // Formats in the default time zone, for example "2024-03-05".
        SimpleDateFormat dateformat = new SimpleDateFormat(temp);

        return dateformat.format(curdate);
    }


    /**
     * Query String 파라미터 정보 HashMap 으로 변환
     *
     * @param queryString user=abc&token=123435&group=0&...
     * @param lowwer 파라미터키의 대소문자 중 소문자로 키를 만드려면 "true", 문자 그대로 키를 만드려면 "false" 를 지정한다.
     * @return 만약 queryString이 null 이거나 "" 면 null 을 리턴한다.
     */
    public static HashMap parseQueryString(String queryString, boolean lowwer)
    {
        // Null or an empty string returns null, not an empty map, so callers must check for null.
        if (queryString == null || queryString.equals("")) return null;

        HashMap param = new HashMap();

        String[] params = queryString.split("&");

        for (int i=0; i<params.length; i++)
        {
            // Pairs without exactly one "=" are skipped, such as "a", "a=b=c" or "=x". A trailing
            // empty value like "a=" also splits to one part and is dropped.
            String p[] = params[i].split("=");

            if (p.length == 2)
            {
                String key = "";

                if (lowwer)
                    key = p[0].toLowerCase();
                else
                    key = p[0];

                try
                {
                    String value = URLDecoder.decode(p[1], "UTF8");
                    // A repeated key keeps the last value.
                    param.put(key, value);
                }
                catch (UnsupportedEncodingException | IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return param;
    }


    /**
     * string 값이 null 인지 체크
     * 공백값("", " ")을 null 로 판단한다.
     */
    public static boolean isNull(String str)
    {
        // Uses trim(), so any whitespace-only string counts as null.
        return (str == null || str.trim().length() == 0) ? true : false;
    }

    public static boolean isRunningMainActivity(Context context)
    {
        // The cast requires the application context; passing an Activity context throws
        // ClassCastException.
        return ((NFOApplication)context).getIsRunning();
    }
}
