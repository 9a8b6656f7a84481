/*
 * A linear layout that fades itself in or out over 420 ms by animating its alpha. show and hide
 * post the work to the view's UI-thread queue. Each change first ends any running animation. A
 * finished hide leaves the view GONE, and a show starts from VISIBLE at alpha 0. The bar consumes
 * every touch it receives.
 */
package org.geometerplus.android.fbreader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TopBarWindow extends LinearLayout {
	public TopBarWindow(Context context) {
		super(context);
		initAnimator();
	}

	public TopBarWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimator();
	}

	public TopBarWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAnimator();
	}

	public void hide() {
		// View.post queues the animation on the UI thread, so callers need not already be on it.
		post(new Runnable() {
			public void run() {
				hideAnimatedInternal();
			}
		});
	}

	public void show() {
		post(new Runnable() {
			public void run() {
				showAnimatedInternal();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes every touch on the bar, so it does not reach views behind it.
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideAnimatedInternal() {
		// end() jumps a running animation to its final state and fires its end listener. For
		// example, an unfinished show becomes fully opaque before the fade-out starts.
		final Animator animator = myShowHideAnimator;
		if (animator != null) {
			animator.end();
		}

		// The view is already hidden, so there is nothing to fade.
		if (getVisibility() == GONE) {
			return;
		}

		setAlpha(1f);
		final AnimatorSet set = new AnimatorSet();
		set.setDuration(420);
		set.play(ObjectAnimator.ofFloat(this, "alpha", 0f));
		set.addListener(myEndHideListener);

		myShowHideAnimator = set;
		set.start();
	}

	private Animator.AnimatorListener myEndShowListener;
	private Animator.AnimatorListener myEndHideListener;
	/**
	 * Holds the animation in progress, or null; both end listeners clear it.
	 */
	private Animator myShowHideAnimator;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initAnimator() {
		myEndShowListener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				myShowHideAnimator = null;
				requestLayout();
			}
		};
		myEndHideListener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				myShowHideAnimator = null;
				// GONE is set only after the fade, so the view keeps its space until then and
				// runNavigation can detect it as hidden.
				setVisibility(GONE);
			}
		};
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showAnimatedInternal() {
		// Ending a pending hide here sets GONE through its listener, so the visibility check below
		// lets the show proceed.
		final Animator animator = myShowHideAnimator;
		if (animator != null) {
			animator.end();
		}

		if (getVisibility() == VISIBLE) {
			return;
		}

		// The view must be VISIBLE before the alpha rise from 0 to 1 can be seen.
		setVisibility(VISIBLE);
		setAlpha(0f);
		final AnimatorSet set = new AnimatorSet();
		set.setDuration(420);
		set.play(ObjectAnimator.ofFloat(this, "alpha", 1f));
		set.addListener(myEndShowListener);

		myShowHideAnimator = set;
		set.start();
	}
}
