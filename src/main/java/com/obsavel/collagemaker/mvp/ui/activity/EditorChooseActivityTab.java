package com.obsavel.collagemaker.mvp.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.base.BaseActivity;
import com.obsavel.collagemaker.contract.EventBus;
import com.obsavel.collagemaker.contract.EventListener;
import com.obsavel.collagemaker.contract.EventMessage;
import com.obsavel.collagemaker.mvp.model.bean.ImageDetailInfo;
import com.obsavel.collagemaker.mvp.model.bean.ImageInfo;
import com.obsavel.collagemaker.mvp.ui.adapter.GridViewDetailAdapter;
import com.obsavel.collagemaker.mvp.ui.fragment.EditorChooseFragment;
import com.obsavel.collagemaker.util.HeifImageUtil;
import com.obsavel.collagemaker.util.ToastUtil;
import com.obsavel.collagemaker.widget.CustomProgressWheelDialog;
import com.obsavel.collagemaker.widget.StoryBoardView;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

import java.util.ArrayList;

/**
 * The photo picker that every editing tile of the home screen opens, with the extras type,
 * load_type, bottom_show, editortype and entrance_is_classic. It shows all photos, or the folders
 * (EditorChooseFragment) and one folder's photos. With bottom_show "true" the picked photos
 * gather in a tray (StoryBoardView) until its next button; otherwise one tap picks. Type "input"
 * hands the pick on to the editor of editortype; opened for a result (type "output", or a
 * background or replacement photo) it returns IMAGEPATH, or serializableImgData for a tray.
 */
public class EditorChooseActivityTab extends BaseActivity implements AdapterView.OnItemClickListener {

    private String type;
    private String editorType;
    private boolean bottomShow;
    private int entranceType;
    private int materialId;
    /**
     * How many photos the tray takes: a material's fixed number, 9 for a template, 16 for a
     * collage, 9 otherwise.
     */
    private int supportNumber;
    private MediaDatabase mediaDatabase;

    private GridView allGrid;
    private GridView folderGrid;
    private View folderList;
    private TextView emptyText;
    private TextView allTab;
    private TextView folderTab;
    private StoryBoardView storyBoard;
    private TextView nextButton;
    private GridViewDetailAdapter allAdapter;
    private GridViewDetailAdapter folderAdapter;
    private CustomProgressWheelDialog progressDialog;

    /**
     * EditorChooseFragment publishes 30 with the position of the tapped folder.
     */
    private final EventListener folderListener = new EventListener() {
        @Override
        public void onEvent(EventMessage message) {
            int position = (Integer) message.getData();
            if (position < MainActivity.cachedImageList.size()) {
                folderAdapter.setItems(MainActivity.cachedImageList.get(position).tag);
                folderList.setVisibility(View.GONE);
                folderGrid.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_choose);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        editorType = intent.getStringExtra("editortype");
        bottomShow = "true".equals(intent.getStringExtra("bottom_show"));
        entranceType = intent.getIntExtra("entrance_is_classic", 0);
        materialId = intent.getIntExtra("make_materialId", 0);
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        if (mediaDatabase == null) {
            mediaDatabase = new MediaDatabase();
        }
        // The badges count how often each photo is in the tray, starting from the clips brought in.
        VideoEditorApplication.getInstance().selectedMap.clear();
        for (MediaClip clip : mediaDatabase.getClipArray()) {
            countSelection(clip.path, 1);
        }

        allGrid = (GridView) findViewById(R.id.gv_choose_all);
        folderGrid = (GridView) findViewById(R.id.gv_choose_folder);
        folderList = findViewById(R.id.fl_choose_folders);
        emptyText = (TextView) findViewById(R.id.tv_choose_empty);
        allTab = (TextView) findViewById(R.id.tv_choose_tab_all);
        folderTab = (TextView) findViewById(R.id.tv_choose_tab_folders);
        storyBoard = (StoryBoardView) findViewById(R.id.choose_storyboard);
        nextButton = (TextView) findViewById(R.id.btn_next_editor_choose);
        allAdapter = new GridViewDetailAdapter(this, new ArrayList<ImageDetailInfo>(), null);
        folderAdapter = new GridViewDetailAdapter(this, null, null);
        allGrid.setAdapter(allAdapter);
        folderGrid.setAdapter(folderAdapter);
        allGrid.setOnItemClickListener(this);
        folderGrid.setOnItemClickListener(this);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        folderTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        findViewById(R.id.iv_choose_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupTray(intent.getIntExtra("support_picture", 0));
        showTab(true);

        EventBus.getInstance().register(30, folderListener);
        progressDialog = CustomProgressWheelDialog.createDialog(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_choose_folders,
                EditorChooseFragment.newInstance(intent.getStringExtra("load_type"), ImageInfo.TYPE_IMAGE,
                        editorType, String.valueOf(bottomShow), false)).commit();
    }

    private void setupTray(int fixedNumber) {
        if (!bottomShow) {
            storyBoard.setVisibility(View.GONE);
            return;
        }
        if (fixedNumber > 0) {
            supportNumber = fixedNumber;
            storyBoard.setSupportNumber(fixedNumber);
        } else if (entranceType == 1) {
            supportNumber = Constants.COLLAGE_OTHER_PIC_MAX_NUM;
        } else if ("editor_photo".equals(editorType)) {
            supportNumber = Constants.COLLAGE_PIC_MAX_NUM;
            storyBoard.setCollageSupportNumber(Constants.COLLAGE_PIC_MAX_NUM);
        } else {
            supportNumber = Constants.COLLAGE_OTHER_PIC_MAX_NUM;
        }
        storyBoard.setStartBtnBgListener(new StoryBoardView.startBtnBgListener() {
            @Override
            public void onSetStartBtnBg(boolean isEnable) {
                // StoryBoardView passes true while the tray cannot go on (empty, or short of a
                // fixed number).
                nextButton.setEnabled(!isEnable);
            }

            @Override
            public void onSetDeleteAll(boolean isShow) {
                findViewById(R.id.iv_delete_all).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
        findViewById(R.id.iv_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the tray (mediaDatabase's own list) and every badge.
                storyBoard.getSortClipAdapter().clear();
                VideoEditorApplication.getInstance().selectedMap.clear();
                allAdapter.notifyDataSetChanged();
                folderAdapter.notifyDataSetChanged();
            }
        });
        storyBoard.setOnDeleteClipListener(new StoryBoardView.DeleteClipListener() {
            @Override
            public void onRemoveClip(MediaClip clip) {
                // Nothing more to do: the tray holds mediaDatabase's own list, so the clip is gone
                // from it, and StoryBoardView has lowered the badge and redrawn both grids.
            }

            @Override
            public void onRefreshClip(MediaClip clip) {
                // StoryBoardView never asks for this.
            }
        });
        storyBoard.setData(mediaDatabase.getClipArray(), allAdapter, folderAdapter);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mediaDatabase.getClipArray().isEmpty()) {
                    handOn(mediaDatabase.getClipArray().get(0).path);
                }
            }
        });
    }

