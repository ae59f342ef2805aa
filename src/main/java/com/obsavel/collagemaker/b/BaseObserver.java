/*
 * Rx observer base that ignores completion and converts each error through ApiErrorParser into an
 * ApiError for the overridable onFailure.
 */
package com.obsavel.collagemaker.b;

import io.reactivex.Observer;

public abstract class BaseObserver<T> implements Observer<T> {
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        ApiError apiError = ApiErrorParser.parse(e);
        onFailure(apiError);
    }

    public void onFailure(ApiError apiError){

    }
}
