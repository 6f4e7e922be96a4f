/*
 * Plain holder pairing a placement id with its visibility flag; isVisible defaults to false.
 */
package kr.co.callalin.npaccount.eve.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Visibility of one EVE placement, as listed in the visible-placements reply.
 */
public class NXPVisibleEvePlacement extends NXClassInfo {
    public String placementId;
    public boolean isVisible;
}
