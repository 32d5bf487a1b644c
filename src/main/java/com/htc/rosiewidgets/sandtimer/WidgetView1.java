/*
 * Shows a one-cell widget that mirrors the system timer read through Timers, as a countdown text
 * and a sand glass image chosen by the fraction of time left. When the host resumes, a
 * WHAT_IS_RESUMED message is sent 100 ms later, and handleUiMessage answers it with getTimer,
 * which sets mTickerStopped, mTimeExpired and mStartTime and then runs mTicker. mTicker redraws
 * the text and the image and reposts itself on mUiHandler until the time runs out or a pause
 * removes it. Each image change after the first is a cross-fade from mImageView to mImageViewTo,
 * and the fade-in listener copies the state back to mImageView. Removal or destroy calls clear,
 * and orientation changes reapply margins through UpdateLayout.
 */
package com.htc.rosiewidgets.sandtimer;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.home.AbstractWidgetView;

import java.util.Calendar;

public class WidgetView1 extends AbstractWidgetView {

	/**
	 * Extra key and value passed to the clock activity by showTimer.
	 */
	public static final String WORLDCLOCK_ACTION = "worldclock_action";
    public static final String TAB_TIMER = "4";
    /**
     * Delayed message that makes handleUiMessage read the timer again after a resume.
     */
    private final int WHAT_IS_RESUMED      = 8001;
	final String LOG_TAG = "SandTimer";
	private TextView mTextView = null;
	private ImageView mImageView = null;
	private ImageView mImageViewTo = null;
	private ImageView mSandRunningView = null;

