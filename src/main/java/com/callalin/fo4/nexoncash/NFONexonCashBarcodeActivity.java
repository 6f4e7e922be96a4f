/*
 * Shows a user's charge barcodes. It first asks the server whether the charge terms were agreed.
 * If not, it shows the terms with an agree button; otherwise it loads two barcode images and
 * numbers, reusing a cached copy when it belongs to the signed-in account. Four layouts (barcode,
 * BI, failure, agreement) are shown or hidden together per state: agreement alone, BI with the
 * failure layout, or BI with the barcodes, and the agreement flag in preferences decides what
 * happens when the init request fails or reload is tapped. While the screen is in front, a runtime
 * receiver waits for a charge-result broadcast, and replies from child screens go through the same
 * handler, which opens the result screen.
 */
package com.callalin.fo4.nexoncash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.NFOApplication;
import com.callalin.fo4.R;
import com.callalin.fo4.a2s.AnalyticsTracker;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.NFOAPIVoidResult;

import java.net.URLEncoder;

import kr.co.callalin.npaccount.NPAccount;


import org.json.JSONObject;

import util.ScreenUtil;

public class NFONexonCashBarcodeActivity extends NFOActivity implements View.OnClickListener{

    /**
     * Shared request code for the enlarged-barcode and shop-help screens; onActivityResult treats
     * a RESULT_OK reply from either one the same way as a charge broadcast.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Shop codes passed as the SHOP_CODE extra to the help screen, one per shop button handled in
     * onClick.
     */
    public static final int SHOP_CODE_CU = 1;
    public static final int SHOP_CODE_SEVEN_ELEVEN = 2;
    public static final int SHOP_CODE_MINISTOP = 3;
    public static final int SHOP_CODE_GS25 = 4;

    /**
     * Pixel width requested for barcode images, set once in onCreate before any barcode request
     * and sent as widthSize.
     */
    private int barcodeImageWidth = 0;

    private TextView mTxtChargeId;
    private View mBackBtn;	
    private View mLayoutBarCode;
    private View mLayoutBarcodeFail;
    private View mLayoutBI;
    private View mLayoutAgreement;
    private Button mBtnAgree;
    private Button mBtnReloadBarcode;
    private View mBtnCu;
    private View mBtnSeven;
    private View mBtnMini;
    private View mBtnGs;
    private View mBtnBarcodeView;

    private ImageView mImageBarcode1;
    private TextView mTextBarcodeNumber1;
    private ImageView mImageBarcode2;
    private TextView mTextBarcodeNumber2;

    private TextView mTextBarcodeChargePolicy;

    private Button mBtnFaq;
    private Button mBtnCs;

    private NFOLoadingDialog mLoadingDialog;

    /**
     * Barcode data for display; null means no usable copy, which makes getBarcodeData ask the
     * server. It is filled from preferences in initViews or from a server reply, and cleared if
     * rendering it throws.
     */
    private NFOCashChargeBarcodeLocalInfo mLocalBarcodeInfo;

    /**
     * Four device and app values, encoded into mCSParam once in onCreate, which the support link
     * in onClick then embeds.
     */
    private String mCSP1;
    private String mCSP2;
    private String mCSP3;
    private String mCSP4;
    private StringBuffer mCSParam = new StringBuffer();

    /**
     * Set when onResume registers the receiver and reset to null after onPause unregisters it, so
     * each resume registers it again.
     */
    private AlarmReceiver alarmReceiver;

