/*
 * The account menu screen that invites the user to link an account, built on a linear layout.
 * initView hides the back button, wires close and link clicks to a swallow listener, and fills the
 * title, a description with the literal "Play Now" in bold, and the link button text. It then
 * applies an orientation-specific layout through onConfigurationChanged. The caller is expected to
 * call onConfigurationChanged again on rotation. The close button reaches closeButtonClickListener
 * and the link button reaches buttonClickListener.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPAccountMenuPlayNowView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {
    private NXToyLocaleManager localeManager;
    private OnClickListener closeButtonClickListener;
    private OnClickListener buttonClickListener;

    private final NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {

            int id = v.getId();

            if (id == R.id.closeBtn) {
                closeButtonClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }

        }
    };

    public NXPAccountMenuPlayNowView(Context context) {
        this(context, null);
    }

    public NXPAccountMenuPlayNowView(Context context, AttributeSet atts) {
        super(context, atts);
        // initView reads localeManager, so this field must be set before initView runs.
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    @Override
    protected void initView() {

        View backBtn = this.findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }

        String text = localeManager.getString(R.string.npres_account_menu_title);

        TextView titleTextview = findViewById(R.id.title);
        // An empty localized title leaves the layout's own title text in place.
        if (NXStringUtil.isNotEmpty(text) && titleTextview != null) {
            titleTextview.setText(text);
        }

        TextView descView = findViewById(R.id.account_menu_play_now_description);
        String playNow = "Play Now";
        String descText = String.format(localeManager.getString(R.string.npres_account_menu_play_now_description), playNow);

        // Bolds exactly the inserted phrase. For example, "Tap Play Now" gives index 4, so
        // characters 4 to 11 are bold.
        int highlightStartIndex = descText.indexOf(playNow);
        SpannableString boldText = new SpannableString(descText);
        boldText.setSpan(new StyleSpan(Typeface.BOLD), highlightStartIndex, highlightStartIndex + playNow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (NXStringUtil.isNotEmpty(boldText) && descView != null) {
            descView.setText(boldText);
        }

        Button currentElseAccountButton = findViewById(R.id.account_menu_playnow_change_account);

        if (currentElseAccountButton != null) {
            currentElseAccountButton.setText(localeManager.getString(R.string.npres_account_menu_link_account_btn));
            currentElseAccountButton.setOnClickListener(onSwallowClickListener);
        }

        onConfigurationChanged(getContext());
    }

    /**
     * This is a plain overload that takes a Context, not the framework callback that takes a
     * Configuration. Portrait gets the portrait layout, and any other orientation gets the
     * landscape one.
     */
    public void onConfigurationChanged(Context context) {


        int orientation = NPLoginUIUtil.getOrientation(context);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        } else {
            setLandscapeLayout();
        }
    }

    private void setPortraitLayout() {

        LinearLayout topSeparatorView = (LinearLayout) findViewById(R.id.account_menu_top_separator);
        if (topSeparatorView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topSeparatorView.getLayoutParams();
            // In portrait the separator gets its portrait margin and the contents wrap their
            // height, so the panel shrinks to fit.
            lp.bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom_portrait);
            topSeparatorView.setLayoutParams(lp);
        }

        LinearLayout contentsView = (LinearLayout) findViewById(R.id.account_menu_play_now_contents_layout);
        if (contentsView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentsView.getLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            contentsView.setLayoutParams(lp);
        }
    }

    private void setLandscapeLayout() {

        LinearLayout topSeparatorView = (LinearLayout) findViewById(R.id.account_menu_top_separator);
        if (topSeparatorView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topSeparatorView.getLayoutParams();
            lp.bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom_landscape);
            topSeparatorView.setLayoutParams(lp);
        }

        LinearLayout contentsView = (LinearLayout) findViewById(R.id.account_menu_play_now_contents_layout);
        if (contentsView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentsView.getLayoutParams();
            // In landscape the contents fill the parent's height, and the separator uses the
            // landscape margin.
            lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            contentsView.setLayoutParams(lp);
        }
    }

    @Override
    public void setCloseButtonClickListener(OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }
}
