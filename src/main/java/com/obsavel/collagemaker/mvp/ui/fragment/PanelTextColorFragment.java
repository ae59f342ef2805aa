/*
 * Shows two horizontal pickers, one for text colors and one for fonts, and reports taps to a
 * single listener. Colors come from a fixed array of 25 color resources. Fonts are the file names
 * that loadFontNames lists from the assets folder "font", so it must run before the view is
 * created: onViewCreated hands whatever fontFiles holds to the font adapter. Each tap highlights
 * the item and then calls onColorSelected or onFontSelected with its position, and selectColor and
 * selectFont let the host set the highlight once the view exists.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.ui.adapter.TextColorAdapter;
import com.obsavel.collagemaker.mvp.ui.adapter.FontAdapter;
import com.obsavel.collagemaker.util.Logger;

import java.io.IOException;

public class PanelTextColorFragment extends Fragment {

    private static final String TAG = "PanelTextColorFragment";

    /**
     * Constant -1, distinct from every position in textColorIds, which run from 0 to 24.
     */
    public static int getNoColor() {
        return -1;
    }

    public static String getDefaultFontFile() {
        return "Arimo-Regular.ttf";
    }

    @BindView(R.id.rl_panel_text_color_color)
    RecyclerView rlPanelTextColorColor;
    @BindView(R.id.rl_panel_text_color_font)
    RecyclerView rlPanelTextColorFont;

    private TextColorAdapter colorAdapter;
    private FontAdapter fontAdapter;

    private OnTextColorSelectedListener colorListener;

    /**
     * The position passed to onColorSelected indexes this array, so 0 is text_set_color_1.
     */
    int[] textColorIds = {
            R.color.text_set_color_1,
            R.color.text_set_color_2,
            R.color.text_set_color_3,
            R.color.text_set_color_4,
            R.color.text_set_color_5,
            R.color.text_set_color_6,
            R.color.text_set_color_7,
            R.color.text_set_color_8,
            R.color.text_set_color_9,
            R.color.text_set_color_10,
            R.color.text_set_color_11,
            R.color.text_set_color_12,
            R.color.text_set_color_13,
            R.color.text_set_color_14,
            R.color.text_set_color_15,
            R.color.text_set_color_16,
            R.color.text_set_color_17,
            R.color.text_set_color_18,
            R.color.text_set_color_19,
            R.color.text_set_color_20,
            R.color.text_set_color_21,
            R.color.text_set_color_22,
            R.color.text_set_color_23,
            R.color.text_set_color_24,
            R.color.text_set_color_25
    };
    /**
     * Stays null until loadFontNames succeeds. The listing order becomes the font positions.
     */
    private String[] fontFiles = null;

    /**
     * Does nothing before onViewCreated creates the adapter, so a selection made earlier is not
     * kept.
     */
    public void selectColor(int position) {
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(position);
        }
    }

    public void selectFont(int position) {
        if (fontAdapter != null) {
            fontAdapter.setSelectedPosition(position);
        }
    }

    public void setColorListener(OnTextColorSelectedListener listener) {
        this.colorListener = listener;
    }

    public void loadFontNames(Context context) {
        // Lists only once. After an IOException the field stays null, so a later call tries again.
        if (fontFiles == null) {
            AssetManager assetManager = context.getAssets();
            try {
                fontFiles = assetManager.list("font");
            } catch (IOException e) {
                Logger.logError(TAG, e.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_text_color, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorAdapter = new TextColorAdapter(view.getContext(), textColorIds);
        rlPanelTextColorColor.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        rlPanelTextColorColor.setHasFixedSize(true);
        rlPanelTextColorColor.setItemAnimator(new DefaultItemAnimator());
        rlPanelTextColorColor.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new TextColorAdapter.TextColorClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                colorAdapter.setSelectedPosition(position);
                if (colorListener != null) {
                    colorListener.onColorSelected(position);
                }
            }
        });

        // fontFiles is passed as it stands, which is null if loadFontNames was never called or
        // failed.
        fontAdapter = new FontAdapter(view.getContext(), fontFiles,false);
        rlPanelTextColorFont.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        rlPanelTextColorFont.setHasFixedSize(true);
        rlPanelTextColorFont.setItemAnimator(new DefaultItemAnimator());
        rlPanelTextColorFont.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(new FontAdapter.FontClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                fontAdapter.setSelectedPosition(position);
                // Both pickers share colorListener, and the font callback also gets the tapped
                // item view.
                if (colorListener != null) {
                    colorListener.onFontSelected(view,position);
                }
            }
        });
    }

    public interface OnTextColorSelectedListener {
        void onColorSelected(int position);

        void onFontSelected(View view,int position);
    }
}
