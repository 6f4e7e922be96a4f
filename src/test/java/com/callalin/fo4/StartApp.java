package com.callalin.fo4;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: `mvn -Pstart test` creates NFOApplication from the manifest under Robolectric, launches
 * the screen named by -Dstart.class (NFOIntroActivity by default) with the extras of
 * -Dstart.extras (key=value pairs, comma-separated), with the preferences of -Dstart.prefs stored
 * first (file:key=value,key2=value2; e.g. FO4.NFO_PREF:EncKey=... for a signed-in user), follows the screens each one opens, and prints
 * the screen it reaches with its visible texts; a PNG of its window goes to target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent().setClassName("com.callalin.fo4", System.getProperty("start.class", "com.callalin.fo4.NFOIntroActivity"));
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        String prefs = System.getProperty("start.prefs", "");
        int colon = prefs.indexOf(':');
        if (colon > 0) {
            SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(prefs.substring(0, colon), 0).edit();
            for (String pair : prefs.substring(colon + 1).split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) editor.putString(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
            editor.commit();
        }
        Activity activity = launch(intent);
        for (int hop = 0; hop < 5; hop++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            System.out.println("[start] " + activity.getClass().getName() + " opens " + next.getComponent().getClassName());
            activity = launch(next);
        }
        System.out.println("[start] reached " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] window saved to " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
