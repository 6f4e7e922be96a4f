/*
 * Immutable holder exposing only the penalty type; the release token of the wire form
 * NsrrsPenaltyInfo is not part of it.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Public form of the penalty information handed to the application with a block error.
 */
public class NXPToyNsrrsPenaltyInfo extends NXClassInfo {
    public final int type;

    public NXPToyNsrrsPenaltyInfo(int type) {
        this.type = type;
    }
}
