/*
 * Plain data holder for a runtime-permission outcome: the permission names, their grant result
 * codes and the request code of the request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyRuntimePermissionResult extends NXClassInfo {
    public String[] permissions;
    public int[] grantResults;
    public int requestCode;
}
