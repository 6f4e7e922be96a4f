/*
 * Drives NPAuthPlugin.getFriendsAll with a stub provider whose getFriends hands out preset pages,
 * one per call, and records what getFriendsAll reports. The stub says more pages follow while the
 * current index is below the last one. So getFriendsAll keeps calling until a page says there is
 * no next one or a page fails. The tests expect a single final report: all pages joined on
 * success, or the error code with a null list on failure.
 */
package kr.co.callalin.android.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NPAuthPluginFriendsTest {

    /** A provider whose friend list comes in the given pages; a page of null users is an error. */
    private static class PagedPlugin extends NPAuthPlugin {
        private final List<List<NPAuthUser>> pages;
        private final int failingPage;
        /**
         * Index of the page the next getFriends call returns. It only moves forward, one page per
         * call.
         */
        private int next = 0;

        PagedPlugin(int failingPage, List<List<NPAuthUser>> pages) {
            // No context is given here or to getFriendsAll, and the stub never reads one.
            super(null);
            this.pages = pages;
            this.failingPage = failingPage;
        }

        @Override
        public void getFriends(Context context, boolean includeMe, NPAuthFriendsListener listener) {
            // The post-increment means the first call serves page 0 and the next call serves page
            // 1.
            int page = next++;
            // A failingPage of -1 never matches, so every page succeeds.
            if (page == failingPage) {
                listener.onResult(CODE_UNKNOWN_ERROR, "page failed", false, null);
                return;
            }
            // isNext is true for every page except the last. With three pages, pages 0 and 1 say
            // more follows and page 2 ends the run.
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", page < pages.size() - 1, pages.get(page));
        }

        @Override public void getAccessToken(Context context, NPAuthListener listener) { }
        @Override public String getServiceName() { return "paged"; }
        @Override public int getProviderCode() { return 0; }
        @Override public void login(Activity activity, NPAuthListener listener) { }
        @Override public void logout(Context context, NPAuthListener listener) { }
        @Override public void isConnect(Context context, NPAuthListener listener) { }
        @Override public void getUserInfo(Context context, NPAuthListener listener) { }
        @Override public boolean isConnected() { return true; }
    }

    private static class Recorder implements NPAuthFriendsListener {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void onResult(int code, String message, boolean isNext, List<NPAuthUser> userList) {
            // Only the code, isNext and the list are kept, because the message is never checked.
            calls.add(new Object[]{code, isNext, userList});
        }
    }

    @Test
    public void pagesAreJoinedAndReportedOnce() {
        NPAuthUser a = new NPAuthUser(), b = new NPAuthUser(), c = new NPAuthUser();
        Recorder recorder = new Recorder();

        // An empty middle page is skipped but paging goes on.
        new PagedPlugin(-1, Arrays.asList(Arrays.asList(a, b), null, Arrays.asList(c))).getFriendsAll(null, recorder);

        // There is one report only, with isNext false and the users in page order, even though
        // getFriends was called three times.
        assertEquals(1, recorder.calls.size());
        assertEquals(NXToyErrorCode.SUCCESS.getCode(), recorder.calls.get(0)[0]);
        assertEquals(false, recorder.calls.get(0)[1]);
        assertEquals(Arrays.asList(a, b, c), recorder.calls.get(0)[2]);
    }

    @Test
    public void aFailingPageDropsThePagesAlreadyGathered() {
        Recorder recorder = new Recorder();

        // Page 1 fails after page 0 has returned one user, so getFriendsAll reports the error
        // instead.
        new PagedPlugin(1, Arrays.asList(Arrays.asList(new NPAuthUser()), Arrays.asList(new NPAuthUser()))).getFriendsAll(null, recorder);

        assertEquals(1, recorder.calls.size());
        assertEquals(NPAuthPlugin.CODE_UNKNOWN_ERROR, recorder.calls.get(0)[0]);
        // The user from page 0 is not handed back: the failure carries a null list.
        assertNull(recorder.calls.get(0)[2]);
    }
}
