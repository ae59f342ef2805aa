package com.obsavel.collagemaker.mvp.model.bean;

/**
 * The answer to the country code request, parsed with Gson from the response body. countryCode is
 * an uppercase two-letter code such as "FR"; it stays null when the body has none.
 */
public class GdprResponse {
    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }
}
