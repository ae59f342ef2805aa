/*
 * Shows mosaic materials as icon tiles in a RecyclerView and drives their download state.
 * bindHolder derives each holder's downloadState from the application-wide material map and task
 * list, both keyed by the material id as a string, then draws the download icon, cover and
 * progress percentage, and finally applies the selected-tile highlight. A tap on an item still
 * flagged isDown == 1 goes to onMaterialClicked, which checks app version and pro access and then
 * queues, updates or resumes a download through MaterialDownloadUtil. Any other tap goes to the
 * OnItemClickListener. Taps are wired only when setOnItemClickListener was called before the row
 * is bound.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.util.EvaluateTipsHelper;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MaterialUpdateDialog;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.StringUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;

import java.io.File;
import java.util.List;

public class MosaicMaterialAdapter extends RecyclerView.Adapter {
    private String keyword = "";
    /**
     * Index of the highlighted tile. setSelectedPosition changes it and rebinds every row, and
     * position 0 is highlighted without the cover.
     */
    private int selectedPosition = 0;
    // 是否高亮显示选中项
    private boolean highlightSelected = true;
    private List<SimpleInf> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 缓存用
     */
    public ImageLoader imageCache;
    /**
     * Must be set before rows bind, since bindClickListener attaches a handler only when it is
     * non-null. onHolderClicked, reachable only through that handler, calls it directly.
     */
    private OnItemClickListener listener;
    private DisplayImageOptions displayOptions;

    /**
     * imageCache stays null unless useImageCache is true. bindHolder loads icons through the
     * application's display method with displayOptions, not through imageCache.
     */
    public MosaicMaterialAdapter(Context context, List<SimpleInf> items, boolean useImageCache) {
        this.context = context;
        this.items = items;
        displayOptions = ImageLoaderConfigUtil.buildDisplayOptionsWithRounding(R.drawable.ic_load_bg, true, true, true, context, 2);
        if (useImageCache) {
            imageCache = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the layout position at tap time rather than capturing the bind position, so the
     * listener gets the row's current place. Items still needing a download (isDown == 1) enter
     * the download flow. bindHolder clears isDown once a material is recorded as finished, so
     * later taps on it reach the listener.
     */
    private void onHolderClicked(final MaterialViewHolder holder, final SimpleInf item, final View view) {
        int position = holder.getLayoutPosition();
        if (item.isDown == 1) {
            onMaterialClicked(view, holder);
        } else {
            listener.onItemClickListener(holder.itemView, position);
        }


    }

    /**
     * Packs the material into a SiteInfoBean and hands it to MaterialDownloadUtil.addDownloadTask.
     * The bean carries the mosaic directory from FilePaths, the id as a string, the given state
     * and version code, and a last argument of "supdate" only when dstate is 4. Returns true only
     * when the result's second element equals RESULT_QUEUED; a null second element gives false.
     * materialVerCode is 0 for first downloads and the stored version for updates.
     */
    private boolean tryDownload(Material material, final int dstate, int materialVerCode) {
        boolean queued = false;
        String down_zip_url = material.getDown_zip_url();
        String pathStr = FilePaths.getMosaicMaterialPath(context);
        String id = material.getId() + "";
        String material_name = material.getMaterial_name();
        String material_icon = material.getMaterial_icon();
        int imgId = material.getId();
        int material_type = material.getMaterial_type();
        int ver_code = material.getVer_code();
        int file_size = material.getFile_size();
        double price = material.getPrice();
        String material_paper = material.getMaterial_paper();
        String material_detail = material.getMaterial_detail();
        String pub_time = material.getPub_time();
        int is_new = material.getIs_new();
        String material_pic = material.getMaterial_pic();
        int material_sort = material.getMaterial_sort();
        String music_timeStamp = material.getMusic_timeStamp();
        String materialTag = "";
        SiteInfoBean siteInfoBean = new SiteInfoBean(0, "",
                down_zip_url, pathStr, id,
                0, material_name,
                material_icon, imgId + "",
                material.music_id, material_type,
                materialVerCode, ver_code, price,
                material_paper, materialTag, material_detail, pub_time,
                is_new, material_pic, material_sort,
                music_timeStamp, "[]", file_size, dstate,
                true, material.getPicture_number(),
                material.getIcon_w(), material.getIcon_h(),
                "", "", 1,
                null, null, null, dstate == 4 ? "supdate" : "");
        // Gson turns the item list into a JSON string for the bean.
        siteInfoBean.setItemList(new Gson().toJson(material.getItemlist()));
        siteInfoBean.setIs_pro(material.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfoBean, context);
        if (result[1] != null) {
            if (result[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
                queued = true;
            }
        }
        return queued;
    }

    /**
     * Checks run in order. A material needing a newer app shows the update dialog and stops. A pro
     * material in state 0 or 4 sends a user who is not a super VIP to the purchase screen and
     * stops. Then the action depends on the task-list entry and holder.downloadState, and each
     * network action first needs a connection, otherwise a network_bad toast appears.
     */
    private void onMaterialClicked(final View view, MaterialViewHolder holder) {
        if (holder == null || holder.material == null) {
            return;
        }
        // Compares parsed version codes. If the app's code is lower than the code parsed from the
        // material's ver_update_lmt, the material is refused here.
        int maxVc = StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME);
        int orderPic =
                StringUtil.parseVersionCode(holder.material.getVer_update_lmt());
        if (maxVc < orderPic) {
            MaterialUpdateDialog.showMaterialUpdateDialog(context);
            return;
        }
        // Only logs the state of an existing task; nothing changes.
        if (VideoEditorApplication.getInstance().getTaskList().get(
                holder.material.getId() + "") != null) {
            Logger.logInfo("MosaicMaterialAdapter",
                    "VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state" +
                            VideoEditorApplication.getInstance().getTaskList().get(
                                    holder.material.getId() +
                                            "").state);
        }
        // Only the start (0) and update (4) states are gated, so resuming a paused or stopped task
        // skips the VIP check.
        if (holder.material.getIs_pro() == 1) {
            if (holder.downloadState == 0 || holder.downloadState == 4) {
                if (!VipJudgementTools.isSuperVip(context)) {
                    LaunchVipActivityTools.toVipBuyActivity(context, "pro_mosaic");
                    return;
                }
            }
        }
        // A task-list entry in state 6 is resumed whatever the holder's state is, except when the
        // holder already reports 3.
        if ((VideoEditorApplication.getInstance().getTaskList().get(
                holder.material.getId() + "") != null && VideoEditorApplication.getInstance().getTaskList().get(
                holder.material.getId() + "").state == 6) && holder.downloadState != 3) {
            Logger.logInfo("MosaicMaterialAdapter", ("holder.item.getId()" + holder.material.getId()));
            Logger.logInfo("MosaicMaterialAdapter", ("holder.state" + holder.downloadState));
            Logger.logInfo("MosaicMaterialAdapter", "state == 6");
            if (NetworkUtil.isNetworkAvailable(context)) {
                SiteInfoBean script =
                        VideoEditorApplication.getInstance().getTaskList().get(
                                holder.material.getId() + "");
                // Setting the map entry to 1 makes the next bind draw this tile as in progress.
                VideoEditorApplication.getInstance().getMaterialMap().put(script.materialID, 1);
                MaterialDownloadUtil.resumeDownload(script, context);
                holder.downloadState = 1;
                holder.progressText.setVisibility(View.VISIBLE);
                // Divides the stored progress by 10 before appending %, as bindHolder does with
                // its per-mille count. For example, 457 shows 45%.
                holder.progressText.setText(script.getProgress() / 10 + "%");
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.coverLayout.setVisibility(View.VISIBLE);

            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 0) {//  未下载
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (holder.material == null)
                    return;
                // The cover and a 0% label appear before the task is queued. holder.downloadState
                // itself is left at 0 here.
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                tryDownload(holder.material, holder.downloadState, 0);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 4) {// 更新
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (holder.material == null)
                    return;
                holder.downloadIcon.setVisibility(View.INVISIBLE);
                holder.coverLayout.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                Logger.logInfo("MosaicMaterialAdapter",
                        "holder.item.getId()" + holder.material.getId());
                // An update reuses the materialVerCode of the record the downloader database holds
                // for this id, or 0 when no record exists.
                SiteInfoBean query =
                        VideoEditorApplication.getInstance().getDownloader().database.query(
                                holder.material.getId());
                int materialVerCode = 0;
                materialVerCode = query != null ?
                        query.materialVerCode :
                        materialVerCode;
                tryDownload(holder.material, holder.downloadState,
                        materialVerCode);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 1) {  // 下载中
            // A tap while downloading only rebinds all rows, so their progress is redrawn.
            notifyDataSetChanged();
        } else if (holder.downloadState == 5) { // 暂停
            if (NetworkUtil.isNetworkAvailable(context)) {
                // A paused tile resumes only if its task is still in the task list; otherwise the
                // tap does nothing.
                if (VideoEditorApplication.getInstance().getTaskList().get(
                        holder.material.getId() + "") != null) {
                    holder.downloadState = 1;
                    SiteInfoBean key =
                            VideoEditorApplication.getInstance().getTaskList().get(
                                    holder.material.getId() + "");
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(key.getProgress() / 10 + "%");
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.coverLayout.setVisibility(View.VISIBLE);
                    // The material is marked as downloading in the map before resuming, so the
                    // notifyDataSetChanged below binds it as state 1.
                    VideoEditorApplication.getInstance().getMaterialMap().put(holder.material.getId() + "", 1);
                    SiteInfoBean value =
                            VideoEditorApplication.getInstance().getTaskList().get(
                                    holder.material.getId() + "");
                    MaterialDownloadUtil.resumeDownload(value, context);
                    notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        }
    }

    /**
     * Inflates one tile using the parent's layout params without attaching it, and tags the root
     * view with its holder.
     */
    public MaterialViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater
                .inflate(R.layout.adapter_mosaic_material_item, parent, false);

        MaterialViewHolder holder = new MaterialViewHolder(view);
        view.setTag(holder);

        return holder;
    }

    /**
     * Rebinds every row because both the old and the new tile must change their highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    /**
     * Binding order matters. The click handler and material are attached first, then the icon. The
     * download block then sets downloadState and the visibility of icon, cover and progress. The
     * highlight block runs last, and its coverLayout visibility replaces whatever the download
     * block chose.
     */
    public void bindHolder(final MaterialViewHolder holder, final int position) {
        final SimpleInf simpleInf = items.get(position);
        bindClickListener(holder, simpleInf);

        holder.material = simpleInf.getMaterial();
        /**设置动态监测对象**/

        holder.downloadIcon.setTag("iv_down" + simpleInf.getId());
        // Each view's string tag is a fixed prefix plus the item id, so views bound to different
        // items carry distinct tags. The image is tagged with the holder itself.
        holder.coverLayout.setTag("view_down_cover" + simpleInf.getId());
        holder.progressText.setTag("tv_process" + simpleInf.getId());
        holder.image.setTag(holder);


        // The marker image is shown only for items whose is_pro is 1.
        if (simpleInf.is_pro == 1) {
            holder.markerImage.setVisibility(View.VISIBLE);
        } else {
            holder.markerImage.setVisibility(View.GONE);
        }

        // Downloaded materials load their icon from the URL prefix EvaluateTipsHelper returns.
        // Built-in ones load from the app assets under mosaic/icon/.
        if (simpleInf.getIsDownloadMaterial()) {
            VideoEditorApplication.getInstance().display(EvaluateTipsHelper.getMosaicMaterialIconResourceUrl(context) + items.get(position).material_icon
                    , holder.image, displayOptions);
        } else {
            VideoEditorApplication.getInstance().display("assets://" + "mosaic/icon/" + items.get(position).material_icon
                    , holder.image, displayOptions);
        }

        /**设置下载框。进度条。文字说明等**/

        if (simpleInf.isDown == 1) {
            // Starts from the download-icon look and state 0, which the switch below then
            // overrides per material-map value.
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.coverLayout.setVisibility(View.VISIBLE);
            holder.downloadState = 0;

            int existid;
            // The material map holds the recorded download state per id; no entry counts as 0.
            if (VideoEditorApplication.getInstance().getMaterialMap().get(simpleInf.getId() + "") != null) {
                existid = VideoEditorApplication.getInstance().getMaterialMap().get(simpleInf.getId() + "");
                // State 3 is kept only while the mosaic path plus id plus "material" still exists.
                // If that path is gone, the database row is deleted, a finished (state 3) task is
                // removed from the task list, and the tile drops to 0 so it can be downloaded
                // again.
                if (existid == 3) {
                    if (!FileUtil.exists(FilePaths.getMosaicMaterialPath(context)
                            + items.get(position).getId()
                            + "material")) {
                        VideoEditorApplication.getInstance().getDownloader().database.delete(simpleInf.getId());
                        SiteInfoBean gsonToBeanMateriall = VideoEditorApplication.getInstance().getTaskList().get(simpleInf.getId() + "");
                        if (gsonToBeanMateriall != null) {
                            if (gsonToBeanMateriall.state == 3) {
                                VideoEditorApplication.getInstance().getTaskList().remove(simpleInf.getId() + "");
                            }
                        }
                        existid = 0;
                    }
                }
            } else {
                existid = 0;
            }

            switch (existid) {
                case 0:
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.coverLayout.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.downloadState = 0;
                    break;
                case 1:
                    if (VideoEditorApplication.getInstance().getTaskList().get(
                            simpleInf.getId() + "") != null) {
                        SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get(
                                simpleInf.getId() + "");
                        // A task in state 6 shows the download icon and leaves downloadState at 0
                        // from above. A tap then goes through the state-6 resume branch in
                        // onMaterialClicked.
                        if (siteInfoBean.state == 6) {
                            Logger.logInfo("MosaicMaterialAdapter", "taskList state=6");
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.coverLayout.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.GONE);
                            break;
                        }
                    }
                    holder.downloadState = 1;
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.coverLayout.setVisibility(View.VISIBLE);
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get(
                            simpleInf.getId() + "");
                    if (siteInfoBean != null) {
                        // Progress uses the bytes already on disk at sFilePath/sFileName, or the
                        // task's downloadLength when no file exists. The ratio to fileSize is
                        // floored as a per-mille value and then divided by 10. Example: 3,500,000
                        // of 10,000,000 bytes gives 350, shown as 35%.
                        File file = new File(
                                siteInfoBean.sFilePath
                                        + File.separator
                                        + siteInfoBean.sFileName);
                        float divider =
                                file.exists() ?
                                        (float) file.length() :
                                        (float) siteInfoBean.downloadLength;
                        int num = (int) Math.floor(
                                divider / siteInfoBean.fileSize * 1000.0F);
                        holder.progressText.setText(num / 10 + "%");
                    } else {
                        // A material mapped to 1 without a task-list entry shows 0%.
                        holder.progressText.setText("0%");
                    }
                    break;

                case 2:
                    Logger.logInfo("MosaicMaterialAdapter",
                            "case1   View.GONE holder.state = 2  itemposition为" + position);
                    // State 2 keeps the cover and progress label visible and hides the download
                    // icon, but does not set the label text.
                    holder.downloadState = 2;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.coverLayout.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    // A finished download clears isDown. Later taps on this tile then go to the
                    // listener, and later binds skip this whole block.
                    holder.downloadState = 3;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.coverLayout.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    simpleInf.isDown = 0;
                    items.get(position).isDown = 0;
                    break;
                case 4:
                    // State 4 only hides the progress label; the icon and cover stay visible from
                    // the defaults set before the switch.
                    holder.downloadState = 4;
                    holder.progressText.setVisibility(View.GONE);
                    break;
                case 5:
                    // A paused tile shows only the download icon. A tap then resumes its task
                    // through the state-5 branch in onMaterialClicked.
                    holder.downloadState = 5;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.coverLayout.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
                default:
                    Logger.logInfo("MosaicMaterialAdapter",
                            "default  View.GONE    holder.state = 3    itemposition为" + position);

                    // Unknown map values are treated as finished (downloadState 3), but the
                    // download icon stays visible and isDown is left unchanged.
                    holder.downloadState = 3;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.coverLayout.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
            }
        } else {

            // Items not needing a download show no icon, cover or progress.
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.coverLayout.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        // highlightSelected starts true, so the tile at selectedPosition is marked through
        // filterLayout. Its cover shows unless it is at position 0, and every other tile's cover
        // is hidden.
        if (highlightSelected && selectedPosition == position) {
            holder.coverLayout.setVisibility(View.VISIBLE);

            holder.filterLayout.setSelected(true);
            if (position == 0) {
                holder.coverLayout.setVisibility(View.GONE);
            } else {
                holder.coverLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.filterLayout.setSelected(false);
            holder.coverLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Installs the handler only when a listener exists. A recycled row bound while the listener is
     * null keeps whatever handler it had before.
     */
    protected void bindClickListener(final MaterialViewHolder holder, final SimpleInf inf) {
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> onHolderClicked(holder, inf, v));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * The cast holds because createHolder produces only MaterialViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MaterialViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Receives the tapped row's view and its layout position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    /**
     * One tile's views, the Material bound to it, and its downloadState. onMaterialClicked reads
     * downloadState between binds and sets it to 1 when it resumes a download.
     */
    public class MaterialViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView nameText, progressText;
        public RelativeLayout coverLayout, rootLayout;
        public LinearLayout filterLayout;
        public Material material;
        /**
         * Values used by this adapter: 0 not downloaded, 1 in progress, 2 cover shown with
         * progress, 3 finished, 4 update available, 5 paused.
         */
        public int downloadState = 0;
        public ImageView downloadIcon,markerImage;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item);
            image = (ImageView) itemView.findViewById(R.id.itemImage);

            markerImage = (ImageView) itemView.findViewById(R.id.iv_marker);
            // The icon is a square whose side is a fifth of VideoEditorApplication.WIDTH minus 10;
            // WIDTH 1080 gives 206 by 206.
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(
                    VideoEditorApplication.WIDTH / 5 - 10,
                    VideoEditorApplication.WIDTH / 5 - 10);
            image.setLayoutParams(layoutParams);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rootLayout.setBackgroundResource(R.drawable.effect_bg_replace_sky_selector);
            nameText = (TextView) itemView.findViewById(R.id.itemText);
            coverLayout = (RelativeLayout) itemView.findViewById(R.id.view_down_cover);
            progressText = (TextView) itemView.findViewById(R.id.tv_process);
            downloadIcon =
                    (ImageView) itemView.findViewById(R.id.itemDown);
            filterLayout = (LinearLayout) itemView.findViewById(R.id.ll_filter_item);
        }
    }
}
