/*
 * Hosts the login or sign-up chooser: a title, a description, history and close buttons, a terms
 * link row and a grid of membership buttons. Every click from these buttons goes through one
 * NXClickListener, which picks the caller-supplied callback by view id and drops the event when
 * that callback is unset. Callers should set the membership list before the first
 * updateMembershipUI, because that call builds the adapter from the list held at that moment.
 * Later calls only adjust the span count and refresh the existing adapter. The text and visibility
 * setters do nothing until initView has found their views.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.content.res.Configuration;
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
import kr.co.callalin.toy.android.ui.auth.adapter.NXPLoginViewAdapter;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * 회원가입 혹은 로그인을 위한 view
 */
public class NXPLoginSelectView extends NXPConstraintLayout {

    /**
     * 멤버십 버튼을 누르면 실행되는 콜백
     */
    public interface NXPLoginButtonClickListener {
        /**
         * 멤버십 버튼의 선택 시 실행되는 콜백
         * @param tag
         */
        void onClick(String tag);

    }

    private TextView loginTitleTextView;
    private ImageView loginTitleImageView;
    private TextView loginDescriptionTextView;
    private ImageButton btnLoginHistory;
    private List<Integer> membershipList;
    private View.OnClickListener loginHistoryClickListener;
    private View.OnClickListener closeButtonClickListener;
    private NXPLoginButtonClickListener loginButtonClickListener;

    /**
     * Shared by the history button, the close button and every membership button the adapter
     * binds, so the id check is what routes each event. For a membership button the tag is the
     * membership Integer, so a tag of 3 reaches the callback as the string "3".
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.login_button){
                if(loginButtonClickListener != null) {
                    loginButtonClickListener.onClick(String.valueOf(v.getTag()));
                }
            }  else if(id == R.id.closeBtn) {
                if(closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }
            } else if (id == R.id.btnLoginHistory) {
                if (loginHistoryClickListener != null) {
                    loginHistoryClickListener.onClick(v);
                }
            }
        }
    };

    /**
     * Constructor
     * @param context
     */
    public NXPLoginSelectView(Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public NXPLoginSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public NXPLoginSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the child views by id and attaches the shared listener to the history and close
     * buttons; membership buttons get the same listener later through the adapter.
     */
    @Override
    protected void initView() {
        loginTitleImageView = findViewById(R.id.login_title_image);
        loginTitleTextView = findViewById(R.id.tvLoginTitleArea);
        loginDescriptionTextView = findViewById(R.id.tvMessageArea);
        btnLoginHistory = findViewById(R.id.btnLoginHistory);
        btnLoginHistory.setOnClickListener(onSwallowClickListener);
        View closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(onSwallowClickListener);
    }

    /**
     * 로그인 선택창의 설명 텍스트를 설정합니다.
     * @param titleText
     */
    public void setDescriptionText(String titleText) {
        if(loginDescriptionTextView != null) {
            loginDescriptionTextView.setText(titleText);
        }
    }

    /**
     * 로그인 히스토리 버튼을 우측 정렬 시킵니다.
     */
    public void setLoginHistoryButtonToRight() {
        if (btnLoginHistory == null) {
            return;
        }
        // The cast assumes the history button sits directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) btnLoginHistory.getLayoutParams();
        // -1 is ConstraintLayout's UNSET, which drops the left anchor, and 0 is PARENT_ID, which
        // pins the button's right edge to the parent's right edge.
        layoutParams.leftToLeft = -1;
        layoutParams.rightToRight = 0;
        btnLoginHistory.setLayoutParams(layoutParams);
    }

    /**
     * 멤버십 리스트를 저장합니다.
     * @param membershipList
     */
    public void setMembershipList(List<Integer> membershipList){
        ToyLog.d("setMembershipList :" + membershipList);
        // A null list is replaced by an empty one, so the adapter later gets a list with zero
        // items instead of null.
        if(membershipList != null) {
            // Only this view's field is reassigned, so an adapter that already exists keeps the
            // list it was built with.
            this.membershipList = membershipList;
            return;
        }

        ToyLog.d("membershipList is null");
        this.membershipList = new ArrayList<>();
    }

    /**
     * 닫기 버튼 클릭 리스너 세팅
     * @param closeButtonClickListener
     */
    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    /**
     * 로그인 히스토리 버튼 클릭 리스너를 추가합니다.
     * @param clickListener
     */
    public void setOnHistoryRequestClickListener(View.OnClickListener clickListener) {
        this.loginHistoryClickListener = clickListener;
    }

    /**
     * 로그인 버튼 클릭 리스너를 설정합니다.
     * @param onLoginButtonClickListener
     */
    public void setOnLoginButtonClickListener(NXPLoginButtonClickListener onLoginButtonClickListener) {
        this.loginButtonClickListener = onLoginButtonClickListener;
    }

    /**
     * 약관 클릭 이벤트 설정
     * @param termsAndPrivacPolicyLinkClickListener
     */
    public void setTermsAndPrivacyPolicy(View.OnClickListener termsAndPrivacPolicyLinkClickListener) {
        // The policy row is a child with a fixed id; show() fills in its text and makes it
        // visible.
        NXPTermsPrivacyPolicyView v = findViewById(R.id.login_selector_terms_policy_layout);
        v.setButtonClickListener(termsAndPrivacPolicyLinkClickListener);
        v.show();
    }

    /**
     * 타이틀 이미지의 visibility를 설정합니다.
     * @param visibility : View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setTitleImageVisibility(int visibility) {
        if(loginTitleImageView != null) {
            loginTitleImageView.setVisibility(visibility);
        }
    }

    /**
     * 로그인 선택창의 타이틀 텍스트를 설정합니다.
     * @param titleText
     */
    public void setTitleText(String titleText) {
        if(loginTitleTextView != null) {
            loginTitleTextView.setText(titleText);
        }
    }

    /**
     * 타이틀 텍스트의 visibility를 설정합니다.
     * @param visibility : View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public void setTitleTextVisibility(int visibility) {
        if(loginTitleTextView != null) {
            loginTitleTextView.setVisibility(visibility);
        }
    }

    /**
     * 멤버십 버튼의 UI 를 업데이트합니다.
     * @param context
     */
    public void updateMembershipUI(Context context) {
        RecyclerView recyclerView = findViewById(R.id.midContainer);

        // The span counts 1 and 2 mirror GridSpacingItemDecoration's PORTRAIT_SPAN_COUNT and
        // LANDSCAPE_SPAN_COUNT, so the columns and gutters agree. The span is set only when the
        // layout manager is a GridLayoutManager.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int orientation = NPLoginUIUtil.getOrientation(context);
            final int PORTRAIT = 1;
            final int LANDSCAPE = 2;
            int span = (orientation == Configuration.ORIENTATION_PORTRAIT) ? PORTRAIT : LANDSCAPE;
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(span);
        }

        // The adapter and its decoration are created only once, because each addItemDecoration
        // call adds another decoration and their offsets would add up.
        if(recyclerView.getAdapter() == null) {
            NXPLoginViewAdapter adapter = new NXPLoginViewAdapter(membershipList, onSwallowClickListener);
            NXPLoginViewAdapter.GridSpacingItemDecoration itemDecoration = new NXPLoginViewAdapter.GridSpacingItemDecoration(context);

            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(itemDecoration);

            return;
        }

        // Later calls, for example after a rotation, rebind every visible button through the
        // existing adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
