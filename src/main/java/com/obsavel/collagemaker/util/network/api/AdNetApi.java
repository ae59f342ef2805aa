package com.obsavel.collagemaker.util.network.api;

import c.a.f_2;

import com.obsavel.collagemaker.ads.adbean.AdRequestParam;
import com.obsavel.collagemaker.ads.adbean.AdResponse;

import g.b.a_2;
import g.b.o;

public interface AdNetApi {

    /**
     * The path is resolved against the base URL from MyNetWork, so it must not start with "/".
     */
    @o(a = ACTION_ID_GET_SHUFFLE_TYPE)
    f_2<AdResponse> getAdCall(@a_2 AdRequestParam mAdRequestParam);
    String ACTION_ID_GET_SHUFFLE_TYPE = "shuffleClient/getShuffleInfo.htm";

}
