/*
 * Shows a source photo fitted and centered in the view, draws a material bitmap over it through a
 * movable matrix and an alpha paint, and draws an environment bitmap on top, all under one shared
 * translate-and-scale. setEnvironment supplies the top layer and its mask, and setMaterialBitmap
 * with fitMatrix places the material. alpha, transform, fusion and feather then adjust the layers;
 * fusion and feather run on the single worker and replace currentEnvBitmap and environmentBitmap
 * while holding the view's monitor. compose flattens the same three layers at the source's own
 * resolution. setSourceBitmap, freeMemory and release recycle bitmaps, so new ones must be set
 * before drawing again.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.obsavel.collagemaker.mvp.contract.IKTouchDetector
import com.obsavel.collagemaker.util.SegmentModelUtils
import java.util.HashMap
import java.util.concurrent.Executors
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * 替换天空
 *
 * 绘制流程，从下到上依次绘制:
 *      要替换的图片 -> 替换素材 -> 替换后的图片
 **/
class ReplaceSkyView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * sourceBitmap is lateinit, so with the primary constructor alone setSourceBitmap must run
     * before anything reads it, or the access throws UninitializedPropertyAccessException.
     */
    constructor(context: Context, bitmap: Bitmap) : this(context) {
        this.sourceBitmap = bitmap
    }

    companion object {
        // Fusion and feather jobs run one at a time, in the order they are asked for.
        private val worker = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    enum class Fun {
        DEFAULT, COLOR_PICKER
    }

    /**
     * Each fusion or feather job calls onStart first and onComplete last, after refresh has
     * already posted the redraw.
     */
    interface OnProcessListener {
        fun onStart();

        fun onComplete()
    }

    private val detectorMapQuickArt: HashMap<Fun, IKTouchDetector> = hashMapOf()
    private val bound = RectF()
    private val tempPoint = PointF()
    var scrolling = false
    /**
     * Slider position from the previous transform call; transform moves the material by the
     * difference from it, not by the absolute value.
     */
    var lastTransValue = 0f
    var onProcessListener: OnProcessListener? = null
    private var lock = false
    /**
     * While true, doDraw paints only the source photo, hiding the material and environment layers.
     */
    private var longPress = MutableLiveData<Boolean>()
    private lateinit var sourceBitmap: Bitmap//要替换的图片
    private var materialBitmap: Bitmap? = null//用于替换的素材图片
    /**
     * Untouched copy of the environment, kept so setMaterialBitmap(null) can restore
     * environmentBitmap after feather has replaced it.
     */
    private var originalBitmap: Bitmap? = null
    private var environmentBitmap: Bitmap? = null//替换后的图片
    private var maskBitmap: Bitmap? = null//对要替换的图片分割后得到的掩码图
    private var materialCopy: Bitmap? = null//用于色彩调整的素材的拷贝
    /**
     * Output of fusion and input to feather; setMaterial first sets it to a plain copy of the
     * source.
     */
    private var currentEnvBitmap: Bitmap? = null
    private val materialMatrix = Matrix()//天空素材的位置、大小

    //天空素材透明度
    var materialAlpha: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 100 }
    /**
     * fusion reads featherValue.value with !!, so this must never be set to null.
     */
    var featherValue: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
    var fusionValue: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
    var transformValue: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
    private val alphaPaint = Paint()//与天空素材透明度对应
    //region tag 拖动缩放
    var isEditMode = true
    private var currentFun = Fun.DEFAULT
    private var ready = false
    private var centerScale = 1.0f//初始化时将图片缩放到全屏居中显示的比例
    private var centerWidth = 0f
    private var centerHeight = 0f
    private var centreTranX = 0f//初始化时，图片全屏居中后顶点的偏移位置
    private var centreTranY = 0f
    private val MIN_SCALE = 0.2f
    private val MAX_SCALE = 10.0f
    /**
     * User zoom on top of centerScale; getAllScale multiplies the two.
     */
    private var scale = 1.0f
    private var transX = 0f
    private var transY = 0f
    //endregion

    fun alpha(alpha: Int) {
        this.materialAlpha.value = alpha
        // Maps a 0–100 percentage to the paint's 0–255 alpha, truncating: 100 gives 255, 50 gives
        // 127.
        alphaPaint.alpha = ((alpha.toDouble() / 100 * 255).toInt())
        refresh()
    }

    /**
     * Only prepares materialCopy and a fresh currentEnvBitmap; materialBitmap itself is set by
     * setMaterialBitmap. Being synchronized on the view, it waits for any running fusion or
     * feather job before recycling the bitmaps that job reads.
     */
    @Synchronized
    fun setMaterial(materialBitmap: Bitmap) {
        try {
            materialCopy?.recycle()
            materialCopy = null
            currentEnvBitmap?.recycle()
            currentEnvBitmap = null
            System.gc()
            materialCopy = materialBitmap.copy(Bitmap.Config.ARGB_8888, true)
            currentEnvBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        } catch (e: Exception) {
            // A failed copy frees every bitmap, the source included.
            freeMemory()
        }
    }

    /**
     * Two copies are made because feather overwrites environmentBitmap while originalBitmap stays
     * unchanged; the mask is kept by reference and is recycled later by release and
     * setSourceBitmap.
     */
    fun setEnvironment(bitmap: Bitmap, maskBitmap: Bitmap) {
        environmentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        this.maskBitmap = maskBitmap
        refresh()
    }

    fun compose(): Bitmap {
        // Without both layers the caller gets the view's own sourceBitmap, which setSourceBitmap,
        // freeMemory and release can recycle.
        return if (materialBitmap == null || environmentBitmap == null) {
            sourceBitmap
        } else {
            val bitmap = Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
            // materialMatrix is in source-pixel coordinates, so the same matrix used on screen
            // places the material correctly here without the view's scale.
            canvas.drawBitmap(materialBitmap!!, materialMatrix, alphaPaint)
            canvas.drawBitmap(environmentBitmap!!, 0f, 0f, null)
            bitmap
        }
    }

    fun feather(value: Int) {
        // This runs off the main thread, so it uses postValue, and refresh picks postInvalidate.
        // The listener callbacks also run on that background thread. The lock keeps the main
        // thread from recycling the bitmaps that the job reads.
        GlobalScope.launch(worker) { synchronized(this@ReplaceSkyView) {
            onProcessListener?.onStart()
            featherValue.postValue(value)
            if (maskBitmap != null && currentEnvBitmap != null) {
                environmentBitmap = SegmentModelUtils.instance.feather(currentEnvBitmap!!, maskBitmap!!, value)
            }
            refresh()
            onProcessListener?.onComplete()
        } }
    }

    /**
     * Scales the material to 1.5 times the source width, then enlarges it further if it would fall
     * short of the source height, and centers it. Source 1000×800 with a 400×400 material:
     * 1500×1500, scale 3.75, offset (-250, -350). A 800×200 material: 1500×375 is too short, so it
     * grows to 3200×800.
     */
    fun fitMatrix(bitmap: Bitmap?) {
        if (bitmap != null) {
            val mw = bitmap.width
            val mh = bitmap.height

            val sw = sourceBitmap.width
            val sh = sourceBitmap.height

            var targetWidth = sw * 1.5f
            var targetHeight = targetWidth / (mw * 1f / mh)
            if (targetHeight < sh) {
                targetWidth *= sh / targetHeight
                targetHeight = 1f * sh
            }
            // postScale appends to the current matrix, so setMaterialBitmap resets it first.
            materialMatrix.postScale(targetWidth / mw, targetHeight / mh)
            materialMatrix.postTranslate((sw - targetWidth) / 2, (sh - targetHeight) / 2)
        }
    }

    /**
     * Also recycles sourceBitmap, which setupSize then skips; drawing it afterwards throws, and
     * onDraw swallows that.
     */
    fun freeMemory() {
        if (materialBitmap != null) {
            materialBitmap!!.recycle()
            materialBitmap = null
        }
        if (environmentBitmap != null) {
            environmentBitmap!!.recycle()
            environmentBitmap = null
        }
        if (currentEnvBitmap != null) {
            currentEnvBitmap!!.recycle()
            currentEnvBitmap = null
        }
        if (materialCopy != null) {
            materialCopy!!.recycle()
            materialCopy = null
        }
        sourceBitmap.recycle()
        System.gc()
    }

    fun transform(value: Float) {
        val diff = value - lastTransValue
        transformValue.value = value.toInt()
        // Each 100 slider units shift the material by 20% of the source width. Width 1000, moving
        // from 0 to 50 gives +100 px; then to 20 gives -60 px.
        val inc = diff / 100f * (sourceBitmap.width * 0.2f)
        materialMatrix.postTranslate(inc, 0f)
        lastTransValue = value
        refresh()
    }

    /**
     * Rebuilds currentEnvBitmap from materialCopy and the source, then reapplies the current
     * feather value so both settings show together. It needs materialBitmap set as well, though it
     * reads only materialCopy.
     */
    fun fusion(value: Int) {
        GlobalScope.launch(worker) { synchronized(this@ReplaceSkyView) {
            onProcessListener?.onStart()
            fusionValue.postValue(value)
            if (materialBitmap != null && materialCopy != null) {
                currentEnvBitmap = SegmentModelUtils.instance.funsion(materialCopy!!, sourceBitmap, value)
                if (maskBitmap != null && currentEnvBitmap != null)
                    environmentBitmap = SegmentModelUtils.instance.feather(currentEnvBitmap!!, maskBitmap!!, featherValue.value!!)
            }
            refresh()
            onProcessListener?.onComplete()
        } }
    }

    //region get/set fun
    fun getAllScale(): Float {
        // Screen position of a bitmap pixel is x times this value plus getAllTranX, as in toX and
        // toY.
        return centerScale * scale
    }

    fun getAllTranX(): Float {
        return centreTranX + transX
    }

    fun getAllTranY(): Float {
        return centreTranY + transY
    }

    /**
     * Returns the on-screen rectangle of the fitted image. rotatePoint is given 0 degrees, so it
     * only copies the corner. The same RectF instance is returned and overwritten on every call.
     */
    fun getBound(): RectF {
        val width = centerWidth * scale
        val height = centerHeight * scale
        tempPoint.x = 0f.toX()
        tempPoint.y = 0f.toY()
        rotatePoint(
                tempPoint,
                0f,
                tempPoint.x,
                tempPoint.y,
                (this.width / 2).toFloat(),
                (this.height / 2).toFloat()
        )
        bound[tempPoint.x, tempPoint.y, tempPoint.x + width] = tempPoint.y + height
        return bound
    }

    fun getCenterHeight(): Float {
        return centerHeight
    }

    fun getCenterWidth(): Float {
        return centerWidth
    }

    fun getFeatherIntValue(): Int {
        return featherValue.value ?: 0
    }

    fun getFusionIntValue(): Int {
        return fusionValue.value ?: 0
    }

    fun getLongPress(): MutableLiveData<Boolean> {
        return longPress
    }

    fun getMaterialIntAlpha(): Int {
        return materialAlpha.value ?: 0
    }

    fun getScale(): Float {
        return scale
    }

    fun getTransformIntValue(): Int {
        return transformValue.value ?: 0
    }

    /**
     * Reports the internal image offset instead of the View property; setTranslationX likewise
     * stores it and redraws without moving the view.
     */
    override fun getTranslationX(): Float {
        return transX
    }

    override fun getTranslationY(): Float {
        return transY
    }
    //endregion get/set fun

    //region view生命流程
    private fun doDraw(canvas: Canvas) {
        if (longPress.value == true) {
            drawSourceBitmap(canvas)
        } else {
            drawSourceBitmap(canvas)
            drawMaterialBitmap(canvas)
            drawBitmap(canvas)
        }
    }

    /**
     * All three draw methods apply the same translate then scale, so the layers stay aligned pixel
     * for pixel.
     */
    private fun drawSourceBitmap(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(getAllTranX(), getAllTranY())
        val allScale = getAllScale()
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        canvas.restoreToCount(saveCount)
    }

    private fun drawMaterialBitmap(canvas: Canvas) {
        if (materialBitmap != null) {
            val saveCount = canvas.save()
            canvas.translate(getAllTranX(), getAllTranY())
            val allScale = getAllScale()
            canvas.scale(allScale, allScale)
            // The fitted material is larger than the source, so it is clipped to the source
            // bounds.
            canvas.clipRect(0, 0, sourceBitmap.width, sourceBitmap.height)
            canvas.drawBitmap(materialBitmap!!, materialMatrix, alphaPaint)
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawBitmap(canvas: Canvas) {
        if (environmentBitmap != null) {
            val saveCount = canvas.save()
            canvas.translate(getAllTranX(), getAllTranY())
            val allScale = getAllScale()
            canvas.scale(allScale, allScale)
            canvas.drawBitmap(environmentBitmap!!, 0f, 0f, null)
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Fits the source inside the view by the tighter axis. View 1080×1920, source 1000×800:
     * resizeX 0.926 beats resizeY 0.417, so centerScale 1.08, size 1080×864, centreTranY 528.
     */
    private fun setupSize() {
        if (sourceBitmap.isRecycled) {
            return
        }
        val resizeX = sourceBitmap.width * 1.0f / width
        val resizeY = 1.0f * sourceBitmap.height / height
        if (resizeX > resizeY) {
            centerScale = 1 / resizeX
            centerWidth = width.toFloat()
            centerHeight = centerScale * sourceBitmap.height
        } else {
            centerScale = 1 / resizeY
            centerWidth = centerScale * sourceBitmap.width
            centerHeight = height.toFloat()
        }
        centreTranX = (width - centerWidth) / 2f
        centreTranY = (height - centerHeight) / 2f
    }

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) return
        // Any drawing failure, such as a recycled bitmap, is silently ignored and that frame is
        // skipped.
        try {
            doDraw(canvas)
        } catch (ex: Exception) {
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Only the first size change fits the image; later resizes keep that fit, and only
        // setSourceBitmap recomputes it.
        if (!ready) {
            setupSize()
            ready = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false means the view consumes no gesture, so it gets no further events of that
        // touch sequence.
        return false
    }

    /**
     * Runs on ON_DESTROY once registered as an observer. Being synchronized, it waits for a
     * running job. originalBitmap, currentEnvBitmap and materialCopy are recycled but keep their
     * references.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Synchronized
    fun release() {
        if (materialBitmap != null) {
            materialBitmap!!.recycle()
            materialBitmap = null
        }
        if (environmentBitmap != null) {
            environmentBitmap!!.recycle()
            environmentBitmap = null
        }
        if (maskBitmap != null) {
            maskBitmap!!.recycle()
            maskBitmap = null
        }
        originalBitmap?.recycle()
        currentEnvBitmap?.recycle()
        materialCopy?.recycle()
        sourceBitmap.recycle()
        System.gc()
    }
    //endregion view生命流程

    //region fun
    fun rotatePoint(
            coords: PointF,
            degree: Float,
            x: Float,
            y: Float,
            px: Float,
            py: Float
    ): PointF {
        // Any multiple of 360 leaves the point unchanged, so the trigonometry is skipped.
        if (degree % 360 == 0f) {
            coords.x = x
            coords.y = y
        } else {
            // Rotates about the pivot (px, py): degree 90 turns (2, 0) about the origin into (0,
            // 2).
            val tempX = (x - px).toDouble()
            val tempY = (y - py).toDouble()
            val radians = (degree * Math.PI / 180).toFloat().toDouble()
            val rotatedCos = cos(radians)
            val rotatedSin = sin(radians)
            coords.x = (tempX * rotatedCos - tempY * rotatedSin + px).toFloat()
            coords.y = (tempX * rotatedSin + tempY * rotatedCos + py).toFloat()
        }
        return coords
    }

    fun refresh() {
        // On the main thread it invalidates directly; worker jobs must use postInvalidate instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    fun setLock(lock: Boolean) {
        this.lock = lock
    }

    fun setLongPress(longPress: Boolean) {
        this.longPress.value = longPress
        refresh()
    }

    /**
     * Passing null puts back a fresh copy of originalBitmap, dropping any feather result; a new
     * material is refitted from a reset matrix. The previous material is not recycled here.
     */
    fun setMaterialBitmap(bitmap: Bitmap?) {
        materialMatrix.reset()
        materialBitmap = bitmap
        if (materialBitmap == null) {
            environmentBitmap = originalBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            fitMatrix(bitmap)
        }
        refresh()
    }

    /**
     * Every derived bitmap was sized to the old source, so all are dropped; the old source itself
     * is not recycled.
     */
    @Synchronized
    fun setSourceBitmap(sourceBitmap: Bitmap) {
        this.sourceBitmap = sourceBitmap
        materialBitmap?.recycle()
        materialBitmap = null
        environmentBitmap?.recycle()
        environmentBitmap = null
        maskBitmap?.recycle()
        maskBitmap = null
        originalBitmap?.recycle()
        originalBitmap = null
        currentEnvBitmap?.recycle()
        currentEnvBitmap = null
        materialCopy?.recycle()
        materialCopy = null
        System.gc()
        setupSize()
        refresh()
    }

    override fun setTranslationX(tx: Float) {
        transX = tx
        invalidate()
    }

    override fun setTranslationY(ty: Float) {
        transY = ty
        invalidate()
    }

    /**
     * Converts a bitmap-space coordinate into view coordinates using the combined scale and
     * offset.
     */
    fun Float.toX() = this * getAllScale() + getAllTranX()
    fun Float.toY() = this * getAllScale() + getAllTranY()
//endregion
}
