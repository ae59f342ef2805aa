/*
 * Adapts a list of MediaClip objects into thumbnail cells for reordering, where a clip whose
 * addMadiaClip flag is 1 is drawn as an add button. getView builds a cell for a real clip once and
 * caches it by position in viewCache. notifyDataSetChanged drops that cache, moves the add-button
 * clip to the end of the list as a fresh instance, and adjusts selectedPosition before refreshing.
 * moveClip reorders the list, marks a change for flushPendingChanges and notifies the
 * SortClipListener. The package-private listener, itemClickListener and lastClickPosition fields
 * are shared with ClipClickListener, which dispatches cell clicks.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.util.MediaInfoUtil;
import com.obsavel.collagemaker.util.StringUtil;
import com.obsavel.collagemaker.util.image.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.VideoEditData;

public class SortClipAdapter extends BaseAdapter {

    /**
     * Holds one cell's child views while getView fills them; it is not kept on the view, because
     * whole cells are reused through viewCache instead.
     */
    private class ClipItemHolder {
        RelativeLayout subscribeLayout;
        ImageView clipImage;
        ImageView selectMarker;
        TextView indexText;
        ImageView deleteButton;
        TextView durationText;
        RelativeLayout videoLayout;
        ImageView iconCapture;
    }

    /**
     * onClipMoved receives the raw arguments of moveClip; onChanged fires from flushPendingChanges
     * only after at least one move.
     */
    public interface SortClipListener {

        void onItemClick(int position);

        void onClipMoved(SortClipAdapter adapter, int from, int to);

        void onChanged();
    }

    public List<MediaClip> clips;
    SortClipListener listener;
    private Context context;
    private ImageLoader imageLoader;
    private RelativeLayout.LayoutParams videoParams;

    private FrameLayout.LayoutParams clipParams;



    /**
     * Mode 1 shows the video overlay only for video clips and hides the capture icon; any other
     * value sets a photo or video badge in iconCapture.
     */
    private int layoutMode;

    private RelativeLayout.LayoutParams imageParams;

    /**
     * The cell drawn as selected when selectable is true; notifyDataSetChanged decrements it when
     * it points at the last index.
     */
    private int selectedPosition;
    private boolean selectable;

    /**
     * A value of -1 keeps the marker background from the layout.
     */
    private int selectBackground;
    private boolean showDelete;
    /**
     * Cells keyed by position; only real clips are stored, and the whole map is replaced on each
     * notifyDataSetChanged.
     */
    private Map<Integer, View> viewCache = new HashMap<>();

    private boolean editable;

    /**
     * Together with selectedIndex, marks the destination of the last move so getView hides that
     * cell once.
     */
    public boolean moved;

    private int selectedIndex;

    /**
     * Set by moveClip and cleared by flushPendingChanges, so several moves produce one onChanged
     * call.
     */
    private boolean pendingChange;

    private View.OnClickListener deleteClickListener;

    View.OnClickListener itemClickListener;

    private MediaClip createAddClip() {
        MediaClip clip = new MediaClip(null, null);
        clip.addMadiaClip = 1;
        return clip;
    }

    /**
     * Returns null for a null list or any index outside 0 to size - 1, for example index 5 in a
     * five-item list.
     */
    public MediaClip getClip(int index) {
        return (this.clips != null && index >= 0 && this.clips.size() > 0 && this.clips.size() > index)
                ? this.clips.get(index) : null;
    }

    /**
     * The flag is cleared even when no listener is set, so that change is never reported later.
     */
    public void flushPendingChanges() {
        if (this.pendingChange && this.listener != null) {
            this.listener.onChanged();
        }

        this.pendingChange = false;
    }

    /**
     * A target of 0 or more must be a real clip, not the add button or out of range. A forward
     * move inserts after the target and then removes the original. With A,B,C,D, moveClip(0,2)
     * gives A,B,C,A,D and then B,C,A,D. A backward move inserts before the target, which shifts
     * the original one place right, hence fromPosition + 1. moveClip(3,1) gives A,D,B,C,D and then
     * A,D,B,C.
     */
    public void moveClip(int fromPosition, int toPosition) {
        MediaClip target = getClip(toPosition);
        if (toPosition != -1 && (target == null || target.addMadiaClip == 1)) {
            return;
        }
        // Saved before the move so the next getView can hide the destination cell.
        this.selectedIndex = toPosition;
        MediaClip mediaClip = getClip(fromPosition);
        if (toPosition == -1 || fromPosition < toPosition) {
            this.clips.add(toPosition + 1, mediaClip);
            if(fromPosition > -1 && fromPosition < this.clips.size()){
                this.clips.remove(fromPosition);
            }
        } else {
            this.clips.add(toPosition, mediaClip);
            if(fromPosition > -1 && fromPosition < this.clips.size()){
                this.clips.remove(fromPosition + 1);
            }

        }
        this.moved = true;
        this.pendingChange = true;

        // The listener gets the original indices after the list has already changed.
        if (this.listener != null) {
            this.listener.onClipMoved(this, fromPosition, toPosition);
        }
        notifyDataSetChanged();
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Handles only position 0, which ClipClickListener ignores. It requires listener even when
     * dispatching through itemClickListener, which then receives a null view.
     */
    public void onFirstItemClick(int position) {
        if (position == 0 && this.listener != null) {
            if (this.itemClickListener != null) {
                this.lastClickPosition = position;
                this.itemClickListener.onClick(null);
            } else if (this.listener != null) {
                this.listener.onItemClick(position);
            }
        }
    }

    /**
     * Set just before itemClickListener is called, so that handler can read which position was
     * clicked.
     */
    int lastClickPosition;

    public void removeClip(int index) {
        if (this.clips != null && index < this.clips.size()) {
            this.clips.remove(index);
        }
        // Notifies even when nothing was removed, which also rebuilds the cache and moves the add
        // button to the end.
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return this.clips == null ? 0 : this.clips.size();
    }

    @Override
    public Object getItem(int position) {
        return getClip(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Ignores convertView. A position already in viewCache gets its cached cell back unchanged;
     * otherwise a new cell is inflated and filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (!viewCache.containsKey(position)) {
            ClipItemHolder holder = new ClipItemHolder();
            View newView = LayoutInflater.from(context).inflate(R.layout.sort_clip_item, null);
            holder.subscribeLayout = (RelativeLayout) newView.findViewById(R.id.rl_subscribe);
            holder.clipImage = (ImageView) newView.findViewById(R.id.clip_src);
            holder.selectMarker = (ImageView) newView.findViewById(R.id.clip_select_marker);
            holder.indexText = (TextView) newView.findViewById(R.id.clip_index);
            holder.deleteButton = (ImageView) newView.findViewById(R.id.clip_del);
            holder.durationText = (TextView) newView.findViewById(R.id.clip_durations);
            holder.videoLayout = (RelativeLayout) newView.findViewById(R.id.clip_ln_video);
            holder.iconCapture = (ImageView) newView.findViewById(R.id.clip_icon_capture);

            holder.subscribeLayout.setLayoutParams(clipParams);
            holder.clipImage.setLayoutParams(imageParams);
            holder.selectMarker.setLayoutParams(imageParams);
            holder.videoLayout.setLayoutParams(videoParams);

            if (selectBackground != -1) {
                holder.selectMarker.setBackgroundResource(selectBackground);
            }
            if (showDelete) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // Selection is fixed when the cell is built, so a new selectedPosition shows only
            // after the cache is cleared.
            if (selectable && selectedPosition == position) {
                holder.selectMarker.setSelected(true);
            } else {
                holder.selectMarker.setSelected(false);
            }

            // A position with no clip returns the partly filled cell without caching it.
            MediaClip clip = getClip(position);
            if (clip == null) {
                return newView;
            }

            // The add-button cell is not cached, so it is rebuilt on every getView call.
            if (clip.addMadiaClip == 1) {
                holder.clipImage.setImageResource(R.drawable.ic_clipedit_add);
                holder.deleteButton.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
            } else {
                String path = clip.path;

                if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                    // Unless the user has rotated the image, its rotation comes from its EXIF
                    // data; otherwise clip.video_rotate is used.
                    if (!clip.rotate_changed) {
                        int rotation = MediaInfoUtil
                                .getExifRotation(path);
                        MediaInfoUtil.setViewRotation(rotation, holder.clipImage);
                    } else {
                        MediaInfoUtil.setViewRotation(clip.video_rotate, holder.clipImage);
                    }
                    if (layoutMode == 1) {
                        holder.videoLayout.setVisibility(View.GONE);
                    } else {
                        holder.iconCapture.setImageResource(R.drawable.bg_sort_clip_photo);
                    }
                    holder.durationText.setText(StringUtil
                            .formatDuration(clip.duration));
                } else if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    try {
                        if (layoutMode == 1) {
                            holder.videoLayout.setVisibility(View.VISIBLE);
                            holder.iconCapture.setVisibility(View.GONE);
                        } else {
                            holder.iconCapture.setImageResource(R.drawable.bg_sort_clip_video);
                        }

                        // A trimmed clip shows its trimmed length; for example, startTime 2000 and
                        // endTime 5000 format 3000. Otherwise the full duration is shown.
                        if (clip.endTime > clip.startTime) {
                            holder.durationText.setText(StringUtil.formatDuration(clip.endTime - clip.startTime));
                        } else {
                            holder.durationText.setText(StringUtil.formatDuration(clip.duration));
                        }
                    } catch (NumberFormatException e) {
                        holder.durationText.setText("00:00");
                        e.printStackTrace();
                    }
                }

                imageLoader.loadImage(path,
                        clip.startTime, holder.clipImage, "sortclip", true);

                // The label shows the raw position, so the first clip is labelled 0.
                holder.indexText.setText("" + position);

                // The position is stored as a tag so that one shared handler can serve every
                // cell's delete button.
                holder.deleteButton.setTag(position);
                holder.deleteButton.setOnClickListener(deleteClickListener);

                // Hides the move's destination cell once, unless the adapter is editable, and
                // clears moved so later builds show it.
                if (moved && position == selectedIndex && !editable) {
                    newView.setVisibility(View.INVISIBLE);
                    moved = false;
                }

                viewCache.put(position, newView);
            }
            return newView;
        }

        View view = viewCache.get(position);
        return view;
    }

    /**
     * Replaces the cache so every cell is rebuilt. The loop finds the first add-button clip,
     * removes it, appends a fresh one and sets i to the size to stop, so [+,A,B] becomes [A,B,+].
     * If selectedPosition then equals the last index, it steps back one, off the add cell.
     */
    @Override
    public void notifyDataSetChanged() {
        if(viewCache != null){
            viewCache = new HashMap<>();
        }
        if(clips != null && clips.size() > 0){
            for(int i = 0; i < clips.size(); i++){
                if(clips.get(i).addMadiaClip == 1){
                    clips.remove(i);
                    clips.add(createAddClip());
                    i = clips.size();
                }
            }
            if(selectedPosition == clips.size() - 1){
                selectedPosition--;
            }
        }
        super.notifyDataSetChanged();
    }
}
