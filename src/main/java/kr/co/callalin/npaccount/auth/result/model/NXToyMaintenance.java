/*
 * Holds emrType and emrPass as int codes and emrMessage as text.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyMaintenance extends NXClassInfo {
    public int emrType ;
    public int emrPass ;
    public String emrMessage ;
}
