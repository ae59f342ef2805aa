/*
 * A horizontal color strip for tinting. A type argument of 1 shows the shadow palette and any
 * other value shows the highlight palette. newInstance stores the type and the first selected
 * position, onCreate reads them, and onViewCreated builds the adapter and selects that position. A
 * tap on an item moves the selection and passes the item's position to an optional TintCallback.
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
import com.obsavel.collagemaker.app.Constants;
import com.obsavel.collagemaker.mvp.ui.adapter.TintColorAdapter2;
import com.obsavel.collagemaker.util.SpaceItemDecoration;

public class PanelTintFragment extends Fragment {
    private static final String TAG = "PanelTintFragment";
    private int type;
    /**
     * The starting selection, applied once the adapter exists.
     */
    private int selectedPosition;


    @BindView(R.id.rl_panel_tint_color)
    RecyclerView rlPanelTintColor;
    private TintColorAdapter2 colorAdapter;
    private TintCallback callback;

    public static PanelTintFragment newInstance(Integer type,Integer selectedDefaultPosition) {
        PanelTintFragment fragment = new PanelTintFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putInt("selectedDefaultPosition",selectedDefaultPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callback receives the list position, not a color value, even though the interface
     * parameter is named color.
     */
    private void onColorItemSelected(View view, int position) {
        colorAdapter.setSelectedPosition(position);
        if (callback != null) {
            callback.onColorSelected(position);
        }
    }

    /**
     * Does nothing before onViewCreated has built the adapter.
     */
    public void setSelectedColor(int selectedPosition) {
        if (colorAdapter != null) {
            colorAdapter.setSelectedPosition(selectedPosition);
        }
    }

    public void setCallback(TintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Both values default to 0 if missing, so the default is the highlight palette with
            // the first item selected.
            type = arguments.getInt("type",0);
            selectedPosition = arguments.getInt("selectedDefaultPosition",0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_tint, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // type 1 shows the shadow colors, any other type the highlight colors
        if(type == 1){
            colorAdapter = new TintColorAdapter2(view.getContext(), Constants.tint_shadow_color_color);
        }else{
            colorAdapter = new TintColorAdapter2(view.getContext(), Constants.tint_high_light_color);
        }

        rlPanelTintColor.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        rlPanelTintColor.setHasFixedSize(true);

        // getDimension returns pixels for the dp resource, and the cast truncates. For example,
        // 8dp at density 2.625 is 21.0, which gives 21.
        int space = (int) (view.getContext().getResources().getDimension(R.dimen.dp_8));
        rlPanelTintColor.addItemDecoration(new SpaceItemDecoration(space, space, true));
        rlPanelTintColor.setItemAnimator(new DefaultItemAnimator());
        rlPanelTintColor.setAdapter(colorAdapter);
        // The lambda sends each tap through onColorItemSelected so the selection is highlighted
        // before the callback runs.
        colorAdapter.setOnItemClickListener((itemView, position) -> {
            onColorItemSelected(itemView, position);
        });
        // Runs after setAdapter so the starting selection from the arguments is shown.
        colorAdapter.setSelectedPosition(selectedPosition);
    }

    public interface TintCallback {
        void onColorSelected(int color);
    }
}
