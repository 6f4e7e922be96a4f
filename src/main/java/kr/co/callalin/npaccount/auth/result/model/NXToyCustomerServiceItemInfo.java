/*
 * A customer service entry made of four strings, with type held as text rather than a numeric
 * code.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs
public class NXToyCustomerServiceItemInfo extends NXClassInfo {
    public String title;
    public String type;
    public String meta;
    public String code;
}
