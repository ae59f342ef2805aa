/*
 * Lists background choices, some of which are downloadable materials, and drives each one's
 * download from its row. bindHolder reads the shared download state for the item's id from the
 * application's material map and task list. It clears entries whose files are gone, then sets the
 * holder's state, download icon and progress text. A tap on a row whose item still has isDown 1
 * goes to handleDownloadClick, which uses that holder state to start, resume or refresh a download
 * through downloadMaterial and MaterialDownloadUtil; other taps go to the listener.
 * setSelectedPosition stores the selection and redraws every row.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.content.Context;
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

/**
 * 编辑背景适配器
 */
public class EditBackgroundAdapter extends RecyclerView.Adapter<EditBackgroundAdapter.EditBackgroundViewHolder> {

    private static final String TAG = "f";

    private int selectedPosition = 0;
    private boolean highlightEnabled = true;
    private LayoutInflater inflater;
    private List<SimpleInf> items;
    private Context context;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Built once from ic_load_bg and rounding settings in the constructor and reused by each bind
     * that loads a remote icon.
     */
    private DisplayImageOptions imageOptions;
    private EditBackgroundItemClickListener onItemClickListener;

    public EditBackgroundAdapter(Context context, List<SimpleInf> items) {
        this.context = context;
        this.items = items;
        imageOptions = ImageLoaderConfigUtil.buildDisplayOptionsWithRounding(R.drawable.ic_load_bg, true, true, true, this.context, 2);
        //布局宽度
        int width = Math.round(VideoEditorApplication.getPixels(context, true) / 5.5f);
        // Uses the same width rule as the blur list: getPixels(context, true) divided by 5.5 and
        // rounded, so 720 gives 131 pixels. The one LayoutParams object is shared by every holder.
        layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public EditBackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(EditBackgroundViewHolder viewHolder, int i) {
        bindHolder(viewHolder, i);
    }


    public EditBackgroundViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        View view=inflater.inflate(R.layout.adapter_edit_background, viewGroup, false);
        EditBackgroundViewHolder viewHolder=new EditBackgroundViewHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * 设置选定位置
     * @param position
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds all rows so both the previous and the new selection update.
        this.notifyDataSetChanged();
    }

