/*
 * Turns one source image into the ordered set of bitmaps a mirror-style collage template needs,
 * and saves a snapshot of a View as a PNG file. buildTemplateBitmaps first resizes the source
 * through BitmapUtil. It then chooses entries by template index: the resized image, copies flipped
 * in mode 0, 1 or 2, and for some indices a decoded drawable. Each public method wraps one
 * blocking step in an Observable.create source, so nothing runs until subscription and the caller
 * picks the thread with subscribeOn. Each Observable emits one value and completes, and an
 * exception thrown inside subscribe reaches onError instead.
 */
package com.obsavel.collagemaker.mvp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.util.BitmapUtil;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.NativeLibPaths;

import java.util.ArrayList;
import java.util.List;

public class CollageModel extends ImageProcessModel {

    /**
     * Cases differ only in which bitmaps go in and in what order, so list order is the content of
     * a template; cases 1 and 2, for example, hold the same two images swapped.
     */
    private List<Bitmap> buildTemplateBitmaps(Context context, Bitmap source, int templateIndex) {
        List<Bitmap> bitmapList = new ArrayList<>();
        // Every entry except the decoded drawables is this bitmap or a flip of it, so this resize
        // applies to all of them, and it runs even for an index no case handles.
        Bitmap normalizedBitmap = BitmapUtil.resizeBitmap(source);
        switch (templateIndex) {
            // One panel: just the resized source.
            case 0:
                bitmapList.add(normalizedBitmap);
                break;
            // Source then its mode-0 flip; case 2 is the same pair in reverse order.
            case 1:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                break;
            case 2:
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(normalizedBitmap);
                break;
            // The same Bitmap object is added twice, so both positions share one pixel buffer and
            // recycling or mutating it affects both; case 8 builds an identical list.
            case 3:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(normalizedBitmap);
                break;
            // Source then its mode-2 flip; case 7 builds the same list.
            case 4:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 2));
                break;
            // Mode-1 flip first, then the source; case 6 reverses this order.
            case 5:
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 1));
                bitmapList.add(normalizedBitmap);
                break;
            case 6:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 1));
                break;
            case 7:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 2));
                break;
            case 8:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(normalizedBitmap);
                break;
            // Three references to the one resized bitmap.
            case 9:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(normalizedBitmap);
                break;
            // The flipped copy sits between two references to the source: [src, flip0, src].
            case 10:
                Bitmap bitmap1 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap1);
                bitmapList.add(normalizedBitmap);
                break;
            // Here flip 0 goes last: [src, src, flip0].
            case 11:
                Bitmap bitmap2 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap2);
                break;
            case 12:
                Bitmap bitmap3 = BitmapUtil.flipBitmap(normalizedBitmap, 2);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap3);
                bitmapList.add(normalizedBitmap);
                break;
            // One mode-2 flip is computed and reused, giving [flip2, src, flip2], where the outer
            // two entries are the same object.
            case 13:
                Bitmap bitmap4 = BitmapUtil.flipBitmap(normalizedBitmap, 2);
                bitmapList.add(bitmap4);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap4);
                break;
            // Four distinct panels in the order source, mode 0, mode 1, mode 2; cases 15 to 17
            // reuse these four images in other orders.
            case 14:
                bitmapList.add(normalizedBitmap);
                Bitmap bitmap5 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                Bitmap bitmap6 = BitmapUtil.flipBitmap(normalizedBitmap, 1);
                Bitmap bitmap7 = BitmapUtil.flipBitmap(normalizedBitmap, 2);
                bitmapList.add(bitmap5);
                bitmapList.add(bitmap6);
                bitmapList.add(bitmap7);
                break;
            // The order is [flip0, src, flip2, flip1]: bitmap10 (mode 2) is added before bitmap9
            // (mode 1), so creation order does not match list order.
            case 15:
                Bitmap bitmap8 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                Bitmap bitmap9 = BitmapUtil.flipBitmap(normalizedBitmap, 1);
                Bitmap bitmap10 = BitmapUtil.flipBitmap(normalizedBitmap, 2);
                bitmapList.add(bitmap8);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap10);
                bitmapList.add(bitmap9);
                break;
            // The order is [flip1, flip2, src, flip0].
            case 16:
                Bitmap bitmap11 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                Bitmap bitmap12 = BitmapUtil.flipBitmap(normalizedBitmap, 1);
                Bitmap bitmap13 = BitmapUtil.flipBitmap(normalizedBitmap, 2);
                bitmapList.add(bitmap12);
                bitmapList.add(bitmap13);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap11);
                break;
            // The order is [flip2, flip1, flip0, src], the reverse of case 14.
            case 17:
                Bitmap bitmap14 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                Bitmap bitmap15 = BitmapUtil.flipBitmap(normalizedBitmap, 1);
                Bitmap bitmap16 = BitmapUtil.flipBitmap(normalizedBitmap, 2);
                bitmapList.add(bitmap16);
                bitmapList.add(bitmap15);
                bitmapList.add(bitmap14);
                bitmapList.add(normalizedBitmap);
                break;
            // Four entries from two objects, alternating [src, flip0, src, flip0]; cases 19 and 20
            // use the same pair as [src, flip0, flip0, src] and [flip0, src, src, flip0].
            case 18:
                Bitmap bitmap17 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap17);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap17);
                break;
            case 19:
                Bitmap bitmap18 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap18);
                bitmapList.add(bitmap18);
                bitmapList.add(normalizedBitmap);
                break;
            case 20:
                Bitmap bitmap19 = BitmapUtil.flipBitmap(normalizedBitmap, 0);
                bitmapList.add(bitmap19);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(normalizedBitmap);
                bitmapList.add(bitmap19);
                break;
            // Cases 21 to 26 add a third entry that is decoded from a drawable rather than derived
            // from the source (heart here and in 22, circle in 23 and 24, butterfly in 25 and 26);
            // odd cases put the source first, even cases the flip.
            case 21:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(BitmapUtil.decodeResource(context, R.drawable.icon_mirror_template_heart));
                break;
            case 22:
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.decodeResource(context, R.drawable.icon_mirror_template_heart));
                break;
            case 23:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(BitmapUtil.decodeResource(context, R.drawable.icon_mirror_template_circle));
                break;
            case 24:
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.decodeResource(context, R.drawable.icon_mirror_template_circle));
                break;
            case 25:
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(BitmapUtil.decodeResource(context,
                        R.drawable.icon_mirror_template_butterfly));
                break;
            case 26:
                bitmapList.add(BitmapUtil.flipBitmap(normalizedBitmap, 0));
                bitmapList.add(normalizedBitmap);
                bitmapList.add(BitmapUtil.decodeResource(context,
                        R.drawable.icon_mirror_template_butterfly));
                break;
        }
        // An index outside 0 to 26 reaches here with the list still empty, although the resize
        // above has already run.
        return bitmapList;
    }

    /**
     * Emits exactly one list, which may be empty, and then completes.
     */
    public Observable<List<Bitmap>> getTemplateBitmaps(final Context context, final Bitmap source, final int templateIndex) {
        // buildTemplateBitmaps runs once per subscription on the subscriber's scheduler, so
        // subscribing twice resizes and flips twice.
        return Observable.create(new ObservableOnSubscribe<List<Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bitmap>> emitter) {
                emitter.onNext(buildTemplateBitmaps(context, source, templateIndex));
                emitter.onComplete();
            }
        });
    }

    /**
     * Renders the view to a bitmap and writes it as a PNG under the liquefy temp directory;
     * saveBitmap's result is emitted as a value, so a false return arrives through onNext, not
     * onError.
     */
    public Observable<Boolean> saveViewToCache(final View view) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Bitmap viewBitmap = BitmapUtil.viewToBitmap(view);
                // The file name is fixed, so every call targets the same path and a later save
                // lands where an earlier one did; 100 is passed as the quality argument.
                boolean saved = FileUtil.saveBitmap(viewBitmap, NativeLibPaths.getLiquefyTempPath() + "temp.png", 100);
                emitter.onNext(saved);
                emitter.onComplete();
            }
        });
    }

    /**
     * Same steps as saveViewToCache, but the target is temp.png under the pip temp directory.
     */
    public Observable<Boolean> saveViewToExternal(final View view) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Bitmap viewBitmap = BitmapUtil.viewToBitmap(view);
                boolean saved = FileUtil.saveBitmap(viewBitmap, NativeLibPaths.getPipTempPath() + "temp.png", 100);
                emitter.onNext(saved);
                emitter.onComplete();
            }
        });
    }
}
