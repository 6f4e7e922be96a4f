/*
 * Shows a list of share targets and, when one is tapped, sends the title, content and URL through
 * the matching app, then reports an NXToyShareResult to the result listener. newInstance puts the
 * three strings into the arguments, and createView reads them back, builds and sorts the target
 * list and binds it to an adapter whose buttons carry their type number as a tag.
 * shareSnsClickListener reads that tag and routes to SMS, Email or share. Most paths start an
 * activity through commonShareActivityForResult, whose registered callback reports the result and
 * dismisses the dialog. Facebook goes through NPFacebook instead. Closing without a choice reports
 * SUCCESS with the ALL type. Call setResultListener before the user acts: while it is null nothing
 * is reported, but the dialog still dismisses.
 */
package kr.co.callalin.toy.android.ui.etc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.etc.view.NXPShareView;
import kr.co.callalin.toy.listener.NPListener;

public class NPShareDialog extends NPDialogBase {
    /**
     * Argument keys shared by newInstance, which writes them, and createView, which reads them
     * back.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URL = "url";

    private NXPShareView shareView;
    private String title;
    private String content;
    private String url;
    private NXPShareTypeListAdapter shareListAdapter;
    /**
     * Rebuilt from scratch on every createView call, so rebuilding the view after a configuration
     * change never duplicates entries.
     */
    private List<NXToyShareType> shareTypeButtonList;
    private NPListener resultListener;

    public static final String TAG = "NPShareDialog";