    public void bindHolder(EditBackgroundViewHolder viewHolder, int position) {
        SimpleInf item = items.get(position);
        // The lambda captures this item object, so onItemClick reads its isDown as it stands at
        // tap time, after any reset made by a later bind.
        bindClickListener(viewHolder, item);
        viewHolder.material = item.getMaterial();
        // Tags are built from the item id; id 12 gives iv_down12 and tv_process12. The image is
        // tagged with its holder.
        viewHolder.downloadIcon.setTag("iv_down" + item.getId());
        viewHolder.progressText.setTag("tv_process" + item.getId());
        viewHolder.image.setTag(viewHolder);
        viewHolder.titleText.setText(item.text);

        if (item.is_pro == 1) {
            viewHolder.markerImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.markerImage.setVisibility(View.GONE);
        }
        // 判断是否有下载过material
        if (item.getIsDownloadMaterial()) {
            // Downloaded materials load their icon from the background icon base URL plus
            // material_icon; the rest use the bundled drawable.
            VideoEditorApplication.getInstance().display(EvaluateTipsHelper.getBackgroundMaterialIconResourceUrl(context) + items.get(position).material_icon, viewHolder.image, imageOptions);
        } else {
            viewHolder.image.setImageResource(item.drawable);
        }

        if (item.isDown == 1) {
            //--------------isDown为1显示下载按钮-----------------------

            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

            // flag holds the material map's value for this id, or stays 0 when the map has no
            // entry.
            int flag = 0;

            viewHolder.state = 0;

            //从hashmap中取出对应的状态值，无下载直接返回0
            if (VideoEditorApplication.getInstance().getMaterialMap().get("" + item.getId()) != null) {
                flag = VideoEditorApplication.getInstance().getMaterialMap().get("" + item.getId());

                // A map value of 3 holds only if the folder at the collage background path plus id
                // plus "material" exists. Otherwise the database row and any task entry in state 3
                // are removed, and flag drops to 0 so the row offers the download again.
                if (flag == 3) {
                    String materialPath = FilePaths.getCollageBgPath() + items.get(position).getId() + "material";
                    if (!FileUtil.exists(materialPath)) {
                        //删除数据库中数据
                        VideoEditorApplication.getInstance().getDownloader().database.delete(item.getId());
                        SiteInfoBean currentBean1 = VideoEditorApplication.getInstance().getTaskList().get("" + item.getId());

                        if (currentBean1 != null && currentBean1.state == 3) {
                            VideoEditorApplication.getInstance().getTaskList().remove("" + item.getId());
                        }


                        flag = 0;
                    }

                }

            }

            switch (flag) {
                //未下载
                case 0:
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setVisibility(View.GONE);
                    viewHolder.state = 0;
                    break;
                //正在下载
                case 1:
                    // A task in state 6 leaves holder.state at 0 and shows the download icon even
                    // though the map says 1; handleDownloadClick resumes tasks in that state.
                    if (VideoEditorApplication.getInstance().getTaskList().get("" + item.getId()) != null
                            && VideoEditorApplication.getInstance().getTaskList().get("" + item.getId()).state == 6) {


                        Logger.logInfo(TAG,"taskList state=6");
                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        viewHolder.progressText.setVisibility(View.GONE);
                    } else {
                        viewHolder.state = 1;
                        viewHolder.progressText.setVisibility(View.VISIBLE);
                        viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                        SiteInfoBean currentBean2 = VideoEditorApplication.getInstance().getTaskList().get("" + item.getId());

                        if (currentBean2 != null) {
                            File f = new File(currentBean2.sFilePath + File.separator + currentBean2.sFileName);

                            // Uses the file's length on disk if it exists, else the task's
                            // downloadLength. The ratio is scaled to tenths of a percent, floored,
                            // then integer-divided by 10: 512 of 2048 bytes gives 250, then 25%.
                            float tempSize = f.exists() ? f.length() : currentBean2.downloadLength;
                            int progress = (int) Math.floor((tempSize / currentBean2.fileSize * 1000f)) / 10;

                            viewHolder.progressText.setText(progress + "%");
                        } else {
                            viewHolder.progressText.setText("0%");
                        }
                    }
                    break;
                //下载完毕未解压
                case 4:
                    // Only the progress text is hidden here, so the download button stays visible
                    // from the line above the lookup.
                    viewHolder.state = 4;
                    viewHolder.progressText.setVisibility(View.GONE);
                    break;
                //下载完毕
                case 3:
                    // Clearing isDown makes later binds skip this whole block and routes taps
                    // straight to the listener; items.get(position) and item are the same object.
                    viewHolder.state = 3;
                    viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                    viewHolder.progressText.setVisibility(View.GONE);

                    //isDown赋值0
                    items.get(position).isDown = 0;
                    item.isDown = 0;
                    break;
                //暂停
                case 2:
                    Logger.logInfo(TAG,"case1   View.GONE holder.state = 2  itemposition为" + position);
                    viewHolder.state = 2;
                    // Paused rows hide the icon and keep the progress text. handleDownloadClick
                    // has no branch keyed on state 2, so a tap acts only if the task's state is 6.
                    viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                    viewHolder.progressText.setVisibility(View.VISIBLE);
                    break;
                //出错
                case 5:
                    viewHolder.state = 5;
                    // Errored rows show the download icon again so a tap retries through the state
                    // 5 branch.
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setVisibility(View.GONE);
                    break;
                // Any other map value gets state 3 but keeps the download icon visible.
                default:
                    Logger.logInfo(TAG,"default  View.GONE    holder.state = 3    itemposition为" + position);
                    viewHolder.state = 3;
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setVisibility(View.GONE);
                    break;
            }

        } else {
            viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
            viewHolder.progressText.setVisibility(View.GONE);
        }
        // The circle overlay is highlighted only for positions 2 and up; positions 0 and 1 select
        // just the image and title.
        if (highlightEnabled && selectedPosition == position) {
            viewHolder.image.setSelected(true);
            if(position>=2){
                viewHolder.circleImage.setSelected(true);
            }else {
                viewHolder.circleImage.setSelected(false);
            }

            viewHolder.titleText.setSelected(true);

        } else {
            // All three views are cleared so recycled holders do not keep an old highlight.
            viewHolder.image.setSelected(false);
            viewHolder.circleImage.setSelected(false);
            viewHolder.titleText.setSelected(false);
        }

    }

    /**
     * 设置Item点击监听
     * @param viewHolder
     * @param item
     */
    protected void bindClickListener(EditBackgroundAdapter.EditBackgroundViewHolder viewHolder, SimpleInf item) {
        if (onItemClickListener != null) {
            // Attached only if a listener is set at bind time.
            viewHolder.itemView.setOnClickListener(view -> onItemClick(viewHolder,item,view));
        }
    }

