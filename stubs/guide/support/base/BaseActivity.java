// Stand-in for the place engine core (not in the tree): guide.support.base.BaseActivity, the base of the
// engine's guide screens (com.velratia.app). The screens show only dialogs, so the host window has
// no title.
package guide.support.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
