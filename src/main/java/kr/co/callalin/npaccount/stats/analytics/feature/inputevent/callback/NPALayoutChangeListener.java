/*
 * Turns layout passes of a watched view into recorded configuration changes. A pass is ignored
 * until NPAStateManager reports at least STATE_BE_READY and touch events are on. It is also
 * ignored when its eight bounds match the stored NPALayoutConfiguration. Otherwise a new
 * configuration is stored and a user-event log is queued. The configuration is recorded as the
 * resolution for the activity key, screen resolution is reloaded through the activity's window
 * manager, and orientation is validated.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.inputevent.callback;

import android.view.View;
import android.view.WindowManager;

import kr.co.callalin.npaccount.stats.analytics.core.NPAStateManager;
import kr.co.callalin.npaccount.stats.analytics.feature.inputevent.NPAActivityManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPALayoutConfiguration;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPALayoutChangeListener implements View.OnLayoutChangeListener {
    private WindowManager activityWindowManager;
    /**
     * This key is what putActivityResolution records this view's configuration under.
     */
    private String activityName;
    public NPALayoutChangeListener(WindowManager windowManager, String key) {
        activityWindowManager = windowManager;
        activityName = key;
    }
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // state 2 and above means the SDK has been initialized
        if(NPAStateManager.getInstance().getCurrentState() < NPAStateManager.STATE_BE_READY) {
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }

        // Nothing is stored while touch events are off, so the first pass after they turn on
        // compares against the older configuration.
        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()) {
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }

        NPALayoutConfiguration oldConfiguration = NPADisplayEventInfo.getInstance().getLayoutConfiguration();

        // With no stored configuration yet, the comparison is skipped and the pass is always
        // recorded.
        if(oldConfiguration != null) {
            if(oldConfiguration.compareToValues(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)) {
                NPALogger.d("Unchanged layout configuration!");
                return;
            }
        }

        NPALayoutConfiguration newConfiguration = new NPALayoutConfiguration(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        // The configuration is stored before the calls below, and it is what the duplicate check
        // above reads through getLayoutConfiguration on the next pass.
        NPADisplayEventInfo.getInstance().setLayoutConfiguration(newConfiguration);

        NPALogger.i("Change Layout config : " + newConfiguration.toString());

        NPAUserEventWorker.enqueueUserEventLog();

        NPAActivityManager.getInstance().putActivityResolution(activityName, newConfiguration);

        // Uses the window manager captured in the constructor.
        NPADisplayEventInfo.getInstance().loadScreenResolution(activityWindowManager, newConfiguration);

        NPADisplayEventInfo.getInstance().validateOrientation();
    }
}
