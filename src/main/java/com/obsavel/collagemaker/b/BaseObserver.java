package com.obsavel.collagemaker.b;

import c.a.j;

/**
 * Errors go through ApiErrorParser before reaching onFailure, which does nothing unless a subclass
 * overrides it.
 */
public abstract class BaseObserver<T> implements j<T> {
    @Override
    public void k_() {

    }

    @Override
    public void a(Throwable e) {
        ApiError apiError = ApiErrorParser.parse(e);
        onFailure(apiError);
    }

    public void onFailure(ApiError apiError){

    }
}
