/*
 * Holds a named history period with its start and end values as strings.
 */
package com.callalin.fo4.nexoncash;

public class NFOCashHistoryTermInfo {
    public String termName;
    public String termFromDateValue;
    public String termToDateValue;
}
