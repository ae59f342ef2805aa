/*
 * Fragment base holding a presenter whose subscriptions are disposed on detach; presenter may be
 * null.
 */
package com.obsavel.collagemaker.base;

/**
 *@Namefragment形式的mvp实现
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment {

    public T presenter;


    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.dispose();
        }
    }
}
