/*
 * Builds the app's modal dialogs: an animated exit screen that ends the process, tip and
 * confirmation boxes, a text input box, a consent box, a model download sheet with live progress,
 * and feature guide screens. Each public method inflates a layout into a Dialog, wires its
 * controls to the caller's View.OnClickListener callbacks where it has any, and returns the
 * dialog. Some show it only when the Context, cast to Activity, is neither finishing nor
 * destroyed, while others leave showing to the caller. The tip variants chain down to
 * showTipsDialogFull. The download sheet drives FileDownloader and reports outcomes through
 * UserInfoPrefs and EventBus.
 */
package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.funcamerastudio.collagemaker.R;
import com.obsavel.collagemaker.ads.AdTrafficControl;
import com.obsavel.collagemaker.app.VideoEditorApplication;
import com.obsavel.collagemaker.util.avip.VipJudgementTools;
import com.obsavel.collagemaker.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 对话框工具类
 */

public class DialogUtils {
    public static boolean isShowing = false;
    public static int count = 0;
    public static String TAG = "DialogUtils";

    // 退出时播放的动画
    private static Animation stickScaleAlphaAnim;
    /**
     * These static animation fields are reassigned by every showExitDialog call, and each call
     * gives them listeners bound to its own views, so the fields always hold the latest call's
     * animations.
     */
    private static Animation stickAlphaAnim;
    private static Animation stickScaleAlpha1Anim;

