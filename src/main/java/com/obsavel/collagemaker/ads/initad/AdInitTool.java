/*
 * Starts the Google Mobile Ads SDK and can read a text asset into a string, through one eagerly
 * built shared instance. initAdMob passes the context and the app id constant to
 * MobileAds.initialize. getConfigJSON copies an asset from the application's AssetManager in
 * 4096-byte chunks and returns what it read, closing the stream through closeQuietly.
 */
package com.obsavel.collagemaker.ads.initad;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class AdInitTool {

    //日志标识
    private static final String TAG = "AdInitTool";

    //admob应用ID
    private static final String ADMOB_ADVANCE_AD_MYVIDEO_UNIT_AD_RC = "ca-app-pub-0000000000000000~0000000000";

    /**
     * Built in the static block when the class loads, so getInstance never returns null.
     */
    private static AdInitTool mAdInitTool;

    static {
        mAdInitTool = new AdInitTool();
    }

    public static AdInitTool getInstance() {
        return mAdInitTool;
    }

    //关闭输入输出流
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    //获取Json文件信息并返回
    private String getConfigJSON(String assetName) {
        BufferedInputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            input = new BufferedInputStream(VideoEditorApplication.getInstance().getAssets().open(assetName));
            byte[] buffer = new byte[4096];
            while (true) {
                int i = input.read(buffer);
                // read returns -1 at end of stream, which this test treats as the stop signal.
                if (i <= 0) {
                    break;
                }
                output.write(buffer, 0, i);
            }
        } catch (IOException e) {
            // After an error the method still returns the bytes gathered so far, an empty string
            // if the asset failed to open.
            Logger.logDebug(TAG, " IOException :" + e.getMessage());
        } finally {
            closeQuietly(input);
        }
        // The bytes are decoded with the platform default charset.
        return output.toString();
    }

    //初始化admob广告
    public void initAdMob(Context context) {
        MobileAds.initialize(context, ADMOB_ADVANCE_AD_MYVIDEO_UNIT_AD_RC);
    }

}
