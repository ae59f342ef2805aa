// A small working replacement of the maker's request library: only what this app calls.
package com.obsavel.VsCommunity.Api;

/**
 * Receives the answer to a request on the main thread. code is 1 when the server answered with a
 * success status, and msg is then the response body. Any other code is an error: the HTTP status
 * with the body (or the status message when the body is empty), or
 * VSCommunityRequest.CODE_NETWORK_ERROR with the exception message when no answer arrived.
 */
public interface VSApiInterFace {
    void VideoShowActionApiCallBake(String actionId, int code, String msg);
}
