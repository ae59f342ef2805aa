// A small working replacement of the maker's request library: only what this app calls.
package com.obsavel.VsCommunity.entity;

/**
 * Fields every request carries. Subclasses add their own fields; VSCommunityRequest posts the whole
 * object as JSON. actionId is the server path of the request, e.g. "/shuffleClient/getCountryCode.htm".
 */
public class BaseRequestParam {
    private String actionId;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
