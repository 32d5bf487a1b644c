/*
 * Drives the sand timer widget through a host activity under Robolectric, feeding it world clock
 * timers through the registered provider. Each test checks the time text, the glass image and the
 * falling-sand view. Expiry times are wall-clock milliseconds, so a test that needs a timer to end
 * sleeps in real time as well as idling the looper. Timers are set while the host is paused, and
 * the resume that follows is what makes the widget take them up.
 */
package com.htc.rosiewidgets.sandtimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.android.worldclock.TimerProvider;
import com.htc.home.HomeActivity;
import com.htc.home.WidgetViewInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SandTimerTest {

	/**
	 * Advances the main looper's clock by millis and runs what falls due in that span; no real
	 * time passes.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A home screen stand-in showing the sand timer, resumed, beside the world clock's timer provider. */
	private static ActivityController<HomeActivity> place() {
		// The provider is registered before the host resumes; otherwise the resolver has no
		// provider for the widget's query and returns no cursor.
		Robolectric.setupContentProvider(TimerProvider.class, "com.htc.android.worldclock");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
		// The widget is added between create and start, so its layout is the content view when the
		// host resumes and sends the widget its first message.
		controller.get().addWidget(new WidgetItem1());
		return controller.start().resume().visible();
	}

	/** Sets the world clock's timer while the host is away, then resumes the host for 100 ms. */
	private static void resumeWith(ActivityController<HomeActivity> controller, int state, long millisLeft) {
		controller.pause();
		// Expiry is wall-clock time, so millisLeft counts from now, and a negative value gives an
		// already expired timer.
		Start.setTimer(state, System.currentTimeMillis() + millisLeft);
		controller.resume();
		// 100 ms of looper time lets the widget's read and first display update run.
		idle(100);
	}

	private static String text(ActivityController<HomeActivity> controller) {
		return ((TextView) controller.get().findViewById(R.id.timeText)).getText().toString();
	}

	private static void assertOff(ActivityController<HomeActivity> controller) {
		// An off widget shows zero time with a space on each side, the empty-glass image and no
		// falling sand.
		assertEquals(" 00:00:00 ", text(controller));
		assertEquals("sand_0_5", Start.image(controller.get().findViewById(R.id.timer)));
		assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.sand_view).getVisibility());
	}

	/** Lets 1.3 s of real time pass, then 2 s of the looper's: a running timer's next tick shows a new second. */
	private static void waitForATick() throws InterruptedException {
		// 1.3 s of real time takes a timer set 1.2 s ahead past its expiry, and the 2 s of looper
		// time lets the ticks due in that span run.
		Thread.sleep(1300);
		idle(2000);
	}

	@Test
	public void listsTheWidget() {
		WidgetItem1 item = new WidgetItem1();
		assertEquals("SandTimer", item.getName());
		assertEquals("Sand Timer", RuntimeEnvironment.getApplication().getString(item.getTextResource()));
		assertEquals(R.drawable.icon, item.getIconResource());
		WidgetViewInterface view = item.createWidgetView();
		assertNotSame(view, item.createWidgetView());
		assertEquals(1, view.getSpanX());
		assertEquals(1, view.getSpanY());
		assertEquals(R.layout.main, view.getLayoutResource());
		assertEquals(0x14, view.getNotifyType());
	}

	@Test
	public void placedWithNoTimerShowsTheEmptyGlass() {
		ActivityController<HomeActivity> controller = place();
		idle(200);
		assertOff(controller);
	}

	@Test
	public void showsTheRunningTimerUntilItEnds() throws InterruptedException {
		ActivityController<HomeActivity> controller = place();
		// 120 s less the little real time that has passed still shows as 00:02:00, since time left
		// is rounded to the nearest second.
		resumeWith(controller, 1, 120_000);
		assertEquals(" 00:02:00 ", text(controller));
		View sand = controller.get().findViewById(R.id.sand_view);
		assertEquals(View.VISIBLE, sand.getVisibility());
		assertTrue(((AnimationDrawable) sand.getBackground()).isRunning());
		// A timer at its full length shows the full-glass image.
		assertEquals("sand_5_0", Start.image(controller.get().findViewById(R.id.timer)));

		// 1.2 s left rounds to one second. waitForATick then outlasts it, so the widget must fall
		// back to the off display on its own.
		resumeWith(controller, 1, 1200);
		assertEquals(" 00:00:01 ", text(controller));
		waitForATick();
		assertOff(controller);
	}

	@Test
	public void pauseCancelsTheReadAndStopsTicking() throws InterruptedException {
		ActivityController<HomeActivity> controller = place();
		// The timer is set, then the host pauses again after only 50 ms of looper time, before the
		// widget has shown it, and the display must stay off.
		Start.setTimer(1, System.currentTimeMillis() + 120_000);
		controller.pause().resume();
		idle(50);
		controller.pause();
		idle(1000);
		assertOff(controller);

		resumeWith(controller, 1, 120_000);
		// After this pause the 2 s of looper time in waitForATick must bring no tick, so the text
		// stays at two minutes though over a second has passed.
		controller.pause();
		waitForATick();
		assertEquals(" 00:02:00 ", text(controller));
	}

	@Test
	public void tappingTheGlassOpensTheWorldClocksTimer() {
		HomeActivity host = place().get();
		host.findViewById(R.id.timer).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.htc.android.worldclock.WorldClockTabControl", intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("worldclock_action"));
	}

	@Test
	public void longPressReachesTheHost() {
		HomeActivity host = place().get();
		// The press returns true and logs because it reaches the host's onLongClick.
		assertTrue(host.findViewById(R.id.timer).performLongClick());
		assertEquals("widget picked up", ShadowLog.getLogsForTag("Home").get(0).msg);
	}

	@Test
	public void turningAppliesTheLandscapeMargins() {
		ActivityController<HomeActivity> controller = place();
		HomeActivity host = controller.get();
		resumeWith(controller, 1, 120_000);
		// Changing qualifiers changes the resources but does not recreate the activity, so
		// onConfigurationChanged is called by hand to pass the turn to the widget.
		RuntimeEnvironment.setQualifiers("+land");
		host.onConfigurationChanged(host.getResources().getConfiguration());
		assertEquals(2, ((RelativeLayout.LayoutParams) host.findViewById(R.id.timer).getLayoutParams()).topMargin);
		assertEquals(42, ((RelativeLayout.LayoutParams) host.findViewById(R.id.timeText).getLayoutParams()).topMargin);
		// the falling sand of the running timer still runs after the turn
		View sand = host.findViewById(R.id.sand_view);
		assertEquals(View.VISIBLE, sand.getVisibility());
		assertTrue(((AnimationDrawable) sand.getBackground()).isRunning());
	}

	@Test
	public void removedOrDestroyedWidgetStopsTicking() throws InterruptedException {
		ActivityController<HomeActivity> removed = place();
		ActivityController<HomeActivity> destroyed = place();
		resumeWith(removed, 1, 120_000);
		resumeWith(destroyed, 1, 120_000);
		// The views are kept before removal, because removeWidget swaps the content view and
		// findViewById would no longer find them.
		View sand = removed.get().findViewById(R.id.sand_view);
		TextView text = removed.get().findViewById(R.id.timeText);
		removed.get().removeWidget();
		destroyed.destroy();
		waitForATick();
		// Ticking has stopped, so the text still shows the two minutes set and the sand is hidden.
		assertEquals(" 00:02:00 ", text.getText().toString());
		assertEquals(View.INVISIBLE, sand.getVisibility());
		assertEquals(" 00:02:00 ", text(destroyed));
		assertEquals(View.INVISIBLE, destroyed.get().findViewById(R.id.sand_view).getVisibility());
	}

	@Test
	public void expiredFarOrStoppedTimersShowOff() {
		ActivityController<HomeActivity> controller = place();
		// A timer that ended a second ago, one 13 h 1 min away and a stopped one (state 0) all
		// show off.
		resumeWith(controller, 1, -1000);
		assertOff(controller);
		resumeWith(controller, 1, 13 * 60 * 60 * 1000 + 60_000);
		assertOff(controller);
		resumeWith(controller, 0, 60_000);
		assertOff(controller);
	}

	@Test
	public void timeLeftIsRoundedToTheNearestSecond() {
		ActivityController<HomeActivity> controller = place();
		// 3,722.8 s rounds up to 3,723 s and 3,723.2 s rounds down to it, which is 1 h, 2 min, 3
		// s.
		resumeWith(controller, 1, 3_722_800);
		assertEquals(" 01:02:03 ", text(controller));
		resumeWith(controller, 1, 3_723_200);
		assertEquals(" 01:02:03 ", text(controller));
	}

	@Test
	public void glassLevelFollowsTheFractionLeft() {
		// setup resumes the host before the widget is added, so this widget gets no resume message
		// and its ratio is set directly.
		HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
		WidgetView1 widget = (WidgetView1) host.addWidget(new WidgetItem1());
		ImageView glass = host.findViewById(R.id.timer_to);
		// 0.2, 0.4, 0.6 and 0.8 give successive levels, and 0.81, just above 0.8, gives the full
		// glass.
		float[] fractions = { 0.2f, 0.4f, 0.6f, 0.8f, 0.81f };
		String[] levels = { "sand_1_4", "sand_2_3", "sand_3_2", "sand_4_1", "sand_5_0" };
		for (int i = 0; i < fractions.length; i++) {
			widget.mfratio = fractions[i];
			widget.UpdateTimerImage(glass);
			assertEquals(levels[i], Start.image(glass));
		}
	}
}
