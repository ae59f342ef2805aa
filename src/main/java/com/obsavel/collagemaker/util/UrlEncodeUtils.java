/*
 * Percent-encodes a string twice as UTF-8, so "a b" becomes "a+b" and then "a%2Bb".
 */
package com.obsavel.collagemaker.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtils {

    public static String doubleUrlEncode(String url) throws UnsupportedEncodingException {
        return URLEncoder.encode(URLEncoder.encode(url, "utf-8"), "utf-8");
    }
}
