/*
 * Listens for layout changes of one activity's view and, once the SDK is ready and touch events
 * are on, records a new layout configuration when the comparison with the one shared in
 * NPADisplayEventInfo allows it. A recorded change queues a user event log, stores the
 * configuration as this activity's resolution under its name, and reapplies the screen resolution
 * and orientation rules.
 */
package com.callalin.platform.stat.analytics.feature.inputevent.callback;

import android.view.View;
import android.view.WindowManager;

import com.callalin.platform.stat.analytics.core.NPAStateManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAActivityManager;
import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;
import com.callalin.platform.stat.analytics.feature.inputevent.NPALayoutConfiguration;
import com.callalin.platform.stat.analytics.feature.inputevent.NPAUserEventWorker;
import com.callalin.platform.stat.analytics.util.NPALogger;

public class NPALayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * The activity's window manager is used to load the screen resolution for each new
     * configuration, and activityName is the key for the stored resolution.
     */
    private WindowManager activityWindowManager;
    private String activityName;

    public NPALayoutChangeListener(WindowManager activityWindowManager, String activityName) {
        this.activityWindowManager = activityWindowManager;
        this.activityName = activityName;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // SDK 초기화 검증
        if(NPAStateManager.getInstance().getCurrentState() < NPAStateManager.STATE_BE_READY){
            NPALogger.e("NexonAnalyticsSDK is not Initialize!");
            return;
        }


        // Touch Event On 인 경우에만
        if(!NPADisplayEventInfo.getInstance().isTouchEventOn()){
            NPALogger.w("Touch Event is OFF, in enqueueUserEventLog");
            return;
        }


        NPALayoutConfiguration config = NPADisplayEventInfo.getInstance().getLayoutConfiguration();
        // 이전 layout configuration 비교
        boolean changedConfig = false;
        // With no stored configuration yet, the comparison is skipped and the first layout is
        // always recorded.
        if(config != null) {
            // A true result from compareToValues is treated as no change, so nothing is queued and
            // the stored configuration stays.
            changedConfig = config.compareToValues(left, top, right, bottom, oldLeft,oldTop, oldRight, oldBottom);
            if(changedConfig){ //변경된 것이 없을 경우, 발사하지 않음
                NPALogger.d("Unchanged layout configuration!");
                return;
            }
        }

        // layout configuration 변경
        NPALayoutConfiguration newConfig =  new NPALayoutConfiguration(left,top,right,bottom,oldLeft,oldTop,oldRight,oldBottom);

        // The new configuration is stored first, so the next layout change is compared against it.
        NPADisplayEventInfo.getInstance().setLayoutConfiguration(newConfig);
        NPALogger.i("Change Layout config : "+newConfig.toString());

        //Touch Event 변경 발사
        NPAUserEventWorker.enqueueUserEventLog();

        //Activity Resolution Config Store;
        NPAActivityManager.getInstance().putActivityResolution(this.activityName, newConfig);

        // Display 정보 정책 적용
        NPADisplayEventInfo.getInstance().loadScreenResolution(this.activityWindowManager, newConfig);
        NPADisplayEventInfo.getInstance().validateOrientation();
    }
}
