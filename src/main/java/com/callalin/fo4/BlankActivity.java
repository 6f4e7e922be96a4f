package com.callalin.fo4;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class BlankActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation request is skipped on API 26 only; other levels get portrait.
        if (Build.VERSION.SDK_INT != 26) {
            try {
                // Any failure from the orientation request is logged and ignored so that finish()
                // still runs.
                setRequestedOrientation(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The activity always finishes at once and shows nothing.
        finish();
    }
}
