/*
 * Backs a two-column RecyclerView grid of downloadable materials. Each row shows a cover, a name,
 * a badge and a download-state control, and some rows are given over to native ads instead. Row
 * state comes from the application-wide material map and task list, both keyed by the material id
 * as a string. bindHolder reads them to choose an icon or a progress pie, and handleMaterialAction
 * turns a tap into a version or VIP gate, a pause, a resume or a new download. A new download
 * travels from a short background thread as a Message to downloadHandler, whose callback calls
 * startDownload. In mode 1 the same control instead asks for confirmation and deletes the
 * material's record and entries.
 */
package com.obsavel.collagemaker.mvp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.funcamerastudio.collagemaker.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.collagemaker.ads.MaterialListADShowUtils;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.contract.EventBus;
import com.obsavel.collagemaker.mvp.model.bean.Material;
import com.obsavel.collagemaker.mvp.model.bean.SiteInfoBean;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialStickerDetailActivity;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.DialogUtils;
import com.obsavel.collagemaker.util.FilePaths;
import com.obsavel.collagemaker.util.FileUtil;
import com.obsavel.collagemaker.util.ImageLoaderConfigUtil;
import com.obsavel.collagemaker.util.IndexedObject;
import com.obsavel.collagemaker.util.Logger;
import com.obsavel.collagemaker.util.MaterialUpdateDialog;
import com.obsavel.collagemaker.util.NetworkUtil;
import com.obsavel.collagemaker.util.StringUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.util.avip.LaunchVipActivityTools;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.util.materialdownload.MaterialDownloadUtil;
import com.obsavel.collagemaker.widget.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

/**
 * Items are held as Object and cast to Material on bind and on remove, so every element added must
 * be a Material; setMaterials only accepts Material lists.
 */
public class MaterialThemeAdapter extends RecyclerView.Adapter {

    /**
     * 0 runs the download flow on tap; 1 shows a delete icon, and a tap removes the row after
     * confirmation; other values bind only the cover, badge and name.
     */
    private final int mode;
    /**
     * Read only in handleMaterialAction, to pick the VIP purchase action for a pro item: 19 gives
     * pro_template, 20 gives pro_pip, 1 gives pro_sticker, and anything else gives an empty
     * action.
     */
    private final int materialType;
    private Context context;
    private LayoutInflater inflater;
    /**
     * 1 lets a tap on a downloaded row open EditorChooseActivityTab and shows the add icon on
     * finished rows; 0 shows the finish icon, and a tap on a downloaded row does nothing.
     */
    private int pickMode;
    /**
     * Column count used in the cover and ad width formulas, where spanCount + 1 horizontal margins
     * are subtracted from the screen width.
     */
    private static int spanCount = 2;

    /**
     * Not reassigned by this adapter; every ad row passes this same value to
     * MaterialListADShowUtils as its ad index.
     */
    private static int adIndex = 0;

    /**
     * Holder of the last tapped row; both click listeners assign it before any action runs.
     */
    private MaterialThemeViewHolder currentHolder;
    /**
     * Built once with the ic_load_bg placeholder and reused for every cover load.
     */
    private DisplayImageOptions displayOptions;
    private ArrayList<Object> materials;
    private Boolean isSelectMode = false;

