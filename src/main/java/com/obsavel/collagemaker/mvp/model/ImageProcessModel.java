/*
 * Wraps HeifImageUtil.getPngPath, which maps an image path and target size to a path string, in a
 * cold Observable so the conversion runs on whatever scheduler the subscriber picks. Under RxJava
 * 2, a null passed to onNext is reported as a NullPointerException through onError.
 */
package com.obsavel.collagemaker.mvp.model;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.obsavel.collagemaker.base.BaseUtils;
import com.obsavel.collagemaker.util.HeifImageUtil;

public class ImageProcessModel extends BaseUtils {

    public Observable<String> processImage(final String path, final int width, final int height) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Emits exactly the value returned by getPngPath for this path and size, then
                // calls onComplete.
                emitter.onNext(HeifImageUtil.getPngPath(path, width, height));
                emitter.onComplete();
            }
        });
    }
}
