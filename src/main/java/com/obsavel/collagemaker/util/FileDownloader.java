/*
 * Downloads a URL to a file on disk asynchronously with OkHttp and reports progress, success or
 * failure through DownloadListener. getInstance creates the shared downloader on first use,
 * holding the base client. Each download derives a client with 30-second connect and read
 * timeouts, enqueues the request, and streams the body to savepath/name in reads of up to 2048
 * bytes. Listener methods run on OkHttp's callback thread, not the caller's. The nested
 * DefaultTrustManager checks certificates by delegating to the platform's default X509 trust
 * manager.
 */
package com.obsavel.collagemaker.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Callbacks run on a background thread, so UI work inside them needs to move to the main
     * thread. If onSuccess itself throws, that exception is then passed to onFailure.
     */
    public interface DownloadListener {
        void onSuccess(File file, String name);

        void onProgress(int progress, String name);

        void onFailure(Exception exception, String name);
    }

    private static FileDownloader INSTANCE;
    DefaultTrustManager trustManager;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static FileDownloader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FileDownloader();
        }
        return INSTANCE;
    }

    private FileDownloader() {
        // Arguments are evaluated left to right, so createSSLSocketFactory() assigns trustManager
        // before that field is read as the second argument.
        client.newBuilder().sslSocketFactory(createSSLSocketFactory(), trustManager);
    }

    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;

        try {
            // Sets the trustManager field as a side effect. The method returns null if the TLS
            // setup throws.
            trustManager = new DefaultTrustManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager},
                    new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sSLSocketFactory;
    }


    /**
     * @param url      文件的完整地址
     * @param savepath 保存文件的路径
     * @param name     保存文件的名称
     * @param listener 下载回调
     */
    public void download(String url, final String savepath, final String name, final DownloadListener listener) {
        final Request request = new Request.Builder().url(url).build();

        // Per-call client from newBuilder() with 30-second connect and read timeouts; the base
        // client keeps OkHttp's defaults.
        OkHttpClient timedClient = client.newBuilder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

        Call call = timedClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures, such as timeouts, end here.
                listener.onFailure(e, name);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = -1;

                FileOutputStream fos = null;
                // Creates savepath with any missing parents. The mkdirs result is not checked, so
                // a failure surfaces when the output stream is opened, inside the try.
                File file = new File(savepath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                file = new File(file, name);
                try {
                    // Non-2xx codes close the body and reach onFailure as an IOException naming
                    // the code.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected response code " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length; in that case no
                    // progress is reported.
                    final long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // The percentage is computed in float and then truncated. For example,
                            // sum 1024 of total 4096 gives 25. The same value can repeat across
                            // several reads.
                            int progress = (int) (sum * 1.0f / total * 100);

                            listener.onProgress(progress, name);
                        }
                    }
                    fos.flush();
                    // All bytes have been written before onSuccess, so the file's size is final
                    // when the listener checks it.
                    listener.onSuccess(file, name);
                } catch (Exception e) {
                    // Catches failures from the status check, the streams and any listener call
                    // above, including onSuccess.
                    listener.onFailure(e, name);
                } finally {
                    // Both streams are closed quietly whatever happened above; after a failure,
                    // the partial file stays on disk.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }

                }
            }
        });
    }

    /**
     * 使用系统默认的证书库校验证书
     */
    public static class DefaultTrustManager implements X509TrustManager {

        private final X509TrustManager systemTrustManager = createSystemTrustManager();

        /**
         * Initialising the factory with a null KeyStore uses the platform's default trusted
         * certificates. The first X509TrustManager found is used, or null if there is none or
         * setup throws.
         */
        private static X509TrustManager createSystemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void checkClientTrusted(
                X509Certificate[] chain, String authType)
                throws CertificateException {
            // Without a system manager, every check throws.
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager");
            }
            systemTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(
                X509Certificate[] chain, String authType)
                throws CertificateException {
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager");
            }
            systemTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports no accepted issuers; the two check methods do the actual validation.
            return new X509Certificate[]{};
        }

    }
}