    /**
     * When context is null the inflater falls back to the application instance. bindHolder,
     * removeItem and the holder constructor still call context directly, so they need a non-null
     * context, and the tap handlers cast it to Activity.
     */
    public MaterialThemeAdapter(Context context, Boolean isSelected, int themeMaterialType, int themeMode, int pickMode) {
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        } else {
            inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
        }
        materials = new ArrayList<>();
        displayOptions = ImageLoaderConfigUtil.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
        mode = themeMode;
        isSelectMode = isSelected;
        materialType = themeMaterialType;
        this.pickMode = pickMode;
    }

    /**
     * Inflates material_collage_listview_item from the parent's context and stores the holder as
     * the item view's tag. viewType is ignored, so ad rows and material rows share one layout and
     * are switched by visibility in bindHolder.
     */
    public MaterialThemeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_collage_listview_item, parent, false);
        MaterialThemeViewHolder holder = new MaterialThemeViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Uses the position itself as the id, so ids shift whenever rows are removed or the list
     * changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Empties the list and notifies in every case, even when the list was already empty.
     */
    public void clear() {
        if (materials != null) {
            materials.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Binds one row. Ad rows (adType 1) hide the item card and hand the ad views to
     * MaterialListADShowUtils; other rows set the badge, name, cover size and click listeners. The
     * cover is then loaded, and in mode 0 the stored download state is drawn; in mode 1 the delete
     * icon is drawn.
     */
    public void bindHolder(final MaterialThemeViewHolder holder,
                           final int position) {

        // The cast throws if a non-Material was stored; a null element leaves only the cover tag
        // set and returns early.
        final Material material = (Material) materials.get(position);

        holder.coverImage.setTag(holder);
        if (material == null) {
            return;
        }
        // Tags are built from the material id; for example, id 57 gives process57 and play57.
        holder.progressView.setTag("process" + material.getId());
        holder.downloadStateIcon.setTag("play" + material.getId());
        // Each row takes half the screen width, one of the two columns.
        int width = VideoEditorApplication.WIDTH / 2;
        int height = RecyclerView.LayoutParams.WRAP_CONTENT;
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        if (material.getAdType() == 1) {
            holder.itemCard.setVisibility(View.GONE);
            holder.adCard.setVisibility(View.VISIBLE);
            MaterialListADShowUtils.getInstance().onAdShow(holder.adCard, holder.adCoverImage, holder.adNameText, holder.adChoicesLayout, holder.installButton, adIndex, holder.adMediaView);
        } else {
            // Only one badge shows, checked in the order pro, free, hot, new; an item flagged both
            // pro and hot shows only the pro badge.
            if (material.getIs_pro() == 1) {
                holder.tagImage.setImageResource(R.drawable.bg_store_pro);
                holder.tagImage.setVisibility(View.VISIBLE);
            } else if (material.getIs_free() == 1) {
                holder.tagImage.setImageResource(R.drawable.bg_store_freetip);
                holder.tagImage.setVisibility(View.VISIBLE);
            } else if (material.getIs_hot() == 1) {
                holder.tagImage.setImageResource(R.drawable.bg_store_hottip);
                holder.tagImage.setVisibility(View.VISIBLE);
            } else if (material.getIs_new() == 1) {
                holder.tagImage.setImageResource(R.drawable.bg_store_newtip);
                holder.tagImage.setVisibility(View.VISIBLE);
            } else {
                holder.tagImage.setVisibility(View.GONE);
            }

            holder.nameText.setText(material.getMaterial_name());
            holder.itemCard.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
            // Column width minus the card elevation on both sides. With WIDTH 1080, side margin 12
            // and elevation 4 this is (1080 - 12 * 3) / 2 - 4 * 2 = 522 - 8 = 514 pixels.
            coverLayoutParams.width = (VideoEditorApplication.WIDTH - context.getResources().getDimensionPixelSize(R.dimen.material_item_hor_margin_side) * (spanCount + 1)) / 2 - context.getResources().getDimensionPixelSize(R.dimen.material_store_card_elevation) * 2;
            // Types 19 and 20 keep the icon's aspect ratio: a 300 by 400 icon at width 514 gives
            // 514 * 400 / 300 = 685 by integer division. A zero icon width falls back to a square,
            // so the division never runs on zero.
            if (material.getMaterial_type() == 19 || material.getMaterial_type() == 20) {
                if (material.getIcon_w() == 0) {
                    coverLayoutParams.height = coverLayoutParams.width;
                } else {
                    coverLayoutParams.height = coverLayoutParams.width * material.getIcon_h() / material.getIcon_w();

                }
            } else if (material.getMaterial_type() == 1) {
                // Type 1 covers are square, and in mode 0 a tap on the card opens the detail
                // screen.
                coverLayoutParams.height = coverLayoutParams.width;
                if (mode == 0) {
                    // The listener reads holder.material at tap time, not at bind time. Because it
                    // is assigned at the end of this bind in mode 0, it matches the row. The
                    // detail screen is started for result with request code 9.
                    holder.itemCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // currentHolder is the last tapped row.
                            currentHolder = holder;
                            Material itemInfo = currentHolder.material;
                            Intent intent = new Intent(context, MaterialStickerDetailActivity.class);
                            intent.putExtra("material", itemInfo);
                            ((Activity) context).startActivityForResult(intent, 9);
                        }

                    });
                }
            }

            coverLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.coverImage.setLayoutParams(coverLayoutParams);

            // A recycled holder may have shown an ad, so the ad card is hidden again for material
            // rows.
            holder.adCard.setVisibility(View.GONE);

            // The listener is replaced on every bind, so the holder and position it captures
            // belong to the latest bind.
            holder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentHolder = holder;
                    if (mode == 0) {
                        // already downloaded: open the editor with this material
                        if (holder.downloadState == 3) {
                            // With pickMode other than 1, a tap on a downloaded row does nothing.
                            if (pickMode == 1) {
                                Intent intent = new Intent();
                                intent.setClass(context, EditorChooseActivityTab.class);
                                // Extras differ by type: 19 sends editor_photo with the picture
                                // count, 20 sends pip, and 1 sends eidt; any other type starts the
                                // editor with no extras. In every case the current activity is
                                // finished after the launch.
                                if (holder.material.getMaterial_type() == 19) {
                                    intent.putExtra("type", "input");
                                    intent.putExtra("load_type", "image");
                                    intent.putExtra("bottom_show", "true");
                                    intent.putExtra("editortype", "editor_photo");
                                    intent.putExtra("make_materialId", holder.material.getId());
                                    intent.putExtra("support_picture", holder.material.getPicture_number());
                                } else if (holder.material.getMaterial_type() == 20) {
                                    intent.putExtra("type", "input");
                                    intent.putExtra("load_type", "image");
                                    intent.putExtra("bottom_show", "false");
                                    intent.putExtra("editortype", "pip");   //Pip  表示画中画编辑
                                    intent.putExtra("make_materialId", holder.material.getId());
                                } else if (holder.material.getMaterial_type() == 1) {
                                    // commit writes synchronously, so last_tab is stored before
                                    // the editor is started.
                                    SharedPreferences sp = context.getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
                                    sp.edit().putInt("last_tab", 2).commit();

                                    intent.putExtra("type", "input");
                                    intent.putExtra("load_type", "image");
                                    intent.putExtra("bottom_show", "false");
                                    intent.putExtra("editortype", "eidt");   //Edit  表示图片编辑
                                    intent.putExtra("make_materialId", holder.material.getId());
                                }
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        } else {
                            handleMaterialAction(holder);
                        }
                    } else if (mode == 1) {
                        // Removes using the position captured at bind time.
                        removeItem(position);
                    }
                }
            });
        }
        // Covers load for ad rows and material rows alike. downloadState is reset to 0 so a
        // recycled holder does not keep another material's state.
        holder.iconUrl = material.getMaterial_icon();
        VideoEditorApplication.getInstance().display(holder.iconUrl, holder.coverImage, displayOptions);
        holder.downloadState = 0;
        if (mode == 0) {
            int i = 0;
            // The map is keyed by the id as a string, and a missing entry counts as 0 (not
            // downloaded).
            if (VideoEditorApplication.getInstance().getMaterialMap().get("" + material.getId()) != null) {
                i = VideoEditorApplication.getInstance().getMaterialMap().get("" + material.getId());
                Logger.logInfo("MaterialThemeAdapter", "not null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + i);
            } else {
                Logger.logInfo("MaterialThemeAdapter", "null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i0");
            }
            switch (i) {
                case 0:
                    // not downloaded
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadState = 0;
                    break;
                // A task whose state is 6 is drawn with the pause icon while downloadState stays
                // 0. A later tap therefore reaches the first branch of handleMaterialAction, which
                // resumes a task in that state. Otherwise the row shows the pie with its current
                // progress.
                case 1:
                    // downloading
                    if (VideoEditorApplication.getInstance().getTaskList().get("" + material.getId()) != null
                            && VideoEditorApplication.getInstance().getTaskList().get("" + material.getId()).state == 6) {
                        Logger.logInfo("MaterialThemeAdapter", "taskList state=6");
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                        holder.progressView.setVisibility(View.GONE);

                    } else {
                        holder.downloadState = 1;
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        SiteInfoBean siteInfo = VideoEditorApplication.getInstance().getTaskList().get("" + material.getId());

                        // With no task or a zero file size the pie shows 0, so no division by zero
                        // takes place.
                        if (siteInfo == null || siteInfo.fileSize == 0) {
                            holder.progressView.setProgress(0);
                        } else {
                            // The size on disk is preferred over the recorded downloadLength
                            // whenever the file exists.
                            File file = new File(siteInfo.sFilePath + File.separator + siteInfo.sFileName);
                            long size = siteInfo.downloadLength;
                            if (file.exists()) {
                                size = file.length();
                            } else {
                                size = siteInfo.downloadLength;
                            }

                            // Progress is floored to tenths, then integer-divided by 10 to give a
                            // whole percent: 512 of 1000 bytes gives floor(512.0) = 512, then 51.
                            int progress = (int) Math.floor((size / (float) siteInfo.fileSize) * 1000) / 10;
                            holder.progressView.setProgress(progress);
                        }
                    }
                    break;
                // Drawn like case 3 but stored as 2; a tap on such a row reaches only the version
                // check in handleMaterialAction and changes nothing else.
                case 2:
                    Logger.logInfo("MaterialThemeAdapter", "case1   View.GONE holder.state = 2  itemposition为" + position);
                    holder.downloadState = 2;
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    if (pickMode == 0) {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    holder.progressView.setVisibility(View.GONE);
                    break;
                case 3:
                    // downloaded
                    holder.downloadState = 3;
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    if (pickMode == 0) {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
                    } else {
                        holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
                    }
                    holder.progressView.setVisibility(View.GONE);

                    break;
                case 4:
                    // update available
                    holder.downloadState = 4;
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);

                    break;
                case 5:
                    // paused
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.downloadState = 5;
                    holder.progressView.setVisibility(View.GONE);

                    break;
                // Any other map value is treated as downloaded (3), so in pickMode 1 a tap opens
                // the editor.
                default:
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadState = 3;
                    break;
            }
            // Set only in mode 0; the tap handlers and downloadHandler read and compare
            // holder.material.
            holder.material = material;
            holder.position = position;
        } else if (mode == 1) {
            // Mode 1 shows only the delete icon and leaves downloadState at 0.
            holder.downloadStateIcon.setImageResource(R.drawable.ic_store_del);
            holder.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation and then deletes the material. Out-of-range positions return silently,
     * and types other than 19, 20 and 1 get an empty dialog message.
     */
    private void removeItem(final int position) {
        if (materials == null || position >= materials.size() || position < 0) {
            return;
        }
        final Material material = (Material) materials.get(position);
        String content = "";
        if (material.getMaterial_type() == 19) {
            content = context.getString(R.string.material_store_template_remove_confirm);
        } else if (material.getMaterial_type() == 20) {
            content = context.getString(R.string.material_store_pip_remove_confirm);
        } else if (material.getMaterial_type() == 1) {
            content = context.getString(R.string.material_store_sticker_remove_confirm);
        }
        // The record cleanup and the row removal happen only inside this listener.
        DialogUtils.showContentDialogWithListener(context, content, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int material_id = material.getId();
                // The database delete and the removal from the map and task list run on a new
                // thread. Each of the three types then publishes one event on the app EventBus and
                // one IndexedObject on greenrobot's EventBus. An exception is printed, and the
                // rest of that cleanup is skipped.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            VideoEditorApplication.getInstance().getDownloader().database.delete(material_id);
                            VideoEditorApplication.getInstance().getMaterialMap().remove("" + material_id);
                            VideoEditorApplication.getInstance().getTaskList().remove("" + material_id);
                            if (material.getMaterial_type() == 19) {
                                EventBus.getInstance().publish(36, null);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new IndexedObject(43, null));
                            } else if (material.getMaterial_type() == 20) {
                                EventBus.getInstance().publish(37, null);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new IndexedObject(44, null));
                            } else if (material.getMaterial_type() == 1) {
                                EventBus.getInstance().publish(2, null);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new IndexedObject(45, null));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // The row leaves the list at once on the calling thread, without waiting for the
                // cleanup thread, and the whole list is redrawn.
                materials.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles a tap on a row that is not downloaded, in this order: the version gate, the VIP
     * gate, then a branch on the task state and downloadState. Only states 0 and 4 start a
     * download, through downloadHandler; 1 pauses, 5 or a task in state 6 resumes, and 2 and 3
     * change nothing.
     */
    private void handleMaterialAction(final MaterialThemeViewHolder holder) {
        // When the app's parsed version is lower than the material's ver_update_lmt, an update
        // dialog shows instead; type 1 skips this check.
        int ver_code = StringUtil.parseVersionCode(VideoEditorApplication.VERSION_NAME);
        int up_code = StringUtil.parseVersionCode(holder.material.getVer_update_lmt());
        if (ver_code < up_code && holder.material.getMaterial_type() != 1) {
            MaterialUpdateDialog.showMaterialUpdateDialog(context);
            return;
        }
        if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()) != null) {
            Logger.logInfo("MaterialThemeAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state" + VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()).state);
        }

        // A super VIP is required only to start a download or update (states 0 and 4); a running
        // or paused pro download can still be paused or resumed.
        if (holder.material.getIs_pro() == 1 && (holder.downloadState == 0 || holder
                .downloadState == 4)) {
            if (!VipJudgementTools.isSuperVip(context)) {
                String action = "";
                // The action comes from the adapter's materialType, not from the tapped item's
                // type.
                switch (materialType) {
                    case 19: {
                        action = "pro_template";
                        break;
                    }
                    case 20: {
                        action = "pro_pip";
                        break;
                    }
                    case 1: {
                        action = "pro_sticker";
                        break;
                    }
                }
                LaunchVipActivityTools.toVipBuyActivity(context, action);
                return;
            }
        }
        // Captured before any thread runs, so the callback can tell whether the holder has since
        // been rebound to another material.
        final Material tappedMaterial = holder.material;
        final int tappedState = holder.downloadState;
        // A task in state 6 takes precedence over downloadState unless the row is downloaded. This
        // is how rows drawn with the pause icon in bindHolder's case 1 are resumed.
        Object taskItem = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
        if (taskItem != null && VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()).state == 6
                && holder.downloadState != 3) {
            Logger.logInfo("MaterialThemeAdapter", "holder1.state" + holder.downloadState);
            if (NetworkUtil.isNetworkAvailable(context)) {
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
                // The map is set to 1 before resuming, so a rebind draws the progress pie.
                VideoEditorApplication.getInstance().getMaterialMap().put(siteInfoBean.materialID, 1);
                MaterialDownloadUtil.resumeDownload(siteInfoBean, context);
                holder.downloadState = 1;
                holder.downloadStateIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(siteInfoBean.getProgressText());
            } else {
                ToastUtil.showToast(R.string.network_connect_error, -1, 0);
            }
        } else if (holder.downloadState == 0) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                // The thread only builds and sends the message, and startDownload runs in
                // downloadHandler's callback; a new download passes 0 as the old version code.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            Bundle bd = new Bundle();
                            bd.putInt("oldVerCode", 0);
                            bd.putInt("state", tappedState);
                            msg.obj = new Object[]{holder, tappedMaterial};
                            msg.setData(bd);
                            downloadHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 4) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                Logger.logInfo("MaterialThemeAdapter", "holder1.item.getId()" + holder.material.getId());
                // For an update, the previously stored version code is read from database,
                // falling back to 0 when there is no record. The query runs on the calling thread.
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getDownloader().database.query(holder.material.getId());
                int tempVerCode = 0;
                if (siteInfoBean != null) {
                    tempVerCode = siteInfoBean.materialVerCode;
                }
                final int oldVerCode = tempVerCode;
                // Same message as a new download, but it carries the stored version code and state
                // 4, which startDownload turns into the supdate tag.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            Bundle bd = new Bundle();
                            bd.putInt("oldVerCode", oldVerCode);
                            bd.putInt("state", tappedState);
                            msg.obj = new Object[]{holder, tappedMaterial};
                            msg.setData(bd);
                            downloadHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        } else if (holder.downloadState == 1) {
            Logger.logInfo("MaterialThemeAdapter", "设置holder1.state = 5");
            Logger.logInfo("MaterialThemeAdapter", "holder1.item.getId()" + holder.material.getId());
            // The UI flips to paused before pauseTask is called. The map is set to 5 so that a
            // later rebind shows the paused icon.
            holder.downloadState = 5;
            holder.progressView.setVisibility(View.GONE);
            holder.downloadStateIcon.setVisibility(View.VISIBLE);
            holder.downloadStateIcon.setImageResource(R.drawable.ic_store_pause);
            SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
            if (siteInfoBean != null) {
                Logger.logInfo("MaterialThemeAdapter", "siteInfoBean.materialID " + siteInfoBean.materialID);
                Logger.logInfo("MaterialThemeAdapter", "siteInfoBean.state " + siteInfoBean.state);
            }
            VideoEditorApplication.getInstance().getDownloader().pauseTask(siteInfoBean);
            VideoEditorApplication.getInstance().getMaterialMap().put("" + holder.material.getId(), 5);

        } else if (holder.downloadState == 5) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
                // Without a task entry nothing changes, and the row stays paused.
                if (siteInfoBean != null) {
                    holder.downloadState = 1;
                    siteInfoBean = VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId());
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(siteInfoBean.getProgressText());
                    VideoEditorApplication.getInstance().getMaterialMap().put("" + holder.material.getId(), 1);
                    MaterialDownloadUtil.resumeDownload(siteInfoBean, context);
                }
            } else {
                ToastUtil.showToast(R.string.network_connect_error, -1, 0);
            }
        } else if (holder.downloadState == 2) {
            holder.downloadState = 2;
        } else if (holder.downloadState == 3) {
            //已保存
        }
    }

    /**
     * Starts downloading the given material.
     *
     * @return true if the download task was started
     */
    private boolean startDownload(Material item, String material_name, int state, int verCode) {
        // The zip URL, a save folder chosen by type and the item's metadata go into a SiteInfoBean
        // that is handed to MaterialDownloadUtil.
        String sUrl = item.getDown_zip_url();

        String savePath = FilePaths.getCollageTemplatePath();

        // Type 19 saves into a subfolder named after its picture count, created first; for
        // example, a 4-picture template goes under the template path plus 4 and a separator. Types
        // 20 and 1 use their own folders, and any other type keeps the template root.
        if (item.getMaterial_type() == 19) {
            savePath = FilePaths.getCollageTemplatePath() + item.getPicture_number() + File.separator;
            FileUtil.makeDirs(savePath);
        } else if (item.getMaterial_type() == 20) {
            savePath = FilePaths.getCollagePipPath();
        } else if (item.getMaterial_type() == 1) {
            savePath = FilePaths.getMaterialPath();
        }

        String materialID = item.getId() + "";
        String materialName = item.getMaterial_name();
        String iconImage = item.getMaterial_icon();
        int materialIdNumber = item.getId();
        int materialType = item.getMaterial_type();
        int materialVerCode = item.getVer_code();
        int fileSize = item.getFile_size();
        double price = item.getPrice();
        String materialPaper = item.getMaterial_paper();
        String materialTag = "";
        String materialDetail = item.getMaterial_detail();
        String pubTime = item.getPub_time();
        int isNew = item.getIs_new();
        String materialPic = item.getMaterial_pic();
        int sort = item.getMaterial_sort();
        String timeStamp = item.getMusic_timeStamp();


        // The item list is sent as JSON; a blank result shows a retry toast and starts nothing.
        String itemList = new Gson().toJson(item.getItemlist());

        Logger.logInfo("MaterialThemeAdapter", "itemList为" + itemList);

        if (itemList == null || itemList.trim().length() <= 0) {
            ToastUtil.showToast(R.string.download_fail_try_again, -1, 0);
            return false;
        }
        String updateTag = "";
        // Only an update (state 4) gets the supdate tag.
        if (state == 4) {
            updateTag = "supdate";
        }
        // verCode is the previously stored version (0 for a new download), while materialVerCode
        // is the item's current version. State, picture count and icon size are carried along too.
        SiteInfoBean siteInfo = new SiteInfoBean(0, "", sUrl, savePath, materialID, 0, materialName, iconImage, materialIdNumber + "", item.music_id,
                materialType, verCode, materialVerCode, price, materialPaper,
                materialTag, materialDetail, pubTime, isNew, materialPic, sort, timeStamp,
                itemList, fileSize, state, false, item.getPicture_number(), item.getIcon_w(), item.getIcon_h(), "", "", 1, null, null, null, updateTag);

        siteInfo.setEdit_icon(item.getEdit_icon());
        siteInfo.setIs_pro(item.getIs_pro());

        // The download counts as started only when the second result element equals RESULT_QUEUED;
        // anything else returns false and leaves the row unchanged.
        String[] result = MaterialDownloadUtil.addDownloadTask(siteInfo, context);
        if (result[1] != null && result[1].equals(MaterialDownloadUtil.RESULT_QUEUED)) {
            return true;
        }
        return false;
    }

    /**
     * The callback uses the holder, material and state captured when the tap happened. The row is
     * updated only if the holder still shows that material. Since the Handler takes no Looper, it
     * runs on the thread that built the adapter.
     */
    private Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.logInfo("MaterialThemeAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                    Object[] payload = (Object[]) msg.obj;
                    final MaterialThemeViewHolder holder = (MaterialThemeViewHolder) payload[0];
                    final Material material1 = (Material) payload[1];
                    final int state1 = msg.getData().getInt("state", 0);
                    Logger.logInfo("MaterialThemeAdapter", "holder1.state" + state1);
                    if (startDownload(material1, material1.getMaterial_name(), state1, msg.getData().getInt("oldVerCode", 0))
                            && holder.material == material1) {
                        holder.downloadState = 1;
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(0);
                    }
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    /**
     * Appends rather than replaces. A null or empty list returns before any notify, even when
     * notify is true, and with notify false the caller must notify later for the rows to appear.
     */
    public void setMaterials(ArrayList<Material> materialList, boolean notify) {
        if (materialList == null || materialList.size() <= 0) {
            return;
        }
        materials.addAll(materialList);
        Logger.logInfo("MaterialThemeAdapter", "setList() materialLst.size()" + materials.size());
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (materials != null) {
            return materials.size();
        }
        return 0;
    }

    /**
     * Every holder comes from inflateViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MaterialThemeViewHolder materialThemeViewHolder = (MaterialThemeViewHolder) holder;
        bindHolder(materialThemeViewHolder, position);
    }


    /**
     * An inner class that reads the adapter's context and spanCount to size the ad views, so it
     * can only be built through an adapter instance.
     */
    public class MaterialThemeViewHolder extends RecyclerView.ViewHolder {
        public CardView itemCard;
        public ImageView coverImage;
        public ImageView tagImage;
        public TextView nameText;

        public FrameLayout downloadLayout;
        public ImageView downloadStateIcon;
        public ProgressPieView progressView;
        public CardView adCard;
        public RelativeLayout adLayout;
        public FrameLayout adPreviewLayout;
        public TextView installButton;
        public ImageView adCoverImage;
        public TextView adNameText;
        public LinearLayout adChoicesLayout;
        public TextView adDownloadText;
        public MediaView adMediaView;

        /**
         * bindHolder sets these in mode 0, and the tap handlers read them; downloadState uses the
         * same numbers as bindHolder's switch.
         */
        public Material material;
        public int position;
        public int downloadState = 0;
        public String iconUrl;

        public MaterialThemeViewHolder(View itemView) {
            super(itemView);
            itemCard = (CardView) itemView.findViewById(R.id.fl_material_material_item);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover_material_item);
            tagImage = (ImageView) itemView.findViewById(R.id.iv_new_material_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_material_item);

            downloadLayout = (FrameLayout) itemView.findViewById(R.id.fl_download_material_item);
            downloadStateIcon = (ImageView) itemView.findViewById(R.id.iv_download_state_material_item);
            progressView = (ProgressPieView) itemView.findViewById(R.id.progressPieView_material_item);
            adCard = (CardView) itemView.findViewById(R.id.ad_cd_material_item);
            adLayout = (RelativeLayout) itemView.findViewById(R.id.ad_rl_material_material_item);
            adPreviewLayout = (FrameLayout) itemView.findViewById(R.id.ad_fl_preview_material_item);
            installButton = (TextView) itemView.findViewById(R.id.btn_fb_install);
            adCoverImage = (ImageView) itemView.findViewById(R.id.ad_iv_cover_material_item);
            // Ad sizes start from the column width without elevation. With WIDTH 1080, margin 12
            // and elevation 4, adLayoutWidth is (1080 - 36) / 2 = 522, and the media is 522 - 16 =
            // 506 wide and 522 - 24 = 498 high.
            int adLayoutWidth = (VideoEditorApplication.WIDTH - context.getResources().getDimensionPixelSize(R.dimen.material_item_hor_margin_side) * (spanCount + 1)) / 2;
            int adMediaWidth = adLayoutWidth - context.getResources().getDimensionPixelSize(R.dimen.material_store_card_elevation) * 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adMediaWidth, adLayoutWidth - context.getResources().getDimensionPixelSize(R.dimen.material_store_card_elevation) * 6);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adCoverImage.setLayoutParams(layoutParams);
            // The install button is centred, two thirds of the column wide (348 in that example)
            // and 26 dp high.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(adLayoutWidth * 2 / 3, DensityUtil.dip2px(context, 26.0f));
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            installButton.setLayoutParams(layoutParams1);
            LinearLayout.LayoutParams adCardParams = new LinearLayout.LayoutParams(adLayoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            adCard.setLayoutParams(adCardParams);
            adNameText = (TextView) itemView.findViewById(R.id.tv_ad_material_name);
            adChoicesLayout = (LinearLayout) itemView.findViewById(R.id.ad_choices);
            adDownloadText = (TextView) itemView.findViewById(R.id.iv_download_ad_material_item);
            adMediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
            // The media view shares the cover's LayoutParams object, so both get the same size.
            adMediaView.setLayoutParams(layoutParams);
        }
    }
}
