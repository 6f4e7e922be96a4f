/*
 * Hides the second half of a value by replacing the characters from index length / 2 onward with
 * '*'.
 */
package kr.co.callalin.npaccount.stats.analytics.feature.logfilter;

public class NPAMaskingFilter implements INPAFilter {
    @Override
    public String filter(String data) {
        return maskingToStar(data);
    }

    public String maskingToStar(String log) {
        String maskedSingleData = null;

        // Null and empty input are returned as given.
        if (log == null || log.isEmpty()) {
            return log;
        }

        StringBuilder builder = new StringBuilder(log);

        int legth = builder.length();

        // "abcdef" (6) starts at 3 and gives "abc***". "abcde" (5) starts at 2 and gives "ab***".
        // A single character becomes "*".
        for (int i = legth / 2; i < legth; i++) {
            builder.setCharAt(i, '*');
        }

        maskedSingleData = builder.toString();

        return maskedSingleData;
    }
}
