/*
 * Shows a sentence with two tappable phrases, the terms-of-use link and the privacy-policy link,
 * all read through NXToyLocaleManager. show() builds one ClickableSpan per link and passes them
 * with the sentence to makeSpannable, which underlines each link text where it first appears and
 * makes it clickable. A tapped link stores its own text as the widget's tag and then calls the
 * listener set by setButtonClickListener. One listener therefore serves both links and reads the
 * tag to tell them apart, and it must be set before the user taps.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPTermsPrivacyPolicyView extends NXPRelativeLayout {
    private NXToyLocaleManager localeManager;
    private TextView termsAndPrivacyPolicyTextView;
    private View.OnClickListener linkClickListener;

    /**
     * Pairs a phrase with the span to apply wherever that phrase is found in the full text.
     */
    public static class NXClickableSpan {
        String content;
        ClickableSpan clickableSpan;

        public NXClickableSpan(String content, ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public String getContent() {
            return this.content;
        }

        public ClickableSpan getClickableSpan() {
            return this.clickableSpan;
        }
    }

    public NXPTermsPrivacyPolicyView(Context context) {
        super(context);
    }

    public NXPTermsPrivacyPolicyView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public NXPTermsPrivacyPolicyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // initView must run before show(), which uses both the locale manager and the text view.
        localeManager = NXToyLocaleManager.getInstance(getContext());
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        this.linkClickListener = listener;
    }

    public void show() {
        // A view that is already showing is not rebuilt, so repeated calls do not reset its text.
        if (isShown()) {
            return;
        }

        ArrayList<NXClickableSpan> clickableSpans = new ArrayList<NXClickableSpan>();
        String termsOfUseLink = localeManager.getString(R.string.npres_auth_arena_terms_of_use_link);
        String privacyPolicyLink = localeManager.getString(R.string.npres_auth_arena_privacy_policy_link);

        // Capturing the link text lets the listener learn which phrase was tapped from v.getTag().
        clickableSpans.add(new NXClickableSpan(termsOfUseLink, new ClickableSpan() {
            @Override
            public void onClick(View v) {
                v.setTag(termsOfUseLink);
                linkClickListener.onClick(v);
            }
        }));

        clickableSpans.add(new NXClickableSpan(privacyPolicyLink, new ClickableSpan() {
            @Override
            public void onClick(View v) {
                v.setTag(privacyPolicyLink);
                linkClickListener.onClick(v);
            }
        }));

        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight hides the selection colour that a tap would otherwise flash.
        termsAndPrivacyPolicyTextView.setClickable(true);
        termsAndPrivacyPolicyTextView.setHighlightColor(Color.TRANSPARENT);
        termsAndPrivacyPolicyTextView.setText(makeSpannable(localeManager.getString(R.string.npres_auth_arena_terms_privacy_policy_text), clickableSpans));
        termsAndPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        this.setVisibility(VISIBLE);
    }

    public static Spannable makeSpannable(String origContents, List<NXClickableSpan> clickableSpans) {
        Spannable spannableString = new SpannableString(origContents);

        for(NXClickableSpan index : clickableSpans) {
            String content = index.getContent();
            // indexOf finds only the first occurrence. For example, in "Agree to Terms and
            // Privacy" with content "Terms", start is 9 and end is 14, covering exactly the five
            // letters.
            int startIndex = origContents.indexOf(content);
            int endIndex = startIndex + content.length();
            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join the span, while
            // text inserted at its end stays outside.
            spannableString.setSpan(index.getClickableSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(Color.parseColor("#000000"), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
