/*
 * A text style panel with bold, skew and shadow toggle buttons and two seek bars, one for opacity
 * and one for stroke. ButterKnife binds the views in onCreateView, and the seek bar listeners are
 * attached in onViewCreated. Each user change is passed on to a TextSetCallback. The public
 * setters update the views from outside and do nothing until the views are bound.
 */
package com.obsavel.collagemaker.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.widget.RobotoRegularTextView;

public class PanelTextSetFragment extends Fragment {
    /**
     * Must be set before the user touches any control, because the handlers call it without a null
     * check.
     */
    private TextSetCallback callback;

    private String paramOne;
    private String paramTwo;

    @BindView(R.id.ib_panel_text_set_bold)
    AppCompatImageButton ibPanelTextSetBold;
    @BindView(R.id.ib_panel_text_set_skew)
    AppCompatImageButton ibPanelTextSetSkew;
    @BindView(R.id.ib_panel_text_set_shadow)
    AppCompatImageButton ibPanelTextSetShadow;
    @BindView(R.id.sb_text_set_opacity)
    SeekBar sbTextSetOpacity;
    @BindView(R.id.tv_text_set_opacity_progress)
    RobotoRegularTextView tvTextSetOpacityProgress;
    @BindView(R.id.sb_text_set_stroke)
    SeekBar sbTextSetStroke;
    @BindView(R.id.tv_text_set_stroke_progress)
    RobotoRegularTextView tvTextSetStrokeProgress;

    // opacity is 0..255, the seek bar shows a percentage
    public void setOpacityProgress(int opacity){
        if(sbTextSetOpacity != null){
            // Rounds up, so any nonzero opacity shows at least 1%. For example, 128 gives
            // 128/255*100 = 50.2, which becomes 51, and 255 gives 100. If this changes the bar,
            // its listener only updates the label and does not call callback.setOpacity.
            int progress = (int)Math.ceil(opacity / 255f * 100f);
            sbTextSetOpacity.setProgress(progress);
        }
    }

    public void setCallback(TextSetCallback callback) {
        this.callback = callback;
    }

    /**
     * The null checks here and in the other setters let them run before onCreateView binds the
     * views, and then they have no effect.
     */
    public void setBoldSelected(boolean selected) {
        if(ibPanelTextSetBold != null){
            ibPanelTextSetBold.setSelected(selected);
        }
    }

    public void setSkewSelected(boolean selected) {
        if(ibPanelTextSetSkew != null){
            ibPanelTextSetSkew.setSelected(selected);
        }

    }

    public void setShadowSelected(boolean selected) {
        if(ibPanelTextSetShadow != null){
            ibPanelTextSetShadow.setSelected(selected);
        }

    }

    /**
     * Flips the clicked button's selected state and reports the new state, so the callback always
     * gets the state after the toggle.
     */
    @OnClick({R.id.ib_panel_text_set_bold, R.id.ib_panel_text_set_skew, R.id.ib_panel_text_set_shadow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_panel_text_set_bold:
                if (view instanceof AppCompatImageButton) {
                    ibPanelTextSetBold.setSelected(!ibPanelTextSetBold.isSelected());
                    callback.setBold(ibPanelTextSetBold.isSelected());
                }
                break;
            case R.id.ib_panel_text_set_skew:
                if (view instanceof AppCompatImageButton) {
                    ibPanelTextSetSkew.setSelected(!ibPanelTextSetSkew.isSelected());
                    callback.setSkew(ibPanelTextSetSkew.isSelected());
                }
                break;
            case R.id.ib_panel_text_set_shadow:
                if (view instanceof AppCompatImageButton) {
                    ibPanelTextSetShadow.setSelected(!ibPanelTextSetShadow.isSelected());
                    callback.setShadow(ibPanelTextSetShadow.isSelected());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString("param1");
            paramTwo = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_text_set, container, false);
        // Finds the generated PanelTextSetFragment_ViewBinding, which fills the @BindView fields
        // and wires onClick.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sbTextSetOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvTextSetOpacityProgress.setText(i + "%");
                // Turns percent into 0..255. With a max of 100, 50 gives 50*255/100 = 127 in
                // integer math. Rounding down here while setOpacityProgress rounds up means a
                // value can drift by one when it goes back and forth.
                int progress = i * 0xff / sbTextSetOpacity.getMax();
                // Only user drags reach the callback, so setOpacityProgress updates the label
                // without changing the opacity again.
                if (b) {
                    callback.setOpacity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbTextSetStroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvTextSetStrokeProgress.setText(i + "%");
                // The stroke width is the progress divided by 10, so 35 gives 3. It is sent as
                // which = 1 even when the change comes from code.
                int progress = i / 10;
                callback.setStroke(progress, 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // which = 0 marks the start of a drag and which = 2 marks its end. Both send a
                // stroke of 0.
                callback.setStroke(0, 0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callback.setStroke(0, 2);
            }
        });
    }

    public interface TextSetCallback {
        void setOpacity(int opacity);

        void setStroke(int stroke, int which);

        void setBold(boolean selected);

        void setSkew(boolean selected);

        void setShadow(boolean selected);
    }
}
