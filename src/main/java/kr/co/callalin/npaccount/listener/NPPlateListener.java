/*
 * One callback for every plate event, so handlers must branch on the result's request tag.
 */
package kr.co.callalin.npaccount.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives every action a plate reports: button clicks, closes and errors, told apart by request tag.
 */
public interface NPPlateListener {
    void onActionPerformedResult(NXToyResult result);
}
