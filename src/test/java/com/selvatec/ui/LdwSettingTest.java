package com.selvatec.ui;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.selvatec.AppFlow;
import com.selvatec.LdwJni;
import com.selvatec.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LDW: calibration from camera frames, then the lane-departure warning. */
@RunWith(RobolectricTestRunner.class)
public class LdwSettingTest {
	private static final int WIDTH = 1280;
	private static final int HEIGHT = 720;
	/** Frames that makeSureRoi counts before it calibrates: two windows of ten, sharing one. */
	private static final int CALIBRATION_FRAMES = 19;

	@Test
	public void startCalibratesFromCameraFrames() {
		LdwSetting ldw = openFromSettings();
		Camera.Size size = ldw.camera.getParameters().getPreviewSize();
		assertEquals(WIDTH, size.width);
		assertEquals(HEIGHT, size.height);
		// the window system creates the preview's surface
		ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) ldw.findViewById(R.id.ldw_preview))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
		assertTrue(shadowOf(ldw.camera).isPreviewing());

		for (int i = 0; i < 2 * CALIBRATION_FRAMES; i++) {
			frame(ldw, road(-250, 250)); // lines outside the calibration boxes
		}
		assertNotEquals("标定成功", state(ldw));
		calibrate(ldw);

		Camera camera = ldw.camera;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(ldw);
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void departureWarnsAfterCalibration() {
		LdwSetting ldw = openFromSettings();
		calibrate(ldw);
		frame(ldw, road(0, 0)); // centred
		assertEquals("标定成功", state(ldw));
		frame(ldw, road(60, 60)); // the car drifts left: the left line moves into the left box
		assertEquals("车道偏离！", state(ldw));
		frame(ldw, road(0, 0));
		assertEquals("标定成功", state(ldw));
		frame(ldw, road(-60, -60)); // the car drifts right: the right line moves into the right box
		assertEquals("车道偏离！", state(ldw));
	}

	@Test
	public void calibrationStartsAgainWhenItsWindowsDisagree() {
		LdwSetting ldw = openFromSettings();
		for (int i = 0; i < 10; i++) {
			frame(ldw, road(0, 0));
		}
		for (int i = 10; i < CALIBRATION_FRAMES; i++) {
			frame(ldw, road(-40, 40)); // a lane 80 px wider in the second window
		}
		assertNotEquals("标定成功", state(ldw));
		calibrate(ldw);
	}

	@Test
	public void lineUnderTheCarWarnsOnItsSixthFrame() {
		LdwSetting ldw = openFromSettings();
		calibrate(ldw);
		for (int i = 1; i < 6; i++) {
			frame(ldw, lines(640, 2)); // a steep line in the middle box only
			assertEquals("标定成功", state(ldw));
		}
		frame(ldw, lines(640, 2));
		assertEquals("车道偏离！", state(ldw));
	}

	@Test
	public void decodeYUV420SPGivesArgb() {
		// 4x2 pixels: a red 2x2 block (Y 81, V 240, U 90), then a white one (Y 235, V = U = 128)
		byte[] nv21 = { 81, 81, (byte) 235, (byte) 235, 81, 81, (byte) 235, (byte) 235,
				(byte) 240, 90, (byte) 128, (byte) 128 };
		int[] argb = new LdwJni().decodeYUV420SP(nv21, 4, 2);
		int red = 0xFFFF0000;
		int white = 0xFFFFFFFF;
		assertArrayEquals(new int[] { red, red, white, white, red, red, white, white }, argb);
	}

	private static LdwSetting openFromSettings() {
		AppFlow.storage();
		SystemSetup setup = AppFlow.open(R.id.cover_flow_setup, SystemSetup.class);
		setup.findViewById(R.id.ldw_start).performClick();
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("settingfile", 0)
				.getInt("LDW_WORK", 0));
		return (LdwSetting) AppFlow.next(setup);
	}

	/** Centred road frames: calibrated on the last that makeSureRoi counts, not before. */
	private static void calibrate(LdwSetting ldw) {
		for (int i = 1; i < CALIBRATION_FRAMES; i++) {
			frame(ldw, road(0, 0));
		}
		assertNotEquals("标定成功", state(ldw));
		frame(ldw, road(0, 0));
		assertEquals("标定成功", state(ldw));
	}

	private static void frame(LdwSetting ldw, byte[] nv21) {
		shadowOf(ldw.camera).invokePreviewCallback(nv21);
	}

	private static String state(LdwSetting ldw) {
		return ((TextView) ldw.findViewById(R.id.ldw_state)).getText().toString();
	}

	/**
	 * A road frame with two lane lines through (425 + left, 445) and (855 + right, 445) at slopes
	 * -0.85 and 0.85, the car centred between them at 0, 0.
	 */
	private static byte[] road(int left, int right) {
		return lines(425 + left, -0.85, 855 + right, 0.85);
	}

	/** An NV21 frame: dark asphalt with bright lines, each given as its x at row 445 and its slope. */
	private static byte[] lines(double... xAndSlope) {
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 60);
		Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
		for (int y = 300; y < HEIGHT; y++) {
			for (int i = 0; i < xAndSlope.length; i += 2) {
				int centre = (int) (xAndSlope[i] + Math.round((y - 445) / xAndSlope[i + 1]));
				for (int x = Math.max(centre - 5, 0); x <= Math.min(centre + 5, WIDTH - 1); x++) {
					nv21[y * WIDTH + x] = (byte) 220;
				}
			}
		}
		return nv21;
	}
}
