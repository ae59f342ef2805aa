/*
 * Plays an animated GIF inside a View. Any setGifImage call hands a resource, stream or byte array
 * to a GifDecoder, which reports progress through parseOk: the first decoded frame is shown at
 * once, and a later report starts one DrawThread that pulls frames with next(), swaps
 * currentImage, calls postInvalidate and sleeps each frame's delay. Once the play time set by
 * setDrawTime has passed and the last frame is reached, the thread messages finishHandler, which
 * calls gifStop to clear the image, end the thread and free the decoder. draw paints nothing until
 * setShowDimension has supplied a target rectangle.
 */
package com.obsavel.collagemaker.widget.gifdecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.TimeUtil;

import java.io.InputStream;
import java.lang.ref.SoftReference;

public class GifDraw extends View implements GifAction{
    private GifDecoder gifDecoder = null;
    /**
     * Soft reference to the bitmap on screen, written by parseOk and by the draw thread and read
     * by draw, so it may be replaced from another thread between checks.
     */
    private SoftReference<Bitmap> currentImage = null;
    /**
     * Frames shown by the current draw thread, reset to 0 when one is built and compared with
     * getFrameCount to wrap or finish.
     */
    private int frameIndex = 0;// 帧
    /**
     * Cleared by gifStop and set again before a new draw thread starts, so together with the
     * thread's own mThreadNeedRun it ends the play loop.
     */
    private boolean isRun = true;// 线程
    private boolean pause = false;// 暂停
    /**
     * -1 means no accepted size yet, and draw returns early while it stays so.
     */
    private int showWidth = -1; // 显示宽度
    private int showHeight = -1; // 显示高度
    private Rect rect = null;
    private DrawThread drawThread = null;// 显示线程
    private GifImageType animationType = GifImageType.SYNC_DECODER;
    private int GIF_DRAW_MIN_TIME = 1800;
    /**
     * Total play time in milliseconds handed to each new DrawThread; setDrawTime only affects
     * threads created after it is called.
     */
    private int mGifDrawTime = GIF_DRAW_MIN_TIME;

    public enum GifImageType {
        WAIT_FINISH (0),
        SYNC_DECODER (1),COVER (2);
        GifImageType(int i) {
            nativeInt = i;
        }

        final int nativeInt;
    }

    public GifDraw(Context context) {
        super(context);
    }

    public GifDraw(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public GifDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 通过流的方式加载图片
     *
     * @param is
     */
    private void setGifDecoderImage(InputStream is) {
        // Frees the old decoder only; the draw thread and current image are left as they are,
        // unlike the byte-array variant.
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
        //加载动画线程
        gifDecoder = new GifDecoder(is, this);
        // Decoding results arrive later through parseOk on this view.
        gifDecoder.start();
    }

    /**
     * 通过数组加载图片
     *
     * @param data
     */
    private void setGifDecoderImage(byte[] data) {
        // Clears the image, ends any draw thread and frees the decoder before the new one starts.
        gifStop();
        gifDecoder = new GifDecoder(data, this);
        gifDecoder.start();
    }

    @Override
    public void draw(Canvas canvas) {
        //图片绘制位置,大小的位置
        if (canvas != null &&
                currentImage != null &&
                currentImage.get() != null &&
                currentImage.get().isRecycled() == false) {
            if (showWidth == -1) {
                return;
            }
            // A null source rectangle draws the whole bitmap scaled into rect.
            canvas.drawBitmap(currentImage.get(), null, rect, null);
        }
    }

    /**
     * 停止播放GIF，释放资源
     */
    public void gifStop() {
        if (currentImage != null) {
            currentImage.clear();
        }
        currentImage = null;
        if (drawThread != null) {

            isRun = false;
            DrawThread drawThreadTemp = drawThread;
            //让显示线程停止
            drawThreadTemp.mThreadNeedRun = false;
            try {
                // sleep is static, so this pauses the calling thread for 20 ms; the interrupt then
                // wakes the draw thread from its sleep, whose catch block breaks the loop.
                drawThread.sleep(20);
                drawThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawThread = null;
        }
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
        }
    }

    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
        if (parseStatus) {
            if (gifDecoder != null) {
                // The parameter shadows the frameIndex field; -1 is ignored.
                if (frameIndex == -1) {
                    return;
                }
                if (frameIndex == 1) {//第一帧解码完成
                    //设置播放成功的图片
                    currentImage = new SoftReference<Bitmap>(this.gifDecoder.getImage());
                    postInvalidate();
                } else if(frameIndex != -1) {//其余帧
                    // Only one draw thread is created; later reports do nothing while it exists.
                    if(drawThread == null){
                        isRun = true;
                        drawThread = new DrawThread(mGifDrawTime);
                        drawThread.start();
                    }
                }
            } else {
                Logger.logError("gif","parse error");
            }

        }
    }

