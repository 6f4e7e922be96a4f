/*
 * Holds npsn, name, last access time and device, and the package-private constructor blocks new
 * outside this package.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyMigrationDataInfo extends NXClassInfo {

    public long npsn;
    public String name;
    public String lastAccessedAt;
    public String device;

    NXToyMigrationDataInfo() {}
}
