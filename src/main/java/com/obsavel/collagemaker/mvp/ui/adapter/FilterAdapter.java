/*
 * Shows a row of filter thumbnails in a RecyclerView and drives the download of filters that are
 * not yet on the device. bindItem reads each item's download state from the application-wide
 * material map and task list, both keyed by the material id as a string. It stores that state in
 * the holder's state field and sets the download icon, shadow cover and percentage text to match.
 * A click on an item still marked isDown == 1 goes to handleDownloadClick, which starts, restarts
 * or resumes a download according to that stored state; any other click goes to the
 * OnItemClickListener. setSelectedPosition redraws every row so the selected one is highlighted.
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
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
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

public class FilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, kept as passed in; a null list gives zero rows. bindItem writes isDown = 0
     * into its items once it finds a download complete.
     */
    private List<SimpleInf> items;
    /**
     * Read by the same position as items: names supplies the label of each built-in filter, so it
     * needs an entry at every position whose item is not a downloaded material.
     */
    private final List<String> names;
    private DisplayImageOptions loadingOptions;

    /**
     * Only created when the constructor's buildImageCache flag is true, otherwise it stays null;
     * thumbnails in this adapter are drawn through the application's display call instead.
     */
    public ImageLoader imageCache;
    private FilterAdapter.OnItemClickListener listener;
    //选中效果
    private String label = "";
    /**
     * -1 means no selection, so no row is highlighted until setSelectedPosition is called with a
     * real position.
     */
    private int selectedPosition = -1;
    /**
     * Starts true; while false, bindItem clears the highlight and shadow cover of every row.
     */
    private boolean showSelection = true;

    /**
     * Rebinds every row rather than just the old and new ones, because the highlight is applied in
     * bindItem and the previous position is not kept.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public FilterAdapter(Context context, List<SimpleInf> items, List<String> names, boolean buildImageCache) {
        this.context = context;
        this.items = items;
        this.names = names;
        // ic_load_bg is shown as the placeholder while a thumbnail loads.
        this.loadingOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        if (buildImageCache) {
            this.imageCache = new ImageLoader(context);
        }
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates one row without attaching it to the parent, which RecyclerView does itself, and
     * stores the holder as the view's tag.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_filter_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Draws one row in three steps: thumbnail and label, then download state, then selection. The
     * selection step runs last and sets the shadow cover again, so the selected row shows the
     * cover and every other row hides it, whatever the download step chose.
     */
    public void bindItem(ViewHolder holder, int position) {

        SimpleInf item = items.get(position);
        // Attached again on each bind so the click handler holds the item now at this position.
        bindClickListener(holder, item);
        holder.material = item.getMaterial();
        // Each view is tagged with a string built from the item id; for id 12 the tags are
        // iv_down12, view_down_cover12 and tv_process12.
        holder.downIcon.setTag("iv_down" + item.getId());
        holder.downCover.setTag("view_down_cover" + item.getId());
        holder.processText.setTag("tv_process" + item.getId());
        holder.itemImage.setTag(holder);
        // Any other is_pro value hides the marker, so a reused row does not keep it.
        if (item.is_pro == 1) {
            holder.markerImage.setVisibility(View.VISIBLE);
        } else {
            holder.markerImage.setVisibility(View.GONE);
        }
        // Downloaded materials show their own icon path and material_name; built-in filters load
        // their icon from the Filter folder in assets and take their label from names at the same
        // position.
        if (item.getIsDownloadMaterial()) {
            VideoEditorApplication.getInstance().display(items.get(position).material_icon, holder.itemImage, loadingOptions);
            holder.itemText.setText(items.get(position).material_name);
        } else {
            VideoEditorApplication.getInstance().display("assets://Filter/" + items.get(position).material_icon, holder.itemImage, loadingOptions);
            holder.itemText.setText(names.get(position));
        }
        // isDown == 1 marks a filter that still needs downloading; its state defaults to 0 when
        // the material map has no entry for its id.
        if (item.isDown == 1) {
            holder.downIcon.setVisibility(View.VISIBLE);//显示下载图标
            holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
            // Reset here because a reused holder still carries the state of the row it showed
            // before.
            holder.state = 0;
            int materialState = 0;
            // The map is checked for null before the value is read, since unboxing a missing entry
            // into an int would throw.
            if (VideoEditorApplication.getInstance().getMaterialMap().get("" + item.getId()) != null) {
                materialState = VideoEditorApplication.getInstance().getMaterialMap().get("" + item.getId());
                // State 3 is only kept if the collage filter path plus the id plus "material"
                // exists, e.g. id 12 checks the path ending in 12material. Otherwise the database
                // record is deleted, a task also at state 3 is dropped from the task list, and the
                // row falls back to state 0 so it can be downloaded again.
                if (materialState == 3) {
                    if (!FileUtil.exists(FilePaths.getCollageFilterPath() + items.get(position).getId() + "material")) {
                        VideoEditorApplication.getInstance().getDownloader().database.delete(item.getId());
                        SiteInfoBean taskInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + item.getId());
                        if (taskInfoBean != null && taskInfoBean.state == 3) {
                            VideoEditorApplication.getInstance().getTaskList().remove("" + item.getId());
                        }
                        materialState = 0;
                    }
                }
            }

            // Each case copies the material state into holder.state, which handleDownloadClick
            // later reads to choose its action.
            switch (materialState) {
                case 0:
                    holder.downIcon.setVisibility(View.VISIBLE);//显示下载图标
                    holder.downCover.setVisibility(View.GONE);//隐藏阴影
                    holder.processText.setVisibility(View.GONE);//隐藏下载百分比
                    holder.state = 0;
                    break;
                case 4:
                    // The state is recorded and the percentage hidden; the icon and cover made
                    // visible above stay as they are.
                    holder.state = 4;
                    holder.processText.setVisibility(View.GONE);//隐藏下载百分比
                    break;
                case 1:
                    // A task at state 6 leaves holder.state at the 0 set above and shows the
                    // download icon; a click then reaches the first branch of handleDownloadClick,
                    // which checks the task state before holder.state.
                    SiteInfoBean siteInfoBeanTask = VideoEditorApplication.getInstance().getTaskList().get("" + item.getId());
                    if (siteInfoBeanTask != null && siteInfoBeanTask.state == 6) {
                        Logger.logInfo("EditFilterAdapter", "taskList state=6");
                        holder.downIcon.setVisibility(View.VISIBLE);//显示下载图标
                        holder.downCover.setVisibility(View.GONE);//隐藏阴影层
                        holder.processText.setVisibility(View.GONE);//隐藏下载百分比
                        break;
                    }
                    holder.state = 1;
                    holder.processText.setVisibility(View.VISIBLE);//显示下载百分比
                    holder.downIcon.setVisibility(View.INVISIBLE);//隐藏下载图标
                    holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
                    SiteInfoBean taskInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + item.getId());
                    if (taskInfoBean != null) {
                        File file = new File(taskInfoBean.sFilePath + File.separator + taskInfoBean.sFileName);
                        long myLen = 0L;
                        if (file.exists()) {
                            myLen = file.length();
                        } else {
                            myLen = taskInfoBean.downloadLength;
                        }
                        // Bytes on disk, or the task's downloadLength while the file is missing,
                        // are divided by fileSize, multiplied by 1000, floored, then
                        // integer-divided by 10. For 512 of 1000 bytes that is 512 / 10 = 51,
                        // shown as 51%.
                        int progress = (int) Math.floor(myLen / (float) taskInfoBean.fileSize * 1000) / 10;
                        holder.processText.setText(progress + "%");
                    } else {
                        // No task exists yet for this id, so the row shows 0%.
                        holder.processText.setText("0%");
                    }
                    break;
                case 5:
                    holder.state = 5;
                    holder.downIcon.setVisibility(View.VISIBLE);//显示下载图标
                    holder.downCover.setVisibility(View.GONE);//隐藏阴影层
                    holder.processText.setVisibility(View.GONE);//隐藏下载百分比
                    break;
                case 2:
                    Logger.logInfo("EditFilterAdapter", "case1   View.GONE holder.state = 2  itemposition为" + position);
                    holder.state = 2;
                    holder.downIcon.setVisibility(View.INVISIBLE);//隐藏下载图标
                    holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
                    holder.processText.setVisibility(View.VISIBLE);
                    break;
                // A finished download: isDown is set to 0 so later binds skip the download states
                // and clicks go straight to the listener.
                case 3:
                    holder.state = 3;
                    holder.downIcon.setVisibility(View.INVISIBLE);
                    holder.downCover.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    item.isDown = 0;
                    items.get(position).isDown = 0;
                    break;
                // Any other state value is stored as 3, but the download icon stays visible.
                default:
                    Logger.logInfo("EditFilterAdapter", "default  View.GONE    holder.state = 3    itemposition为" + position);
                    holder.state = 3;
                    holder.downIcon.setVisibility(View.VISIBLE);//显示下载图标
                    holder.downCover.setVisibility(View.GONE);
                    holder.processText.setVisibility(View.GONE);
                    break;
            }

        } else {
            // Filters that need no download show no download icon, cover or percentage.
            holder.downIcon.setVisibility(View.INVISIBLE);
            holder.downCover.setVisibility(View.GONE);
            holder.processText.setVisibility(View.GONE);
        }
        // highlight the selected position
        if (showSelection) {
            if (selectedPosition == position) {
                holder.downCover.setVisibility(View.VISIBLE);
                holder.filterItem.setSelected(true);
                // The first row shows no cover icon even when it is selected.
                if (position == 0) {
                    holder.coverIcon.setVisibility(View.GONE);
                } else {
                    holder.coverIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.filterItem.setSelected(false);
                holder.downCover.setVisibility(View.GONE);
            }

        } else {
            holder.filterItem.setSelected(false);
            holder.downCover.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches a handler only if a listener is already set when the row is bound; rows bound
     * before setOnItemClickListener get one on their next bind.
     */
    protected void bindClickListener(final FilterAdapter.ViewHolder holder, final SimpleInf item) {
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, item, view));
        }
    }

    private void onItemClicked(ViewHolder holder, SimpleInf item, View view) {
        // Read at click time, so the position reflects any moves since the row was bound.
        int position = holder.getLayoutPosition();   //记录点击位置
        // isDown is read at click time, so a row whose download finished after its last bind still
        // goes to the download handler until it is rebound.
        if (item.isDown == 1) {
            handleDownloadClick(view, holder);
        } else {
            listener.onItemClick(holder.itemView, position);
        }
    }


    /**
     * Acts on holder.state, as last set by bindItem or by this method, and on the task list entry
     * for the material id. The version check comes first so an outdated app never downloads the
     * material. A task at state 6 is then resumed before the holder's own state is looked at,
     * unless the holder is already at 3.
     */
    private void handleDownloadClick(View view, ViewHolder holder) {
        if (holder != null && holder.material != null) {
            //当前版本是否需要更新
            if (StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME) < StringUtil.parseVersionCode(holder.material.getVer_update_lmt())) {
                MaterialUpdateDialog.showMaterialUpdateDialog(context);
                return;
            }
            if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                Logger.logInfo("EditFilterAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder.item.getId()).state" + VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state);
            }

            if ((VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) && (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "").state == 6) && (holder.state != 3)) {
                Logger.logInfo("EditFilterAdapter", "holder.item.getId()" + holder.material.getId());
                Logger.logInfo("EditFilterAdapter", "holder.state" + holder.state);
                Logger.logInfo("EditFilterAdapter", "state == 6");
                // Resuming puts 1 in the material map so later binds show the row as downloading,
                // and switches this row to that look at once without waiting for a rebind.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    SiteInfoBean mSiteInfoBean = VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "");
                    VideoEditorApplication.getInstance().getMaterialMap().put(mSiteInfoBean.materialID, 1);
                    MaterialDownloadUtil.resumeDownload(mSiteInfoBean, context);
                    holder.state = 1;
                    holder.processText.setVisibility(View.VISIBLE);//显示下载百分比
                    holder.processText.setText((mSiteInfoBean.getProgress() / 10) + "%");
                    holder.downIcon.setVisibility(View.INVISIBLE);//隐藏下载图标
                    holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
                    return;
                }
                ToastUtil.showToast(R.string.network_bad, -1, 0);
                return;

            } else if (holder.state == 0) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (holder.material == null) {
                        return;
                    }
                    holder.downIcon.setVisibility(View.INVISIBLE);//隐藏下载图标
                    holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
                    holder.processText.setVisibility(View.VISIBLE);
                    holder.processText.setText("0%");
                    startDownload(holder.material, holder.state, 0);
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            } else if (holder.state == 4) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (holder.material == null) {
                        return;
                    }
                    holder.downIcon.setVisibility(View.INVISIBLE);//隐藏下载图标
                    holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
                    holder.processText.setVisibility(View.VISIBLE);
                    holder.processText.setText("0%");
                    Logger.logInfo("EditFilterAdapter", "holder.item.getId()" + holder.material.getId());
                    SiteInfoBean siteInfoMaterial = VideoEditorApplication.getInstance().getDownloader().database.query(holder.material.getId());
                    int iVerCode = 0;
                    if (siteInfoMaterial != null) {
                        iVerCode = siteInfoMaterial.materialVerCode;
                    }
                    startDownload(holder.material, holder.state, iVerCode);
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            } else if (holder.state == 1) {
                notifyDataSetChanged();
            } else if (holder.state == 5) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "") != null) {
                        holder.state = 1;
                        SiteInfoBean mSiteInfoBean = VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + "");
                        holder.processText.setVisibility(View.VISIBLE);
                        holder.processText.setText((mSiteInfoBean.getProgress() / 10) + "%");
                        holder.downIcon.setVisibility(View.INVISIBLE);//隐藏下载图标
                        holder.downCover.setVisibility(View.VISIBLE);//显示阴影层
                        VideoEditorApplication.getInstance().getMaterialMap().put(holder.material.getId() + "", 1);
                        MaterialDownloadUtil.resumeDownload(VideoEditorApplication.getInstance().getTaskList().get(holder.material.getId() + ""), context);
                        notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                }
            }
        }

    }

    /**
     * Copies the material's fields into a new SiteInfoBean aimed at the collage filter directory
     * and hands it to MaterialDownloadUtil. type is the holder state that started the download,
     * and only type 4 adds the supdate marker. Returns true just when the second entry of the
     * result equals RESULT_QUEUED.
     */
    private boolean startDownload(final Material material, int type, int iVerCode) {
        String downUrl = material.getDown_zip_url();
        String materialId = material.getId()+"";
        String fileName = material.getMaterial_name();
        String fileIconUrl = material.getMaterial_icon();
        int material_id = material.getId();
        int materialType = material.getMaterial_type();
        int cVerCode = material.getVer_code();
        int fileSize = material.getFile_size();
        double materialPrice = material.getPrice();
        String materialLabel = material.getMaterial_paper();
        String materialExplain = material.getMaterial_detail();
        String pubTime = material.getPub_time();
        int materialIsNew = material.getIs_new();
        String materialPic = material.getMaterial_pic();
        int materialSort = material.getMaterial_sort();
        String musicTimeStamp = material.getMusic_timeStamp();
        SiteInfoBean siteInfo = new SiteInfoBean(0, "", downUrl,
                FilePaths.getCollageFilterPath(), materialId, 0, fileName,
                fileIconUrl, material_id + "", material.music_id, materialType, iVerCode, cVerCode,
                materialPrice, materialLabel, "", materialExplain, pubTime, materialIsNew, materialPic,
                materialSort, musicTimeStamp, "[]", fileSize, type, true,
                material.getPicture_number(), material.getIcon_w(), material.getIcon_h(),"","",1,null,null,null, type==4?"supdate":"");
        siteInfo.setIs_pro(material.getIs_pro());
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfo, context);
        return result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED);
    }

    public void setOnItemClickListener(FilterAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns this adapter's ViewHolder.
        bindItem((FilterAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * state mirrors the material map value chosen in bindItem and is changed again by
     * handleDownloadClick; material is the item's Material, which handleDownloadClick needs before
     * it does anything.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView itemText;
        public ImageView itemImage;
        public ImageView markerImage;
        public RelativeLayout downCover;
        public TextView processText;
        public ImageView downIcon;
        public ImageView coverIcon;
        public LinearLayout filterItem;
        public int state;
        public Material material;

        public ViewHolder(View convertView) {
            super(convertView);
            state = 0;
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.ll_item);
            itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
            markerImage = (ImageView) convertView.findViewById(R.id.iv_marker);
            // Square thumbnail of a fifth of VideoEditorApplication.WIDTH less 10, e.g. a WIDTH of
            // 1080 gives 206 by 206.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(VideoEditorApplication.WIDTH / 5 - 10, VideoEditorApplication.WIDTH / 5 - 10);
            itemImage.setLayoutParams(layout);



            itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            itemLayout.setBackgroundResource(R.drawable.effect_bg_subtitle_effect_selector);

            itemText = (TextView) convertView.findViewById(R.id.itemText);
            downCover = (RelativeLayout) convertView.findViewById(R.id.view_down_cover);
            coverIcon = (ImageView) convertView.findViewById(R.id.iv_cover_icon);
            processText = (TextView) convertView.findViewById(R.id.tv_process);
            downIcon = (ImageView) convertView.findViewById(R.id.itemDown);

            filterItem = (LinearLayout) convertView.findViewById(R.id.ll_filter_item);

        }
    }

    /**
     * Called for clicks on rows that need no download, with the row's layout position at click
     * time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
