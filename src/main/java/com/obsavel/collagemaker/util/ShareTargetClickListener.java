/*
 * Turns a page position into a share to the matching resolved app, through the owning
 * ShareResultActivity.
 */
package com.obsavel.collagemaker.util;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.obsavel.collagemaker.mvp.ui.activity.ShareResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <網路分享UI interaction回饋偵聽器>
 */
public class ShareTargetClickListener implements PageChangeCallback
{
    private Context activity;

    private ArrayList<ResolveInfo> resolveInfos;

    public ShareTargetClickListener(ShareResultActivity act, List infos) {
        activity = act;
        // The list must be an ArrayList; any other List fails this cast.
        resolveInfos = (ArrayList) infos;
    }

    public void onPositionSelected(int position) {

    }

    @Override
    public void onPositionChanged(int position) {
        // position indexes the list given to the constructor and must be in range.
        ResolveInfo info = resolveInfos.get(position);

        ((ShareResultActivity)activity).shareToResolvedApp(info);
    }

}
