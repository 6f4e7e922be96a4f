/*
 * Shows one terms document chosen by an integer id passed in the launching intent. onCreate binds
 * the layout, creates the loading dialog, wires the back button and then requests the document, in
 * that order, so the dialog exists before the request shows it. On success the title is set and
 * the HTML body is turned into text with tappable links. On error the dialog is dismissed and an
 * error alert is shown.
 */
package com.callalin.fo4.join;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.callalin.fo4.NFOActivity;
import com.callalin.fo4.custom.NFOLoadingDialog;
import com.callalin.fo4.databinding.ActivityAuthTermsDetailLayoutBinding;
import com.callalin.fo4.network.NFOAPI;
import com.callalin.fo4.network.model.NFOAuthTermInfo;
import com.callalin.fo4.network.model.NFOAuthTermsDetailResult;
import com.callalin.fo4.util.NFOLog;

import org.json.JSONObject;

public class NFOAuthTermsDetailActivity extends NFOActivity {

    private ActivityAuthTermsDetailLayoutBinding mBinding;

    /**
     * Stays 0 when the intent has no termsID extra, and 0 is then sent as the id.
     */
    private int mTermsID;
    private NFOLoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = ActivityAuthTermsDetailLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        if (getIntent() != null && getIntent().hasExtra("termsID"))
            mTermsID = getIntent().getIntExtra("termsID", 0);

        // initViews must run before getTermsDetail, or the dialog is still null and the null check
        // quietly skips showing it.
        initViews();
        setupListener();
        getTermsDetail();
    }

    private void initViews() {
        mLoadingDialog = NFOLoadingDialog.getDialog(this, false, 1);
    }

    private void setupListener() {
        mBinding.backBtn.setOnClickListener(view -> finish());
    }

    private void getTermsDetail() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request body is a JSON object with an id field, e.g. {"id":12} for termsID 12.
        JSONObject param = new JSONObject();
        try {
            param.put("id", mTermsID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NFOAPI<NFOAuthTermsDetailResult> getUserProfile = new NFOAPI<>(this, null, NFOAuthTermsDetailResult.class, NFOAPI.CRYPTTYPE.COMMON);
        getUserProfile.request("/auth/terms/detail/", param, new NFOAPI.NFOAPIListener<NFOAuthTermsDetailResult>() {
            @Override
            public void onError(int code, String message, NFOAuthTermsDetailResult result) {

                // The dialog is dismissed before the alert appears, so the alert is not covered by
                // the loading spinner.
                try {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                showErrorAlertMessage(code, message, true);
            }

            @Override
            public void onComplete(NFOAuthTermsDetailResult result) {

                NFOAuthTermInfo item = result.authInfo;

                mBinding.titleText.setText(item.title);
                // convertClickableLinkText catches its own exceptions and returns an empty
                // builder, so this plain-HTML fallback runs only when setting the text or the
                // movement method throws.
                try {
                    SpannableStringBuilder spannableStringBuilder = convertClickableLinkText(item.desc);
                    mBinding.termsText.setText(spannableStringBuilder);
                    // Without LinkMovementMethod the TextView ignores taps, and no ClickableSpan's
                    // onClick would fire.
                    mBinding.termsText.setMovementMethod(LinkMovementMethod.getInstance());
                } catch (Exception e) {
                    mBinding.termsText.setText(Html.fromHtml(item.desc));
                }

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
     * Parses the HTML, then lays a ClickableSpan over the range of each URLSpan that the parser
     * made from anchor tags. Each ClickableSpan opens that URL with an ACTION_VIEW intent. Any
     * failure gives an empty builder.
     */
    private SpannableStringBuilder convertClickableLinkText(String urlText) {
        try {
            Spanned htmlText;
            // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the single-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlText = Html.fromHtml(urlText, Html.FROM_HTML_MODE_LEGACY);
            } else {
                htmlText = Html.fromHtml(urlText);
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(htmlText);
            URLSpan[] currentSpans = builder.getSpans(0, htmlText.length(), URLSpan.class);

            NFOLog.info("tester, currentSpans = " + currentSpans.length);

            for (URLSpan span : currentSpans) {
                NFOLog.info("tester, span = " + span.getURL());
                // Each ClickableSpan keeps its own URLSpan, so a tap opens that link's URL. If no
                // app can handle the URL, startActivity throws and the catch swallows it.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        try {
                            String url = span.getURL();
                            NFOLog.info("tester, test onClick = " + url);
                            Context context = widget.getContext();
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // For "Read <a href=\"u\">here</a>", the text is "Read here" and the URLSpan
                // covers 5 to 9, so the ClickableSpan is set over 5 to 9. A span that is not
                // attached reports -1 and is skipped.
                int start = builder.getSpanStart(span);
                int end = builder.getSpanEnd(span);
                NFOLog.info("tester, span start = " + start + ", end = " + end);
                if (start != -1 && end != -1) {
                    builder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new SpannableStringBuilder();
    }
}
