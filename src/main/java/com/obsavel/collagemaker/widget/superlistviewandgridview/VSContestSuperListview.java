package com.obsavel.collagemaker.widget.superlistviewandgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The share page's list: the share header row followed by the "more apps" rows, all given by
 * the adapter set on it.
 */
public class VSContestSuperListview extends ListView {

    public VSContestSuperListview(Context context) {
        super(context);
    }

    public VSContestSuperListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
