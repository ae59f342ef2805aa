/*
 * Shows a list of spiral-effect materials as square icon tiles and turns taps into either a
 * selection callback or a download action. Position 0 is a "none" tile with its own drawable;
 * other tiles load their icon from a URL when the item is a downloaded material, or from bundled
 * assets otherwise. For items flagged as needing download, bindHolder reads the application-wide
 * material map and task list, picks a download state, shows the matching indicators and caches
 * that state on the holder. A later tap reads that cached state in handleDownloadClick, which
 * starts, retries or resumes a download through MaterialDownloadUtil. The selected row is tracked
 * in selectedPosition, and changing it rebinds every row.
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

/**
 * Each bind reads shared download state from the VideoEditorApplication singleton, so rows reflect
 * the latest progress only when they are rebound.
 */
public class SpiralEffectAdapter extends RecyclerView.Adapter<SpiralEffectAdapter.ItemHolder> {

    private LayoutInflater inflater;
    /**
     * Rounded display options with a placeholder drawable, used for every non-zero position's
     * icon.
     */
    private DisplayImageOptions imageOptions;
    private String title = "";
    private List<SimpleInf> items;
    private final List<String> labels;
    /**
     * Created only when showLabel is true; otherwise it stays null.
     */
    public ImageLoader materialHelper;
    private Context context;
    /**
     * Starts at 0, so the "none" tile is highlighted until another position is selected.
     */
    private int selectedPosition = 0;
    private OnItemClickListener itemClickListener;
    /**
     * Gates the selected highlight and the selected "none" icon; it is initialised true and
     * nothing in this class changes it.
     */
    private boolean showNoneItem = true;

    /**
     * The lists are stored as given, so changes the caller makes to them appear on the next
     * rebind.
     */
    public SpiralEffectAdapter(Context context, List<SimpleInf> items, List<String> labels,
        boolean showLabel) {
        this.context = context;
        this.items = items;
        this.labels = labels;
        imageOptions =
            ImageLoaderConfigUtil.buildDisplayOptionsWithRounding(R.drawable.ic_load_bg, true, true, true,
                context, 2);
        if (showLabel) {
            materialHelper = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every row uses the same layout; viewType is not used.
     */
    @Override
    public SpiralEffectAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates without attaching to parent, as RecyclerView requires, and tags the view with its
     * holder so code holding only the view can get the holder back.
     */
    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.adapter_replace_sky_item, parent, false);
        ItemHolder holder = new ItemHolder(v);
        v.setTag(holder);
        return holder;
    }

