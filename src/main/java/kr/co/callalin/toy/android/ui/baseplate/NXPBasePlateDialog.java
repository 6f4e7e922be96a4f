/*
 * Shows a dialog that lists the menu items ("recipes") of a plate described by JSON, and sends
 * each tapped item to an account screen, a web page, an external app, or back to the host as a
 * result. newInstance packs the plate JSON and a parameter JSON into the fragment arguments, and
 * createView parses them, builds the view and logs an "opened" event. Item taps and closing are
 * logged under the content session id made at open time. Results reach the host only through the
 * listener passed to setPlateListener, and every send path checks it for null first.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.Window;

import com.callalin.npaccount.R;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.AuthErrorCode;
import kr.co.callalin.npaccount.auth.NXToyAuthManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBasePlate;
import kr.co.callalin.npaccount.auth.result.model.NXToyPlateInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPTodayListener;
import kr.co.callalin.npaccount.plate.NXToyPlateManager;
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import com.callalin.platform.stat.NXLog;
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPBaseplateView;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

import com.callalin.core_ktx.core.utils.NXPUIUtil;

import org.json.JSONObject;

/**
 * Registers itself as the item click listener of its view in createView, so each tap arrives in
 * onItemClick.
 */
public class NXPBasePlateDialog extends NPDialogBase implements NXPBaseplateView.BaseplateItemClickListener {
    public static final String TAG = "NXPBasePlateDialog";
    /**
     * Category name under which every log from this dialog is enqueued.
     */
    private static final String NXLOG_BASEPLATE = "TOY_BasePlateLog";

    /**
     * Argument keys under which newInstance stores the two JSON strings that createView reads
     * back.
     */
    private static final String KEY_PLATE_INFO = "plateInfo";
    private static final String KEY_PARAM_DATA = "params";

    /**
     * Parsed from the arguments in each createView call; while null, the view gets no title or
     * items and sendBaseplateNXLog sends nothing.
     */
    private NXToyBasePlate plateInfo;
    /**
     * Handed as-is to the help center and the customer center handlers.
     */
    private Map<String,Object> params;
    NXPBaseplateView plateView;

    private NPAccount account;
    private NXPPlateViewActionListener plateListener;

    /**
     * Set only when an "opened" event is logged; closed and recipe events reuse this value.
     */
    private String contentSessionId;

    /**
     * Stores the theme chosen for the activity under "android:theme", and createView compares it
     * with the full-screen style to decide whether to hide the system UI.
     */
    public static NXPBasePlateDialog newInstance(Activity activity, String info,String params) {
        NXPBasePlateDialog f = new NXPBasePlateDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_PLATE_INFO, info);
        args.putString(KEY_PARAM_DATA, params);
        f.setArguments(args);
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates with the application context and no parent, ignoring the passed inflater and
        // container, so onConfigurationChanged can call this method with a null container.
        plateView = (NXPBaseplateView)View.inflate(applicationContext,R.layout.nxp_baseplate_view,null);

        account = NPAccount.getInstance(getActivity());

        plateInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_PLATE_INFO), NXToyBasePlate.class);

        Type type = new TypeToken<Map<String, Object>>() {}.getType();

        params = NXJsonUtil.fromObject(getArguments().getString(KEY_PARAM_DATA),type);

        if(null != plateInfo) {
            plateView.setTitle(plateInfo.title);
            plateView.setBaseplateInfo(plateInfo);
            // Scrolling is turned off when there are fewer items than this resource count; with a
            // count of 5, a plate of 3 items (or no item list at all) is not scrollable, while 5
            // or more keep the default.
            int scrollableCount = getResources().getInteger(R.integer.baseplate_view_scroll_enable_count);
            ToyLog.d("Create baseplate view. scrollableCount:" + scrollableCount);
            if (null == plateInfo.items || plateInfo.items.size() < scrollableCount) {
                plateView.setScrollEnabled(false);
            }
        }

        // Runs on every createView, including the rebuild after a configuration change, so each
        // rebuild logs another "opened" event and makes a new content session id.
        sendBaseplateNXLog(LogActionType.BASEPLATEOPENED,null);
        plateView.setItemClickListener(this);
        plateView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        //FULL Screen
        Window window = getDialog().getWindow();
        // Only the full-screen theme hides the system bars; other themes keep them.
        if (null != window && getArguments().getInt("android:theme", 0) == R.style.ToyDialogThemeFullScreen) {
            NXPUIUtil.hideSystemUI(window);
        }
        return plateView;

    }

    /**
     * Also reached from the close button and from the Today click path; it logs the close and
     * sends a PlateClosed success result with an empty recipe code before the base class handles
     * the back press.
     */
    @Override
    public void onBackPressed() {
        sendBaseplateNXLog(LogActionType.BASEPLATECLOSED,null);
        if(null != plateListener)
        {
            NXToyResult result = new NXToyResult(NXToyErrorCode.SUCCESS.getCode(),"","");
            result.requestTag = NXToyRequestTag.PlateClosed.getValue();
            plateListener.onResult("",result);
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Dialog dialog = getDialog();
        if(dialog != null) {
            // Rebuilds the whole view for the new configuration, which parses the arguments again
            // and resets the scroll and click listener setup.
            dialog.setContentView(createView(dialog.getLayoutInflater(), null));
        }
    }

    /**
     * Only for an "opened" event, hashes the user id followed by the current millisecond time with
     * SHA-512; user "u1" at time 42 hashes "u142", and a null or empty user id hashes "42" alone.
     * Other events return the stored id unchanged.
     */
    private String getContentSessionId(LogActionType type)
    {
        if(type == LogActionType.BASEPLATEOPENED)
        {
            String userId = NXToySessionManager.getInstance().getSession().getUserId();
            String currentTimestamp = Long.toString(System.currentTimeMillis());

            String contentSessionIdSource = userId;

            if(!NXStringUtil.isNullOrEmpty(contentSessionIdSource))
            {
                contentSessionIdSource += currentTimestamp;
            }else
            {
                contentSessionIdSource = currentTimestamp;
            }

            // Uses the platform default charset for the bytes, so the hash depends on it for
            // non-ASCII user ids.
            byte[] digest = contentSessionIdSource.getBytes();

            contentSessionId = NXCrypto.sha512(digest);
        }


        return contentSessionId;
    }

    /**
     * Turns each event type into the lowercase action string written to the log; every current
     * constant has a case, so the trailing null is reached only by a constant without one.
     */
    private String convertLogActonTypeToString(LogActionType type)
    {
        switch (type)
        {
            case BASEPLATEOPENED:
                return "baseplateopened";
            case BASEPLATECLOSED:
                return "baseplateclosed";
            case RECIPE:
                return "recipe";
        }

        return null;
    }

    private void sendBaseplateNXLog(LogActionType type,NXToyPlateInfo recipeInfo)
    {
        // No log is sent when the plate JSON did not parse, since every log names the plate.
        if (null == plateInfo)
        {
            return;
        }

        // The map's toString form, "{key=value, ...}", is what gets enqueued; HashMap does not fix
        // the key order.
        HashMap<String,String> logData = new HashMap<>();

        logData.put("contentsessionid",getContentSessionId(type));
        logData.put("group",Integer.toString(plateInfo.group));
        logData.put("title",plateInfo.title);

        // Recipe code and title are added only for item taps, where onItemClick passes the tapped
        // item.
        if(null != recipeInfo)
        {
            logData.put("recipe",recipeInfo.code);
            logData.put("recipename",recipeInfo.title);
        }

        logData.put("action",convertLogActonTypeToString(type));

        NXLog.getInstance().enqueueLog(NXLOG_BASEPLATE,logData.toString());
    }

    @Override
    public void onItemClick(final NXToyPlateInfo info) {
        sendBaseplateNXLog(LogActionType.RECIPE,info);

        String recipeCode = info.code;
        final Activity activity = getActivity();
        if (recipeCode.equalsIgnoreCase("notice")) {
            account.showNotice(activity);
        } else if (recipeCode.equalsIgnoreCase("faq")) {
            account.showFAQ(activity);
        } else if (recipeCode.equalsIgnoreCase("probability")) {
            account.showItemProbability(activity);
        } else if (recipeCode.equalsIgnoreCase("terms")) {
            account.showTermsList(activity, info.title);
        } else if (recipeCode.equalsIgnoreCase("account")) {
            account.showMyAccount(activity, info.title);
        } else if (recipeCode.equalsIgnoreCase("gameinfo")) {
            handleGameInfo(info);
        } else if (recipeCode.equalsIgnoreCase("cc")) {
            account.showHelpCenter(activity, params);
        } else if (recipeCode.equalsIgnoreCase("cc_ncs")) {
            handleNexonCustomerCenter(info);
        } else if (recipeCode.equalsIgnoreCase("url")) {
            handleURL(info);
        } else if (recipeCode.equalsIgnoreCase("url_extern")) {
            handleURLExtern(info);
        } else if (recipeCode.equalsIgnoreCase("meta_js")) {
            handleMeta(info);
        } else if (recipeCode.equalsIgnoreCase("forum")) {
            handleForum(info);
        } else if (recipeCode.equalsIgnoreCase("game_data_migration_backup")) {
            handleDataBackup(info);
        } else if (recipeCode.equalsIgnoreCase("game_data_migration_restore")) {
            handleDataRestore(info);
        } else if (recipeCode.equalsIgnoreCase("push_sms")) {
            handlePushSetting(info);
        } else if (recipeCode.equalsIgnoreCase("today")) {
            handleToday(activity);
        } else if (recipeCode.equalsIgnoreCase("community")) {
            handleCommunity(info);
        } else if (recipeCode.equalsIgnoreCase("account_withdrawal")) {
            handleKRPCAccountDeletion(info.title);
        } else if (recipeCode.equalsIgnoreCase("account_withdrawal_global")) {
            handleGlobalAccountDeletion(info);
        } else if (recipeCode.equalsIgnoreCase("kakao_account")) {
            handleKakaoAccount(info);
        } else if (recipeCode.equalsIgnoreCase("url_bypass_auth")) {
            handleBypassUrl(info);
        } else if (recipeCode.equalsIgnoreCase("batch_notice")) {
            handleBatchNotice(info);
        } else if (recipeCode.equalsIgnoreCase("additional_user_agreement")) {
            handleUserConsent(info);
        }
    }

    private void handleDataBackup(NXToyPlateInfo info) {
        // Passes the backup result to the host and leaves the plate open.
        account.showDataBackup(getActivity(), info.title, nxToyResult -> {
            if (null != plateListener) {
                plateListener.onResult("game_data_migration_backup", nxToyResult);
            }
        });
    }

    private void handleDataRestore(NXToyPlateInfo info) {
        account.showDataRestore(getActivity(), info.title, nxToyResult -> {
            if (null != plateListener) {
                plateListener.onResult("game_data_migration_restore", nxToyResult);
            }
            // Closes the plate only when the restore finishes with error code 0; on any other code
            // it stays open after the result is passed on.
            if (nxToyResult.errorCode == 0) {
                dismiss();
            }
        });
    }

    private void handleForum(NXToyPlateInfo info) {
        // Stays -1 when meta has no "forumId"; otherwise the value's string form is parsed as an
        // int.
        int forumNumber = -1;
        if(info.meta.containsKey("forumId")) {
            forumNumber = Integer.parseInt(info.meta.get("forumId").toString());
        }
        account.showForum(getActivity(), forumNumber);
    }

    private void handleMeta(NXToyPlateInfo info) {
        // Sends the item's meta to the host as a JSON string tagged PlateButtonClick, or an empty
        // string when meta is null, then closes the plate even if no listener is set.
        NXToyPlateActionPerformedResult plateResult = new NXToyPlateActionPerformedResult(0,
                "", "");
        plateResult.requestTag = NXToyRequestTag.PlateButtonClick.getValue();
        if (info.meta != null) {
            ToyLog.d("meta " + info.meta.toString());
            plateResult.result = new JSONObject(info.meta).toString();
        } else {
            plateResult.result = "";
        }

        if (null != plateListener) {
            plateListener.onResult("meta_js",plateResult);
        }

        dismiss();
    }

    private void handleToday(Activity activity) {
        // The plate group is captured for the callback, where its decimal string serves as the
        // recipe code of the result.
        final int group = plateInfo.group;
        account.showToday(activity, group, false, new NPTodayListener() {
            @Override
            public void onClose(NXToyCloseResult finishResult) {

            }

            @Override
            public void onClick(String customParam) {
                NXToyPlateActionPerformedResult todayResult = new NXToyPlateActionPerformedResult(NXToyErrorCode.SUCCESS.getCode(),
                        "", "");
                todayResult.requestTag = NXToyRequestTag.PlateButtonClick.getValue();
                todayResult.result = customParam;
                if (null != plateListener) {
                    plateListener.onResult(String.valueOf(group),todayResult);
                }

                // Closes through onBackPressed, so the host gets two results in order: this
                // PlateButtonClick result, then the PlateClosed result with an empty code.
                onBackPressed();
            }
        });
    }

    private void handleCommunity(NXToyPlateInfo info) {
        // Without a listener nothing is sent and the plate stays open; with one, the meta JSON
        // (result left unset when meta is null) is sent with a PlateClosed tag and the plate
        // closes.
        if (null != plateListener) {
            NXToyPlateActionPerformedResult resultData = new NXToyPlateActionPerformedResult(NXToyErrorCode.SUCCESS.getCode(),
                    "", "");
            resultData.requestTag = NXToyRequestTag.PlateClosed.getValue();
            if (info.meta != null) {
                resultData.result = new JSONObject(info.meta).toString();
            }
            plateListener.onResult("community", resultData);
            dismiss();
        }
    }

    private void handleNexonCustomerCenter(NXToyPlateInfo info) {
        final String cringPageTitle = info.title;
        NXBoardManager.getInstance().showNexonCustomerCenter(getActivity(), params, cringPageTitle, null);
    }

    private void handleGameInfo(NXToyPlateInfo info) {
        NXToyPlateManager.getInstance().showGameInfo(getActivity(),info);
    }


    private void handleKRPCAccountDeletion(final String recipeTitle) {
        // The unregister result is passed on and the plate closes whatever the result was.
        NXToyPlateManager.getInstance().showNexonUnregister(getActivity(), recipeTitle, result -> {
            if (null != plateListener) {
                plateListener.onResult("account_withdrawal", result);
            }
            dismiss();
        });
    }

    private void handleGlobalAccountDeletion(NXToyPlateInfo info) {

        // Taps are blocked until the deletion callback runs, so a second deletion cannot start
        // meanwhile.
        plateView.setInteractionEnabled(false);

        NXToyAuthManager.getInstance().deleteAccount(getActivity(), result -> {
            // On failure taps are enabled again; a closed page ends quietly, and any other error
            // shows its text in an alert. Only success passes the result on and closes the plate.
            if(result.errorCode != AuthErrorCode.Success.value) {
                plateView.setInteractionEnabled(true);
                if(result.errorCode == AuthErrorCode.ArenaCSPageClosed.value) {
                    return;
                }
                showAlertDialog(getActivity(), result.errorText);
                return;
            }

            if (null != plateListener) {
                plateListener.onResult("account_withdrawal_global", result);
            }
            dismiss();
        });
    }

    private void handleKakaoAccount(NXToyPlateInfo info) {
        NXToyPlateManager.getInstance().showKakaoAccountSettings(getActivity());
    }

    private void handleBypassUrl(NXToyPlateInfo info) {
        // Opens the URL built from meta in a custom tab; the URL is an empty string when meta is
        // null, empty or has no usable "url".
        String urlString = makeWebUrlFromMeta(info.meta);
        NXPUrlCallSettingsManager.getInstance().showCustomTab(getActivity(), urlString, null);
    }

    private void handleBatchNotice(NXToyPlateInfo info) {
        // Builds the batch notice "list" page address and shows it in the in-app web view under
        // the item's title.
        Uri batchNoticeUri = NXBoardManager.getInstance().getBatchNoticeUri("list", null);
        NXPWebInfo webInfo = new NXPWebInfo(batchNoticeUri.toString());
        webInfo.setTitle(info.title);
        ToyLog.dd("batchNoticeUrl :"+batchNoticeUri);
        account.showWeb(getActivity(), webInfo, null);
    }

    private void handlePushSetting(NXToyPlateInfo info) {
        NXPPushMenuOption option = new NXPPushMenuOption();
        // A null meta or a missing label key becomes an empty string.
        String pushLabelName = info.meta != null && !info.meta.isEmpty() && info.meta.containsKey("push_label") ? info.meta.get("push_label").toString() : "";
        String smsLabelName =  info.meta != null && !info.meta.isEmpty() && info.meta.containsKey("phone_label") ? info.meta.get("phone_label").toString() : "";
        String nightPushLabel =  info.meta != null && !info.meta.isEmpty() && info.meta.containsKey("night_push_label") ? info.meta.get("night_push_label").toString() : "";

        String emailLabel = info.meta != null && !info.meta.isEmpty() && info.meta.containsKey("email_label") ? info.meta.get("email_label").toString() : "";

        option.setTitle(info.title);
        option.setPushLabelName(pushLabelName);
        option.setSmsLabelName(smsLabelName);
        option.setNightPushLabelName(nightPushLabel);
        option.setEmailLabelName(emailLabel);

        // Exact alarms are turned off only when "use_exact_alarm" is present with a string form
        // other than "1": "0" gives false, while "1" or a missing key gives true.
        if (info.meta != null && info.meta.containsKey("use_exact_alarm") && !"1".equals(info.meta.get("use_exact_alarm").toString())) {
            option.setUseExactAlarm(false);
        } else {
            option.setUseExactAlarm(true);
        }

        // Each push settings result is passed to the host; the plate itself stays open.
        NXPPush.showPushSettingDialog(getActivity(), option, result -> {
            if (null != plateListener) {
                plateListener.onResult("push_sms", result);
            }
        });
    }

    private void handleURLExtern(NXToyPlateInfo info) {
        String internalUrl = makeWebUrlFromMeta(info.meta);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(internalUrl));
        // The new-task flag starts the viewer as its own task; any exception from startActivity,
        // such as no app handling the URL, is only logged.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            getActivity().startActivity(i);
        } catch (Exception ex) {
            ToyLog.d("exception :"+ex);
        }
    }

    /**
     * Shows the meta URL in the in-app web view, titled with the item's title.
     */
    private void handleURL(NXToyPlateInfo info) {
        Activity activity = getActivity();
        String internalUrl = makeWebUrlFromMeta(info.meta);
        NXPWebInfo webInfo = new NXPWebInfo(internalUrl);
        webInfo.setTitle(info.title);
        ToyLog.dd("internal url:"+internalUrl);
        account.showWeb(activity, webInfo, null);
    }

    private void handleUserConsent(NXToyPlateInfo info) {
        NXBoardManager.getInstance().showUserConsentList(getActivity(), info);
    }

    /**
     * Joins meta "url" and "query", adding "?" only when neither side has one: url "p" and query
     * "x=1" give "p?x=1", and url "p?" or query "?x=1" are joined as they stand. A query that
     * NXStringUtil.isNull rejects is left off.
     */
    private String makeWebUrlFromMeta(Map meta) {
        StringBuilder urlBuilder = new StringBuilder();

        if (meta != null && !meta.isEmpty()) {
            if (!meta.containsKey("url")) {
                // No "url" key, or a url that NXStringUtil.isNull rejects, yields an empty string
                // rather than the query alone.
                return "";
            }

            String url = meta.get("url").toString();
            if (NXStringUtil.isNull(url)) {
                return "";
            }

            urlBuilder.append(url);

            if (meta.containsKey("query")) {
                String param = meta.get("query").toString();
                if (!NXStringUtil.isNull(param)) {
                    if (!url.endsWith("?") && !param.startsWith("?")) {
                        urlBuilder.append("?");
                    }

                    urlBuilder.append(param);
                }
            }
        }

        return urlBuilder.toString();
    }

    private void showAlertDialog(Activity activity, String message) {
        // The confirm button label comes from the locale manager's strings, and the button only
        // closes the alert.
        NXPStringResourceReader locale = NXToyLocaleManager.getInstance(activity);

        new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(locale.getString(R.string.confirm), null)
                .show();
    }

    public interface NXPPlateViewActionListener
    {
        /**
         * recipeCode is the item code for most results, an empty string for a plain close, and the
         * plate group number for a Today click.
         */
        void onResult(String recipeCode, NXToyResult result);
    }

    /**
     * The log text comes from convertLogActonTypeToString, not from these int values.
     */
    public enum LogActionType
    {
        BASEPLATEOPENED(0),
        BASEPLATECLOSED(1),
        RECIPE(2);

        private int value;

        LogActionType(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    /**
     * May be called with null; every result path checks for a listener before calling it.
     */
    public void setPlateListener(NXPPlateViewActionListener listener)
    {
        plateListener = listener;
    }
}
