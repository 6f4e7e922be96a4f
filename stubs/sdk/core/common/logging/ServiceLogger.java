// Stand-in for the place engine core (not in the tree): sdk.core.common.logging.ServiceLogger: notes each
// wake-up of the engine's job service (time and count, in the engine's preferences).
package sdk.core.common.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class ServiceLogger {

    private ServiceLogger() {}

    public static void log(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("velratia_engine", Context.MODE_PRIVATE);
        int runs = prefs.getInt("service_runs", 0) + 1;
        prefs.edit().putLong("last_service_run", System.currentTimeMillis()).putInt("service_runs", runs).apply();
        Log.d("PlaceEngine", "service run " + runs);
    }
}
