/*
 * Shows a tips dialog built from the material-update strings, and on confirm opens a store page or
 * a download link. The confirm handler builds an ACTION_VIEW intent whose target depends on
 * VideoEditorApplication.isAppGooglePlay(). It falls back to the download URL when nothing can
 * resolve the intent, then starts it from the given context. After creation, the dialog's OK label
 * and cancel text color are overridden.
 */
package com.obsavel.collagemaker.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.app.VideoEditorApplication;

public class MaterialUpdateDialog {
    /**
     * 提示用户更新
     *
     * @param context
     */
    public static void showMaterialUpdateDialog(final Context context) {
        Dialog dialogUpdate = DialogUtils.showTipsDialog(context, context.getString(R.string.material_updtae_state),
                context.getString(R.string.app_update_to_use_the_theme), true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        if (VideoEditorApplication.isAppGooglePlay()) {
                            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                            intent.setData(Uri.parse(VideoEditorApplication.getDownloadUrl()));
                        } else {
                            intent.setData(Uri.parse("market://details?id=" + VideoEditorApplication.getInstance()
                                    .getApplicationContext().getPackageName()));
                        }

                        // If no installed activity handles the intent, only the data is swapped
                        // for the download URL; any explicit class name set above remains.
                        if (intent.resolveActivity(context.getPackageManager()) == null) {
                            intent.setData(Uri.parse(VideoEditorApplication.getDownloadUrl()));
                        }
                        context.startActivity(intent);
                    }
                });

        ((Button) dialogUpdate.findViewById(R.id.bt_dialog_ok)).setText(R.string.material_updtae_state);
        ((Button) dialogUpdate.findViewById(R.id.bt_dialog_cancel)).setTextColor(context.getResources().getColor(
                R.color.bt_dialog_cancel_color));
    }
}
