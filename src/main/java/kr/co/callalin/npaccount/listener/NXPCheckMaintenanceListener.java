/*
 * Single-method callback delivering the maintenance check as an NXPCheckMaintenanceResult.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;

/**
 * Receives the maintenance check of a game server.
 */
public interface NXPCheckMaintenanceListener {
    void onResult(NXPCheckMaintenanceResult result);
}
