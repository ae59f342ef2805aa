package com.obsavel.collagemaker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.GridView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.mvp.model.bean.DialogItem;
import com.obsavel.collagemaker.util.PageChangeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The share screen's grid dialog: it inflates R.layout.gridview_dialog_grid and reports taps. */
@RunWith(RobolectricTestRunner.class)
public class ComGridDialogTest {

    private final List<String> calls = new ArrayList<>();

    private ComGridDialog show(int items) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        ArrayList<DialogItem> list = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            DialogItem item = new DialogItem();
            item.strName = "target " + i;
            list.add(item);
        }
        ComGridDialog dialog = new ComGridDialog(activity, list, new PageChangeCallback() {
            @Override
            public void onPositionChanged(int position) {
                calls.add("changed " + position);
            }

            @Override
            public void onPositionSelected(int position) {
                calls.add("selected " + position);
            }
        });
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void gridListsEveryItemAndReportsTheTappedOne() {
        ComGridDialog dialog = show(3);
        GridView grid = dialog.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, 2);

        assertEquals(1, calls.size());
        assertEquals("changed 2", calls.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void leftButtonSelectsFirstPositionAndCloses() {
        ComGridDialog dialog = show(1);
        Button left = dialog.findViewById(R.id.com_dialog_btn_left);
        assertTrue(dialog.isShowing());

        left.performClick();

        assertEquals("selected 0", calls.get(0));
        assertFalse(dialog.isShowing());
    }
}