    /**
     * The strings are kept only in the arguments bundle. The fields are filled later, when
     * createView runs.
     */
    public static NPShareDialog newInstance(Activity activity, String title, String content, String url) {
        NPShareDialog f = new NPShareDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_URL, url);
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, ViewGroup container) {

        NXPShareView view = (NXPShareView)inflater.inflate(R.layout.nxp_share_view, container, false);
        title = getArguments().getString(KEY_TITLE);
        content = getArguments().getString(KEY_CONTENT);
        // A fresh list is made on each call, because onConfigurationChanged calls createView
        // again.
        shareTypeButtonList = new ArrayList<>();
        shareTypeButtonList.add(NXToyShareType.LINE);
        shareTypeButtonList.add(NXToyShareType.BAND);
        shareTypeButtonList.add(NXToyShareType.SMS);
        shareTypeButtonList.add(NXToyShareType.EMAIL);
        shareTypeButtonList.add(NXToyShareType.FACEBOOK);
        shareTypeButtonList.add(NXToyShareType.TWITTER);

        // Sorts ascending by the numeric type code, so the on-screen order follows getType() and
        // not insertion order. For example, a type with code 2 lands before one with code 5.
        Collections.sort(shareTypeButtonList, new Comparator<NXToyShareType>() {
            @Override
            public int compare(NXToyShareType arg0, NXToyShareType arg1) {
                return (arg0.getType()-arg1.getType());
            }
        });

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        url = getArguments().getString(KEY_URL);
        view.setTitle(NXToyCommonPreferenceController.getInstance().getServiceTitle());
        view.setDescriptionText(localeManager.getString(R.string.npshare_text));
        shareListAdapter = new NXPShareTypeListAdapter(getActivity(), R.layout.nxp_share_button, shareTypeButtonList);
        view.setListAdapter(shareListAdapter);
        // The close button goes through onBackPressed, so closing and pressing back report the
        // same result.
        view.setOnCloseButtonClickListener(new NUIClickListener(){

            @Override
            public void onSwallowClick(@NonNull View v) {
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onBackPressed() {
        if (resultListener != null) {
            // A dismissal with no chosen target counts as SUCCESS, and shareAppNo is set to the
            // ALL type so the caller can tell it apart from a real share.
            NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
            NXToyShareResult.NXToyShareResultResult toyShareResultResult = result.result;
            toyShareResultResult.shareAppNo = NXToyShareType.ALL.getType();
            resultListener.onResult(result);
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Rebuilds the whole view and swaps it into the existing dialog. Because createView
            // re-reads the arguments and makes a new list and adapter, nothing held by the old
            // view carries over.
            shareView = (NXPShareView) createView(getSupportLayoutInflater(), null);
            dialog.setContentView(shareView);
        }
    }

    /**
     * Sends plain text to one app, chosen by package name. If no activity can take the intent, it
     * opens the app's store page and reports SHARE_NOT_INSTALLED once that page returns.
     */
    private void share(int shareAppNo, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is "[title]", a newline, the content, a newline and the URL. For example, title
        // "Hi", content "Join" and url "u" give "[Hi]\nJoin\nu".
        intent.putExtra(Intent.EXTRA_TEXT, "[" + title + "]\n" + content + "\n" + url);
        intent.setPackage(packageName);
        if(NXActivityUtil.isIntentAvailable(getActivity(),intent)){
            // Facebook still needs the availability check above to pass, but it then shares
            // through NPFacebook rather than by starting the intent.
            if(shareAppNo ==NXToyShareType.FACEBOOK.getType()){
                NPFacebook npFacebook  = new NPFacebook(getActivity());
                // The callback passes NPFacebook's code and message straight through, using the
                // message for both text fields, and dismisses whether or not a listener is set.
                npFacebook.share(getActivity(),getDialog().onSaveInstanceState(),title,content,url,null, new NPAuthListener(){
                        @Override
                        public void onResult(int code, String message, Bundle result) {
                            if (resultListener != null) {
                                NXToyShareResult res = new NXToyShareResult(code, message, message);
                                NXToyShareResult.NXToyShareResultResult toyShareResultResult = res.result;
                                toyShareResultResult.shareAppNo = shareAppNo;
                                resultListener.onResult(res);
                            }
                            dismiss();
                        }
                    });

            }else {
                // SUCCESS is fixed here, so it is reported once the started activity returns,
                // whatever result code that activity gives.
                commonShareActivityForResult(getActivity(), intent, shareAppNo, NXToyErrorCode.SUCCESS.getCode(), "", resultListener);

            }
        }else {
            // Share app is missing: open its store page instead
            Intent goToMarket = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The not-installed code and message are bound now and delivered only after the store
            // activity returns.
            commonShareActivityForResult(getActivity(), goToMarket, shareAppNo, NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed",  resultListener);
        }
    }

    /**
     * Opens a messaging app with no recipient and the same bracketed text as share. Unlike Email,
     * it does not check first whether any app can take the intent.
     */
    private void SMS(int shareAppNo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", "[" + title + "]\n" + content + "\n" + url);
        commonShareActivityForResult(getActivity(), intent, shareAppNo, NXToyErrorCode.SUCCESS.getCode(), "", resultListener);
    }

    /**
     * The title goes in the subject, and the body holds only the content and URL, without the
     * bracketed title.
     */
    private void Email(int shareAppNo) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        // With no mail app, the failure is reported and the dialog dismissed at once, with no
        // activity started, so no result callback is registered.
        if(!NXActivityUtil.isIntentAvailable(getActivity(),intent)){
            if (resultListener != null) {
                NXToyShareResult res = new NXToyShareResult(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", "");
                NXToyShareResult.NXToyShareResultResult toyShareResultResult = res.result;
                toyShareResultResult.shareAppNo = shareAppNo;
                resultListener.onResult(res);
            }
            dismiss();
        }else {
            commonShareActivityForResult(getActivity(), intent, shareAppNo, NXToyErrorCode.SUCCESS.getCode(), "", resultListener);
        }
    }

    /**
     * Each row's root view is used directly as a Button, so the row layout must be a Button.
     */
    private class NXPShareTypeListAdapter extends ArrayAdapter<NXToyShareType> {
        private int layoutResId;

        public NXPShareTypeListAdapter(Context context, int layoutResId,
                                       List<NXToyShareType> objects) {
            super(context, layoutResId, objects);
            this.layoutResId = layoutResId;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NXToyShareType item = getItem(position);
            View view = convertView;

            // Reuses a recycled row when the list supplies one, and inflates a new one only when
            // it does not.
            if (view == null) {
                LayoutInflater vi = LayoutInflater.from(getContext());
                view = vi.inflate(layoutResId, parent,false);
            }

            Button button = (Button) view;

            if (button != null && item != null) {
                button.setBackgroundResource(getShareResIdFromType(item));
                // The tag holds the type number that shareSnsClickListener parses back into
                // shareAppNo.
                button.setTag(item.getType());
                button.setOnClickListener(shareSnsClickListener);
                button.setText(item.toString());
            }

            return view;
        }

        private int getShareResIdFromType(NXToyShareType share) {
            switch (share) {
                case FACEBOOK:
                    return R.drawable.ic_share_facebook;

                case TWITTER:
                    return R.drawable.ic_share_x;

                case LINE:
                    return R.drawable.ic_share_line;

                case BAND:
                    return R.drawable.ic_share_band;

                case SMS:
                    return R.drawable.ic_share_sms;

                case EMAIL:
                    return R.drawable.ic_share_mail;

                // Any type without its own icon, such as ALL, gets 0, and setBackgroundResource(0)
                // clears the button's background.
                default:
                    return 0;
            }
        }
    }


    private final NUIClickListener shareSnsClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            // The tag was set from getType() in the adapter, so this parse recovers the same int.
            int shareAppNo = Integer.parseInt(v.getTag().toString());
            if (shareAppNo == NXToyShareType.SMS.getType()){
                SMS(shareAppNo);
                return;
            }else if(shareAppNo == NXToyShareType.EMAIL.getType()){
                Email(shareAppNo);
                return;
            }
            // SMS and Email have already returned above. Any other type not matched below reaches
            // share with an empty package name.
            String pkgName ="";
           if(shareAppNo ==NXToyShareType.BAND.getType()){
               pkgName = NXToyShareType.BAND.getPackageName();
           }else if(shareAppNo ==NXToyShareType.LINE.getType()){
               pkgName = NXToyShareType.LINE.getPackageName();
           }else if(shareAppNo ==NXToyShareType.TWITTER.getType()){
               pkgName = NXToyShareType.TWITTER.getPackageName();
           }else if(shareAppNo ==NXToyShareType.FACEBOOK.getType()){
               pkgName = NXToyShareType.FACEBOOK.getPackageName();
           }
            share(shareAppNo,pkgName);
        }
    };

    /**
     * Registers a callback under the Share request tag before starting the activity, so the result
     * can be routed back here. The reported code and message are fixed by the caller. The
     * activity's own result code and returned data are ignored, and the dialog always dismisses
     * afterwards.
     */
    private void commonShareActivityForResult(Activity activity, Intent intent,  final int shareAppNo, final int resultCode, final String message, final NPListener resultListener) {
        NPActivityResultManager.getInstance().registerActivityResultCallback(NXToyRequestTag.Share.getValue(), new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int activityResultCode, Intent data) {
                if (resultListener != null) {
                    NXToyShareResult res = new NXToyShareResult(resultCode, message, "");
                    NXToyShareResult.NXToyShareResultResult toyShareResultResult = res.result;
                    toyShareResultResult.shareAppNo = shareAppNo;
                    resultListener.onResult(res);
                }
                dismiss();
            }
        });
        activity.startActivityForResult(intent, NXToyRequestTag.Share.getValue());
    }

    /**
     * Replaces any earlier listener. It is read only when a result is delivered, so it must be set
     * before that point.
     */
    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

}
