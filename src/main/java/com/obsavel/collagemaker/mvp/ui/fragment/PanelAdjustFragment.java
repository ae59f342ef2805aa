/*
 * Shows a horizontal strip of image-adjustment tools built from two parallel resource arrays,
 * highlights the tapped item, and reports its index to an optional SelectionListener. The list and
 * adapter are built in onViewCreated, after onCreateView has bound rlPanelFilter, so selectItem
 * does nothing before the view exists. Index i always pairs adjustIcons[i] with adjustLabels[i],
 * and that same index is the position passed to listeners.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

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
import com.obsavel.collagemaker.mvp.model.bean.SimpleInf;
import com.obsavel.collagemaker.mvp.ui.adapter.EditAdjustAdapter;

import java.util.ArrayList;
import java.util.List;

public class PanelAdjustFragment extends Fragment {

    /**
     * The position reported here is the adapter position, which is the index into adjustIcons and
     * adjustLabels because the list is filled in array order.
     */
    public static interface SelectionListener {
        void onSelected(int pos);
    }

    @BindView(R.id.rl_panel_filter)
    RecyclerView rlPanelFilter;

    /**
     * The loop in onViewCreated walks this array and reads adjustLabels at the same index, so
     * adjustLabels must be at least as long or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static int[] adjustIcons = {
        R.drawable.adjust_btn_hsl_selector,
        R.drawable.adjust_btn_brightness_selector,
        R.drawable.adjust_btn_shadow_selector,
        R.drawable.adjust_btn_contast_selector,
        R.drawable.adjust_btn_highlight_selector,
        R.drawable.adjust_btn_tint_selector,
        R.drawable.adjust_btn_sharpness_selector,
        R.drawable.adjust_btn_saturaion_selector,
        R.drawable.adjust_btn_fade_selector,
        R.drawable.adjust_btn_vignette_selector,
        R.drawable.adjust_btn_blur_selector
    };

    public static int[] adjustLabels = {
        R.string.edit_adjust_hsl,
        R.string.edit_adjust_brightness,
        R.string.edit_adjust_shadow,
        R.string.edit_adjust_contrast,
        R.string.edit_highlights,
        R.string.edit_adjust_tint,
        R.string.edit_adjust_sharpness,
        R.string.edit_adjust_saturation,
        R.string.edit_adjust_fade,
        R.string.edit_adjust_vignette,
        R.string.edit_adjust_blur
    };

    private PanelAdjustFragment.SelectionListener listener;
    private EditAdjustAdapter adapter;

    /**
     * Lets a host set the highlight from code; this method does not call the SelectionListener
     * itself.
     */
    public void selectItem(int pos) {
        if(adapter != null) {
            adapter.setSelectedPosition(pos);
        }
    }

    /**
     * The click handler reads this field at click time, so the listener can be set before or after
     * the view exists; passing null turns the callback off.
     */
    public void setSelectionListener(PanelAdjustFragment.SelectionListener listener) {
        this.listener = listener;
    }

    private String argParam1;
    private String argParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, both parameters stay null.
        if (getArguments() != null) {
            argParam1 = getArguments().getString("param1");
            argParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_panel_filter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With 11 icons, this builds 11 entries; entry 0 holds the hsl icon and the text of
        // edit_adjust_hsl.
        List<SimpleInf> adjusts = new ArrayList<>();

        for(int i = 0; i < adjustIcons.length; ++i) {
            SimpleInf info = new SimpleInf();
            info.drawable = adjustIcons[i];
            info.text = getResources().getString(adjustLabels[i]);
            adjusts.add(info);
        }

        adapter = new EditAdjustAdapter(view.getContext(), adjusts);
        // Selection is turned on so the adapter keeps the tapped item highlighted.
        adapter.setSelectionEnabled(true);


        rlPanelFilter.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Fixed size tells the RecyclerView that item changes do not change its own size, so it
        // can skip a full re-layout.
        rlPanelFilter.setHasFixedSize(true);
        rlPanelFilter.setItemAnimator(new DefaultItemAnimator());
        rlPanelFilter.setAdapter(adapter);

        adapter.setItemClickListener(new EditAdjustAdapter.OnAdjustItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The highlight is updated before the listener runs, so the listener sees the
                // adapter already showing the new choice.
                adapter.setSelectedPosition(pos);

                    if(PanelAdjustFragment.this.listener != null) {
                        PanelAdjustFragment.this.listener.onSelected(pos);
                    }

            }
        });
    }
}
