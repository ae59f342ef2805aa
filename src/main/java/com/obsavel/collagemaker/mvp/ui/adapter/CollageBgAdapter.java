/*
 * Shows collage backgrounds in a RecyclerView, each row with a thumbnail, title, pro marker and
 * selection highlight. Rows that need a download also show a download icon or percent text.
 * Binding looks up the item id in the application-wide material map and task list to set each
 * row's state code. A click on such a row uses that state to start, update or resume a download
 * through MaterialDownloadUtil, while other rows pass clicks to the OnItemClickListener. Selection
 * changes and several download paths call notifyDataSetChanged, so bindItem redraws every row from
 * this shared state.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;

import java.io.File;
import java.util.List;

public class CollageBgAdapter extends RecyclerView.Adapter {

    private static final String TAG = "b";

    private LayoutInflater inflater;
    private List<SimpleInf> items;
    /**
     * The value -1 highlights no row, since bindItem compares it with each bound position.
     */
    private int selectedPosition = -1;
    private boolean selectionEnabled = true;
    /**
     * Built once with ic_load_bg as the placeholder and a rounding setting, then reused for every
     * network thumbnail load in bindItem.
     */
    private DisplayImageOptions displayOptions;
    /**
     * A single LayoutParams instance is shared by every ViewHolder's effectItem, so all rows get
     * the same width and fill the parent's height.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    private Context context;

    public CollageBgAdapter(Context context, List<SimpleInf> items) {
        this.context = context;
        this.items = items;
        displayOptions = ImageLoaderConfigUtil.buildDisplayOptionsWithRounding(R.drawable.ic_load_bg, true, true, true, context, 2);
        int deviceWidth = VideoEditorApplication.getPixels(context, true);
        // Fits about five and a half rows across the screen; a width of 1080 px gives
        // round(196.36) = 196 px per row.
        int itemWidth = Math.round(deviceWidth / 5.5f);
        itemLayoutParams = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Handles a click on a row whose item still needs downloading, choosing the action from the
     * task list entry and holder.state. If the app's parsed version code is below the material's
     * ver_update_lmt, only the update dialog is shown and no download starts. A null holder or
     * material makes the click do nothing.
     */
    private void handleItemClick(View view, ViewHolder holder) {
        if (holder != null && holder.material != null) {
            //判断App当前版本号
            if (StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME) < StringUtil.parseVersionCode(holder.material.getVer_update_lmt())) {
                MaterialUpdateDialog.showMaterialUpdateDialog(context);
            } else {
                // The task list is keyed by the material id as a string, so every lookup here
                // appends "" to getId().
                if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                    Logger.logInfo(TAG, "VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state" + VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state);
                }
                //异常状态修复
                if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null && VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state == 6 && holder.state != 3) {
                    // This branch runs when a task for this id is in state 6 and the row is not in
                    // state 3. The existing task is resumed instead of a new one being added.
                    Logger.logInfo(TAG, "holder.item.getId()" + holder.material.getId());
                    Logger.logInfo(TAG, "holder.state" + holder.state);
                    Logger.logInfo(TAG, "state == 6");
                    //判断网络
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        SiteInfoBean info = VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "");
                        // Putting 1 into the material map marks the id as downloading, so the next
                        // bind shows it as in progress.
                        VideoEditorApplication.getInstance().getMaterialMap().put(info.materialID, 1);
                        MaterialDownloadUtil.resumeDownload(info, context);
                        holder.state = 1;
                        holder.progressText.setVisibility(View.VISIBLE);
                        // The text is getProgress() divided by ten with integer division, so 457
                        // shows as "45%".
                        holder.progressText.setText(info.getProgress() / 10 + "%");
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    } else {
                        ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                    }
                } else {
                    //未下载时点击开始下载
                    if (holder.state == 0) {
                        //判断网络
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (holder.material == null) return;
                            holder.downloadIcon.setVisibility(View.INVISIBLE);
                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.progressText.setText("0%");
                            // A new download sends the row state 0 and a local version code of 0.
                            startMaterialDownload(holder.material, holder.state, 0);
                        } else {
                            ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                        }
                    }
                    //已经拥有的可能是更新的点击状态
                    else if (holder.state == 4) {
                        //判断网络
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            if (holder.material == null) return;
                            holder.downloadIcon.setVisibility(View.INVISIBLE);
                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.progressText.setText("0%");
                            Logger.logInfo(TAG, "holder.item.getId()" + holder.material.getId());
                            // The downloader database record supplies the version held locally;
                            // without a record, 0 is sent as the local version.
                            SiteInfoBean infoBean = VideoEditorApplication.getInstance().getDownloader().database.query(holder.material.getId());
                            int materialVerCode = 0;
                            if (infoBean != null) {
                                materialVerCode = infoBean.materialVerCode;
                            }
                            // Passing state 4 marks the queued task as an update.
                            startMaterialDownload(holder.material, holder.state, materialVerCode);
                        } else {
                            ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                        }
                    } else if (holder.state == 1) {
                        // A click in state 1 only rebinds the rows so the progress text refreshes;
                        // clicks in states 2 and 3 do nothing.
                        notifyDataSetChanged();
                    }
                    //之前下载失败了点击状态
                    else if (holder.state == 5) {
                        //判断网络
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            // A failed download resumes only if its task is still in the task
                            // list; otherwise the click has no effect.
                            if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                                holder.state = 1;
                                SiteInfoBean info = VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "");
                                holder.progressText.setVisibility(View.VISIBLE);
                                holder.progressText.setText(info.getProgress() / 10 + "%");
                                holder.downloadIcon.setVisibility(View.INVISIBLE);
                                VideoEditorApplication.getInstance().getMaterialMap().put(holder.material.getId() + "", 1);
                                MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + ""), context);

                                // The rebind reads the material map value of 1 written above, so
                                // the row stays in the downloading case.
                                notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(R.string.network_bad, -1, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebinds all rows so the old and new selected positions both update their highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The view is inflated without attaching it, because RecyclerView attaches rows itself; the
     * holder is also stored as the view's tag.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.adapter_collage_bg_item, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Fills one row from items at this position. For download items, the material map value picks
     * the row state, and stale "downloaded" entries are reset when their folder is gone. The
     * selection highlight is set last.
     */
    public void bindItem(final ViewHolder holder, int position) {
        final SimpleInf item = items.get(position);
        // Binding the listener first means the click uses this bind's item, even when the holder
        // is recycled for another position.
        bindClickListener(holder, item);
        holder.material = item.getMaterial();
        // Tags are unique per item id; id 12 gives "iv_down12" and "tv_process12".
        holder.downloadIcon.setTag("iv_down" + item.getId());
        holder.progressText.setTag("tv_process" + item.getId());
        holder.image.setTag(holder);
        holder.titleText.setText(item.text);
        if (item.is_pro == 1) {
            holder.markerImage.setVisibility(View.VISIBLE);
        } else {
            holder.markerImage.setVisibility(View.GONE);
        }
        // Downloaded-material thumbnails load from the background icon base URL plus
        // material_icon; built-in items use a local drawable.
        if (item.getIsDownloadMaterial()) {
            VideoEditorApplication.getInstance().display(EvaluateTipsHelper.getBackgroundMaterialIconResourceUrl(context) + items.get(position).material_icon, holder.image, displayOptions);
        } else {
            holder.image.setImageResource(item.drawable);
        }

        //是否需要下载素材
        if (item.isDown == 1) {
            // Download rows start in state 0 with the icon shown, and the switch below may change
            // both.
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.state = 0;
            int process = 0;
            // A missing map entry leaves process at 0, so the row is treated as not downloaded.
            if (VideoEditorApplication.getInstance().getMaterialMap().get(item.getId() + "") != null) {
                process = VideoEditorApplication.getInstance().getMaterialMap().get(item.getId() + "");

                //判断本地是否有此文件夹
                if (process == 3) {
                    // A value of 3 is trusted only if the folder at the collage background path
                    // plus the id plus "material" exists. Otherwise the database record is
                    // deleted, a finished task (state 3) is dropped from the task list, and the
                    // row falls back to 0.
                    if (!FileUtil.exists(FilePaths.getCollageBgPath() + items.get(position).getId() + "material")) {
                        VideoEditorApplication.getInstance().getDownloader().database.delete(item.getId());
                        SiteInfoBean info = VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "");
                        if (info != null && info.state == 3) {
                            VideoEditorApplication.getInstance().getTaskList().remove(item.getId() + "");
                        }
                        process = 0;
                    }
                }
            }
            // The map value follows the same codes as ViewHolder.state and is copied into the
            // holder for handleItemClick.
            switch (process) {
                //当前无下载任务
                case 0:
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.state = 0;
                    break;
                //等待队列
                case 2:
                    Logger.logInfo(TAG, "case1   View.GONE holder.state = 2  itemposition为" + position);
                    holder.state = 2;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    break;
                //正在下载
                case 1: {
                    // A task in state 6 shows the download icon and leaves holder.state at 0. The
                    // next click therefore enters the state-6 branch in handleItemClick and
                    // resumes the task.
                    if (VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "") != null && VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "").state == 6) {
                        Logger.logInfo(TAG, "taskList state=6");
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.progressText.setVisibility(View.GONE);
                    } else {
                        holder.state = 1;
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.INVISIBLE);

                        SiteInfoBean info = VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "");
                        if (info != null) {
                            // When the partial file exists on disk, its length is the bytes done;
                            // otherwise the task's recorded downloadLength is used.
                            File file = new File(info.sFilePath + File.separator + info.sFileName);
                            long downLength = 0;
                            if (file.exists()) {
                                downLength = file.length();
                            } else {
                                downLength = info.downloadLength;
                            }
                            int fileSize = info.fileSize;
                            // The ratio is scaled to tenths of a percent and floored, then divided
                            // by ten as an integer; 2,567,000 of 10,000,000 bytes gives
                            // floor(256.7) = 256, then 25, shown as "25%".
                            int progress = (int) Math.floor((float) (downLength) / (float) (fileSize) * 1000f) / 10;
                            holder.progressText.setText(progress + "%");
                        } else {
                            holder.progressText.setText("0%");
                        }
                    }
                    break;
                }
                //已下载
                case 3:
                    holder.state = 3;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    // Clearing isDown makes later clicks on this row go to the item click listener
                    // instead of the download handler.
                    item.isDown = 0;
                    items.get(position).isDown = 0;
                    break;
                //有更新
                case 4:
                    // The download icon keeps the visibility set before the switch, so an update
                    // row still shows it.
                    holder.state = 4;
                    holder.progressText.setVisibility(View.GONE);
                    break;
                //下载失败
                case 5:
                    holder.state = 5;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
                // Any other map value, 6 included, is shown as state 3 with the download icon
                // visible.
                default:
                    Logger.logInfo(TAG, "default  View.GONE    holder.state = 3    itemposition为" + position);
                    holder.state = 3;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
            }
        } else {
            // Rows that need no download never show the icon or the progress text.
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.progressText.setVisibility(View.GONE);
        }
        // When selection is disabled, no row is shown as selected, whatever selectedPosition
        // holds.
        if (selectionEnabled) {
            if (selectedPosition == position) {
                holder.image.setSelected(true);
                holder.circleImage.setSelected(true);
            } else {
                holder.image.setSelected(false);
                holder.circleImage.setSelected(false);
            }
        } else {
            holder.image.setSelected(false);
            holder.circleImage.setSelected(false);
        }
    }


    /**
     * The listener is attached only if itemClickListener is already set when the row binds.
     * setOnItemClickListener must therefore come before binding, or a rebind is needed afterwards.
     */
    protected void bindClickListener(final ViewHolder holder, final SimpleInf item) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(view ->
                    onItemClick(holder, item, view)
            );
        }
    }

    /**
     * 背景点击事件
     */
    private void onItemClick(ViewHolder holder, SimpleInf item, View view) {
        // The layout position is read at click time, so the listener gets the row's current place
        // rather than the one it had when bound.
        int adapterPosition = holder.getLayoutPosition();
        // The isDown value read here may have been cleared by bindItem since the lambda was
        // created, because it reads the same item object.
        if (item.isDown == 1) {
            handleItemClick(view, holder);
        } else {
            itemClickListener.onItemClick(holder.itemView, adapterPosition);
        }
    }

    /**
     * 开始下载素材
     *
     * @return 下载任务添加成功时返回 true
     */
    private boolean startMaterialDownload(final Material material, int state, int vercode) {
        // Builds a SiteInfoBean from the material and queues it. The local version code from the
        // caller and the material's own ver_code are both passed, and the update tag "supdate" is
        // added only when state is 4.
        boolean ret = false;
        String zipUrl = material.getDown_zip_url();
        String materialPath = FilePaths.getCollageBgPath();
        String materialIcon = material.getMaterial_icon();
        String materialName = material.getMaterial_name();
        String materialId = material.getId() + "";
        int materialIdNumber = material.getId();
        int materialType = material.getMaterial_type();
        int verCode = material.getVer_code();
        int place = 0;
        int isNew = material.getIs_new();
        String itemList = "[]";
        int fileSize = material.getFile_size();

        SiteInfoBean materialInfo = new SiteInfoBean(0, "", zipUrl, materialPath,
                materialId, place, materialName, materialIcon, "" + materialIdNumber, material.music_id,
                materialType, vercode, verCode,
                material.getPrice(), material.getMaterial_paper(),
                "",
                material.getMaterial_detail(),
                material.getPub_time(), isNew, material.getMaterial_pic(), material.getMaterial_sort(),
                material.getMusic_timeStamp(),
                itemList, fileSize, state, true, material.getPicture_number(),
                material.getIcon_w(), material.getIcon_h(), "", "", 1, null, null, null, state == 4 ? "supdate" : "");
        // The "[]" placeholder given to the constructor is replaced here by the Gson JSON of the
        // material's item list.
        Gson gson = new Gson();
        String itemListJson = gson.toJson(material.getItemlist());
        materialInfo.setItemList(itemListJson);
        materialInfo.setIs_pro(material.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(materialInfo, context);

        // Only a second element equal to RESULT_QUEUED counts as success; any other value, or
        // null, returns false.
        if (result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
            ret = true;
        }
        return ret;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Receives clicks on rows that need no download, with the row's layout position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Read by bindClickListener during binding, so changing it does not affect rows that are
     * already bound.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty RecyclerView instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * This is an inner class, so each holder can use the adapter's shared itemLayoutParams. It
     * also carries the bound material and the row's download state for click handling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public Material material;
        public ImageView markerImage;
        public ImageView image;
        public ImageView downloadIcon;
        public TextView titleText;
        public ImageView circleImage;
        public TextView progressText;
        public RelativeLayout effectItem;
        /**
         * bindItem sets this from the material map, and handleItemClick reads it and sets it to 1
         * when a download resumes.
         */
        public int state = 0;  //  0：没有下载 1：正在下载 2：等待中3：以下载 4：有更新 5：更新失败 6: 异常的状态修复

        public ViewHolder(View view) {
            super(view);
            circleImage = (ImageView) view.findViewById(R.id.itemImage_circle);
            effectItem = (RelativeLayout) view.findViewById(R.id.rl_editor_effect_item);
            // Applying the shared params here gives every row the same computed width before it is
            // first bound.
            effectItem.setLayoutParams(itemLayoutParams);
            image = (ImageView) view.findViewById(R.id.itemImage);
            markerImage = (ImageView) view.findViewById(R.id.iv_marker);
            titleText = (TextView) view.findViewById(R.id.itemText);
            progressText = (TextView) view.findViewById(R.id.tv_process);
            downloadIcon = (ImageView) view.findViewById(R.id.itemDown);
        }
    }

}
