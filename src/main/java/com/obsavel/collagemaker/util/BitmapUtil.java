/*
 * Turns image files and video frames into bitmaps sized for display, with a disk cache of
 * thumbnails. On a first request the two thumbnail methods decode the source, return the bitmap at
 * once and start a background thread that writes it to a cache file. The cache file's name is
 * derived from the source path and the requested size. A later request whose cache file exists
 * decodes that file instead. Both save threads synchronize on the shared lock field, and
 * getExifRotation supplies the EXIF angle used when saving or returning images. The remaining
 * methods are standalone conversions, such as scaling, flipping, turning views or drawables into
 * bitmaps, and building a Fresco request.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.View;

import java.io.IOException;

/**
 * <Bitmap工具類>
 *
 */

public class BitmapUtil {

    /**
     * Monitor shared by the save threads of createVideoThumbnail and createImageThumbnail, so the
     * cache writes started from this class run one at a time.
     */
    private static Boolean lock = false;
    /**
     * <br>
     * Get a frame of the video as a thumbnail, cached on disk<br>
     * <br>
     * filePath -Video path<br>
     * timeSeconds -Frame time, or the default frame when not positive<br>
     * outputWidth, outputHeight -Size of the thumbnail you want to generate<br>
     */
    public static Bitmap createVideoThumbnail(String filePath, int timeSeconds,
                                              int outputWidth, int outputHeight) throws IOException {

        Logger.logInfo(null, "Optimize imgcache createVideoThumbnail filePath:" + filePath);
        String selectCacheImgPath = FilePaths.getImageCachePath(filePath);
        Logger.logInfo(null, "Optimize imgcache createVideoThumbnail selectCacheImgPath:" + selectCacheImgPath);
        // The cache name adds width, height and frame time, so each size and frame gets its own
        // file; e.g. width 320, height 240 and time 5 give <base>_320_240_5.<ext>.jpg.
        final String thumbnailImgPath = FileUtil.getBaseName(selectCacheImgPath) + "_" + outputWidth + "_" + outputHeight + "_" + timeSeconds + "." + FileUtil.getFileExtension(selectCacheImgPath) + ".jpg";
        Logger.logInfo(null, "Optimize imgcache createVideoThumbnail thumbnailImgPath:" + thumbnailImgPath);
        Bitmap bitmap = null;
        // On a cache miss the thumbnail is built now and saved in the background; on a hit the
        // saved file is decoded instead.
        if (!FileUtil.exists(thumbnailImgPath)) {
            if (timeSeconds > 0) {
                // Converts seconds to microseconds, the unit getFrameAtTime takes, e.g. 5 becomes
                // 5,000,000; the long literal keeps the product from overflowing int.
                bitmap = getVideoFrameAtTime(filePath, timeSeconds * 1000000L);
            } else {
                bitmap = ThumbnailUtils.createVideoThumbnail(filePath,1);
            }
            // No frame could be read, so nothing is cached and null is returned.
            if (bitmap == null) {
                return bitmap;
            }
            // Width is fixed to outputWidth and height follows the frame's aspect ratio, so
            // outputHeight is not used on this path; e.g. a 1920x1080 frame at width 320 gives
            // 320x180. The option flag recycles the source frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, outputWidth,
                    bitmap.getHeight() * outputWidth / bitmap.getWidth(),
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            // The thread saves the same bitmap that is returned to the caller, which is why it
            // checks isRecycled before writing.
            final Bitmap thumbnail=bitmap;
            //启动线程执行保存操作，避免生成缩略图过程耗时
            (new Thread(new Runnable(){
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            if (thumbnail!=null &&!thumbnail.isRecycled()) {
                                if(FileUtil.getFileExtension(thumbnailImgPath).equalsIgnoreCase("png")) {
                                    // Quality 95 and rotation 0, so the frame is stored as it was
                                    // read.
                                    FileUtil.savePng(thumbnail,thumbnailImgPath, 95, 0);
                                }else{
                                    FileUtil.saveJpeg(thumbnail,thumbnailImgPath, 95, 0);
                                }
                            }
                        }
                    }catch (Exception e){ e.printStackTrace();}
                }
            })).start();
        }
        else{
            Logger.logInfo(null, "Optimize imgcache createVideoThumbnail thumbnailImgPath:" + thumbnailImgPath);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumbnailImgPath, options);
            //Calculate the sample size

            options.inSampleSize = calculateInSampleSize(options, outputWidth, outputHeight);
            Logger.logInfo(null, "Optimize imgcache createVideoThumbnail inSampleSize:" + options.inSampleSize +
                    " outputWidth:" + outputWidth + " outputHeight:" + outputHeight + " options.outWidth:" + options.outWidth + " options.outHeight:" + options.outHeight);
            // Must be reset, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;
            //Decode the image with the sample size
            long handlerStart = TimeUtil.nowMillis();
            bitmap  = BitmapFactory.decodeFile(thumbnailImgPath, options);
            // An unreadable cache file gives null.
            if (bitmap == null) {
                return null;
            }
            Logger.logInfo(null,"Optimize imgcache createVideoThumbnail "+" timeGap:"+(TimeUtil.nowMillis() - handlerStart)+
                    " width:"+bitmap.getWidth()+" height:"+bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * Returns the factor handed to BitmapFactory as inSampleSize. For example, 4000x3000 into
     * 1000x1000 gives a height ratio of round(3.0)=3 and a width ratio of round(4.0)=4, so 3 is
     * used. A ratio such as 1400/1000 rounds to 1, so no reduction happens.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        //源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Reduction happens only when a side exceeds its target; an image already within the
        // target keeps factor 1.
        if (height > reqHeight || width > reqWidth) {

            //计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            //选择较小的比率作为压缩率，确保压缩的图片不小于目标控件大小
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // A side well below its target rounds to 0, e.g. height 3000 against 1000 but width 400
        // against 1000 gives min(3, 0) = 0, which is raised to 1 here.
        inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
        return inSampleSize;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. An unreadable file, a missing
     * tag (read as -1) and every other orientation value give 0.
     */
    public static int getExifRotation(final String imgPath) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int degree = 0;
        if (exifInterface != null) {
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        }
        return degree;
    }

    /**
     * <br>
     * 描述: 产生一张图片的缩略图, 缓存到磁盘<br>
     *
     * @param filePath 输入filepath
     * @param width    Setwidth
     * @param height   Setheight
     * @param rotate   想启用旋转时请传true, 否则false
     */
    public static Bitmap createImageThumbnail(final String filePath, int width, int height, boolean rotate) {
        // Final copy read by the save thread for the source's EXIF and extension.
        final String imagePath=filePath;
        // A missing source returns null even when a cache file for it exists.
        if(!FileUtil.exists(filePath)){
            return null;
        }
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail filePath:" + filePath);
        String selectCacheImgPath = FilePaths.getImageCachePath(filePath);
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail selectCacheImgPath:" + selectCacheImgPath);
        // The cache name keeps the source extension and adds the requested size, e.g.
        // <base>_400_300.<ext>. It carries no rotate flag, so the same cache file serves both
        // rotate values.
        final String thumbnailImgPath = FileUtil.getBaseName(selectCacheImgPath )+ "_"+width + "_" + height +"." + FileUtil.getFileExtension(selectCacheImgPath);
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail thumbnailImgPath:" + thumbnailImgPath);
        String decodeFilePath =filePath;
        boolean hasCacheImg = false;
        // An empty cache file is ignored and the source is decoded again.
        if (FileUtil.exists(thumbnailImgPath) && FileUtil.getFileSize(thumbnailImgPath)>0) {
            hasCacheImg = true;
            decodeFilePath = thumbnailImgPath;
        }
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail decodeFilePath:" + decodeFilePath);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        //first decode，只获取图片信息
        if(!hasCacheImg) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(decodeFilePath, options);
            //Calculate the sample size
            options.inSampleSize = calculateInSampleSize(options, width, height);
            Logger.logInfo(null, "Optimize imgcache inSampleSize:" + options.inSampleSize +
                    " outputWidth:" + width + " outputHeight:" + height + " options.outWidth:" + options.outWidth + " options.outHeight:" + options.outHeight);
            options.inJustDecodeBounds = false;
        }
        else {
            // The cache file was written at the reduced size, so it is decoded whole.
            options.inSampleSize = 1;
        }
        //Decode the image with the sample size
        long handlerStart = TimeUtil.nowMillis();
        final Bitmap bitmap = BitmapFactory.decodeFile(decodeFilePath, options);
        if (bitmap == null){
            return null;
        }
        Logger.logInfo(null, "Optimize imgcache createImageThumbnail " + " timeGap:" + (TimeUtil.nowMillis() - handlerStart) +
                " width:" + bitmap.getWidth() + " height:" + bitmap.getHeight());
        // Only a fresh decode is saved; a cache hit is returned as read.
        if(!hasCacheImg) {
            Bitmap.Config config = bitmap.getConfig();
            // The save thread gets its own copy and recycles it when done. The returned bitmap
            // therefore stays with the caller and may be recycled below without disturbing the
            // save. A null config falls back to ARGB_8888.
            final Bitmap copy = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
            //启动线程保存图片到缓存目录
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            //保存时按exif旋转角度处理
                            int exifRotation = BitmapUtil.getExifRotation(imagePath);
                            if (FileUtil.getFileExtension(imagePath).equalsIgnoreCase("png")) {
                                // Quality 85 here, against 95 for video frames. The format follows
                                // the source file's extension, and the EXIF angle is baked into
                                // the cached pixels.
                                FileUtil.savePng(copy, thumbnailImgPath, 85,exifRotation);
                            }else {
                                FileUtil.saveJpeg(copy, thumbnailImgPath, 85, exifRotation);
                            }
                            if (copy != null && !copy.isRecycled()) {
                                copy.recycle();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            })).start();
        }
        // A cached thumbnail was saved with the EXIF rotation already applied.
        if (rotate && !hasCacheImg) {
            // The source's EXIF angle is applied to a fresh decode here; an angle of 0 returns the
            // bitmap unchanged.
            int degree = getExifRotation(filePath);
            if (degree % 360 == 0) {
                return bitmap;
            }
            // 生成旋转的Matrix,滤镜处理
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // A 90 or 270 degree turn swaps the sides, e.g. 400x300 becomes 300x400; the true flag
            // filters the resampling.
            final Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // The unrotated decode is freed, so the caller only ever holds the rotated bitmap.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            return bmp;
        } else {
            // On a cache hit the upright cached image comes back whatever rotate says; without
            // rotate, a fresh decode comes back in file orientation.
            return bitmap;
        }
    }

    /**
     * Reads one frame at the given time in microseconds. It returns null when the source cannot be
     * opened or the frame cannot be read. The retriever is released in every case, and errors from
     * the release are only printed.
     */
    public static Bitmap getVideoFrameAtTime(String videoPath, long frameTimeMicros) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(frameTimeMicros);
            return bitmap;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the file sampled down towards width x height (see calculateInSampleSize) and turns
     * it upright by its EXIF rotation. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmapScaled(String path, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The rotation runs after sampling, so it works on the smaller bitmap.
        int degree = getExifRotation(path);
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The source is freed only when a distinct bitmap came back, so the returned one is never
        // recycled.
        if (rotated != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the whole file. Returns null when the path is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmapFromPath(String path) {
        if (!FileUtil.exists(path)) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Brings a background picture to the standard size: when its longer side is above
     * CacheConfig.getDefaultCachePictureMaxSize(true), it is scaled down to that, keeping the
     * aspect ratio. For example, 4000x3000 with a limit of 1920 gives 1920x1440. A smaller
     * bitmap, or null, is returned as it is.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int maxSize = CacheConfig.getDefaultCachePictureMaxSize(true);
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // A limit of 0 or less means no limit.
        if (maxSize <= 0 || longSide <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longSide;
        // Math.max stops a very thin side from rounding to 0, e.g. 10000x2 with a limit of 1000
        // gives 1000x1 rather than 1000x0. The input bitmap is not recycled here.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Stretches to exactly width x height without keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Returns a mirrored copy. mode 0 flips left to right, 1 flips top to bottom and 2 does both,
     * so a 2x2 mirror grid reads original, 0 / 1, 2. Any other mode returns the bitmap itself.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, int mode) {
        Matrix matrix = new Matrix();
        if (mode == 0) {
            matrix.setScale(-1.0f, 1.0f);
        } else if (mode == 1) {
            matrix.setScale(1.0f, -1.0f);
        } else if (mode == 2) {
            matrix.setScale(-1.0f, -1.0f);
        } else {
            return bitmap;
        }
        // createBitmap shifts the mirrored result back into positive coordinates, so the copy has
        // the input's size.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Draws the view into a new bitmap of its current size. The view must be laid out; a width or
     * height of 0 returns null.
     */
    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn into a new bitmap of its
     * intrinsic size, or 1x1 when it has none. null gives null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is handed out, so recycling it also breaks the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are set to fill the new bitmap and remain so afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A Fresco request for the picture at path (a file path or a URI), decoded at about width x
     * height and blurred with blurRadius (0: not blurred).
     */
    public static com.facebook.imagepipeline.request.ImageRequest buildImageRequest(String path, int blurRadius, int width, int height) {
        android.net.Uri uri = path.contains("://") ? android.net.Uri.parse(path) : android.net.Uri.fromFile(new java.io.File(path));
        com.facebook.imagepipeline.request.ImageRequestBuilder builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri);
        // Resize options are set only when both sizes are positive.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(width, height));
        }
        if (blurRadius > 0) {
            // Three box-blur passes, each with blurRadius.
            builder.setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(3, blurRadius));
        }
        return builder.build();
    }
}