    private void onItemClick(EditBackgroundViewHolder viewHolder, SimpleInf item, View view){
        // Position is read at tap time, not bind time.
        int position=viewHolder.getLayoutPosition();
        // 判断是直接点击item还是点击下载按钮
        if (item.isDown == 1) {

            // While isDown is 1 a tap means download, and the listener is not told.
            handleDownloadClick(view, viewHolder);

        } else {
            onItemClickListener.onItemClick(viewHolder.itemView, position);
        }
    }

    /**
     * 设置Item点击监听
     * @param listener
     */
    public void setOnItemClickListener(EditBackgroundItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Item点击监听
     */
    public interface EditBackgroundItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置是否高亮显示
     * @param highlightEnabled 是否高亮
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    //下载处理
    private void handleDownloadClick(View view, EditBackgroundAdapter.EditBackgroundViewHolder viewHolder) {

        // Stops early without a material, since every branch below reads its id or versions.
        if (viewHolder == null || viewHolder.material == null) {
            return;
        }

        int pubTime = 0;

        // Both versions go through StringUtil.parseVersionCode so they compare as integers. If the
        // material's ver_update_lmt is newer than the running app, an update prompt appears and no
        // download starts.
        pubTime = StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME);

        int materialTime = StringUtil.parseVersionCode(viewHolder.material.getVer_update_lmt());

        if (pubTime < materialTime) {
            MaterialUpdateDialog.showMaterialUpdateDialog(this.context);
            return;
        }

        SiteInfoBean info1 = null;

        if (VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId()) != null) {
            Logger.logInfo(TAG,"VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state"
                    + VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId()).state);
        }

        // A task in state 6 is resumed unless the holder is in state 3. The map entry is set to 1
        // before resuming so a rebind shows the row as downloading, and the shown percentage is
        // getProgress() divided by 10.
        if (VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId()) != null && (VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId()).state == 6) && (viewHolder.state != 3)) {
            Logger.logInfo(TAG,"holder.item.getId()" + viewHolder.material.getId());
            Logger.logInfo(TAG,"holder.state" + viewHolder.state);

            Logger.logInfo(TAG,"state == 6");

            //判断网络是否可用
            if (NetworkUtil.isNetworkAvailable(context)) {
                info1 = VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId());

                VideoEditorApplication.getInstance().getMaterialMap().put(info1.materialID, 1);

                MaterialDownloadUtil.resumeDownload(info1, context);
                viewHolder.state = 1;
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.progressText.setText(info1.getProgress() / 10 + "%");
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);

            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }

        } else if (viewHolder.state == 0) {

            //情况1  未下载holder.state==0开始下载

            //判断网络是否可用
            if (NetworkUtil.isNetworkAvailable(context)) {
                if (viewHolder.material == null) {
                    return;
                }
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.progressText.setText("0%");
                // A fresh download passes 0 as the old version code.
                downloadMaterial(viewHolder.material, viewHolder.state, 0);

            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }

        } else if (viewHolder.state == 4) {
            //下载完毕未解压
            //判断网络是否可用
            if (NetworkUtil.isNetworkAvailable(context)) {

                if (viewHolder.material == null) {
                    return;
                }
                viewHolder.downloadIcon.setVisibility(View.INVISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.progressText.setText("0%");


                // State 4 downloads again, passing as the old version the version code stored in
                // the downloader database for this id, or 0 when there is no record.
                // downloadMaterial also tags this request with supdate.
                int materialVever = 0;
                Logger.logInfo(TAG,"holder.item.getId()" + viewHolder.material.getId());
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getDownloader().database.query(viewHolder.material.getId());
                if (siteInfoBean != null) {
                    materialVever = siteInfoBean.materialVerCode;

                }
                downloadMaterial(viewHolder.material, viewHolder.state, materialVever);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }


        } else if (viewHolder.state == 1) {
            //正在下载
            notifyDataSetChanged();
        } else if (viewHolder.state == 5) {
            //出错情况
            //判断网络是否可用
            if (NetworkUtil.isNetworkAvailable(context)) {
                // An errored download is retried only while its task is still in the task list.
                // The map goes back to 1 and all rows rebind to show the resumed progress.
                if (VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId()) != null) {
                    viewHolder.state = 1;
                    info1 = VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId());

                    viewHolder.progressText.setVisibility(View.VISIBLE);
                    viewHolder.progressText.setText(info1.getProgress() / 10 + "%");
                    viewHolder.downloadIcon.setVisibility(View.INVISIBLE);

                    VideoEditorApplication.getInstance().getMaterialMap().put(viewHolder.material.getId() + "", 1);

                    MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance().getTaskList().get("" + viewHolder.material.getId()), context);

                    notifyDataSetChanged();

                }
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }

        }

    }

    /**
     * Builds a SiteInfoBean from the material's fields plus the given holder state and old version
     * code, then queues it. Returns true only when addDownloadTask's second result equals
     * RESULT_QUEUED.
     */
    private boolean downloadMaterial(Material material, int state, int oldVerCode) {


        double price = 0;
        String savePath = FilePaths.getCollageBgPath();
        String downloadZipUrl = material.getDown_zip_url();

        String itemId = "" + material.getId();

        String materialName = material.getMaterial_name();
        String materialIcon = material.getMaterial_icon();
        int materialID = material.getId();

        int materialType = material.getMaterial_type();
        int materialVer = material.getVer_code();
        int materialSize = material.getFile_size();
        price = material.getPrice();
        String materialPaper = material.getMaterial_paper();
        String materialTag = "";
        String materialDetail = material.getMaterial_detail();
        String publicTime = material.getPub_time();
        int isNew = material.getIs_new();
        String materialPic = material.getMaterial_pic();
        int sort_order = material.getMaterial_sort();
        String timestamp = material.getMusic_timeStamp();
        // Placeholder list; after construction it is replaced by the Gson JSON of
        // material.getItemlist().
        String itemList = "[]";
        //下载状态materialState
        int materialState = state;
        int place = 0;

        boolean isRecommendMaterial = true;
        int materialPicCount = material.getPicture_number();
        int iconWidth = material.getIcon_w();
        int iconHeight = material.getIcon_h();
        String musicTagName = "";
        String musicCategoryName = "";
        int nSplitter = 1;
        String updateTag = "";
        // Only a state 4 request carries the supdate tag; every other state passes an empty tag.
        if (state == 4) {
            updateTag = "supdate";
        }

        SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", downloadZipUrl,
                savePath, itemId, place,
                materialName, materialIcon, materialID + "", material.music_id,
                materialType, oldVerCode, materialVer, price, materialPaper, materialTag, materialDetail, publicTime, isNew, materialPic,
                sort_order, timestamp, itemList, materialSize, materialState, isRecommendMaterial, materialPicCount,
                iconWidth, iconHeight, musicTagName, musicCategoryName, nSplitter, null, null, null, updateTag);
        Gson gson = new Gson();
        String itemListJson = gson.toJson(material.getItemlist());
        siteInfoBean.setItemList(itemListJson);
        int is_pro = material.getIs_pro();
        siteInfoBean.setIs_pro(is_pro);
        String[] status = MaterialDownloadUtil.addDownloadTask(siteInfoBean, context);

        // The null check first means a missing result counts as not queued.
        if (status[1] != null && status[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
            return true;
        }

        return false;
    }

    public class EditBackgroundViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView image;
        public TextView titleText;
        public ImageView downloadIcon;
        public TextView progressText;

        public ImageView markerImage;

        public ImageView circleImage;

        /**
         * Rewritten on each bind from the shared download state. handleDownloadClick branches on
         * it and sets it to 1 when it resumes a task. The value 4 comes from a map entry of 4.
         */
        public int state;

        /**
         * The item's Material, set on each bind; handleDownloadClick returns early while it is
         * null.
         */
        public Material material;

// 当前
// 0为未下载
//1为正在下载
//2为暂停状态
//5为出错状态，显示下载按钮
//3为下载完毕

        public EditBackgroundViewHolder(View itemView) {

            super(itemView);

            state = 0;
            circleImage = (ImageView) itemView.findViewById(R.id.itemImage_circle);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_editor_effect_item);
            // Every row gets the adapter's single LayoutParams and so the constructor's width.
            itemLayout.setLayoutParams(layoutParams);
            image = (ImageView) itemView.findViewById(R.id.itemImage);
            markerImage = (ImageView) itemView.findViewById(R.id.iv_marker);
            titleText = (TextView) itemView.findViewById(R.id.itemText);
            progressText = (TextView) itemView.findViewById(R.id.tv_process);
            downloadIcon = (ImageView) itemView.findViewById(R.id.itemDown);
        }
    }


}
