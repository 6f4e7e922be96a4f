/*
 * Plain mutable holder for maintenance data; callers interpret the numeric codes themselves, and
 * unset times read 0.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Maintenance details as the server sends them: category and detail type as numbers, start and
 * finish as epoch times.
 */
public class ToyMaintenanceInfo extends NXClassInfo {
    public int category;
    public int detailType;
    public long startTime;
    public long finishTime;
}
