/*
 * Holds the process-wide offline-mode flags in one lazily created instance, and decides whether
 * stored log files exceed the storage limit. isOverMaxStorage reads the free storage and may lower
 * the repository's limit to it. It then compares the total file size with that limit, vacuuming
 * the database before a second comparison. Offline mode gates the other two checks:
 * isCurrentNetworkUnavailable reports true only while it is on, and setRetryTimeSync only takes
 * effect while it is on, so setOfflineModeOn(true) must come first.
 */
package com.callalin.platform.stat.analytics.feature.offline;

import android.content.Context;

import com.callalin.platform.stat.analytics.core.NPAContextManager;
import com.callalin.platform.stat.analytics.feature.systemsnapshot.NPASystemInfo;
import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.util.NPAFileManager;

public class NPAOfflineInfo {
    private static NPAOfflineInfo INSTANCE;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static NPAOfflineInfo getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NPAOfflineInfo();
        }
        return INSTANCE;
    }

    public static final String META_KEY_OFFLINE_MODE_ON = "com.callalin.platform.AnalyticsOfflineModeOn";

    private boolean offlineModeOn = false;
    private boolean retryTimeSync = false;

    public boolean isOverMaxStorage() {
        Context appContext = NPAContextManager.getInstance().getContext();
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        long freeStorageMb = NPASystemInfo.getInstance().freeStorageForLimitSize();

        // Below this fixed threshold, the database is vacuumed and storage counts as over the
        // limit without looking at file sizes.
        if (freeStorageMb < 1048576L) {
            repository.vacuumDatabase();
            return true;
        }

        // Keeps the limit no larger than the free storage; for example, free 500 with limit 800
        // lowers the limit to 500 before the file-size check.
        if (freeStorageMb < repository.getStorageLimitSize()) {
            repository.setStorageLimitSize((int) freeStorageMb);
        }

        NPAFileManager fileManager = NPAFileManager.getInstance();
        long currentFileSize = fileManager.loadTotalFileSize(appContext);

        //storage limit size를 넘지 않으면 false 반환
        if (currentFileSize < repository.getStorageLimitSize()) {
            return false;
        }

        //vacuum 한 이후에 파일 사이즈 다시 체크하여 리턴
        repository.vacuumDatabase();
        currentFileSize = fileManager.loadTotalFileSize(appContext);

        // True only if the total file size is still at or above the limit after the vacuum.
        return currentFileSize >= repository.getStorageLimitSize();
    }

    public boolean isCurrentNetworkUnavailable(){
        // Returns false whenever offline mode is off, whatever the real network state is.
        return offlineModeOn && NPASystemInfo.getInstance().isCurrentNetworkUnavailable();
    }

    public void setOfflineModeOn(boolean offlineModeOn) {
        this.offlineModeOn = offlineModeOn;
    }

    public boolean isOfflineModeOn() {
        return offlineModeOn;
    }

    public void setRetryTimeSync(boolean retryTimeSync) {
        // Ignored while offline mode is off, so the retry flag keeps its previous value.
        if(this.offlineModeOn) {
            this.retryTimeSync = retryTimeSync;
        }
    }

    public boolean isRetryTimeSync() {
        return retryTimeSync;
    }
}
