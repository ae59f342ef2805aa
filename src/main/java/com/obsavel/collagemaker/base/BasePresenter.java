/*
 * Keeps weak references to the Rx disposables a presenter registers through addDisposable and
 * disposes the live ones in dispose, which BaseMvpFragment calls on detach.
 */
package com.obsavel.collagemaker.base;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *@Name基于mvp编写 presenter基类
 */
public class BasePresenter<BaseView, BaseModel> extends BaseMvp<BaseView, BaseModel> {
    private List<WeakReference<Disposable>> disposables;


    protected BasePresenter(BaseView view) {
        super(view);
    }

    public void dispose() {
        if (disposables != null) {
            for (int i = 0; i < disposables.size(); i++) {
                Disposable disposable = disposables.get(i).get();
                // Skips collected entries and any whose isDisposed() already returns true.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }

            }
            disposables.clear();
            // Nulling the list makes repeated dispose calls no-ops, while a later addDisposable
            // starts a fresh list.
            disposables = null;
        }
    }


    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new ArrayList<>();
        }
        // Only a weak reference is kept, so a disposable nothing else references can be collected
        // and is then skipped.
        disposables.add(new WeakReference<>(disposable));
    }
}
