/*
 * Single callback shared by several screens, delivering an NXToyCloseResult on close.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Receives the result when a screen (web page, dialog, community) closes.
 */
public interface NPCloseListener {
    void onClose(NXToyCloseResult result);
}
