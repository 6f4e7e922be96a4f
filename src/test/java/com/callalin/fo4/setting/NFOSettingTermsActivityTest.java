/*
 * Checks the settings terms list and terms detail against one fake server. The list path returns
 * two terms, and every other path returns the detail of term 9. The list test waits for the two
 * terms plus the licence row, then taps the second term and checks the extras it starts the detail
 * with. The detail test builds the screen from those same extras and checks the request and the
 * shown text.
 */
package com.callalin.fo4.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callalin.fo4.FakeAppServer;
import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The terms screens of the settings: the list from /conf/terms/list/ (plus the licence row) opens
 * a term's detail with termsID and termsTitle; the detail shows /conf/terms/detail/ for that id.
 */
@RunWith(RobolectricTestRunner.class)
public class NFOSettingTermsActivityTest {
    private static final String ENC_KEY = "0123456789abcdef0123456789abcdef";

    private FakeAppServer mServer;

    @Before
    public void setUp() throws Exception {
        FakeAppServer.resetSingletons();
        NFOPrefCtl pref = NFOPrefCtl.getInstance();
        pref.setEncKey(ENC_KEY);
        pref.setAccessTokenExpireDate(System.currentTimeMillis() + 2 * 3600000L);
        mServer = FakeAppServer.install(ENC_KEY, call -> call.url.endsWith("/conf/terms/list/")
                ? "{\"errorCode\":0,\"errorText\":\"\",\"result\":["
                        + "{\"terms_id\":7,\"terms_title\":\"Service terms\",\"required\":1},"
                        + "{\"terms_id\":9,\"terms_title\":\"Privacy\",\"required\":1}]}"
                : "{\"errorCode\":0,\"errorText\":\"\",\"result\":"
                        + "{\"id\":9,\"title\":\"Privacy policy\",\"desc\":\"First line\\nSecond line\",\"required\":1}}");
    }

    @Test
    public void listRowsOpenTheirTermsDetail() throws Exception {
        NFOSettingTermsListActivity list = Robolectric.buildActivity(NFOSettingTermsListActivity.class).setup().get();
        ViewGroup rows = list.findViewById(R.id.layout_setting_terms_list);
        // 3 children are the two terms from the server followed by the licence row.
        FakeAppServer.await(() -> rows.getChildCount() == 3);

        assertEquals("https://app-api.example/conf/terms/list/", mServer.calls.get(0).url);
        assertEquals(list.getString(R.string.setting_license),
                ((TextView) rows.getChildAt(2).findViewById(R.id.terms_title)).getText().toString());
        // Child 1 is the second term, id 9, so its extras carry 9 and its list title.
        rows.getChildAt(1).findViewById(R.id.terms_item_layout).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NFOSettingTermsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("termsID", 0));
        assertEquals("Privacy", next.getStringExtra("termsTitle"));
    }

    @Test
    public void detailLoadsTheTermItWasOpenedFor() throws Exception {
        // The extras match what the list sends for row 1, so the detail can be tested alone.
        Intent intent = new Intent().putExtra("termsID", 9).putExtra("termsTitle", "Privacy");
        NFOSettingTermsDetailActivity detail = Robolectric.buildActivity(NFOSettingTermsDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.title_text);

        // The title starts as the intent's termsTitle and is replaced by the server's title, so
        // waiting for the new text shows the reply has been applied.
        FakeAppServer.await(() -> title.getText().toString().equals("Privacy policy"));

        assertEquals("https://app-api.example/conf/terms/detail/", mServer.calls.get(0).url);
        assertEquals(9, new JSONObject(mServer.calls.get(0).body).getInt("id"));
        // The \n in the reply's desc survives into the text view as a line break.
        assertEquals("First line\nSecond line",
                ((TextView) detail.findViewById(R.id.terms_text)).getText().toString());
    }
}
