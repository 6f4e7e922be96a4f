/*
 * The account menu's change or link account screen, built on a constraint layout. initView finds
 * the title image, the description, and the back, close and login-history buttons. Every click
 * goes through one swallow listener, which sends it by view id to the close, login-history or
 * general listener that the caller has stored. Callers call setMembershipList before the first
 * updateMembershipUI, because that call builds a grid adapter from the list and gives it the same
 * swallow listener, so clicks on list items reach buttonClickListener too.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import com.callalin.core.toylog.ToyLog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginViewAdapter;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.auth.view.NXPTermsPrivacyPolicyView;

public class NXPAccountMenuChangeView extends NXPConstraintLayout implements NXPAccountMenuOnClickListener {
    /**
     * Never null once setMembershipList has run, because a null argument is replaced by an empty
     * list.
     */
    private List<Integer> membershipList;
    private android.view.View.OnClickListener closeButtonClickListener;
    private android.view.View.OnClickListener loginHistoryClickListener;
    private ImageButton btnLoginHistory;
    /**
     * Receives every click whose id is neither closeBtn nor btnLoginHistory, including the back
     * button and the membership grid items.
     */
    private android.view.View.OnClickListener buttonClickListener;
    private ImageView loginTitleImageView;
    private TextView accountMenuLinkAccountDesc;

    /**
     * All clicks are routed by view id, so one instance can serve the header buttons and the
     * adapter items alike.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {

            int id = v.getId();

            if (id == R.id.closeBtn) {
                closeButtonClickListener.onClick(v);
            } else if (id == R.id.btnLoginHistory) {
                loginHistoryClickListener.onClick(v);
            } else {
                buttonClickListener.onClick(v);
            }

        }
    };

    public NXPAccountMenuChangeView(Context context) {
        super(context);
    }

    public NXPAccountMenuChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each lookup is null-checked, so a layout without one of these buttons simply leaves it
     * without a handler.
     */
    @Override
    protected void initView() {

        this.loginTitleImageView = this.findViewById(R.id.account_menu_selector_title_image);
        this.accountMenuLinkAccountDesc = this.findViewById(R.id.account_menu_link_account_desc);

        View view = findViewById(R.id.backBtn);
        if (view != null) {
            view.setOnClickListener(onSwallowClickListener);
        }

        view = findViewById(R.id.closeBtn);
        if (view != null) {
            view.setOnClickListener(onSwallowClickListener);
        }

        btnLoginHistory = this.findViewById(R.id.btnLoginHistory);
        if (btnLoginHistory != null) {
            btnLoginHistory.setOnClickListener(onSwallowClickListener);
        }

    }


    @Override
    public void setCloseButtonClickListener(OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }

    /**
     * Overridden to store the listener rather than attach it to this layout, so it is only reached
     * through the swallow listener's fallback branch.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }


    /**
     * Only the guest login type gets the guest text; game center and every other type get the
     * common text, so the empty initial value is always replaced.
     */
    public void setAccountDescription(int loginType) {

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getContext());

        TextView titleTextview = findViewById(R.id.title);
        if (titleTextview != null) {
            titleTextview.setText(localeManager.getString(R.string.npres_account_menu_title));
        }

        String guideText = "";

        if (loginType == NPAccount.LoginTypeGameCenter) {
            guideText = localeManager.getString(R.string.npres_account_menu_link_account_common);
        } else if (loginType == NPAccount.LoginTypeGuest) {

            guideText = localeManager.getString(R.string.npres_account_menu_link_account_guest);

        } else {

            guideText = localeManager.getString(R.string.npres_account_menu_link_account_common);
        }

        // accountMenuLinkAccountDesc comes from initView, so this method needs initView to have
        // run first.
        accountMenuLinkAccountDesc.setText(guideText);

    }

    public void setLoginHistoryClickListener(OnClickListener listener) {
        this.loginHistoryClickListener = listener;
    }

    /**
     * Clearing startToStart and anchoring endToEnd to the parent moves the button from the start
     * edge to the end edge. Calling setLayoutParams again makes the layout pick up the changed
     * constraints.
     */
    public void setLoginHistoryButtonToRight() {

        if (btnLoginHistory == null)
            return;

        ConstraintLayout.LayoutParams navigationIconParam = (ConstraintLayout.LayoutParams) btnLoginHistory.getLayoutParams();
        navigationIconParam.startToStart = ConstraintLayout.LayoutParams.UNSET;
        navigationIconParam.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        btnLoginHistory.setLayoutParams(navigationIconParam);

    }

    public void setTitleImageVisibility(int visibility) {
        if (this.loginTitleImageView != null) {
            loginTitleImageView.setVisibility(visibility);
        }
    }

    public void setMembershipList(List<Integer> membershipList) {

        ToyLog.d("setMembershipList :" + membershipList);

        if (membershipList == null) {
            ToyLog.d("membershipList is null");
        }

        // Swapping null for an empty list means the adapter built later always gets a list and
        // shows zero items instead.
        this.membershipList = membershipList == null ? new ArrayList<>() : membershipList;
    }

    /**
     * The span count comes from the current orientation: one column in portrait and two otherwise.
     * A landscape device therefore shows the membership buttons in pairs.
     */
    public void updateMembershipUI(Context context) {


        RecyclerView recyclerView = findViewById(R.id.midContainer);

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            int orientation = NPLoginUIUtil.getOrientation(context);
            int columns = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(columns);
        }

        // The adapter and item decoration are created only on the first call. Later calls just
        // notify, which stops spacing decorations from stacking up on each refresh.
        if (recyclerView.getAdapter() == null) {

            NXPLoginViewAdapter adapter = new NXPLoginViewAdapter(membershipList, onSwallowClickListener);

            NXPLoginViewAdapter.GridSpacingItemDecoration decoration = new NXPLoginViewAdapter.GridSpacingItemDecoration(context);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(decoration);

        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets both the normal and the link text color to black before passing the listener to the
     * terms view and showing it.
     */
    public void setTermsAndPrivacyPolicy(OnClickListener clickListener) {

        NXPTermsPrivacyPolicyView view = findViewById(R.id.account_menu_change_terms_policy_layout);

        TextView textView = view.findViewById(R.id.tvTermsAndPrivacyPolicyLink);
        textView.setTextColor(Color.BLACK);
        textView.setLinkTextColor(Color.BLACK);

        view.setButtonClickListener(clickListener);
        view.show();
    }
}
