/*
 * Feeds a GridView with ImageDetailInfo rows, building each cell in getView from a recycled or
 * freshly inflated view whose children are cached in a GridViewHolder tag. Rows with a positive
 * time get a thumbnail from imageCache and one label: a duration, or a file size when mode is
 * "compress". Other rows load their thumbnail through the application's displayFromSDCard and show
 * a numbered badge from the application-wide selectedMap, keyed by path. Rows with mediatype -1
 * keep their grid slot but are drawn invisible. setItems swaps the list and redraws the grid, and
 * recycle clears the loader's cache.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MyImageView;
import com.obsavel.collagemaker.util.StringUtil;
import com.obsavel.collagemaker.util.image.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridViewDetailAdapter extends BaseAdapter {
    /**
     * Taken from ImageLoader.getInstance().init(context) in the constructor. getView uses it only
     * for rows with a positive time, and recycle() clears its cache.
     */
    public ImageLoader imageCache;
    private final String TAG = "GridViewDetailAdapter";
    private final Context context;
    private List<ImageDetailInfo> items;
    private LayoutInflater inflater;
    /**
     * Only the value "compress" changes behaviour: timed rows then show file size instead of
     * duration. Null or any other value selects the duration label.
     */
    private String mode;
    private int position = 0;

    public GridViewDetailAdapter(Context context, List<ImageDetailInfo> items,
                                 String mMode) {
        this.context = context;
        this.imageCache = ImageLoader.getInstance().init(context);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mMode;
    }

    /**
     * Draws a selection count as one or two digit images. selectNumImage holds the ones digit, and
     * selectNumLeftImage, shown only when number exceeds 9, holds the tens digit, which is one in
     * every case since the cases stop at 16. Values above 16 or below 0 match no case, so only the
     * left image's visibility changes. Example: 13 makes the left image visible as one and sets
     * the right image to three.
     */
    private void setNumberBadge(int number, ImageView selectNumLeftImage, ImageView selectNumImage, LinearLayout selectLayout) {
        selectNumLeftImage.setVisibility(number > 9 ? View.VISIBLE : View.GONE);
        switch (number) {
            case 0:
                // Zero clears the digit and deselects selectLayout. getView also passes zero to
                // reset the badge on timed rows, which never show a count.
                selectNumImage.setImageBitmap(null);
                selectLayout.setSelected(false);
                return;
            case 1:
                selectNumImage.setImageResource(R.drawable.ic_number_one);
                return;
            case 2:
                selectNumImage.setImageResource(R.drawable.ic_number_two);
                return;
            case 3:
                selectNumImage.setImageResource(R.drawable.ic_number_three);
                return;
            case 4:
                selectNumImage.setImageResource(R.drawable.ic_number_four);
                return;
            case 5:
                selectNumImage.setImageResource(R.drawable.ic_number_five);
                return;
            case 6:
                selectNumImage.setImageResource(R.drawable.ic_number_six);
                return;
            case 7:
                selectNumImage.setImageResource(R.drawable.ic_number_seven);
                return;
            case 8:
                selectNumImage.setImageResource(R.drawable.ic_number_eight);
                return;
            case 9:
                selectNumImage.setImageResource(R.drawable.ic_number_nine);
                return;
            case 10:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_zero);
                return;
            case 11:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_one);
                return;
            case 12:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_two);
                return;
            case 13:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_three);
                return;
            case 14:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_four);
                return;
            case 15:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_five);
                return;
            case 16:
                selectNumLeftImage.setImageResource(R.drawable.ic_number_one);
                selectNumImage.setImageResource(R.drawable.ic_number_six);
                return;
        }
    }

    private void clearCache() {
        Logger.logDebug("cleanCacheTest", "GridViewDetailAdapter (EditorChoose 第二个选择页面)  clean");
        if (this.imageCache != null) {
            this.imageCache.clearCache();
        }
    }

    /**
     * Walks items and puts back, for each path already in the shared selectedMap, the value it
     * currently maps to. Any exception, such as one from a null map, is caught and ignored, and a
     * null list returns at once.
     */
    private synchronized void refreshSelection(List<ImageDetailInfo> items) {
        if (items == null) {
            return;
        }
        try {
            Map selectedMap = VideoEditorApplication.getInstance().selectedMap;
            Iterator iterator = items.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                String path = ((ImageDetailInfo) iterator.next()).path;
                if (selectedMap.containsKey(path)) {
                    selectedMap.put(path, selectedMap.get(path));
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns null only when no list is set. With a list, an out-of-range position throws
     * IndexOutOfBoundsException from List.get.
     */
    public ImageDetailInfo getItemAt(int position) {
        if (items == null)
            return null;
        return items.get(position);
    }

    /**
     * Clears the shared loader's cache through clearCache, which does nothing when imageCache is
     * null.
     */
    public void recycle() {
        clearCache();
    }


    /**
     * Keeps the caller's list by reference and asks the grid to redraw. Passing null makes
     * getCount return 0.
     */
    public void setItems(List<ImageDetailInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The position doubles as the id, so ids follow positions rather than items across setItems
     * calls.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder;
        // A view is reused only when it carries a GridViewHolder tag. Otherwise a new cell is
        // inflated, and its children are looked up once and stored in the tag.
        if (convertView == null || convertView == null || !(convertView.getTag() instanceof GridViewHolder)) {

            convertView = inflater.inflate(R.layout.editorchoose_activity_detail_item_two, null);
            holder = new GridViewHolder();
            holder.thumbnail = (MyImageView) convertView.findViewById(R.id.itemImage);

            holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.ll_select_pic_num);
            holder.selectNumImage = (ImageView) convertView.findViewById(R.id.iv_select_pic_num);
            holder.selectNumLeftImage = (ImageView) convertView.findViewById(R.id.iv_select_pic_num_left);
            holder.durationText = (TextView) convertView.findViewById(R.id.clip_duration);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLn);
            holder.fileSizeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item_file_size);
            holder.fileSizeText = (TextView) convertView.findViewById(R.id.item_file_size);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Runs over the whole list on every cell bind, before the item for this position is read.
        refreshSelection(items);
        // No null check is needed here in practice, because getCount returns 0 for a null list and
        // the grid then requests no cells.
        ImageDetailInfo item = items.get(position);

        if (item != null) {
            // 不显示多余item
            if (item.mediatype == -1) {
                // INVISIBLE rather than GONE keeps the cell's space in the grid.
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                Logger.logInfo(TAG, "time_modified===>" + item.time_modified);
                // A positive time selects the thumbnail-with-label layout. Zero or negative time
                // selects the storage-loaded thumbnail with a selection badge.
                if (item.time > 0) {
                    this.imageCache.displayImage(item.path,
                            holder.thumbnail,
                            "hsview"
                            , true);
                    // Clears any badge a recycled cell kept from a selected non-timed item.
                    setNumberBadge(0, holder.selectNumLeftImage, holder.selectNumImage, holder.selectLayout);
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    holder.durationText.setVisibility(View.VISIBLE);
                    // The null check comes first, so a null mode falls through to the duration
                    // branch.
                    if (mode != null && mode.equals("compress")) {
                        // A NumberFormatException raised while sizing or formatting the file
                        // leaves the label reading 0M.
                        try {
                            holder.itemLayout.setVisibility(View.GONE);
                            holder.fileSizeLayout.setVisibility(View.VISIBLE);
                            //计算文件大小
                            String fileSize = FileUtil.formatSize(FileUtil.getFileSize(item.path), 1024 * 1024 * 1024);
                            holder.fileSizeText.setText(fileSize);

                        } catch (NumberFormatException e) {
                            holder.fileSizeText.setText("0M");
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            holder.itemLayout.setVisibility(View.VISIBLE);
                            holder.fileSizeLayout.setVisibility(View.GONE);

                            holder.durationText.setVisibility(View.VISIBLE);
                            // item.time is turned into text and parsed back into an Integer for
                            // formatDuration. Text that Integer.valueOf cannot parse lands in the
                            // catch and shows 00:00.
                            holder.durationText.setText(StringUtil.formatDuration(Integer.valueOf(item.time + "")));
                        } catch (NumberFormatException e) {
                            holder.durationText.setText("00:00");
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Non-timed rows hide the duration, item and file size views, leaving only the
                    // thumbnail and the selection badge.
                    VideoEditorApplication.getInstance().displayFromSDCard(context, item.path, holder.thumbnail, 0);
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.durationText.setVisibility(View.GONE);
                    holder.fileSizeLayout.setVisibility(View.GONE);


                    // selectedMap maps a path to the count shown on its badge. For example, a path
                    // mapped to 12 marks the cell selected and shows the digits one and two. A
                    // null map or a path absent from it takes the else branch, which clears both
                    // digits and deselects the cell.
                    Map<String, Integer> selectedMap = VideoEditorApplication.getInstance().selectedMap;
                    boolean isValid = selectedMap != null;
                    if (isValid && (selectedMap.containsKey(item.path)) && selectedMap.size() > 0) {
                        holder.selectLayout.setSelected(true);
                        setNumberBadge(selectedMap.get(item.path).intValue(), holder.selectNumLeftImage, holder.selectNumImage, holder.selectLayout);
                    } else {

                        holder.selectNumImage.setImageBitmap(null);
                        holder.selectNumLeftImage.setVisibility(View.GONE);
                        holder.selectLayout.setSelected(false);
                    }
                }
            }
        }

        return convertView;

    }

    /**
     * Holds one cell's child views so recycled cells skip findViewById. Its fields are filled
     * once, when the cell is inflated.
     */
    static class GridViewHolder {
        public MyImageView thumbnail;
        public ImageView selectNumImage;
        public LinearLayout selectLayout;
        public ImageView selectNumLeftImage;
        public TextView durationText;
        public LinearLayout itemLayout;
        public RelativeLayout fileSizeLayout;
        public TextView fileSizeText;
    }
}
