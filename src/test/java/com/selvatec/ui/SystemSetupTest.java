/*
 * Drives the settings screen through AppFlow and checks what each button click writes to the
 * settingfile preferences and how the screen shows it again. A @Before step registers a known
 * free-space figure for the storage root, so the space display and the 2 GB refusal have fixed
 * numbers. Button groups are addressed by parallel tables: GROUPS[g] gives the buttons, KEYS[g]
 * the preference key and DEFAULTS[g] the button chosen with nothing stored, while assertChosen
 * reads the chosen state from text colours. Opening the screen a second time stands for reopening
 * it, so stored values must be read back when it is created.
 */
package com.selvatec.ui;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvatec.AppFlow;
import com.selvatec.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings: each group stored in settingfile and shown again, and the checks around them. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetupTest {
	/**
	 * Button k of a row is stored as k + 1 under the key at the same index in KEYS, so the two
	 * tables must keep the same order and length.
	 */
	private static final int[][] GROUPS = {
			{ R.id.setup_video_quality_high, R.id.setup_video_quality_secondary, R.id.setup_video_quality_low },
			{ R.id.setup_video_time_three, R.id.setup_video_time_five, R.id.setup_video_time_ten },
			{ R.id.setup_maxspace_five_hundred_mb, R.id.setup_maxspace_one_gb, R.id.setup_maxspace_two_gb },
			{ R.id.setup_speed_kilometre, R.id.setup_speed_mile },
			{ R.id.setup_screenoff_one, R.id.setup_screenoff_five, R.id.setup_screenoff_notclose },
			{ R.id.setup_loopvideo_start, R.id.setup_loopvideo_end },
			{ R.id.setup_shake_slight, R.id.setup_shake_moderate, R.id.setup_shake_strong },
			{ R.id.setup_driving_track_start, R.id.setup_driving_track_stop },
			{ R.id.setup_shake_check_open, R.id.setup_shake_check_close } };
	/**
	 * Keys are used as they stand and pair with GROUPS by position only; the screen-off row, for
	 * example, pairs with PROVINCE.
	 */
	private static final String[] KEYS = { "DEFINITION", "VIDEO_TIME", "MAX_SPACE", "SPEED_UNIT",
			"PROVINCE", "LOOP_VIDEO", "SHOCK", "TRAJECTORY", "SHOCK_CHECK" };
	/** The button each group shows as chosen while nothing is stored. */
	private static final int[] DEFAULTS = { 1, 2, 0, 0, 0, 0, 2, 1, 1 };
	private File root;

	@Before
	public void card() {
		// The stats are registered on the folder that AppFlow.storage() returns, and the 1562MB
		// assertion shows the screen measures free space there.
		root = AppFlow.storage();
		// 400000 free blocks of 4096 bytes: 1600000 KB, 1562 MB
		ShadowStatFs.registerStats(root, 1000000, 400000, 400000);
	}

	@Test
	public void everyGroupIsStoredAndShownAgain() {
		SystemSetup setup = open();
		for (int g = 0; g < GROUPS.length; g++) {
			// With nothing stored yet, each group must show its DEFAULTS button.
			assertChosen(setup, g, DEFAULTS[g]);
		}
		for (int g = 0; g < GROUPS.length; g++) {
			for (int k = 0; k < GROUPS[g].length; k++) {
				if (g == 2 && k == 2) {
					continue; // 2 GB is more than the card has free
				}
				setup.findViewById(GROUPS[g][k]).performClick();
				// The key name is the assertion message, so a failure names the group.
				assertEquals(KEYS[g], k + 1, settings().getInt(KEYS[g], 0));
				assertChosen(setup, g, k);
			}
			// (DEFAULTS[g] + 1) % 2 is always 0 or 1, a button every group has, and it always
			// differs from the default: VIDEO_TIME's default 2 gives button 1, MAX_SPACE's default
			// 0 gives button 1 (1 GB, which fits) and SHOCK_CHECK's default 1 gives button 0.
			// Reopening then shows that the stored value wins over the default.
			setup.findViewById(GROUPS[g][(DEFAULTS[g] + 1) % 2]).performClick();
		}
		SystemSetup again = open();
		for (int g = 0; g < GROUPS.length; g++) {
			assertChosen(again, g, (DEFAULTS[g] + 1) % 2);
		}
	}

	@Test
	public void freeSpaceShownAndLargerMaxSpaceRefused() {
		SystemSetup setup = open();
		assertEquals("1562MB", ((TextView) setup.findViewById(R.id.setup_residual_space_display)).getText().toString());
		setup.findViewById(R.id.setup_maxspace_one_gb).performClick();
		// 1562 MB is under 2 GB, so this click is refused: the toast appears, MAX_SPACE keeps 2
		// from the 1 GB click and 1 GB stays chosen.
		setup.findViewById(R.id.setup_maxspace_two_gb).performClick();
		assertEquals("储存卡空间不足2G，请更换SD卡后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, settings().getInt("MAX_SPACE", 0));
		assertChosen(setup, 2, 1);
	}

	@Test
	public void shockCheckShowsAndHidesSensitivity() {
		SystemSetup setup = open();
		// SHOCK_CHECK defaults to button 1 (close), so the sensitivity row starts hidden.
		assertEquals(android.view.View.GONE, setup.findViewById(R.id.shock).getVisibility());
		setup.findViewById(R.id.setup_shake_check_open).performClick();
		assertEquals(android.view.View.VISIBLE, setup.findViewById(R.id.shock).getVisibility());
		assertEquals(android.view.View.VISIBLE, setup.findViewById(R.id.shock_line).getVisibility());
		// The reopened screen must show the row from the stored choice alone.
		SystemSetup again = open();
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.shock).getVisibility());
		again.findViewById(R.id.setup_shake_check_close).performClick();
		assertEquals(android.view.View.GONE, again.findViewById(R.id.shock_line).getVisibility());
	}

	@Test
	public void ldwAutoAsksTheSpeed() {
		SystemSetup setup = open();
		setup.findViewById(R.id.ldw_auto).performClick();
		// The click stores mode 3 at once and opens a speed dialog; confirming it untouched stores
		// 30.
		assertEquals(3, settings().getInt("LDW_WORK", 0));
		AppFlow.confirm();
		assertEquals(30, settings().getInt("WORK_SPEED", 0));

		setup.findViewById(R.id.ldw_auto).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText speed = (EditText) shadowOf(dialog).getView();
		// The digits 4 and 5 are followed by a period key, each sent as a down and up event, so
		// the field's handling of a decimal point is exercised.
		for (int key : new int[] { KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_PERIOD }) {
			speed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			speed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("45", speed.getText().toString()); // the speed is a whole number
		AppFlow.confirm();
		assertEquals(45, settings().getInt("WORK_SPEED", 0));
	}

	private static SystemSetup open() {
		return AppFlow.open(R.id.cover_flow_setup, SystemSetup.class);
	}

	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("settingfile", 0);
	}

	/** Only this button of the group has the chosen look. */
	private static void assertChosen(SystemSetup setup, int group, int chosen) {
		int colorBtnA = setup.getResources().getColor(R.color.colorBtnA);
		int colorBtnB = setup.getResources().getColor(R.color.colorBtnB);
		for (int k = 0; k < GROUPS[group].length; k++) {
			Button button = setup.findViewById(GROUPS[group][k]);
			// The chosen state is read from the text colour, colorBtnA for the chosen button and
			// colorBtnB for every other one; the message names the key and the index.
			assertEquals(KEYS[group] + " " + k, k == chosen ? colorBtnA : colorBtnB, button.getCurrentTextColor());
		}
	}
}
