/*
 * An item confirmation panel showing a title, an item name and price, a growing list of tappable
 * terms rows, and a confirm button. initView keeps the child views in fields and hides the back
 * button. The setters update those views and skip silently when a view is missing. addTerm
 * inflates and appends a new row on each call, so rows build up in call order, and the same text
 * added twice gives two rows.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSettlementFundItemConfirmView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView itemNameTextView;
    private TextView itemPriceTextView;
    private LinearLayout termsLinearLayout;
    private Button confirmButton;

    public NXPSettlementFundItemConfirmView(Context context) {
        super(context);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSettlementFundItemConfirmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        backButton = (ImageButton) findViewById(R.id.backBtn);
        // backButton is used here without a null check, so the layout must contain an ImageButton
        // with id backBtn. It starts hidden; setBackButtonVisibility can show it again.
        backButton.setVisibility(View.INVISIBLE);

        itemNameTextView = (TextView) findViewById(R.id.tvItemName);
        itemPriceTextView = (TextView) findViewById(R.id.tvItemPrice);
        termsLinearLayout = (LinearLayout) findViewById(R.id.tvTermsListLayout);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
    }

    public void setOnCloseButtonClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void setOnBackButtonClickListener(OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE).
     */
    public void setBackButtonVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    /**
     * Sets the confirm button's label and click handler together.
     */
    public void setOnConfirmButton(String string, OnClickListener listener) {
        if (confirmButton != null) {
            confirmButton.setText(string);
            confirmButton.setOnClickListener(listener);
        }
    }

    public void setTitle(String string) {
        if (titleTextView != null) {
            titleTextView.setText(string);
        }
    }

    public void setItemNameText(String string) {
        if (itemNameTextView != null) {
            itemNameTextView.setText(string);
        }
    }

    /**
     * The price is shown exactly as passed in; no formatting is applied here.
     */
    public void setItemPriceText(String string) {
        if (itemPriceTextView != null) {
            itemPriceTextView.setText(string);
        }
    }

    /**
     * Each call inflates the terms row layout, whose root must be a TextView because of the cast.
     * With no parent at inflation, the root's XML layout params are dropped and addView gives it
     * the container's defaults. The color state list lets the text color follow the row's pressed
     * and enabled states. Nothing is added if the terms container is missing.
     */
    public void addTerm(String text, final OnClickListener listener) {
        if (termsLinearLayout != null) {
            TextView textView = (TextView) View.inflate(getContext(), R.layout.nxp_settlement_fund_item_terms, null);
            textView.setText(text);
            textView.setTextColor(AppCompatResources.getColorStateList(getContext(), R.color.text_button_text_color));
            textView.setOnClickListener(listener);
            termsLinearLayout.addView(textView);
        }
    }

}
