/*
 * A touch tool that stamps material bitmaps along a drag instead of stroking a line. touchDown
 * resets the path and places a stamp centered on the finger. touchMove adds a stamp only after the
 * finger travels a full bitmap size from the last stamp, and touchUp may add a final one. Each
 * stamp stores a bitmap index, which cycles through the list, and a top-left corner; draw replays
 * the stamps in order.
 */
package com.obsavel.collagemaker.widget.paintview.painttools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.Shapable;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.ShapesInterface;
import com.obsavel.collagemaker.widget.paintview.paintpadinterfaces.ToolInterface;
import com.obsavel.collagemaker.widget.paintview.paintshapes.Curv;
import com.obsavel.collagemaker.widget.paintview.paintshapes.MaterialDraw;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageAbstract implements Shapable, ToolInterface {
	private static final float TOUCH_TOLERANCE = 4;
	private float mCurrentX = 0;
	private float mCurrentY = 0;
	private Path mPath = null;
	protected Paint mPenPaint = null;
	private boolean mHasDraw = false;
	/**
	 * Shared with shapes through getFirstLastPoint; only firstX and firstY are written here, on
	 * touch down.
	 */
	protected FirstCurrentPosition mFirstCurrentPosition = null;
	protected ShapesInterface currentShape = null;
	private Bitmap testBitmap=null;
	
	/**
	 * Fixed stamp size set to 150 in the constructor; it centers stamps and sets the spacing
	 * threshold, and is not read from the bitmaps.
	 */
	private int bitmap_width=0;
	private int bitmap_height=0;
	
	// 画笔风格和大小
	protected Paint.Style style; 
	protected int penSize;
	private List<Bitmap>materialBitmap;
	/**
	 * Bitmap index for the next stamp; it advances after every stamp and wraps to 0 after the last
	 * one.
	 */
	private int current_bitmap_index;
	private int materialBitmapSize;
	
	private Paint mBitmapPaint=null;
	
	/**
	 * Stamps in touch order, so later stamps paint over earlier ones; this class only ever appends
	 * to it.
	 */
	private List<MaterialDraw>materialList=new ArrayList<MaterialDraw>();
	
	public ImageAbstract() {
		this(0, 0);
	}

	protected ImageAbstract(int penSize, int pencolor) {
		this(penSize, pencolor, Paint.Style.STROKE,null);
	}

	protected ImageAbstract(int penSize, int pencolor, Paint.Style style,List<Bitmap>materialBitmap) {
		initPaint( penSize, pencolor, style);
		mFirstCurrentPosition = new FirstCurrentPosition();
		this.currentShape = new Curv(this);
		this.mPath = new Path();
		mBitmapPaint=new Paint(Paint.DITHER_FLAG);
		this.materialBitmap=materialBitmap;
		// A null list counts as size 0, so the wrap test (index == -1) never passes and the index
		// keeps growing; draw returns before it reads any index.
		this.materialBitmapSize=materialBitmap==null?0:materialBitmap.size();
		bitmap_width=150;
		bitmap_height=150;
	}

	
	
	private void drawBeziercurve(float x, float y) {
		mPath.quadTo(mCurrentX, mCurrentY, (x + mCurrentX) / 2,
				(y + mCurrentY) / 2);
	}

	private boolean isMoved(float x, float y) {
		float dx = Math.abs(x - mCurrentX);
		float dy = Math.abs(y - mCurrentY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			return true;
		}
		return false;
	}
	
	// True once the touch has moved at least one bitmap size away from the last stamped point
	private boolean isMovedNext(float x,float y){
		float dx = Math.abs(x - mCurrentX);
		float dy = Math.abs(y - mCurrentY);
		if (dx >= this.bitmap_width||dy >= this.bitmap_height) {
			return true;
		}else{
			return false;
		}
	}

	private void saveDownPoint(float x, float y) {
		mFirstCurrentPosition.firstX = x;
		mFirstCurrentPosition.firstY = y;
	}

	private void savePoint(float x, float y) {
		mCurrentX = x;
		mCurrentY = y;
	}


	@Override
	public void draw(Canvas canvas) {
			
		
			// Stamps are only resolved against a non-empty bitmap list.
			if((canvas==null)||(materialBitmap==null)||(materialBitmap.size()<=0)){
				return;
			}
			for(MaterialDraw item:this.materialList){
				canvas.drawBitmap(this.materialBitmap.get(item.index),item.bitmap_left, item.bitmap_top,this.mBitmapPaint);

			}
		
	}

	@Override
	public FirstCurrentPosition getFirstLastPoint() {
		return mFirstCurrentPosition;
	}

	@Override
	public Path getPath() {
		return mPath;
	}

	@Override
	public boolean hasDraw() {
		return mHasDraw;
	}

	protected void initPaint(int penSize, int pencolor, Paint.Style style) {
		this.mPenPaint = new Paint();
		this.mPenPaint.setStrokeWidth(penSize);
		mPenPaint.setColor(pencolor);
		this.penSize = penSize;
		this.style = style;
		this.mPenPaint.setDither(true);// 设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
		this.mPenPaint.setAntiAlias(true);
		this.mPenPaint.setStyle(style);
		this.mPenPaint.setStrokeJoin(Paint.Join.ROUND);
		this.mPenPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setPath(Path path) {
		this.mPath = path;
	}

	public void setPenColor(int color) {
		this.mPenPaint.setColor(color);
	}

	public void setPenSize(int size) {
		this.mPenPaint.setStrokeWidth(size);
	}

	

	@Override
	public void setShap(ShapesInterface currentShape) {
		this.currentShape = currentShape;
	}

	@Override
	public void touchDown(float x, float y) {

			saveDownPoint(x, y);
			// Starts a new gesture; the stamp below is placed unconditionally, so a plain tap
			// leaves one bitmap.
			this.mPath.reset();
			this.mPath.moveTo(x, y);
			savePoint(x, y);
			mHasDraw = true;
			
			MaterialDraw material=new MaterialDraw();
			material.index=this.current_bitmap_index;
			// Centers the stamp on the touch: 150/2 is 75, so a tap at (200,300) gives a top-left
			// corner of (125,225).
			material.bitmap_left=x-bitmap_width/2;
			material.bitmap_top=y-bitmap_height/2;
			this.materialList.add(material);
			// With three bitmaps the indices run 0, 1, 2, 0, 1 and so on.
			if(this.current_bitmap_index==this.materialBitmapSize-1){
				this.current_bitmap_index=0;
			}else{
				this.current_bitmap_index++;
			}
	}

	@Override
	public void touchMove(float x, float y) {
		if (!isMovedNext(x, y)){
			return;
		}else{
			// Only stamped moves update the reference point, so spacing is measured from the last
			// stamp. From (100,100), a move to (240,240) is skipped because 140 < 150 on both
			// axes, while a move to (200,260) stamps because dy is 160.
			savePoint(x, y);
			mHasDraw = true;
			
			MaterialDraw material=new MaterialDraw();
			material.index=this.current_bitmap_index;
			material.bitmap_left=x-bitmap_width/2;
			material.bitmap_top=y-bitmap_height/2;
			this.materialList.add(material);
			if(this.current_bitmap_index==this.materialBitmapSize-1){
				this.current_bitmap_index=0;
			}else{
				this.current_bitmap_index++;
			}
		}
	}

	@Override
	public void touchUp(float x, float y) {
		this.mPath.lineTo(x, y);
		// Uses the same threshold against the last stamp; a lift point closer than one bitmap size
		// adds no stamp, though the path still gets the segment.
		if(this.isMovedNext(x, y)){
			MaterialDraw material=new MaterialDraw();
			material.index=this.current_bitmap_index;
			material.bitmap_left=x-bitmap_width/2;
			material.bitmap_top=y-bitmap_height/2;
			this.materialList.add(material);
			if(this.current_bitmap_index==this.materialBitmapSize-1){
				this.current_bitmap_index=0;
			}else{
				this.current_bitmap_index++;
			}
		} 
	}
}
