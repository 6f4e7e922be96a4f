/*
 * Single callback carrying only an int status code, with no result object.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Receives the push registration status code.
 */
public interface NPGCMListener {
    void onResult(int resultCode);
}
