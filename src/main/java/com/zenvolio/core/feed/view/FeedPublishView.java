/*
 * Overlay with text, image and video items that pop in with a staggered, bouncing scale animation.
 * show() makes the overlay visible, fades its alpha from 0.3 to 1 and starts one animator per
 * item, delayed 0, 50 and 150 ms; each item appears when its scale-up begins and then plays an
 * overshoot bounce. Pressing an item grows it, releasing shrinks it, and a release inside the item
 * reports the choice through ItemClick and then calls dismiss(). Tapping the backdrop also
 * dismisses, which cancels the entrance animators and hides the items again.
 */
package com.zenvolio.core.feed.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;

public class FeedPublishView extends RelativeLayout {

    /**
     * Found in the inflated layout; the touch listener also compares the touched view against each
     * of these to tell which item was pressed.
     */
    private LinearLayout itemTextLL, itemImageLL, itemVideoLL;

    /**
     * Built once in init and reused by every show(); dismiss() cancels them so a reopened overlay
     * starts again from scale 0.
     */
    private AnimatorSet itemTextAnimator, itemImageAnimator, itemVideoAnimator;

    /**
     * Animates this view's own alpha, so the backdrop and all items fade together.
     */
    private ObjectAnimator bgObjectAnimator;

    /**
     * May stay null, in which case a completed press only dismisses the overlay.
     */
    private ItemClick itemClick;

    public FeedPublishView(Context context) {
        super(context);
        init(context);
    }

    public FeedPublishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedPublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors so each one ends in the same state: overlay GONE, items
     * INVISIBLE and animators ready for show().
     */
    private void init(Context context) {
        setBackgroundColor(context.getResources()
                .getColor(R.color.feed_publish_bg));
        // Inflating with this as root attaches the layout's children directly under the overlay,
        // so the findViewById calls below resolve against them.
        inflate(context, R.layout.layout_feed_publish, this);

        setVisibility(View.GONE);

        itemTextLL = (LinearLayout) findViewById(R.id.feedPublishTextLL);
        itemImageLL = (LinearLayout) findViewById(R.id.feedPublishImageLL);
        itemVideoLL = (LinearLayout) findViewById(R.id.feedPublishVideoLL);

        itemTextLL.setOnTouchListener(onTouchListener);
        itemImageLL.setOnTouchListener(onTouchListener);
        itemVideoLL.setOnTouchListener(onTouchListener);

        // Items stay hidden until their own scale-up starts; otherwise a delayed item would sit at
        // full size during its start delay.
        itemTextLL.setVisibility(View.INVISIBLE);
        itemImageLL.setVisibility(View.INVISIBLE);
        itemVideoLL.setVisibility(View.INVISIBLE);

        itemTextAnimator = new AnimatorSet();
        itemTextAnimator.play(createDefaultObjectAnimator(itemTextLL));

        itemImageAnimator = new AnimatorSet();
        // after(50) delays this item's start by 50 ms, so with 0 for text and 150 for video the
        // three items arrive in order.
        itemImageAnimator.play(createDefaultObjectAnimator(itemImageLL))
                .after(50);

        itemVideoAnimator = new AnimatorSet();
        itemVideoAnimator.play(createDefaultObjectAnimator(itemVideoLL))
                .after(150);

        bgObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.3f, 1f);
        bgObjectAnimator.setDuration(100);

        // Only backdrop taps land here, because an item's touch listener consumes ACTION_DOWN and
        // so takes the whole gesture.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * First entrance stage: scaleX and scaleY run together from 0 to 1 over 200 ms, then playStep2
     * takes over unless the stage was canceled.
     */
    private AnimatorSet createDefaultObjectAnimator(final View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleX, scaleY;
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        animSet.play(scaleX)
                .with(scaleY);
        animSet.setDuration(200);
        animSet.addListener(new DefaultAnimatorListener() {
            // Cleared on each start and set by onAnimationCancel; the animator framework calls
            // onAnimationEnd after a cancel too, so without this flag dismiss() would still
            // trigger the bounce.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
                // The INVISIBLE item from init or dismiss becomes visible here, only once its
                // delay has passed.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    playStep2(view);
                }
            }
        });
        return animSet;
    }

    /**
     * Second stage: a 300 ms linear bounce through scale 1.2, 0.8, 1.15 and back to 1. The set is
     * local to this call and not stored in any field.
     */
    private void playStep2(View view) {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator scaleX, scaleY;
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 0.8f, 1.15f, 1f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 0.8f, 1.15f, 1f);
        animSet.play(scaleX)
                .with(scaleY);
        animSet.setDuration(300);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
    }

    /**
     * All four animators are started together; the item stagger comes only from the delays set in
     * init.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        itemTextAnimator.start();
        itemImageAnimator.start();
        itemVideoAnimator.start();
        bgObjectAnimator.start();
    }

    /**
     * Cancels first so no pending delayed start can make an item visible after the overlay is
     * gone, then resets items to INVISIBLE for the next show().
     */
    public void dismiss() {
        itemTextAnimator.cancel();
        itemImageAnimator.cancel();
        itemVideoAnimator.cancel();
        bgObjectAnimator.cancel();
        setVisibility(View.GONE);
        itemTextLL.setVisibility(View.INVISIBLE);
        itemImageLL.setVisibility(View.INVISIBLE);
        itemVideoLL.setVisibility(View.INVISIBLE);
    }

    /**
     * True only for VISIBLE; GONE after dismiss and INVISIBLE both count as not shown.
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            // Coordinates are relative to the touched view. Example: on a 200x100 item, a lift at
            // (150, 40) counts as a click, a lift at (250, 40) does not.
            final float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AnimatorSet animScaleBigSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1, 1.2f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1, 1.2f);
                animScaleBigSet.play(scaleX)
                        .with(scaleY);
                animScaleBigSet.setDuration(80);
                animScaleBigSet.start();
                // Returning true for DOWN makes this view the target of the rest of the gesture,
                // which is how the UP event reaches this listener.
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                AnimatorSet animScaleSmallSet = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1f);
                animScaleSmallSet.play(scaleX)
                        .with(scaleY);
                animScaleSmallSet.setDuration(80);
                animScaleSmallSet.addListener(new DefaultAnimatorListener() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The strict comparisons also reject a lift exactly on the left or top
                        // edge, where x or y is 0.
                        if (x > 0 && y > 0 && x < v.getWidth() && y < v.getHeight()) {
                            //点击
                            if (v == itemTextLL) {
                                if (itemClick != null) {
                                    itemClick.onTextClick();
                                }
                            } else if (v == itemImageLL) {
                                if (itemClick != null) {
                                    itemClick.onImageClick();
                                }
                            } else if (v == itemVideoLL) {
                                if (itemClick != null) {
                                    itemClick.onVideoClick();
                                }
                            }
                            // Only a release inside an item closes the overlay; a release outside
                            // just shrinks the item back.
                            dismiss();
                        }
                    }
                });
                animScaleSmallSet.start();
            }
            return false;
        }
    };

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * No-op adapter so the anonymous listeners above override only the callbacks they need.
     */
    public class DefaultAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Set through setOnItemClick; one method runs per completed press inside an item, before the
     * overlay is dismissed.
     */
    public interface ItemClick {

        void onTextClick();

        void onImageClick();

        void onVideoClick();

    }
}
