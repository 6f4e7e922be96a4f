/*
 * Checks NXPWebInfo.toNUIWebInfo: URL, title, title bar, SSO flag and headers carry over, and each
 * scheme action becomes a handler that calls the original listener. The first test also shows the
 * handler looks the listener up on every call, so clearing it afterwards makes calls do nothing.
 * The second covers an info with no headers or actions set.
 */
package kr.co.callalin.mdev.android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.callalin.platform.ui.web.NUISchemeAction;
import com.callalin.platform.ui.web.NUIWebInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The old web info reaches the current web dialog through toNUIWebInfo. */
public class NXPWebInfoTest {

    @Test
    public void conversionKeepsPageSettingsAndSchemeHandlers() {
        List<String> performed = new ArrayList<>();
        NXPWebInfo info = new NXPWebInfo("https://example.invalid/page");
        info.setTitle("Notice");
        info.setTitleBar(false);
        info.setInSignSSO(true);
        info.setHeader("X-Token", "abc");
        // Records each call as "scheme|url", so the count and the exact arguments can both be
        // checked.
        NXPWebSchemeActionListener listener = (scheme, url) -> performed.add(scheme + "|" + url);
        info.addSchemeAction("close", listener);

        NUIWebInfo converted = NXPWebInfo.toNUIWebInfo(info);

        assertEquals("https://example.invalid/page", converted.getUrl());
        assertEquals("Notice", converted.getTitle());
        assertFalse(converted.getHasTitleBar());
        assertTrue(converted.getInSignSSO());
        assertEquals("abc", converted.getHeaders().get("X-Token"));

        NUISchemeAction action = converted.getSchemeActions().get("close");
        assertNotNull(action);
        // Calling the converted handler must reach the original listener with the same scheme and
        // URL.
        action.getSchemeActionListener().actionPerformed("close", "close://done");
        assertEquals(1, performed.size());
        assertEquals("close|close://done", performed.get(0));

        // The handler reads the listener at call time: a cleared listener is skipped, not a crash.
        info.getSchemeActions().get(0).setSchemeActionListener(null);
        // The count stays at one: the cleared listener was skipped with no exception.
        action.getSchemeActionListener().actionPerformed("close", "close://again");
        assertEquals(1, performed.size());
    }

    @Test
    public void missingHeadersBecomeAnEmptyMap() {
        // Only the URL is set, so headers and scheme actions are at their defaults.
        NUIWebInfo converted = NXPWebInfo.toNUIWebInfo(new NXPWebInfo("https://example.invalid/"));

        assertNotNull(converted.getHeaders());
        assertTrue(converted.getHeaders().isEmpty());
        assertTrue(converted.getSchemeActions().isEmpty());
    }
}
