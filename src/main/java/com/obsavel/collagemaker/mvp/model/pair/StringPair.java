/*
 * Mutable pair of strings; without an equals override, two pairs compare by identity.
 */
package com.obsavel.collagemaker.mvp.model.pair;

public class StringPair {
    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
