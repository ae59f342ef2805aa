/*
 * Builds Universal Image Loader settings. Two factories return per-request DisplayImageOptions,
 * the second adding a rounded-corner displayer. A one-time initializer configures the shared
 * ImageLoader singleton with a disk cache, a four-thread pool, LIFO task order and download
 * timeouts. Both factories decode to RGB_565 and scale EXACTLY, and their branches differ only in
 * whether placeholder drawables are set. initImageLoader has to run before the ImageLoader
 * singleton displays anything, because the library refuses to load images until it has been
 * initialised.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderConfigUtil {
    /**
     * @param defaultPictureId 默认图片资源id，为0时不设置
     */
    public static DisplayImageOptions buildDisplayOptions(int defaultPictureId,
                                                    boolean
                                                            cacheInMemory, boolean
                                                            cacheOnDisk, boolean resizeImage) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions
                .Builder();
        // Zero means no placeholder. This branch sets one drawable for the loading, empty-URI and
        // failure states, and the else branch sets none of the three but is otherwise identical.
        if (defaultPictureId != 0) {
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
            // memory but drops alpha. EXACTLY scales the decoded image down to the target view
            // size. The resizeImage argument is passed to considerExifParams, so it decides
            // whether EXIF orientation is applied, not whether the image is resized.
            builder.showImageOnLoading(defaultPictureId)          //设置导入中的图片
                    .showImageForEmptyUri(defaultPictureId)
                    .showImageOnFail(defaultPictureId)         //设置错误URL的图片
                    .cacheInMemory(cacheInMemory)               //加载的图片放入内存中
                    .imageScaleType(ImageScaleType.EXACTLY)   //设置图像像素的大小
                    .bitmapConfig(Bitmap.Config.RGB_565) //设置图像的解码类型
                    .cacheOnDisk(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .considerExifParams(resizeImage);
        } else {
            builder.cacheInMemory(cacheInMemory)               //加载的图片放入内存中
                    .imageScaleType(ImageScaleType.EXACTLY)   //设置图像像素的大小
                    .bitmapConfig(Bitmap.Config.RGB_565)     //设置图像的解码类型
                    .cacheOnDisk(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .considerExifParams(resizeImage);
        }
        return builder.build();
    }

    /**
     * @param radiusInDp 图片圆角大小(dp)
     */
    public static DisplayImageOptions buildDisplayOptionsWithRounding
    (int defaultPictureId, boolean
            cacheInMemory, boolean cacheOnDisk, boolean resizeImage, Context context, int
                                                                             radiusInDp) {
        // 特殊显示需求（圆角显示）定制显示参数
        DisplayImageOptions.Builder builder = new DisplayImageOptions
                .Builder();
        // Uses the same zero-id branching as buildDisplayOptions. In both branches it adds a
        // RoundedBitmapDisplayer whose radius is DensityUtil.dip2px(context, radiusInDp), and
        // context is used only for that conversion.
        if (defaultPictureId != 0) {
            builder.showImageOnLoading(defaultPictureId)          //设置导入中的图片
                    .showImageForEmptyUri(defaultPictureId)
                    .showImageOnFail(defaultPictureId)         //设置错误URL的图片
                    .cacheInMemory(cacheInMemory)               //加载的图片放入内存中
                    .imageScaleType(ImageScaleType.EXACTLY)   //设置图像像素的大小
                    .bitmapConfig(Bitmap.Config.RGB_565)     //设置图像的解码类型
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px
                            (context, radiusInDp)))
                    .cacheOnDisk(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .considerExifParams(resizeImage);
        } else {
            builder.cacheInMemory(cacheInMemory)               //加载的图片放入内存中
                    .imageScaleType(ImageScaleType.EXACTLY)   //设置图像像素的大小
                    .bitmapConfig(Bitmap.Config.RGB_565)     //设置图像的解码类型
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px
                            (context, radiusInDp)))
                    .cacheOnDisk(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .considerExifParams(resizeImage);
        }


        return builder.build();
    }


    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context, String name) {
        //程序缓存目录
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, name);
        //基础配置
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        //配置线程池
        config.threadPriority(4);
        // Four worker threads run at priority 4, set on the line above. Java thread priorities
        // range from 1 to 10 with 5 as normal, so image loads run slightly below normal. The LIFO
        // order set below loads the most recently requested image first. BaseImageDownloader gets
        // a 10,000 ms connect timeout and a 60,000 ms read timeout.
        config.threadPoolSize(4);
        // The disk cache holds up to 1024 * 1024 * 50 = 52,428,800 bytes (50 MB) in the directory
        // from getOwnCacheDirectory, with each file named by the MD5 of its image URI. The
        // LruDiskCache constructor can throw IOException. The catch logs it and then sets a 2 *
        // 1024 * 1024 = 2,097,152 byte LRU memory cache, so a memory cache is configured here only
        // when the disk cache fails.
        try {
            //配置缓存
            config.diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(),
                    1024 * 1024 * 50));
        } catch (IOException e) {
            e.printStackTrace();

            //配置内存缓存
            config.memoryCache(new LruMemoryCache(2 * 1024 *
                    1024));
        }
        //先进后出原则
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        //设置超时
        config.imageDownloader(new BaseImageDownloader(context, 10 * 1000, 60
                * 1000));

        //开启ImageLoader
        ImageLoader.getInstance().init(config
                .build());
    }
}
