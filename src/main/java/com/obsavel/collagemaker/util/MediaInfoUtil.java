/*
 * Reads image and video metadata and converts between EXIF orientation codes and rotation degrees.
 * Images get their size and rotation from ExifInterface and fall back to decoding only the bounds.
 * Videos use MediaMetadataRetriever and return an int array. Rotation uses one sign convention
 * throughout: EXIF 6, which means rotate 90 clockwise, maps to -90 and EXIF 8 maps to +90. The
 * video path uses the same signs, and setViewRotation negates the value when it rotates a view.
 */
package com.obsavel.collagemaker.util;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

public class MediaInfoUtil {
    /**
     * Inverse of exifToDegree: -90 gives 6, 180 gives 3 and 90 gives 8. Any other value, including
     * 0 and 270, returns 0.
     */
    public static int degreeToExif(int degrees) {
        int exifOrientation = 0;
        if (degrees == -90) {
            exifOrientation = 6;
        } else if (degrees == 180) {
            exifOrientation = 3;
        } else if (degrees == 90) {
            exifOrientation = 8;
        }
        Logger.logInfo("GraphicUtil", "degreeToExif degree:"+degrees+" exifOrientation:"+exifOrientation);
        return exifOrientation;
    }

    public static void setViewRotation(float rotation, ImageView imageView) {
        // A value of 0 does nothing, and any other value is negated. So -90 from exifToDegree
        // becomes a +90 view rotation, which is clockwise in Android.
        if (rotation == 0|| imageView == null) {
            return;
        }
        imageView.setRotation(-rotation);
    }

    public static int[] getImageSize(String filePath) {
        // Holds {width, height, degrees}. If the ExifInterface constructor throws IOException, all
        // three stay 0.
        int[] orientAndsize=new int[3];
        ExifInterface exifInterface=null;
        try {
            exifInterface = new ExifInterface(filePath);
            orientAndsize[0] = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            orientAndsize[1] = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            // The literal "Orientation" is the same key as TAG_ORIENTATION. The default 1, meaning
            // normal, maps to 0 degrees.
            orientAndsize[2]=exifToDegree(exifInterface.getAttributeInt("Orientation",1));
            // Files without EXIF size tags have their bounds decoded with inJustDecodeBounds,
            // which reads only the header and allocates no pixels. If a dimension is still 0, 100
            // x 100 is used.
            if (orientAndsize[0] == 0 || orientAndsize[1] == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                orientAndsize[0] = options.outWidth;
                orientAndsize[1] = options.outHeight;
                if (orientAndsize[0] == 0 || orientAndsize[1] == 0) {
                    orientAndsize[0] = 100;
                    orientAndsize[1] = 100;
                }
            }
            Logger.logInfo("GraphicUtil", "getImageInfo imageWidth:"+orientAndsize[0]+" imageHeiht:"+orientAndsize[1]);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return orientAndsize;
    }

    private static int exifToDegree(int exifOrientation) {
        int rotation = 0;

        // 6 gives -90, 3 gives 180 and 8 gives 90. Normal 1 and the mirrored codes 2, 4, 5 and 7
        // all give 0, so flips are not reported.
        if (exifOrientation == 6) {
            rotation = -90;
        } else if (exifOrientation == 3) {
            rotation = 180;
        } else if (exifOrientation == 8) {
            rotation = 90;
        }
        Logger.logInfo("GraphicUtil", "exifToDegrees exifOrientation:"+exifOrientation+" rotation:"+rotation);
        return rotation;
    }


    /**
     * Returns 0 when the file cannot be opened, which is the same result as a correctly oriented
     * image.
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            rotation = exifToDegree(exifOrientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotation;
    }

    /**
     * 读取视频信息 inf[]={width,height,rotation,duration,hasAudio,0}，width 未读到时为 -1
     */
    @SuppressLint("InlinedApi")
    public static int[] getVideoInfo(String path) {
        // A null path returns the array with -1 in slot 0 and 0 everywhere else.
        int[] inf=new int[6];
        inf[0] = -1;
        if (path == null) {
            return inf;
        }
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);


            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Each field is parsed only if NumberUtil.isInteger accepts the string, so a null or
            // non-numeric value leaves that slot at its default.
            if (NumberUtil.isInteger(widthStr)) {
                inf[0] = Integer.valueOf(widthStr);
            }
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (NumberUtil.isInteger(heightStr)) {
                inf[1] = Integer.valueOf(heightStr);
            }
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (NumberUtil.isInteger(rotationStr)) {
                inf[2] = Integer.valueOf(rotationStr);
                // The retriever reports clockwise degrees. This maps them to the class's sign
                // convention: 90 becomes -90, 270 becomes 90, and 180 stays 180. That matches
                // exifToDegree, so images and videos can share setViewRotation.
                if (inf[2] == 90) {
                    inf[2] = -90;
                } else if (inf[2] == 270) {
                    inf[2] = 90;
                }
            }

            String audioStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

            // Has-audio can arrive as a number or as "yes". Any other text, such as "no", leaves
            // the slot at 0.
            if (!TextUtils.isEmpty(audioStr)) {
                if (NumberUtil.isInteger(audioStr)) {
                    inf[4] = Integer.valueOf(audioStr);
                } else if (audioStr.equalsIgnoreCase("yes")) {
                    inf[4] = 1;
                }

            }

            String timestr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (NumberUtil.isInteger(timestr)) {
                // A duration above 2,147,483,647 ms, about 24.8 days, passes isInteger but makes
                // Integer.valueOf throw. The catch below then returns the slots filled so far.
                inf[3] = Integer.valueOf(timestr);
            }

            return inf;

        } catch (Exception e) {
            Logger.logError("getVideoRealWidthHeight", "MediaMetadataRetriever exception " + e);
        } finally {
            // release() is declared to throw IOException, so it needs its own try inside finally.
            // It runs on both the success and the failure path.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return inf;

    }
}
