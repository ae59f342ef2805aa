/*
 * Resolves a picked image path for the view, converting HEIF files in the background behind a
 * progress dialog. Other paths go straight to onCustomPathSelected on the calling thread, with no
 * dialog. For HEIF files the dialog opens first, processImage runs on the io scheduler, and both
 * success and error close the dialog on the main thread through dismissDialog.
 */
package com.obsavel.collagemaker.mvp.presenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.base.BasePresenter;
import com.obsavel.collagemaker.mvp.contract.BackgroundContract;
import com.obsavel.collagemaker.mvp.model.ImageProcessModel;
import com.obsavel.collagemaker.b.BaseObserver;
import com.obsavel.collagemaker.util.HeifImageUtil;

public class LoadingPresenter extends BasePresenter<BackgroundContract.View2, ImageProcessModel> {

    /**
     * Holds the dialog shown by the latest HEIF load; null when none is open.
     */
    private ProgressDialog progressDialog;

    public LoadingPresenter(BackgroundContract.View2 view) {
        super(view);
        model = new ImageProcessModel();
    }

    public void loadImageWithDialog(Context context, final String path, int width, int height) {

        if (!HeifImageUtil.isHeifFile(path)) {
            view.onCustomPathSelected(path);
            return;
        }

        // Shown before subscribing, so it is visible while the conversion runs; the fourth
        // argument is the indeterminate flag.
        progressDialog = ProgressDialog.show(context, "", context.getString(R.string.alt_please_wait), false);
        model.processImage(path, width, height)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    public void onSuccess(String s) {
                        dismissDialog();
                        view.onCustomPathSelected(s);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Keeps BaseObserver's error handling, then closes the dialog; the view
                        // gets no callback on failure.
                        super.onError(t);
                        dismissDialog();
                    }

                    @Override
                    public void onNext(Object o) {
                        onSuccess((String) o);
                    }
                });
    }

    /**
     * Dismisses only while the owning Activity is alive, because dismissing a dialog whose window
     * is gone can throw; the field is cleared either way, so repeat calls do nothing.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                // The dialog's context wraps the one passed to show, so getBaseContext yields the
                // Activity when one was passed.
                Context context = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        // Activity.isDestroyed exists from API 17; on older versions only
                        // isFinishing is checked.
                        if (Build.VERSION.SDK_INT >= 17) {
                            if (!activity.isDestroyed()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    // A non-Activity context has no lifecycle to check, so the dialog is dismissed
                    // directly.
                    progressDialog.dismiss();
                }
            }
            progressDialog = null;
        }
    }
}
