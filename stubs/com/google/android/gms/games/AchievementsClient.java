// Stand-in for Google Play Games Services v2: AchievementsClient. The game's achievement definitions
// live in the Play Console, which is not reachable here, so the client knows the achievements this
// process unlocked or advanced, for the signed-in player.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The achievements sit in one map for the whole process, not kept per player, while the library
 * keeps each player's progress on the games service.
 */
public class AchievementsClient {

    private static final Map<String, Achievement> ACHIEVEMENTS = new LinkedHashMap<>();

    AchievementsClient() {}

    public void unlock(String id) {
        unlockImmediate(id);
    }

    public Task<Void> unlockImmediate(String id) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required."));
        }
        synchronized (ACHIEVEMENTS) {
            Achievement old = ACHIEVEMENTS.get(id);
            ACHIEVEMENTS.put(id, new Achievement(id, old == null ? Achievement.TYPE_STANDARD : old.getType(),
                    Achievement.STATE_UNLOCKED, old == null ? 0 : old.getCurrentSteps(), old == null ? 0 : old.getTotalSteps()));
        }
        return Tasks.forResult(null);
    }

    public void increment(String id, int numSteps) {
        incrementImmediate(id, numSteps);
    }

    /** The result tells whether the achievement is unlocked now. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        return setStepsImmediate(id, currentSteps(id) + numSteps);
    }

    public void setSteps(String id, int numSteps) {
        setStepsImmediate(id, numSteps);
    }

    /** Steps never go down; the total is unknown here, so the achievement stays revealed. */
    public Task<Boolean> setStepsImmediate(String id, int numSteps) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required."));
        }
        synchronized (ACHIEVEMENTS) {
            Achievement old = ACHIEVEMENTS.get(id);
            int steps = Math.max(numSteps, old == null ? 0 : old.getCurrentSteps());
            int state = old == null ? Achievement.STATE_REVEALED : old.getState();
            ACHIEVEMENTS.put(id, new Achievement(id, Achievement.TYPE_INCREMENTAL, state, steps, old == null ? 0 : old.getTotalSteps()));
            // This is true only if unlock() ran earlier for this id; the library also answers true
            // when these steps reach the total.
            return Tasks.forResult(state == Achievement.STATE_UNLOCKED);
        }
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("Sign-in required."));
        }
        synchronized (ACHIEVEMENTS) {
            return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(ACHIEVEMENTS.values())), false));
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    private static int currentSteps(String id) {
        synchronized (ACHIEVEMENTS) {
            Achievement old = ACHIEVEMENTS.get(id);
            return old == null ? 0 : old.getCurrentSteps();
        }
    }
}
