/*
 * Single-method callback; the restore flow reports through onResult with an NXToyMigrationResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * Receives the result of restoring guest data.
 */
public interface NXPToyRestoreGuestDataListener {
    void onResult(NXToyMigrationResult result);
}
