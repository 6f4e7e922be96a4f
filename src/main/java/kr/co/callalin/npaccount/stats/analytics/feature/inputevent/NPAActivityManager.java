/*
 * Tracks, for each activity name, its latest lifecycle state and the window size measured from its
 * decor view, in two independent maps held by one shared instance. The state entries drive the
 * all-paused check and the lookup of the resumed (top) activity. getTopActivityResolution joins
 * the two maps by looking up the size stored under the top activity's name. Entries leave a map
 * only through the remove and clear methods.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.inputevent;

import com.callalin.platform.stat.analytics.feature.inputevent.NPALayoutConfiguration;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kr.co.callalin.npaccount.stats.analytics.util.NPALogger;

public class NPAActivityManager {
    private Map<String, NPAActivityState> activityStateContainer;
    private Map<String, NPALayoutConfiguration> activityResolutionContainer;

    private static NPAActivityManager instance = null;

    private NPAActivityManager() {
        this.activityStateContainer = new HashMap<String, NPAActivityState>();
        this.activityResolutionContainer = new HashMap<String, NPALayoutConfiguration>();
    }

    public static NPAActivityManager getInstance() {
        if (instance == null)
            instance = new NPAActivityManager();

        return instance;
    }

    public boolean checkAllActivityPauseOrStop() {
        boolean isAllActivityPausedOrStopped = true;

        // An empty map yields false, not true: when no activities are recorded, nothing counts as
        // paused.
        if (activityStateContainer == null || activityStateContainer.isEmpty()) {
            return false;
        }

        Iterator<String> iterator = activityStateContainer.keySet().iterator();

        while (iterator.hasNext()) {
            String activityName = iterator.next();
            NPAActivityState activityState = activityStateContainer.get(activityName);
            // States are compared by number. PAUSED is 4, so PAUSED and STOPPED (5) pass, while
            // CREATED, STARTED or RESUMED (1 to 3) end the scan with false.
            if (activityState.getValue() < NPAActivityState.VALUE_ACTIVITY_STATE_PAUSED.getValue()) {
                isAllActivityPausedOrStopped = false;
                break;
            }
        }

        NPALogger.i("All Activity State is PAUSED or STOPPED : " + isAllActivityPausedOrStopped);
        return isAllActivityPausedOrStopped;
    }

    public void clearActivityResolutionContainer() {
        activityResolutionContainer.clear();
    }

    public void clearStateContainer() {
        activityStateContainer.clear();
    }

    public NPALayoutConfiguration getActivityResolution(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return null;
        }

        // Returns null for a name with no stored size.
        if (!activityResolutionContainer.containsKey(activityName))
            return null;

        NPALayoutConfiguration windowlayout = activityResolutionContainer.get(activityName);

        NPALogger.d("getActivityResolution(), activity name : " + activityName + ", width: " + windowlayout.getRight() + ", height:" + windowlayout.getBottom());

        return windowlayout;
    }

    public NPAActivityState getActivityState(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return null;
        }

        if (!activityStateContainer.containsKey(activityName))
            return null;

        return activityStateContainer.get(activityName);
    }

    /**
     * Returns the first activity whose state is exactly RESUMED, or null if none is. When several
     * are resumed, which one is returned depends on HashMap iteration order.
     */
    public String getTopActivityName() {
        String activityName = null;

        Iterator<String> iterator = activityStateContainer.keySet().iterator();

        while (iterator.hasNext()) {
            activityName = iterator.next();
            NPAActivityState activityState = activityStateContainer.get(activityName);
            if (activityState.getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_RESUMED.getValue()) {
                // 가장 위에 있는 액비티비티 이름을 활성화된 액비티비만 찾아서 반환한다.
                return activityName;
            }
        }

        return null;
    }

    public NPALayoutConfiguration getTopActivityResolution() {
        String topActivityName = getTopActivityName();
        NPALogger.d("getTopActivityResolution(), Top activity name : " + topActivityName);

        // When no activity is resumed the name is null, and getActivityResolution returns null for
        // it.
        return getActivityResolution(topActivityName);
    }

    public boolean putActivityResolution(String activityName, View decorView) {
        if (decorView == null) {
            // 생성된 뷰가 없음. 그대로 둠.
            NPALogger.e("putActivityResolution(), Decorview is null");
            return false;
        }

        // view의 크기를 구함.
        int width = decorView.getWidth();
        int height = decorView.getHeight();

        // The view counts as not yet laid out only when both sides are zero; a view measured at
        // 1080x0 is still stored.
        if (width == 0 && height == 0) {
            // 뷰가 로드되지 않음. 그대로 둠.
            NPALogger.e("decorview, putActivityResolution(), not loaded Adjust Window Resolution! width: " + width + ", height : " + height);
            return false;
        }

        // 뷰의 크기를 설정.
        NPALayoutConfiguration windowLayout = new NPALayoutConfiguration(width, height);
        // Delegates to the overload taking NPALayoutConfiguration, which does the name checks, so
        // a null or empty name returns false even after the size was measured.
        return getInstance().putActivityResolution(activityName, windowLayout);
    }

    public boolean putActivityState(String activityName, NPAActivityState activityState) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        // A DESTROYED state is rejected and never overwrites the previous entry. To drop a
        // destroyed activity, its entry must be removed with removeActivityState.
        if (activityState.getValue() == NPAActivityState.VALUE_ACTIVITY_STATE_DESTROYED.getValue()) {
            NPALogger.e("Can't enter Destroyed Activity State!, activity name : " + activityName);
            return false;
        }

        // Replaces any earlier state under the same name, so only the latest state of each
        // activity is kept.
        activityStateContainer.put(activityName, activityState);
        NPALogger.d("putActivityState(), Add activity : " + activityName + ", State:" + activityState);

        return true;
    }

    public boolean removeActivityResolution(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        // Removing an unknown name returns false instead of succeeding silently.
        if (!activityResolutionContainer.containsKey(activityName)) {
            return false;
        }

        activityResolutionContainer.remove(activityName);
        NPALogger.d("removeActivityResolution(), remove activity(resolution) : " + activityName);
        return true;
    }

    public boolean removeActivityState(String activityName) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if (!activityStateContainer.containsKey(activityName)) {
            return false;
        }

        activityStateContainer.remove(activityName);
        NPALogger.d("removeActivityState(), remove activity : " + activityName);
        return true;
    }

    public boolean putActivityResolution(String activityName, NPALayoutConfiguration windowLayout) {
        if (activityName == null || activityName.isEmpty()) {
            return false;
        }

        if (windowLayout == null) {
            return false;
        }

        // Replaces any size stored earlier for the same activity name.
        activityResolutionContainer.put(activityName, windowLayout);
        NPALogger.d("putActivityResolution(), Add activity : " + activityName + ", resolution:" + windowLayout.getRight() + "x" + windowLayout.getBottom());
        return true;
    }
}