    /**
     * 解码过程中，Gif动画显示的方式<br/>
     * 如果图片较大，那么解码过程会比较长，这个解码过程中，gif如何显示
     *
     * @param type
     */
    public void setGifImageType(GifImageType type) {
        // The type is only accepted before any decoder exists.
        if (gifDecoder == null) {
            animationType = type;
        }
    }

    /**
     * 设置画布大小
     *
     * @param width
     * @param height
     */
    public void setShowDimension(int width, int height) {
        // Non-positive sizes are ignored and the previous rect is kept.
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
            rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = height;
        }
    }

    /**
     * 设置画布位置和大小
     *
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void setShowDimension(int left, int top, int width, int height) {
        if (width > 0 && height > 0) {
            showWidth = width;
            showHeight = height;
            rect = new Rect();
            rect.left = left;
            rect.top = top;
            // Example: (10, 20, 100, 50) gives rect left 10, top 20, right 110, bottom 70.
            rect.right = left + width;
            rect.bottom = top + height;
        }
    }

    /**
     * 设置资源
     *
     * @param id
     */
    public void setGifImage(int id) {
        setGifDecoderImage(getResources().openRawResource(id));
    }

    /**
     * 设置资源
     *
     * @param is
     */
    public void setGifImage(InputStream is) {
        setGifDecoderImage(is);
    }

    /**
     * 设置资源
     *
     * @param bytes
     */
    public void setGifImage(byte[] bytes) {
        setGifDecoderImage(bytes);
    }

    public void setDrawTime(int time){
        mGifDrawTime = time;
    }

    /**
     * 通过线程进行绘制gif
     */
    private class DrawThread extends Thread {
        /**
         * Start of play, measured when the thread is constructed, against which mTotalPlayTime is
         * checked.
         */
        long lastTime = TimeUtil.nowMillis();
        int mTotalPlayTime = 0;
        boolean mThreadNeedRun = true;

        public DrawThread(int animTime){
            mTotalPlayTime = animTime;
            frameIndex = 0;
        }

        @Override
        // 由于gif有帧，播放的过程是按帧进行,所以这里做帧的动画做处理
        public void run() {
            if (gifDecoder == null) {
                return;
            }
            while (isRun && mThreadNeedRun) {
                if (pause == true) {
                    SystemClock.sleep(10);
                } else {
                    // 获得下一帧图片,进行显示
                    GifFrame frame = null;
                    try {
                        if (gifDecoder != null) {
                            frame = gifDecoder.next();
                        }
                        if (frame != null) {
                            currentImage = new SoftReference<Bitmap>(frame.image);
                            postInvalidate();
                            frameIndex++;
                            long sp = frame.delay;
                            Logger.logInfo("DrawThread","frameIndex:"+frameIndex+",sp:"+sp+",ThreadId:"+Thread.currentThread().getId());
                            long gapTime = 0;
                            TimeUtil.startTimer();
                            // Sleeps the full delay each pass and adds TimeUtil's elapsed reading
                            // until the sum reaches the frame delay.
                            while (gapTime < sp) {
                                Thread.sleep(sp);
                                Logger.logInfo("DrawThread","GapTime:"+TimeUtil.elapsedTime()+",ThreadId:"+Thread.currentThread().getId());
                                gapTime += TimeUtil.elapsedTime();
                            }
                            long currentTime = TimeUtil.nowMillis();
                            // Example: 10 frames of 100 ms with 1800 ms: after the first pass
                            // about 1000 ms have passed, so frameIndex wraps to 0; in the second
                            // pass time runs out near frame 8, frames continue unwrapped, and at
                            // frame 10 the finish message is sent.
                            if(currentTime - lastTime >= mTotalPlayTime){
                                if(gifDecoder != null && frameIndex == gifDecoder.getFrameCount()){
                                    if (finishHandler != null) {
                                        // Sends the stop through the handler rather than calling
                                        // gifStop here, so cleanup runs on the handler's thread
                                        // and not on the draw thread itself.
                                        Message msg = finishHandler.obtainMessage();
                                        finishHandler.sendMessage(msg);
                                    }
                                    break;
                                }
                            } else {
                                if(gifDecoder != null && frameIndex >= gifDecoder.getFrameCount()){
                                    frameIndex = 0;
                                }
                            }
                        } else {
                            // A null frame ends playback, as does any exception, including the
                            // interrupt raised by gifStop.
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gifStop();
        }
    };
}
