/*
 * Plain holder for an integer error code and message, which ApiErrorParser produces for
 * BaseObserver; the package-private no-argument constructor leaves code 0 and message null.
 */
package com.obsavel.collagemaker.b;

public class ApiError {
    private int code;
    private String message;

    ApiError() {

    }

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
