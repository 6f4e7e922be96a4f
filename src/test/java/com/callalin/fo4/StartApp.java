/*
 * Drives the app end to end from system properties in one Robolectric test. Device.onCreate writes
 * the requested SharedPreferences before the app's own start-up runs. start() then installs the
 * fake app and toy servers, adds the LogApiServer interceptor to FO4LogRetrofit's client, builds
 * the launch intent and fills the remote config template. It can replace that intent with the one
 * a push notification sends, and then launches it. follow chases each screen a screen opens,
 * launch builds one and settles, settle runs the main looper until both servers go quiet, and
 * printTexts walks the view tree for the report.
 */
package com.callalin.fo4;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callalin.core.requestpostman.FakeToyServer;
import com.callalin.fo4.a2s.FO4LogRetrofit;
import com.callalin.fo4.fcm.NFOFcmMessagingService;
import com.callalin.fo4.server.AppApiServer;
import com.callalin.fo4.server.LogApiServer;
import com.callalin.fo4.server.ToyApiServer;
import com.google.firebase.messaging.RemoteMessage;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

/**
 * The start: `mvn -Pstart test` creates NFOApplication from the manifest under Robolectric, installs
 * the stand-ins of the app's API host and log host and of the SDK's server (stubs/com/callalin/fo4/server;
 * each A2S log the log host receives is printed), launches the screen named by -Dstart.class (NFOIntroActivity by
 * default; with -Dstart.data alone, the screen whose manifest filter admits that link) with the
 * extras of -Dstart.extras (key=value pairs, comma-separated) and the data URI of -Dstart.data, with the
 * preferences of -Dstart.prefs stored before the app starts (file:key=value,key2=value2;file2:key=value;
 * values may be JSON; digits-only values are stored as longs, as NFOPrefCtl keeps ids), follows the screens each one
 * opens, then types and taps as -Dstart.taps says (view id names, comma-separated, on the screen or on
 * the dialog over it: id=text types the text, id alone taps the view) and follows on, and prints the
 * screen it reaches with its visible texts, then those of a dialog shown over
 * it; a PNG of its window goes to target/start-*.png. -Dstart.push=key=value,... stands in for FCM:
 * NFOFcmMessagingService gets that data message, the notification it posts is printed and its
 * content intent is sent, as a tap does, and the start follows it instead.
 * -Dstart.remoteconfig=key=value,... is the Remote Config backend's template, which the screens' fetch activates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Device.class)
public class StartApp {
    /** Splits key=value pairs at the commas that start a next key, so values may hold commas (JSON). */
    private static final String PAIRS = ",(?=\\s*[A-Za-z_.]+=)";

    private AppApiServer mServer;
    private ToyApiServer mToyServer;

    /** The device: the preferences of -Dstart.prefs are stored before the app starts, as an earlier run left them. */
    public static class Device extends TestNFOApplication {
        @Override
        public void onCreate() {
            // Files are separated by semicolons, and the text before the first colon names the
            // SharedPreferences file, so values may themselves hold colons. An empty property
            // yields one empty entry, which the colon check skips.
            for (String file : System.getProperty("start.prefs", "").split(";")) {
                int colon = file.indexOf(':');
                // Skips an entry with no colon or with an empty file name.
                if (colon <= 0) continue;
                SharedPreferences.Editor editor = getSharedPreferences(file.substring(0, colon).trim(), 0).edit();
                // A comma splits only where a key and '=' follow it: a=1,b={"x":1,"y":2} gives a=1
                // and b with the whole JSON, because the quote after the inner comma cannot start
                // a key.
                for (String pair : file.substring(colon + 1).split(PAIRS)) {
                    int eq = pair.indexOf('=');
                    // With no '=' in the pair, eq is -1 and substring(0) takes the whole pair; the
                    // eq > 0 checks below then drop it.
                    String value = pair.substring(eq + 1).trim();
                    // Digits only, such as nexonSN=7, is stored as a long: 007 becomes 7, and a
                    // value past Long.MAX_VALUE makes parseLong throw. Anything else, JSON, a sign
                    // or an empty value included, is stored as a string.
                    if (eq > 0 && value.matches("\\d+")) editor.putLong(pair.substring(0, eq).trim(), Long.parseLong(value));
                    else if (eq > 0) editor.putString(pair.substring(0, eq).trim(), value);
                }
                // commit writes synchronously, so the values are stored before super.onCreate
                // reads them.
                editor.commit();
            }
            // Runs TestNFOApplication's device set-up and then the app's own, after the
            // preferences exist.
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        // The device's WebView provider, which the screens check before they start.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
        // Both servers are kept in fields because settle and the final report read what they
        // recorded.
        mServer = FakeAppServer.install(new AppApiServer());
        mToyServer = FakeToyServer.installNetwork(new ToyApiServer());
        // FO4LogRetrofit keeps its Retrofit in a private field named client. The test reads it,
        // copies its OkHttpClient with the LogApiServer interceptor added, and stores back a
        // Retrofit rebuilt with that client, so every A2S log passes through the interceptor,
        // which prints it.
        Field sender = FO4LogRetrofit.class.getDeclaredField("client");
        sender.setAccessible(true);
        Retrofit retrofit = (Retrofit) sender.get(FO4LogRetrofit.shared());
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                .addInterceptor(new LogApiServer(log -> System.out.println("[start] A2S log: " + log))).build();
        sender.set(FO4LogRetrofit.shared(), retrofit.newBuilder().client(client).build());

        Intent intent = new Intent();
        String data = System.getProperty("start.data", "");
        // A link gets ACTION_VIEW with the BROWSABLE category, as a browser sends it. Intent
        // resolution then matches only filters that declare that category.
        if (!data.isEmpty()) intent.setAction(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(data));
        String screen = System.getProperty("start.class", "");
        if (screen.isEmpty() && !data.isEmpty()) {
            // A link opens the screen whose filter in the manifest admits it, as on a device.
            ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (target == null) throw new AssertionError("no screen of the app takes " + data);
            screen = target.activityInfo.name;
        }
        // setClassName makes the intent explicit, and the action and data stay on it for the
        // screen to read.
        intent.setClassName("com.callalin.fo4", !screen.isEmpty() ? screen : "com.callalin.fo4.NFOIntroActivity");
        String extras = System.getProperty("start.extras", "");
        // An empty property splits into one empty string, which eq > 0 skips; every extra is put
        // as a string, digits included.
        for (String pair : extras.split(PAIRS)) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        // -Dstart.remoteconfig: the template the Remote Config backend publishes, activated by the screens' fetch.
        Map<String, String> template = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().template;
        // Filled before the launch, so the first screen's fetch already sees these entries.
        for (String pair : System.getProperty("start.remoteconfig", "").split(PAIRS)) {
            int eq = pair.indexOf('=');
            if (eq > 0) template.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        String push = System.getProperty("start.push", "");
        // A push replaces the intent built above, so its class, data and extras go unused and the
        // start follows whatever the notification tap opens.
        if (!push.isEmpty()) intent = receivePush(push);
        Activity activity = follow(launch(intent));
        // Taps run in order on the screen that follow reached. Each ends with settle on a
        // condition that never holds, so it waits for one quiet second or ten seconds in all.
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            // The limit of 2 keeps any further '=' in the typed text: name=a=b types a=b.
            String[] idText = tap.split("=", 2);
            int id = activity.getResources().getIdentifier(idText[0].trim(), "id", activity.getPackageName());
            Dialog over = ShadowDialog.getLatestDialog();
            // A showing dialog is searched first, so an id present on both is acted on in the
            // dialog.
            View view = over != null && over.isShowing() ? over.findViewById(id) : null;
            if (view == null) view = activity.findViewById(id);
            if (view == null) throw new AssertionError("[start] no view " + idText[0] + " on " + activity.getClass().getName());
            System.out.println("[start] " + (idText.length > 1 ? "types into " : "taps ") + tap);
            // Typing needs a TextView; any other view makes the cast throw ClassCastException.
            if (idText.length > 1) ((TextView) view).setText(idText[1]);
            else view.performClick();
            settle(() -> false);
        }
        activity = follow(activity);
        System.out.println("[start] reached " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] dialog " + dialog.getClass().getName() + " over it:");
            printTexts(dialog.getWindow().getDecorView());
        }
        synchronized (mServer.calls) {
            for (AppApiServer.Call call : mServer.calls) System.out.println("[start] app-api.example answered " + call.path);
        }
        synchronized (mToyServer.paths) {
            for (String path : mToyServer.paths) System.out.println("[start] m-api.gamecorp.example answered " + path);
        }
        // TreeMap sorts the stored preferences by key, so the printed map lists them
        // alphabetically.
        System.out.println("[start] FO4.NFO_PREF " + new TreeMap<>(RuntimeEnvironment.getApplication().getSharedPreferences("FO4.NFO_PREF", 0).getAll()));
        // Measures and lays out the window at exactly 1080 by 1920, whatever size it had, so the
        // PNG always has that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the screen's class, so a later run that reaches the same screen overwrites
        // the file; FileOutputStream throws if target/ does not exist.
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] window saved to " + png.getAbsolutePath());
    }

    /**
     * Hands NFOFcmMessagingService the data message as FCM does, prints the notification it posts
     * and sends its content intent as a tap does; answers the activity intent that it starts.
     */
    private Intent receivePush(String push) throws Exception {
        // Parsed like the extras, and every value stays a string, as RemoteMessage data is a
        // string map.
        Map<String, String> data = new HashMap<>();
        for (String pair : push.split(PAIRS)) {
            int eq = pair.indexOf('=');
            if (eq > 0) data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        // Robolectric creates the service, so its onCreate runs, and the message is then handed
        // straight to onMessageReceived.
        Robolectric.buildService(NFOFcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("fo4@fcm.googleapis.com").setData(data).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may come from posted work, so the looper runs until one is posted or
        // the app has gone quiet; the check below then fails with the data that was sent.
        settle(() -> Shadows.shadowOf(manager).size() > 0);
        if (Shadows.shadowOf(manager).size() == 0) throw new AssertionError("[start] no notification posted for " + data);
        // Only the first posted notification is printed and tapped.
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        System.out.println("[start] notification posted: title=" + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " text=" + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Sending the PendingIntent starts its activity from the application, so the started
        // intent is read off the application's shadow rather than an activity's.
        notification.contentIntent.send();
        Intent tap = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("[start] tap opens " + tap.getComponent().getClassName() + " " + tap.getExtras());
        return tap;
    }

    /** Follows the screens the activity opens (at most five). */
    private Activity follow(Activity activity) throws Exception {
        // The cap of five hops keeps screens that keep opening each other from looping forever.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Stops at the first screen that opens nothing, or that sends an intent with no
            // component, such as a store link.
            if (next == null || next.getComponent() == null) break;
            System.out.println("[start] " + activity.getClass().getName() + " opens " + next.getComponent().getClassName());
            // getNextStartedActivity takes only the first intent a screen started; any others it
            // started are not followed.
            activity = launch(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        // The class is loaded by the component's name, so a class that cannot be found throws
        // ClassNotFoundException.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, postCreate and resume and makes the screen visible before the
        // settle.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        settle(() -> false);
        return controller.get();
    }

    /**
     * Runs the main looper, in real time so that the stand-in's answers arrive, until the condition
     * holds or the app has sent nothing for a second (at most ten seconds).
     */
    private void settle(BooleanSupplier done) throws InterruptedException {
        // Two deadlines: ten seconds in all, and one second after the last change in the servers'
        // counts. Calls recorded at 0.3 s and 0.9 s move the quiet deadline to about 1.9 s.
        long end = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis() + 1000;
        // The sum of requests both servers have recorded; any change restarts the one-second quiet
        // wait.
        int seen = mServer.calls.size() + mToyServer.paths.size();
        while (!done.getAsBoolean() && System.currentTimeMillis() < Math.min(end, quiet)) {
            // Advances the looper's clock by 100 ms per pass so delayed posts come due, while the
            // sleep gives the network threads real time to answer.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            if (mServer.calls.size() + mToyServer.paths.size() != seen) {
                seen = mServer.calls.size() + mToyServer.paths.size();
                quiet = System.currentTimeMillis() + 1000;
            }
        }
        // One more second of looper time runs delayed work still pending when the loop stopped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[start]   text: " + ((TextView) view).getText());
        }
        // A WebView holds no text of its own, so its URL is printed instead, whenever one is set.
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("[start]   web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
