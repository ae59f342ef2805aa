/*
 * Runs processImage on the io scheduler, delivers the result on the main thread and passes the
 * subscription to BasePresenter's addDisposable. onError is not overridden here, so failures are
 * left to BaseObserver and the view gets no callback.
 */
package com.obsavel.collagemaker.mvp.presenter;

import com.obsavel.collagemaker.base.BasePresenter;
import com.obsavel.collagemaker.mvp.contract.ImageDecodeContract;
import com.obsavel.collagemaker.mvp.model.ImageProcessModel;
import com.obsavel.collagemaker.b.BaseObserver;

/**
 * Presenter that asks ImageProcessModel for a displayable path and passes the result to the view's
 * onImageLoaded.
 */
public class ImagePathPresenter extends BasePresenter<ImageDecodeContract.DownloadListener, ImageProcessModel> {

    public ImagePathPresenter(ImageDecodeContract.DownloadListener view) {
        super(view);
        model = new ImageProcessModel();
    }

    /**
     * Unlike LoadingPresenter, there is no HEIF check or dialog here: every path goes through
     * processImage.
     */
    public void loadImage(final String path, int width, int height) {
        model.processImage(path, width, height)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // Not an override of BaseObserver; it is reached only from onNext below.
                    public void onSuccess(String s) {
                        view.onImageLoaded(s);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast holds because processImage returns Observable<String>.
                        onSuccess((String) o);
                    }
                });
    }
}
