/*
 * Fills an alert's content area with three message lines, a button that shows the play-now code,
 * and positive and negative buttons. initView finds these children by id, fills the default texts
 * from the locale manager and routes all three buttons through one shared click listener. That
 * listener forwards each click to a caller-supplied Runnable. The text setters work only once
 * initView has found the children, while the Runnables can be supplied at any time.
 * updateLayoutParams resizes and respaces the same children from dimension resources.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPPlayNowCodeAlertContentView extends NXPConstraintLayout
{
    private TextView conflictMessageOneTextView;
    private TextView conflictMessageTwoTextView;
    private TextView conflictMessageThreeTextView;
    private Button showPlayNowCodeButton;
    private LinearLayout alertButtonLayout;
    private Button positiveButton;
    private Button negativeButton;

    private Runnable showPlayNowCodeButtonClickRunnable;
    private Runnable positiveButtonClickRunnable;
    private Runnable negativeButtonClickRunnable;

    /**
     * Set in every constructor because initView reads all of its default strings from it.
     */
    private final NXToyLocaleManager localeManager;

    public NXPPlayNowCodeAlertContentView(Context context)
    {
        super(context);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    public NXPPlayNowCodeAlertContentView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        localeManager = NXToyLocaleManager.getInstance(context);
    }

    @Override
    protected void initView()
    {
        // Each setter call comes after its lookup, because the setters return early while the
        // matching field is still null.
        conflictMessageOneTextView = findViewById(R.id.play_now_change_conflict_message_one);
        setLine1Text(localeManager.getString(R.string.npres_playnow_account_link_conflict_message_line_1));
        conflictMessageTwoTextView = findViewById(R.id.play_now_change_conflict_message_two);
        setLine2Text(localeManager.getString(R.string.npres_playnow_account_link_conflict_message_line_2));
        conflictMessageThreeTextView = findViewById(R.id.play_now_change_conflict_message_three);
        setLine3Text(localeManager.getString(R.string.npres_playnow_account_link_conflict_message_line_3));
        showPlayNowCodeButton = findViewById(R.id.play_now_alert_show_play_now_code_button);
        // One listener instance serves all three buttons and tells them apart by view id.
        showPlayNowCodeButton.setOnClickListener(onSwallowClickListener);
        setShowPlayNowCodeButtonText(localeManager.getString(R.string.npres_playnow_account_link_conflict_check_code_button));
        negativeButton = findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
        positiveButton = findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);
        alertButtonLayout = findViewById(R.id.alert_button_layout);
    }

    /**
     * The values applied come from dimension resources, so they follow whichever resource variants
     * match the current configuration.
     */
    public void updateLayoutParams(int orientation)
    {
        ToyLog.dd(this.getClass().getSimpleName() + " : updateLayoutParams(orientation: " + orientation + ")");

        // Each view is null-checked because this may run before initView has looked it up; such
        // views are skipped. The cast requires the view to be a direct child of a
        // ConstraintLayout, or it throws ClassCastException.
        if (conflictMessageOneTextView != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) conflictMessageOneTextView.getLayoutParams();
            // A minimum height takes effect only when the view's height is set to match
            // constraints (0dp) in the layout; setLayoutParams then requests a new layout so the
            // change shows.
            layoutParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_min_height);
            conflictMessageOneTextView.setLayoutParams(layoutParams);
        }

        if (conflictMessageTwoTextView != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) conflictMessageTwoTextView.getLayoutParams();
            layoutParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_header_margin);
            conflictMessageTwoTextView.setLayoutParams(layoutParams);
        }

        if (conflictMessageThreeTextView != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) conflictMessageThreeTextView.getLayoutParams();
            layoutParams.matchConstraintMinHeight = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_min_height);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_message_margin);
            conflictMessageThreeTextView.setLayoutParams(layoutParams);
        }

        if (showPlayNowCodeButton != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) showPlayNowCodeButton.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_check_button_margin);
            showPlayNowCodeButton.setLayoutParams(layoutParams);
        }

        if (alertButtonLayout != null)
        {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) alertButtonLayout.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.play_now_conflict_alert_dialog_contents_alert_button_margin);
            alertButtonLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ids other than the three button ids are ignored, and a match only calls a dispatch method,
     * which does nothing when no Runnable has been set.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener()
    {
        @Override
        protected void onSwallowClick(View v)
        {
            int id = v.getId();
            if (R.id.play_now_alert_show_play_now_code_button == id)
            {
                dispatchShowPlayNowCodeButtonClick();
            }
            else if (R.id.alert_btn_positive == id)
            {
                dispatchPositiveButtonClick();
            }
            else if (R.id.alert_btn_negative == id)
            {
                dispatchNegativeButtonClick();
            }
        }
    };

    /**
     * Returns early before initView has found the view; a value that fails NXStringUtil.isNotNull
     * leaves the current text untouched.
     */
    public void setLine1Text(String line1)
    {
        if (null == conflictMessageOneTextView)
        {
            ToyLog.d("line1TextView is null");
            return;
        }

        if (NXStringUtil.isNotNull(line1))
        {
            conflictMessageOneTextView.setText(line1);
        }
    }

    /**
     * Same guard and skip rules as setLine1Text.
     */
    public void setLine2Text(String line2)
    {
        if (null == conflictMessageTwoTextView)
        {
            ToyLog.d("line2TextView is null");
            return;
        }

        if (NXStringUtil.isNotNull(line2))
        {
            conflictMessageTwoTextView.setText(line2);
        }
    }

    /**
     * Same guard and skip rules as setLine1Text.
     */
    public void setLine3Text(String line3)
    {
        if (null == conflictMessageThreeTextView)
        {
            ToyLog.d("line3TextView is null");
            return;
        }

        if (NXStringUtil.isNotNull(line3))
        {
            conflictMessageThreeTextView.setText(line3);
        }
    }

    /**
     * Changes only the label; the click still goes through the shared listener and the Runnable
     * set separately.
     */
    public void setShowPlayNowCodeButtonText(String showPlayNowCodeButtonText)
    {
        if (null == showPlayNowCodeButton)
        {
            ToyLog.d("positiveButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(showPlayNowCodeButtonText))
        {
            showPlayNowCodeButton.setText(showPlayNowCodeButtonText);
        }
    }

    /**
     * A click that arrives before a Runnable is set is dropped, not queued.
     */
    private void dispatchShowPlayNowCodeButtonClick()
    {
        if (null != showPlayNowCodeButtonClickRunnable)
        {
            showPlayNowCodeButtonClickRunnable.run();
        }
    }

    /**
     * Unlike the positive setter, a text that passes the check also makes the negative button
     * visible, and nothing in this class hides it again.
     */
    public void setNegativeButtonText(String negativeButtonText)
    {
        if (null == negativeButton)
        {
            ToyLog.d("negativeButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(negativeButtonText))
        {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    private void dispatchNegativeButtonClick()
    {
        if (null != negativeButtonClickRunnable)
        {
            negativeButtonClickRunnable.run();
        }
    }

    /**
     * Leaves the button's visibility as it is.
     */
    public void setPositiveButtonText(String positiveButtonText)
    {
        if (null == positiveButton)
        {
            ToyLog.d("positiveButton is null");
            return;
        }

        if (NXStringUtil.isNotNull(positiveButtonText))
        {
            positiveButton.setText(positiveButtonText);
        }
    }

    private void dispatchPositiveButtonClick()
    {
        if (null != positiveButtonClickRunnable)
        {
            positiveButtonClickRunnable.run();
        }
    }

    /**
     * Read at click time, so a Runnable can be set or replaced before or after initView; passing
     * null makes this button's click do nothing.
     */
    public void setNegativeButtonClickListener(Runnable runnable)
    {
        negativeButtonClickRunnable = runnable;
    }

    public void setPositiveButtonClickListener(Runnable runnable)
    {
        positiveButtonClickRunnable = runnable;
    }

    public void setShowPlayNowCodeButtonClickListener(Runnable runnable)
    {
        showPlayNowCodeButtonClickRunnable = runnable;
    }
}
