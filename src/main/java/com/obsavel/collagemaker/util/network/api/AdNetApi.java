/*
 * Declares the single ad endpoint: a POST relative to the client's base URL, with the parameter
 * object sent as the body and the reply delivered through an Observable.
 */
package com.obsavel.collagemaker.util.network.api;

import io.reactivex.Observable;

import com.obsavel.collagemaker.ads.adbean.AdRequestParam;
import com.obsavel.collagemaker.ads.adbean.AdResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdNetApi {

    @POST(ACTION_ID_GET_SHUFFLE_TYPE)
    Observable<AdResponse> getAdCall(@Body AdRequestParam mAdRequestParam);
    String ACTION_ID_GET_SHUFFLE_TYPE = "shuffleClient/getShuffleInfo.htm";

}
