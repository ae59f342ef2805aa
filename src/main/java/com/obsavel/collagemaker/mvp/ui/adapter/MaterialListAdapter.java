/*
 * Shows a row of material thumbnails and, for items that need downloading, overlays built from the
 * app-wide material map and task list. Each bind works out a per-holder download state (0–5) from
 * those shared maps. A click on an item with isDown 1 goes to handleItemClick, which either
 * resumes an existing task or posts a message to the handler. The handler reads selectedHolder and
 * queues a new SiteInfoBean through MaterialDownloadUtil. Clicks on any other item go to the
 * OnItemClickListener. Each of these steps ends in notifyDataSetChanged, so the overlays are
 * rebuilt from the shared maps and not kept in the views.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.UserInfoPrefs;
import com.obsavel.collagemaker.util.image.ImageLoader;
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;

import java.io.File;
import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SimpleInf> items;
    private LayoutInflater inflater;
    private String searchKeyword = "";
    /**
     * -1 means no item is selected, so no row shows the indicator.
     */
    private int selectedPosition = -1;
    private int previousPosition = -1;
    private boolean showIndicator = true;
    private boolean visibleFlag = true;
    /**
     * 文件下载
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // selectedHolder is read when the message is handled, not when it was sent, so the
            // holder of the most recent click is the one downloaded.
            MaterialListAdapter.MaterialViewHolder holder = MaterialListAdapter.this.selectedHolder;
            if (msg.what == 1 && holder != null && holder.material != null && msg.getData() != null) {

                Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.state" + holder.state);

                // holder.state is 0 for a first download or 4 for an update, and
                // startMaterialDownload turns 4 into an update request; oldVerCode falls back to 0
                // when the bundle lacks it.
                boolean started = startMaterialDownload(holder.material, holder.material.getMaterial_name(),
                        holder.state, msg.getData().getInt("oldVerCode", 0));
                if (started) {
                    holder.state = 1;//开始下载
                }
                // Every row is rebound whether or not the task was queued, so overlays are
                // recomputed from the material map.
                MaterialListAdapter.this.notifyDataSetChanged();
            }
            // Returning false lets the Handler's own handleMessage run as well, and that method
            // does nothing here.
            return false;
        }
    });
    /**
     * Set by handleItemClick and read by the handler above; it is the only state the two share.
     */
    private MaterialListAdapter.MaterialViewHolder selectedHolder;
    private DisplayImageOptions imageOptions;
    /**
     * Stays null unless the constructor gets useImageLoader true; bind then skips loading edit
     * icons from local files.
     */
    public ImageLoader imageLoader;
    private MaterialListAdapter.OnItemClickListener itemClickListener;

    public MaterialListAdapter(Context context, List<SimpleInf> items, boolean useImageLoader) {
        this.context = context;
        this.items = items;
        imageOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        if (useImageLoader) {
            imageLoader = new ImageLoader(context);
        }

        inflater = LayoutInflater.from(context);
    }

    /**
     * 处理item的点击事件
     */
    private void handleItemClick(View v) {
        // Gets this.context inside the setClickStickerProTab call below and is used for the later
        // network checks and download calls.
        Context context;
        // The tag is the holder, set on itemView both at creation and at bind; the click listener
        // passes itemView here.
        MaterialListAdapter.MaterialViewHolder holder = (MaterialListAdapter.MaterialViewHolder) v.getTag();
        selectedHolder = holder;
        if (selectedHolder == null) return;
        if (selectedHolder.material == null) return;
        // Stores true only when the item is pro (is_pro == 1) and the user is not a super VIP.
        UserInfoPrefs.setClickStickerProTab(context = this.context, Boolean.valueOf(holder.material.getIs_pro() == 1 && !VipJudgementTools.isSuperVip(this.context)));
        if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
            Logger.logInfo("RecyclerViewHorizontalAdapter",
                    "VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state" +
                            VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state);
        }
        // If a task for this id is in the task list with state 6 and the holder is not finished
        // (3), that task is resumed rather than a new one started; getProgress() / 10 uses integer
        // division, so 537 shows as 53%.
        if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null &&
                VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state == 6 && holder.state != 3) {
            Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.item.getId()" + holder.material.getId());
            Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.state" + holder.state);
            Logger.logInfo("RecyclerViewHorizontalAdapter", "state == 6");
            if (NetworkUtil.isNetworkAvailable(context)) {
                SiteInfoBean curSiteBean = VideoEditorApplication.getInstance()
                        .getTaskList().get(holder.material.getId() + "");
                // Putting 1 in the material map makes the next bind take the started case.
                VideoEditorApplication.getInstance().getMaterialMap().put(curSiteBean.materialID, Integer.valueOf(1));
                MaterialDownloadUtil.resumeDownload(curSiteBean, context);
                holder.state = 1;
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(curSiteBean.getProgress() / 10 + "%");
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadCover.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }

        } else if (holder.state == 0) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (selectedHolder.material == null) return;
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putInt("oldVerCode", 0);
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.state == 4) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (selectedHolder.material == null) return;
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadCover.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("0%");
                int oldVerCode = 0;
                Logger.logInfo("RecyclerViewHorizontalAdapter", "holder1.item.getId()" + holder.material.getId());
                SiteInfoBean storedBean = VideoEditorApplication.getInstance().getDownloader().database.query(holder.material.getId());
                if (storedBean != null) {
                    oldVerCode = storedBean.materialVerCode;
                }
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putInt("oldVerCode", oldVerCode);
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.state == 1) {
            // State 1 is already downloading, so only a refresh is needed.
            notifyDataSetChanged();
        } else if (holder.state == 5) {
            // State 5 is paused. Resuming needs an existing task for this id; without one nothing
            // changes. The visibilities set here are replaced when notifyDataSetChanged rebinds
            // from the material map, now set to 1.
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                    holder.state = 1;
                    SiteInfoBean task = VideoEditorApplication.getInstance()
                            .getTaskList().get(holder.material.getId() + "");
                    holder.progressText.setVisibility(View.VISIBLE);
                    holder.progressText.setText(task.getProgress() / 10 + "%");
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.GONE);
                    VideoEditorApplication.getInstance().getMaterialMap().put(holder.material.getId() + "", 1);
                    MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance()
                            .getTaskList().get(holder.material.getId() + ""), context);
                    notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.state != 2) {
            int i = holder.state;
        }
    }

    /**
     * 文件下载
     */
    private boolean startMaterialDownload(Material item, String name, int state, int oldVerCode) {
        String metaUrl = item.getDown_zip_url();
        boolean started = true;
        String downloadPath = FilePaths.getMaterialPath();
        String materialID = item.getId() + "";
        String materialName = item.getMaterial_name();
        String iconUrl = item.getMaterial_icon();
        int materialIdNumber = item.getId();
        int musicId = item.music_id;
        int materialType = item.getMaterial_type();
        int materialVerCode = item.getVer_code();
        int fileSize = item.getFile_size();
        double price = item.getPrice();
        String materialPaper = item.getMaterial_paper();
        String materialDetail = item.getMaterial_detail();
        String materialPubTime = item.getPub_time();
        int isNew = item.getIs_new();
        String picUrl = item.getMaterial_pic();
        int sortNum = item.getMaterial_sort();
        String timeStamp = item.getMusic_timeStamp();
        String edit_icon = item.getEdit_icon();
        // The item list is sent to the download record as Gson JSON.
        String itemListJson = new Gson().toJson(item.getItemlist());
        if (itemListJson == null || itemListJson.trim().length() <= 0) {
            ToastUtil.showToast(R.string.download_fail_try_again, -1, 0);
            return false;
        }
        SiteInfoBean curSiteBean = new SiteInfoBean(0, "", metaUrl, downloadPath, materialID, 0,
                materialName, iconUrl, "" + materialIdNumber, musicId, materialType,
                oldVerCode, materialVerCode, price, materialPaper, "", materialDetail, materialPubTime,
                isNew, picUrl, sortNum, timeStamp, itemListJson, fileSize, state, true, 0, 1, 1, "", "", 1, null, null, null,
                state == 4 ? "supdate" : "");
        curSiteBean.setEdit_icon(edit_icon);
        curSiteBean.setIs_pro(item.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(curSiteBean, context);
        // A null second element counts the same as not queued.
        if (result[1] == null || !result[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
            started = false;
        }
        return started;
    }

    /**
     * Needs a valid selectedPosition set through setSelectedPosition first; the initial -1 is not
     * a list index, so items.get would throw.
     */
    public SimpleInf getSelectedItem() {
        return items.get(selectedPosition);
    }

    public MaterialViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must contain every id the MaterialViewHolder constructor looks up.
        View itemView = inflater.inflate(R.layout.conf_sticker_emoji_top_item, parent, false);
        MaterialViewHolder holder = new MaterialViewHolder(itemView);
        // 将控件的持有者保存到父控件中
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Rebinding every row moves the indicator to the new position.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        previousPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Holders are recycled, so each bind sets every overlay visibility and holder.state again from
     * the item and the shared maps instead of relying on the holder's earlier values.
     */
    public void bindItemViewHolder(MaterialViewHolder holder, final int position) {
        final SimpleInf currentItem = items.get(position);
        holder.material = currentItem.getMaterial();
        //为控件设置tag
        holder.downloadIcon.setTag("iv_down" + currentItem.getId());
        holder.lockIcon.setTag("iv_lock" + currentItem.getId());
        holder.downloadCover.setTag("view_down_cover" + currentItem.getId());
        holder.progressText.setTag("tv_process" + currentItem.getId());

        holder.nameText.setTag(currentItem);
        setClickListener(holder, currentItem);
        holder.image.setTag(holder);
        // handleItemClick reads the holder back from this tag.
        holder.itemView.setTag(holder);
        // A drawable of 0 means the thumbnail comes from a URL or a local file; otherwise the
        // resource id is shown directly.
        if (currentItem.drawable == 0) {
            if (currentItem.editpath != null && currentItem.editpath.startsWith("http://")) {
                VideoEditorApplication.getInstance().display(currentItem.editpath, holder.image, imageOptions);
            } else {
                if (imageLoader != null && !TextUtils.isEmpty(holder.material.getEdit_icon())) {
                    // The edit icon needs a '/' because the file name is taken from its last one.
                    // For example, id 7 and ".../a/icon.png" give "<material
                    // path>/7material/icon.png". Nothing is loaded when imageLoader is null or the
                    // edit icon is empty.
                    File file = new File(FilePaths.getMaterialPath() + File.separator + currentItem.id + "material" +
                            holder.material.getEdit_icon().substring(holder.material.getEdit_icon().lastIndexOf("/")));
                    if (file.exists()) {
                        imageLoader.displayImage(file.getAbsolutePath(), holder.image, "hsview");
                    } else {
                        VideoEditorApplication.getInstance().display(currentItem.getMaterial()
                                .getEdit_icon(), holder.image, imageOptions);
                    }
                }
            }
        } else {
            holder.image.setImageResource(currentItem.drawable);
        }

        if (currentItem.is_pro == 1) {
            holder.markerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.markerIcon.setVisibility(View.GONE);
        }
        holder.markerIcon.setTag(currentItem.getId());
        if (showIndicator && selectedPosition == position) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }
        if (position == 0) {
            boolean flag = visibleFlag;
        }
        int stateKey = 0;
        // isDown 1 marks an item that still needs downloading; icons are shown and holder.state is
        // reset to 0 before the shared state is read.
        if (currentItem.isDown == 1) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.downloadCover.setVisibility(View.VISIBLE);
            holder.state = 0;
            //-------------下载处理-----------------
            if (VideoEditorApplication.getInstance().getMaterialMap().get(currentItem.getId() + "") != null) {
                stateKey = VideoEditorApplication.getInstance().getMaterialMap().get(currentItem.getId() + "");
                if (stateKey == 3) {
                    boolean isZip = currentItem.path.startsWith("http://");
                    if (!isZip && !FileUtil.exists(currentItem.path + "config.json")) {
                        VideoEditorApplication.getInstance().getDownloader().database.delete(currentItem.getId());
                        SiteInfoBean curSiteBean = VideoEditorApplication.getInstance()
                                .getTaskList().get(currentItem.getId() + "");
                        if (curSiteBean != null && curSiteBean.state == 3) {
                            VideoEditorApplication.getInstance().getTaskList().remove(currentItem.getId() + "");
                        }
                        stateKey = 0;
                    }
                }
            }
            // The codes are 0 not downloaded, 1 started, 2 downloading, 3 finished, 4 update
            // pending and 5 paused.
            switch (stateKey) {
                case 0: //未下载
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    holder.state = 0;
                    break;
                case 1: //开始下载
                    // If the task is in state 6, holder.state stays 0, so a click reaches the
                    // resume branch of handleItemClick.
                    if (VideoEditorApplication.getInstance().getTaskList().get(currentItem.getId() + "") != null &&
                            VideoEditorApplication.getInstance().getTaskList().get(currentItem.getId() + "").state == 6) {
                        Logger.logInfo("RecyclerViewHorizontalAdapter", "taskList state=6");
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.downloadCover.setVisibility(View.VISIBLE);
                        holder.progressText.setVisibility(View.GONE);
                    } else {
                        holder.state = 1;
                        holder.progressText.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadCover.setVisibility(View.VISIBLE);
                        SiteInfoBean curSiteBean = VideoEditorApplication.getInstance()
                                .getTaskList().get(currentItem.getId() + "");
                        if (curSiteBean != null) {
                            // When the file exists on disk its length is used; otherwise the
                            // task's downloadLength is used.
                            File file = new File(curSiteBean.sFilePath + File.separator + curSiteBean.sFileName);
                            long length = curSiteBean.downloadLength;
                            if (file.exists()) {
                                length = file.length();
                            }
                            // Gives progress in whole percent. For example, 333 of 1000 bytes is
                            // 0.333, times 1000 is 333, floored and cast to int, then
                            // integer-divided by 10 to give 33.
                            int progress = (int) Math.floor(((float) length / curSiteBean.fileSize) * 1000) / 10;
                            holder.progressText.setText(progress + "%");
                        } else {
                            holder.progressText.setText("0%");
                        }
                    }
                    break;
                case 2://下载中

                    Logger.logInfo("RecyclerViewHorizontalAdapter", "case1   View.GONE holder.state = 2  itemposition为" + position);
                    holder.state = 2;
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.VISIBLE);
                    break;
                case 3: //下载完成
                    holder.state = 3;
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadCover.setVisibility(View.GONE);
                    holder.progressText.setVisibility(View.GONE);
                    // Clearing isDown makes later binds and clicks use the non-download path.
                    // The listener is set again so clicks reach the item click listener.
                    currentItem.isDown = 0;
                    items.get(position).isDown = 0;
                    setClickListener(holder, currentItem);
                    break;
                // The download icon and cover stay VISIBLE from the setup above; only the progress
                // text is hidden.
                case 4: //待更新
                    holder.state = 4;
                    holder.progressText.setVisibility(View.GONE);
                    break;
                case 5: //暂停下载
                    holder.state = 5;//需要更改状态，否则不可恢复下载
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
                // Any other code marks the holder finished (3) but keeps the download icon and
                // cover shown.
                default:
                    Logger.logInfo("RecyclerViewHorizontalAdapter", "default  View.GONE    holder.state = 3    itemposition为" + position);
                    holder.state = 3;
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.downloadCover.setVisibility(View.VISIBLE);
                    holder.progressText.setVisibility(View.GONE);
                    break;
            }
        } else if (currentItem.isLock == 1) { //未解锁
            holder.downloadCover.setVisibility(View.GONE);
            holder.downloadIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.VISIBLE);
            holder.progressText.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.downloadCover.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
        }

    }

    /**
     * A click handler is installed only if itemClickListener is already set when the row is bound,
     * so set the listener before items are bound. isDown is read at click time, so once case 3
     * clears it, clicks go to the listener. The position comes from getLayoutPosition when the
     * click happens, not from when the row was bound.
     */
    protected void setClickListener(final MaterialViewHolder holder, final SimpleInf item) {
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    if (item.isDown == 1) {
                        handleItemClick(v);
                    } else {
                        itemClickListener.onItemClickListener(holder.itemView, position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(MaterialListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemViewHolder((MaterialViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }


    /**
     * Holds the row's views, the Material it was last bound to, and a download state that bind
     * recomputes each time.
     */
    public  class MaterialViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView image;
        public ImageView markerIcon;
        public TextView nameText;
        public ImageView downloadIcon;
        public ImageView lockIcon;
        public View downloadCover;
        public View indicator;
        public TextView progressText;
        public Material material;
        /**
         * Uses the same 0–5 codes as the bind switch; handleItemClick branches on it.
         */
        public int state = 0;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            // The casts need the layout's views to have these exact types.
            container = (RelativeLayout) itemView.findViewById(R.id.ll_item);

            image = (ImageView) itemView.findViewById(R.id.itemImage);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            markerIcon = (ImageView) itemView.findViewById(R.id.iv_marker);
            nameText = (TextView) itemView.findViewById(R.id.itemText);
            downloadIcon = (ImageView) itemView.findViewById(R.id.itemDown);
            lockIcon = (ImageView) itemView.findViewById(R.id.itemLock);
            downloadCover = itemView.findViewById(R.id.view_down_cover);
            indicator = itemView.findViewById(R.id.view_indicator);
            progressText = (TextView) itemView.findViewById(R.id.tv_process);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }
}
