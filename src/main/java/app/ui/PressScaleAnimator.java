/*
 * Loops a view's scale between 0.9 and 1 on both axes, each leg lasting 800 ms at constant speed.
 * start plays one leg, and the end listener of each leg starts the next, with nextIsIn setting the
 * direction. stop sets the stopped flag and cancels the running set, which ends the loop. The
 * first leg grows from 0.9, so the view jumps to 0.9 the moment the loop starts.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * @ClassName: PressScaleAnimator
 * @PackageName: app.ui
 * @Description: 功能描述：循环放缩动画
 */
public class PressScaleAnimator {
    public ObjectAnimator outScaleX, outScaleY, inScaleX, inScaleY;
    public final int DURATION = 800;

    public AnimatorSet animatorSet;

    /**
     * Checked at the start of every leg; once it is true, no further leg is created.
     */
    public boolean stopped = false;

    // 下一次是否播放放大动画
    public boolean nextIsIn = true;


    public static void animateFromCallback(PressScaleAnimator pressScaleAnimator, View view, boolean fromchild){
        pressScaleAnimator.animateInternal(view, fromchild);
    }

    private void createShrinkAnimators(View view) {

        outScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f);
        outScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f);

    }

    private void createGrowAnimators(View view) {

        inScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f);
        inScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1f);

    }

    public PressScaleAnimator(){
        stopped = false;
    }


    /**
     * stopped must be set before cancel, because cancelling an Animator also fires onAnimationEnd,
     * whose callback would otherwise start another leg.
     */
    public void stop() {
        stopped = true;

        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    private void animateInternal(final View view, boolean fromchild) {

        playAnimation(view, fromchild);
    }

    private void playAnimation(final View view, boolean fromchild) {

        if (stopped) return;

        // A new set and new animators are made for every leg, all aimed at the same view.
        animatorSet = new AnimatorSet();
        createGrowAnimators(view);
        createShrinkAnimators(view);
        animatorSet.setDuration(DURATION);
        animatorSet.setInterpolator(new LinearInterpolator());

        if (nextIsIn) {
            animatorSet.playTogether(inScaleX, inScaleY);
            nextIsIn = false;
        } else {
            animatorSet.playTogether(outScaleX, outScaleY);
            nextIsIn = true;
        }

        animatorSet.start();

        // The listener is added after start, but the end event comes on a later frame, so it is
        // still received.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Starts the next leg, which checks stopped first; this is how the loop continues
                // and ends.
                animateFromCallback(PressScaleAnimator.this, view, true);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Starts only when no set is active, so repeated calls do not stack loops. After stop clears
     * the set, calling start again resumes from whatever direction nextIsIn was left at.
     */
    public void start(final View view) {

        if (animatorSet == null) {
            stopped = false;
            playAnimation(view, false);
        }
    }

}
