/*
 * Holds the view given at construction and a model field subclasses set.
 */
package com.obsavel.collagemaker.base;

/**
 * @NameMVP
 */
public class BaseMvp<BaseView, BaseModel> {

    protected BaseView view;

    protected BaseModel model;

    protected BaseMvp(BaseView view) {
        this.view = view;
    }
}
