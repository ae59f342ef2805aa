// Stands in for Fresco's native JPEG transcoder (NativeJpegTranscoder of
// libnative-imagetranscoder), which is not on the JVM.
package com.obsavel.collagemaker.testing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for NativeJpegTranscoder's native transcode: the JPEG is decoded, scaled, turned and
 * encoded again with android.graphics. The picture is scaled by scaleNumerator / 8 (sides rounded
 * up, as libjpeg does), then turned clockwise by the rotation angle or by the Exif orientation
 * (2 mirrored left to right, 4 top to bottom, 5 turned a quarter and mirrored left to right, 7
 * turned three quarters and mirrored left to right), and written as JPEG at the quality given.
 */
@Implements(NativeJpegTranscoder.class)
public class ShadowNativeJpegTranscoder {

    @Implementation
    protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle,
            int scaleNumerator, int quality) throws IOException {
        Matrix turn = new Matrix();
        turn.setRotate(rotationAngle);
        transcode(in, out, turn, scaleNumerator, quality);
    }

    @Implementation
    protected static void nativeTranscodeJpegWithExifOrientation(InputStream in, OutputStream out,
            int exifOrientation, int scaleNumerator, int quality) throws IOException {
        Matrix turn = new Matrix();
        turn.setRotate(exifOrientation == 5 ? 90 : exifOrientation == 7 ? 270 : 0);
        turn.postScale(exifOrientation == 4 ? 1 : -1, exifOrientation == 4 ? -1 : 1);
        transcode(in, out, turn, scaleNumerator, quality);
    }

    private static void transcode(InputStream in, OutputStream out, Matrix turn, int scaleNumerator,
            int quality) throws IOException {
        Bitmap picture = BitmapFactory.decodeStream(in);
        if (picture == null) {
            throw new IOException("not a JPEG picture");
        }
        Bitmap scaled = Bitmap.createScaledBitmap(picture, (picture.getWidth() * scaleNumerator + 7) / 8,
                (picture.getHeight() * scaleNumerator + 7) / 8, true);
        Bitmap turned = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), turn, true);
        turned.compress(Bitmap.CompressFormat.JPEG, quality, out);
    }
}
