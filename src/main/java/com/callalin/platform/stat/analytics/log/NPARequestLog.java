/*
 * Carries request parameters rather than a loggable body: a key and value, a request data map and
 * a flag for the first scheduler start. It is built with no type name, summary type 0 and as a
 * non-external log. It does not override createLogBody, so the base version's false result
 * applies.
 */
package com.callalin.platform.stat.analytics.log;

import java.util.Map;

public class NPARequestLog extends NPALog {
    private String key;
    private Object value;
    private Map<String, Object> requestData;
    private boolean firstStartScheduler;

    public NPARequestLog() {
        super(false, null, 0);
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getRequestData() {
        return requestData;
    }

    public Object getValue() {
        return value;
    }

    public boolean isFirstStartScheduler() {
        return firstStartScheduler;
    }

    public void setFirstStartScheduler(boolean firstStartScheduler) {
        this.firstStartScheduler = firstStartScheduler;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRequestData(Map<String, Object> requestData) {
        this.requestData = requestData;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
