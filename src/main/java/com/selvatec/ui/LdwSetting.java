/*
 * Calibrates lane boxes, then checks live camera frames for lane departure. onResume opens the
 * camera at the size onPreviewFrame decodes with, surfaceCreated binds it to the preview surface
 * and starts it, and onPause detaches and releases it. Each frame becomes a bitmap handed to the
 * one XnUntil instance. roiOk picks between calibration and checking, and nothing in this class
 * clears it once a successful makeSureRoi has set it.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selvatec.LdwJni;
import com.selvatec.R;
import com.selvatec.ldw.XnUntil;

import java.io.IOException;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Point;

/**
 * LDW calibration. Each 1280x720 camera preview frame is decoded by LdwJni; until the lane boxes
 * are calibrated it goes to XnUntil.makeSureRoi, afterwards to XnUntil.ldwCheckStart, which warns
 * on lane departure.
 */
@SuppressWarnings("deprecation")
public class LdwSetting extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	// the frame that XnUntil's constants assume
	private static final int PREVIEW_WIDTH = 1280;
	private static final int PREVIEW_HEIGHT = 720;
	Camera camera;
	private TextView state;
	private LdwJni ldwJni = new LdwJni();
	private XnUntil xnUntil = new XnUntil(new Point(640, 520));
	private boolean roiOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.ldw_setting);
		OpenCVLoader.initDebug();
		state = (TextView) findViewById(R.id.ldw_state);
		((SurfaceView) findViewById(R.id.ldw_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
		camera.setParameters(parameters);
		camera.setPreviewCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed first so no frame reaches onPreviewFrame mid-release; releasing
		// frees the camera for the Camera.open in the next onResume.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Preview starts here, once a surface exists to show it, rather than in onResume.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Frames arrive on the main looper because Camera.open ran in onResume on the main thread,
	 * which lets setText below update the label directly.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// An NV21 preview frame holds 1280*720 luma bytes plus half as many chroma bytes; LdwJni
		// returns one ARGB int per pixel, 921600 in all, which createBitmap takes in row order.
		int[] pixels = ldwJni.decodeYUV420SP(data, PREVIEW_WIDTH, PREVIEW_HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(pixels, PREVIEW_WIDTH, PREVIEW_HEIGHT,
				Bitmap.Config.ARGB_8888);
		// Until makeSureRoi accepts a frame, every frame goes to calibration and the label is left
		// as it was; afterwards each frame sets the label to either the warning or the calibrated
		// text.
		if (!roiOk) {
			if (xnUntil.makeSureRoi(bitmap)) {
				roiOk = true;
				state.setText("标定成功");
			}
		} else if (xnUntil.ldwCheckStart(bitmap)) {
			state.setText("车道偏离！");
		} else {
			state.setText("标定成功");
		}
	}
}