    private void showTab(boolean all) {
        allTab.setSelected(all);
        folderTab.setSelected(!all);
        allGrid.setVisibility(all ? View.VISIBLE : View.GONE);
        folderList.setVisibility(all ? View.GONE : View.VISIBLE);
        folderGrid.setVisibility(View.GONE);
    }

    /**
     * Called by EditorChooseFragment when its query starts.
     */
    public void showLoading() {
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * Called by EditorChooseFragment when its query has ended: MainActivity.imageDetails then
     * holds every photo found, newest first.
     */
    public void hideLoading() {
        progressDialog.dismiss();
        allAdapter.setItems(new ArrayList<ImageDetailInfo>(MainActivity.imageDetails));
        emptyText.setVisibility(MainActivity.imageDetails.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageDetailInfo info = ((GridViewDetailAdapter) parent.getAdapter()).getItemAt(position);
        pick(info.path);
    }

    /**
     * One tap picks the photo; with the tray, it joins the tray unless the tray is full.
     */
    private void pick(String path) {
        if (!bottomShow) {
            handOn(path);
            return;
        }
        ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
        if (clips.size() >= supportNumber) {
            ToastUtil.showToast(getString(R.string.select_max_photos, supportNumber));
            return;
        }
        clips.add(new MediaClip(path, VideoEditData.IMAGE_TYPE));
        countSelection(path, 1);
        storyBoard.setData(clips, clips.size() - 1);
        storyBoard.setData(clips.size() - 1);
        allAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
    }

    private void countSelection(String path, int change) {
        Integer count = VideoEditorApplication.getInstance().selectedMap.get(path);
        VideoEditorApplication.getInstance().selectedMap.put(path, (count == null ? 0 : count) + change);
    }

    /**
     * A picker opened for a result returns the pick; otherwise the editor of editortype opens
     * with it, and the picker closes.
     */
    private void handOn(String path) {
        Intent intent = new Intent();
        intent.putExtra("make_materialId", materialId);
        if (!"input".equals(type) || "bg_select".equals(editorType) || "photo_change".equals(editorType)) {
            if (bottomShow) {
                intent.putExtra("serializableImgData", mediaDatabase);
            } else {
                intent.putExtra("IMAGEPATH", path);
            }
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        if ("editor_photo".equals(editorType) || ("eidt".equals(editorType) && bottomShow)) {
            // The template tile sends "eidt" with the tray and entrance_is_classic 1.
            intent.setClass(this, CollageActivity.class);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.putExtra("entrance_is_classic", entranceType);
        } else if ("editor_freestyle".equals(editorType)) {
            intent.setClass(this, FreestyleActivity.class);
            intent.putExtra("serializableImgData", mediaDatabase);
        } else if ("eidt".equals(editorType)) {
            intent.setClass(this, EditActivity.class);
            intent.putExtra("IMAGEPATH", path);
            intent.putExtra("from_type", editorType);
            intent.putExtra("contain_heif", HeifImageUtil.isHeifFile(path));
        } else if ("pip".equals(editorType)) {
            intent.setClass(this, PIPActivity.class);
            intent.putExtra("IMAGEPATH", path);
            intent.putExtra("contain_heif", HeifImageUtil.isHeifFile(path));
        } else if ("spiral_effect".equals(editorType)) {
            intent.setClass(this, SpiralEffectActivity.class);
            intent.putExtra("IMAGEPATH", path);
        } else if ("replace_sky".equals(editorType)) {
            intent.setClass(this, ReplaceSkyActivity.class);
            intent.putExtra("IMAGEPATH", path);
        } else {
            return;
        }
        startActivity(intent);
        finish();
    }

    /**
     * 1001: a photo chosen in the system's picker (EditorChooseFragment's manual search).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = pathOf(data.getData());
            if (path != null) {
                pick(path);
            }
        }
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // From one folder's photos, back shows the folders again.
        if (folderGrid.getVisibility() == View.VISIBLE) {
            folderGrid.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(30, folderListener);
        progressDialog.dismiss();
        super.onDestroy();
    }
}
