/*
 * Builds and shows a star-rating dialog from an inflated layout, with a finger image that bobs
 * vertically as a hint until the user taps something. One shared click listener handles the five
 * star views and the close button. Each star tap fills the stars up to the tapped one, empties the
 * rest and stops the hint animation. Ratings one to four and the close button lead to
 * cancelListener, while five stars lead to listener. In every case the dismissal and callback run
 * 200 ms later through a Handler, and only if the activity is not finishing.
 */
package com.obsavel.collagemaker.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.funcamerastudio.collagemaker.R;
import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * The private constructor leaves INSTANCE as the only instance, and the click listener goes
 * through INSTANCE to reach the instance method cancelAnimator.
 */
public final class DialogEvaluateUtils {
    public final static DialogEvaluateUtils INSTANCE = new DialogEvaluateUtils();

    private DialogEvaluateUtils() {
    }

    /**
     * Must be called on a thread with a Looper, because new Handler() binds to the calling
     * thread's Looper. Neither listener is null-checked. listener receives the inflated root view
     * on a five-star tap, and cancelListener receives it on any other tap or on close.
     */
    public static final void showFiveStarDialog(Activity activity, View.OnClickListener cancelListener,
                                                View.OnClickListener listener) {
        AlertDialog dialog;
        final Handler handler = new Handler();
        Context context = activity;
        final View parent = LayoutInflater.from(context).inflate(R.layout.dialog_vertical_button_tips_rate_us_new, null);
        dialog = new AlertDialog.Builder(context).setView(parent).create();
        final Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Replaces the default dialog window background with a transparent color resource, so
            // only the inflated layout is drawn.
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        }
        WindowManager.LayoutParams lp = dialogWindow != null ? dialogWindow.getAttributes() : null;
        if (dialogWindow != null) {
            dialogWindow.setAttributes(lp);
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Start offset of the hint motion, from DensityUtil.dip2px applied to 8.0f; the animation
        // runs from this value to 0.
        int translationY = DensityUtil.dip2px(context, 8.0f);
        WindowManager mWindowManager = activity.getWindowManager();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // Display width in pixels, applied to the dialog window after show().
        int width = dm.widthPixels;

        // Animates the finger image's translationY from the offset to 0, which moves it up to its
        // laid-out position.
        final ObjectAnimator animator = ObjectAnimator.ofFloat((ImageView) parent.findViewById(R.id.iv_rate_finger), "translationY", translationY, 0f);
        animator.setDuration(400L);
        animator.setInterpolator(new DecelerateInterpolator());
        // 2 is ValueAnimator.REVERSE, so alternate cycles run from 0 back to the offset. With 16
        // repeats there are 17 cycles of 400 ms, about 6.8 s after the 400 ms start delay. The odd
        // last cycle runs forward, so it ends at 0.
        animator.setRepeatMode(2);
        animator.setRepeatCount(16);
        animator.setStartDelay(400L);
        // Hides the finger once the animation stops, whether it ran its course or a tap cancelled
        // it.
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                final ImageView imageView = (ImageView) parent.findViewById(R.id.iv_rate_finger);
                imageView.setVisibility(View.INVISIBLE);
            }

            public void onAnimationCancel(Animator animation) {
                final ImageView imageView = (ImageView) parent.findViewById(R.id.iv_rate_finger);
                imageView.setVisibility(View.INVISIBLE);
            }

