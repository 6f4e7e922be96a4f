/*
 * Unlike NPCloseListener, it adds onClick, which passes the item's meta as a raw string.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;

/**
 * Receives the close of the today page and the meta string of a tapped item.
 */
public interface NPTodayListener {
    void onClose(NXToyCloseResult result);

    void onClick(String meta);
}
