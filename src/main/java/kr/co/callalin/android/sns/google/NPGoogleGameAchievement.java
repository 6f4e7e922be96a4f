/*
 * Plain holder for one achievement entry. Its fields are public and unchecked, so unset values
 * stay at Java's zero or null.
 */
package kr.co.callalin.android.sns.google;

/**
 * A Play Games achievement as reported in KEY_ACH_LIST; the step counts are set for incremental
 * achievements only.
 */
public class NPGoogleGameAchievement {
    public String achievementID;
    public String name;
    public int type;
    public int state;
    public int currentSteps;
    public int totalSteps;
}
