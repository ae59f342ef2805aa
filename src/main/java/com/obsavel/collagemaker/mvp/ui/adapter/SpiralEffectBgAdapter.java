/*
 * Shows a RecyclerView row for each spiral-effect background and handles taps on those rows,
 * downloading materials where needed. Row 0 is a "none" entry. Built-in rows load their icon from
 * the app assets, and downloaded rows load it from the material's icon URI. For items still marked
 * for download, the bind step reads the application-wide material map and task list, both keyed by
 * the material id as a string. It reconciles them with the files on disk, then sets the holder's
 * download widgets and downloadState. A tap on such a row goes to handleItemAction, which uses
 * that downloadState to start, update or resume a download; other taps pass a pro/VIP gate before
 * reaching the listener. setSelectedPosition rebinds every row so the selected highlight moves.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;

import java.io.File;
import java.util.List;

/**
 * The item and name lists are kept by reference, so a caller's later changes to them show up on
 * the next bind.
 */
public class SpiralEffectBgAdapter extends RecyclerView.Adapter<SpiralEffectBgAdapter.SpiralEffectViewHolder> {

    private Context context;
    private final List<String> materialNames;
    private LayoutInflater inflater;

    private List<SimpleInf> items;
    private String emptyKey = "";
    /**
     * Starts at 0, so the "none" entry is drawn selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    /**
     * Both the row-0 icon choice and the highlight step at the end of onBindViewHolder require
     * this flag together with a matching selectedPosition. Nothing in this class changes it from
     * true.
     */
    private boolean noneSelectable = true;
    /**
     * Stays null unless the constructor's imageLoader flag is true; being public, callers must
     * check it before use.
     */
    public ImageLoader downloader;
    // 点击监听器
    private OnItemClickListener itemClickListener;

    /**
     * Built once and shared by every row: ic_load_bg placeholder plus rounding.
     */
    private DisplayImageOptions displayOptions;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * @param context       上下文
     * @param items         素材列表
     * @param materialNames 素材名称
     * @param imageLoader   是否初始化downloader
     */
    public SpiralEffectBgAdapter(Context context, List<SimpleInf> items, List<String> materialNames, boolean imageLoader) {
        this.context = context;
        this.items = items;
        this.materialNames = materialNames;
        // Built here instead of per bind, so every row reuses the same options object.
        displayOptions = ImageLoaderConfigUtil.buildDisplayOptionsWithRounding(R.drawable.ic_load_bg, true, true, true, context
                , 2);
        // 根据传入的参数，确定是否初始化downloader
        if (imageLoader) {
            // Only created on request; otherwise downloader stays null.
            downloader = new ImageLoader(context);
        }

        inflater = LayoutInflater.from(context);

    }