    /**
     * Rebinds all rows because both the old and the new selected tile must redraw; the position is
     * not range-checked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SpiralEffectAdapter.ItemHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Order matters: the download switch sets indicator visibility first, and the selection block
     * at the end then overrides the cover's visibility.
     */
    public void bindHolder(SpiralEffectAdapter.ItemHolder holder, int position) {

        SimpleInf item = items.get(position);

        // Clicks read holder.material and holder.downloadState when the tap happens, so the values
        // set further down in this bind are the ones a tap will use.
        setClickListener(holder, item);
        holder.material = item.getMaterial();
        // Each tag pairs a fixed prefix with the item id, e.g. id 42 gives "iv_down42", so these
        // views can be told apart per material.
        holder.downloadIcon.setTag("iv_down" + item.getId());
        holder.downloadCover.setTag("view_down_cover" + item.getId());
        holder.progressText.setTag("tv_process" + item.getId());
        holder.itemImage.setTag(holder);

        if (item.is_pro == 1) {
            holder.markerImage.setVisibility(View.VISIBLE);
        } else {
            holder.markerImage.setVisibility(View.GONE);
        }
        if (item.getIsDownloadMaterial()) {
            if (position > 0) {
                VideoEditorApplication.getInstance()
                    .display(items.get(position).material_icon, holder.itemImage, imageOptions);
            } else {
                holder.itemLayout.setBackground(null);
                if (showNoneItem && selectedPosition == position) {

                    holder.itemImage.setImageResource(R.drawable.ic_none_s);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_none_n);
                }
            }
        } else {
            if (position > 0) {
                VideoEditorApplication.getInstance()
                    .display("assets://spiralEffectIconMaterial/" + items.get(position).material_icon,
                        holder.itemImage, imageOptions);
            } else {
                holder.itemLayout.setBackground(null);
                if (showNoneItem && selectedPosition == position) {

                    holder.itemImage.setImageResource(R.drawable.ic_none_s);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_none_n);
                }
            }
        }
        // isDown == 1 marks an item that still goes through the download flow; any other value
        // hides all download indicators.
        if (item.isDown == 1) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.downloadState = 0;

            // The material map is keyed by the id as a string; an id with no entry is treated as
            // state 0.
            int state = 0;
            if (VideoEditorApplication.getInstance().getMaterialMap().get("" + item.getId())
                != null) {
                state = VideoEditorApplication.getInstance()
                    .getMaterialMap()
                    .get("" + item.getId());
                // a finished download whose material file is gone is reset to "not downloaded"
                if (state == 3) {
                    if (!FileUtil.exists(
                        FilePaths.getCollageSpiralEffectPath() + items.get(position).getId()
                            + "material")) {
                        // Deleting the database record and the finished task entry means a later
                        // tap on this row starts a fresh download. The file checked is the
                        // spiral-effect folder plus id plus "material", e.g. id 42 gives
                        // ".../42material".
                        VideoEditorApplication.getInstance()
                            .getDownloader().database.delete(item.getId());
                        SiteInfoBean downInfo =
                            VideoEditorApplication.getInstance()
                                .getTaskList()
                                .get("" + item.getId());
                        if (downInfo != null && downInfo.state == 3) {
                            VideoEditorApplication.getInstance()
                                .getTaskList().remove("" + item.getId());
                        }
                        state = 0;
                    }
                }
            }

            // Maps the resolved state to indicators and to holder.downloadState, which
            // handleDownloadClick later branches on.
            switch (state) {
                case 0:
                    //未下载
                    // 显示“下载”图标，隐藏进度条
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.downloadState = 0;

                    break;
                case 1:
                    // If the map says downloading but the task entry has state 6, the row shows
                    // the download icon and keeps the downloadState 0 set above. A tap then
                    // reaches the state-6 resume branch in handleDownloadClick.
                    if (VideoEditorApplication.getInstance().getTaskList().get("" + item.getId())
                        != null) {
                        if (VideoEditorApplication.getInstance()
                            .getTaskList()
                            .get("" + item.getId()).state == 6) {
                            Logger.logInfo("SprialEffectAdapter", "taskList state=6");
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.downloadCover.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.GONE);
                            break;
                        }
                    }
                    //下载中
                    // 显示进度条，隐藏下载图标
                    holder.downloadState = 1;
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    SiteInfoBean downInfo = VideoEditorApplication.getInstance()
                        .getTaskList()
                        .get("" + item.getId());
                    if (downInfo != null) {
                        // Progress is computed in tenths and then integer-divided into whole
                        // percent. For example, 512 of 2048 bytes gives 0.25 * 1000 = 250, then
                        // 250 / 10 = 25, shown as "25%". The partial file's size on disk is
                        // preferred over the task's recorded downloadLength.
                        int currentProgress;
                        File file = new File(
                            downInfo.sFilePath + File.separator + downInfo.sFileName);
                        if (file.exists()) {
                            currentProgress = (int) Math.floor(
                                (float) file.length() / downInfo.fileSize * 1000.0F) / 10;
                        } else {
                            currentProgress = (int) Math.floor(
                                (float) downInfo.downloadLength / downInfo.fileSize * 1000.0F) / 10;
                        }
                        holder.progressText.setText(currentProgress + "%");
                    } else {
                        holder.progressText.setText("0%");
                    }
                    break;

                // Shows the progress text without setting it, so the text from the view's previous
                // use remains.
                case 2:
                    Logger.logInfo("SprialEffectAdapter",
                        "case1   View.GONE holder.state = 2  itemposition为" + position);
                    holder.downloadState = 2;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    break;
                // Clearing isDown means later binds skip the download flow, and taps go to the
                // item click listener instead.
                case 3:
                    //下载完成
                    holder.downloadState = 3;
                    // 隐藏下载图标，进度条
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    item.isDown = 0;
                    items.get(position).isDown = 0;

                    break;
                // Marks the row as failed so a tap retries through the state-4 branch; icon and
                // cover keep the visibility set before the switch.
                case 4:
                    //失败
                    holder.downloadState = 4;
                    holder.progressText.setVisibility(View.GONE);

                    break;
                // A tap on this state resumes the existing task when one is in the task list.
                case 5:
                    holder.downloadState = 5;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);

                    break;
                // Any unknown state is shown with the download icon, but downloadState is set to
                // 3. With 3, none of the click branches in handleDownloadClick run.
                default:
                    Logger.logInfo("SprialEffectAdapter",
                        "default  View.GONE    holder.state = 3    itemposition为" + position);
                    holder.downloadState = 3;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.downloadIcon.setVisibility(View.INVISIBLE);
            holder.downloadCover.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

        // The edit icon is hidden on every bind.
        holder.editIcon.setVisibility(View.GONE);
        // The selected row gets the selected background and the cover, except at position 0. Every
        // other row hides the cover, replacing whatever visibility the download switch chose.
        if (showNoneItem && selectedPosition == position) {
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.filterItem.setSelected(true);
            if (position == 0) {
                holder.downloadCover.setVisibility(View.GONE);
            } else {
                holder.downloadCover.setVisibility(View.VISIBLE);
            }
        } else {
            holder.filterItem.setSelected(false);
            holder.downloadCover.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Holds the views of one tile together with the material and the download state from its last
     * bind; clicks update downloadState directly.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public Material material;
        /**
         * Uses the same codes as the bind switch: 0, 1, 2, 3, 4, 5.
         */
        public int downloadState = 0;
        public RelativeLayout itemLayout;
        public ImageView itemImage;
        public TextView itemText;
        public RelativeLayout downloadCover;
        public ImageView editIcon;
        public TextView progressText;
        public ImageView downloadIcon;
        public LinearLayout filterItem;
        public ImageView markerImage;

        public ItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            itemImage = itemView.findViewById(R.id.itemImage);
            markerImage = itemView.findViewById(R.id.iv_marker);
            // The icon is a square of VideoEditorApplication.WIDTH / 5 - 10 pixels per side; for
            // example, 1080 gives 206.
            RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(VideoEditorApplication.WIDTH / 5 - 10,
                    VideoEditorApplication.WIDTH / 5 - 10);
            itemImage.setLayoutParams(params);
            itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemLayout.setBackgroundResource(R.drawable.effect_bg_replace_sky_selector);
            itemText = itemView.findViewById(R.id.itemText);
            downloadCover = itemView.findViewById(R.id.view_down_cover);
            editIcon = itemView.findViewById(R.id.iv_edit_icon);
            progressText = itemView.findViewById(R.id.tv_process);
            downloadIcon = itemView.findViewById(R.id.itemDown);
            filterItem = itemView.findViewById(R.id.ll_filter_item);
        }
    }

    /**
     * The tap handler is attached only if a listener was set before this row was bound; setting
     * one later affects rows only after they rebind.
     */
    protected void setClickListener(final ItemHolder holder, final SimpleInf item) {
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                setClickListener(holder, item, v);
            });
        }
    }

    /**
     * The position is read at tap time, so it matches the row's current place in the layout.
     * isDown is also read then, so rows finished in case 3 go to the listener.
     */
    private void setClickListener(ItemHolder holder, SimpleInf item, View v) {
        int position = holder.getLayoutPosition();
        //判断是否为下载材料，并根据状态响应点击事件
        if (item.isDown == 1) {
            handleDownloadClick(v, holder);
        } else {
            itemClickListener.onItemClick(holder.itemView, position);
        }
    }

    /**
     * Checks run in this order: app version against the material's minimum, then a state-6 task to
     * resume, then the holder's cached downloadState.
     */
    private void handleDownloadClick(View view, ItemHolder holder) {
        if (holder == null || holder.material == null) return;
        // If the app's parsed version is lower than the material's update limit, only the update
        // dialog is shown and nothing is downloaded.
        if (StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME)
            < StringUtil.parseVersionCode(holder.material.getVer_update_lmt())) {
            MaterialUpdateDialog.showMaterialUpdateDialog(context);
        } else {

            // Logging only: it reports the task's state when an entry exists.
            if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId())
                != null) {
                Logger.logInfo("SprialEffectAdapter",
                    "VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state"
                        + VideoEditorApplication.getInstance()
                        .getTaskList()
                        .get("" + holder.material.getId()).state);
            }
            // A task in state 6 is resumed unless the row was last bound as finished (state 3).
            if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId())
                != null && VideoEditorApplication.getInstance()
                .getTaskList()
                .get("" + holder.material.getId()).state == 6
                && holder.downloadState != 3) {
                Logger.logInfo("SprialEffectAdapter", "holder.item.getId()" + holder.material.getId());
                Logger.logInfo("SprialEffectAdapter", "holder.state" + holder.downloadState);
                Logger.logInfo("SprialEffectAdapter", "state == 6");
                if (NetworkUtil.isNetworkAvailable(context)) {
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                        .getTaskList()
                        .get("" + holder.material.getId());
                    // Setting the map state to 1 makes the next bind draw this row as downloading.
                    // Tasks created by startMaterialDownload use the id string as materialID, so
                    // this matches the map keys used in bindHolder.
                    VideoEditorApplication.getInstance()
                        .getMaterialMap()
                        .put(siteInfoBean.materialID, 1);
                    MaterialDownloadUtil.resumeDownload(siteInfoBean, context);
                    holder.downloadState = 1;
                    holder.progressText.setVisibility(View.VISIBLE);
                    // The task's getProgress() value is divided by 10 before it is shown.
                    holder.progressText.setText(siteInfoBean.getProgress() / 10 + "%");
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            } else if (holder.downloadState == 0) {
                //未下载
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (holder.material == null) {
                        return;
                    }
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText("0%");
                    startMaterialDownload(holder.material, holder.downloadState, 0);

                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            } else if (holder.downloadState == 4) {
                //失败
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (holder.material == null) {
                        return;
                    }
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText("0%");
                    Logger.logInfo("SprialEffectAdapter", "holder.item.getId()" + holder.material.getId());
                    int downloadVersionCode = 0;
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                        .getDownloader().database.query(holder.material.getId());
                    if (siteInfoBean != null) {
                        downloadVersionCode = siteInfoBean.materialVerCode;
                    }
                    startMaterialDownload(holder.material, holder.downloadState,
                        downloadVersionCode);
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            } else if (holder.downloadState == 1) {
                //下载中
                notifyDataSetChanged();
            } else if (holder.downloadState == 5) {

                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (VideoEditorApplication.getInstance()
                        .getTaskList()
                        .get("" + holder.material.getId()) != null) {
                        holder.downloadState = 1;
                        SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                            .getTaskList()
                            .get("" + holder.material.getId());
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.progressText.setText(
                            +siteInfoBean.getProgress() / 10 + "%");
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                        holder.downloadCover.setVisibility(View.VISIBLE);

                        VideoEditorApplication.getInstance()
                            .getMaterialMap()
                            .put("" + holder.material.getId(), 1);
                        MaterialDownloadUtil.resumeDownload(
                            VideoEditorApplication.getInstance()
                                .getTaskList()
                                .get("" + holder.material.getId()), context);
                        notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            }
        }

    }

    /**
     * 下载素材
     *
     * @param item 素材
     */
    private boolean startMaterialDownload(Material item, int downloadType,
        int downloadVersionCode) {
        // Builds a download task from the material's fields and saves it into the spiral-effect
        // folder, with the file named by the material id. Most category, tag and music fields are
        // fixed empty or zero values.
        String url = item.getDown_zip_url();
        String savePath = FilePaths.getCollageSpiralEffectPath();
        String fileGuidName = "" + item.getId();
        String materialName = item.getMaterial_name();
        String iconImgName = item.getMaterial_icon();
        String materialID = "" + item.getId();
        int materialType = item.getMaterial_type();
        int materialVerCode = item.getVer_code();
        int fileSize = item.getFile_size();
        double materialPrice = item.getPrice();
        String materialPaper = item.getMaterial_paper();
        String materialTag = "";
        String materialDetail = item.getMaterial_detail();
        String releaseTime = item.getPub_time();
        int isnew = item.getIs_new();
        String previewImageUrl = item.getMaterial_pic();
        int ordering = item.getMaterial_sort();
        String updateTime = item.getMusic_timeStamp();
        String itemList = "[]";
        boolean isRecommendMaterial = true;
        int materialCategory = 0;
        int place = 0;
        String musicTagName = "";
        String musicCategoryName = "";
        // A download type of 4 (retry after failure) produces "supdate"; any other type produces
        // an empty tag.
        String updateTag = (downloadType == 4 ? "supdate" : "");
        SiteInfoBean siteInfoBean =
                new SiteInfoBean(materialCategory, "", url, savePath, fileGuidName, place, materialName,
                        iconImgName, materialID, item.music_id, materialType, downloadVersionCode,
                        materialVerCode, materialPrice, materialPaper, materialTag, materialDetail, releaseTime, isnew,
                        previewImageUrl, ordering, updateTime, itemList, fileSize, downloadType, isRecommendMaterial,
                        item.getPicture_number(), item.getIcon_w(), item.getIcon_h(), musicTagName, musicCategoryName,
                        1, null, null, null, updateTag);
        Gson gson1=new Gson();
        // Replaces the "[]" passed to the constructor with the material's real item list
        // serialised as JSON.
        siteInfoBean.setItemList(gson1.toJson(item.getItemlist()));
        siteInfoBean.setIs_pro(item.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfoBean, context);
        // Returns true only when addDownloadTask's second result equals RESULT_QUEUED; a null
        // second result returns false.
        return result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED);
    }

    /**
     * Receives the tapped row's view and its layout position, and only for items that are not in
     * the download flow.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Call this before rows are bound, because setClickListener attaches tap handlers only while a
     * listener is present.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
