/*
 * Deprecated request type that sets only the community server base URL, with no headers or body
 * handling.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;

@Deprecated
public class NXToyCommunityRequest extends NXToyRequest {
    protected static final String COMMUNITY_API_VERSION = "v1";
    /**
     * Evaluates to "/api/v1/community". The constructor does not append it.
     */
    public static final String COMMUNITY_API_PATH = "/api/" + COMMUNITY_API_VERSION + "/community";

    public NXToyCommunityRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Community));
    }
}