    @Override
    public SpiralEffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.adapter_replace_sky_item, parent, false);
        SpiralEffectViewHolder holder = new SpiralEffectViewHolder(view);
        // Lets code holding only the item view get back to its holder.
        view.setTag(holder);
        return holder;
    }

    /**
     * Not range-checked. A full notifyDataSetChanged is used because both the previously and the
     * newly selected rows must redraw their highlight and row-0 icon.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SpiralEffectViewHolder holder, int position) {
        // getItemCount reports 0 for a null list, so this is never reached with items null.
        SimpleInf item = items.get(position);
        //绑定监听器
        bindClickListener(holder, item);
        // handleItemAction reads the material from the holder. Each bind replaces it, so a
        // recycled holder always refers to its current item.
        holder.material = item.getMaterial();
        // Tags are built from the item id, e.g. id 42 gives "iv_down42", "view_down_cover42" and
        // "tv_process42", so each material's download views carry distinct tags.
        holder.downloadIcon.setTag("iv_down" + item.getId());
        holder.downloadCover.setTag("view_down_cover" + item.getId());
        holder.progressText.setTag("tv_process" + item.getId());
        // The image's tag is the holder itself, unlike the three string tags above.
        holder.itemImage.setTag(holder);

        // Only is_pro == 1 shows the marker; any other value hides it, which also clears a marker
        // left from a recycled row.
        if (item.is_pro == 1) {
            holder.markerImage.setVisibility(View.VISIBLE);
        } else {
            holder.markerImage.setVisibility(View.GONE);
        }
        // Built-in items resolve their icon as a file name under the assets folder spiralEffectBg.
        // Downloaded items treat material_icon as a full URI. In both cases position 0 skips
        // loading and instead shows the selected or normal "none" drawable.
        if (!item.getIsDownloadMaterial()) {
            if (position > 0) {
                VideoEditorApplication.getInstance().display("assets://spiralEffectBg/" + items.get(position).material_icon, holder.itemImage, displayOptions);
            } else {
                // Clears the selector background the holder set in its constructor, for the "none"
                // row.
                holder.itemLayout.setBackground(null);
                if (noneSelectable && selectedPosition == position) {
                    holder.itemImage.setImageResource(R.drawable.ic_none_s);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_none_n);
                }
            }
        } else {
            if (position > 0) {
                VideoEditorApplication.getInstance().display(items.get(position).material_icon, holder.itemImage, displayOptions);
            } else {
                holder.itemLayout.setBackground(null);
                if (noneSelectable && selectedPosition == position) {
                    holder.itemImage.setImageResource(R.drawable.ic_none_s);
                } else {
                    holder.itemImage.setImageResource(R.drawable.ic_none_n);
                }
            }
        }

        // Only items with isDown == 1 go through the download-state logic; all others hide the
        // icon, cover and progress text.
        if (item.isDown == 1) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.downloadState = 0;
            int state = 0;
            // The map value is a state code. The switch below treats 0 as never downloaded, 1 as
            // downloading, 3 as downloaded, 4 as needing an update and 5 as paused. A missing
            // entry keeps state 0.
            if (VideoEditorApplication.getInstance().getMaterialMap().get(item.getId() + "") != null) {
                state = VideoEditorApplication.getInstance().getMaterialMap().get(item.getId() + "");
                // A state-3 entry whose folder is missing is treated as never downloaded. For id 7
                // the folder checked is the collage filter path plus "7material". The database row
                // is deleted, a finished task is dropped, and state falls back to 0.
                if (state == 3 && !FileUtil.exists(FilePaths.getCollageFilterPath() + items.get(position).getId() + "material")) {
                    VideoEditorApplication.getInstance().getDownloader().database.delete(item.getId());
                    SiteInfoBean status = VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "");
                    if (status != null) {
                        // Only a task whose own state is 3 is removed; a task in any other state
                        // stays in the list.
                        if (status.state == 3) {
                            VideoEditorApplication.getInstance().getTaskList().remove(item.getId() + "");
                        }
                    }
                    state = 0;
                }
            }
            // Besides visibility, each case sets holder.downloadState, which handleItemAction
            // reads on the next tap.
            switch (state) {
                case 0:// 从未下载
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.downloadState = 0;
                    break;
                case 1:// 下载中
                    // A task in state 6 is drawn like a not-yet-downloaded row. downloadState
                    // keeps the 0 set above. A tap then reaches the state-6 branch in
                    // handleItemAction, which resumes the download.
                    if (VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "") != null && VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "").state == 6) {
                        Logger.logInfo("SprialEffectBgAdapter", "taskList state=6");
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadCover.setVisibility(View.GONE);
                        holder.progressText.setVisibility(View.GONE);
                    } else {
                        holder.downloadState = 1;
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                        holder.downloadCover.setVisibility(View.VISIBLE);
                        SiteInfoBean downloadbean = VideoEditorApplication.getInstance().getTaskList().get(item.getId() + "");
                        if (downloadbean != null) {
                            // Bytes already on disk are preferred. The task's downloadLength is
                            // used only while the file does not exist yet.
                            File file = new File(downloadbean.sFilePath + File.separator + downloadbean.sFileName);
                            long fileSize = 0;
                            if (file.exists()) {
                                fileSize = file.length();
                            } else {
                                fileSize = downloadbean.downloadLength;
                            }
                            // The ratio is scaled to per mille, floored, then integer-divided by
                            // 10. For example, 512 of 2048 bytes gives 0.25 → 250 → 25, shown as
                            // "25%"; 0.3337 gives 333 → 33.
                            int progress = (int) Math.floor(fileSize /
                                    (float) downloadbean.fileSize * 1000) / 10;
                            holder.progressText.setText(progress + "%");
                        } else {
                            holder.progressText.setText("0%");
                        }
                    }

                    break;
                // The cover and progress text are made visible, but no new text is set here.
                case 2:
                    Logger.logInfo("SprialEffectBgAdapter", "case1   View.GONE holder.state = 2  itemposition\u4e3a" + position);
                    holder.downloadState = 2;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    break;
                case 3:// 已下载
                    holder.downloadState = 3;
                    holder.downloadIcon.setVisibility(View.INVISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    // Clearing isDown means later binds skip the download block and later taps go
                    // straight to the pro check and listener.
                    item.isDown = 0;
                    items.get(position).isDown = 0;
                    break;
                // Only downloadState and the progress text change here, so the icon and cover stay
                // visible from the setup above.
                case 4:// 需要更新
                    holder.downloadState = 4;
                    holder.progressText.setVisibility(View.GONE);
                    break;
                case 5:// 暂停下载
                    holder.downloadState = 5;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
                // Any unrecognised code is recorded as 3 (downloaded), yet the download icon stays
                // visible.
                default:
                    Logger.logInfo("SprialEffectBgAdapter", "default  View.GONE    holder.state = 3    itemposition\u4e3a" + position);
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

        // This step runs after the download switch, so it overrides the cover visibility chosen
        // there. A selected row other than 0 shows the cover; row 0 and every unselected row hide
        // it.
        if (noneSelectable && selectedPosition == position) {
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.filterLayout.setSelected(true);
            if (position == 0) {
                holder.downloadCover.setVisibility(View.GONE);
            } else {
                holder.downloadCover.setVisibility(View.VISIBLE);
            }
        } else {
            holder.filterLayout.setSelected(false);
            holder.downloadCover.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定用户输入事件
     */
    protected void bindClickListener(final SpiralEffectViewHolder holder, final SimpleInf item) {


        // 1. 点击事件
        if (null != itemClickListener) {
            // The listener is attached only if one was set before binding. A listener set later
            // takes effect on rows only after they are rebound.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, item, view));
        }
    }

    /**
     * 素材点击时事件 <br/>
     *
     * @param holder 素材条目 <br/>
     */
    private void onItemClick(SpiralEffectViewHolder holder, SimpleInf item, View v) {
        // Taken at click time, so it reflects the row's current layout position rather than the
        // position it was bound at.
        final int itemPosition = holder.getLayoutPosition();
        // Rows still marked for download never reach the listener; the tap is spent on download
        // handling.
        if (item.isDown == 1) {
            handleItemAction(v, holder);
        } else {
            // A pro item tapped by a non-super-VIP user opens the purchase screen with source
            // "pro_spiral_effect", and the listener is not called.
            if (item.is_pro == 1 && !VipJudgementTools.isSuperVip(context)) {
                LaunchVipActivityTools.toVipBuyActivity(context, "pro_spiral_effect");
                return;
            }
            itemClickListener.onItemClick(holder.itemView, itemPosition);
        }
    }

    /**
     * 指定监听器
     *
     * @param itemClickListener 点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return null == items ? 0 : items.size();
    }

    /**
     * A non-static inner class; downloadState and material are written by onBindViewHolder and
     * read by handleItemAction.
     */
    public class SpiralEffectViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView itemImage;
        public ImageView markerImage;
        public TextView itemText;
        public RelativeLayout downloadCover;
        public ImageView editIcon;
        public TextView progressText;
        public ImageView downloadIcon;
        public int downloadState = 0;
        public LinearLayout filterLayout;
        public Material material;

        public SpiralEffectViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.ll_item);
            itemImage = (ImageView) view.findViewById(R.id.itemImage);
            markerImage = view.findViewById(R.id.iv_marker);
            // The thumbnail is a square one fifth of the screen width minus 10 pixels; with WIDTH
            // 1080 that is 1080 / 5 − 10 = 206.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(VideoEditorApplication.WIDTH / 5 - 10, VideoEditorApplication.WIDTH / 5 - 10);
            itemImage.setLayoutParams(layoutParams);
            itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Applied once when the holder is created, so rebinding does not reapply it.
            itemLayout.setBackgroundResource(R.drawable.effect_bg_replace_sky_selector);
            itemText = (TextView) view.findViewById(R.id.itemText);
            downloadCover = (RelativeLayout) view.findViewById(R.id.view_down_cover);
            editIcon = (ImageView) view.findViewById(R.id.iv_edit_icon);
            progressText = (TextView) view.findViewById(R.id.tv_process);
            downloadIcon = (ImageView) view.findViewById(R.id.itemDown);
            filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter_item);
        }
    }


    /**
     * Acts on the tapped row according to its downloadState. It can resume a state-6 task, start a
     * fresh download (0), start an update (4), rebind (1) or resume a paused task (5). Each
     * network step first checks connectivity and shows a network toast when offline.
     */
    private void handleItemAction(View v, SpiralEffectViewHolder holder) {
        if (holder == null || holder.material == null) {
            return;
        }
        // Both version names are parsed to codes. If the app's code is below the material's
        // minimum, the update dialog at the end is shown and nothing is downloaded.
        int app_ver = StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME);
        int ver_lmt = StringUtil.parseVersionCode(holder.material.getVer_update_lmt());
        if (app_ver >= ver_lmt) {
            if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                Logger.logInfo("SprialEffectBgAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state"
                        + VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state);
            }

            // The VIP gate applies only when starting a new download or an update (states 0 and
            // 4); resuming or rebinding a pro item skips it.
            if (holder.material.getIs_pro() == 1) {
                if (holder.downloadState == 0 || holder.downloadState == 4) {
                    if (!VipJudgementTools.isSuperVip(context)) {
                        LaunchVipActivityTools.toVipBuyActivity(context, "pro_spiral_effect");
                        return;
                    }
                }
            }
            // A state-6 task is resumed whatever the holder's downloadState is, except 3; this
            // check comes before the per-state branches.
            if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null &&
                    VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state == 6 &&
                    holder.downloadState != 3) {
                Logger.logInfo("SprialEffectBgAdapter", "holder.item.getId()" + holder.material.getId());
                Logger.logInfo("SprialEffectBgAdapter", "holder.state" + holder.downloadState);
                Logger.logInfo("SprialEffectBgAdapter", "state == 6");
                if (NetworkUtil.isNetworkAvailable(context)) {
                    SiteInfoBean downloadbean = VideoEditorApplication.getInstance().getTaskList()
                            .get(holder.material.getId() + "");
                    // Marks the material as downloading (1) before resuming, so a later rebind
                    // draws the progress view instead of the download icon.
                    VideoEditorApplication.getInstance().getMaterialMap().put(downloadbean.materialID, 1);
                    MaterialDownloadUtil.resumeDownload(downloadbean, context);
                    holder.downloadState = 1;
                    TextView progressText = holder.progressText;
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(downloadbean.getProgress() / 10 + "%");

                    ImageView downloadIcon = holder.downloadIcon;
                    downloadIcon.setVisibility(View.INVISIBLE);
                    RelativeLayout downloadCover = holder.downloadCover;
                    downloadCover.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            } else {
                // A fresh download shows the progress view at "0%" straight away and queues the
                // task with old version code 0.
                if (holder.downloadState == 0) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (holder.material == null) {
                            return;
                        }
                        ImageView downloadIcon = holder.downloadIcon;
                        downloadIcon.setVisibility(View.INVISIBLE);
                        RelativeLayout downloadCover = holder.downloadCover;
                        downloadCover.setVisibility(View.VISIBLE);
                        TextView progressText = holder.progressText;
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText("0%");
                        downloadMaterial(holder.material, holder.downloadState, 0);
                    } else {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }
                } else if (holder.downloadState == 4) {
                    // An update looks up the locally stored record; its materialVerCode becomes
                    // the old version passed along, or 0 when no record exists.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (holder.material == null) {
                            return;
                        }
                        ImageView downloadIcon = holder.downloadIcon;
                        downloadIcon.setVisibility(View.INVISIBLE);
                        RelativeLayout downloadCover = holder.downloadCover;
                        downloadCover.setVisibility(View.VISIBLE);
                        TextView progressText = holder.progressText;
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText("0%");
                        Logger.logInfo("SprialEffectBgAdapter", "holder.item.getId()" + holder.material.getId());
                        SiteInfoBean localBean = VideoEditorApplication.getInstance().getDownloader().database.query
                                (holder.material.getId());
                        int localVerCode = 0;
                        if (localBean != null) {
                            localVerCode = localBean.materialVerCode;
                        }
                        downloadMaterial(holder.material, holder.downloadState, localVerCode);

                    } else {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }
                } else if (holder.downloadState == 1) {
                    // A tap on a row that is already downloading only redraws the list.
                    notifyDataSetChanged();
                } else if (holder.downloadState == 5) {
                    // A paused row resumes only if its task is still in the task list; otherwise
                    // the tap does nothing.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                            holder.downloadState = 1;
                            SiteInfoBean downloadbean = VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "");
                            TextView progressText = holder.progressText;
                            progressText.setVisibility(View.VISIBLE);
                            progressText.setText(downloadbean.getProgress() / 10 + "%");

                            ImageView downloadIcon = holder.downloadIcon;
                            downloadIcon.setVisibility(View.INVISIBLE);
                            RelativeLayout downloadCover = holder.downloadCover;
                            downloadCover.setVisibility(View.VISIBLE);
                            // The map entry is set to 1 before resuming and rebinding, so the
                            // rebind shows progress for this row.
                            VideoEditorApplication.getInstance().getMaterialMap().put(holder.material.getId() + "", 1);
                            MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance()
                                    .getTaskList().get(holder.material.getId() + ""), context);
                            notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }

                } else {
                    if (holder.downloadState == 2) {

                    } else if (holder.downloadState == 3) {

                    }
                }
            }
        } else {
            // Shown when the app version is below the material's minimum from the check at the
            // top.
            MaterialUpdateDialog.showMaterialUpdateDialog(context);
        }
    }

    /**
     * Copies the material's fields into a SiteInfoBean targeting the collage filter folder and
     * hands it to addDownloadTask. Returns true only when the second result entry equals
     * RESULT_QUEUED.
     */
    private boolean downloadMaterial(Material material, int state, int versionCode) {
        String zipUrl = material.getDown_zip_url();
        String dstDir = FilePaths.getCollageFilterPath();
        String materialID = material.getId() + "";
        String materialName = material.getMaterial_name();
        String materialIcon = material.getMaterial_icon();
        int materialIdNumber = material.getId();
        int materialType = material.getMaterial_type();
        int materialVerCode = material.getVer_code();
        int fileSize = material.getFile_size();
        double price = material.getPrice();
        String materialPaper = material.getMaterial_paper();
        String materialDetail = material.getMaterial_detail();
        String pubTime = material.getPub_time();
        int isNew = material.getIs_new();
        String materialPic = material.getMaterial_pic();
        int materialSort = material.getMaterial_sort();

        String music_timeStamp = material.getMusic_timeStamp();

        SiteInfoBean siteInfoBean = null;
        // The two constructor calls differ only in the final string: "supdate" for an update
        // (state 4), empty otherwise.
        if (state == 4) {
            // versionCode is the locally installed version (0 for a fresh download) and
            // materialVerCode is the version offered by the material.
            siteInfoBean = new SiteInfoBean(
                    0,
                    "",
                    zipUrl,
                    dstDir,
                    materialID,
                    0,
                    materialName,
                    materialIcon,
                    materialIdNumber + "",
                    material.music_id,
                    materialType,
                    versionCode,
                    materialVerCode,
                    price,
                    materialPaper,
                    "",
                    materialDetail,
                    pubTime,
                    isNew,
                    materialPic,
                    materialSort,
                    music_timeStamp,
                    "[]",
                    fileSize, state, true, material.getPicture_number(), material.getIcon_w(), material.getIcon_h(), "",
                    "",
                    1, null, null, null
                    , "supdate");
        } else {
            siteInfoBean = new SiteInfoBean(
                    0,
                    "",
                    zipUrl,
                    dstDir,
                    materialID,
                    0,
                    materialName,
                    materialIcon,
                    materialIdNumber + "",
                    material.music_id,
                    materialType,
                    versionCode,
                    materialVerCode,
                    price,
                    materialPaper,
                    "",
                    materialDetail,
                    pubTime,
                    isNew,
                    materialPic,
                    materialSort,
                    music_timeStamp,
                    "[]",
                    fileSize, state, true, material.getPicture_number(), material.getIcon_w(), material.getIcon_h(), "",
                    "",
                    1, null, null, null
                    , "");
        }
        // The material's item list is serialised to a JSON string because the bean stores it as
        // text.
        Gson gson = new Gson();

        String itemListJson = gson.toJson(material.getItemlist());
        // The pro flag is copied onto the bean separately from the constructor arguments.
        siteInfoBean.setIs_pro(material.getIs_pro());
        siteInfoBean.setItemList(itemListJson);
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfoBean, context);

        // Requires addDownloadTask to return at least two entries; a null second entry counts as
        // not queued.
        return result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED);
    }


}
