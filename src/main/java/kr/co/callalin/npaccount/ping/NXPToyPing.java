/*
 * Measures network reachability to a country-dependent set of hosts through native ping libraries
 * and sends each host's report to a log service. The static block loads the native libraries and
 * records success in onLoaded. reportNetworkCondition checks that flag, picks the host list for
 * the country, and hands it to NXPingWorker, which runs the probes on a new thread. The worker
 * parses each native result as JSON, trims it, and sends it as an NXLog entry.
 */
package kr.co.callalin.npaccount.ping;

import android.content.Context;

import androidx.annotation.NonNull;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.network.ping.NXPingBridge;
import com.callalin.platform.stat.NXLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPToyPing {

    static {
        try {
            // Both libraries must load for onLoaded to become true; if the first fails, the second
            // is not attempted.
            System.loadLibrary("nxping");
            System.loadLibrary("nxping-wrapper");
            onLoaded = true;
        } catch (RuntimeException e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        } catch (Exception e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        } catch (UnsatisfiedLinkError e) {
            ToyLog.dd("NXPToyPing  " + e.toString());
        }
    }

    /**
     * Maps a country to the hosts to probe. Countries outside both groups get null, which makes
     * the caller skip the test.
     */
    private static String[] getIPsForCountry(NXLocale.COUNTRY country) {
        switch (country) {
            case Indonesia:
            case Thailand:
            case VietNam:
            case Taiwan:
            case HongKong:
            case India:
            case Japan:
            case Korea:
            case China:
            case Malaysia:
            case Philippines:
            case BruneiDarussalam:
            case Cambodia:
            case Macao:
            case Australia:
            case Russia:
            case Germany:
            case UnitedKingdomofGreatBritainandNorthernIreland:
            case Norway:
            case Sweden:
            case Finland:
            case UnitedStatesofAmerica:
            case Canada:
            case France:
            case Ireland:
            case Italy:
            case Ukraine:
            case Romania:
            case Greece:
            case Spain:
            case Portugal:
            case Turkey:
            case Netherlands:
            case Iran: return new String[]{
                    "203.0.113.1",
                    "203.0.113.2",
                    "203.0.113.3",
                    "203.0.113.4",
                    "203.0.113.5",
                    "203.0.113.6",
                    "203.0.113.7",
                    "203.0.113.8",
                    "203.0.113.9",
                    "203.0.113.10",
                    "203.0.113.11"
            };
            case SouthAfrica:
            case SaudiArabia:
            case UnitedArabEmirates:
            case Venezuela:
            case Hungary:
            case Belgium:
            case NewZealand:
            case Poland:
            case Bolivia:
            case Egypt:
            case Argentina:
            case Brazil:
            case Colombia:
            case Chile:
            case DominicanRepublic:
            case Peru:
                return new String[]{
                        "203.0.113.1",
                        "203.0.113.2",
                        "203.0.113.3",
                        "203.0.113.4",
                        "203.0.113.5",
                        "203.0.113.6",
                        "203.0.113.7",
                        "203.0.113.8",
                        "203.0.113.9",
                        "203.0.113.10",
                        "203.0.113.11",
                };
            default: return null;
        }
    }

    /**
     * Each report call creates one worker. Its fields are fixed at construction and read only on
     * the worker thread.
     */
    private static class NXPingWorker implements Runnable {
        private final String packageName;
        private final float sampleRate;
        private final String[] ips;
        private final String identifier;

        private NXPingWorker(String packageName, float sampleRate, String[] ips, String identifier) {
            this.packageName = packageName;
            this.sampleRate = sampleRate;
            this.ips = ips;
            this.identifier = identifier;
        }

        static void work(String packageName, float sampleRate, String[] ips, String identifier) {
            new Thread(new NXPingWorker(packageName, sampleRate, ips, identifier)).start();
        }

        @Override
        public void run() {
            // The bridge is initialised with the package name and identifier before any host is
            // reported.
            NXPingBridge.init(packageName, identifier);
            for(String icmpHost : ips) {
                // Each loop pass calls report for one host and then reads getResult for the text
                // to parse. If that text fails to parse, the error is logged and the loop moves on
                // to the next host.
                ToyLog.dd("NXPToyPing icmpHost :" + icmpHost + " result :" + NXPingBridge.report(icmpHost, sampleRate));

                String resultString = NXPingBridge.getResult();
                ToyLog.dd("NXPToyPing ResultString : " + resultString);

                try {
                    JSONObject jsonObject = new JSONObject(resultString);
                    // 불 필요한 Key 삭제
                    jsonObject.remove("report_type");
                    jsonObject.remove("log_type");
                    jsonObject.remove("module_version");
                    jsonObject.remove("model");
                    jsonObject.remove("http_resource");
                    jsonObject.remove("os");
                    jsonObject.remove("project_id");

                    // ping 성공여부 형 변환 (boolean->int)
                    int allSucceeded = jsonObject.optBoolean("all_succeeded", false) ? 1 : 0;
                    jsonObject.remove("all_succeeded");
                    jsonObject.put("all_succeeded", allSucceeded);

                    String logResult = jsonObject.toString();
                    ToyLog.dd("NXPToyPing SendNXLog ResultString : " + logResult);
                    // Each host produces its own log entry under the same event name.
                    NXLog.getInstance().sendNXLog("NXLog_PingReport", logResult);
                } catch (JSONException e) {
                    ToyLog.dd("NXPToyPing ResultString Json Parse error : " + e.toString());
                }
            }
        }
    }

    /**
     * The static block above sets this flag. Because this declaration has no initializer, it keeps
     * that value rather than resetting it.
     */
    private static boolean onLoaded;

    public static void reportNetworkCondition(@NonNull Context context,
                                              float sampleRate,
                                              NXLocale.COUNTRY country,
                                              @NonNull String identifier) {
        // Does nothing when the native libraries failed to load. country must be non-null, because
        // a switch on a null enum throws NullPointerException.
        if (!onLoaded) {
            return;
        }
        String packageName = context.getApplicationInfo().packageName;
        String[] ipsForCountry = getIPsForCountry(country);

        if (ipsForCountry == null) {
            ToyLog.dd("skip network test. ipsForCountry is null");
            return;
        }

        ToyLog.dd("NXPToyPing  packageName " + packageName + " sampleRate " + sampleRate + " country " + country.getCountryCode() + " identifier " + identifier);
        // Returns at once; the probes and the logging happen on the worker thread.
        NXPingWorker.work(packageName, sampleRate, ipsForCountry, identifier);
    }
}
