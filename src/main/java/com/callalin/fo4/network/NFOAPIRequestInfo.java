/*
 * Holds one call waiting on an access-token refresh, so it can be replayed through its own NFOAPI
 * instance's requestProcess or failed through its listener.
 */
package com.callalin.fo4.network;

import org.json.JSONObject;

public class NFOAPIRequestInfo {
    public NFOAPI api;
    public JSONObject args;
    public NFOAPI.NFOAPIListener listener;
    public String requestPath;

    public NFOAPIRequestInfo(NFOAPI api, String requestPath, JSONObject args, NFOAPI.NFOAPIListener listener) {
        this.api = api;
        this.requestPath = requestPath;
        this.args = args;
        this.listener = listener;
    }
}
