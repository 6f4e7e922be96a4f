package com.callalin.core.requestpostman.result;

import com.callalin.core.util.NXJsonUtil;

/**
 * Base of the SDK's data models; a model prints as its JSON form.
 */
public class NXClassInfo {

    @Override
    public String toString() {
        try {
            return NXJsonUtil.toJsonString(this);
        } catch (RuntimeException | StackOverflowError e) {
            return super.toString();
        }
    }
}
