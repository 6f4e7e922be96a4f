/*
 * An InputFilter that tests each inserted chunk as a whole against a regex and either keeps all of
 * it or drops all of it.
 */
package kr.co.callalin.toy.android.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets text into a field only when the inserted part matches the pattern; deletions always pass.
 */
public class NXPPatternFilter implements InputFilter {

    private final Pattern pattern;

    public NXPPatternFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source range is a deletion; returning null keeps the change as typed.
        if (start == end) {
            return null;
        }
        // matches() requires the whole chunk to fit. With the pattern [a-z]*, pasting "ab1" is
        // dropped entirely rather than trimmed to "ab". The text already in the field is never
        // tested.
        if (pattern.matcher(source.subSequence(start, end)).matches()) {
            return null;
        }
        // The empty string replaces the insertion with nothing.
        return "";
    }
}
