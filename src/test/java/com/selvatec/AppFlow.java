package com.selvatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvatec.host.Launcher;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: from the launcher, through the disclaimer and the main menu, with
 * taps on what the screens show.
 */
public final class AppFlow {

	private AppFlow() {
	}

	/** The phone's card: mounted, with its camera folder. */
	public static File storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		new File(root, "DCIM/Camera").mkdirs();
		return root;
	}

	/** Starts the activity that the manifest names as launcher, through the launcher intent. */
	public static Activity launch() {
		return Launcher.start(Launcher.launchIntent());
	}

	/** Agrees to the disclaimer, then taps this main menu entry; returns the screen it opens. */
	public static <T extends Activity> T open(int menuEntry, Class<T> screen) {
		Activity disclaimer = launch();
		disclaimer.findViewById(R.id.agree_exemption).performClick();
		Activity menu = next(disclaimer);
		menu.findViewById(menuEntry).performClick();
		return screen.cast(next(menu));
	}

	/** Runs the activity that this one started last, as Android would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("nothing was started", intent != null);
		return Launcher.start(intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets what a tap sets going, such as the strip scrolling to the tapped row, run its course:
	 * the strip's animation posts itself again at once, so time must pass between its steps.
	 */
	private static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int step = 0; step < 1000 && !looper.isIdle(); step++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(4));
		}
		idle();
	}

	/** The colour of the bitmap's centre, each channel within 16 of the expected one. */
	public static void assertCentre(int expected, Bitmap bitmap) {
		int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		assertColor(expected, actual);
	}

	public static void assertColor(int expected, int actual) {
		for (int shift = 0; shift < 24; shift += 8) {
			int diff = ((expected >> shift) & 0xff) - ((actual >> shift) & 0xff);
			assertTrue(String.format("colour %06x, expected %06x", actual & 0xffffff, expected & 0xffffff),
					Math.abs(diff) <= 16);
		}
	}

	/** The newest dialog's positive button, tapped. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Lets the main looper run what background work posts to it until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			SystemClock.sleep(20);
			idle();
		}
	}

	/** A finger put down on the view and lifted. */
	public static void press(View view) {
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** The view that a strip shows for this row. */
	public static View row(AdapterView<?> strip, int position) {
		return strip.getChildAt(position - strip.getFirstVisiblePosition());
	}

	/** The text of a label in a row. */
	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A tap on this row of a strip. */
	public static void tapRow(AdapterView<?> strip, int position) {
		View row = row(strip, position);
		int left = Math.max(row.getLeft(), 0);
		int right = Math.min(row.getRight(), strip.getWidth());
		touch(strip, (left + right) / 2f, (row.getTop() + row.getBottom()) / 2f);
	}

	private static void touch(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}
}
