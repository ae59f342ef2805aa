/*
 * Presents aspect-ratio choices as a horizontal, spaced list and reports the chosen index. Items
 * are built from two parallel static arrays, giving an icon and a label per index, when the view
 * is created. A tap highlights that item in the adapter and passes its position to the registered
 * listener, if one is set.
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
import com.obsavel.collagemaker.mvp.ui.adapter.RatioAdapter;
import com.obsavel.collagemaker.util.DensityUtil;
import com.obsavel.collagemaker.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PanelRatioFragment extends Fragment {
    /**
     * Parallel with ratioLabels: index i of both describes one choice, and the position sent to
     * the listener is that index. For example, 3 is selector_btn_ratio_169 with
     * str_panel_ratio_169. Both arrays hold 13 entries.
     */
    public static int[] ratioIcons = new int[]{
            R.drawable.selector_btn_ratio_none,
            R.drawable.selector_btn_ratio_11,
            R.drawable.selector_btn_ratio_45,
            R.drawable.selector_btn_ratio_169,
            R.drawable.selector_btn_ratio_916,
            R.drawable.selector_btn_ratio_34,
            R.drawable.selector_btn_ratio_43,
            R.drawable.selector_btn_ratio_54,
            R.drawable.selector_btn_ratio_facebook_cover,
            R.drawable.selector_btn_ratio_facebook_post,
            R.drawable.selector_btn_ratio_twitter_header,
            R.drawable.selector_btn_ratio_twitter_post,
            R.drawable.selector_btn_ratio_youtube_cover
    };
    /**
     * Must be at least as long as ratioIcons, whose length drives the loop. The two post entries
     * share one string and the two cover entries share another, so labels alone don't tell those
     * choices apart.
     */
    public static int[] ratioLabels = new int[]{
            R.string.str_panel_ratio_none,
            R.string.str_panel_ratio_11,
            R.string.str_panel_ratio_45,
            R.string.str_panel_ratio_169,
            R.string.str_panel_ratio_916,
            R.string.str_panel_ratio_34,
            R.string.str_panel_ratio_43,
            R.string.str_panel_ratio_54,
            R.string.str_panel_ratio_cover,
            R.string.str_panel_ratio_post,
            R.string.str_panel_ratio_header,
            R.string.str_panel_ratio_post,
            R.string.str_panel_ratio_cover
    };

    @BindView(R.id.rl_panel_ratio)
    RecyclerView rlPanelRatio;
    /**
     * Pixel size of dp_3, read in onCreate and passed as both spacing arguments of the item
     * decoration.
     */
    private int itemSpacing;

    private String firstArg;
    private String secondArg;

    private OnRatioSelectedListener ratioListener;

    public void setRatioListener(OnRatioSelectedListener listener) {
        this.ratioListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.dp_3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_ratio, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<SimpleInf> items = new ArrayList<>();
        // Only the icon and label are set; each SimpleInf keeps its other fields at their
        // defaults.
        for (int i = 0; i < ratioIcons.length; i++) {
            SimpleInf item = new SimpleInf();
            item.drawable = ratioIcons[i];
            item.text = view.getContext().getResources().getString(ratioLabels[i]);
            items.add(item);
        }
        RatioAdapter adapter = new RatioAdapter(view.getContext(), items);

        rlPanelRatio.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        rlPanelRatio.setHasFixedSize(true);
        rlPanelRatio.setItemAnimator(new DefaultItemAnimator());
        rlPanelRatio.addItemDecoration(new SpaceItemDecoration(itemSpacing, itemSpacing, true));
        rlPanelRatio.setAdapter(adapter);
        adapter.setOnItemClickListener(new RatioAdapter.RatioClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is highlighted before notifying, and with no listener set a tap still
                // moves the highlight.
                adapter.setSelectedPosition(position);
                if (ratioListener != null) {
                    ratioListener.onRatioSelected(position);
                }
            }
        });
    }

    /**
     * Receives the index into ratioIcons and ratioLabels of the tapped choice.
     */
    public interface OnRatioSelectedListener {
        void onRatioSelected(int position);
    }
}
