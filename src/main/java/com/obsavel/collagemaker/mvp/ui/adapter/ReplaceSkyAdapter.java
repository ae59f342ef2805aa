/*
 * Shows replace-sky materials in a RecyclerView grid. Position 0 is drawn as a "none" tile, and
 * every other row loads its icon either from a remote URL or from the app's assets. Each bind
 * reads the application-wide material map and task list, both keyed by the material id as a
 * string, to choose a download state for the row's holder and show the matching download icon,
 * cover and progress text. A row click on an item whose isDown is 1 goes to handleDownloadClick,
 * which starts, resumes or refreshes a download depending on that holder state; other row clicks
 * and download-cover clicks go to the registered listeners. Selection is a single index, and
 * changing it rebinds every row.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MaterialUpdateDialog;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.StringUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;

import java.io.File;
import java.util.List;

/**
 * Raw RecyclerView.Adapter: onCreateViewHolder only ever builds ReplaceSkyViewHolder, which is why
 * onBindViewHolder can cast to it.
 */
public class ReplaceSkyAdapter extends RecyclerView.Adapter {
    private List<SimpleInf> items;
    private final List<String> labels;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    private OnDownloadClickListener downloadClickListener;
    private Context context;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * Built only when the adapter is selectable; otherwise it stays null.
     */
    public ImageLoader downloadDao;
    private String tag = "";
    /**
     * Index of the highlighted row; it starts at 0, the "none" tile.
     */
    private int selectedPosition = 0;
    /**
     * When false, no row is ever drawn as selected, the download cover gets no click listener, and
     * downloadDao is not built.
     */
    private boolean selectable = true;

    public ReplaceSkyAdapter(Context context, List<SimpleInf> items, List<String> labels, boolean selectable) {
        this.context = context;
        this.items = items;
        this.labels = labels;
        this.selectable = selectable;
        // Rounded-corner display options with ic_load_bg as the placeholder, shared by every
        // remote and asset icon load in bindItem.
        displayOptions = ImageLoaderConfigUtil.buildDisplayOptionsWithRounding(R.drawable.ic_load_bg, true, true, true, context,2);
        if (selectable)
            downloadDao = new ImageLoader(context);
        inflater = LayoutInflater.from(context);
    }