            public void onAnimationStart(Animator animation) {
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            public final void onClick(View it) {
                // Only the six views given this listener below can reach this switch.
                switch (it.getId()) {
                    // One star: rate1 shows star_s and rate2 to rate5 show star_n. The later cases
                    // follow the same rule, filling every star up to and including the tapped one.
                    case R.id.rate1:
                        ((ImageView) parent.findViewById(
                                R.id.rate1))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate2))
                                .setImageResource(R.drawable.ic_appraise_star_n);
                        ((ImageView) parent.findViewById(
                                R.id.rate3))
                                .setImageResource(R.drawable.ic_appraise_star_n);
                        ((ImageView) parent.findViewById(
                                R.id.rate4))
                                .setImageResource(R.drawable.ic_appraise_star_n);
                        ((ImageView) parent.findViewById(
                                R.id.rate5))
                                .setImageResource(R.drawable.ic_appraise_star_n);

                        // Ratings below five end the same way as the close button, with
                        // cancelListener rather than listener running after 200 ms.
                        INSTANCE.cancelAnimator(animator, handler, activity, dialog, cancelListener, parent);
                        break;

                    // Two stars: rate1 and rate2 filled, the rest empty.
                    case R.id.rate2:
                        ((ImageView) parent.findViewById(
                                R.id.rate1))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate2))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate3))
                                .setImageResource(R.drawable.ic_appraise_star_n);
                        ((ImageView) parent.findViewById(
                                R.id.rate4))
                                .setImageResource(R.drawable.ic_appraise_star_n);
                        ((ImageView) parent.findViewById(
                                R.id.rate5))
                                .setImageResource(R.drawable.ic_appraise_star_n);

                        INSTANCE.cancelAnimator(animator, handler, activity, dialog, cancelListener, parent);
                        break;

                    case R.id.rate3:
                        ((ImageView) parent.findViewById(
                                R.id.rate1))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate2))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate3))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate4))
                                .setImageResource(R.drawable.ic_appraise_star_n);
                        ((ImageView) parent.findViewById(
                                R.id.rate5))
                                .setImageResource(R.drawable.ic_appraise_star_n);

                        INSTANCE.cancelAnimator(animator, handler, activity, dialog, cancelListener, parent);
                        break;

                    case R.id.rate4:
                        ((ImageView) parent.findViewById(
                                R.id.rate1))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate2))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate3))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate4))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate5))
                                .setImageResource(R.drawable.ic_appraise_star_n);

                        INSTANCE.cancelAnimator(animator, handler, activity, dialog, cancelListener, parent);
                        break;

                    // The only path that reaches listener.
                    case R.id.rate5:
                        // Same stop as in cancelAnimator, done inline because this path's callback
                        // is listener rather than cancelListener.
                        if (animator.isRunning()) {
                            animator.cancel();
                        }
                        ((ImageView) parent.findViewById(
                                R.id.rate1))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate2))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate3))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate4))
                                .setImageResource(R.drawable.ic_appraise_star_s);
                        ((ImageView) parent.findViewById(
                                R.id.rate5))
                                .setImageResource(R.drawable.ic_appraise_star_s);

                        // The five filled stars stay on screen for 200 ms before the dialog
                        // closes. If the activity is finishing by then, both the dismissal and the
                        // callback are dropped.
                        handler.postDelayed(new Runnable() {
                            public final void run() {
                                if (!activity.isFinishing()) {
                                    dialog.dismiss();
                                    listener.onClick(parent);
                                }
                            }
                        }, 200L);

                        break;

                    // Behaves like a one-to-four rating but leaves the star images unchanged.
                    case R.id.ivClose:
                        INSTANCE.cancelAnimator(animator, handler, activity, dialog, cancelListener, parent);
                        break;

                    default:
                        break;
                }
            }
        };
        ((ImageView) parent.findViewById(R.id.rate1))
                .setOnClickListener(clickListener);
        ((ImageView) parent.findViewById(R.id.rate2))
                .setOnClickListener(clickListener);
        ((ImageView) parent.findViewById(R.id.rate3))
                .setOnClickListener(clickListener);
        ((ImageView) parent.findViewById(R.id.rate4))
                .setOnClickListener(clickListener);
        ((ImageView) parent.findViewById(R.id.rate5))
                .setOnClickListener(clickListener);
        ((ImageView) parent.findViewById(R.id.ivClose))
                .setOnClickListener(clickListener);

        // The window is resized and the animator started only after show().
        dialog.show();
        if (dialogWindow != null) {
            // Display width measured above; the height wraps the content.
            dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The 400 ms start delay counts from this call.
        animator.start();
    }

    // Stops the hint animation, then dismisses the dialog and notifies the listener after a short delay.
    private void cancelAnimator(ObjectAnimator animator, Handler handler, Activity activity,
                                AlertDialog dialog, View.OnClickListener listener, View view) {
        // Cancelling fires the animator's cancel and end callbacks, which hide the finger image.
        if (animator.isRunning()) {
            animator.cancel();
        }
        // Each call posts a new runnable, so repeated taps within 200 ms dismiss and call the
        // listener once per tap.
        handler.postDelayed(new DismissRunnable(activity, dialog, listener, view), 200L);
    }
}
