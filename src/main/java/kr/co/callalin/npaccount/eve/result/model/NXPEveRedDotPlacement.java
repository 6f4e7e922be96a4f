/*
 * Plain holder pairing a placement id with its red-dot flag; isRedDot defaults to false.
 */
package kr.co.callalin.npaccount.eve.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Red-dot state of one EVE placement, as listed in the red-dot reply.
 */
public class NXPEveRedDotPlacement extends NXClassInfo {
    public String placementId;
    public boolean isRedDot;
}
