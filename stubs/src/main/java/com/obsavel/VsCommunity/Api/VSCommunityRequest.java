// A small working replacement of the maker's request library: only what this app calls.
package com.obsavel.VsCommunity.Api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.entity.BaseRequestParam;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts a request's parameters, the BaseRequestParam as JSON, to ConfigServer.getAppServer() plus
 * the request's actionId, e.g. "http://127.0.0.1:8080/shuffleClient/getCountryCode.htm". The
 * answer goes to the VSApiInterFace on the main thread with the actionId: code 1 and the response
 * body for an HTTP success; otherwise the HTTP status and the body (the status message when the
 * body is empty), or -1 and the exception message when no answer arrived.
 *
 * Two forms: getInstance().putParam(param, context, callback) then sendRequest(actionId), where
 * actionId must equal param's actionId; or new Builder().putParam(param, context, callback)
 * .sendRequest(), which sends to param's actionId.
 */
public class VSCommunityRequest {
    private static final int CODE_SUCCESS = 1;
    private static final int CODE_NETWORK_ERROR = -1;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static Handler mainHandler;
    private static VSCommunityRequest instance;

    /**
     * Parameters put but not yet sent, keyed by actionId, so callers on different threads with
     * different actionIds do not take each other's parameters.
     */
    private final Map<String, PendingRequest> pendingRequests = new HashMap<>();

    public static synchronized VSCommunityRequest getInstance() {
        if (instance == null) {
            instance = new VSCommunityRequest();
        }
        return instance;
    }

    /**
     * Keeps the parameters and callback until sendRequest is called with param's actionId. A later
     * put for the same actionId replaces an unsent one. context is not needed to send.
     */
    public synchronized void putParam(BaseRequestParam param, Context context, VSApiInterFace callback) {
        pendingRequests.put(param.getActionId(), new PendingRequest(param, callback));
    }

    /**
     * Sends what putParam kept for this actionId. Without such a put nothing is sent.
     */
    public void sendRequest(String actionId) {
        PendingRequest pending;
        synchronized (this) {
            pending = pendingRequests.remove(actionId);
        }
        if (pending != null) {
            post(actionId, pending.param, pending.callback);
        }
    }

    /**
     * A one-off request that holds its own parameters.
     */
    public static class Builder {
        private BaseRequestParam param;
        private VSApiInterFace callback;

        public Builder putParam(BaseRequestParam param, Context context, VSApiInterFace callback) {
            this.param = param;
            this.callback = callback;
            return this;
        }

        public void sendRequest() {
            if (param != null) {
                post(param.getActionId(), param, callback);
            }
        }
    }

    private static class PendingRequest {
        final BaseRequestParam param;
        final VSApiInterFace callback;

        PendingRequest(BaseRequestParam param, VSApiInterFace callback) {
            this.param = param;
            this.callback = callback;
        }
    }

    private static void post(final String actionId, BaseRequestParam param, final VSApiInterFace callback) {
        Request request;
        try {
            String path = actionId == null ? "" : actionId;
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            request = new Request.Builder()
                    .url(ConfigServer.getAppServer() + path)
                    .post(RequestBody.create(JSON_TYPE, gson.toJson(param)))
                    .build();
        } catch (Exception e) {
            deliver(callback, actionId, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, actionId, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        deliver(callback, actionId, CODE_SUCCESS, text);
                    } else {
                        deliver(callback, actionId, response.code(), text.isEmpty() ? response.message() : text);
                    }
                } catch (IOException e) {
                    deliver(callback, actionId, CODE_NETWORK_ERROR, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final VSApiInterFace callback, final String actionId, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.VideoShowActionApiCallBake(actionId, code, msg);
            }
        });
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
