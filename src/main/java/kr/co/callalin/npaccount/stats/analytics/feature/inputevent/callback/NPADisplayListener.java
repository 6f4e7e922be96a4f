/*
 * Listens to DisplayManager events. Additions and removals are only logged. A change queues a
 * user-event log and then reloads orientation using the context held by NPAContextManager.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.inputevent.callback;

import android.hardware.display.DisplayManager;

import kr.co.callalin.npaccount.stats.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPADisplayListener implements DisplayManager.DisplayListener{

    @Override
    public void onDisplayAdded(int displayId) {
        NPALogger.d("onDisplayAdded!");
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // displayId is ignored, so a change on any display takes this path.
        NPAUserEventWorker.enqueueUserEventLog();

        NPADisplayEventInfo.getInstance().loadOrientation(NPAContextManager.getInstance().getContext());
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        NPALogger.d("onDisplayRemoved!");
    }
}
