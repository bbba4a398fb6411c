/*
 * Mutable holder for an update request's url, mode and parameter map. UpdateSDK fills it, and
 * UpdateCheckTask passes it to RequestSender.
 */
package com.dorderex.sdk.update;

import java.util.Map;

class UpdateRequest {

    private String url;
    /**
     * Starts at 1; UpdateSDK sets it to 0 before sending.
     */
    private int mode = 1;
    private Map params;

    public UpdateRequest() {
    }

    public String getUrl() {
        return url;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    public int getMode() {
        return mode;
    }

    public Map getParams() {
        return params;
    }

}
