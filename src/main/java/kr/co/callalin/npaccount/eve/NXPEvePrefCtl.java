/*
 * Stores per-placement "do not show today" dates in a private SharedPreferences file named
 * eve_pref, behind a lazily created singleton. NXPEveManager reads the date through
 * getEveTodayDisabledDate. The write and remove methods share one cached Editor and commit
 * synchronously.
 */
package kr.co.callalin.npaccount.eve;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;
import com.callalin.platform.NXPFinalizer;

@ExcludeFromDocs
public class NXPEvePrefCtl {
    public final static String PREF_NAME = "eve_pref";

    /**
     * finalize clears the singleton, so the next getInstance builds a fresh controller from
     * whatever context it receives.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    /**
     * volatile makes a fully constructed instance visible to the unsynchronized first check in
     * getInstance.
     */
    private static volatile NXPEvePrefCtl instance = null;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private Context mApplicationContext;

    private NXPEvePrefCtl(Context context) {
        // Keeps only the application context, so a passed Activity is not retained.
        this.mApplicationContext = context.getApplicationContext();
    }

    /**
     * The first caller's context is used; contexts passed by later calls are ignored while the
     * instance exists.
     */
    public static NXPEvePrefCtl getInstance(Context context) {
        if (null == instance) {
            synchronized (NXPEvePrefCtl.class) {
                if (null == instance) {
                    instance = new NXPEvePrefCtl(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPref() {
        if (null == pref) {
            pref = mApplicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        return pref;
    }

    private SharedPreferences.Editor getEditor() {
        // One Editor is created lazily and reused; each write commits on it.
        if (null == editor) {
            editor = getPref().edit();
        }

        return editor;
    }

    // 모든 정보를 삭제한다.
    public void removeAll() {
        // Clears every key in eve_pref, including the dates of all placements.
        getEditor().clear().commit();
    }

    // 오늘 하루 보지 않기 설정 날짜 관련 데이터
    public void setEveTodayDisabledDate(String placementID, String disabledDate) {
        // The key is the prefix plus the placement ID, e.g. "p1" becomes eve_today_disabled_p1;
        // reads use the same key with an empty-string default.
        getEditor().putString("eve_today_disabled_"+placementID, disabledDate).commit();
    }
    public String getEveTodayDisabledDate(String placementID) {
        return getPref().getString("eve_today_disabled_"+placementID, "");
    }
    public void removeEveTodayDisabledDate(String placementID) {
        getEditor().remove("eve_today_disabled_"+placementID).commit();
    }

}
