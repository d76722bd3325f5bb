/*
 * Swaps the flipper's horizontal-neutral transitions for vertical slides. `showNext` installs a
 * pair that brings the incoming child up from below while the current one leaves through the top.
 * `showPrevious` installs the mirror pair. Both then delegate to the inherited switch. Each
 * animation is built fresh per call, moves by a fraction of the parent's height, and runs 200 ms
 * with an accelerating interpolator.
 */
package com.rentefen.exam.singlesel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that slides its children vertically when switching.
 */
public class ExamViewFlipper extends ViewFlipper {
	private static final int TOUCH_MODE_IDLE = 0;

	private static final int TOUCH_MODE_DOWN = 1;

	private static final int TOUCH_MODE_DRAGGING = 2;

	private int mTouchMode;
	private float mTouchX;
	private float mTouchY;
	private int mMinFlingVelocity;
	private int mTouchSlop;
	private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

	public ExamViewFlipper(Context context) {
		this(context, null);
	}

	public ExamViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The touch slop and minimum fling velocity come from ViewConfiguration, so both
		// thresholds are scaled to the device's screen density.
		final ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity();

	}

	/**
	 *  cancel touch up，删除其它视图的down事件;达到类似独占的效果
	 */
	private void cancelSuperTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void stopDrag(MotionEvent ev) {

		mTouchMode = TOUCH_MODE_IDLE;

		boolean click = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelSuperTouch(ev);

		if (click) {

			mVelocityTracker.computeCurrentVelocity(1000);
			final float vel = mVelocityTracker.getYVelocity();
			if (Math.abs(vel) > mMinFlingVelocity) {
				if(vel > 0)
					showPrevious();
				else
					showNext();
			} else {
				performClick();
			}
		}
	}

	 @Override
	 public void showNext() {
		 // The animations must be set before the super call, because the inherited switch reads
		 // them at that moment. They also stay set for any later switch until replaced.
		 setInAnimation(inFromBottomAnimation());
		 setOutAnimation(outToTopAnimation());
		 super.showNext();
	 }
	 
	 @Override
	 public void showPrevious() {
		 // These mirror `showNext`: the new child arrives from above and the old one leaves
		 // downward.
		 setInAnimation(inFromTopAnimation());
		 setOutAnimation(outToBottomAnimation());
		 super.showPrevious();
	 }
	 
	 protected Animation inFromBottomAnimation()
	    {
	    	// The Y offset runs from 1.0 to 0.0 of the parent's height: the child starts one full
	    	// parent height below and slides into place. X stays at zero.
	    	Animation inFromBottom = new TranslateAnimation(
	    		Animation.RELATIVE_TO_PARENT, +0.0f,Animation.RELATIVE_TO_PARENT, +0.0f,
	    		Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, +0.0f
	    		);
	    	inFromBottom.setDuration(200);
	    	// The accelerating interpolator makes the slide start slowly and finish fast.
	    	inFromBottom.setInterpolator(new AccelerateInterpolator());
	    	
	    	return inFromBottom;
	    }
	    protected Animation outToBottomAnimation()
	    {
	    	// The Y offset goes from 0 to +1.0, pushing the outgoing child one parent height down,
	    	// off the bottom.
	    	Animation outToBottom = new TranslateAnimation(
	    		Animation.RELATIVE_TO_PARENT, +0.0f,Animation.RELATIVE_TO_PARENT, +0.0f , 
	    		Animation.RELATIVE_TO_PARENT, +0.0f, Animation.RELATIVE_TO_PARENT, +1.0f
	    		);
	    	outToBottom.setDuration(200);
	    	outToBottom.setInterpolator(new AccelerateInterpolator());

	    	
	    	return outToBottom;
	    }
	    protected Animation inFromTopAnimation()
	    {
	    	// The Y offset starts at -1.0, one parent height above, so the child drops into place
	    	// from the top.
	    	Animation inFromTop = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, +0.0f,
					Animation.RELATIVE_TO_PARENT, +0.0f,
					Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, +0.0f );
	    	inFromTop.setDuration(200);
	    	inFromTop.setInterpolator(new AccelerateInterpolator());
	    	
	    	return inFromTop;
	    }
	    protected Animation outToTopAnimation()
	    {
	    	// The Y offset ends at -1.0, so the outgoing child slides up and out through the top
	    	// edge.
	    	Animation outToTop = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, +0.0f,
					Animation.RELATIVE_TO_PARENT, +0.0f, 
					Animation.RELATIVE_TO_PARENT, +0.0f, 
					Animation.RELATIVE_TO_PARENT, -1.0f);
	    	outToTop.setDuration(200);
	    	outToTop.setInterpolator(new AccelerateInterpolator());
	    	
	    	return outToTop;
	    }
	
}
