/*
 * Sends two kinds of server call for materials. The three loadMaterialType methods differ only in
 * the material type string and go through AppConfig.request, so they share its parameters and its
 * code-1 success rule. downloadMaterialReport takes a separate path: it posts raw JSON over OkHttp
 * to the app server, and its callback runs on an OkHttp background thread rather than the main
 * thread.
 */
package com.obsavel.collagemaker.util.loader;

import android.content.Context;

import com.obsavel.collagemaker.util.loader.ImageQueryListener.ImageQueryCallback;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests for the recommend lists of one material type (27 mosaic, 28 replace sky, 29
 * backgrounds), from the given start position, and the report of a finished material download.
 */
public class MaterialDownloader {
    private static final String ACTION_RECOMMEND_LIST = "/materialClient/getMaterialRecommendList.htm";
    private static final String ACTION_DOWNLOAD_REPORT = "materialClient/downloadMaterialReport.htm";
    /**
     * One client serves every report, so the reports share its connection pool and its threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void loadMaterialType27(Context context, int startId, ImageQueryCallback callback) {
        AppConfig.request(context, ACTION_RECOMMEND_LIST, "27", startId, callback);
    }

    public static void loadMaterialType28(Context context, int startId, ImageQueryCallback callback) {
        AppConfig.request(context, ACTION_RECOMMEND_LIST, "28", startId, callback);
    }

    public static void loadMaterialType29(Context context, int startId, ImageQueryCallback callback) {
        AppConfig.request(context, ACTION_RECOMMEND_LIST, "29", startId, callback);
    }

    /**
     * Posts the report (a JSON string) to the content server; the callback gets its answer.
     */
    public static void downloadMaterialReport(String report, final ImageQueryCallback callback) {
        // A null report is posted as an empty body.
        Request request = new Request.Builder()
                .url(ConfigServer.getAppServer() + ACTION_DOWNLOAD_REPORT)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        report == null ? "" : report))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations arrive here; the callback gets the
                // exception's message, which can be null.
                callback.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read before the status is checked and
                // used in both branches.
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    // A non-2xx answer is reported as its status and the body, for example "500 "
                    // followed by the body text.
                    callback.onFailed(response.code() + " " + body);
                }
                // Releases the response and its connection.
                response.close();
            }
        });
    }
}
