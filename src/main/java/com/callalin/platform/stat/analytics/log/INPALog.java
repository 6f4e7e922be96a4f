/*
 * Contract for a log entry: a type name plus the map that forms its body.
 */
package com.callalin.platform.stat.analytics.log;

import java.util.Map;

public interface INPALog {

    String getTypeName();
    Map getNXLogBody();
}
