/*
 * Checks NXPPatternFilter inside the filter stack of a field that takes four characters, upper
 * case, letters and digits only. Each typed character is kept or dropped on its own, a pasted
 * block with one bad character is refused whole, and a deletion is never refused.
 */
package kr.co.callalin.toy.android.ui.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NXPPatternFilterTest {

    /**
     * The data-restore code fields: four characters, upper case, letters and digits only.
     */
    @Test
    public void migrationCodeFieldKeepsOnlyLettersAndDigits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        // Android applies these filters in array order, so the length limit and upper-casing act
        // on a character before the pattern filter sees it.
        field.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4),
                new InputFilter.AllCaps(),
                new NXPPatternFilter("^[a-zA-Z0-9]+$")
        });

        for (String typed : new String[]{"a", "-", "b", " ", "7", "é", "z", "q"}) {
            field.append(typed);
        }
        // Traced: "-", " " and "é" fail the pattern and are dropped; "a", "b", "7" and "z" are
        // kept and upper-cased; "q" is cut by the four-character limit. That gives "AB7Z".
        assertEquals("AB7Z", field.getText().toString());

        // A pasted block with one bad character is refused as a whole; deleting always passes.
        field.setText("");
        field.append("x_y");
        assertEquals("", field.getText().toString());
        field.append("xy");
        field.getText().delete(0, 1);
        // "xy" is kept as "XY", and deleting index 0 leaves "Y".
        assertEquals("Y", field.getText().toString());
    }
}
