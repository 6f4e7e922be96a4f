/*
 * Maps the server's integer delivery status codes to named states.
 */
package com.callalin.platform.store.billing.delivery;

public enum StampStatus {
    Unknown(-1),

    Issued(10),

    Verified(40),
    DeliveryFailed(41),

    Finished(50),
    FinishedDeliveryReject(51),

    PartialRefund(91),
    Refund(92),

    AbuserFinished(97),
    CashRefund(921);

    private final int value;
    StampStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Scans every value in order; an unmatched code such as 42 yields Unknown, while 921 yields
     * CashRefund.
     */
    public static StampStatus convertIntToStatus(int intStatus) {
        StampStatus[] statuses = StampStatus.values();
        for (StampStatus status : statuses) {
            if (status.getValue() == intStatus) {
                return status;
            }
        }
        return Unknown;
    }
}
