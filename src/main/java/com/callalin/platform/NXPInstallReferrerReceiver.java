/*
 * Receives a broadcast, logs its "referrer" extra and its ordered-broadcast state, then relays the
 * same context and intent to each receiver class named as a string value in this receiver's own
 * manifest meta-data. Each named class is loaded by name and created with its no-argument
 * constructor. A failure for one class is logged and the loop moves on to the next one. A failed
 * lookup of this receiver's info is logged and ends the relay.
 */
package com.callalin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.callalin.core.toylog.ToyLog;

public class NXPInstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        ToyLog.dd("isOrderedBroadCast:"+ isOrderedBroadcast() + ", resultCode:"+ getResultCode() + ", resultData:"+ getResultData());
        ToyLog.dd("onReceive Context:"+ context +" intent:"+ intent);
        ToyLog.dd("referrer:" + referrer);
        dispatchEvent(context, intent);
    }

    // Forwards the broadcast to every receiver class named in this receiver's meta-data.
    private void dispatchEvent(Context context, Intent intent) {
        if (intent == null) {
            ToyLog.d("intent is null in dispatchEvent");
            return;
        }
        try {
            ToyLog.dd("componentName:"+ intent.getComponent());
            // getReceiverInfo throws NameNotFoundException if the intent's component is not a
            // receiver in the package, and the outer catch turns that into a log line with no
            // relay.
            ActivityInfo ai = context.getPackageManager().getReceiverInfo(intent.getComponent(), PackageManager.GET_META_DATA);
            // A receiver declared with no meta-data leaves metaData null, so there is nothing to
            // relay.
            if (ai.metaData == null) {
                return;
            }
            for(String key : ai.metaData.keySet()) {
                // getString returns null for an entry that is not a string, and
                // Class.forName(null) then throws, so that entry lands in the catch below.
                String value = ai.metaData.getString(key);
                ToyLog.dd("meta key:"+ key +" , meta value:"+ value);
                try {
                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(value).newInstance();
                    if (receiver != null) {
                        receiver.onReceive(context, intent);
                    }
                } catch (Exception e) {
                    // This catch covers a missing class, a class that is not a BroadcastReceiver
                    // (ClassCastException), a class with no usable no-argument constructor, and
                    // exceptions thrown from the relayed onReceive. Because the catch is per key,
                    // the later keys still run.
                    ToyLog.dd("BroadcastReceiver class not found. name:"+ value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.dd("Package name not found. error:"+ e.toString());
        }
    }
}
