/*
 * Shows a grid of DialogItem entries in an AlertDialog with an optional title and one bottom
 * button. The title and button text are only stored by their setters and are applied in onCreate,
 * so they must be set before the dialog is first shown. Tapping a grid cell reports its index
 * through onPositionChanged, and the button reports onPositionSelected(0); either one then closes
 * the dialog.
 */
package com.obsavel.collagemaker.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.DialogItem;
import com.obsavel.collagemaker.mvp.ui.adapter.DialogGridAdapter;
import com.obsavel.collagemaker.util.PageChangeCallback;

import java.util.ArrayList;

/** 
 * @ClassName: ComGridDialog 
 * @Description: 九宫格选项的自定义dialog
 */
public class ComGridDialog extends AlertDialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;// 上下文
    private LayoutInflater layoutInflater;// 布局管理
    private Button btn_left;// 左边按钮
    /**
     * Holds either a string resource id as an Integer, or any object whose toString is shown.
     */
    private Object buttonText = null;// 按钮文本
    /**
     * Follows the same Integer-or-object rule as buttonText.
     */
    private Object dialogTitle = null;// 对话框标题
    private ArrayList<DialogItem> dialogItems;// 对话框数据集合
    /**
     * May be null, in which case taps only dismiss the dialog.
     */
    private PageChangeCallback pageChangeCallback;// 条目点击事件回调
    private GridView gridview;// 九宫格布局
    private RelativeLayout dialog_bottom_layout;// 底部布局
    private TextView tv_dialog_title;
    private RelativeLayout dialog_content;
    private DialogGridAdapter adapter;// 适配器

    public ComGridDialog(Context context, ArrayList<DialogItem> dialogItems,
                         PageChangeCallback pageChangeCallback) {
        super(context, R.style.gridview_dialog);
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.dialogItems = dialogItems;
        this.pageChangeCallback = pageChangeCallback;
    }

    public void setDialogTitle(Object dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    /**
     * Only Integers are accepted here, so onCreate always treats this value as a string resource
     * id.
     */
    public void setButtonText(Integer buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * 单击事件
     */
    @Override
    public void onClick(View v) {
        // Any other view that routes its click here still dismisses the dialog.
        if (v.equals(btn_left)) {
            if (pageChangeCallback != null) {
                pageChangeCallback.onPositionSelected(0);
            }
            dismiss();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridview_dialog_grid);
        gridview = findViewById(R.id.gridview);
        btn_left = findViewById(R.id.com_dialog_btn_left);
        dialog_bottom_layout = findViewById(R.id.dialog_bottom_layout);
        dialog_content = findViewById(R.id.dialog_content);
        tv_dialog_title = findViewById(R.id.txt_dialog_title);
        // An Integer is taken as a string resource id and throws Resources.NotFoundException if no
        // such string exists. A null title leaves the layout's own text in place.
        if (dialogTitle instanceof Integer) {
            tv_dialog_title.setText((Integer) dialogTitle);
        } else if (dialogTitle != null) {
            tv_dialog_title.setText(dialogTitle.toString());
        }
        if (buttonText instanceof Integer) {
            btn_left.setText((Integer) buttonText);
        } else if (buttonText != null) {
            btn_left.setText(buttonText.toString());
        }

        adapter = new DialogGridAdapter(this, dialogItems);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (pageChangeCallback != null) {
            // The position is the 0-based grid index, matching the order of dialogItems.
            pageChangeCallback.onPositionChanged(position);
        }
        dismiss();
    }
}
