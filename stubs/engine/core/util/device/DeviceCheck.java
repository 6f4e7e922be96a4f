// Stand-in for the place engine core (not in the tree): engine.core.util.device.DeviceCheck: the engine
// works on devices that can tell their location.
package engine.core.util.device;

import android.content.Context;
import android.content.pm.PackageManager;

public final class DeviceCheck {

    private DeviceCheck() {}

    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
    }
}
