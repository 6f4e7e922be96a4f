/*
 * A data record with no logic of its own. type is kept as a raw int and converted by its readers.
 */
package kr.co.callalin.npaccount.urlcallsettings;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

/**
 * One URL call setting from the server: the placement it belongs to, the URL to open and how to
 * open it (a raw int, mapped with NXPUrlCallSettingsType.valueOf(int)).
 */
@ExcludeFromDocs
public class NXPUrlCallSettings extends NXClassInfo {
    public String placementId;
    public String url;
    public int type;
}
