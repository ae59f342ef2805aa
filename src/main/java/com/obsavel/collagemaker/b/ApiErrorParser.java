package com.obsavel.collagemaker.b;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a request's Throwable into an ApiError. An HTTP error keeps its status code and message;
 * failures without a status get a negative code: -1 for network errors, -2 for unreadable
 * responses and -3 for anything else.
 */
public class ApiErrorParser {

    private static final int CODE_NETWORK = -1;
    private static final int CODE_PARSE = -2;
    private static final int CODE_UNKNOWN = -3;

    public static ApiError parse(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            return new ApiError(httpException.code(), httpException.message());
        }
        int code;
        if (e instanceof IOException) {
            code = CODE_NETWORK;
        } else if (e instanceof JsonParseException) {
            code = CODE_PARSE;
        } else {
            code = CODE_UNKNOWN;
        }
        String message = e == null ? null : e.getMessage();
        if (message == null && e != null) {
            message = e.getClass().getSimpleName();
        }
        return new ApiError(code, message);
    }
}
