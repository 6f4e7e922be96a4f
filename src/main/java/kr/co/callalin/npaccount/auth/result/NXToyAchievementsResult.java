/*
 * Holds a list of achievements, each with its ID, name, type, state and step counts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Play Games achievements; the result set is read from the provider's JSON (key "achievements").
 */
public class NXToyAchievementsResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        /**
         * The list starts empty, so a result with no achievements iterates cleanly without a null
         * check.
         */
        public List<Achievement> achievements = new ArrayList<>();
        
        /**
         * The step fields count progress, with currentSteps out of totalSteps. For example, 3 of
         * 10 steps means 30 percent, and int fields default to 0.
         */
        public static class Achievement extends NXClassInfo {
            public String achievementID;
            public String name;
            public int type;
            public int state;
            public int currentSteps;
            public int totalSteps;
        }
    }

    public ResultSet result = new ResultSet();

    /**
     * Starts with error code 0 and empty texts. All constructors end in the three-argument one,
     * which always sets the achievement load tag.
     */
    public NXToyAchievementsResult() {
        this(0, "", "");
    }

    public NXToyAchievementsResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyAchievementsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.LoadAchievementData.getValue());
    }
}