    protected class AlarmReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for both registered actions arrive here, but receiveIntentControl acts
            // only on the charge-result action.
            receiveIntentControl(intent);
        }

    }
    /**
     * Opens the result screen with the charge JSON passed on unchanged; an intent with another
     * action, or with a null or empty result extra, is ignored. Called from the receiver and from
     * onActivityResult.
     */
    private void receiveIntentControl(Intent intent) {
        if(intent.getAction().equals("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE")){
            String strJson = intent.getStringExtra("nexonCashChargeResult");

            if (!TextUtils.isEmpty(strJson)) {
                Intent i = new Intent(NFONexonCashBarcodeActivity.this, NFONexonCashBarcodeResultActivity.class);
                // With CLEAR_TOP, if the result screen is already in the task, the activities
                // above it are cleared instead of another copy being stacked on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("nexonCashChargeResult", strJson);
                startActivity(i);
            }
        }
    }

    /**
     * Listens for the charge-result and balance-update actions; onResume calls this only while no
     * receiver is held.
     */
    private void registGCMReceiver(){
        alarmReceiver = new AlarmReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.callalin.fo4.nxcash.action.NEXONCASH_CHARGE");
        intentFilter.addAction("com.callalin.fo4.action.finish_balance_update");

        // From API 33 onward, a receiver registered at runtime must declare whether it is
        // exported. Here it is NOT_EXPORTED, so only broadcasts from within this app reach it;
        // below API 33 ContextCompat does the same with the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(alarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, alarmReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }
    public void onClosePressed(View v) {
        finish();
    }

    /**
     * Binds views and click handlers, then loads the cached barcode JSON from preferences. An
     * empty string, "{}" or JSON that Gson cannot parse leaves mLocalBarcodeInfo null, so the
     * server is asked instead.
     */
    private void initViews() {
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
        mBackBtn = findViewById(R.id.back_btn);
        mLayoutBarCode = findViewById(R.id.layout_barcode);
        mLayoutBarcodeFail = findViewById(R.id.layout_barcode_fail);
        mLayoutBI = findViewById(R.id.layout_bi);
        mLayoutAgreement = findViewById(R.id.layoutAgreement);

        mBtnAgree = (Button)findViewById(R.id.btnAgree);
        mBtnReloadBarcode = (Button)findViewById(R.id.btn_barcode_reload);
        mBtnCu = findViewById(R.id.btn_bi_cu);
        mBtnSeven = findViewById(R.id.btn_bi_seven);
        mBtnMini = findViewById(R.id.btn_bi_mini);
        mBtnGs = findViewById(R.id.btn_bi_gs);
        mBtnBarcodeView = findViewById(R.id.btn_barcode_view);


        mTextBarcodeChargePolicy = (TextView)findViewById(R.id.textBarcodeChargePolicy);

        mTxtChargeId = (TextView)findViewById(R.id.txtChargeId);
        mTextBarcodeNumber1 = (TextView)findViewById(R.id.textBarcodeNumber1);
        mTextBarcodeNumber2 = (TextView)findViewById(R.id.textBarcodeNumber2);
        mImageBarcode1 = (ImageView)findViewById(R.id.imageBarcode1);
        mImageBarcode2 = (ImageView)findViewById(R.id.imageBarcode2);

        mTxtChargeId.setText(mPref.getNexonID());            //get NexonId

        mBtnFaq = (Button)findViewById(R.id.btnFaq);
        mBtnCs = (Button)findViewById(R.id.btnCs);

        mLayoutBarCode.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
        mBtnReloadBarcode.setOnClickListener(this);
        mBtnCu.setOnClickListener(this);
        mBtnSeven.setOnClickListener(this);
        mBtnMini.setOnClickListener(this);
        mBtnGs.setOnClickListener(this);
        mBtnBarcodeView.setOnClickListener(this);

        mBtnFaq.setOnClickListener(this);
        mBtnCs.setOnClickListener(this);

        mBackBtn.setOnClickListener(v -> this.onClosePressed(v));

        String strBarcodeLocalInfo = mPref.getNexonCashChargeBarcode();
        if (strBarcodeLocalInfo.equals("{}") || TextUtils.isEmpty(strBarcodeLocalInfo)) {
            mLocalBarcodeInfo = null;
        } else {
            try {
                mLocalBarcodeInfo = new Gson().fromJson(strBarcodeLocalInfo, NFOCashChargeBarcodeLocalInfo.class);
            } catch (Exception e) {
                mLocalBarcodeInfo = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nxcash_barcode_layout);

        // Example: on a 1080 px wide screen where dpToPx gives 29 for 14.5 dp and 84 for 42 dp,
        // the width is 1080 - 58 - 168 = 854.
        barcodeImageWidth = ScreenUtil.getScreenWidth(getWindowManager()) - ScreenUtil.dpToPx(this, 14.5) * 2 - ScreenUtil.dpToPx(this, 42) * 2;        //UI상의 빈 width 내외곽 padding

        // initViews must run first, because it creates the loading dialog and binds the views that
        // the init request and its callbacks use.
        initViews();
        getNexonCashInitData();

        // Support-page values: p1 comes from the application object, p2 is "Android" plus the
        // release string, and p3 is the device model.
        mCSP1 = ((NFOApplication) getApplicationContext()).getmOwnerName();
        mCSP2 = "Android" + android.os.Build.VERSION.RELEASE;               // OS Version
        mCSP3 = Build.MODEL;                                                                   // Model name

        try {
            // If the package lookup throws, mCSP4 stays null; TextUtils.isEmpty treats null as
            // empty, so p4 is sent with no value.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if(info != null) {
                mCSP4 = info.versionName;
            } else {
                mCSP4 = "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds p1=..&p2=..&p3=..&p4=.., URL-encoding each non-empty value as UTF-8 and leaving
        // empty ones blank; e.g. a model "Pixel 7" becomes p3=Pixel+7.
        try {
            mCSParam.append("p1=");
            if (!TextUtils.isEmpty(mCSP1)) {
                mCSParam.append(URLEncoder.encode(mCSP1, "UTF-8"));
            } else {
                mCSParam.append("");
            }

            mCSParam.append("&p2=");
            if (!TextUtils.isEmpty(mCSP2)) {
                mCSParam.append(URLEncoder.encode(mCSP2, "UTF-8"));
            } else {
                mCSParam.append("");
            }

            mCSParam.append("&p3=");
            if (!TextUtils.isEmpty(mCSP3)) {
                mCSParam.append(URLEncoder.encode(mCSP3, "UTF-8"));
            } else {
                mCSParam.append("");
            }

            mCSParam.append("&p4=");
            if (!TextUtils.isEmpty(mCSP4)) {
                mCSParam.append(URLEncoder.encode(mCSP4, "UTF-8"));
            } else {
                mCSParam.append("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new AnalyticsTracker(this).trackScreen("BNexonCash", null);
    }

    @Override
    public void onPause() {
        // Unregistering here and registering in onResume keeps the receiver active only while this
        // screen is in front; errors from unregistering are logged and ignored.
        try {
            if(alarmReceiver != null) {
                unregisterReceiver(alarmReceiver);
                alarmReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        try{
            if(alarmReceiver == null)
                registGCMReceiver();
        } catch(Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /*
     * 이용약관 내용 Get
     * */
    private void getNexonCashInitData() {
        // Asks the server for the terms text and agreement state; the same mLoadingDialog is
        // handed to every request in this class.
        NFOAPI<NFONexonCashInitResult> task = new NFOAPI<>(this, mLoadingDialog, NFONexonCashInitResult.class, NFOAPI.CRYPTTYPE.ENC);
        task.request("/nexoncash/nxp/init/", null, new NFOAPI.NFOAPIListener<NFONexonCashInitResult>() {
            @Override
            public void onComplete(NFONexonCashInitResult result) {
                // The agreement flag is stored so that a later failed init request or the reload
                // button can decide without asking the server.
                mPref.setNexonCashChargeTermAgreement(result.agreement);

                // Not agreed: only the agreement layout with the terms is shown, and btnAgree then
                // leads to processAgree.
                if (!result.agreement) {
                    mTextBarcodeChargePolicy.setText("\n\r" + result.terms);

                    mLayoutBarCode.setVisibility(View.GONE);
                    mLayoutBI.setVisibility(View.GONE);
                    mLayoutBarcodeFail.setVisibility(View.GONE);
                    mLayoutAgreement.setVisibility(View.VISIBLE);
                }
                else {
                    getBarcodeData();
                }
            }

            @Override
            public void onError(int requestCode, String errorMessage, NFONexonCashInitResult result) {
                // On failure, the last stored agreement decides: true goes straight to the barcode
                // request, false shows the failure layout.
                if (mPref.getNexonCashChargeTermAgreement()) {
                    getBarcodeData();
                }
                else {
                    mLayoutBI.setVisibility(View.VISIBLE);
                    mLayoutBarcodeFail.setVisibility(View.VISIBLE);
                    mLayoutBarCode.setVisibility(View.GONE);
                    mLayoutAgreement.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts the agreement with type CHARGECASH. On success it records the agreement locally and
     * loads barcodes; on error it only shows an alert, so the agreement layout stays on screen.
     */
    private void processAgree() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", "CHARGECASH");
        } catch (Exception e) {
            e.printStackTrace();
        }

        NFOAPI<NFOAPIVoidResult> task = new NFOAPI<>(this, mLoadingDialog, NFOAPIVoidResult.class, NFOAPI.CRYPTTYPE.ENC);
        task.request("/nexoncash/nxp/terms/agree/", jsonObject, new NFOAPI.NFOAPIListener<NFOAPIVoidResult>() {
            @Override
            public void onComplete(NFOAPIVoidResult result) {
                mPref.setNexonCashChargeTermAgreement(true);
                getBarcodeData();
            }

            @Override
            public void onError(int requestCode, String errorMessage, NFOAPIVoidResult result) {
                showErrorAlertMessage(requestCode, errorMessage, false);
            }
        });
    }

    /**
     * 바코드 정보 서버 요청.
     */
    private void getBarcodeData() {
        //로컬에 유효한 정보가 있는 경우 로컬정보를 사용 하도록 한다.
        //로컬 정보도 없거나 로컬정보가 현재 로그인한 사용자와 다를경우 서버에서 다시 요청한다.
        if(mLocalBarcodeInfo == null || TextUtils.isEmpty(mLocalBarcodeInfo.nexonSN)
                || !mLocalBarcodeInfo.nexonSN.equalsIgnoreCase(""+ mPref.getNexonSN()) ){
            // Example: a cached serial "12345" and a current getNexonSN() of 12345 compare equal
            // (case ignored), so the cache is shown. Any other value, or no cached serial, sends
            // this request.
            JSONObject jsonObject = new JSONObject();

            try {
                // The width is sent as a decimal string, e.g. "854".
                jsonObject.put("widthSize", barcodeImageWidth + "");
            }catch(Exception e){
                e.printStackTrace();
            }

            NFOAPI<NFONexonCashBarcodeResult> task = new NFOAPI<>(this, mLoadingDialog, NFONexonCashBarcodeResult.class, NFOAPI.CRYPTTYPE.ENC);
            task.request("/nexoncash/nxp/barcode/", jsonObject, new NFOAPI.NFOAPIListener<NFONexonCashBarcodeResult>() {
                @Override
                public void onComplete(NFONexonCashBarcodeResult result) {
                    // The reply replaces the cache and is saved to preferences as JSON, so
                    // initViews can reuse it on the next launch for the same account.
                    mLocalBarcodeInfo = new NFOCashChargeBarcodeLocalInfo();
                    mLocalBarcodeInfo.nexonID = result.nexonComID;
                    mLocalBarcodeInfo.nexonSN = result.nexonSN;
                    mLocalBarcodeInfo.nexonNickname = result.nexonNickname;
                    mLocalBarcodeInfo.chargeCashBarcode = result.barcodeList;

                    mPref.setNexonCashChargeBarcode(new Gson().toJson(mLocalBarcodeInfo));
                    requestLocalBarcode();
                }

                @Override
                public void onError(int requestCode, String errorMessage, NFONexonCashBarcodeResult result) {
                    // A failed request shows BI with the failure layout; btn_barcode_reload can
                    // retry through onClick.
                    mLayoutBI.setVisibility(View.VISIBLE);
                    mLayoutBarcodeFail.setVisibility(View.VISIBLE);
                    mLayoutBarCode.setVisibility(View.GONE);
                    mLayoutAgreement.setVisibility(View.GONE);
                }
            });
        }
        else{
            requestLocalBarcode();
        }
    }

    /**
     * 로컬에 저장되어 있는 바코드 정보를 출력한다.
     */
    private void requestLocalBarcode(){
        // Fills the two image/number pairs only when the list holds exactly two entries; with a
        // null list or any other count, nothing on screen changes. Any exception thrown while
        // filling lands in the catch.
        try{
            if(mLocalBarcodeInfo.chargeCashBarcode != null && mLocalBarcodeInfo.chargeCashBarcode.size() == 2){
                for(int i = 0; i< mLocalBarcodeInfo.chargeCashBarcode.size(); i++){
                    if(i==0){
                        mImageBarcode1.setImageBitmap(mLocalBarcodeInfo.chargeCashBarcode.get(i).getBarcodeBitmap());
                        mTextBarcodeNumber1.setText(mLocalBarcodeInfo.chargeCashBarcode.get(i).barcodeNumber);
                    }
                    if(i==1){
                        mImageBarcode2.setImageBitmap(mLocalBarcodeInfo.chargeCashBarcode.get(i).getBarcodeBitmap());
                        mTextBarcodeNumber2.setText(mLocalBarcodeInfo.chargeCashBarcode.get(i).barcodeNumber);
                    }
                }

                mLayoutBarCode.setVisibility(View.VISIBLE);
                mLayoutBI.setVisibility(View.VISIBLE);
                mLayoutBarcodeFail.setVisibility(View.GONE);
                mLayoutAgreement.setVisibility(View.GONE);
            }
        }catch(Exception e){
            // Dropping the in-memory copy makes the next getBarcodeData call fetch from the
            // server; the copy saved in preferences is left as it was.
            mLocalBarcodeInfo = null;

            mLayoutBI.setVisibility(View.VISIBLE);
            mLayoutBarcodeFail.setVisibility(View.VISIBLE);
            mLayoutBarCode.setVisibility(View.GONE);
            mLayoutAgreement.setVisibility(View.GONE);

            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens use REQUEST_CODE. A RESULT_OK reply with data is treated as a charge
        // result, and its action must be the charge action for anything to happen.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            if(data != null){
                receiveIntentControl(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAgree:
                processAgree();
                break;
            case R.id.btnFaq:

                NPAccount.getInstance().showFAQ(NFONexonCashBarcodeActivity.this);

                new AnalyticsTracker(this).trackEvent("BNexonCash", "BNexonCash_FAQ", null);

                break;
            case R.id.btnCs:
                try {
                    // The support URL, including mCSParam, is URL-encoded as a whole to become the
                    // redirectUrl value, so the p-values end up encoded twice; e.g. "Pixel+7"
                    // turns into "Pixel%2B7".
                    String strRedirectPath = URLEncoder.encode("https://support.example/mobile/reception?type=1&gamecode=330&category=56592&direct=direct&" + mCSParam.toString(), "UTF-8");

                    String strUrl = "https://session.example/nk/page/v2/sso?authTokenProvider=toy&authToken="+ mPref.getNPToken() + "&redirectUrl=" + strRedirectPath + "&userId=" + mPref.getNexonSN() + "&toyServiceId=1537";

                    // NEW_TASK opens the page in whichever app handles ACTION_VIEW for the URL. If
                    // none can, startActivity throws and the catch only logs it, while the event
                    // below is still tracked.
                    Intent act = new Intent(Intent.ACTION_VIEW);
                    act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    act.setData(Uri.parse(strUrl));
                    startActivity(act);
                }catch(Exception e){
                    e.printStackTrace();
                }

                new AnalyticsTracker(this).trackEvent("BNexonCash", "BNexonCash_CS", null);

                break;
            case R.id.btn_bi_cu:
                showPosHelp(SHOP_CODE_CU);
                break;
            case R.id.btn_bi_seven:
                showPosHelp(SHOP_CODE_SEVEN_ELEVEN);
                break;
            case R.id.btn_bi_mini:
                showPosHelp(SHOP_CODE_MINISTOP);
                break;
            case R.id.btn_bi_gs:
                showPosHelp(SHOP_CODE_GS25);
                break;
            // Tapping the barcode area or the view button opens the enlarged barcode screen
            // without a transition animation; its RESULT_OK reply is handled in onActivityResult.
            case R.id.layout_barcode:
            case R.id.btn_barcode_view:
                Intent i2 = new Intent(NFONexonCashBarcodeActivity.this, NFONexonCashBarcodeExpandActivity.class);
                i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i2, REQUEST_CODE);
                overridePendingTransition( 0, 0 );
                break;
            case R.id.btn_barcode_reload:
                // Reload skips the terms request when agreement is already stored; otherwise it
                // starts again from the init request.
                if (mPref.getNexonCashChargeTermAgreement()) {
                    getBarcodeData();
                }
                else {
                    getNexonCashInitData();
                }
                break;
        }
    }

    /**
     * Opens the help screen for the given shop code (1 to 4 from the constants) under the shared
     * request code, without a transition animation.
     */
    private void showPosHelp(int shopcode) {
        Intent i = new Intent(NFONexonCashBarcodeActivity.this, NFONexonCashPostHelpActivity.class);
        i.putExtra("SHOP_CODE", shopcode);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, REQUEST_CODE);
        overridePendingTransition( 0, 0 );
    }
}
