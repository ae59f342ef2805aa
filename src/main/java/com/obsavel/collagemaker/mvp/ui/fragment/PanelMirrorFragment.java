/*
 * Shows mirror styles as a horizontal list of the file names in asset folder "Mirror/2D" when type
 * is 0, otherwise "Mirror/3D". newInstance stores the type and a starting selection in arguments
 * and onCreate reads them back. onViewCreated then lists the assets, builds the MirrorAdapter,
 * sends taps to OnMirrorSelectedListener and applies the starting selection. It reuses layout
 * fragment_panel_filter and its rl_panel_filter list.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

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
import com.obsavel.collagemaker.mvp.ui.adapter.MirrorAdapter;
import com.obsavel.collagemaker.util.Logger;

import java.util.Arrays;
import java.util.List;

public class PanelMirrorFragment extends Fragment {

    private final String logTag = PanelMirrorFragment.class.getSimpleName();

    @BindView(R.id.rl_panel_filter)
    RecyclerView rlPanelFilter;

    /**
     * 0 picks the 2D folder; any other value picks 3D.
     */
    private int type;
    private int selectedDefaultPosition;
    private OnMirrorSelectedListener listener;

    public PanelMirrorFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments are unboxed into putInt, so passing null throws NullPointerException.
     */
    public static PanelMirrorFragment newInstance(Integer selectedInside, Integer selectedOutside) {
        PanelMirrorFragment fragment = new PanelMirrorFragment();
        Bundle args = new Bundle();
        args.putInt("type", selectedInside);
        args.putInt("selectedDefaultPosition", selectedOutside);
        fragment.setArguments(args);
        return fragment;
    }

    private MirrorAdapter adapter;

    /**
     * Before onViewCreated the adapter is null and the call is ignored; a starting position has to
     * come through newInstance instead.
     */
    public void setSelectedPosition(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    public void setListener(OnMirrorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, giving the 2D folder with position 0 selected.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            selectedDefaultPosition = getArguments().getInt("selectedDefaultPosition");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_panel_filter, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AssetManager assetManager = view.getContext().getAssets();
        List<String> list = null;
        // If listing throws, the error is logged and list stays null, and that null goes to the
        // adapter.
        try {
            String path = type == 0 ? "Mirror/2D" : "Mirror/3D";
            list = Arrays.asList(assetManager.list(path));
        } catch (Exception e) {
            Logger.logError(logTag, e.toString());
        }
        adapter = new MirrorAdapter(view.getContext(), list, type);
        rlPanelFilter.setLayoutManager(new LinearLayoutManager
                (view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rlPanelFilter.setHasFixedSize(true);
        rlPanelFilter.setItemAnimator(new DefaultItemAnimator());
        rlPanelFilter.setAdapter(adapter);
        adapter.setOnItemClickListener(new MirrorAdapter.MirrorClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {

                // Selection is updated before the listener is called with the same position.
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onMirrorSelected(position);
                }
            }
        });

        // Applied directly rather than through a click, so the listener is not told about the
        // starting selection.
        adapter.setSelectedPosition(selectedDefaultPosition);
    }

    public interface OnMirrorSelectedListener {

        void onMirrorSelected(int position);
    }
}
