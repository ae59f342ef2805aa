/*
 * A GridView whose items can be reordered by long-press dragging and whose deletions are animated,
 * with clip changes handed to a SortClipAdapter. Each ACTION_DOWN in onInterceptTouchEvent records
 * the press, checks the delete view of item 0, sets the auto-scroll zones and installs a
 * long-press listener. When that listener fires, the item is snapshotted into a floating window
 * and the item itself is hidden. onTouchEvent then moves the window, auto-scrolls and runs
 * OnMove's shift animations until ACTION_UP or ACTION_CANCEL removes the window and onDrop
 * commits. startPosition, dragPosition, dropPosition, isMoving, isMovePos and LastAnimationID are
 * shared between these steps and the animation listeners.
 */
package com.obsavel.collagemaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.adapter.SortClipAdapter;
import com.obsavel.collagemaker.util.Logger;

public class SortClipGridView extends GridView
{

	private final String TAG = "SortClipGridView";
	/**
	 * Set from the size of the dragged or deleted item's view; used for vertical clamping in
	 * onDrag and for converting spacing into fractions of an item.
	 */
	private int itemHeight;
	private int itemWidth;
	/**
	 * True from the moment OnMove schedules shift animations until the first of them starts;
	 * onDrop checks it to catch a drop that lands before any animation has begun.
	 */
	private boolean isMovePos;

	public SortClipGridView( Context context )
	{
		super( context );
		init( context );
	}

