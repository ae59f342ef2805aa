/*
 * Shows collage template materials in a RecyclerView and drives their download from the list.
 * bindHolder reads each item's download state from the application's material map and task list.
 * For template types 19 and 20 it also resets a state-3 entry whose config.json is gone. It then
 * sets the download button, cover and percentage text to match, and stores the chosen state in the
 * holder. A tap on an item still marked isDown == 1 goes to handleItemClick, which uses that
 * holder state to start a download through startDownload, resume a task-list entry, or just
 * refresh; taps on other items go to the OnTemplateItemClickListener. Holders are never recycled,
 * so each keeps the state and material written at its bind.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.FilePaths;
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

public class CollageTemplateAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Created only when the constructor gets hasDatabase true; it stays null otherwise.
     */
    public ImageLoader downloadDatabase;
    private List<SimpleInf> items;
    private OnTemplateItemClickListener itemClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no item is shown selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private boolean selectionEnabled = true;
    /**
     * Picks the storage layout: 19 uses the collage template path, 20 the collage PIP path. With
     * any other value, isDown == 0 items load no icon and downloads save under the theme path.
     */
    private final int templateType;
    private DisplayImageOptions imageOptions;
    /**
     * Set from the themeid argument and used only as a folder name in the type-19 icon and
     * config.json paths.
     */
    private final int categoryId;

    /**
     * items is kept by reference, not copied; hasDatabase only decides whether downloadDatabase is
     * built.
     */
    public CollageTemplateAdapter(final Context context, final List<SimpleInf> items, int themeid,
                                  boolean hasDatabase, int templateType) {
        super();
        this.context = context;
        this.categoryId = themeid;
        this.items = items;
        this.templateType = templateType;
        imageOptions = ImageLoaderConfigUtil.buildDisplayOptions(0, true, true, true);
        if (hasDatabase) {
            downloadDatabase = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 处理item点击事件
     */
    private void handleItemClick(final View v, final TemplateViewHolder holder) {
        // Returns at once when the holder has no material, so a row bound without one ignores
        // download taps.
        if (holder != null && holder.material != null) {
            // The version gate comes first: when the app's parsed version code is below the
            // material's ver_update_lmt, only the update dialog is shown and no download state
            // changes.
            if (StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME) <
                    StringUtil.parseVersionCode(holder.material.getVer_update_lmt())) {
                MaterialUpdateDialog.showMaterialUpdateDialog(context);
                return;
            }

            if (VideoEditorApplication.getInstance().getTaskList().
                    get("" + holder.material.getId()) != null) {
                Logger.logInfo("CollageTemplateAdapter", "VideoEditorApplication.getInstance()" +
                        ".getTaskList()" + ".get(holder.item.getId()).state" + VideoEditorApplication.getInstance().
                        getTaskList()
                        .get("" + holder.material.getId()).state);
            }
            // A task-list entry with state 6 takes priority over the holder's own state unless the
            // holder is 3. The task is resumed from its stored SiteInfoBean rather than started
            // again.
            if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()) != null &&
                    VideoEditorApplication.getInstance().getTaskList()
                            .get("" + holder.material.getId()).state == 6
                    && holder.state != 3) {
                Logger.logInfo("CollageTemplateAdapter", "holder.item.getId()"
                        + holder.material.getId());
                Logger.logInfo("CollageTemplateAdapter", "holder.state" + holder.state);
                Logger.logInfo("CollageTemplateAdapter", "state == 6");
                // Each branch that starts or resumes a download needs the network; without it a
                // toast is shown and the holder and views stay as they were.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                    return;
                }

                SiteInfoBean loadInfo = VideoEditorApplication.getInstance().getTaskList()
                        .get("" + holder.material.getId());
                // Writing 1 into the material map makes the next bindHolder take case 1 and draw
                // this item with progress.
                VideoEditorApplication.getInstance().getMaterialMap().put(loadInfo.materialID, 1);
                MaterialDownloadUtil.resumeDownload(loadInfo, context);
                holder.state = 1;
                int progress = loadInfo.getProgress();
                holder.progressText.setVisibility(View.VISIBLE);
                // getProgress is divided by 10 before display, so 455 shows "45%".
                holder.progressText.setText((progress / 10) + "%");
                holder.downloadImage.setVisibility(View.INVISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
            } else if (holder.state == 0) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                    return;
                }

                if (holder.material == null) {
                    return;
                }
                holder.downloadImage.setVisibility(View.INVISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                // The cover and "0%" appear at once, before addDownloadTask has reported anything.
                holder.progressText.setText("0%");
                startDownload(holder.material, holder.state, 0);
            } else if (holder.state == 4) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                    return;
                }

                if (holder.material == null) {
                    return;
                }
                holder.downloadImage.setVisibility(View.INVISIBLE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                Logger.logInfo("CollageTemplateAdapter", "holder.item.getId()"
                        + holder.material.getId());
                final SiteInfoBean bean = VideoEditorApplication.getInstance().getDownloader()
                        .database.query(holder.material.getId());
                int materialVerCode = 0;
                if (bean != null) {
                    materialVerCode = bean.materialVerCode;
                }
                startDownload(holder.material, holder.state, materialVerCode);
            } else if (holder.state == 1) {
                notifyDataSetChanged();
            } else if (holder.state == 5) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                    return;
                }

                if ((VideoEditorApplication.getInstance().getTaskList()
                        .get("" + holder.material.getId())) != null) {
                    holder.state = 1;
                    SiteInfoBean loadInfo = VideoEditorApplication.getInstance().getTaskList()
                            .get("" + holder.material.getId());
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText((loadInfo.getProgress() / 10) + "%");
                    holder.downloadImage.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    // This is the same map write as in the state-6 branch, keyed by the id string,
                    // so the rebind below draws case 1.
                    VideoEditorApplication.getInstance().getMaterialMap()
                            .put("" + holder.material.getId(), 1);
                    MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance()
                            .getTaskList().get("" + holder.material.getId()), context);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 根据素材信息创建下载任务信息，并交给MaterialDownloadUtil检测
     *
     * @param netMaterial       素材信息
     * @param currentState      当前状态
     * @param materialVerCodeDB 素材版本
     * @return 检测结果码为"0"时返回true
     */
    private boolean startDownload(final Material netMaterial, final int currentState,
                                           final int materialVerCodeDB) {
        // Builds a download task for netMaterial and runs MaterialDownloadUtil.addDownloadTask on
        // it. Returns true only when the second result element equals "0". A null element gives
        // false.
        String downloadZipURL = netMaterial.getDown_zip_url();
        // The save folder depends on templateType. Type 19 goes under the template path plus the
        // picture number, so picture number 4 gives <template path>4/. Type 20 uses the PIP path,
        // and other types keep the theme path. The folder is created before the task is queued.
        String savePath = FilePaths.getThemeNewPath();
        if (templateType == 19) {
            savePath = FilePaths.getCollageTemplatePath() + netMaterial.getPicture_number() + File
                    .separator;
            FileUtil.makeDirs(savePath);
        } else if (templateType == 20) {
            savePath = FilePaths.getCollagePipPath();
            FileUtil.makeDirs(savePath);
        }

        String materialId = "" + netMaterial.getId();
        // materialId and the second id string both come from getId. The database version code is
        // passed next to the server's ver_code, and the last argument is "supdate" only when
        // currentState is 4.
        SiteInfoBean bean = new SiteInfoBean(0, "", downloadZipURL, savePath, materialId, 0,
                netMaterial.getMaterial_name(), netMaterial.getMaterial_icon(),
                "" + netMaterial.getId(), netMaterial.music_id, netMaterial.getMaterial_type(),
                materialVerCodeDB, netMaterial.getVer_code(), netMaterial.getPrice(),
                netMaterial.getMaterial_paper(), "", netMaterial.getMaterial_detail(),
                netMaterial.getPub_time(), netMaterial.getIs_new(), netMaterial.getMaterial_pic(),
                netMaterial.getMaterial_sort(), netMaterial.getMusic_timeStamp(), "[]",
                netMaterial.getFile_size(), currentState, true, netMaterial.getPicture_number(),
                netMaterial.getIcon_w(), netMaterial.getIcon_h(), "", "", 1, null, null, null,
                currentState == 4 ? "supdate" : "");
        bean.setIs_pro(netMaterial.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(bean, context);
        if (result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
            return true;
        } else {
            return false;
        }
    }

    public TemplateViewHolder inflateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_collage_template_item, parent, false);
        final TemplateViewHolder holder = new TemplateViewHolder(itemView);
        // Turning off recycling stops RecyclerView from handing this holder, with its state and
        // material fields, to another position.
        holder.setIsRecyclable(false);
        // The tag lets code that holds only the item view get back to its holder.
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Rebinds every row, so the old highlight is cleared and the new one drawn in one pass.
     */
    public void setSelectedPosition(final int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void attachHolder(final TemplateViewHolder holder) {
        // Calls the superclass method directly; calling onViewAttachedToWindow here would re-enter
        // the override below and recurse without end.
        super.onViewAttachedToWindow(holder);
    }

    public void bindHolder(final TemplateViewHolder holder, final int position) {
        final SimpleInf inf = this.items.get(position);

        // The handler keeps this inf, so a later change to its isDown (case 3 below) changes which
        // path a tap takes.
        bindClickListener(holder, inf);

        // material is refreshed on every bind and is what handleItemClick and startDownload read.
        holder.material = inf.getMaterial();
        // Each status view is tagged with a prefix plus the item id, so id 12 gives "iv_down12",
        // "view_down_cover12" and "tv_process12", and the view for a given id can be found by tag.
        holder.downloadImage.setTag("iv_down" + inf.getId());
        holder.downloadCover.setTag("view_down_cover" + inf.getId());
        holder.progressText.setTag("tv_process" + inf.getId());
        // The icon view carries the SimpleInf object itself rather than a string.
        holder.iconImage.setTag(this.items.get(position));

        if (inf.is_pro == 1) {
            holder.proImage.setVisibility(View.VISIBLE);
        } else {
            holder.proImage.setVisibility(View.GONE);
        }
        holder.proImage.setTag(inf.getId());

        // isDown == 0 items load their icon from a local file; all others load getMaterial_icon
        // through display.
        if (inf.isDown == 0) {
            if (templateType == 19) {
                if (inf.getIsDownloadMaterial()) {
                    // With categoryId 3 and id 12, the path is <template
                    // path>3/12material/icon.png when getIsDownloadMaterial is true, otherwise
                    // <template path>3/12/icon.png. The id and "material" are joined with no
                    // separator.
                    VideoEditorApplication.getInstance().displayFromSDCard(
                            FilePaths.getCollageTemplatePath() + categoryId
                                    + File.separator + this.items.get(position)
                                    .getId() + "material" + File.separator + "icon.png",
                            holder.iconImage, imageOptions);
                } else {
                    VideoEditorApplication.getInstance().displayFromSDCard(
                            FilePaths.getCollageTemplatePath() + categoryId
                                    + File.separator + this.items.get(position)
                                    .getId() + File.separator + "icon.png", holder.iconImage,
                            imageOptions);
                }
            } else if (templateType == 20) {
                // Type 20 uses the same two layouts without the category folder, for example <PIP
                // path>12material/icon.png.
                if (inf.getIsDownloadMaterial()) {
                    VideoEditorApplication.getInstance().displayFromSDCard(
                            FilePaths.getCollagePipPath() + this.items.get(position)
                                    .getId() + "material" + File.separator + "icon.png",
                            holder.iconImage, imageOptions);
                } else {
                    VideoEditorApplication.getInstance().displayFromSDCard(
                            FilePaths.getCollagePipPath() + this.items.get(position)
                                    .getId() + File.separator + "icon.png", holder.iconImage,
                            imageOptions);
                }
            }
        } else {
            VideoEditorApplication.getInstance()
                    .display(holder.material.getMaterial_icon(), holder.iconImage,
                    imageOptions);
        }
        // Only isDown == 1 items show download status. They start with the button and cover
        // visible and holder.state 0, and the switch then adjusts them.
        if (this.items.get(position).isDown == 1) {
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.state = 0;
            int state = 0;
            // An id missing from the material map counts as state 0.
            if (VideoEditorApplication.getInstance().getMaterialMap().get("" +
                    this.items.get(position).getId()) != null)
                state = VideoEditorApplication.getInstance().getMaterialMap().get("" +
                        this.items.get(position).getId());
            // 已下载但配置文件缺失时，清除下载记录并重置状态
            if (state == 3 &&
                    templateType == 19) {
                // The check looks in the id + "material" folder, so categoryId 3 and id 12 give
                // <template path>3/12material/config.json.
                if (!FileUtil.exists(FilePaths.getCollageTemplatePath() + categoryId
                        + File.separator + this.items.get(position)
                        .getId() + "material" + File.separator + "config.json")) {
                    VideoEditorApplication.getInstance().getDownloader().database.delete
                            (this.items.get(position).getId());
                    SiteInfoBean tmpInfo = VideoEditorApplication.getInstance().getTaskList()
                            .get("" + this.items.get(position).getId());
                    // Only a task whose own state is 3 is dropped; a task in any other state stays
                    // in the list.
                    if (tmpInfo != null && tmpInfo.state == 3)
                        VideoEditorApplication.getInstance().getTaskList().remove("" +
                                this.items.get(position).getId());
                    // Resetting to 0 sends this bind to case 0, which shows the download button
                    // again.
                    state = 0;
                }
            } else if (state == 3 &&
                    templateType == 20) {
                // Type 20 checks <PIP path>12material/config.json for id 12.
                if (!FileUtil.exists(FilePaths.getCollagePipPath()
                        + this.items.get(position)
                        .getId() + "material" + File.separator + "config.json")) {
                    VideoEditorApplication.getInstance().getDownloader().database.delete
                            (this.items.get(position).getId());
                    SiteInfoBean tmpInfo = VideoEditorApplication.getInstance().getTaskList()
                            .get("" + this.items.get(position).getId());
                    if (tmpInfo != null && tmpInfo.state == 3)
                        VideoEditorApplication.getInstance().getTaskList().remove("" +
                                this.items.get(position).getId());
                    state = 0;
                }
            }

            // Each case sets holder.state, which handleItemClick reads on the next tap, along with
            // the visibility of the button, cover and percentage text.
            switch (state) {
                case 1:
                    if (VideoEditorApplication.getInstance().getTaskList()
                            .get("" + this.items.get(position).getId()) != null) {
                        // A task-list state of 6 shows the button without cover or percentage
                        // while holder.state stays 0, so the next tap takes the resume branch of
                        // handleItemClick.
                        if (VideoEditorApplication.getInstance().getTaskList()
                                .get("" + this.items.get(position).getId()).state == 6) {
                            Logger.logInfo("CollageTemplateAdapter", "taskList state=6");
                            holder.downloadImage.setVisibility(View.VISIBLE);
                            holder.downloadCover.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.GONE);
                        } else {
                            holder.state = 1;
                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.downloadImage.setVisibility(View.INVISIBLE);
                            holder.downloadCover.setVisibility(View.VISIBLE);
                            SiteInfoBean taskinfo = VideoEditorApplication.getInstance()
                                    .getTaskList().get
                                    ("" + this.items.get(position).getId());
                            if (taskinfo != null) {
                                // Progress uses the partial file's length on disk and falls back
                                // to downloadLength. The floored per-mille is integer-divided by
                                // 10 to give whole percent, so 3456 of 10000 bytes gives 345 and
                                // then "34%".
                                java.io.File tmpFile = new java.io.File(taskinfo.sFilePath
                                        + File.separator + taskinfo.sFileName);
                                long fileSize = taskinfo.downloadLength;
                                int progressSize = (int) java.lang.Math
                                        .floor(((float) (tmpFile.exists() ?
                                                tmpFile.length() : fileSize) / (float) taskinfo
                                                .fileSize) *
                                                1000) / 10;
                                holder.progressText.setText(progressSize + "%");
                            } else {
                                holder.progressText.setText("0%");
                            }
                        }
                    } else {
                        // Without a task-list entry, the item is still drawn in progress mode with
                        // holder.state 1.
                        holder.state = 1;
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.downloadImage.setVisibility(View.INVISIBLE);
                        holder.downloadCover.setVisibility(View.VISIBLE);
                        SiteInfoBean taskinfo = VideoEditorApplication.getInstance()
                                .getTaskList().get("" + this.items.get(position).getId());
                        if (taskinfo != null) {
                            java.io.File tmpFile = new java.io.File(taskinfo.sFilePath
                                    + File.separator + taskinfo.sFileName);
                            long fileSize = taskinfo.downloadLength;
                            int progressSize = (int) java.lang.Math
                                    .floor(((float) (tmpFile.exists() ?
                                            tmpFile.length() : fileSize) / (float) taskinfo
                                            .fileSize) *
                                            1000) / 10;
                            holder.progressText.setText(progressSize + "%");
                        } else {
                            holder.progressText.setText("0%");
                        }
                    }
                    break;
                case 2:
                    Logger.logInfo("CollageTemplateAdapter", "case1   View.GONE holder.state = "
                            + "2  " +
                            "itemposition" +
                            "为" + position);
                    // State 2 shows the cover and text but sets no text, so the text keeps what
                    // this non-recycled view last held.
                    holder.state = 2;
                    holder.downloadImage.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.state = 0;
                    break;
                case 3:
                    holder.state = 3;
                    holder.downloadImage.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    // Clearing isDown makes later binds load the local icon and hide all status
                    // views, and later taps go to the listener instead of handleItemClick. inf is
                    // the same element, so both lines set one field.
                    this.items.get(position).isDown = 0;
                    inf.isDown = 0;
                    break;
                case 4:
                    // State 4 keeps the button and cover from the defaults above and leaves the
                    // percentage text's visibility as it was.
                    holder.state = 4;
                    break;
                case 5:
                    holder.state = 5;
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
                default:
                    Logger.logInfo("CollageTemplateAdapter", "default  View.GONE  " +
                            "  holder.state = 3" +
                            "    itemposition" +
                            "为" + position);
                    // Any other map value sets holder.state 3, which rules out the state-6 resume
                    // path, so a tap then does nothing past the version check while the button
                    // stays visible.
                    holder.state = 3;
                    holder.downloadImage.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Any isDown other than 1 hides all three status views.
            holder.downloadImage.setVisibility(View.INVISIBLE);
            holder.downloadCover.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        // Only the row at selectedPosition is marked, and only while selectionEnabled is true.
        if (selectionEnabled && selectedPosition == position) {
            holder.selectionImage.setSelected(true);
        } else {
            holder.selectionImage.setSelected(false);
        }
    }

    protected void bindClickListener(final TemplateViewHolder holder, final SimpleInf inf) {
        // With no listener set at bind time, the row gets no click handler at all, so even
        // download taps are ignored until it is bound again.
        if (this.itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The layout position is read at tap time, not captured at bind, so the
                    // listener gets the row's current place.
                    int adapterposition = holder.getLayoutPosition();
                    if (inf.isDown == 1) {
                        handleItemClick(v, holder);
                    } else {
                        itemClickListener.onItemClick(holder.itemView, adapterposition);
                    }

                }
            });
        }
    }

    public void setItemClickListener(final OnTemplateItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the new list by reference and rebinds everything; null is accepted and shows as empty.
     */
    public void setItems(final List<SimpleInf> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((TemplateViewHolder) holder, position);
    }

    @Override
    public void onClick(final View v) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                    final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        attachHolder((TemplateViewHolder) holder);
    }

    public interface OnTemplateItemClickListener {

        void onItemClick(View itemView, int position);
    }

    /**
     * Besides the row's views, it holds two fields that bindHolder writes and handleItemClick
     * reads: state, which defaults to 0, and material.
     */
    public class TemplateViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;

        public ImageView selectionImage;
        public ImageView downloadImage;
        public View downloadCover;
        public TextView progressText;
        public ImageView proImage;
        public int state = 0;
        public Material material;

        public TemplateViewHolder(final View itemView) {
            super(itemView);
            this.iconImage = (ImageView) itemView.findViewById(R.id.itemImage);
            this.selectionImage = (ImageView) itemView.findViewById(R.id.itemImage_circle);
            this.downloadImage = (ImageView) itemView.findViewById(R.id.itemDown);
            this.downloadCover = itemView.findViewById(R.id.view_down_cover);
            this.progressText = (TextView) itemView.findViewById(R.id.tv_process);
            this.proImage = (ImageView) itemView.findViewById(R.id.itemPro);

        }

    }
}
