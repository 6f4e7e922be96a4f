/*
 * Shows the game notification switches, fills each checkbox from the stored preferences in mPref,
 * and disables all eight rows when the overall alarm status is off. Tapping a row computes the
 * opposite of the checkbox's current state and passes it to editCheck with a numeric push type.
 * editCheck sends the change to the server, and only on success sets the checkbox and calls
 * savePref with the same push type. Each tap also sends a click log at once, whether or not the
 * request later succeeds. The number each listener passes must have a matching case in savePref,
 * or the server change goes through but the local preference is never updated.
 */
package com.callalin.fo4.setting;

import android.os.Bundle;
import android.widget.CheckBox;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.a2s.FO4Log;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.databinding.ActivityGameNotiSettingsLayoutBinding;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.NFOAPIVoidResult;
import com.callalin.fo4.util.NFOLog;

import java.util.HashMap;

import org.json.JSONObject;

public class NFOGameNotiSettingsActivity extends NFOActivity {
    /**
     * Created in initViews and handed to every NFOAPI request in editCheck, rather than being
     * shown and dismissed by this class.
     */
    private NFOLoadingDialog mLoadingDialog;
    private ActivityGameNotiSettingsLayoutBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initViews and setupListener run, because both read views
        // from it.
        mBinding = ActivityGameNotiSettingsLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initViews();
        setupListener();
        // Runs on every onCreate, so a recreated activity sends the view log again.
        FO4Log fo4Log = new FO4Log(this);
        fo4Log.SendA2SViewLog("SetGameNoti", null);
    }

    private void initViews() {
        // initViews runs before setupListener, so no row listener can reach editCheck while this
        // dialog is still null.
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);

        // The checkboxes show only the locally stored values and are not read from the server
        // here, so they reflect whatever savePref last wrote.
        mBinding.cbFO4NotiNewsAlarm.setChecked(mPref.getFO4NotiNewsAlarm());
        mBinding.cbOpenTournamentAlarm.setChecked(mPref.getOpenTournamentAlarm());
        mBinding.cbMyPlayerAlarm.setChecked(mPref.getMyPlayerAlarm());
        mBinding.cbFMKNotiNewsAlarm.setChecked(mPref.getFMKNotiNewsAlarm());
        mBinding.cbMyClanAlarm.setChecked(mPref.getMyClanAlarm());
        mBinding.cbSubscribePlayerTradeAlarm.setChecked(mPref.getSubscribePlayerTradeAlarm());
        mBinding.cbSubscribePlayerPriceFluctuationsAlarm.setChecked(mPref.getSubscribePlayerPriceFluctuationsAlarm());
        mBinding.cbSubscribePlayerEvaluationAlarm.setChecked(mPref.getSubscribePlayerEvaluationAlarm());

        // Each checkbox and its row layout are disabled together. setupListener attaches click
        // listeners to these rows afterwards, and attaching a listener makes a view clickable
        // again, so it is the disabled state that keeps the rows from responding.
        if (mPref.getAlramStatus() == false) {
            mBinding.cbFO4NotiNewsAlarm.setEnabled(false);
            mBinding.FO4NotiNewsAlarmLayout.setEnabled(false);
            mBinding.FO4NotiNewsAlarmLayout.setClickable(false);
            mBinding.cbOpenTournamentAlarm.setEnabled(false);
            mBinding.openTournamentAlarmLayout.setEnabled(false);
            mBinding.openTournamentAlarmLayout.setClickable(false);
            mBinding.cbSubscribePlayerTradeAlarm.setEnabled(false);
            mBinding.subscribePlayerTradeAlarmLayout.setEnabled(false);
            mBinding.subscribePlayerTradeAlarmLayout.setClickable(false);
            mBinding.cbSubscribePlayerPriceFluctuationsAlarm.setEnabled(false);
            mBinding.subscribePlayerPriceFluctuationsAlarmLayout.setEnabled(false);
            mBinding.subscribePlayerPriceFluctuationsAlarmLayout.setClickable(false);
            mBinding.cbSubscribePlayerEvaluationAlarm.setEnabled(false);
            mBinding.subscribePlayerEvaluationAlarmLayout.setEnabled(false);
            mBinding.subscribePlayerEvaluationAlarmLayout.setClickable(false);
            mBinding.cbMyPlayerAlarm.setEnabled(false);
            mBinding.myPlayerAlarmLayout.setEnabled(false);
            mBinding.myPlayerAlarmLayout.setClickable(false);
            mBinding.cbFMKNotiNewsAlarm.setEnabled(false);
            mBinding.FMKNotiNewsAlarmLayout.setEnabled(false);
            mBinding.FMKNotiNewsAlarmLayout.setClickable(false);
            mBinding.cbMyClanAlarm.setEnabled(false);
            mBinding.myClanAlarmLayout.setEnabled(false);
            mBinding.myClanAlarmLayout.setClickable(false);
        }
    }

    private void setupListener() {
        // Nothing is left to save on exit, because each tap is sent to the server as soon as it
        // happens.
        mBinding.backBtn.setOnClickListener(v -> {
            finish();
        });

        mBinding.FO4NotiNewsAlarmLayout.setOnClickListener(v -> {
            // This is the requested new state, and the checkbox is not toggled here. For example,
            // if the box is checked, isChecked is false, the request carries pushTypeActivated
            // false, and only onComplete unchecks the box and stores false.
            boolean isChecked = !mBinding.cbFO4NotiNewsAlarm.isChecked();
            editCheck(mBinding.cbFO4NotiNewsAlarm, 12, isChecked);
            // The log is sent before the server answers, so it is also recorded for a change that
            // later fails.
            sendA2SClickLog("SetGameNoti_Notice", isChecked);
        });
        mBinding.openTournamentAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbOpenTournamentAlarm.isChecked();
            editCheck(mBinding.cbOpenTournamentAlarm, 14, isChecked);
            sendA2SClickLog("SetGameNoti_Tournament", isChecked);
        });
        // Push type 26 reaches case 26 in savePref, which stores the MyPlayer preference.
        mBinding.myPlayerAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbMyPlayerAlarm.isChecked();
            editCheck(mBinding.cbMyPlayerAlarm, 26, isChecked);
            sendA2SClickLog("SetGameNoti_MyPlayer", isChecked);
        });
        mBinding.FMKNotiNewsAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbFMKNotiNewsAlarm.isChecked();
            editCheck(mBinding.cbFMKNotiNewsAlarm, 20, isChecked);
            sendA2SClickLog("SetGameNoti_FmkNotice", isChecked);
        });
        mBinding.myClanAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbMyClanAlarm.isChecked();
            editCheck(mBinding.cbMyClanAlarm, 21, isChecked);
            sendA2SClickLog("SetGameNoti_FmkClan", isChecked);
        });
        // The three subscription rows use push types 28, 29 and 30, and each has its own case in
        // savePref.
        mBinding.subscribePlayerTradeAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbSubscribePlayerTradeAlarm.isChecked();
            editCheck(mBinding.cbSubscribePlayerTradeAlarm, 28, isChecked);
            sendA2SClickLog("SetGameNoti_Sub_Trade", isChecked);
        });
        mBinding.subscribePlayerPriceFluctuationsAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbSubscribePlayerPriceFluctuationsAlarm.isChecked();
            editCheck(mBinding.cbSubscribePlayerPriceFluctuationsAlarm, 29, isChecked);
            sendA2SClickLog("SetGameNoti_Sub_Price", isChecked);
        });
        mBinding.subscribePlayerEvaluationAlarmLayout.setOnClickListener(v -> {
            boolean isChecked = !mBinding.cbSubscribePlayerEvaluationAlarm.isChecked();
            editCheck(mBinding.cbSubscribePlayerEvaluationAlarm, 30, isChecked);
            sendA2SClickLog("SetGameNoti_Sub_Evaluation", isChecked);
        });
    }

    /**
     * Builds a body with pushType and pushTypeActivated and posts it to the push type edit
     * endpoint. On success it sets the checkbox to the requested state and saves it locally. On
     * error it shows an alert and leaves both the checkbox and the preference unchanged.
     */
    private void editCheck(final CheckBox currentCheckBox, final int pushType, final boolean activate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pushType", pushType);
            jsonObject.put("pushTypeActivated", activate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is passed into the request, unlike the terms screens, which show and dismiss
        // their own dialog.
        NFOAPI<NFOAPIVoidResult> request = new NFOAPI<>(this, mLoadingDialog,
                NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        request.request("/v1/conf/pushtypeactive/edit/", jsonObject, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onError(int code, String msg, NFOAPIVoidResult result) {
                // The checkbox was never toggled before the request, so after a failure it still
                // shows the previous state.
                showErrorAlertMessage(code, msg, false);
            }

            @Override
            public void onComplete(NFOAPIVoidResult result) {
                if (currentCheckBox != null) {
                    // The box is set to the requested value rather than toggled, so a repeated
                    // success leaves the same state.
                    currentCheckBox.setChecked(activate);
                }
                savePref(pushType, activate);
            }
        });
    }

    /**
     * Maps a push type to its preference setter. A type with no matching case is ignored without
     * any error, so a new toggle needs a new case here.
     */
    private void savePref(int type, boolean onOff) {
        switch (type) {
            case 12:
                mPref.setFO4NotiNewsAlarm(onOff);
                break;
            case 13:
                mPref.setMyClubAlarm(onOff);
                break;
            case 14:
                mPref.setOpenTournamentAlarm(onOff);
                break;
            case 15:
                mPref.setSpecialMatchClassicAlarm(onOff);
                break;
            case 20:
                mPref.setFMKNotiNewsAlarm(onOff);
                break;
            case 21:
                mPref.setMyClanAlarm(onOff);
                break;
            case 26:
                mPref.setMyPlayerAlarm(onOff);
                break;
            case 28:
                mPref.setSubscribePlayerTradeAlarm(onOff);
                break;
            case 29:
                mPref.setSubscribePlayerPriceFluctuationsAlarm(onOff);
                break;
            case 30:
                mPref.setSubscribePlayerEvaluationAlarm(onOff);
                break;
        }
    }

    private void sendA2SClickLog(String objectID, boolean isOn) {
        // The logged value is inverted relative to the toggle: turning a switch on logs "0" and
        // turning it off logs "1". For example, enabling the tournament row logs NotificationID
        // "0".
        String value = isOn ? "0" : "1";
        NFOLog.info("devtag, sendA2SClickLog objectID = " + objectID + " value  = " + value);
        // Double-brace initialisation creates an anonymous HashMap subclass holding the single
        // NotificationID entry.
        HashMap<String, String> action = new HashMap<String, String>() {
            {
                put("NotificationID", value);
            }
        };
        FO4Log fo4Log = new FO4Log(this);
        fo4Log.SendA2SClickLog("SetGameNoti", objectID, action);
    }

}
