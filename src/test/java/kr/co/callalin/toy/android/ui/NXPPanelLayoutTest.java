/*
 * Each listed layout is inflated without a window, measured at exactly 1080 wide and at most 1920
 * tall, and laid out at the origin. assertShows then looks up the given ids and checks each of
 * them through boundsIn and isVisibleIn, both of which walk parent chains up to the panel. When
 * apart is true it also compares every pair, skipping nested pairs via isWithin and widening empty
 * views with atLeastOneWide. The test methods pass false for panels that get only the presence,
 * height and containment checks, and true for the ConstraintLayout panels, which must also keep
 * their views apart.
 */
package kr.co.callalin.toy.android.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.callalin.npaccount.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's panels laid out at a phone's size (width 1080 exactly, height at most 1920, as a
 * dialog's window measures its content): every view that the panel's code looks up and shows lies
 * inside the panel with a height above 0, and in the ConstraintLayout panels no two of them overlap
 * (a row's own cells, inside the row, aside).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NXPPanelLayoutTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Inflates the layout as a dialog's content and lays it out at a phone's size. */
    private View layOut(int layout) {
        // Passing a FrameLayout as root but not attaching to it makes the root's layout_width and
        // layout_height take effect without adding the panel anywhere. Inflating with a null root
        // would drop those attributes.
        View panel = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
        // EXACTLY fixes the width at 1080. AT_MOST lets the panel wrap its height up to 1920, as a
        // dialog window would.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Laying out at (0, 0) makes the panel's own rectangle start at the origin, so the offsets
        // summed in boundsIn are panel coordinates.
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        return panel;
    }

    /** The view's bounds in the panel's coordinates. */
    private static Rect boundsIn(View panel, View view) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Adds each view's left and top, from the view up to but not including the panel. For
        // example, a view at (10, 20) inside a row at (0, 300) gives bounds starting at (10, 320).
        // A view that is not under the panel would run past it to the detached root's null parent.
        for (View v = view; v != panel; v = (View) v.getParent()) {
            bounds.offset(v.getLeft(), v.getTop());
        }
        return bounds;
    }

    /** Lays out the layout and checks that each view shows inside it; apart also checks no two overlap. */
    private void assertShows(int layout, boolean apart, int... ids) {
        View panel = layOut(layout);
        // The resource entry names are used only to build failure messages that name the layout
        // and the view.
        String name = activity.getResources().getResourceEntryName(layout);
        Rect whole = new Rect(0, 0, panel.getWidth(), panel.getHeight());
        View[] views = new View[ids.length];
        Rect[] bounds = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = panel.findViewById(ids[i]);
            String view = name + "/" + activity.getResources().getResourceEntryName(ids[i]);
            // A null view means the id is not in this layout.
            assertNotNull(view, views[i]);
            bounds[i] = boundsIn(panel, views[i]);
            // This checks visibility along the whole parent chain and a height above 0. Width is
            // not checked here, so an empty text with zero width still passes.
            assertTrue(view + " shows with a height: " + bounds[i], isVisibleIn(panel, views[i]) && bounds[i].height() > 0);
            // Rect.contains accepts bounds that touch the panel's edges.
            assertTrue(view + " lies inside " + whole + ": " + bounds[i], whole.contains(bounds[i]));
        }
        // Testing apart in the loop condition means the pairwise check never starts for panels
        // passed with false.
        for (int i = 0; apart && i < ids.length; i++) {
            for (int j = i + 1; j < ids.length; j++) {
                // A pair where one view sits inside the other is skipped, since a row always
                // covers its own cells.
                if (isWithin(views[i], views[j]) || isWithin(views[j], views[i])) continue;
                // Rect.intersects is strict, so views that only share an edge pass: one spanning 0
                // to 100 and another spanning 100 to 200 do not overlap.
                assertFalse(name + ": " + activity.getResources().getResourceEntryName(ids[i]) + " " + bounds[i] + " overlaps "
                        + activity.getResources().getResourceEntryName(ids[j]) + " " + bounds[j], Rect.intersects(atLeastOneWide(bounds[i]), atLeastOneWide(bounds[j])));
            }
        }
    }

    /** The bounds, one pixel wide where they have no width (an empty text), so that views drawn on one spot meet. */
    private static Rect atLeastOneWide(Rect bounds) {
        // Two empty texts both at (50, 10, 50, 40) do not intersect, because 50 < 50 fails.
        // Widened to (50, 10, 51, 40), they do intersect and are reported as an overlap.
        return new Rect(bounds.left, bounds.top, Math.max(bounds.right, bounds.left + 1), bounds.bottom);
    }

    /** Whether the view and each of its parents up to the panel are visible (the panel has no window). */
    private static boolean isVisibleIn(View panel, View view) {
        for (View v = view; v != panel; v = (View) v.getParent()) {
            // A view that is INVISIBLE or GONE hides everything below it, so any such ancestor
            // fails the check.
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        // The loop stops before reaching the panel, so the panel's own visibility is checked
        // separately here.
        return panel.getVisibility() == View.VISIBLE;
    }

    private static boolean isWithin(View view, View ancestor) {
        // The walk starts at the parent, so a view never counts as within itself. It ends at the
        // first parent that is not a View, which is null for the detached panel.
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) return true;
        }
        return false;
    }

    @Test
    public void signInPanelsShowEveryField() {
        // These sign-in panels pass false, so only presence, height and containment are checked.
        assertShows(R.layout.nxp_nexon_login_view, false, R.id.title, R.id.etIdInput, R.id.etPasswordInput, R.id.closeBtn,
                R.id.nplogin_login_btn, R.id.nplogin_join_btn, R.id.nplogin_searchid_btn, R.id.nplogin_searchpw_btn);
        assertShows(R.layout.nxp_email_login_check_view, false, R.id.login_title, R.id.closeBtn, R.id.etEmailInput, R.id.btContinue);
        assertShows(R.layout.nxp_email_signup_view, false, R.id.login_title, R.id.closeBtn, R.id.backBtn, R.id.desc_text,
                R.id.tvEmail, R.id.etPasswordInput, R.id.btSignUp, R.id.tvTermsPolicy);
    }

    @Test
    public void accountPanelsShowEveryControl() {
        assertShows(R.layout.nxp_data_backup_view, false,
                R.id.title, R.id.descCode, R.id.mgToken, R.id.expirationDate, R.id.closeBtn);
        assertShows(R.layout.nxp_data_restore_view, false, R.id.closeBtn, R.id.migrationCodeEditText1,
                R.id.migrationCodeEditText2, R.id.migrationCodeEditText3, R.id.migrationCodeEditText4,
                R.id.dataRestoreCodeLoginBtn, R.id.title, R.id.descCode, R.id.dataRestoreErrorDescription);
        assertShows(R.layout.nxp_settlement_fund_view, false,
                R.id.title, R.id.closeBtn, R.id.tvDesc, R.id.etBirthDay, R.id.btnConfirm);
        assertShows(R.layout.nxp_date_picker_view, false, R.id.number_picker_year, R.id.number_picker_month,
                R.id.number_picker_ok_btn, R.id.closeBtn);
    }

    @Test
    public void platePanelsShowEveryControl() {
        assertShows(R.layout.nxp_share_view, false, R.id.title, R.id.closeBtn, R.id.npshare_title);
        assertShows(R.layout.nxp_simple_list_view, false, R.id.title, R.id.closeBtn);
        assertShows(R.layout.nxp_unregister_view, false, R.id.title, R.id.closeBtn, R.id.login_text, R.id.login_type_icon,
                R.id.nexon_unregister_button);
        assertShows(R.layout.nxp_game_info_view, false, R.id.title, R.id.closeBtn, R.id.ageRating, R.id.serviceTitle,
                R.id.companyName, R.id.companyNo);
        assertShows(R.layout.nxp_banner_view_light, false, R.id.bannerProgressBar, R.id.bannerWorkOnButtonLayout,
                R.id.bannerWorkOnButtonTextView, R.id.closeBtn, R.id.dontShowTodayLayout, R.id.dontShowTodayCheckBox,
                R.id.dontShowTodayText);
    }

    @Test
    public void myAccountAndLoginHistoryLayEachViewApart() {
        // The dividers are listed too, so a divider drawn across a label or a control fails the
        // overlap check.
        assertShows(R.layout.nxp_user_info_view, true, R.id.tvTitle, R.id.closeBtn, R.id.loginTypeIcon, R.id.loginText,
                R.id.divider2, R.id.tvMemberCodeLabel, R.id.tvUserNPACode, R.id.tvDeleteLoginHistory, R.id.btHint,
                R.id.switchLoginHistoryExposure, R.id.tvLoginHistoryDeleteLabel, R.id.btnDeleteLoginHistory, R.id.backBtn,
                R.id.divider1, R.id.divider3, R.id.divider4, R.id.divider5);
        assertShows(R.layout.nxp_login_history_view, true, R.id.tvTitle, R.id.btBack, R.id.btCancel, R.id.btConfirm);
        // The list rows are laid out on their own at full width, as a single row of the list would
        // be.
        assertShows(R.layout.nxp_login_history_header_row, true, R.id.tvHeader, R.id.headerLine, R.id.tvType, R.id.tvEmail, R.id.tvDate);
        assertShows(R.layout.nxp_login_history_data_row, true, R.id.tvEmail, R.id.tvLastAccessDate);
        assertShows(R.layout.nxp_login_history_footer_row, true, R.id.tvBottomDescription, R.id.tvShowAccountEmailInfo);
    }

    @Test
    public void arenaMigrationPanelsLayEachViewApart() {
        // Each arena migration screen must keep its title, texts and button apart at the phone
        // size.
        assertShows(R.layout.nui_arena_account_migration_notice_view, true, R.id.titleTextView, R.id.migrationNoticeTextView,
                R.id.lastAccessDateTitleView, R.id.migrationGuideLinkTextView, R.id.createBtn);
        assertShows(R.layout.nui_arena_account_sign_up_view, true, R.id.titleTextView, R.id.subTitleTextView, R.id.emailComponent,
                R.id.passwordComponent, R.id.inputEditText, R.id.termsNoticeTextView, R.id.createBtn);
        assertShows(R.layout.nui_arena_account_email_verification_view, true, R.id.descriptionTextView, R.id.codeEditText,
                R.id.resendBtn, R.id.verifyBtn, R.id.cancelClickableTextView);
        assertShows(R.layout.nui_arena_account_migration_completion_view, true, R.id.emailLayout, R.id.descriptionTextView,
                R.id.confirmBtn);
    }
}
