/*
 * Checks the PlayTalk screen's list paging, the gates on writing, and long-press actions, using
 * two fakes. One is an app server that routes by path and by talkNo_CutOld. The other is an SDK
 * server whose getUserInfo reply reads mAuthLevel at call time. setUp also gives the SDK session a
 * user, and the @After method removes it, because the session manager is a singleton shared across
 * tests. Helpers find rows by adapter position, where 0 is the input header, and reduce recorded
 * URLs to paths. The volatile fields let a test change the fakes' answers between steps.
 */
package com.callalin.fo4.playtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;
import com.callalin.fo4.browser.NFOInAppBrowserActivity;
import com.callalin.fo4.join.NFOLogInActivity;
import com.callalin.platform.auth.NXPUpdatedUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PlayTalk: /playtalk/list/ fills the talk list; writing first checks the member's age level
 * through NPAccount.getUserInfo and posts /playtalk/create/, or sends a level-1 member to the
 * real-name check in the in-app browser (request 105; result 80 stores the new level), or, with no
 * SDK session (getUserInfo's 5001), signs out to the login screen; a long
 * press reports another's talk or deletes one's own after a confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOPlayTalkActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";
    private static final String OK = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{}}";
    private static final String LIST = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"hasMore\":%s,\"talkNo_Cut\":501,\"totalCount\":2,\"list\":["
            + "{\"talkNo\":502,\"writerName\":\"Striker\",\"content\":\"Good game\",\"createdDate\":\"20240101120000\",\"isOwner\":false},"
            + "{\"talkNo\":501,\"writerName\":\"Me\",\"content\":\"Hello\",\"createdDate\":\"20240101110000\",\"isOwner\":true}]}}";
    /**
     * The older page holds one talk, 400, with hasMore false, so paging stops after it.
     */
    private static final String OLDER = "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"hasMore\":false,\"talkNo_Cut\":400,\"totalCount\":3,\"list\":["
            + "{\"talkNo\":400,\"writerName\":\"Keeper\",\"content\":\"First!\",\"createdDate\":\"20231231110000\",\"isOwner\":false}]}}";

    private FakeAppServer mServer;
    private final List<String> mSdkCalls = Collections.synchronizedList(new ArrayList<>());
    private volatile int mAuthLevel = 2;
    private volatile boolean mHasOlder = false;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        pref.setNexonSN(12345L);
        mServer = FakeAppServer.install(ENC_KEY, call -> {
            if (call.url.endsWith("/playtalk/list/")) {
                // A request with talkNo_CutOld 0 is a first page, and that includes the reload
                // after writing. Any other cut gets OLDER.
                return call.body.contains("\"talkNo_CutOld\":0") ? String.format(LIST, mHasOlder) : OLDER;
            }
            if (call.url.endsWith("/encryptmobileapplogin/")) return "{\"errorCode\":0,\"errorText\":\"\",\"result\":{\"encrypt\":\"c1ph3r\"}}";
            return OK;
        });
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder()
                .setUserId("1234").setNpToken("np-token").setLoginType(NXToyLoginType.LoginTypeEmail.getValue()).build());
        FakeToyServer.install(call -> {
            mSdkCalls.add(call.url);
            return call.url.endsWith("/sdk/getUserInfo.nx")
                    ? "{\"errorCode\":0,\"result\":{\"nkUserInfo\":{\"Age\":25,\"MainAuthLevel\":" + mAuthLevel + "}}}"
                    : null;
        });
    }

    @After
    public void signOut() {
        NXToySessionManager.getInstance().onUpdateUser(null);
    }

    private NFOPlayTalkActivity open() throws Exception {
        NFOPlayTalkActivity screen = Robolectric.buildActivity(NFOPlayTalkActivity.class).setup().get();
        // Position 2 is the second talk, so both talks of the first page are bound when this
        // returns.
        FakeAppServer.await(() -> row(screen, 2) != null);
        return screen;
    }

    /** The row at an adapter position (0 is the header with the input), or null before it is laid out. */
    private static View row(NFOPlayTalkActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.listTalk);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (FakeAppServer.Call call : new ArrayList<>(mServer.calls)) {
            // Copying first avoids iterating mServer.calls while the fake may still append to it.
            // Removing the host leaves paths such as /playtalk/list/.
            paths.add(call.url.replace("https://app-api.example", ""));
        }
        return paths;
    }

    private void write(NFOPlayTalkActivity screen, String text) {
        ((EditText) row(screen, 0).findViewById(R.id.editTalk)).setText(text);
        row(screen, 0).findViewById(R.id.btn_submit).performClick();
    }

    private static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void theListShowsTheNewestTalksThenTheOlderPage() throws Exception {
        // With hasMore true, reaching the list's end sends the older-page request checked below.
        mHasOlder = true;
        NFOPlayTalkActivity screen = open();

        JSONObject sent = new JSONObject(mServer.calls.get(0).body);
        assertEquals("/playtalk/list/", paths().get(0));
        assertEquals(20, sent.getInt("pageSize"));
        assertEquals(0, sent.getLong("talkNo_CutOld"));
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.txt_talk_count).getVisibility());
        assertEquals("Striker", ((TextView) row(screen, 1).findViewById(R.id.txt_nickname)).getText().toString());
        assertEquals("Good game", ((TextView) row(screen, 1).findViewById(R.id.txt_talk_content)).getText().toString());
        assertEquals("Hello", ((TextView) row(screen, 2).findViewById(R.id.txt_talk_content)).getText().toString());

        // The list's end is on screen and the server has more: the next page follows from cut 501.
        RecyclerView list = screen.findViewById(R.id.listTalk);
        // Four items are the header plus three talks; position 3 must also report view type 3
        // before the older talk is read.
        FakeAppServer.await(() -> list.getAdapter().getItemCount() == 4 && list.getAdapter().getItemViewType(3) == 3);
        assertEquals(501, new JSONObject(mServer.calls.get(1).body).getLong("talkNo_CutOld"));
        // Position 3 may lie outside the laid-out area, so scrolling is needed before
        // findViewHolderForAdapterPosition can return it.
        list.scrollToPosition(3);
        FakeAppServer.await(() -> row(screen, 3) != null);
        assertEquals("First!", ((TextView) row(screen, 3).findViewById(R.id.txt_talk_content)).getText().toString());
    }

    @Test
    public void aTalkWithoutADateIsListedWithoutOne() throws Exception {
        // Reinstalling replaces the setUp fake for this test. Only the first talk loses
        // createdDate; the second keeps its date.
        FakeAppServer.install(ENC_KEY, call -> String.format(LIST, false).replace(",\"createdDate\":\"20240101120000\"", ""));
        NFOPlayTalkActivity screen = open();

        assertEquals("Good game", ((TextView) row(screen, 1).findViewById(R.id.txt_talk_content)).getText().toString());
        // A missing date leaves the date text empty rather than failing the row.
        assertEquals("", ((TextView) row(screen, 1).findViewById(R.id.txt_talk_date)).getText().toString());
    }

    @Test
    public void writingChecksTheAgeLevelThenPostsAndReloads() throws Exception {
        NFOPlayTalkActivity screen = open();

        write(screen, "  Nice goal  ");
        // Three calls: the first list, /playtalk/create/, then the list reload.
        FakeAppServer.await(() -> paths().size() == 3);

        assertTrue(new ArrayList<>(mSdkCalls).stream().anyMatch(url -> url.endsWith("/sdk/getUserInfo.nx")));
        assertEquals("/playtalk/create/", paths().get(1));
        assertEquals("Nice goal", new JSONObject(mServer.calls.get(1).body).getString("content"));
        assertEquals("/playtalk/list/", paths().get(2));
        FakeAppServer.await(() -> row(screen, 0) != null);
        // The header is rebound after the reload, so it is fetched again and its input is found
        // empty.
        assertEquals("", ((EditText) row(screen, 0).findViewById(R.id.editTalk)).getText().toString());
    }

    @Test
    public void aLevelOneMemberIsSentToTheRealNameCheckInstead() throws Exception {
        // Level 1 sends writing to the real-name check instead of /playtalk/create/.
        mAuthLevel = 1;
        NFOPlayTalkActivity screen = open();

        write(screen, "Nice goal");
        // The dialog may exist before its layout is in place, so the wait also needs the positive
        // button.
        FakeAppServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        confirm(ShadowDialog.getLatestDialog());
        FakeAppServer.await(() -> paths().size() == 2);

        // The second call is the encrypted login request, carrying memberSN 12345 from setUp. No
        // create call is made.
        assertEquals("/v1/memberapi/encryption/encryptmobileapplogin/", paths().get(1));
        assertEquals(12345L, new JSONObject(mServer.calls.get(1).body).getLong("memberSN"));
        ShadowActivity.IntentForResult browser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NFOInAppBrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
        assertEquals(105, browser.requestCode);
        assertEquals("https://member.game-portal.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=c1ph3r",
                browser.intent.getStringExtra("linkurl"));

        // The browser closes with 80 once the check is done: the new level is read and stored.
        mAuthLevel = 2;
        shadowOf(screen).receiveResult(browser.intent, 80, null);
        FakeAppServer.await(() -> NFOPrefCtl.getInstance().getMemberATLVersion() == 2);
        // Result 80 only stores the level; the talk is not posted and the list is not reloaded.
        assertEquals(2, paths().size());
    }

    @Test
    public void withoutTheSdksSessionWritingSignsOutToTheLoginScreen() throws Exception {
        // Clearing the SDK user makes getUserInfo fail, which sends writing down the sign-out
        // path.
        NXToySessionManager.getInstance().onUpdateUser(null);
        NFOPlayTalkActivity screen = open();

        write(screen, "Nice goal");

        assertTrue(screen.isFinishing());
        assertEquals(NFOLogInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stored key is cleared to empty, and only the first list request was made.
        assertEquals("", NFOPrefCtl.getInstance().getEncKey());
        assertEquals(1, paths().size());
    }

    @Test
    public void aLongPressReportsAnothersTalkOrDeletesOnesOwn() throws Exception {
        NFOPlayTalkActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.listTalk);

        // Row 1 is talk 502 with isOwner false, so the confirmed long press reports it with
        // reportType 0.
        row(screen, 1).findViewById(R.id.content).performLongClick();
        confirm(ShadowDialog.getLatestDialog());
        FakeAppServer.await(() -> paths().size() == 2);
        JSONObject report = new JSONObject(mServer.calls.get(1).body);
        assertEquals("/playtalk/report/", paths().get(1));
        assertEquals(502, report.getLong("talkNo"));
        assertEquals(0, report.getInt("reportType"));

        // Row 2 is the member's own talk 501, so the confirmed long press deletes it.
        row(screen, 2).findViewById(R.id.content).performLongClick();
        confirm(ShadowDialog.getLatestDialog());
        // After deleting, the adapter holds the header and one talk, 2 items.
        FakeAppServer.await(() -> paths().size() == 3 && list.getAdapter().getItemCount() == 2);
        assertEquals("/playtalk/delete/", paths().get(2));
        assertEquals(501, new JSONObject(mServer.calls.get(2).body).getLong("talkNo"));
    }
}
