/*
 * Pairs a region with a URL, and region is plain text here rather than an NXPArenaRegion code.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs

public class NXPArenaCsInfo extends NXClassInfo {
    public String region;
    public String url;
}
