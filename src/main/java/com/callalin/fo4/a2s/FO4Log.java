/*
 * Builds A2S web view and click log records as JSON and posts them through the shared Retrofit
 * sender, and mirrors each one to Firebase Analytics. The constructor fixes a per-instance session
 * id and a process-wide device id, which every record from this instance reuses. Each record
 * carries account serial numbers from preferences, the device IP address, a UTC timestamp, and a
 * nested object keyed by the record type.
 */
package com.callalin.fo4.a2s;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.callalin.fo4.NFOPrefCtl;
import com.callalin.fo4.util.NFONativeUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class FO4Log {
    /**
     * Static, so the cached UDID is read once and then shared by all instances.
     */
    private static String deviceID = null;

    private Context context;
    private NFOPrefCtl pref;
    private FO4LogRetrofit sender;
    private FO4FirebaseAnalytics firebaseAnalytics;
    /**
     * Fixed at construction, so every record sent by one instance has the same session id.
     */
    private String a2skey;

    public FO4Log(Context context) {
        try {
            this.context = context;
            pref = NFOPrefCtl.getInstance();
            a2skey = createSessionId();


            if (deviceID == null) {
                deviceID = NFONativeUtil.getCacheUDID(context);
            }

            if (sender == null) {
                sender = FO4LogRetrofit.shared();
            }
            
            if (firebaseAnalytics == null) {
                firebaseAnalytics = new FO4FirebaseAnalytics();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wi-Fi supplies the address only once the supplicant state is COMPLETED; otherwise the
     * interface scan in getCellularIP is used. The result is "" if anything throws.
     */
    public String getIPAddress(boolean useIPv4) {
        try {
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wmInfo = wm.getConnectionInfo();
                if (wmInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                    int ip = wmInfo.getIpAddress();
                    return String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));
                }
            }

            return getCellularIP(useIPv4);
        } catch (Exception ex) {}

        return "";
    }

    /**
     * Returns the first non-loopback address of the requested family, scanning all interfaces, so
     * it may not be the cellular one. Returns "" when none matches or the scan throws.
     */
    public String getCellularIP(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // A colon marks an IPv6 textual address, since dotted IPv4 text never
                        // contains one.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                               // For example, "fe80::1%wlan0" becomes "FE80::1".
                               return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) { } // exceptions are ignored

        return "";
    }

    public String createSessionId() {
        String rnd = "act" + ":";
        rnd += new Date().getTime();
        // The random part is 0 to 8999998 and is appended with no separator, so a time of 1000 and
        // a random value of 42 give "act:100042".
        rnd += (int)Math.floor(Math.random() * 8999999);
        return rnd;
    }

    public void SendA2SViewLog(String url, Map map) {
        try {
            // A view record has no action name, so web_obj is sent as JSON null.
            sendNewA2S("Web_View", url, null, map);
            
            firebaseAnalytics.sendScreenName(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void SendA2SClickLog(String url, String action_name, Map map) {
        try {
            sendNewA2S("Web_Click", url, action_name, map);
            
            firebaseAnalytics.sendSelectContentFromA2S(context, action_name, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends one record. Any exception, such as a non-String map key or value failing
     * its cast, is printed and nothing is sent.
     */
    private void sendNewA2S(String type, String url, String action_name, Map map) {
        try {
            final long npsn = pref.getNPSN();
            final long nexonsn = pref.getNexonSN();

            StringBuilder strBdr = new StringBuilder();
            strBdr.append("npsn=");
            // A serial of 0 is written as an empty value, so npsn 5, nexonsn 0 and the map {a=b}
            // give "npsn=5 nexonsn= a=b ".
            if (npsn == 0)
                strBdr.append(" ");
            else
                strBdr.append(npsn).append(" ");
            strBdr.append("nexonsn=");
            if (nexonsn == 0)
                strBdr.append(" ");
            else
                strBdr.append(nexonsn).append(" ");

            String key;
            if (map != null) {
              Iterator it = map.keySet().iterator();
              while( it.hasNext() ) {
                  key = (String)it.next();
                  strBdr.append(key).append("=").append((String)map.get(key)).append(" ");
              }
            }

            String opt = strBdr.toString();
            final JSONObject jsonObject = new JSONObject();

            String _nexonsn = "";
            try {
                _nexonsn = String.valueOf(nexonsn);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            jsonObject.put("type", type);
            jsonObject.put("serviceid", "YOUR_SERVICE_ID");
            jsonObject.put("sessionid", a2skey);
            // Unlike web_opt, this field sends a zero serial as "0".
            jsonObject.put("nexonsn", _nexonsn);
            // The IPv4 address is requested, so Wi-Fi or the first non-loopback IPv4 interface
            // address is used.
            jsonObject.put("ipaddress", getIPAddress(true));
            // The literal 'Z' is only correct because the time zone is set to UTC on the next
            // line.
            SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));
            jsonObject.put("createdate", iso8601.format(new Date()));

            JSONObject objectType = new JSONObject();
            objectType.put("web_targetserviceid", "YOUR_TARGET_SERVICE_ID");
            objectType.put("web_clientid", JSONObject.NULL);
            objectType.put("web_trackingid", JSONObject.NULL);
            objectType.put("web_platformtype", "AOS");
            objectType.put("web_pcid", deviceID);
            // Package name, "_a_" and the installed version name, for example "pkg_a_1.2".
            objectType.put("web_domain", this.context.getPackageName() + "_a_" + this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName);
            objectType.put("web_url", url);
            objectType.put("web_referer", JSONObject.NULL);

            if (action_name != null) {
                objectType.put("web_obj", action_name);
            } else {
                objectType.put("web_obj", JSONObject.NULL);
            }

            objectType.put("web_opt", opt);
            // The nested object is keyed by the type value itself, for example "Web_Click".
            jsonObject.put(type, objectType);

            // Re-fetches the shared sender in case the constructor failed before assigning it.
            if (sender == null) {
                sender = FO4LogRetrofit.shared();
            }

            sender.sendAsync(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
