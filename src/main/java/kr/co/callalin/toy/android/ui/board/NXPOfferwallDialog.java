/*
 * Hosts an offerwall web page in a dialog and lets the user switch between the offerwall contents
 * and a help page on the configured page server. newInstance packs the title, theme, the caller's
 * requested orientation and the serialized web info into the arguments. createView builds the
 * WebView before the base class inflates, and initContent then restores the web info, wires the
 * header views and registers a JavaScript bridge. The WebView client's page callbacks set
 * printedPageInfo and the title, and the header button, the back key and configuration changes all
 * branch on that value. On dismiss the activity's original requested orientation is put back.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPOfferwallDialog extends NPWebDialogBase  {
    public static final String TAG = "NXPOfferwallDialog";
    private static final String KEY_OFFERWALL_TITLE = "offerwallTitle";
    private static final String KEY_SCREEN_ORIENTATION = "screenOrientation";
    private final static int KEY_OFFERWALL_CONTENTS_PAGE = 0;
    private final static int KEY_OFFERWALL_HELP_PAGE = 1;

    private String helpPageUrl;
    /**
     * Which page is showing, KEY_OFFERWALL_CONTENTS_PAGE or KEY_OFFERWALL_HELP_PAGE; it starts at
     * 0, so the dialog counts as being on the contents page until onPageFinished reports
     * otherwise.
     */
    private int printedPageInfo;
    private TextView title;
    private String offerwallTitle;

    /**
     * The activity's current requested orientation is stored so onDismiss can restore it, and the
     * web info travels as a JSON string under "web_info" until initContent parses it back.
     */
    public static NXPOfferwallDialog newInstance(Activity activity, NXPWebInfo webInfo, String title) {
        NXPOfferwallDialog offerwallDialog = new NXPOfferwallDialog();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_OFFERWALL_TITLE, title);
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putInt(KEY_SCREEN_ORIENTATION, activity.getRequestedOrientation());
        bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));

        offerwallDialog.setArguments(bundle);

        return offerwallDialog;
    }

    private void setTitle(String title) {
        if(this.title != null) {
            this.title.setText(title);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // The WebView has to exist before super.createView runs, because initContent adds
        // currentWebView to the container and registers the bridge on it; text zoom 100 keeps the
        // page from following the system font scale.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        currentWebView.getSettings().setTextZoom(100);
        return super.createView(inflater, container);
    }

    @Override
    List<Integer> getManagedViewIdList() {
        List<Integer> managedViewIdList = Arrays.asList(
                R.id.btnClose,
                R.id.btnBack,
                R.id.npcommon_progress_bar,
                R.id.webViewContainer,
                R.id.title
        );

        return managedViewIdList;
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.ShowOfferwall;
    }

    @Override
    void initContent(Dialog dialog) {
        // Falls back to an empty JSON object when the argument is missing, so parsing gets a
        // string to work on instead of null.
        webInfo = NXJsonUtil.fromObject(getArguments().getString("web_info", "{}"), NXPWebInfo.class);

        ToyLog.d("NXPOfferwallDialog initContent, Dialog dialog : " + dialog);
        dialog.setContentView(R.layout.nxp_offerwall_web);
        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        title = dialog.findViewById(R.id.title);
        closeButton = dialog.findViewById(R.id.closeBtn);
        backButton = dialog.findViewById(R.id.backBtn);
        progressBar = dialog.findViewById(R.id.npcommon_progress_bar);
        offerwallTitle = getArguments().getString(KEY_OFFERWALL_TITLE);

        ((ImageButton)backButton).setImageResource(R.drawable.common_webview_question_btn_selector);
        // The help page sits at a fixed path on the Page server, and the page callbacks tell help
        // from contents by checking whether the loaded URL contains this string.
        helpPageUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page) + "/offerwall/help";

        // Exposes CallOnTargetGame to page scripts under the name Offerwall.
        currentWebView.addJavascriptInterface(new NXPOfferwallJavaScriptInterface(), "Offerwall");
    }

    @Override
    public void onBackPressed() {
        hideProgressbar();
        // On the contents page the back key closes the dialog; on the help page it reloads the
        // offerwall URL from getURL instead of using WebView history.
        if(printedPageInfo == KEY_OFFERWALL_CONTENTS_PAGE) {
            dismiss();
        } else if(printedPageInfo == KEY_OFFERWALL_HELP_PAGE) {
            loadURL(getURL());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads whichever page was showing, so it lays out again for the new configuration.
        if(printedPageInfo == KEY_OFFERWALL_CONTENTS_PAGE) {
            loadURL(getURL());
        } else if(printedPageInfo == KEY_OFFERWALL_HELP_PAGE){
            loadURL(helpPageUrl);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Puts back the orientation the host activity had requested when newInstance was called.
        getActivity().setRequestedOrientation(getArguments().getInt(KEY_SCREEN_ORIENTATION));
        super.onDismiss(dialog);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        ToyLog.d(TAG + ", onSaveInstanceState");
        // Carries the saved orientation into the saved state next to the base class state.
        outState.putInt(KEY_SCREEN_ORIENTATION, getArguments().getInt(KEY_SCREEN_ORIENTATION));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setHeaderButtonClickListener() {
        if(backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One button does two jobs: on the contents page it opens help, and on the
                    // help page it behaves like the back key and returns to the offerwall.
                    if(printedPageInfo == KEY_OFFERWALL_CONTENTS_PAGE) {
                        loadURL(helpPageUrl);
                    } else if(printedPageInfo == KEY_OFFERWALL_HELP_PAGE) {
                        onBackPressed();
                    }
                }
            });
        }

        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    protected NPWebViewClient getWebViewClient() {

        return new NPWebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String s) {
                hideProgressbar();
                // URLs containing redirect_uri leave the header untouched, so printedPageInfo and
                // the icon keep their earlier values through a redirect hop.
                if(s.contains("redirect_uri")) return;
                backButton.setVisibility(View.VISIBLE);

                // Any URL containing the help URL counts as the help page and gets the back-arrow
                // icon; every other URL counts as contents and gets the question icon.
                if(s.contains(helpPageUrl)) {
                    ((ImageButton)backButton).setImageResource(R.drawable.common_titlebar_back_btn_selector);
                    printedPageInfo = KEY_OFFERWALL_HELP_PAGE;
                } else {
                    ((ImageButton)backButton).setImageResource(R.drawable.common_webview_question_btn_selector);
                    printedPageInfo = KEY_OFFERWALL_CONTENTS_PAGE;
                }
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap favicon) {
                // The title is chosen when loading starts, so it changes before the page finishes:
                // the localized help title on help, otherwise the title given to newInstance.
                if(s.contains(helpPageUrl)) {
                    setTitle(NXToyLocaleManager.getInstance().getString(R.string.npres_offerwall_help_view_title));
                } else {
                    setTitle(offerwallTitle);
                }
                super.onPageStarted(view, s, favicon);
            }
        };
    }

    @Override
    public String getDialogName() {
        return "offerwall";
    }

    private class NXPOfferwallJavaScriptInterface {
        public NXPOfferwallJavaScriptInterface() {

        }

        @JavascriptInterface
        public void CallOnTargetGame(String gameName, String packageName) {
            // When the package has no launch intent, the store details page for that package is
            // opened through the market scheme; otherwise the app is launched. gameName plays no
            // part.
            Intent targetGameIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            if (targetGameIntent == null) {
                getActivity().startActivity(new Intent(
                                           Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            } else {
                startActivity(targetGameIntent);
            }
        }
    }
}
