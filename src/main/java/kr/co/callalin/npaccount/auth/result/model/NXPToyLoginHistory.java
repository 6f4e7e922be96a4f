/*
 * Keeps member types, an email and a last access date, and they start as an empty list and empty
 * strings, so they stay non-null until something assigns null.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

@ExcludeFromDocs
public class NXPToyLoginHistory extends NXClassInfo {

    public List<Integer> memTypes = new ArrayList<>();
    public String email = "";
    public String lastAccessDate = "";
}
