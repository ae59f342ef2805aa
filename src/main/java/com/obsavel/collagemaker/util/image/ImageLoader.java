package com.obsavel.collagemaker.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.SystemUtils;
import com.obsavel.collagemaker.widget.CustomImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows thumbnails of photos, video frames and stickers in ImageViews, on top of Universal Image
 * Loader. A path with a scheme ("http://", "assets://", ...) is loaded as given, an absolute path
 * as a file and any other path from the app's assets, except that with the type
 * "sticker_small_inner" a built-in sticker's name ("1f001") shows the drawable that
 * VideoEditorApplication.getEmojiResourceId names. The type names the kind of thumbnail
 * ("hsview", "sortclip", "sticker_small", ...): sticker types keep their alpha channel, the others
 * decode as RGB_565. A video file is shown by its frame at startTime (ms), taken off the main
 * thread and kept in the shared memory cache. Calls are made on the main thread.
 */
public class ImageLoader {
    private static final String STICKER_TYPE_PREFIX = "sticker";
    private static final String INNER_STICKER_TYPE = "sticker_small_inner";
    private static ImageLoader instance;
    private static ExecutorService frameExecutor;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DisplayImageOptions photoOptions = buildOptions(Bitmap.Config.RGB_565);
    private final DisplayImageOptions stickerOptions = buildOptions(Bitmap.Config.ARGB_8888);
    // The frame each view waits for, so a recycled view only takes its latest request.
    private final Map<ImageView, String> pendingFrames = new WeakHashMap<>();
    // Uris and frame keys this loader put in the memory cache, for clearCache.
    private final Set<String> loadedKeys = new HashSet<>();
    // Size of the last sticker cell shown, so that loadImages decodes at the size that
    // displayImage then finds in the memory cache.
    private ImageSize stickerSize;

    /**
     * The shared loader; init must run before its first display.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
    }

    public ImageLoader(Context context) {
        init(context);
    }

    /**
     * Sets up Universal Image Loader with its default configuration when the application has not
     * done so yet.
     */
    public ImageLoader init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            Context appContext = context.getApplicationContext();
            loader.init(ImageLoaderConfiguration.createDefault(appContext != null ? appContext : context));
        }
        return this;
    }

    public void displayImage(String path, ImageView view, String type) {
        loadImage(path, 0, view, type, false);
    }

    public void displayImage(String path, ImageView view, String type, boolean forceRefresh) {
        loadImage(path, 0, view, type, forceRefresh);
    }

    /**
     * Shows the image at path in view. With forceRefresh the cached bitmaps of the path are
     * dropped first, so the file is decoded again. A CustomImageView is told its source, so that
     * it can reload itself through this loader.
     */
    public void loadImage(String path, int startTime, ImageView view, String type, boolean forceRefresh) {
        if (view == null) {
            return;
        }
        if (view instanceof CustomImageView) {
            CustomImageView customView = (CustomImageView) view;
            customView.setImageLoader(this);
            customView.setImagePath(path);
            customView.setStartTime(startTime);
            customView.setType(type);
            customView.setForceRefreshUI(forceRefresh);
        }
        boolean sticker = type != null && type.startsWith(STICKER_TYPE_PREFIX);
        if (sticker && view.getWidth() > 0 && view.getHeight() > 0) {
            stickerSize = new ImageSize(view.getWidth(), view.getHeight());
        }
        int emojiId = INNER_STICKER_TYPE.equals(type) ? VideoEditorApplication.getEmojiResourceId(path) : 0;
        if (emojiId != 0) {
            uil().cancelDisplayTask(view);
            pendingFrames.remove(view);
            view.setImageResource(emojiId);
            return;
        }
        if (!TextUtils.isEmpty(path) && path.startsWith("/") && SystemUtils.isVideoFile(path)) {
            showVideoFrame(path, startTime, view, forceRefresh);
            return;
        }
        pendingFrames.remove(view);
        String uri = toUri(path);
        if (!TextUtils.isEmpty(uri)) {
            if (forceRefresh) {
                MemoryCacheUtils.removeFromCache(uri, uil().getMemoryCache());
            }
            loadedKeys.add(uri);
        }
        uil().displayImage(uri, view, sticker ? stickerOptions : photoOptions);
    }

    /**
     * Decodes sticker images ahead of display, into the memory cache at the size of the sticker
     * cells; built-in stickers' names are left to displayImage.
     */
    public void loadImages(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (TextUtils.isEmpty(path) || (path.startsWith("/") && SystemUtils.isVideoFile(path))
                    || VideoEditorApplication.getEmojiResourceId(path) != 0) {
                continue;
            }
            String uri = toUri(path);
            loadedKeys.add(uri);
            uil().loadImage(uri, stickerSize, stickerOptions, null);
        }
    }

    /**
     * Drops from the memory cache every bitmap this loader put there and forgets pending video
     * frames.
     */
    public void clearCache() {
        pendingFrames.clear();
        MemoryCache memoryCache = uil().getMemoryCache();
        for (String key : loadedKeys) {
            MemoryCacheUtils.removeFromCache(key, memoryCache);
            memoryCache.remove(key);
        }
        loadedKeys.clear();
    }

    private void showVideoFrame(final String path, final int startTime, final ImageView view, boolean forceRefresh) {
        final String key = "frame://" + path + "@" + startTime;
        final MemoryCache memoryCache = uil().getMemoryCache();
        uil().cancelDisplayTask(view);
        if (forceRefresh) {
            memoryCache.remove(key);
        }
        Bitmap cached = memoryCache.get(key);
        if (cached != null && !cached.isRecycled()) {
            pendingFrames.remove(view);
            view.setImageBitmap(cached);
            return;
        }
        pendingFrames.put(view, key);
        loadedKeys.add(key);
        view.setImageDrawable(null);
        final int width = view.getWidth();
        final int height = view.getHeight();
        getFrameExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap frame = decodeFrame(path, startTime, width, height);
                if (frame != null) {
                    memoryCache.put(key, frame);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view that was handed another path meanwhile keeps that one.
                        if (key.equals(pendingFrames.get(view))) {
                            pendingFrames.remove(view);
                            if (frame != null) {
                                view.setImageBitmap(frame);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The frame nearest startTime, cropped to the view's size when that is known; null when the
     * file has no readable video.
     */
    private static Bitmap decodeFrame(String path, int startTime, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(Math.max(0, startTime) * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && width > 0 && height > 0
                    && (frame.getWidth() > width || frame.getHeight() > height)) {
                frame = ThumbnailUtils.extractThumbnail(frame, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    private static String toUri(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return "assets://" + path;
    }

    private static DisplayImageOptions buildOptions(Bitmap.Config config) {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(config)
                .build();
    }

    private static synchronized ExecutorService getFrameExecutor() {
        if (frameExecutor == null) {
            frameExecutor = Executors.newSingleThreadExecutor();
        }
        return frameExecutor;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader uil() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }
}