	@Override
	public int getSpanX() {
		return 1;
	}
	@Override
	public int getSpanY() {
		return 1;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.main;
	}
	/**
	 * Requires the host activity to implement View.OnLongClickListener, because the cast fails
	 * otherwise.
	 */
	@Override
	public boolean launcherLongClick() {
		if (mLauncherView != null && mHostActivity != null) {
			((View.OnLongClickListener)mHostActivity).onLongClick(mLauncherView);
			return true;
		}

		return false;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public int getNotifyType() {
		return 0x14;
	}

	private View mLauncherView;
	private boolean mTickerStopped = true;
	private Runnable mTicker = null;
	Animation mAnFrom = null;
	Animation mAnTo = null;

	/**
	 * Last fraction of time left that was drawn. 0 means idle and selects the empty image.
	 */
	float mfratio = 0;
	AnimationDrawable mRunningAnimation = null;
	/**
	 * Wall-clock expiry in ms, where 0 means no timer is running. mStartTime is when this widget
	 * first saw the current expiry, so fractions count from then and not from when the timer was
	 * set.
	 */
	private long mTimeExpired = 0;
	private long mStartTime = 0;

	/**
	 * Builds " HH:MM:SS " from the time left. A fraction of a second above 500 ms rounds up:
	 * 61,600 ms plus 999 gives 62,599, which shows 00:01:02. 61,400 ms shows 00:01:01.
	 */
	private void onTicker() {
		long time = Calendar.getInstance().getTimeInMillis();
		long timeLeft = mTimeExpired - time;

		if (timeLeft <= 0) {
			timeLeft = 0;
		} else if ((timeLeft % 1000) > 500) {
			timeLeft += 999;
		}

		String str = "";
		str += String.format(" %02d:", timeLeft / (60*60*1000));
		str += String.format("%02d:", (timeLeft % (60*60*1000)) / 1000 / 60);
		str += String.format("%02d ", timeLeft / 1000 % 60);

		mTextView.setText(str);
	}

	@Override
	public void onLayoutInflated(View view, int id, Intent intent) {
		super.onLayoutInflated(view, id, intent);
		mLauncherView = view;

		mImageView = view.findViewById(R.id.timer);
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimer();
			}
		});

		mImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return launcherLongClick();
			}
		});
		mImageViewTo = view.findViewById(R.id.timer_to);

		mTextView = view.findViewById(R.id.timeText);

		mSandRunningView = view.findViewById(R.id.sand_view);
		// Must run after sand_view is found, because it reads that view's background.
		initAnimation();
		// Fraction = timeLeft / (expiry - start). For start 0, expiry 600,000 and now 330,000,
		// that is 0.45. The first running tick draws it directly. After that the image changes
		// only when the fraction falls more than 0.2 below the last drawn one, and those checks
		// are skipped while mImageView is hidden during a fade.
		mTicker = new Runnable() {
			public void run() {
				 onTicker();
				if(mTickerStopped) {
					mfratio = 0;
					UpdateTimerImage(mImageView);
				} else {
					long time = Calendar.getInstance().getTimeInMillis();
					long timeLeft = mTimeExpired - time;
					float fratio = ((float)timeLeft) / ((float)(mTimeExpired - mStartTime));
					
					Log.d(LOG_TAG, "mTimeExpired = " + mTimeExpired + "; time = " + time +"; mStartTime = " + mStartTime + "; fratio = " + fratio);

					if (mImageView.getVisibility() == ImageView.VISIBLE) {
						if (0 == mfratio) {
							mfratio = fratio;
							UpdateTimerImage(mImageView);
						} else if (mfratio - fratio > 0.2) {
							mfratio = fratio;
							StartAnimation();
						}

						// At expiry the ticker resets to the empty image with a fade and stops
						// posting itself.
						if (timeLeft <= 0) {
							mfratio = 0;
							StartAnimation();
							return;
						}
					}

					// Next tick lands on the next whole-second boundary of the time left: with
					// 4,321 ms left it runs 321 ms from now.
					long now = SystemClock.uptimeMillis();
					long next = now + (timeLeft % 1000);
					mUiHandler.postAtTime(mTicker, next);
				}
			}
		};

		// With mTimeExpired still 0, this first run shows " 00:00:00 " and the empty glass.
		mTicker.run();
	}

	/**
	 * Cancels both a pending resume message and a queued tick before dropping the ticker, then
	 * stops the animations.
	 */
	private void clear() {
		mUiHandler.removeMessages(WHAT_IS_RESUMED);
		mUiHandler.removeCallbacks(mTicker);
		mTicker = null;
		DeinitAnimation();
	}

	@Override
	public void onLayoutRemoved() {
		super.onLayoutRemoved();
		clear();
	}

	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		clear();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// host resumed
		case 1:
			mUiHandler.sendEmptyMessageDelayed(WHAT_IS_RESUMED, 100);
			break;
		// host paused
		case 2:
			// Pausing removes queued ticks but leaves mTickerStopped as it was. The next resume
			// reads the timer again and restarts the ticker.
			mUiHandler.removeMessages(WHAT_IS_RESUMED);
			mUiHandler.removeCallbacks(mTicker);
			break;
		}
	}

	protected void showTimer() {
		Intent intent = new Intent();
		intent.setClassName("com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl");
		intent.putExtra(WORLDCLOCK_ACTION, TAB_TIMER);
		mHostActivity.startActivity(intent);
	}

	protected void getTimer() {
		Timers.TimerData data = new Timers.TimerData();
		Timers.getTimerData(mHostActivity, data);
		long time = Calendar.getInstance().getTimeInMillis();
		// an expired timer or one more than 13 hours away counts as off
		if (data.timeExpired < time || data.timeExpired - time >= 13 * 60 * 60 * 1000) {
			data.state = 0;
		}
		// state 1 means the timer is running
		if (data.state != 1) {
			mTickerStopped = true;
			mTimeExpired = 0;
		} else {
			// A new or changed expiry restarts the measurement: start time becomes now, the
			// running sand starts, and mfratio is reset so the next tick draws directly. The same
			// expiry keeps the old start, so the fraction continues.
			if (0 == mTimeExpired || mTimeExpired != data.timeExpired) {
				mStartTime = time;
				mSandRunningView.setVisibility(ImageView.VISIBLE);
				mRunningAnimation.start();
				mfratio = 0;
			}
			mTickerStopped = false;
			mTimeExpired = data.timeExpired;
		}

		// Runs one tick at once. It reposts itself only if the timer is running.
		mTicker.run();
	}

	@Override
	public void handleUiMessage(Message msg) {
		switch (msg.what) {
		case WHAT_IS_RESUMED:
			getTimer();
			break;
		default:
			super.handleUiMessage(msg);
			break;
		}
	}

	/**
	 * When the fade-in ends, the current state is drawn into mImageView and it is shown again, so
	 * the ticker's checks resume.
	 */
	private class ToAnimationListener implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			UpdateTimerImage(mImageView);
			mImageView.setVisibility(ImageView.VISIBLE);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Two one-second alpha fades, out and in. The sand_view background must be an
	 * AnimationDrawable, or the cast fails.
	 */
	public void initAnimation() {
		mAnFrom = new AlphaAnimation(1.0f, 0.0f);
		mAnFrom.setDuration(1000);
		mAnFrom.setInterpolator(new DecelerateInterpolator(1.4f));

		mAnTo = new AlphaAnimation(0.0f, 1.0f);
		mAnTo.setDuration(1000);
		mAnTo.setInterpolator(new DecelerateInterpolator(1.4f));
		mAnTo.setAnimationListener(new ToAnimationListener());

		mRunningAnimation = (AnimationDrawable) mSandRunningView.getBackground();
	}

	public void DeinitAnimation() {
		mAnFrom.setAnimationListener(null);
		mAnTo.setAnimationListener(null);

		mAnFrom = null;
		mAnTo = null;

		mRunningAnimation.stop();
		mSandRunningView.setVisibility(ImageView.INVISIBLE);
		mRunningAnimation = null;
	}

	/**
	 * Draws the new state into mImageViewTo, then hides mImageView and fades it out while
	 * mImageViewTo fades in.
	 */
	public void StartAnimation() {
		UpdateTimerImage(mImageViewTo);
		mImageView.setVisibility(ImageView.INVISIBLE);
		mImageView.startAnimation(mAnFrom);
		mImageViewTo.startAnimation(mAnTo);
	}

	/**
	 * Clears the target first. When mfratio is 0, the running sand stops, sand_0_5 goes to
	 * mImageView, and any other target stays blank. Otherwise the bands are (0,0.2], (0.2,0.4],
	 * (0.4,0.6], (0.6,0.8] and above; 0.45 picks sand_3_2.
	 */
	public void UpdateTimerImage(ImageView TimerImage) {
		TimerImage.setBackgroundResource(0);
		if (0 == mfratio) {
			mSandRunningView.setVisibility(ImageView.INVISIBLE);
			mRunningAnimation.stop();
			mImageView.setBackgroundResource(R.drawable.sand_0_5);
		} else if(mfratio <= 0.2f) {
			TimerImage.setBackgroundResource(R.drawable.sand_1_4);
		} else if (mfratio <= 0.4f) {
			TimerImage.setBackgroundResource(R.drawable.sand_2_3);
		}  else if (mfratio <= 0.6f) {
			TimerImage.setBackgroundResource(R.drawable.sand_3_2);
		} else if(mfratio <= 0.8f) {
			TimerImage.setBackgroundResource(R.drawable.sand_4_1);
		}  else {
			TimerImage.setBackgroundResource(R.drawable.sand_5_0);
		}
	}

	/**
	 * Re-reads the dimensions for the current configuration and resets the backgrounds.
	 * R.anim.running is set again, so mRunningAnimation is fetched anew and restarted if the sand
	 * is visible.
	 */
	public void UpdateLayout() {
		UpdateTimerImage(mImageViewTo);
		UpdateTimerImage(mImageView);
		
		if (mSandRunningView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSandRunningView.getLayoutParams();
			int top = (int) mLauncherView.getContext().getResources().getDimension(R.dimen.timer_marginTop);
			lp.topMargin = top;
			mSandRunningView.setLayoutParams(lp);
			mSandRunningView.setBackgroundResource(0);
			mSandRunningView.setBackgroundResource(R.anim.running);
			mRunningAnimation = (AnimationDrawable) mSandRunningView.getBackground();
			if (mSandRunningView.getVisibility() == ImageView.VISIBLE) {
				mRunningAnimation.start();
			}
		}
		if (mImageViewTo != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageViewTo.getLayoutParams();
			int top = (int) mLauncherView.getContext().getResources().getDimension(R.dimen.timer_marginTop);
			lp.topMargin = top;
			mImageViewTo.setLayoutParams(lp);
		}
		if (mImageView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
			int top = (int) mLauncherView.getContext().getResources().getDimension(R.dimen.timer_marginTop);
			lp.topMargin = top;
			mImageView.setLayoutParams(lp);
		}
		
		ImageView bottleImageView = mLauncherView.findViewById(R.id.sand_bottle);
		if (bottleImageView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottleImageView.getLayoutParams();
			int top = (int) mLauncherView.getContext().getResources().getDimension(R.dimen.timer_marginTop);
			lp.topMargin = top;
			bottleImageView.setLayoutParams(lp);
			bottleImageView.setBackgroundResource(0);
			bottleImageView.setBackgroundResource(R.drawable.sand_0_0);
		}
		if(mTextView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTextView.getLayoutParams();
			// The text uses its own margin dimension, unlike the images.
			int top = (int) mLauncherView.getContext().getResources().getDimension(R.dimen.timeText_marginTop);
			lp.topMargin = top;
			mTextView.setLayoutParams(lp);
		}
	}

	/**
	 * Both orientations share one path, so resources decide the difference.
	 */
	@Override
	protected void onLandscape() {
		UpdateLayout();
	}
	@Override
	protected void onPortrait() {
		UpdateLayout();
	}
}
