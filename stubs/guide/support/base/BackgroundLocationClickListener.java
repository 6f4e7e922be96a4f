// Stand-in for the place engine core (not in the tree): guide.support.base.BackgroundLocationClickListener:
// the positive button of the background-location guide asks for that permission (request 1001, which
// GuideStartingActivity.onRequestPermissionsResult handles).
package guide.support.base;

import android.Manifest;
import android.app.Activity;
import android.view.View;

public class BackgroundLocationClickListener implements View.OnClickListener {

    public static final int REQUEST_BACKGROUND_LOCATION = 1001;

    private final Activity activity;

    public BackgroundLocationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                REQUEST_BACKGROUND_LOCATION);
    }
}
