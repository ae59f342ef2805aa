package com.obsavel.collagemaker.util.avip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivity;
import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivityA;
import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivityB;
import com.obsavel.collagemaker.mvp.ui.activity.GoogleVipBuyActivityC;
import com.obsavel.collagemaker.util.RemoteConfigHelper;

/**
 * Opens the purchase page. Every "pro" button comes through here.
 */
public class LaunchVipActivityTools {

    /**
     * The page follows the "SUB_COLLAGE" plan from RemoteConfigHelper: collagePlanA, B and C open
     * GoogleVipBuyActivityA, B and C; the default plan, an empty value and any other value open
     * GoogleVipBuyActivity. source goes along as the "type_key" extra, which each page uses for
     * its layout ("first_in") and its statistics.
     */
    public static void toVipBuyActivity(Context context, String source) {
        if (context == null) {
            return;
        }
        String plan = RemoteConfigHelper.getConfigValue("SUB_COLLAGE", context);
        Class<?> page;
        if (RemoteConfigHelper.collagePlanA.equals(plan)) {
            page = GoogleVipBuyActivityA.class;
        } else if (RemoteConfigHelper.collagePlanB.equals(plan)) {
            page = GoogleVipBuyActivityB.class;
        } else if (RemoteConfigHelper.collagePlanC.equals(plan)) {
            page = GoogleVipBuyActivityC.class;
        } else {
            page = GoogleVipBuyActivity.class;
        }
        Intent intent = new Intent(context, page);
        intent.putExtra("type_key", source);
        // Adapters and fragments may pass a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
