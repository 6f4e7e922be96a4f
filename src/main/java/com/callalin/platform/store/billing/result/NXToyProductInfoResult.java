/*
 * Response holder; fields start at Java defaults, so remain_quantity is 0 and the booleans are
 * false until the answer sets them.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Purchase limits of a product: the remaining quantity, whether multi-quantity payment is on and whether the product is restricted.
 */
public class NXToyProductInfoResult extends NXToyResult {
    public int remain_quantity;
    public boolean mq;
    public boolean restrict;

    public NXToyProductInfoResult() {
        super(0, "", "");
    }
}