    public ReplaceSkyViewHolder createReplaceSkyViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_replace_sky_item, parent, false);
        ReplaceSkyViewHolder holder = new ReplaceSkyViewHolder(view);
        // The view's tag carries the holder, so code holding only the view can reach its fields.
        view.setTag(holder);
        return holder;
    }

    /**
     * A full notifyDataSetChanged is used because both the previously selected row and the new one
     * must redraw.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Binds one row in four passes: click listener and tags, icon, download state, then selection.
     * The selection pass runs last and overrides the cover visibility the download pass picked.
     */
    public void bindItem(final ReplaceSkyViewHolder holder, int pos)
    {
        SimpleInf inf = this.items.get(pos);
        bindItemClickListener(holder, inf);
        holder.material = inf.getMaterial();
        // Id-based tags, e.g. "tv_process42" for id 42, identify this material's download views
        // independently of the row position.
        holder.downloadIcon.setTag("iv_down" + inf.getId());
        holder.downloadCover.setTag("view_down_cover" + inf.getId());
        holder.processText.setTag("tv_process" + inf.getId());
        holder.itemImage.setTag(holder);
        // is_pro == 1 shows the marker image; any other value hides it, so a recycled holder does
        // not keep a stale marker.
        if (inf.is_pro == 1) {
            holder.markerImage.setVisibility(View.VISIBLE);
        } else {
            holder.markerImage.setVisibility(View.GONE);
        }
        // Remote and bundled materials differ only in where the icon of rows after 0 comes from;
        // row 0 is handled identically in both branches.
        if (inf.getIsDownloadMaterial()) {
            if (pos > 0) {
                // The icon URL is the replace-sky icon base from EvaluateTipsHelper plus the
                // item's material_icon name.
                VideoEditorApplication.getInstance().display(EvaluateTipsHelper.getReplaceSkyMaterialIconResourceUrl(context) + items.get(pos).material_icon, holder.itemImage, displayOptions);
            } else {
                // Row 0 drops the item background and uses the selected or unselected "none"
                // drawable instead of a loaded image.
                holder.itemLayout.setBackground(null);
                if (selectable && selectedPosition == pos) {
                    holder.itemImage.setImageResource(R.drawable.ic_none_s);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_none_n);
                }
            }
        } else {
            if (pos > 0) {
                VideoEditorApplication.getInstance().display("assets://replaceSky/" + items.get(pos).material_icon, holder.itemImage, displayOptions);
            } else {
                holder.itemLayout.setBackground(null);
                if (selectable && selectedPosition == pos) {
                    holder.itemImage.setImageResource(R.drawable.ic_none_s);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_none_n);
                }
            }
        }
        // The cover listener captures pos at bind time, not the holder's current position.
        if (selectable) {
            holder.downloadCover.setOnClickListener((view) -> onDownloadButtonClick(holder, pos, view));
        }
        // isDown == 1 marks an item that still has a download flow; any other value hides all
        // three download views.
        if (inf.isDown == 1){
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadCover.setVisibility(View.VISIBLE);
            // Both the holder and the local state start at 0, so a material with no entry in the
            // material map is treated as not downloaded.
            holder.downloadState = 0;
            int downloadState = 0;
            // The map value is unboxed, which is why it is read only after the null check.
            if (VideoEditorApplication.getInstance().getMaterialMap().get("" + inf.getId()) != null) {
                downloadState = VideoEditorApplication.getInstance().getMaterialMap().get("" + inf.getId());
                // A finished download whose material folder is gone is reset to the initial state
                if (downloadState == 3) {
                    // For id 42 the checked folder is the replace-sky material path plus
                    // "42material". If that folder is gone, the database record is deleted, a
                    // finished task-list entry (state 3) is dropped, and the row falls back to
                    // state 0 so it can be downloaded again.
                    if (!FileUtil.exists(FilePaths.getReplaceSkyMaterialPath(context) + items.get(pos).getId() + "material")) {
                        VideoEditorApplication.getInstance().getDownloader().database.delete(inf.getId());
                        SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + inf.getId());
                        if (siteInfoBean != null && siteInfoBean.state == 3) {
                            VideoEditorApplication.getInstance().getTaskList().remove("" + inf.getId());
                        }
                        downloadState = 0;
                    }
                }
            }
            // Each case sets holder.downloadState, which handleDownloadClick later reads to decide
            // what a click does.
            switch (downloadState) {
                // Not downloaded: only the download icon shows.
                case 0:

                    holder.downloadIcon.setVisibility(View.VISIBLE);

                    holder.downloadCover.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    holder.downloadState = 0;
                    break;
                case 1:
                    if (VideoEditorApplication.getInstance().getTaskList().get("" + inf.getId()) != null) {
                        // A task in state 6 is drawn like state 0 and keeps holder.downloadState
                        // at 0. A click then takes the resume branch in handleDownloadClick,
                        // because that branch checks the task state, not the holder state.
                        if (VideoEditorApplication.getInstance().getTaskList().get("" + inf.getId()).state == 6) {
                            Logger.logInfo("ReplaceSkyAdapter", "taskList state=6");
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.downloadCover.setVisibility(View.GONE);
                            holder.processText.setVisibility(View.GONE);
                            break;
                        }
                    }
                    // Downloading: the icon is hidden and the cover with the percentage text is
                    // shown.
                    holder.downloadState = 1;
                    holder.processText.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + inf.getId());
                    if (siteInfoBean != null) {
                        // Bytes on disk are preferred; the recorded downloadLength is used only
                        // when the partial file does not exist yet.
                        File file = new File(siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName);
                        long fileLength = 0;
                        if (file.exists()) {
                            fileLength = file.length();
                        } else {
                            fileLength = siteInfoBean.downloadLength;
                        }
                        // Percent is floored to tenths, then integer-divided by ten. For example,
                        // 2,567,000 of 10,000,000 bytes gives 256.7, floored to 256, then divided
                        // to 25, shown as "25%".
                        int progress = (int) Math.floor((float) fileLength / siteInfoBean.fileSize * 1000.0F) / 10;
                        holder.processText.setText(progress + "%");
                    } else {
                        // No task entry yet, so progress is shown as zero.
                        holder.processText.setText("0%");
                    }
                    break;
                // State 2 shows the progress text without setting it, so the text left on the
                // holder stays.
                case 2:
                    Logger.logInfo("ReplaceSkyAdapter", "case1   View.GONE holder.state = 2  itemposition为" + pos);
                    holder.downloadState = 2;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.processText.setVisibility(View.VISIBLE);
                    break;
                // Finished: clearing isDown means later binds skip the download UI and row clicks
                // go to the item listener instead of handleDownloadClick.
                case 3:
                    holder.downloadState = 3;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    inf.isDown = 0;
                    items.get(pos).isDown = 0;
                    break;
                // Only the progress text is hidden here; the icon and cover stay visible from the
                // start of this branch.
                case 4:
                    holder.downloadState = 4;
                    holder.processText.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.downloadState = 5;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    break;
                // Unknown states are stored as 3 on the holder but keep the download icon visible.
                default:
                    Logger.logInfo("ReplaceSkyAdapter", "default  View.GONE    holder.state = 3    itemposition为" + pos);
                    holder.downloadState = 3;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Invisible rather than gone, so the download icon still reserves its space in the
            // layout.
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.downloadCover.setVisibility(View.GONE);
            holder.processText.setVisibility(View.GONE);
        }
        // Only a selected row can show the cover. Row 0 shows neither the cover nor the edit icon,
        // other selected rows show both, and unselected rows always hide the cover.
        if(selectable && selectedPosition == pos) {
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.filterItem.setSelected(true);
            if(pos == 0) {
                holder.editIcon.setVisibility(View.GONE);
                holder.downloadCover.setVisibility(View.GONE);
            }
            else {
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.filterItem.setSelected(false);
            holder.downloadCover.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the cover view and the bind-time position to the download listener.
     */
    private void onDownloadButtonClick(ReplaceSkyViewHolder holder, int position, View view) {
        downloadClickListener.onDownloadClick(holder.downloadCover, position);
    }

    /**
     * With no item listener set, rows get no click handler at all, so downloads cannot be started
     * by tapping; rows bound before the listener is set stay that way until rebound.
     */
    protected void bindItemClickListener(final ReplaceSkyViewHolder holder, final SimpleInf item) {
        if (itemClickListener == null)
            return;
        holder.itemView.setOnClickListener((view) -> onItemViewClick(holder, item, view));
    }

    private void onItemViewClick(ReplaceSkyViewHolder holder, SimpleInf item, View view) {
        // The layout position is read at click time, so it reflects moves since the bind.
        int position = holder.getLayoutPosition();
        if (item.isDown == 1) {
            handleDownloadClick(view, holder);
        } else {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    /**
     * Chooses an action from the task-list entry and holder.downloadState: resume a state-6 task,
     * start a fresh download (0), start an update (4), refresh (1), or resume a state-5 task. Any
     * other state does nothing.
     */
    private void handleDownloadClick(View view, ReplaceSkyViewHolder holder) {
        if (holder == null || holder.material == null) {
            return;
        }
        // A material whose update limit version is newer than the running app opens the update
        // dialog instead of downloading.
        if (StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME) < StringUtil.parseVersionCode(holder.material.getVer_update_lmt())) {
            MaterialUpdateDialog.showMaterialUpdateDialog(context);
            return;
        }
        if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()) != null) {
            Logger.logInfo("ReplaceSkyAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state" + VideoEditorApplication.getInstance().getTaskList().get(
                    "" + holder.material.getId()).state);
        }
        // A state-6 task is resumed from any holder state except 3. This branch is checked before
        // the holder-state branches, so it wins over them.
        if ((VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()) != null && VideoEditorApplication.getInstance().getTaskList().get(
                "" + holder.material.getId()).state == 6)
                && holder.downloadState != 3) {
            Logger.logInfo("ReplaceSkyAdapter", "holder.item.getId()" + holder.material.getId());
            Logger.logInfo("ReplaceSkyAdapter", "holder.state" + holder.downloadState);
            Logger.logInfo("ReplaceSkyAdapter", "state == 6");
            if (NetworkUtil.isNetworkAvailable(context)) {
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
                // The material map is marked as downloading (1) before resuming, so the next bind
                // draws progress.
                VideoEditorApplication.getInstance().getMaterialMap().put(siteInfoBean.materialID, 1);
                MaterialDownloadUtil.resumeDownload(siteInfoBean, context);
                holder.downloadState = 1;
                holder.processText.setVisibility(View.VISIBLE);
                // Progress is shown as the task's progress value divided by ten.
                holder.processText.setText(siteInfoBean.getProgress() / 10 + "%");
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }

        } else if (holder.downloadState == 0) {
            // A fresh download passes 0 as the old version code.
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (holder.material == null) {
                    return;
                }
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.processText.setVisibility(View.VISIBLE);
                holder.processText.setText("0%");
                startDownload(holder.material, holder.downloadState, 0);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 4) {
            // An update download sends the stored version code as the old one, or 0 when the
            // database has no record, and startDownload tags it "supdate".
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (holder.material == null) {
                    return;
                }
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.processText.setVisibility(View.VISIBLE);
                holder.processText.setText("0%");
                Logger.logInfo("ReplaceSkyAdapter", "holder.item.getId()" + holder.material.getId());
                SiteInfoBean info = VideoEditorApplication.getInstance().getDownloader().database.query(holder.material.getId());
                int verCode = 0;
                if (info != null) {
                    verCode = info.materialVerCode;
                }
                startDownload(holder.material, holder.downloadState, verCode);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 1) {
            // A row already downloading only triggers a redraw so its progress text is refreshed.
            notifyDataSetChanged();
        } else if (holder.downloadState == 5) {
            // State 5 resumes only when a task-list entry exists; otherwise the click does
            // nothing.
            if (NetworkUtil.isNetworkAvailable(context)) {
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
                if (siteInfoBean != null) {
                    holder.downloadState = 1;
                    siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
                    holder.processText.setVisibility(View.VISIBLE);
                    holder.processText.setText(siteInfoBean.getProgress() / 10 + "%");
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    VideoEditorApplication.getInstance().getMaterialMap().put("" + holder.material.getId(), 1);
                    MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()), context);
                    notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        }
    }

    /**
     * Copies the material's metadata into a new SiteInfoBean and queues it. The bean is saved
     * under the replace-sky path with the material id as its file name. Returns true only when the
     * download utility reports the task as queued.
     */
    private boolean startDownload(Material material, int state, int oldVerCode) {
        String url = material.getDown_zip_url();
        String savePath = FilePaths.getReplaceSkyMaterialPath(context);
        String fileName = material.getId() + "";
        String itemName = material.getMaterial_name();
        String itemImgUrl = material.getMaterial_icon();
        String itemId = material.getId() + "";
        int musicId = material.music_id;
        int itemType = material.getMaterial_type();
        int verCode = material.getVer_code();
        int fileSize = material.getFile_size();
        double price = material.getPrice();
        String materialPaper = material.getMaterial_paper();
        String materialDetail = material.getMaterial_detail();
        String pubTime = material.getPub_time();
        int is_new = material.getIs_new();
        String materialPic = material.getMaterial_pic();
        int materialSort = material.getMaterial_sort();
        String musicTimeStamp = material.getMusic_timeStamp();
        // Placeholder list; it is replaced by the Gson JSON of the material's item list before the
        // task is queued.
        String itemList = "[]";
        // The state argument is stored on the task, and state 4 also sets the "supdate" marker.
        SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", url, savePath, fileName, 0, itemName, itemImgUrl,
                itemId, musicId, itemType, oldVerCode, verCode, price, materialPaper,
                "", materialDetail, pubTime, is_new, materialPic, materialSort, musicTimeStamp, itemList, fileSize, state,
                true, material.getPicture_number(), material.getIcon_w(), material.getIcon_h(),
                "", "", 1, null, null,null, state == 4 ? "supdate" : "");
        Gson gson = new Gson();
        String itemListJson = gson.toJson(material.getItemlist());
        siteInfoBean.setItemList(itemListJson);
        siteInfoBean.setIs_pro(material.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfoBean, context);
        // Index 1 of the result holds the queue outcome; a null there counts as not queued.
        return result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReplaceSkyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReplaceSkyViewHolder(parent, viewType);
    }

    /**
     * Holds a row's views plus its material and download state, which bindItem writes and the
     * click handlers read.
     */
    public class ReplaceSkyViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImage;
        public RelativeLayout itemLayout;
        public ImageView editIcon;
        public TextView itemText;
        public ImageView markerImage;
        public ImageView downloadIcon;
        public RelativeLayout downloadCover;
        public TextView processText;
        public Material material;
        /**
         * Mirrors the download state chosen in bindItem (0 to 5) and is updated directly when a
         * click starts or resumes a download.
         */
        public int downloadState = 0;
        public LinearLayout filterItem;
        public ReplaceSkyViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.ll_item);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            markerImage = (ImageView) view.findViewById(R.id.iv_marker);
            // Square icon sized to a fifth of VideoEditorApplication.WIDTH minus 10; for a WIDTH
            // of 1080 that is 206 by 206.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(VideoEditorApplication.WIDTH / 5 - 10, VideoEditorApplication.WIDTH / 5 - 10);
            itemImage.setLayoutParams(lp);
            itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemLayout.setBackgroundResource(R.drawable.effect_bg_replace_sky_selector);
            itemText = (TextView) view.findViewById(R.id.itemText);
            downloadCover = (RelativeLayout) view.findViewById(R.id.view_down_cover);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit_icon);
            processText = (TextView) view.findViewById(R.id.tv_process);
            downloadIcon = (ImageView) view.findViewById(R.id.itemDown);
            filterItem = (LinearLayout) view.findViewById(R.id.ll_filter_item);
        }
    }

    /**
     * Receives the row view and its layout position for items that need no download.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ReplaceSkyAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    /**
     * Receives the download cover view and the position captured when the row was bound.
     */
    public interface OnDownloadClickListener {
        void onDownloadClick(View view, int position);
    }
}