	public SortClipGridView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init( context );
	}

	public SortClipGridView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init( context );
	}

	/**
	 * Non-null only while a drag is in progress; onTouchEvent ignores drag handling without it.
	 */
	private ImageView dragImageView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	/**
	 * x and y are grid-local and feed auto-scroll; rawx and rawy are screen coordinates that
	 * position the floating window so the finger keeps the offset inside the item it had at the
	 * press.
	 */
	private void onDrag( int x, int y, int rawx, int rawy )
	{
		if ( dragImageView != null )
		{
			windowParams.alpha = 0.6f;
			int absX = rawx - win_view_x;
			int absY = rawy - win_view_y;
			int[] location = new int[2];
			getLocationOnScreen( location );
			int topPadding = getPaddingTop( );
			int bottomPadding = getPaddingBottom( );
			// Clamp bounds keep the whole image inside the grid's padded area, e.g. grid top 200
			// on screen, paddings 10, height 800, item height 150 gives 210..840, so a computed y
			// of 860 is pulled back to 840; x is not clamped.
			int upBounage = location[1] + topPadding;
			int downBounage = location[1] + getHeight( ) - itemHeight - bottomPadding;
			Logger.logInfo( TAG, "loc x:" + location[0] + " y:" + location[1] + " top:" + topPadding + " bottom:" + bottomPadding );
			Logger.logInfo( TAG, "winX:" + absX + "--winY:" + absY + "--rawx:" + rawx + "--rawy:" + rawy + "--wvx:" + win_view_x + "--wvy:" + win_view_y );

			if ( absY < upBounage )
			{
				absY = upBounage;
			}
			else if ( absY > downBounage )
			{
				absY = downBounage;
			}

			windowParams.x = absX;
			windowParams.y = absY;
			windowManager.updateViewLayout( dragImageView, windowParams );
			doScroller( y );
		}
	}

	/**
	 * pointToPosition returns -1 when the finger is outside any item, so dropPosition can be
	 * invalid here.
	 */
	private void onDrop( int x, int y )
	{
		dropPosition = pointToPosition( x, y );
		if ( mSortClipAdapter == null )
		{
			mSortClipAdapter = (SortClipAdapter) getAdapter( );
		}
		// When shift animations were scheduled but none has started yet, only a drag from slot 1
		// onto slot 0 is committed here; other pending moves are not committed by this method.
		if ( isMovePos )
		{
			if ( startPosition == 1 && dropPosition == 0 )
			{
				mSortClipAdapter.moveClip( startPosition, dropPosition );
				isMoving = false;
				isMovePos = false;
			}
		}
		if ( mSortClipAdapter != null )
		{
			// Pending adapter changes are flushed, then editing, which hideDropItem turned off
			// when the drag began, is re-enabled and the items are rebound.
			mSortClipAdapter.flushPendingChanges( );
		}
		mSortClipAdapter.setEditable( true );
		mSortClipAdapter.notifyDataSetChanged( );
	}

	/**
	 * Safe to call repeatedly because the reference is cleared after removal; it runs before each
	 * new drag, on release and on detach.
	 */
	private void stopDrag( )
	{
		if ( dragImageView != null )
		{
			windowManager.removeView( dragImageView );
			dragImageView = null;
		}
	}

	/**
	 * x and y are the raw screen coordinates of the press; subtracting the finger's offset inside
	 * the item puts the image's top-left where the item's top-left was.
	 */
	public void startDrag( Bitmap bm, int x, int y )
	{
		stopDrag( );

		windowParams = new WindowManager.LayoutParams( );
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - win_view_x;
		windowParams.y = y - win_view_y;

		windowParams.width = (int) ( dragScale * bm.getWidth( ) );
		windowParams.height = (int) ( dragScale * bm.getHeight( ) );

		// The window takes no focus or touches, so the gesture keeps reaching this grid;
		// FLAG_LAYOUT_IN_SCREEN makes x and y screen coordinates, matching the values onDrag
		// computes.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;

		ImageView imageView = new ImageView( getContext( ) );
		imageView.setImageBitmap( bm );
		windowManager = (WindowManager) getContext( ).getSystemService( "window" );
		windowManager.addView( imageView, windowParams );
		dragImageView = imageView;
	}
	//=============================================================OnTouchEvent
	private int windowX;
	private int windowY;
	/**
	 * Offset of the press point from the dragged item's top-left, e.g. a press at x 250 on an item
	 * whose left is 210 gives 40.
	 */
	private int win_view_x;
	private int win_view_y;
	private Vibrator mVibrator;
	private int dragPosition;
	private int startPosition;
	int dragOffsetX;
	int dragOffsetY;
	/**
	 * Scale applied to the snapshot's size in the floating window; 1 keeps it unchanged.
	 */
	private double dragScale = 1;

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		if ( ev.getAction( ) == MotionEvent.ACTION_DOWN )
		{
			windowX = (int) ev.getX( );
			windowY = (int) ev.getY( );
			if ( mSortClipAdapter == null )
			{
				mSortClipAdapter = (SortClipAdapter) getAdapter( );
			}
			int xP = (int) ev.getX( );
			int yP = (int) ev.getY( );
			int pID = pointToPosition( xP, yP );
			// Only item 0 is tested for a press on its delete view; a hit goes to onFirstItemClick
			// and returns before the scroll zones and long-press listener are set up.
			if ( pID == 0 )
			{
				ViewGroup child = null;
				try
				{
					// The child index is the adapter position minus the first visible position;
					// the exception handler keeps a failed lookup or cast from aborting the touch.
					child = (ViewGroup) getChildAt( pID - getFirstVisiblePosition( ) );
				}
				catch ( Exception e )
				{
					e.printStackTrace( );
				}

				if ( child != null )
				{
					View delView = child.findViewById( R.id.clip_del );
					if ( delView != null
							&& xP >= delView.getLeft( ) && xP <= delView.getRight( ) )
					{
						if ( yP >= delView.getTop( ) && yP <= delView.getBottom( ) )
						{
							mSortClipAdapter.onFirstItemClick( pID );
							return super.onInterceptTouchEvent( ev );
						}
					}
				}
			}
			// Scroll zones and the long-press listener are rebuilt on every press. The listener
			// keeps the coordinates of this ACTION_DOWN event, so a drag uses the coordinates of
			// the press that started it.
			getSpacing( );
			setOnItemClickListener( ev );
		}

		return super.onInterceptTouchEvent( ev );
	}

	@SuppressLint( "ClickableViewAccessibility" )
	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		// Drag handling runs only after the long-press listener started a drag; every event still
		// reaches super so normal list behaviour continues.
		if ( dragImageView != null && dragPosition != -1 )
		{
			int x = (int) ev.getX( );
			int y = (int) ev.getY( );

			switch ( ev.getAction( ) )
			{
				case MotionEvent.ACTION_DOWN:
				{
					windowX = (int) ev.getX( );
					windowY = (int) ev.getY( );
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					onDrag( x, y, (int) ev.getRawX( ), (int) ev.getRawY( ) );
					// A new rearrangement is attempted only while no shift animation is running,
					// since isMoving stays true until the tagged final animation ends.
					if ( !isMoving )
						OnMove( x, y );
					pointToPosition( x, y );
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				{
					// The floating window is removed before the drop is committed, and parents may
					// intercept touches again, undoing the request made when the drag started.
					stopDrag( );
					onDrop( x, y );
					requestDisallowInterceptTouchEvent( false );

					break;
				}

			}
		}
		return super.onTouchEvent( ev );

	}

	private int upScrollBounce;
	private int downScrollBounce;

	/**
	 * Top and bottom thirds of the current height become auto-scroll zones, e.g. height 900 gives
	 * 300 and 600.
	 */
	private void getSpacing( )
	{
		int height = getHeight( );
		upScrollBounce = height / 3;
		downScrollBounce = height * 2 / 3;
	}

	private int nColumns = 4;
	private int currentStep;

	public void doScroller( int y )
	{
		//对当前拖动到上下1/3位置的时候的处理  
		if ( y < upScrollBounce )
		{
			// The step grows with depth into a zone, e.g. y 100 with bound 300 gives -(201)/10 =
			// -20; y 750 with bound 600 gives 151/10 = 15, and smoothScrollBy moves that many
			// pixels with zero duration.
			currentStep = -( upScrollBounce + 1 - y ) / 10;

		}
		else if ( y > downScrollBounce )
		{
			currentStep = ( y + 1 - downScrollBounce ) / 10;
		}
		else
		{
			currentStep = 0;
		}
		Logger.logInfo( TAG, "y:" + y + "--currentStep:" + currentStep + "--upBounce:" + upScrollBounce + "--downBounce:" + downScrollBounce );
		smoothScrollBy( currentStep, 0 );

	}

	private int mHorizontalSpacing = 10;
	private int mVerticalSpacing = 10;

	/**
	 * The spacing read here only feeds the shift offsets in OnMove and deletePosition, so the
	 * offsets line up only when the grid's real spacing equals this dimension.
	 */
	public void init( Context context )
	{
		this.mVibrator = (Vibrator) context.getSystemService( "vibrator" );
		mHorizontalSpacing = getResources( ).getDimensionPixelSize( R.dimen.sort_gridview_spacing );
		mVerticalSpacing = getResources( ).getDimensionPixelSize( R.dimen.sort_gridview_spacing );
	}

	/** item在交换时执行的动画时间基数 **/
	private int anim_step = 20, anim_base_time = 300;

	/**
	 *@param deltaX
	 * 【水平方向上item滑动量】的倍数 ，值为负数，向左 移动，否则向右移动。
	 *@param deltaY
	 * 【垂直方向上item滑动量】的倍数 ，值为负数，向上 移动，否则向下移动
	 *@param delayTime
	 * 在动画时间基数上增加的时长
	 */
	public Animation getMoveAnimation( float deltaX, float deltaY, int delayTime )
	{

		// RELATIVE_TO_SELF makes the deltas multiples of the item's own size; fill-after keeps the
		// item displaced once the animation ends, and each later item in a chain lasts longer,
		// e.g. index 2 runs 340 ms.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, deltaX, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, deltaY );
		mTranslateAnimation.setFillAfter( true );
		mTranslateAnimation.setDuration( anim_base_time + delayTime );
		return mTranslateAnimation;
	}

	/**
	 * Animates the items between the drag origin and the slot under the finger one slot toward the
	 * origin; the real clip move happens only when the tagged last animation ends.
	 */
	public void OnMove( int x, int y )
	{
		isMovePos = false;
		int curPosition;
		int moveCount = 0;

		int tempPosition = this.pointToPosition( x, y );

		if ( tempPosition <= -1 )
		{
			return;
		}
		try
		{
			if ( tempPosition == -1 )
			{
				return;
			}
			if ( tempPosition == dragPosition )
				return;
			if ( mSortClipAdapter != null )
			{
				// The item marked with addMadiaClip 1 never becomes a drop target.
				if ( mSortClipAdapter.getClip( tempPosition ).addMadiaClip == 1 )//添加按钮不可以移动
				{
					return;
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
		}

		dropPosition = tempPosition;
		if ( dragPosition != startPosition )
		{
			// Shifts are always measured from the original slot, so moveCount is dropPosition
			// minus startPosition, e.g. start 2, drop 6 shifts items 3 to 6.
			dragPosition = startPosition;
		}
		//if dragPosition == startPosition，此时dragPosition被隐藏，但占据了空间
		if ( dragPosition != startPosition && dragPosition == dropPosition )
		{
			moveCount = 0;
		}
		else
		{
			moveCount = dropPosition - dragPosition;
		}
		//moveCount如果为0不再执行移动动画
		if ( moveCount == 0 )
			return;
		int itemCount = Math.abs( moveCount );//移动的item数目
		if ( tempPosition != dragPosition )
		{

			curPosition = dragPosition - this.getFirstVisiblePosition( );
			Logger.logInfo( TAG, "curDragPosition:" + curPosition + "--dragPosition:" + dragPosition + "--firstPosition:" + getFirstVisiblePosition( ) );
			ViewGroup dragItemVIew = (ViewGroup) getChildAt( curPosition );

			if ( dragItemVIew == null )
			{
				return;
			}
			dragItemVIew.setVisibility( View.INVISIBLE );
			// One slot step in item widths, e.g. spacing 10 and width 200 give 1.05.
			float x_vlaue = mHorizontalSpacing / (float) ( itemWidth ) + 1;
			float y_value = mVerticalSpacing / (float) ( itemHeight ) + 1;
			Logger.logDebug( "x_vlaue", "x_vlaue = " + x_vlaue );
			for ( int i = 0; i < itemCount; i++ )
			{
				float xValueOffset = 0;
				float yValueOffset = 0;

				ViewGroup moveitemView;

				if ( moveCount > 0 )
				{
					holdPosition = dragPosition + i + 1;
					if ( ( dragPosition / nColumns ) != ( holdPosition / nColumns ) )
					{
						// Moving forward, an item in column 0 of a later row wraps to the last
						// column of the row above: with 4 columns it moves 3 steps right and one
						// row up, e.g. item 4 when dragging from 2.
						if ( holdPosition % nColumns == 0 )
						{

							xValueOffset = ( nColumns - 1 ) * x_vlaue;
							yValueOffset = -y_value;
						}
						else
						{
							xValueOffset = -x_vlaue;
							yValueOffset = 0;
						}
					}
					//holdPosition所在行与dragPosition所在行位置相同
					else
					{
						xValueOffset = -x_vlaue;
						yValueOffset = 0;
					}
				}
				else
				{
					holdPosition = dragPosition - i - 1;
					if ( ( dragPosition / nColumns ) != ( holdPosition / nColumns ) )
					{
						// Moving backward, an item in the last column wraps to column 0 of the
						// next row below.
						if ( ( holdPosition + 1 ) % nColumns == 0 )
						{
							xValueOffset = -( nColumns - 1 ) * x_vlaue;
							yValueOffset = y_value;
						}
						else
						{
							xValueOffset = x_vlaue;
							yValueOffset = 0;
						}
					}
					else
					{
						xValueOffset = x_vlaue;
						yValueOffset = 0;
					}
				}
				Logger.logInfo( TAG, "holdPosition:" + holdPosition + "--firstPosition:" + this.getFirstVisiblePosition( ) + "--count:" + getChildCount( ) );
				moveitemView = (ViewGroup) getChildAt( holdPosition - this.getFirstVisiblePosition( ) );
				Animation moveAnimation = getMoveAnimation( xValueOffset, yValueOffset, i * anim_step );
				// The animation that ends at the drop slot is tagged by its toString text so only
				// its end commits the move.
				if ( holdPosition == dropPosition )
					LastAnimationID = moveAnimation.toString( );
				isMovePos = true;

				moveAnimation.setAnimationListener( new AnimationListener( )
				{
					@Override
					public void onAnimationStart( Animation animation )
					{
						isMoving = true;
						isMovePos = false;
					}

					@Override
					public void onAnimationRepeat( Animation animation )
					{
					}

					@Override
					public void onAnimationEnd( Animation animation )
					{
						// Committing makes the drop slot the new origin for both positions and
						// clears the flags so the next ACTION_MOVE can start another
						// rearrangement.
						if ( animation.toString( ).equalsIgnoreCase( LastAnimationID ) )
						{
							if ( mSortClipAdapter == null )
							{
								mSortClipAdapter = (SortClipAdapter) getAdapter( );
							}
							if ( startPosition > -1 && dropPosition > -1)
							{
								mSortClipAdapter.moveClip( startPosition, dropPosition );
							}
							startPosition = dropPosition;
							dragPosition = dropPosition;
							isMoving = false;
							isMovePos = false;
						}
					}
				} );

				moveitemView.startAnimation( moveAnimation );
			}

		}
	}

	/**
	 * Shared by OnMove and deletePosition; a newer chain overwrites it, so only the latest chain's
	 * tagged animation acts on its end.
	 */
	private String LastAnimationID;

	/**
	 * Slides the visible items after position back one slot, then removes the clip when the last
	 * slide ends; without any slide the clip is removed at once and animListener gets
	 * onAnimationEnd(null).
	 */
	public void deletePosition( final int position, final AnimationListener animListener )
	{
		if ( mSortClipAdapter == null )
		{
			mSortClipAdapter = (SortClipAdapter) getAdapter( );
		}
		int itemCount;//item的个数
		int lastVisiablePos = this.getLastVisiblePosition( );
		// Counts the visible items after the removed one, e.g. position 5 with last visible 9
		// gives 4 slides.
		itemCount = lastVisiablePos - position;

		//直接删除传过来的后面是空的
		if ( position == 0 )
		{
			itemCount = 0;
		}
		if ( itemCount == 0 )
		{
			mSortClipAdapter.removeClip( position );
			if ( animListener != null )
				animListener.onAnimationEnd( null );
			return;
		}

		// A position that is not on screen has no child, so it is removed without animation.
		ViewGroup child = (ViewGroup) getChildAt( position - this.getFirstVisiblePosition( ) );
		if ( child == null )
		{
			mSortClipAdapter.removeClip( position );
			if ( animListener != null )
			{
				animListener.onAnimationEnd( null );
			}
			return;
		}
		child.setVisibility( View.INVISIBLE );
		ViewGroup moveitemView;

		float xValueOffset = 0;
		float yValueOffset = 0;
		itemWidth = child.getWidth( );
		itemHeight = child.getHeight( );
		float x_vlaue = mHorizontalSpacing / (float) ( itemWidth ) + 1;
		float y_value = mVerticalSpacing / (float) ( itemHeight ) + 1;
		Logger.logDebug( "x_vlaue", "x_vlaue = " + x_vlaue );

		for ( int i = 0; i < itemCount; i++ )
		{
			holdPosition = position + i + 1;

			// An item in column 0 wraps to the last column of the previous row, as in OnMove's
			// forward case.
			if ( holdPosition % nColumns == 0 )
			{
				xValueOffset = ( nColumns - 1 ) * x_vlaue;
				yValueOffset = -y_value;
			}
			else
			{
				xValueOffset = -x_vlaue;
				yValueOffset = 0;
			}
			int pos = holdPosition - this.getFirstVisiblePosition( );
			moveitemView = (ViewGroup) getChildAt( pos );
			if ( moveitemView == null )
			{
				// With no child at that index, a view from the adapter serves as the animation
				// target.
				moveitemView = (ViewGroup) mSortClipAdapter.getView( pos, null, this );
			}
			Animation moveAnimation = getMoveAnimation( xValueOffset, yValueOffset, i * anim_step );
			// The last index has the longest duration, 300 plus 20 per earlier item, so tagging it
			// makes removal happen after all slides.
			if ( i == itemCount - 1 )
				LastAnimationID = moveAnimation.toString( );

			moveAnimation.setAnimationListener( new AnimationListener( )
			{
				@Override
				public void onAnimationStart( Animation animation )
				{
					isMoving = true;
					if ( animListener != null )
					{
						animListener.onAnimationStart( animation );
					}

				}

				@Override
				public void onAnimationRepeat( Animation animation )
				{
					if ( animListener != null )
					{
						animListener.onAnimationRepeat( animation );
					}
				}

				@Override
				public void onAnimationEnd( Animation animation )
				{
					if ( animation.toString( ).equalsIgnoreCase( LastAnimationID ) )
					{
						if ( mSortClipAdapter == null )
						{
							mSortClipAdapter = (SortClipAdapter) getAdapter( );
						}

						// Removal and the forwarded end callback happen once, while start and
						// repeat are forwarded for every slide.
						mSortClipAdapter.removeClip( position );

						if ( animListener != null )
						{
							animListener.onAnimationEnd( animation );
						}

					}
				}
			} );

			moveitemView.startAnimation( moveAnimation );
		}
	}

	/**
	 * Lazily cast from getAdapter in several methods, so the grid's adapter must be a
	 * SortClipAdapter.
	 */
	private SortClipAdapter mSortClipAdapter = null;

	/**
	 * True while a shift chain runs; blocks OnMove until the tagged animation ends.
	 */
	private boolean isMoving = false;
	private int dropPosition;
	private int holdPosition; // 交换item占据的位置

	/**
	 * Turns adapter editing off when a drag starts; onDrop turns it back on.
	 */
	private void hideDropItem( )
	{
		if ( mSortClipAdapter == null )
		{
			mSortClipAdapter = (SortClipAdapter) getAdapter( );
		}
		mSortClipAdapter.setEditable( false );

	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
	}

	/**
	 * An exception while drawing children is caught, and the adapter is told to rebuild its views
	 * instead of letting the frame fail.
	 */
	@Override
	protected void dispatchDraw( Canvas canvas )
	{
		try
		{
			super.dispatchDraw( canvas );
		}
		catch ( Exception e )
		{
			if ( mSortClipAdapter == null )
			{
				mSortClipAdapter = (SortClipAdapter) getAdapter( );
			}
			mSortClipAdapter.notifyDataSetChanged( );
			e.printStackTrace( );
		}
	}

	@Override
	public void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	/**
	 * Removes the floating window so it does not stay on screen after the grid leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow( )
	{
		stopDrag( );
		super.onDetachedFromWindow( );
	}

	/**
	 * Despite its name, installs a long-press listener that keeps this press's coordinates, so a
	 * drag starts from where the finger went down.
	 */
	public void setOnItemClickListener( final MotionEvent ev )
	{
		final float downX = ev.getX( );
		final float downY = ev.getY( );
		final float downRawX = ev.getRawX( );
		final float downRawY = ev.getRawY( );
		this.setOnItemLongClickListener( new OnItemLongClickListener( )
		{
			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
			{

				if ( mSortClipAdapter != null )
				{
					// Returning true consumes the long press on the add item without starting a
					// drag.
					if ( mSortClipAdapter.getClip( position ).addMadiaClip == 1 )//添加按钮不可以移动
					{
						return true;
					}
				}
				final int tempX = (int) downX;
				final int tempY = (int) downY;
				startPosition = position;
				dragPosition = startPosition;

				if ( startPosition <= -1 )
					return false;

				int curPosition = dragPosition - getFirstVisiblePosition( );
				Logger.logInfo( TAG, "curPosition:" + curPosition + "--" + dragPosition + "--" + getFirstVisiblePosition( ) );
				ViewGroup dragViewitem = (ViewGroup) getChildAt( curPosition );
				itemHeight = dragViewitem.getHeight( );
				itemWidth = dragViewitem.getWidth( );

				if ( dragPosition != -1 )
				{
					// windowX and windowY come from the latest ACTION_DOWN, giving the finger's
					// offset within the pressed item.
					win_view_x = windowX - dragViewitem.getLeft( );
					win_view_y = windowY - dragViewitem.getTop( );
					dragOffsetX = (int) ( downRawX - tempX );
					dragOffsetY = (int) ( downRawY - tempY );

					// The drawing cache is rebuilt before the snapshot so the floating image shows
					// the item as it currently looks.
					dragViewitem.destroyDrawingCache( );
					dragViewitem.setDrawingCacheEnabled( true );
					Bitmap dragBitmap = Bitmap.createBitmap( dragViewitem.getDrawingCache( ) );

					// A short vibration signals the drag start, then the snapshot floats over the
					// grid and the original item is hidden so its slot looks empty.
					mVibrator.vibrate( 50 );
					startDrag( dragBitmap, (int) downRawX, (int) downRawY );
					hideDropItem( );
					dragViewitem.setVisibility( View.INVISIBLE );
					isMoving = false;

					// Stops parents from stealing the following MOVE and UP events; returning true
					// keeps the long press from also counting as a click.
					requestDisallowInterceptTouchEvent( true );

					return true;
				}
				return false;
			}
		} );
	}

}