    /** 退出应用的对话框 */
    public static Dialog showExitDialog(final Context context,
                                        final Handler mHandler) {
        // The context must be an Activity, because the show guard below casts it. mHandler must be
        // non-null, because it schedules the second animation.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_screen_exit_app, null);
        final Dialog dialog = new Dialog(context, R.style.fullscreen_dialog_style);
        dialog.setContentView(view);

        // The window is full width and full height, and the decor padding is removed, so the exit
        // layout covers the whole screen.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置窗口宽度为充满全屏
        params.height = WindowManager.LayoutParams.MATCH_PARENT;   //设置窗口高度为充满全屏

        dialog.getWindow().setAttributes(params);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        final LinearLayout exitDes = (LinearLayout) dialog.findViewById(R.id.ll_exit_des);
        final ImageView exitIcon = (ImageView) dialog.findViewById(R.id.iv_exit_icon);

        exitDes.setVisibility(View.GONE);
        exitIcon.setVisibility(View.GONE);

        // Consumes the first Back press (repeat count 0) so the exit sequence can't be
        // interrupted. Other keys fall through to the default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The dialog is shown only for a live Activity; the animations below are set up either
        // way.
        if (context != null) {
            Activity act = (Activity) context;
            if (!act.isFinishing() && !VideoEditorApplication.isDestroyedActivity(act)) {
                dialog.show();
            }
        }

        // 加载动画
        stickScaleAlphaAnim = AnimationUtils.loadAnimation(context,
                R.anim.anim_stick_scale_alpha);
        // The three animations are loaded from resources on every call; the listeners attached
        // next link them into one sequence.
        stickAlphaAnim = AnimationUtils.loadAnimation(context,
                R.anim.anim_stick_alpha);
        stickScaleAlpha1Anim = AnimationUtils.loadAnimation(context,
                R.anim.anim_stick_scale_alpha_1);

        // 对话框展开动画
        stickScaleAlphaAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                exitDes.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Once the description has scaled in, it plays the fade animation, whose end listener
            // hides it again.
            @Override
            public void onAnimationEnd(Animation animation) {
                exitDes.startAnimation(stickAlphaAnim);
            }
        });

        // 对话框隐藏动画
        stickAlphaAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The description ends hidden, while the separately started icon animation leads
                // to the exit.
                exitDes.setVisibility(View.GONE);
            }
        });

        // 退出app动画
        stickScaleAlpha1Anim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon becomes visible only when its delayed animation actually starts.
                exitIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // This ends the whole sequence. The app is marked as not running through
                // EvaluateTipsHelper before System.exit(0) ends the process, so the flag write has
                // to come first.
                EvaluateTipsHelper.setAppRunningFlag(context, "false");
                System.exit(0);
            }
        });

        // Starts the chain: the description scales in, then fades out. Separately, the icon
        // animation is posted 1100 ms later and its end exits the app, so exit happens 1100 ms
        // plus that animation's length after this call.
        exitDes.startAnimation(stickScaleAlphaAnim);

        // 延迟1100ms后播放stickScaleAlpha1Anim
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on mHandler's thread after the delay, whether or not the dialog was shown.
                exitIcon.startAnimation(stickScaleAlpha1Anim);
            }
        }, 1100);

        return dialog;
    }


    // 提示paytm对话框
    public static Dialog showPaytmPlayDialog(final Context context,
                                             final View.OnClickListener listener) {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_paytm_play, null);
        final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Swaps in the Hindi text when DeviceUtil reports the language code hi; every other
        // language keeps the layout's default text.
        TextView paytmContent = (TextView) dialog.findViewById(R.id.dialog_content_paytm);
        //当手机语言为印地语时
        if (DeviceUtil.getLanguageCode().equals("hi")) {
            paytmContent.setText(R.string.paytm_play_content_hi);
        }

        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK opens a fixed web page through an ACTION_VIEW intent and leaves the dialog
                // open; only Cancel dismisses it.
                Uri uri = Uri.parse("https://paytm.com/google-play-gift-card-recharge?src=1&q=google%20play");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);

            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Same liveness guard as the exit dialog. When the Activity is finishing or destroyed, the
        // dialog is still built and returned but not shown.
        if (context != null) {
            Activity act = (Activity) context;
            if (!act.isFinishing() && !VideoEditorApplication.isDestroyedActivity(act)) {
                dialog.show();
            }
        }
        return dialog;
    }

    public static Dialog showInputDialog(
            final Context context,
            final View.OnClickListener confirmListener,
            final View.OnClickListener cancelListener) {
        // The callbacks receive the clicked button, not the typed text. The field stays reachable
        // in the returned dialog under R.id.dialog_edit.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_input, null);
        final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style_cancle_outside);
        // Outside touches are switched off here, whatever the style's name suggests.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        EditText textEdit = (EditText) dialog.findViewById(R.id.dialog_edit);
        // Gives the field focus up front, so it is the focused view when the dialog appears.
        textEdit.requestFocus();

        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss first and then run their optional listener; with a null
                // listener the button just closes the dialog.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        // Shown directly, without the Activity liveness check that the other builders use.
        dialog.show();
        return dialog;
    }


    /**
     * 提示对话框
     */
    public static Dialog showTipsDialog(final Context context,
                                        String title, String content, boolean b, View.OnClickListener listener) {
        // b decides whether the title row is visible. No cancel callback is set, and the Cancel
        // button stays visible.
        return showTipsDialogWithOptions(context, title, content, b, false, listener, null);
    }

    /**
     * 提示对话框，点击back不消失
     */
    public static Dialog showTipsDialogWithOptions(final Context context,
                                                   String title, String content, boolean b, boolean noCancelButton,
                                                   final View.OnClickListener confirmListener,
                                                   final View.OnClickListener cancelListener) {
        // Supplies the defaults for the full builder: no extra key listener, and automatic
        // dismissal on OK. Back therefore does nothing on these dialogs.
        return showTipsDialogFull(context, title, content, b, noCancelButton,
                confirmListener, cancelListener, null, true);
    }

    public static Dialog showTipsDialogFull(final Context context,
                                            String title,
                                            String content,
                                            boolean hasTitle,
                                            boolean noCancelButton,
                                            final View.OnClickListener confirmListener,
                                            final View.OnClickListener cancelListener,
                                            final DialogInterface.OnKeyListener onKeyListener,
                                            final boolean autoDismissAfterConfirm) {
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_tips, null);
        final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);

        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        // The title text is set even when hasTitle is false; in that case the view is only hidden
        // (GONE) and takes no space.
        titleView.setText(title);
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The content string is set as given.
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_content_tip);
        textView.setText(content);

        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoDismissAfterConfirm false the dialog stays up after OK, and the caller
                // must dismiss the returned dialog itself.
                if (autoDismissAfterConfirm) {
                    dialog.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        // 无取消按钮
        if (noCancelButton) {
            // Hiding only removes the button from view; the listener below is still attached.
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // 设置点击返回键的处理
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first Back press is always consumed, so Back never closes this dialog. The
                // optional onKeyListener is only notified, and its return value is ignored. For
                // example, with onKeyListener null, pressing Back leaves the dialog on screen and
                // calls nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (onKeyListener != null) {
                        onKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Needs an Activity context for the cast. When that Activity is finishing or destroyed,
        // the dialog is built but not shown.
        if (context != null) {
            Activity act = (Activity) context;
            if (!act.isFinishing() && !VideoEditorApplication.isDestroyedActivity(act)) {
                dialog.show();
            }
        }
        return dialog;
    }

    public static Dialog showContentDialog(final Context context, String content,
                                           boolean noCancelButton) {
        // Uses an empty, hidden title and no callbacks, so both buttons just close the message
        // box.
        return showTipsDialogWithOptions(context, "", content, false, noCancelButton, null, null);
    }


    public static Dialog showContentDialogWithListener(final Context context, String content,
                                                       boolean noCancelButton, final View.OnClickListener listener) {
        // Same as showContentDialog, except listener runs right after OK dismisses the dialog.
        return showTipsDialogWithOptions(context, "", content, false, noCancelButton, listener, null);
    }

    public static Dialog showGoogleConnFailDialog(final Context context, boolean noCancelButton,
                                                  final View.OnClickListener confirmListener,
                                                  final View.OnClickListener cancelListener,
                                                  final DialogInterface.OnKeyListener onKeyListener) {
        // Button and Back handling match showTipsDialogFull with auto-dismiss on, on a fixed
        // layout. The dialog is not shown here, so the caller must call show().
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_tips_google_conn_fail, null);
        final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);

        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        // 无取消按钮
        if (noCancelButton) {
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        // 设置点击返回键的处理
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (onKeyListener != null) {
                        onKeyListener.onKey(dialog, keyCode, event);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        return dialog;
    }

    public static Dialog showDownloadSegmentDialog(String absolutePath, final String dirPath, final String segmentModelName,
                                                   final Context context, boolean isSkyModel, final View.OnClickListener listener) {
        // Download sheet for a segmentation model. The download starts as soon as this runs, and
        // the dialog is returned unshown. isSkyModel picks which UserInfoPrefs flag and which
        // EventBus tag are used.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_show_download_segment_model, null);
        final Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither Back nor an outside touch closes the sheet, so before the download ends the
        // iv_close button is the only way out.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // The sheet spans the screen width and sits at the bottom edge.
        window.setGravity(Gravity.BOTTOM);

        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        final TextView tvProgress = dialog.findViewById(R.id.tv_cur_progress);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        // A Handler built without a Looper argument is bound to the calling thread's Looper.
        // Progress text posted from the download thread is therefore set on the creating thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                tvProgress.setText(msg.obj + "%");
            }
        };
        try {
            // absolutePath is the URL given to FileDownloader; the file is saved as
            // dirPath/segmentModelName.
            FileDownloader.getInstance().download(absolutePath, dirPath, segmentModelName, new FileDownloader.DownloadListener() {
                @Override
                public void onSuccess(File file, String name) {
                    // 通过文件大小校验下载的模型是否完整
                    if (isSkyModel) {
                        // Integrity check by exact byte count. Only a file whose size equals this
                        // model's fixed expected value is marked downloaded and announced on
                        // EventBus as IndexedObject(50, "skySuc"). Any other size, including a
                        // truncated file, clears the flag and shows the failure toast.
                        if (FileUtil.getFileSize(dirPath + "/" + segmentModelName) == 8415684L) {
                            UserInfoPrefs.setDownSegmentSkyModelSuc(context, true);
                            EventBus.getDefault().post(new IndexedObject(50, "skySuc"));
                        } else {
                            ToastUtil.showToast(context.getString(R.string.download_segment_model_failed));
                            UserInfoPrefs.setDownSegmentSkyModelSuc(context, false);
                        }
                    } else {
                        // Same check for the spiral model, against its own expected size and with
                        // the spiralSuc tag.
                        if (FileUtil.getFileSize(dirPath + "/" + segmentModelName) == 8413888L) {
                            UserInfoPrefs.setDownSegmentSpiralModelSuc(context, true);

                            EventBus.getDefault().post(new IndexedObject(50, "spiralSuc"));
                        } else {
                            ToastUtil.showToast(context.getString(R.string.download_segment_model_failed));
                            UserInfoPrefs.setDownSegmentSpiralModelSuc(context, false);
                        }
                    }
                    // The sheet closes after either outcome of the size check.
                    dialog.dismiss();
                }

                @Override
                public void onProgress(int progress, String name) {
                    // Called after each read of up to 2048 bytes, and only when the content length
                    // is known. The bar is set directly, while the percentage text goes through
                    // the handler.
                    progressBar.setProgress(progress);
                    Message message = handler.obtainMessage();
                    message.obj = progress;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(Exception e, String name) {
                    // Network, HTTP status or write errors clear this model's flag, so a later
                    // attempt downloads again.
                    if (isSkyModel) {
                        UserInfoPrefs.setDownSegmentSkyModelSuc(context, false);
                    } else {
                        UserInfoPrefs.setDownSegmentSpiralModelSuc(context, false);
                    }
                    dialog.dismiss();
                    ToastUtil.showToast(context.getString(R.string.download_segment_model_failed));

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Close passes isSkyModel along so the matching model flag is the one cleared.
        ivClose.setOnClickListener(view1 -> handleCloseClick(listener, context, dialog, view1, isSkyModel));

        // On dismissal by any path, pending progress messages are dropped so none of them updates
        // the text afterwards.
        dialog.setOnDismissListener(dialog1 -> clearHandlerCallbacks(handler, dialog1));

        return dialog;
    }

    /**
     * 清除 Handler 的回调消息.
     *
     * @param handler Handler 对象
     * @param dialog  对话框
     */
    private static void clearHandlerCallbacks(Handler handler, DialogInterface dialog) {
        // Passing null removes every pending callback and message on this handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 循环播放的开始.
     *
     * @param mp MediaPlayer 对象
     */
    private static void playLooping(MediaPlayer mp) {
        // Used as a completion listener: when the first playthrough ends, this restarts it with
        // looping on, so later playthroughs repeat without another completion callback.
        mp.start();
        mp.setLooping(true);
    }

    /**
     * 处理对话框按钮点击事件.
     *
     * @param listener 点击监听器
     * @param dialog   对话框
     * @param view     被点击的视图
     */
    private static void handleDialogClick(View.OnClickListener listener, Dialog dialog, View view) {
        // Runs the optional listener before dismissing, so the listener sees the dialog still
        // showing.
        if (listener != null) {
            listener.onClick(view);
        }
        dialog.dismiss();
    }

    /**
     * 处理关闭按钮点击事件.
     *
     * @param listener 点击监听器
     * @param context  上下文对象
     * @param dialog   对话框
     * @param view     被点击的视图
     */
    private static void handleCloseClick(View.OnClickListener listener, Context context, Dialog dialog, View view) {
        // Defaults isSkyModel to false, so this form affects the spiral model's flag.
        handleCloseClick(listener, context, dialog, view, false);
    }

    private static void handleCloseClick(View.OnClickListener listener, Context context, Dialog dialog, View view, boolean isSkyModel) {
        // The flag reset and the close event on EventBus happen only with a non-null listener;
        // with null, the dialog just closes. This method does not touch a running download.
        if (listener != null) {
            listener.onClick(view);
            // 如果下载中途有关闭按钮则默认如果重新打开弹框需要重新下载
            if (isSkyModel) {
                UserInfoPrefs.setDownSegmentSkyModelSuc(context, false);
            } else {
                UserInfoPrefs.setDownSegmentSpiralModelSuc(context, false);
            }
            EventBus.getDefault().post(new IndexedObject(50, "close"));
        }
        dialog.dismiss();
    }

    /**
     * Gdpr对话框
     */
    public static Dialog showGdprDialog(final Context context,
                                        final View.OnClickListener listener) {
        // Consent box. OK records consent and runs listener, which must be non-null here. Cancel
        // either warns or ends the app, depending on the stored refusal state.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_gdpr_know, null);
        final Dialog dialog = new CustomDialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = (TextView) dialog.findViewById(R.id.dialog_content_tip1);
        // The body text is read through SystemUtils once, when the dialog is built.
        String textStr = SystemUtils.readGdprText(context);

        textView.setText(textStr);
        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        okButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Consent is saved before the ad type lookup runs. Users for whom
                // VipJudgementTools.isSuperVip is true skip that lookup.
                UserInfoPrefs.setGdprEuAuthorized(context, true);
                if (!VipJudgementTools.isSuperVip(context)) {
                    AdTrafficControl.getInstace().getShuffleAdType(context, null);
                }
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While isGdprNotRefused is true, Cancel stores refusal number 1 and shows a
                // warning toast, leaving the dialog up. Otherwise it dismisses, resets the number
                // to 0, clears the app-running flag and exits the process.
                if (UserInfoPrefs.isGdprNotRefused(context)) {
                    UserInfoPrefs.setGdprRefuseNumber(context, 1);
                    ToastUtil.showToast(context.getString(R.string.gdpr_refuse_number));
                } else {
                    dialog.dismiss();
                    UserInfoPrefs.setGdprRefuseNumber(context, 0);
                    EvaluateTipsHelper.setAppRunningFlag(context, "false");
                    System.exit(0);
                }
            }
        });
        if (context != null) {
            Activity act = (Activity) context;
            if (!act.isFinishing() && !VideoEditorApplication.isDestroyedActivity(act)) {
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * Same order as handleDialogClick: the optional listener first, then dismiss.
     */
    private static void handleConfirmClick(View.OnClickListener listener, Dialog dialog, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dialog.dismiss();
    }

    /**
     * 会员成功操作后的提示对话框
     */
    public static Dialog showMembershipSuccessDialog(final Context context,
                                                     final View.OnClickListener listener) {
        // Full-screen success dialog. Two of its views are resized from a screen measure, and the
        // dialog is returned without being shown.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_membership_success_tips, null);
        final Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // 动态调整图片大小为对话框宽度
        int tvDp = context.getResources().getDimensionPixelSize(R.dimen.dialog_download_text_margin_left);
        // The square's side is VideoEditorApplication.getPixels(context, true) minus two margins.
        // For example, 1080 and a 40-pixel margin give a 1000 by 1000 square, centered in its
        // parent.
        int bannerH = VideoEditorApplication.getPixels(context, true) - tvDp * 2;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                bannerH, bannerH);

        RelativeLayout mRlBanner = (RelativeLayout) dialog.findViewById(R.id.rl_banner);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlBanner.setLayoutParams(param);

        // 动态调整banner图片大小为对话框宽度
        int ivDp = context.getResources().getDimensionPixelSize(R.dimen.gp_down_success_iv_margin);
        // The banner width uses a second margin, and its height is ivW * 400 / 760 in integer
        // math. For example, ivW 1000 gives 400000 / 760 = 526.
        int ivW = VideoEditorApplication.getPixels(context, true) - ivDp * 2;
        // banner图片高度
        int ivH = ivW * 400 / 760;
        ImageView mIvSuccessBanner = (ImageView) dialog.findViewById(R.id.iv_success_banner);
        RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(ivW, ivH);
        mIvSuccessBanner.setLayoutParams(bannerParam);

        TextView tvDes1 = dialog.findViewById(R.id.tv_des_1);

        ImageView closeDialog = dialog.findViewById(R.id.iv_close_dialog);
        closeDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon runs the optional listener, then dismisses.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * 新功能--螺旋引导页面
     */
    public static Dialog showSpiralGuideDialog(final Context context,
                                               final View.OnClickListener listener) {
        // Full-screen guide returned unshown. An outside touch cancels it without calling
        // listener, while the try button calls listener and then dismisses.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_show_spiral_effect_guide, null);
        final Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        LinearLayout btTryOut = dialog.findViewById(R.id.ll_start_try);
        btTryOut.setOnClickListener(view1 -> handleConfirmClick(listener, dialog, view1));
        return dialog;
    }

    /**
     * 新功能--换天引导页面
     */
    public static Dialog showReplaceSkyGuideDialog(final Context context,
                                                   final View.OnClickListener listener) {
        // Full-screen guide with a bundled video, returned unshown; the video starts playing while
        // the dialog is being built.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_show_replace_sky_guide, null);
        final Dialog dialog = new Dialog(context, R.style.fade_dialog_style);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        LinearLayout btTryOut = dialog.findViewById(R.id.ll_start_try);
        final VideoView videoView = (VideoView) dialog.findViewById(R.id.vvPlayVideo);

        // The android.resource URI is built from the package name and the raw resource id, so the
        // video packaged in the app is played.
        videoView.setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.replace_sky_guide));
        videoView.start();
        // On completion the player restarts with looping on, so the guide video keeps repeating.
        videoView.setOnCompletionListener(mp -> playLooping(mp));

        // The try button calls listener first and then dismisses; outside touches cancel the
        // dialog without calling it.
        btTryOut.setOnClickListener(view12 -> handleDialogClick(listener, dialog, view12));
        return dialog;
    }
}
