/*
 * Runs the sand timer by hand. main stores its two arguments as system properties and runs run as
 * a JUnit test under Robolectric, printing failures and exiting with 0 or 1. run adds the widget
 * to a host, optionally sets a running timer that many seconds ahead and resumes the host. Then,
 * every 20 ms of real time, it advances the main looper by the real time that passed, so posted
 * ticks fire in step with the wall clock. setTimer and image are also used by SandTimerTest.
 */
package com.htc.rosiewidgets.sandtimer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.htc.android.worldclock.TimerProvider;
import com.htc.home.HomeActivity;
import com.htc.home.WidgetViewInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: places the sand timer in the home screen stand-in under Robolectric and lets it run
 * in real time. Arguments: the seconds left on the world clock's timer (0: none running) and the
 * seconds to let the host run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// The arguments travel as system properties because JUnitCore builds the test class itself
		// and passes it nothing.
		System.setProperty("sandtimer.left", args[0]);
		System.setProperty("sandtimer.run", args[1]);
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		// Robolectric's main thread never ends, so the start ends the JVM itself.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Sets the world clock's timer, as the world clock app does. */
	static void setTimer(int state, long timeExpired) {
		ContentValues values = new ContentValues();
		values.put(Timers.STATE, state);
		values.put(Timers.TIME_EXPIRED, timeExpired);
		// The insert goes to whichever provider is registered for the world clock's authority, so
		// one must be set up first.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Timers.CONTENT_URI, values);
	}

	/** The name of the image that a view shows as its background. */
	static String image(View view) {
		// Robolectric records the resource id a drawable was loaded from, and its entry name is
		// the image's name.
		return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void run() throws InterruptedException {
		WidgetItem1 item = new WidgetItem1();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
		HomeActivity host = controller.get();
		WidgetViewInterface widget = host.addWidget(item);
		System.out.println("widget " + item.getName() + " \"" + host.getString(item.getTextResource()) + "\", span " + widget.getSpanX() + "x" + widget.getSpanY());
		// The provider is registered before setTimer inserts into it and before the resume that
		// makes the widget read it.
		Robolectric.setupContentProvider(TimerProvider.class, "com.htc.android.worldclock");
		long left = Long.getLong("sandtimer.left");
		// A zero or negative count sets no timer, so the widget starts off.
		if (left > 0) {
			setTimer(1, System.currentTimeMillis() + left * 1000);
		}
		controller.start().resume().visible();
		TextView text = host.findViewById(R.id.timeText);
		View sand = host.findViewById(R.id.sand_view);
		String last = "";
		long now = System.currentTimeMillis();
		// now is advanced inside the body, so the loop ends once the run time has passed in real
		// time.
		for (long end = now + Long.getLong("sandtimer.run") * 1000; now < end; ) {
			Thread.sleep(20);
			long then = now;
			now = System.currentTimeMillis();
			// Idling by the measured gap rather than a fixed 20 ms keeps the looper's clock from
			// falling behind the wall clock the timer counts in.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - then));
			String line = "[" + text.getText() + "] " + image(host.findViewById(R.id.timer)) + (sand.getVisibility() == View.VISIBLE ? ", sand falling" : "");
			// Only changed lines are printed, so the output shows one line per change of text,
			// image or sand.
			if (!line.equals(last)) {
				System.out.println(last = line);
			}
		}
		controller.pause();
	}
}
