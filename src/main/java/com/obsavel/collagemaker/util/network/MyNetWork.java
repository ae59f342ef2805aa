/*
 * Builds and caches the one Retrofit client for the ad service. Responses pass first through
 * NullOnEmptyConverterFactory, which hands non-empty bodies on to JsonConverterFactory with
 * encryption on. Calls are returned as RxJava 2 Observables. The base URL is chosen once, when the
 * client is first built.
 */
package com.obsavel.collagemaker.util.network;

import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.network.api.AdNetApi;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.xvideo.videoeditor.database.ConfigServer;

/** @description 基于rxjava和retrofit2的网络请求; */
public class MyNetWork {

    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();
    private static Converter.Factory stringConverterFactory = ScalarsConverterFactory.create();
    private static  AdNetApi adNetApi;

    public static  AdNetApi getAdNetApi() {
        //使用懒加载的形式获取实例
        if (adNetApi ==null){
            // Built on the first call only, so a change to test server mode made after that does
            // not affect this client.
            adNetApi=new Retrofit
                    .Builder()
                    .baseUrl(getBaseUrl())
                    //多种数据转化的形式
                    .addConverterFactory(NullOnEmptyConverterFactory.create())
                    .addConverterFactory(JsonConverterFactory.create(true))
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build()
                    .create(AdNetApi.class);
        }
        return adNetApi;
    }



//    对基础url的返回;
    private static String getBaseUrl(){
        // Without an application instance the test-mode preference cannot be read, so the
        // production server is used.
        if(VideoEditorApplication.getInstance()==null){
            return ConfigServer.getAppServer()+"1.0.1/";
        }else {
            if (!UserInfoPrefs.isTestServerMode(VideoEditorApplication.getInstance())) {
                return ConfigServer.getAppServer()+"1.0.1/";
            } else {
                // In test mode a fixed test host is used. Every branch ends with the same version
                // segment.
                return "http://api-test.example:88/zone/1.0.1/";
            }
        }

    }

}
