package com.obsavel.collagemaker.util.network;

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
    private static String adNetApiBaseUrl;

    /**
     * Built once and cached while ConfigServer names the same server; built again when its
     * address changes, so the requests always go where ConfigServer points.
     */
    public static  AdNetApi getAdNetApi() {
        String baseUrl = getBaseUrl();
        //使用懒加载的形式获取实例
        if (adNetApi ==null || !baseUrl.equals(adNetApiBaseUrl)){
            adNetApiBaseUrl = baseUrl;
            // Order matters: NullOnEmptyConverterFactory is asked first, so empty responses become
            // null before Gson parsing. With true, every request body is encrypted.
            adNetApi=new Retrofit
                    .Builder()
                    .baseUrl(baseUrl)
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
        // The release and the test server mode both use the server ConfigServer names, as there
        // is no other. The URL ends in "/", as Retrofit requires of a base URL.
        return ConfigServer.getAppServer()+"1.0.1/";
    }

}
