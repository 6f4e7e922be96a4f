/*
 * Shows a full-screen web page with an optional "don't show today" toggle, saved per group code as
 * today's yyyyMMdd date or cleared with an empty string. newInstance puts the theme, group code,
 * toggle flag and JSON web info into the arguments, and initContent reads them back. initContent
 * then inflates this dialog's own layout, registers two custom schemes and wires the toggle. Links
 * in either scheme open the community screen with a thread id or launch an ACTION_VIEW intent. The
 * page callbacks, back handling and closeWindow show the toggle only on the root page.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.community.NUICommunity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.community.NPCommunity;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPShowTodayDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NPShowTodayDialog";
    /**
     * Pattern for the date stored when the toggle is checked: eight digits, four for the year,
     * then two for the month and two for the day.
     */
    public static final String KEY_DATE_FORMAT = "yyyyMMdd";

    private static final String KEY_GROUP_CODE = "groupCode";
    private static final String KEY_USE_DONTSHOWTODAY = "useDontShowToday";

    private CheckBox dontShowTodayCheckBox;
    private LinearLayout dontShowTodayLayout;

    private TodayMetaCallbackListener metaCallbackListener;

    private final String SCHEME_COMMUNITY = "nxpToy://community";
    private final String SCHEME_BROWSER = "nxpToy://browser";
    /**
     * One listener serves both registered schemes. It drops null or empty input, URL-decodes
     * schemeData, strips the "goUrl=" prefix and dispatches on the scheme, compared
     * case-insensitively. If decoding throws, the undecoded string is used.
     */
    private final NXPWebSchemeActionListener schemeActionListener = new NXPWebSchemeActionListener() {

        @Override
        public void actionPerformed(String scheme, String schemeData) {

            if(NXStringUtil.isNullOrEmpty(scheme)) {
                return;
            }

            if(NXStringUtil.isNullOrEmpty(schemeData)) {
                return;
            }

            try {
                schemeData = URLDecoder.decode(schemeData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // replaceFirst removes only the first "goUrl=" wherever it occurs, so
            // "goUrl=a?thread=5" becomes "a?thread=5".
            String goUrl = schemeData.replaceFirst("goUrl=", "");

            if(NXStringUtil.isNullOrEmpty(goUrl)) {
                return;
            }

            if(SCHEME_COMMUNITY.equalsIgnoreCase(scheme)) {
                // Give thread id in scheme param to community
                Map<String, String> param = new HashMap<>();
                try {
                    // getQueryParameter yields null when there is no thread parameter, so the map
                    // can hold a null threadId. Opaque URIs throw, and the catch logs the error
                    // and leaves the map empty.
                    String threadId = Uri.parse(goUrl).getQueryParameter("thread");
                    param.put("threadId", threadId);
                } catch (Exception e) {
                    ToyLog.d("thread Id is invalid format! : " + schemeData);
                }

                // Of the three callbacks, the first passes the result to the meta listener if one
                // is set and then dismisses. The second ignores its result, and the third picks a
                // popup from errorCode.
                NPCommunity.Companion.showCommunity(getActivity(), param, result -> {
                    if (metaCallbackListener != null) {
                        metaCallbackListener.onClick(result);
                    }
                    dismiss();
                }, result -> {
                }, result -> {

                    // No popup is shown once the hosting activity is no longer running.
                    if (isNotRunningActivity()) return;

                    // A country restriction ends silently; an invalid parameter shows the
                    // coming-soon popup, and any other code shows the unavailable popup.
                    if (result.errorCode == NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.getCode()) {
                        return;
                    }

                    if (result.errorCode == NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.getCode()) {
                        NUICommunity.Companion.showComingSoonPopup(getActivity(), null);
                    } else {
                        NUICommunity.Companion.showUnavailablePopup(getActivity(), null);
                    }
                });
            } else if(SCHEME_BROWSER.equalsIgnoreCase(scheme)) {
                if(!NXStringUtil.isNullOrEmpty(goUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(goUrl));
                    // CLEAR_TOP together with SINGLE_TOP lets an existing instance of the handling
                    // activity be reused instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    return;
                }
            } else {
                ToyLog.d("Unknown scheme! : " + scheme + " / schemeData : " + schemeData);
            }
        }
    };

    /**
     * Web info travels as JSON under "web_info", the key that initContent parses back.
     * "android:theme" carries the default theme resolved from the activity.
     */
    public static NPShowTodayDialog newInstance(Activity activity, NXPWebInfo webInfo, int groupCode, boolean useDontShowToday){
        final NPShowTodayDialog dialog = new NPShowTodayDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putInt(KEY_GROUP_CODE, groupCode);
        bundle.putBoolean(KEY_USE_DONTSHOWTODAY, useDontShowToday);
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initContent(Dialog dialog) {
        // A missing "web_info" falls back to "{}", so parsing still gets a JSON object.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        dialog.setContentView(R.layout.nxp_web_showtoday);

        webViewContainer = dialog.findViewById(R.id.webViewContainer);
        // currentWebView is assigned in NPWebDialogFullScreen.createView and must be non-null by
        // this point.
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.backBtn);
        closeButton = dialog.findViewById(R.id.closeBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);

        setCommunitySchemeAction();
        // The toggle is wired last, and only when the argument flag allows it.
        setDontShowTodayButton(dialog);
    }

    private void setDontShowTodayButton(final Dialog dialog) {

        Bundle bundle = getArguments();
        boolean useDontShowToday = bundle.getBoolean(KEY_USE_DONTSHOWTODAY);
        // When the toggle is off, dontShowTodayLayout and the checkbox stay null, so
        // displayDontShowToday and onPageStarted leave the toggle alone.
        if(!useDontShowToday) {
            ToyLog.d("Don't Show Today button is not Displayed. useDontShowToday : " + useDontShowToday);
            return;
        }

        dontShowTodayCheckBox = dialog.findViewById(R.id.dontShowTodayCheckBox);
        TextView textView = dialog.findViewById(R.id.dontShowTodayText);
        textView.setText(localeManager.getString(R.string.dont_show_today));
        dontShowTodayLayout = dialog.findViewById(R.id.dontShowTodayLayout);
        dontShowTodayLayout.setVisibility(View.VISIBLE);
        dontShowTodayLayout.setOnClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(@NonNull View view) {
                Bundle bundle = getArguments();
                // The group code defaults to 0 when absent, which makes the preference key "0".
                int groupCode = bundle.getInt(KEY_GROUP_CODE, 0);
                NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
                // A tap on the whole layout flips the checkbox by hand. Checking stores today's
                // date, unchecking stores "", and either way the dialog closes.
                boolean isChecked = !dontShowTodayCheckBox.isChecked();
                dontShowTodayCheckBox.setChecked(isChecked);

                if(isChecked) {
                    controller.setNotShowDateForShowToday(String.valueOf(groupCode), NXDateUtil.getCurrentTimeFormat(KEY_DATE_FORMAT));
                } else {
                    controller.setNotShowDateForShowToday(String.valueOf(groupCode), "");
                }

                dismiss();
            }
        });
    }

    private void setCommunitySchemeAction() {
        schemeActions = new ArrayList<>();

        schemeActions.add(new NXPSchemeAction(SCHEME_COMMUNITY, schemeActionListener));
        schemeActions.add(new NXPSchemeAction(SCHEME_BROWSER, schemeActionListener));
    }

    @Override
    public WebViewClient getWebViewClient() {
        // Hides the toggle while any page is loading and checks again once it finishes, so the
        // toggle is not shown over a page still loading.
        return new NPWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (dontShowTodayLayout != null) {
                    dontShowTodayLayout.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                displayDontShowToday();
            }
        };
    }

    @Override
    public void onBackPressed() {
        hideProgressbar();

        // Back walks the current web view's history first, then closes extra windows. Only when
        // one window with no history is left does it clear the list and dismiss.
        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
            displayDontShowToday();
        } else {
            if (webViewList.size() > 1) {
                closeWindow();
            } else {
                webViewList.clear();
                dismiss();
            }
        }
    }

    @Override
    public void closeWindow() {
        // The superclass changes the open windows, so visibility is checked again afterwards.
        super.closeWindow();
        displayDontShowToday();
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowToday;
    }

    private void displayDontShowToday() {
        if (dontShowTodayLayout == null) {
            return;
        }

        // The toggle shows only on the root page, with exactly one web view and no back history.
        // After one link is followed, canGoBack is true and the toggle stays hidden until back
        // returns to the root.
        if(webViewList.size() == 1 && !currentWebView.canGoBack()) {
            dontShowTodayLayout.setVisibility(View.VISIBLE);
        } else {
            dontShowTodayLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected List<Integer> getManagedViewIdList() {
        // The parent's ids plus dontShowTodayLayout, which this dialog's layout contains.
        return Arrays.asList(R.id.closeBtn, R.id.backBtn, R.id.dontShowTodayLayout, R.id.npcommon_progress_bar, R.id.webViewContainer);
    }

    @Override
    public String getDialogName() {
        return "today";
    }

    /**
     * Receives the community success result just before the dialog dismisses itself.
     */
    public interface TodayMetaCallbackListener {
        void onClick(String result);
    }

    public void setTodayMetaCallbackListener(TodayMetaCallbackListener todayMetaCallbackListener) {
        this.metaCallbackListener = todayMetaCallbackListener;
    }
}
