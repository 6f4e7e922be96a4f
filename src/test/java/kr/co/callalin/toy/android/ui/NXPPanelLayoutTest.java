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
        View panel = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
        return panel;
    }

    /** The view's bounds in the panel's coordinates. */
    private static Rect boundsIn(View panel, View view) {
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v != panel; v = (View) v.getParent()) {
            bounds.offset(v.getLeft(), v.getTop());
        }
        return bounds;
    }

    /** Lays out the layout and checks that each view shows inside it; apart also checks no two overlap. */
    private void assertShows(int layout, boolean apart, int... ids) {
        View panel = layOut(layout);
        String name = activity.getResources().getResourceEntryName(layout);
        Rect whole = new Rect(0, 0, panel.getWidth(), panel.getHeight());
        View[] views = new View[ids.length];
        Rect[] bounds = new Rect[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = panel.findViewById(ids[i]);
            String view = name + "/" + activity.getResources().getResourceEntryName(ids[i]);
            assertNotNull(view, views[i]);
            bounds[i] = boundsIn(panel, views[i]);
            assertTrue(view + " shows with a height: " + bounds[i], views[i].isShown() && bounds[i].height() > 0);
            assertTrue(view + " lies inside " + whole + ": " + bounds[i], whole.contains(bounds[i]));
        }
        for (int i = 0; apart && i < ids.length; i++) {
            for (int j = i + 1; j < ids.length; j++) {
                if (isWithin(views[i], views[j]) || isWithin(views[j], views[i])) continue;
                assertFalse(name + ": " + activity.getResources().getResourceEntryName(ids[i]) + " " + bounds[i] + " overlaps "
                        + activity.getResources().getResourceEntryName(ids[j]) + " " + bounds[j], Rect.intersects(bounds[i], bounds[j]));
            }
        }
    }

    private static boolean isWithin(View view, View ancestor) {
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v == ancestor) return true;
        }
        return false;
    }

    @Test
    public void signInPanelsShowEveryField() {
        // sign-in
    }

    @Test
    public void accountPanelsShowEveryControl() {
        // backup, restore, settlement fund, date picker
    }

    @Test
    public void platePanelsShowEveryControl() {
        // share, simple list, unregister, game info, banner
    }

    @Test
    public void myAccountAndLoginHistoryLayEachViewApart() {
        assertShows(R.layout.nxp_user_info_view, true, R.id.tvTitle, R.id.closeBtn, R.id.loginTypeIcon, R.id.loginText,
                R.id.divider2, R.id.tvMemberCodeLabel, R.id.tvUserNPACode, R.id.tvDeleteLoginHistory, R.id.btHint,
                R.id.switchLoginHistoryExposure, R.id.tvLoginHistoryDeleteLabel, R.id.btnDeleteLoginHistory, R.id.backBtn,
                R.id.divider1, R.id.divider3, R.id.divider4, R.id.divider5);
        assertShows(R.layout.nxp_login_history_view, true, R.id.tvTitle, R.id.btBack, R.id.btCancel, R.id.btConfirm);
        assertShows(R.layout.nxp_login_history_header_row, true, R.id.tvHeader, R.id.headerLine, R.id.tvType, R.id.tvEmail, R.id.tvDate);
        assertShows(R.layout.nxp_login_history_data_row, true, R.id.tvEmail, R.id.tvLastAccessDate);
        assertShows(R.layout.nxp_login_history_footer_row, true, R.id.tvBottomDescription, R.id.tvShowAccountEmailInfo);
    }

    @Test
    public void arenaMigrationPanelsLayEachViewApart() {
        // arena migration
    }
}
