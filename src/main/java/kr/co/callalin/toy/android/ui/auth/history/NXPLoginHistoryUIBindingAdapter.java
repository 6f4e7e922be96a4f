/*
 * Data-binding adapters for the login history screen and its alert dialog. They rearrange
 * constraints by orientation, fill a GridLayout with one icon per login type, and choose localized
 * header, footer and email texts. They also set button visibility and labels and dialog title and
 * message per NXPLoginHistoryAlertType. Every method is static and shares no fields. The only
 * state kept between calls is the login-type list cached in the grid's tag. Localized strings come
 * from the NXToyLocaleManager singleton.
 */
package kr.co.callalin.toy.android.ui.auth.history;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPLoginHistoryUIBindingAdapter {

    /**
     * Reanchors only tvBottomDescription and tvShowAccountEmailInfo. Any other view gets its
     * current params set back unchanged. In portrait the description spans the full width and the
     * email-info view sits below it. In landscape both share one row, with the description's width
     * set by the space up to the email-info view's start.
     */
    @BindingAdapter(value = {"setConstraintByOrientation"})
    public static void setConstraintByOrientation(View view, int mOrientation) {
        // The cast requires the view's parent to be a ConstraintLayout; any other parent makes
        // this line throw ClassCastException.
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        if (view.getId() == R.id.tvBottomDescription) {
            constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                constraintLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                // MATCH_CONSTRAINT lets the width shrink to whatever lies between the parent start
                // and tvShowAccountEmailInfo.
                constraintLayoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
                constraintLayoutParams.endToStart = R.id.tvShowAccountEmailInfo;
            }

        } else if (view.getId() == R.id.tvShowAccountEmailInfo) {
            constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            constraintLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                // Clearing the parent-top anchor lets topToBottom decide the vertical position, so
                // the view hangs below the description.
                constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
                constraintLayoutParams.topToBottom = R.id.tvBottomDescription;
                // 30dp is converted to pixels for the current screen density before it is used as
                // the gap under the description.
                constraintLayoutParams.topMargin = NXGraphicUtil.dipToPix(view.getContext(), 30);
            } else {
                // Landscape undoes every portrait-only anchor, leaving the view pinned to the
                // parent's top, end and bottom with no top margin.
                constraintLayoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                constraintLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintLayoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                constraintLayoutParams.topMargin = 0;
            }
        }

        // The params are set back on the view so the edited constraints are applied in a new
        // layout pass.
        view.setLayoutParams(constraintLayoutParams);
    }

    /**
     * Builds one 20dp icon per login type. Portrait with email shown uses a 2-column, 3-row grid;
     * any other case uses 4 columns and 2 rows. A null or empty list returns early and leaves any
     * existing icons in place.
     */
    @BindingAdapter(value = {"srcMemType", "setColumnAndRowByOrientation", "isEmailShown"})
    public static void srcMemType(GridLayout gridLayout, List<Integer> memType, int mOrientation, boolean isEmailShown) {
        if (memType != null && !memType.isEmpty()) {
            int curColumnCount = gridLayout.getColumnCount();

            // Example: portrait with email shown gives 2 columns and 3 rows. Landscape gives 4 and
            // 2 whatever isEmailShown is.
            int setColumnCount = (mOrientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) ? 2 : 4;
            int setRowCount = (mOrientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown) ? 3 : 2;

            // Skips the rebuild when the column count and the login-type list both match the last
            // build, so icons are recreated only when the layout or the list changes.
            if (curColumnCount == setColumnCount && memType.equals(gridLayout.getTag()))
                return;
            // A copy is stored, so later changes to the caller's list cannot make the next
            // equality check match by accident.
            gridLayout.setTag(new ArrayList<>(memType));

            // Old icons are removed before the counts change, so the grid holds exactly one child
            // per entry of the new list.
            gridLayout.removeAllViews();
            gridLayout.setColumnCount(setColumnCount);
            gridLayout.setRowCount(setRowCount);

            // The application context is used only for dp-to-pixel conversion. The ImageViews
            // themselves are created with the grid's own context.
            Context context = gridLayout.getContext().getApplicationContext();

            for (Integer type : memType) {
                ImageView imageView = new ImageView(gridLayout.getContext());

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = (int) NXDisplayUtil.dpToPx(context, 20);
                layoutParams.height = (int) NXDisplayUtil.dpToPx(context, 20);
                // A 2dp margin on every side makes each cell 24dp by 24dp in total.
                layoutParams.topMargin = layoutParams.leftMargin = layoutParams.rightMargin = layoutParams.bottomMargin = (int) NXDisplayUtil.dpToPx(context, 2);
                layoutParams.setGravity(Gravity.CENTER);

                imageView.setLayoutParams(layoutParams);

                // A result above zero is used as a drawable resource. Otherwise the image is
                // cleared, but the empty view is still added, so icon positions keep the list's
                // order.
                int imgType = NPLoginUIUtil.loginIconType(type);

                if(imgType > 0) {
                    imageView.setImageResource(imgType);
                }else{
                    imageView.setImageDrawable(null);
                }

                gridLayout.addView(imageView);

            }
        }
    }


    /**
     * Chooses header or footer text from three variants each. isNoData takes priority over
     * email_shown. Example: a footer with no data shows footer_description_3, a line break, then
     * footer_description_2. With no locale manager the text is set to empty.
     */
    @BindingAdapter(value = {"isEmailShown", "isNoData", "isHeader"})
    public static void setLoginHistoryListViewDescriptionText(TextView view, boolean email_shown, boolean isNoData, boolean is_header) {

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        if(localeManager == null) {
            view.setText("");
            return;
        }

        if (is_header) {
            if (isNoData)
                view.setText(localeManager.getString(R.string.npres_login_history_header_description_3));
            else {
                if (email_shown)
                    view.setText(localeManager.getString(R.string.npres_login_history_header_description_2));
                else
                    view.setText(localeManager.getString(R.string.npres_login_history_header_description_1));
            }
        } else {
            if (isNoData)
                view.setText(localeManager.getString(R.string.npres_login_history_footer_description_3) + "\n" + localeManager.getString(R.string.npres_login_history_footer_description_2));
            else {
                if (email_shown)
                    view.setText(localeManager.getString(R.string.npres_login_history_footer_description_2));
                else
                    view.setText(localeManager.getString(R.string.npres_login_history_footer_description_1));
            }
        }
    }

    /**
     * Shows the email as given. A null or empty email shows a localized placeholder instead, and a
     * missing locale manager leaves the text empty.
     */
    @BindingAdapter(value = {"email"})
    public static void setEmailText(TextView view, String email) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        if(localeManager == null) {
            view.setText("");
            return;
        }

        if (NXStringUtil.isNullOrEmpty(email)) {
            view.setText(localeManager.getString(R.string.npres_login_history_no_email_info));
        } else {
            view.setText(email);
        }
    }

    /**
     * requireAll = false lets this run when only one attribute is bound; an unbound boolean
     * arrives as false. The first switch sets visibility and the second sets labels. Outside LIST,
     * buttons are only ever made visible, never hidden, so hidden buttons otherwise keep their
     * layout visibility. Example: QUESTION shows btConfirm only.
     */
    @BindingAdapter(value = {"loginHistoryAlertViewType", "isEmailInfoShown"}, requireAll = false)
    public static void setButtonAttribute(Button button, NXPLoginHistoryAlertType type, boolean shown) {
        if (type == null)
            return;

        switch (type) {
            case AGREE:
            case TURNOFF:
            case DELETE:
            case TURNON:
                // For these four types every button except btBack becomes visible.
                if (button.getId() != R.id.btBack)
                    button.setVisibility(View.VISIBLE);
                break;
            case QUESTION:
                if (button.getId() == R.id.btConfirm)
                    button.setVisibility(View.VISIBLE);
                break;
            case LIST:
                // For LIST with email info shown, every button except btConfirm is visible;
                // otherwise only btCancel remains.
                if (shown) {
                    // With email info shown, LIST hides btConfirm and shows the rest. Without it,
                    // only btCancel stays visible.
                    if (button.getId() == R.id.btConfirm)
                        button.setVisibility(View.GONE);
                    else
                        button.setVisibility(View.VISIBLE);
                }else {
                    if (button.getId() != R.id.btCancel)
                        button.setVisibility(View.GONE);
                    else
                        button.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

        // The locale manager is fetched with the button's context for the label pass.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(button.getContext());

        switch (type) {
            case AGREE:
            case TURNOFF:
            case DELETE:
            case TURNON:
            case QUESTION:
                // Only btConfirm and btCancel are relabeled, and any other button keeps its text.
                if (button.getId() == R.id.btConfirm)
                    button.setText(localeManager.getString(R.string.confirm));
                else if (button.getId() == R.id.btCancel) {
                    button.setText(localeManager.getString(R.string.npres_cancel));
                }
                break;
            case LIST:
                // For LIST only btCancel is relabeled, as a close button.
                if (button.getId() == R.id.btCancel) {
                    button.setText(localeManager.getString(R.string.nplogin_searchidpw_close_btn));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the dialog title on the guide view and the message on tvDesc for each alert type. LIST
     * and null leave both texts unchanged. AGREE joins two message strings with a line break.
     */
    @BindingAdapter(value = {"loginHistoryAlertViewType"})
    public static void setTextViewAttribute(TextView textView, NXPLoginHistoryAlertType type) {
        if (type == null)
            return;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(textView.getContext());


        switch (type) {
            case AGREE:
                if (textView.getId() == R.id.guide)
                    textView.setText(localeManager.getString(R.string.npres_login_history_request_page_title));
                else if (textView.getId() == R.id.tvDesc) {
                    textView.setText(localeManager.getString(R.string.npres_login_history_request_page_desc_1) + "\n" + localeManager.getString(R.string.npres_login_history_request_page_desc_2));
                    // Passing the current typeface with NORMAL keeps the font family but drops any
                    // bold or italic style from the layout.
                    textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                }
                break;
            case TURNON:
                if (textView.getId() == R.id.guide)
                    textView.setText(localeManager.getString(R.string.npres_login_history_exposure_on_popup_title));
                else if (textView.getId() == R.id.tvDesc)
                    textView.setText(localeManager.getString(R.string.npres_login_history_exposure_on_popup_message));
                break;
            case TURNOFF:
                if (textView.getId() == R.id.guide)
                    textView.setText(localeManager.getString(R.string.npres_login_history_exposure_off_popup_title));
                else if (textView.getId() == R.id.tvDesc)
                    textView.setText(localeManager.getString(R.string.npres_login_history_exposure_off_popup_message));
                break;
            case DELETE:
                if (textView.getId() == R.id.guide)
                    textView.setText(localeManager.getString(R.string.npres_login_history_delete_popup_title));
                else if (textView.getId() == R.id.tvDesc)
                    textView.setText(localeManager.getString(R.string.npres_login_history_delete_popup_message));
                break;
            case QUESTION:
                if (textView.getId() == R.id.guide)
                    textView.setText(localeManager.getString(R.string.npres_login_history_exposure_hint_title));
                else if (textView.getId() == R.id.tvDesc)
                    textView.setText(localeManager.getString(R.string.npres_login_history_exposure_hint_message));
                break;
            default:
                break;
        }
    }
}
