/*
 * Shows the user's picked clips as a horizontal, reorderable strip, with a count label, a
 * delete-all icon and an empty-state tip. The view registers itself as the
 * SortClipRecyclerAdapter's change listener. Each add, clear or delete reaches checkData, which
 * sets panel visibility and reports button states to a startBtnBgListener. setData loads a clip
 * list and notes whether the last item is an "add" placeholder, which the count leaves out.
 * Deleting a clip lowers its entry in the application's shared selectedMap, notifies the
 * DeleteClipListener and refreshes any grid adapters handed in through setData.
 */
package com.obsavel.collagemaker.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.ui.adapter.GridViewDetailAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.SortClipRecyclerAdapter;
import com.obsavel.collagemaker.util.DeviceUtil;

import java.util.List;

import org.xvideo.videoeditor.database.MediaClip;

/**
 * Acts as the adapter's SortClipChangeListener, so moves, data changes and deletions inside the
 * strip come back here first and are then forwarded to the listeners set on this view.
 */
public class StoryBoardView extends RelativeLayout implements
        SortClipRecyclerAdapter.SortClipChangeListener {

    public static final String TAG = "StoryBoardView";

    private SortClipRecyclerAdapter mSortAdapter;

    private RecyclerView mRecyclerView;

    private LayoutInflater mInflater;

    private View parentPanel;

    /**
     * 存放添加默认拖动提示布局
     */
    private RelativeLayout rlContent;

    /**
     * 默认提示：未添加图片
     */
    private TextView txtNoClipTips;

    /**
     * 删除所有图片
     */
    private ImageView ivDeleteAll;

    /**
     * 当前选择的图片数量提示
     */
    private TextView txtCountTips;

    /**
     * 存放当前导入的图片数量布局(包含删除按钮)
     */
    private LinearLayout llCount;

    /**
     * 下一步完成按钮
     */
    private TextView btn_next_editor_choose;

    private DeleteClipListener mDelListener;

    private OnMoveListener onMoveListener;

    private DisplayMetrics dm;

    private int screenWidth;

    private int screenHeight;

    /**
     * Read only by onMeasure; while false and isExpand is false, the height is forced to a fixed
     * share of the screen.
     */
    private boolean isAllowLayout;

    private int statusBarHeight;

    private boolean isShowDragNoticeLayout;

    /**
     * Target clip count; in fixed mode checkData compares the adapter count against it.
     */
    private int supportNumber = Constants.COLLAGE_OTHER_PIC_MAX_NUM;

    /**
     * 是否是固定数量
     */
    private Boolean isFixNumber = false;

    /**
     * Stored by the three-argument setData and refreshed after a deletion so the picker grids
     * redraw.
     */
    private GridViewDetailAdapter gg_adapter_all;
    private GridViewDetailAdapter gg_adapter_detail;

    private startBtnBgListener mStartBtnBg;

    private boolean isExpand = false;

    /**
     * 高度倍率
     */
    private float heightRate = 0.0f;

    /**
     * True when the last clip in the list is the "add" placeholder, so checkData shows one less
     * than the adapter count.
     */
    private boolean isAddClip = false;

    private boolean isMaxClip = false;

    public StoryBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public StoryBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public StoryBoardView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Notified with the clip count state to update the start button and the delete-all button
     */
    public interface startBtnBgListener {
        /**
         * checkData passes true when the clip count is zero, or in fixed mode when the count
         * differs from supportNumber.
         */
        void onSetStartBtnBg(boolean isEnable);

        /**
         * Receives true whenever the adapter holds at least one item.
         */
        void onSetDeleteAll(boolean isShow);
    }

    public interface DeleteClipListener {
        /**
         * Called from onDeletePosition after the adapter has removed the clip and its selectedMap
         * count has been lowered.
         */
        void onRemoveClip(MediaClip clip);

        /**
         * 重新选中该片段
         *
         * @param clip
         * @return void
         * @Title: onRefreshClip
         */
        void onRefreshClip(MediaClip clip);
    }

    public interface OnMoveListener {
        /**
         * Receives the adapter positions forwarded unchanged by this view's onMove.
         */
        void onMove(int from, int to);

        void onMoveUp();
    }

    /**
     * Screen size is read once here and kept for onMeasure, so a later rotation does not update
     * it.
     */
    private void init(Context context, AttributeSet attrs) {
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoryBoardView);
        // Index 0 of the StoryBoardView styleable, defaulting to 4.0 when the attribute is not
        // set; the TypedArray must be recycled after reading.
        heightRate = a.getFloat(0, 4.0F);
        a.recycle();

        mInflater = LayoutInflater.from(context);
        // Attaching to this view makes the inflated children part of it, which lets the
        // findViewById calls below resolve them.
        parentPanel = mInflater.inflate(R.layout.storyboard_clip_view_layout_two, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.clipRecyclerView);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        txtNoClipTips = (TextView) findViewById(R.id.txt_no_clip_tips);
        ivDeleteAll = (ImageView) findViewById(R.id.iv_delete_all);
        txtCountTips = (TextView) findViewById(R.id.txt_count_info);
        llCount = (LinearLayout) findViewById(R.id.ll_count);
        btn_next_editor_choose = (TextView) findViewById(R.id.btn_next_editor_choose);



        if (DeviceUtil.isTablet(getContext())) {
            float density = getResources().getDisplayMetrics().density;
            // getTextSize returns pixels and setTextSize takes sp, so dividing by density converts
            // back before scaling. For example, 14sp at density 2 with font scale 1 gives 28px,
            // times 1.2 and divided by 2 gives 16.8sp.
            txtCountTips.setTextSize(txtCountTips.getTextSize() * 1.2f / density);
            txtNoClipTips.setTextSize(txtNoClipTips.getTextSize() * 1.2f / density);
        }

        mSortAdapter = new SortClipRecyclerAdapter(getContext());
        // Routes the adapter's callbacks to onMove, onDataChange and onDeletePosition in this
        // view.
        mSortAdapter.setListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mSortAdapter);


        // supportNumber still holds its default here, so clip_null_tips is the text set; the two
        // support-number setters replace it later.
        if (supportNumber > Constants.COLLAGE_OTHER_PIC_MAX_NUM) {
            txtNoClipTips.setText(context.getString(R.string.clip_collage_null_tips));
        } else {
            txtNoClipTips.setText(context.getString(R.string.clip_null_tips));
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An exception while drawing children is caught and printed instead of leaving the draw
        // pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public float getHeightRate() {
        return heightRate;
    }

    public SortClipRecyclerAdapter getSortClipAdapter() {
        return mSortAdapter;
    }

    public RecyclerView getSortClipGridView() {
        return mRecyclerView;
    }

    /**
     * Recomputes every count-dependent state from the adapter, so it must run after any change to
     * the adapter's clips.
     */
    private void checkData() {
        if (mSortAdapter.getItemCount() == 0) {
            llCount.setVisibility(View.GONE);
            rlContent.setVisibility(View.GONE);
            ivDeleteAll.setSelected(false);
        } else {
            llCount.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            ivDeleteAll.setSelected(true);
        }

        if (null != mStartBtnBg) {
            if (isFixNumber) {
                // With supportNumber 4, three clips pass true and four clips pass false.
                mStartBtnBg.onSetStartBtnBg(mSortAdapter.getItemCount() != supportNumber);
                mStartBtnBg.onSetDeleteAll(mSortAdapter.getItemCount() == 0 ? false : true);
            } else {
                mStartBtnBg.onSetStartBtnBg(mSortAdapter.getItemCount() == 0);
                mStartBtnBg.onSetDeleteAll((mSortAdapter.getItemCount() == 0) ? false : true);
            }
        }

        if (isAddClip) {
            // For three photos plus the trailing placeholder the adapter holds 4 items and the
            // label reads "3".
            txtCountTips.setText("" + (mSortAdapter.getItemCount() - 1));
        } else {
            txtCountTips.setText("" + mSortAdapter.getItemCount());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless expanded or free layout is allowed, fix the height to a share of the screen height
        if (!isExpand && !isAllowLayout) {
            // The cast truncates the result: for a 1920px screen, 1920 / 4.5 = 426.67, so the view
            // is exactly 426px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (screenHeight * 1 / 4.5), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onMove(SortClipRecyclerAdapter adapter, int from, int to) {
        if (onMoveListener != null) {
            onMoveListener.onMove(from, to);
        }
    }

    public void onMoveUp() {
        if (onMoveListener != null) {
            onMoveListener.onMoveUp();
        }
    }

    public void setAllowLayout(boolean isAllowLayout) {
        this.isAllowLayout = isAllowLayout;
    }

    /**
     * Unlike setSupportNumber this leaves isFixNumber unchanged, so checkData keeps the free-count
     * rules. The label shows the raw adapter count until checkData runs again.
     */
    public void setCollageSupportNumber(int number) {
        supportNumber = number;
        txtNoClipTips.setText(getResources().getString(R.string.clip_collage_null_tips));
        txtCountTips.setText("" + mSortAdapter.getItemCount());
    }

    /**
     * Only scrolls the strip; the clip list is left as it is.
     */
    public void setData(int postion) {
        mRecyclerView.smoothScrollToPosition(postion);
    }

    /**
     * Replaces the adapter's clips, sets isAddClip from the last clip's addMadiaClip flag and
     * refreshes the panels. An empty list leaves isAddClip at its previous value.
     */
    public void setData(List<MediaClip> clipList, int id) {

        mSortAdapter.setClips(clipList);
        int new_position = 0;
        if (id < clipList.size()) {
            new_position = id;
        } else {
            new_position = clipList.size();
        }

        if (clipList != null && clipList.size() > 0) {
            if (clipList.get(clipList.size() - 1).addMadiaClip == 1) {
                isAddClip = true;
            } else {
                isAddClip = false;
            }
        }

        checkData();
    }

    public void setData(List<MediaClip> clipList, GridViewDetailAdapter gg_adapter_all, GridViewDetailAdapter gg_adapter_detail) {
        // The grid adapters are stored after the refresh, so only later deletions use them.
        setData(clipList, clipList.size() - 1);
        this.gg_adapter_all = gg_adapter_all;
        this.gg_adapter_detail = gg_adapter_detail;
    }

    public void setDragNoticeLayoutVisible(boolean isShow) {
        isShowDragNoticeLayout = isShow;
    }

    public void setMoveListener(OnMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    public void setOnDeleteClipListener(DeleteClipListener l) {
        mDelListener = l;
    }

    public void setStartBtnBgListener(startBtnBgListener l) {
        mStartBtnBg = l;
    }

    /**
     * set the support number when fix photo number
     *
     * @param number
     */
    public void setSupportNumber(int number) {
        // Nothing in this class resets isFixNumber, so fixed mode stays on for this view's
        // lifetime.
        isFixNumber = true;
        supportNumber = number;
        // The number is inserted as a string into the fixed-count tip.
        txtNoClipTips.setText(String.format(getResources().getString(R.string.select_fix_number_photos), supportNumber + ""));

    }

    @Override
    public void onDataChange(SortClipRecyclerAdapter adapter, MediaClip clip,
                             boolean isSelected) {
        checkData();
    }

    public void onDataClear() {
        checkData();
    }


    @Override
    public void onDeletePosition(int position) {
        // The clip is fetched before removal because removing it shifts the later positions.
        MediaClip clip = mSortAdapter.getClip(position);
        mSortAdapter.removeClip(position);
        checkData();

        if (null != mDelListener) {
            try {
                // selectedMap is updated only when a delete listener is set. A path missing from
                // the map makes the unboxing throw, and the catch below then skips the listener
                // call and the grid refresh.
                int clipCount = VideoEditorApplication.getInstance().selectedMap.get(clip.path);
                // A path picked twice goes from 2 to 1, so the grids can still show it as selected
                // once.
                VideoEditorApplication.getInstance().selectedMap.put(clip.path, clipCount - 1);

                mDelListener.onRemoveClip(clip);

                if(gg_adapter_all!=null){
                    gg_adapter_all.notifyDataSetChanged();
                }

                if(gg_adapter_detail!=null){
                    gg_adapter_detail.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
