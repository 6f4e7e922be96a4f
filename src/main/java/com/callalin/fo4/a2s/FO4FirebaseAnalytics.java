/*
 * Sends Firebase Analytics events for screen views and content selections, and turns A2S click
 * actions into selection events. sendScreenName logs a SCREEN_VIEW event carrying the screen name.
 * sendSelectContent logs a SELECT_CONTENT event with a content type and an optional item id.
 * sendSelectContentFromA2S filters and maps an action name and its parameter map, then calls
 * sendSelectContent, so every click event goes through that one method.
 */
package com.callalin.fo4.a2s;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.callalin.fo4.util.NFOLog;

import java.util.Map;

public class FO4FirebaseAnalytics {
    /**
     * The screen name is put in the bundle even when it is null or empty; no check is made here.
     */
    public void sendScreenName(Context context, String sendScreenName) {
        NFOLog.info("sendScreenName sendScreenName = " +sendScreenName);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, sendScreenName);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
    
    /**
     * An empty or null itemId leaves ITEM_ID out of the bundle, so the event carries only
     * CONTENT_TYPE.
     */
    public void sendSelectContent(Context context, String contentType, String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            NFOLog.info("sendSelectContent contentType = " + contentType);
        } else {
            NFOLog.info("sendSelectContent contentType = " + contentType + ", itemId = " + itemId);
        }
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        if (!TextUtils.isEmpty(itemId)) {
            params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        }
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Returns without sending for an empty action name or for "User_Info", matched
     * case-insensitively. Every other action name is sent with the action name as content type.
     * Any exception, including a non-String NotificationID value failing its cast, is printed and
     * nothing is sent.
     */
    public void sendSelectContentFromA2S(Context context, String actionName, Map map) {
        try {
            if (TextUtils.isEmpty(actionName)) {return;}

            if (actionName.equalsIgnoreCase("User_Info")) {return;}

            int index = -1;

            // The switch matches action names case-sensitively, unlike the "User_Info" check
            // above, and any name not listed leaves index at -1.
            switch (actionName) {
                case "SetGameNoti_Notice":
                    index = 0;
                    break;
                case "SetGameNoti_Club":
                    index = 1;
                    break;
                case "SetGameNoti_Tournament":
                    index = 2;
                    break;
                case "SetGameNoti_SpecialMatch":
                    index = 3;
                    break;
                case "SetGameNoti_SubscribePlayer":
                    index = 4;
                    break;
                case "SetGameNoti_Sub_Trade":
                    index = 5;
                    break;
                case "SetGameNoti_Sub_Price":
                    index = 6;
                    break;
                case "SetGameNoti_Sub_Evaluation":
                    index = 7;
                    break;
                case "SetGameNoti_MyPlayer":
                    index = 8;
                    break;
                case "SetGameNoti_FmkNotice":
                    index = 9;
                    break;
                case "SetGameNoti_FmkClan":
                    index = 10;
                    break;
            }

            String itemId = null;
            // All eleven mapped indices take the same branch, so an action name only needs to be
            // in the first switch to get an on/off item id; index -1 keeps itemId null.
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    if (map != null) {
                        String notiId = (String)map.get("NotificationID");
                        if (!TextUtils.isEmpty(notiId)) {
                            // A NotificationID of "0" gives "on", and any other non-empty value
                            // gives "off". For example, "SetGameNoti_Club" with NotificationID "7"
                            // sends content type "SetGameNoti_Club" and item id "off".
                            if (notiId.equalsIgnoreCase("0")) {
                                itemId = "on";
                            } else {
                                itemId = "off";
                            }
                        }
                    }

                    break;
            }
            sendSelectContent(context, actionName, itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
