package com.obsavel.collagemaker.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public class ImageLoaderConfigUtil {
    /**
     * @param defaultPictureId 默认图片资源id，为0时不设置
     */
    public static com.b.a.b.c_2 buildDisplayOptions(int defaultPictureId,
                                                    boolean
                                                            cacheInMemory, boolean
                                                            cacheOnDisk, boolean resizeImage) {
        // When defaultPictureId is 0, the three placeholder calls are skipped entirely.
        com.b.a.b.c_2.a_2 builder = new com.b.a.b.c_2
                .a_2();
        if (defaultPictureId != 0) {
            builder.a(defaultPictureId)          //设置导入中的图片
                    .b(defaultPictureId)
                    .c(defaultPictureId)         //设置错误URL的图片
                    .a(cacheInMemory)               //加载的图片放入内存中
                    .a(com.b.a.b.a.d_2.EXACTLY)   //设置图像像素的大小
                    .a(Bitmap.Config.RGB_565) //设置图像的解码类型
                    .c(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .b(resizeImage);
        } else {
            builder.a(cacheInMemory)               //加载的图片放入内存中
                    .a(com.b.a.b.a.d_2.EXACTLY)   //设置图像像素的大小
                    .a(Bitmap.Config.RGB_565)     //设置图像的解码类型
                    .c(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .b(resizeImage);
        }
        return builder.a();
    }

    /**
     * @param radiusInDp 图片圆角大小(dp)
     */
    public static com.b.a.b.c_2 buildDisplayOptionsWithRounding
    (int defaultPictureId, boolean
            cacheInMemory, boolean cacheOnDisk, boolean resizeImage, Context context, int
                                                                             radiusInDp) {
        // 特殊显示需求（圆角显示）定制显示参数
        com.b.a.b.c_2.a_2 builder = new com.b.a.b.c_2
                .a_2();
        if (defaultPictureId != 0) {
            builder.a(defaultPictureId)          //设置导入中的图片
                    .b(defaultPictureId)
                    .c(defaultPictureId)         //设置错误URL的图片
                    .a(cacheInMemory)               //加载的图片放入内存中
                    .a(com.b.a.b.a.d_2.EXACTLY)   //设置图像像素的大小
                    .a(Bitmap.Config.RGB_565)     //设置图像的解码类型
                    .a(new com.b.a.b.c.b_2(DensityUtil.dip2px
                            (context, radiusInDp)))
                    .c(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .b(resizeImage);
        } else {
            builder.a(cacheInMemory)               //加载的图片放入内存中
                    .a(com.b.a.b.a.d_2.EXACTLY)   //设置图像像素的大小
                    .a(Bitmap.Config.RGB_565)     //设置图像的解码类型
                    .a(new com.b.a.b.c.b_2(DensityUtil.dip2px
                            (context, radiusInDp)))
                    .c(cacheOnDisk)                  //设置将图片缓存在硬盘中
                    .b(resizeImage);
        }


        return builder.a();
    }


    /**
     * 初始化ImageLoader
     */
    public static void initImageLoader(Context context, String name) {
        //程序缓存目录
        File cacheDir = com.b.a.c.e_2.a(context, name);
        //基础配置
        com.b.a.b.e_2.a_2 config = new com.b.a.b.e_2.a_2(context);
        //配置线程池
        config.b(4);
        config.a(4);
        try {
            //配置缓存
            config.a(new com.b.a.a.a.a.a.b_2(cacheDir, new com.b.a.a.a.b.c_2(),
                    1024 * 1024 * 50));
        } catch (IOException e) {
            e.printStackTrace();

            //配置内存缓存
            config.a(new com.b.a.a.b.a.b_2(2 * 1024 *
                    1024));
        }
        //先进后出原则
        config.a(com.b.a.b.a.g_2.LIFO);
        //设置超时
        config.a(new com.b.a.b.d.a_2(context, 10 * 1000, 60
                * 1000));

        //开启ImageLoader
        com.b.a.b.d_2.a().a(config
                .c());
    }
}
