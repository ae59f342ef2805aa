/*
 * Shows MediaClip thumbnails in a RecyclerView, each cell with a delete button. onCreateViewHolder
 * and onBindViewHolder delegate to createHolder and bindHolder. bind loads the clip path with
 * Glide and tags the delete button with its index. A delete press goes to clickListener, after its
 * index is saved in pendingPosition, or else to the SortClipChangeListener's onDeletePosition.
 * clear empties the list and reports this through onDataChange.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.util.image.ImageLoader;

import java.util.List;

import org.xvideo.videoeditor.database.MediaClip;

public class SortClipRecyclerAdapter extends RecyclerView.Adapter {

  /**
   * clear calls onDataChange with a null clip and true; onDeletePosition receives the tagged index
   * of a pressed delete button.
   */
  public interface SortClipChangeListener {
    void onDataChange(SortClipRecyclerAdapter adapter, MediaClip deletedClip, boolean clear);

    void onDeletePosition(int position);
  }

  public class ClipViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout subscribeLayout;
    private ImageView clipImage;
    private ImageView deleteButton;

    public ClipViewHolder(View newView) {
      super(newView);
      subscribeLayout = (RelativeLayout) newView.findViewById(R.id.rl_subscribe);
      clipImage = (ImageView) newView.findViewById(R.id.clip_src);
      deleteButton = (ImageView) newView.findViewById(R.id.clip_del);
    }

    /**
     * A null clip leaves the holder's earlier image and tag unchanged.
     */
    public void bind(MediaClip clip, int index) {
      if (clip != null) {
        String path = clip.path;
        Glide.with(context).load(path).into(clipImage);
        deleteButton.setTag(index);
        deleteButton.setOnClickListener(itemClickHandler);
      }
    }
  }

  private Context context;
  private ImageLoader imageLoader;
  private SortClipChangeListener listener;
  private View.OnClickListener clickListener;

  public List<MediaClip> clips;
  /**
   * Index of the last delete press routed to clickListener; -1 until one occurs.
   */
  private int pendingPosition = -1;
  /**
   * -1 means nothing is selected; clear resets it to this value.
   */
  public int selectedPosition = -1;

  public SortClipRecyclerAdapter(Context context) {
    this.context = context;
    imageLoader = new ImageLoader(context);
  }

  /**
   * Inflates without a parent, so the layout params of the XML root are not applied.
   */
  public ClipViewHolder createHolder(ViewGroup p, int t) {
    View newView = LayoutInflater.from(context).inflate(R.layout.sort_clip_item_two, null, false);
    return new ClipViewHolder(newView);
  }

  @Override public int getItemCount() {
    return clips == null ? 0 : clips.size();
  }

  public MediaClip getClip(int index) {
    return (clips != null && index >= 0 && clips.size() > 0
        && clips.size() > index) ? clips.get(index) : null;
  }

  /**
   * Needs a non-null clips list; the listener is told after the view refresh is requested.
   */
  public void clear() {
    clips.clear();
    selectedPosition = -1;
    notifyDataSetChanged();
    if (listener != null) {
      listener.onDataChange(this, null, true);
    }
  }

  public void setListener(SortClipChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Uses clips.get directly, so index must lie within the list, which getItemCount ensures for
   * bind calls.
   */
  public void bindHolder(ClipViewHolder holder, int index) {
    holder.bind(clips.get(index), index);
  }

  /**
   * Keeps the caller's list itself, so later outside changes to it show after the next notify.
   */
  public void setClips(List<MediaClip> newClips) {
    this.clips = newClips;
    notifyDataSetChanged();
  }

  public void removeClip(int index) {
    if (clips != null && index < clips.size()) {
      clips.remove(index);
    }
    notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    ClipViewHolder holder = createHolder(parent, viewType);
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((ClipViewHolder) holder, position);
  }

  private View.OnClickListener itemClickHandler = new View.OnClickListener() {

    // The tag is the Integer set by bind; clickListener takes priority over the change listener.
    @Override public void onClick(View view) {
      int index = (int) view.getTag();
      if (clickListener != null) {
        pendingPosition = index;
        clickListener.onClick(view);
      } else {
        if (listener != null) {
          listener.onDeletePosition(index);
        }
      }
    }
  };
}
