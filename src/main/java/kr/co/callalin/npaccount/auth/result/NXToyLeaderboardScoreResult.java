/*
 * Carries the outcome of loading the current player's leaderboard score: the base result holds the
 * error code, texts and request tag, and result holds the score fields. Every constructor funnels
 * into the three-argument one, so the tag is always LoadCurrentPlayerScore and missing error texts
 * become empty strings.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The current player's leaderboard score; the result set is read from the provider's JSON (key "score").
 */
public class NXToyLeaderboardScoreResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public Score score;
        
        public static class Score extends NXClassInfo {
            public String displayRank;
            public String displayScore;
            public long rank;
            public long rawScore;
            public String scoreHolderDisplayName;
            public String scoreTag;
            public long timestampMillis;
            public String scoreHolderHiResImageUrl;
            public String scoreHolderIconImageUrl;
        }
    }

    /**
     * result is never null after construction, but result.score stays null until it is filled in.
     */
    public ResultSet result = new ResultSet();

    public NXToyLeaderboardScoreResult() {
        this(0, "", "");
    }

    public NXToyLeaderboardScoreResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyLeaderboardScoreResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.LoadCurrentPlayerScore.getValue());
    }
}
