/*
 * Shows one terms document. It reads the terms ID and title from the launching intent, displays
 * the title at once, and then requests the full document from the server by ID. On success the
 * title is replaced with the server's title. The description's newlines become line breaks, and
 * the description is rendered as HTML with each link made clickable to open in an external viewer.
 * The loading dialog is shown before the request and dismissed in both callbacks, and an error
 * shows an alert.
 */
package com.callalin.fo4.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.databinding.ActivitySettingTermsDetailLayoutBinding;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.model.NFOAuthTermInfo;
import com.callalin.fo4.network.model.NFOAuthTermsDetailResult;
import com.callalin.fo4.util.NFOLog;

import org.json.JSONObject;

public class NFOSettingTermsDetailActivity extends NFOActivity {

    private ActivitySettingTermsDetailLayoutBinding mBinding;
    /**
     * Stays 0 when the intent has no termsID extra, and is then sent to the server as id 0.
     */
    private int mTermsID;
    /**
     * Stays null when the extra is missing, so the title view starts empty until the server's
     * title arrives.
     */
    private String mTermsTitle;
    private NFOLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySettingTermsDetailLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        if(getIntent()!=null){
            if (getIntent().hasExtra("termsID")) {
                mTermsID = getIntent().getIntExtra("termsID", 0);
            }
            if(getIntent().hasExtra("termsTitle")){
                mTermsTitle = getIntent().getStringExtra("termsTitle");
            }
        }

        initViews();
        setupListener();
        getSettingTermsDetail();
    }

    private void initViews() {
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
        // This placeholder title is overwritten in onComplete with the server's title.
        mBinding.titleText.setText(mTermsTitle);
    }

    private void setupListener() {
        mBinding.backBtn.setOnClickListener(v -> {
            finish();
        });
    }

    private void getSettingTermsDetail() {
        try {
            // The dialog is shown here and a null dialog is passed to NFOAPI, so both callbacks
            // must dismiss it themselves.
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mTermsID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NFOAPI<NFOAuthTermsDetailResult> request = new NFOAPI<>(this, null,
                NFOAuthTermsDetailResult.class, NFOAPI.CRYPTTYPE.ENC);
        request.request("/conf/terms/detail/", jsonObject,
                new NFOAPI.NFOAPIListener<NFOAuthTermsDetailResult>() {

                    @Override
                    public void onError(int code, String msg, NFOAuthTermsDetailResult result) {
                        try {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showErrorAlertMessage(code, msg, true);
                    }

                    @Override
                    public void onComplete(NFOAuthTermsDetailResult result) {
                        NFOAuthTermInfo authInfo = result.authInfo;
                        mBinding.titleText.setText(authInfo.title);
                        boolean htmlClickLinkSupport = true;
                        try {
                            // HTML parsing collapses raw newlines into spaces, so they are turned
                            // into <br/> first. desc is overwritten in place, so the fallback path
                            // below also receives the converted text.
                            authInfo.desc = authInfo.desc.replaceAll("\n", "<br/>");
                            SpannableStringBuilder stringBuilder = convertClickableLinkText(authInfo.desc);
                            mBinding.termsText.setText(stringBuilder);
                            mBinding.termsText.setMovementMethod(LinkMovementMethod.getInstance());
                        } catch (Exception e) {
                            // convertClickableLinkText catches its own exceptions and returns an
                            // empty builder. This fallback therefore runs only when another step
                            // in the block throws, and it renders plain HTML without the custom
                            // click handling.
                            htmlClickLinkSupport = false;
                        }

                        if (htmlClickLinkSupport == false) {
                            mBinding.termsText.setText(Html.fromHtml(authInfo.desc));
                        }

                        // The dialog is dismissed last, after the text has been set on either
                        // path.
                        try {
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Parses the HTML in legacy mode on Android N and later, and with the older single-argument
     * form below N. It copies the result into a builder and, for each URLSpan, adds a
     * ClickableSpan over the same range that opens the span's URL with an ACTION_VIEW intent. The
     * original URLSpans are left in place.
     */
    private SpannableStringBuilder convertClickableLinkText(String msg) {
        try {
            Spanned spanned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(msg);
            }

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(spanned);
            // The builder is a copy of spanned, so spanned.length() covers the whole builder.
            URLSpan[] currentSpans = stringBuilder.getSpans(0, spanned.length(), URLSpan.class);
            NFOLog.info("devtag, currentSpans = " + currentSpans.length);
            for (URLSpan span : currentSpans) {
                NFOLog.info("devtag, span = " + span.getURL());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            String url = span.getURL();
                            NFOLog.info("devtag, test onClick = " + url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Uses the clicked widget's context. A failure such as no app being
                            // able to handle the URL is caught and printed, so a tap does nothing
                            // rather than crashing.
                            widget.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                int start = stringBuilder.getSpanStart(span);
                int end = stringBuilder.getSpanEnd(span);
                NFOLog.info("devtag, span start = " + start + ", end = " + end);
                // getSpanStart and getSpanEnd return -1 for a span that is not attached, and such
                // spans are skipped.
                if (start != -1 && end != -1) {
                    stringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return stringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception. The caller then shows empty text, because it gets a
        // builder back and never takes its fallback path.
        return new SpannableStringBuilder();
    }

}
