/*
 * The account menu's first screen, built on a linear layout. It shows the current login: a title,
 * a description with part of it in bold, a login type icon and one action button. Close clicks go
 * to closeButtonClickListener. Every other click, whether from sign-out or from the link or change
 * button, goes to buttonClickListener, so the caller tells them apart by view id. setLoginType
 * relies on the icon and description views that initView finds. Strings come from a locale manager
 * that getLocaleString fetches on first use.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPAccountMenuInitialView extends NXPLinearLayout implements NXPAccountMenuOnClickListener {

    private OnClickListener buttonClickListener;
    private OnClickListener closeButtonClickListener;

    private ImageView loginTypeIcon;
    private TextView accountMenuDescription;

    /**
     * Only two routes exist here: the close button, and everything else.
     */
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

    private NXToyLocaleManager localeManager;


    public NXPAccountMenuInitialView(Context context) {
        super(context);
    }

    public NXPAccountMenuInitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        loginTypeIcon = this.findViewById(R.id.account_menu_current_login_type);
        accountMenuDescription = this.findViewById(R.id.account_menu_desc);

        // The back button is hidden but still takes space, because INVISIBLE is used rather than
        // GONE, so the title stays where it is.
        View backBtn = findViewById(R.id.backBtn);
        if (backBtn != null) {
            backBtn.setVisibility(View.INVISIBLE);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(onSwallowClickListener);
        }
    }

    @Override
    public void setCloseButtonClickListener(OnClickListener onClickListener) {
        this.closeButtonClickListener = onClickListener;
    }

    /**
     * Stores the listener instead of attaching it to this layout, so only the swallow listener's
     * else branch can call it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.buttonClickListener = onClickListener;
    }

    public void setLoginType(int loginType) {

        TextView titleTextview = findViewById(R.id.title);
        if (titleTextview != null) {
            titleTextview.setText(getLocaleString(R.string.npres_account_menu_title));
        }

        if (accountMenuDescription != null) {

            SpannableString userNameWithBold = null;

            // guest 유저
            if (loginType == NPAccount.LoginTypeGuest) {
                // For guests, the description template is formatted with the login type name and
                // followed by the guest line. The part from the first "[" to the first "]" is
                // bolded, brackets included. If either bracket is missing, indexOf gives -1 and
                // the text is left unstyled.
                String content = NPLoginUIUtil.getNameFromLoginType(loginType);
                String showContent = String.format(getLocaleString(R.string.npres_account_menu_desc), content) + "\n" + getLocaleString(R.string.npres_account_menu_desc_guset);

                int indexBeginHilightRed = showContent.indexOf("[");
                int indexEndHilightRed = showContent.indexOf("]");

                userNameWithBold = createBoldSpannableString(showContent, indexBeginHilightRed, indexEndHilightRed);
            }

            // 일반 로그인 유저
            else {
                NXToySession session = NXToySessionManager.getInstance().getSession();
                String userName = session.getDisplayName();
                // A null display name becomes "", which gives index 0 and length 0. The inclusive
                // end index is then negative, so nothing is bolded.
                if (userName == null) {
                    userName = "";
                }

                // The bold range is the first match of the display name in the formatted text. For
                // example, "abc" found at index 5 gives an end of 7, and characters 5 to 7 become
                // bold.
                String userNameAsLoginType = NPLoginUIUtil.getUserNameAsLoginTypeText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType()), userName);

                int userNameBeginIndex = userNameAsLoginType.indexOf(userName);
                int userNameEndIndex = userName.length() + userNameBeginIndex - 1;

                userNameWithBold = createBoldSpannableString(userNameAsLoginType, userNameBeginIndex, userNameEndIndex);
            }

            accountMenuDescription.setText(userNameWithBold);
        }

        // A non-positive resource id means there is no icon for this type, so the current image is
        // kept.
        int resourceId = NPLoginUIUtil.loginIconType(loginType);
        if (resourceId > 0) {
            loginTypeIcon.setImageResource(resourceId);
        }

        Button currentElseAccountButton = findViewById(R.id.account_menu_etc_link_account_btn);
        Button signOutButton = findViewById(R.id.account_menu_sign_out_btn);

        // GB ARENA 환경일 경우에는 signout 버튼을 노출한다.
        boolean isGBArenaEnv = NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment();

        // The sign-out button takes priority only outside guest logins, in the arena environment.
        // In every other case the link or change button is set up instead, so each call wires at
        // most one of the two.
        if (signOutButton != null && isGBArenaEnv && loginType != NPAccount.LoginTypeGuest) {
            signOutButton.setText(getLocaleString(R.string.npres_auth_arena_account_menu_logout_button_text));
            signOutButton.setVisibility(View.VISIBLE);
            signOutButton.setOnClickListener(onSwallowClickListener);
        } else if (currentElseAccountButton != null) {
            // Guests are offered linking an account, and other users changing it. Both buttons
            // report through buttonClickListener.
            if (loginType == NPAccount.LoginTypeGuest) {

                currentElseAccountButton.setText(getLocaleString(R.string.npres_account_menu_link_account_btn));
            } else {

                currentElseAccountButton.setText(getLocaleString(R.string.npres_account_menu_change_account_btn));

            }

            currentElseAccountButton.setVisibility(View.VISIBLE);
            currentElseAccountButton.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * The end index is treated as inclusive, which is why endIndex + 1 is used below. With content
     * "a[b]c", start 1 and end 3, the characters "[b]" are bolded. When start exceeds end, or
     * either is negative, the text is returned unstyled.
     */
    private SpannableString createBoldSpannableString(String content, int startIndex, int endIndex) {
        SpannableString spannableString = new SpannableString(content);

        if (startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex) {
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return spannableString;
    }

    /**
     * The manager is fetched with the no-context getInstance on first use and cached in the field
     * for later calls.
     */
    private String getLocaleString(int resId) {
        if (localeManager == null) {
            localeManager = NXToyLocaleManager.getInstance();
        }

        return localeManager.getString(resId);
    }
}
