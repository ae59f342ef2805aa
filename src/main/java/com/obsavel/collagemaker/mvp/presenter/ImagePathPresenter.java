package com.obsavel.collagemaker.mvp.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.obsavel.collagemaker.base.BasePresenter;
import com.obsavel.collagemaker.mvp.contract.ImagePathContract;
import com.obsavel.collagemaker.mvp.model.ImageProcessModel;
import com.obsavel.collagemaker.b.BaseObserver;

/**
 * Presenter that asks ImageProcessModel for a displayable path and passes the result to the view's
 * showImage.
 */
public class ImagePathPresenter extends BasePresenter<ImagePathContract.View, ImageProcessModel> {

    public ImagePathPresenter(ImagePathContract.View view) {
        super(view);
        // Each presenter creates and owns its own ImageProcessModel rather than receiving one.
        model = new ImageProcessModel();
    }

    public void loadImage(final String path, int width, int height) {
        model.processImage(path, width, height)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is handed to addDisposable so the presenter keeps hold
                        // of it.
                        addDisposable(disposable);
                    }

                    public void onSuccess(String s) {
                        view.showImage(s);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast holds because processImage returns f_2<String>.
                        onSuccess((String) o);
                    }
                });
    }
}
