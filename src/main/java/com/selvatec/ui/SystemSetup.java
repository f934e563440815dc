/*
 * Shows a full-screen landscape settings screen for recording and driving options: video quality,
 * clip length, storage cap, speed unit, screen-off, loop recording, shock detection and
 * sensitivity, LDW mode and trajectory recording. onCreate builds the view and then calls init,
 * which looks up every button and makes this activity their one click listener. initSetup then
 * reads each stored code and highlights the matching button, and readSDCard measures free external
 * storage. Each click in onClick repaints one button group and commits one integer code to the
 * private preferences file "settingfile", so the screen and the store change together. Choosing
 * automatic LDW also opens a dialog whose number is stored as WORK_SPEED. A storage-cap choice is
 * refused with a toast when the measured free space is below that cap.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvatec.R;

import java.io.File;

/**
 * System configuration interface
 */
public class SystemSetup extends Activity implements View.OnClickListener {

	/**
	 * Setting codes are stored as ints, and every group starts at 1. The getInt default of 0 used
	 * in initSetup therefore means "never set" and lands in that group's fallback branch. The
	 * DEFINITION codes map to the high, secondary and low quality buttons in that order.
	 */
	private static int DEFINITION_G = 1;
	private static int DEFINITION_Z = 2;
	private static int DEFINITION_D = 3;
	/**
	 * VIDEO_TIME code 1 goes with button timeThree, code 2 with timeFive and code 3 with timeTen;
	 * the numbers in the names do not match the button names.
	 */
	private static int VIDEO_TIME_1 = 1;
	private static int VIDEO_TIME_3 = 2;
	private static int VIDEO_TIME_5 = 3;
	/**
	 * MAX_SPACE codes 1 to 3 pair with the 500 MB, 1 GB and 2 GB buttons. Each of these buttons is
	 * guarded in onClick by a free-space check.
	 */
	private static int MAX_SPACE_1 = 1;
	private static int MAX_SPACE_2 = 2;
	private static int MAX_SPACE_3 = 3;
	/**
	 * SPEED_UNIT codes; only the two speed buttons write them.
	 */
	private static int SPEED_UNIT_KILOMETRE = 1;
	private static int SPEED_UNIT_MILE = 2;
	/**
	 * The SCREEN_OFF codes are saved under the key "PROVINCE" and select among the three screen-off
	 * buttons.
	 */
	private static int SCREEN_OFF_1 = 1;
	private static int SCREEN_OFF_2 = 2;
	private static int SCREEN_OFF_3 = 3;
	/**
	 * LOOP_VIDEO codes for the two loop recording buttons.
	 */
	private static int LOOP_VIDEO_OPEN = 1;
	private static int LOOP_VIDEO_CLOSE = 2;
	/**
	 * SHOCK_CHECK codes. Open also shows the shock sensitivity rows and close hides them, both in
	 * initSetup and in onClick.
	 */
	private static int SHOCK_CHECK_OPEN = 1;
	private static int SHOCK_CHECK_CLOSE = 2;
	/**
	 * SHOCK codes for the three sensitivity buttons, stored independently of SHOCK_CHECK, so
	 * closing detection keeps the last sensitivity.
	 */
	private static int SHOCK_SLIGHT = 1;
	private static int SHOCK_MODERATE = 2;
	private static int SHOCK_STRONG = 3;
	/**
	 * LDW_WORK codes. Open also starts LdwSetting, and automatic also opens the speed dialog in
	 * showInfo.
	 */
	private static int LDW_WORK_OPEN = 1;
	private static int LDW_WORK_CLOSE = 2;
	private static int LDW_WORK_AUTOMATIC = 3;
	/**
	 * TRAJECTORY codes for the two track recording buttons.
	 */
	private static int TRAJECTORY_OPEN = 1;
	private static int TRAJECTORY_CLOSE = 2;
	
	/**
	 * Its click finishes the activity without writing anything.
	 */
	private Button setupBack;
	private Button ldwStart; // LDW system switch buttons
	private Button ldwOff;
	private Button ldwAuto;
	private Button videoQualityHigh; // Video quality buttons
	private Button videoQualitySecondary;
	private Button videoQualityLow;
	private Button timeThree; // Video duration buttons
	private Button timeFive;
	private Button timeTen;
	private Button maxSpace1; // Max storage space for video buttons
	private Button maxSpace2;
	private Button maxSpace3;
	private Button shockCheckOpen; // Shock detection buttons
	private Button shockeCheckClose;
	private Button shockSlight; // Shock sensitivity buttons
	private Button shokeModerate;
	private Button shokeStrong;
	private Button loopVideoOpen; // Loop video buttons
	private Button loopVideoClose;
	private Button speedKilometre; // Speed unit buttons
	private Button speedMile;
	private Button screenoffOne; // Screen-off time buttons
	private Button screenoffFive;
	private Button screenoffNotclose; // Never off
	private Button trajectoryOpen; // Trajectory recording switch
	private Button trajectoryClose;
	/**
	 * Handle used only for the reads in initSetup.
	 */
	private SharedPreferences settingFile;
	/**
	 * Set once in onCreate and not re-measured on later clicks. It stays 0 when external storage
	 * is not mounted, so then every storage-cap click shows the warning.
	 */
	private long sdResidualSpace; // Remaining SD card capacity (KB)
	/**
	 * Replaced by a fresh Editor before each write, so no change from an earlier click is carried
	 * in it.
	 */
	private SharedPreferences.Editor editor;
	private SensorManager gSensor;
	/**
	 * Handle used for every write, in initSetup's quality fallback, in onClick and in the dialog
	 * in showInfo.
	 */
	private SharedPreferences mySharedPreferences;
	/**
	 * Keeps the last toast shown so that showMsg can cancel it before showing the next one.
	 */
	private Toast toast;
	private int maxSpaceVal;
	/**
	 * The codes from here to shockOC are a snapshot taken in initSetup. onClick does not update
	 * them, so after a click they can differ from the store.
	 */
	private int defintion;
	private int videoTime;
	private int maxSpace;
	private int speedUnit;
	private int screenOff;
	private int loopVideo;
	private int shock;
	private int ldwWork;
	private int trajectory;
	private int shockOC;
	/**
	 * Static, so it keeps its value across instances of this activity within the process. Only
	 * non-empty dialog input sets it; empty input stores 30 in the preferences but leaves this
	 * field as it was.
	 */
	public static int autoWorkSpeed;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content;
		// calling it later throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Fixes the screen to landscape, so the layout is never laid out in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.system_setup);
		// This is the same file that init opens as mySharedPreferences. Reads here and writes in
		// onClick therefore go to one store.
		settingFile = getSharedPreferences("settingfile", Activity.MODE_PRIVATE);
		// init has to run before initSetup. initSetup uses the button fields and, in its quality
		// fallback, mySharedPreferences, and both are assigned only in init; reversing the calls
		// would throw NullPointerException.
		init();
		initSetup();
		// Runs after setContentView because it looks up the free-space TextView. Its result is
		// what the storage-cap checks in onClick compare against.
		readSDCard();
	}

	/**
	 * Initialize system configuration data
	 */
	private void initSetup() {
		// colorBtnA is the text color of the selected button, used with the setup_selector
		// background. colorBtnB is the color of unselected buttons, used with setup_button. Every
		// group keeps exactly one button in the selected style.
		int colorBtnA = getResources().getColor(R.color.colorBtnA);
		int colorBtnB = getResources().getColor(R.color.colorBtnB);
		// Each key defaults to 0 when absent, which no branch treats as a real choice.
		defintion = settingFile.getInt("DEFINITION", 0);
		videoTime = settingFile.getInt("VIDEO_TIME", 0);
		maxSpace = settingFile.getInt("MAX_SPACE", 0);
		speedUnit = settingFile.getInt("SPEED_UNIT", 0);
		screenOff = settingFile.getInt("PROVINCE", 0);
		loopVideo = settingFile.getInt("LOOP_VIDEO", 0);
		shock = settingFile.getInt("SHOCK", 0);
		ldwWork = settingFile.getInt("LDW_WORK", 0);
		trajectory = settingFile.getInt("TRAJECTORY", 0);
		shockOC = settingFile.getInt("SHOCK_CHECK", 0);
		// Example: on a first run defintion is 0, so the final else highlights the secondary
		// button and writes DEFINITION_Z (2). The next launch then takes the DEFINITION_Z branch.
		if (defintion == DEFINITION_G) {
			videoQualityHigh.setBackgroundResource(R.drawable.setup_selector);
			videoQualityHigh.setTextColor(colorBtnA);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_button);
			videoQualitySecondary.setTextColor(colorBtnB);
			videoQualityLow.setBackgroundResource(R.drawable.setup_button);
			videoQualityLow.setTextColor(colorBtnB);
		} else if (defintion == DEFINITION_Z) {
			videoQualityHigh.setBackgroundResource(R.drawable.setup_button);
			videoQualityHigh.setTextColor(colorBtnB);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_selector);
			videoQualitySecondary.setTextColor(colorBtnA);
			videoQualityLow.setBackgroundResource(R.drawable.setup_button);
			videoQualityLow.setTextColor(colorBtnB);
		} else if (defintion == DEFINITION_D) {
			videoQualityHigh.setBackgroundResource(R.drawable.setup_button);
			videoQualityHigh.setTextColor(colorBtnB);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_button);
			videoQualitySecondary.setTextColor(colorBtnB);
			videoQualityLow.setBackgroundResource(R.drawable.setup_selector);
			videoQualityLow.setTextColor(colorBtnA);
		} else {
			videoQualityHigh.setBackgroundResource(R.drawable.setup_button);
			videoQualityHigh.setTextColor(colorBtnB);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_selector);
			videoQualitySecondary.setTextColor(colorBtnA);
			videoQualityLow.setBackgroundResource(R.drawable.setup_button);
			videoQualityLow.setTextColor(colorBtnB);
			// Only this fallback writes its default back. The other groups show a default without
			// storing it, so their keys stay absent until the user clicks.
			editor = mySharedPreferences.edit();
			editor.putInt("DEFINITION", DEFINITION_Z);
			editor.commit();
		}
		// VIDEO_TIME_1 selects timeThree; see the code constants for the full mapping.
		if (videoTime == VIDEO_TIME_1) {
			timeThree.setBackgroundResource(R.drawable.setup_selector);
			timeThree.setTextColor(colorBtnA);
			timeFive.setBackgroundResource(R.drawable.setup_button);
			timeFive.setTextColor(colorBtnB);
			timeTen.setBackgroundResource(R.drawable.setup_button);
			timeTen.setTextColor(colorBtnB);
		} else if (videoTime == VIDEO_TIME_3) {
			timeThree.setBackgroundResource(R.drawable.setup_button);
			timeThree.setTextColor(colorBtnB);
			timeFive.setBackgroundResource(R.drawable.setup_selector);
			timeFive.setTextColor(colorBtnA);
			timeTen.setBackgroundResource(R.drawable.setup_button);
			timeTen.setTextColor(colorBtnB);
		} else if (videoTime == VIDEO_TIME_5) {
			timeThree.setBackgroundResource(R.drawable.setup_button);
			timeThree.setTextColor(colorBtnB);
			timeFive.setBackgroundResource(R.drawable.setup_button);
			timeFive.setTextColor(colorBtnB);
			timeTen.setBackgroundResource(R.drawable.setup_selector);
			timeTen.setTextColor(colorBtnA);
		} else {
			// Unset clip length shows timeTen selected, the same look as code 3, but nothing is
			// stored.
			timeThree.setBackgroundResource(R.drawable.setup_button);
			timeThree.setTextColor(colorBtnB);
			timeFive.setBackgroundResource(R.drawable.setup_button);
			timeFive.setTextColor(colorBtnB);
			timeTen.setBackgroundResource(R.drawable.setup_selector);
			timeTen.setTextColor(colorBtnA);
		}
		if (maxSpace == MAX_SPACE_1) {
			maxSpace1.setBackgroundResource(R.drawable.setup_selector);
			maxSpace1.setTextColor(colorBtnA);
			maxSpace2.setBackgroundResource(R.drawable.setup_button);
			maxSpace2.setTextColor(colorBtnB);
			maxSpace3.setBackgroundResource(R.drawable.setup_button);
			maxSpace3.setTextColor(colorBtnB);
		} else if (maxSpace == MAX_SPACE_2) {
			maxSpace1.setBackgroundResource(R.drawable.setup_button);
			maxSpace1.setTextColor(colorBtnB);
			maxSpace2.setBackgroundResource(R.drawable.setup_selector);
			maxSpace2.setTextColor(colorBtnA);
			maxSpace3.setBackgroundResource(R.drawable.setup_button);
			maxSpace3.setTextColor(colorBtnB);
		} else if (maxSpace == MAX_SPACE_3) {
			maxSpace1.setBackgroundResource(R.drawable.setup_button);
			maxSpace1.setTextColor(colorBtnB);
			maxSpace2.setBackgroundResource(R.drawable.setup_button);
			maxSpace2.setTextColor(colorBtnB);
			maxSpace3.setBackgroundResource(R.drawable.setup_selector);
			maxSpace3.setTextColor(colorBtnA);
		} else {
			// Unset storage cap shows the 500 MB button selected. Unlike a click, this default is
			// not checked against free space.
			maxSpace1.setBackgroundResource(R.drawable.setup_selector);
			maxSpace1.setTextColor(colorBtnA);
			maxSpace2.setBackgroundResource(R.drawable.setup_button);
			maxSpace2.setTextColor(colorBtnB);
			maxSpace3.setBackgroundResource(R.drawable.setup_button);
			maxSpace3.setTextColor(colorBtnB);
		}
		if (speedUnit == SPEED_UNIT_KILOMETRE) {
			speedMile.setBackgroundResource(R.drawable.setup_button);
			speedMile.setTextColor(colorBtnB);
			speedKilometre.setBackgroundResource(R.drawable.setup_selector);
			speedKilometre.setTextColor(colorBtnA);
		} else if (speedUnit == SPEED_UNIT_MILE) {
			speedMile.setBackgroundResource(R.drawable.setup_selector);
			speedMile.setTextColor(colorBtnA);
			speedKilometre.setBackgroundResource(R.drawable.setup_button);
			speedKilometre.setTextColor(colorBtnB);
		} else {
			// Unset speed unit shows kilometres selected.
			speedMile.setBackgroundResource(R.drawable.setup_button);
			speedMile.setTextColor(colorBtnB);
			speedKilometre.setBackgroundResource(R.drawable.setup_selector);
			speedKilometre.setTextColor(colorBtnA);
		}
		if (screenOff == SCREEN_OFF_1) {
			screenoffOne.setBackgroundResource(R.drawable.setup_selector);
			screenoffOne.setTextColor(colorBtnA);
			screenoffFive.setBackgroundResource(R.drawable.setup_button);
			screenoffFive.setTextColor(colorBtnB);
			screenoffNotclose.setBackgroundResource(R.drawable.setup_button);
			screenoffNotclose.setTextColor(colorBtnB);
		} else if (screenOff == SCREEN_OFF_2) {
			screenoffOne.setBackgroundResource(R.drawable.setup_button);
			screenoffOne.setTextColor(colorBtnB);
			screenoffFive.setBackgroundResource(R.drawable.setup_selector);
			screenoffFive.setTextColor(colorBtnA);
			screenoffNotclose.setBackgroundResource(R.drawable.setup_button);
			screenoffNotclose.setTextColor(colorBtnB);
		} else if (screenOff == SCREEN_OFF_3) {
			screenoffOne.setBackgroundResource(R.drawable.setup_button);
			screenoffOne.setTextColor(colorBtnB);
			screenoffFive.setBackgroundResource(R.drawable.setup_button);
			screenoffFive.setTextColor(colorBtnB);
			screenoffNotclose.setBackgroundResource(R.drawable.setup_selector);
			screenoffNotclose.setTextColor(colorBtnA);
		} else {
			// Unset screen-off shows the first button selected.
			screenoffOne.setBackgroundResource(R.drawable.setup_selector);
			screenoffOne.setTextColor(colorBtnA);
			screenoffFive.setBackgroundResource(R.drawable.setup_button);
			screenoffFive.setTextColor(colorBtnB);
			screenoffNotclose.setBackgroundResource(R.drawable.setup_button);
			screenoffNotclose.setTextColor(colorBtnB);
		}
		if (loopVideo == LOOP_VIDEO_OPEN) {
			loopVideoOpen.setBackgroundResource(R.drawable.setup_selector);
			loopVideoOpen.setTextColor(colorBtnA);
			loopVideoClose.setBackgroundResource(R.drawable.setup_button);
			loopVideoClose.setTextColor(colorBtnB);
		} else if (loopVideo == LOOP_VIDEO_CLOSE) {
			loopVideoOpen.setBackgroundResource(R.drawable.setup_button);
			loopVideoOpen.setTextColor(colorBtnB);
			loopVideoClose.setBackgroundResource(R.drawable.setup_selector);
			loopVideoClose.setTextColor(colorBtnA);
		} else {
			// Unset loop recording shows it as open.
			loopVideoOpen.setBackgroundResource(R.drawable.setup_selector);
			loopVideoOpen.setTextColor(colorBtnA);
			loopVideoClose.setBackgroundResource(R.drawable.setup_button);
			loopVideoClose.setTextColor(colorBtnB);
		} if (shock == SHOCK_SLIGHT) {
			shockSlight.setBackgroundResource(R.drawable.setup_selector);
			shockSlight.setTextColor(colorBtnA);
			shokeModerate.setBackgroundResource(R.drawable.setup_button);
			shokeModerate.setTextColor(colorBtnB);
			shokeStrong.setBackgroundResource(R.drawable.setup_button);
			shokeStrong.setTextColor(colorBtnB);
		} else if (shock == SHOCK_MODERATE) {
			shockSlight.setBackgroundResource(R.drawable.setup_button);
			shockSlight.setTextColor(colorBtnB);
			shokeModerate.setBackgroundResource(R.drawable.setup_selector);
			shokeModerate.setTextColor(colorBtnA);
			shokeStrong.setBackgroundResource(R.drawable.setup_button);
			shokeStrong.setTextColor(colorBtnB);
		} else if (shock == SHOCK_STRONG) {
			shockSlight.setBackgroundResource(R.drawable.setup_button);
			shockSlight.setTextColor(colorBtnB);
			shokeModerate.setBackgroundResource(R.drawable.setup_button);
			shokeModerate.setTextColor(colorBtnB);
			shokeStrong.setBackgroundResource(R.drawable.setup_selector);
			shokeStrong.setTextColor(colorBtnA);
		} else {
			// Unset sensitivity shows strong selected.
			shockSlight.setBackgroundResource(R.drawable.setup_button);
			shockSlight.setTextColor(colorBtnB);
			shokeModerate.setBackgroundResource(R.drawable.setup_button);
			shokeModerate.setTextColor(colorBtnB);
			shokeStrong.setBackgroundResource(R.drawable.setup_selector);
			shokeStrong.setTextColor(colorBtnA);
		} if (ldwWork == LDW_WORK_OPEN) {
			ldwStart.setBackgroundResource(R.drawable.setup_selector);
			ldwStart.setTextColor(colorBtnA);
			ldwOff.setBackgroundResource(R.drawable.setup_button);
			ldwOff.setTextColor(colorBtnB);
			ldwAuto.setBackgroundResource(R.drawable.setup_button);
			ldwAuto.setTextColor(colorBtnB);
		} else if (ldwWork == LDW_WORK_CLOSE || ldwWork == 0) {
			ldwStart.setBackgroundResource(R.drawable.setup_button);
			ldwStart.setTextColor(colorBtnB);
			ldwOff.setBackgroundResource(R.drawable.setup_selector);
			ldwOff.setTextColor(colorBtnA);
			ldwAuto.setBackgroundResource(R.drawable.setup_button);
			ldwAuto.setTextColor(colorBtnB);
		} else if (ldwWork == LDW_WORK_AUTOMATIC ) {
			ldwStart.setBackgroundResource(R.drawable.setup_button);
			ldwStart.setTextColor(colorBtnB);
			ldwOff.setBackgroundResource(R.drawable.setup_button);
			ldwOff.setTextColor(colorBtnB);
			ldwAuto.setBackgroundResource(R.drawable.setup_selector);
			ldwAuto.setTextColor(colorBtnA);
		} if (trajectory == TRAJECTORY_OPEN) {
			trajectoryOpen.setBackgroundResource(R.drawable.setup_selector);
			trajectoryOpen.setTextColor(colorBtnA);
			trajectoryClose.setBackgroundResource(R.drawable.setup_button);
			trajectoryClose.setTextColor(colorBtnB);
		} else if (trajectory == TRAJECTORY_CLOSE) {
			trajectoryOpen.setBackgroundResource(R.drawable.setup_button);
			trajectoryOpen.setTextColor(colorBtnB);
			trajectoryClose.setBackgroundResource(R.drawable.setup_selector);
			trajectoryClose.setTextColor(colorBtnA);
		} else {
			trajectoryOpen.setBackgroundResource(R.drawable.setup_button);
			trajectoryOpen.setTextColor(colorBtnB);
			trajectoryClose.setBackgroundResource(R.drawable.setup_selector);
			trajectoryClose.setTextColor(colorBtnA);
		} if (shockOC == SHOCK_CHECK_OPEN) {
			shockCheckOpen.setBackgroundResource(R.drawable.setup_selector);
			shockCheckOpen.setTextColor(colorBtnA);
			shockeCheckClose.setBackgroundResource(R.drawable.setup_button);
			shockeCheckClose.setTextColor(colorBtnB);
			findViewById(R.id.shock).setVisibility(View.VISIBLE);
			findViewById(R.id.shock_line).setVisibility(View.VISIBLE);
		} else if (shockOC == SHOCK_CHECK_CLOSE) {
			shockCheckOpen.setBackgroundResource(R.drawable.setup_button);
			shockCheckOpen.setTextColor(colorBtnB);
			shockeCheckClose.setBackgroundResource(R.drawable.setup_selector);
			shockeCheckClose.setTextColor(colorBtnA);
			findViewById(R.id.shock).setVisibility(View.GONE);
			findViewById(R.id.shock_line).setVisibility(View.GONE);
		} else {
			shockCheckOpen.setBackgroundResource(R.drawable.setup_button);
			shockCheckOpen.setTextColor(colorBtnB);
			shockeCheckClose.setBackgroundResource(R.drawable.setup_selector);
			shockeCheckClose.setTextColor(colorBtnA);
			findViewById(R.id.shock).setVisibility(View.GONE);
			findViewById(R.id.shock_line).setVisibility(View.GONE);
		}
	}

	/**
	 * Initialize component data, get component objects and bind events to components
	 */
	private void init() {
		// Opens the same preferences file as settingFile; this handle is the one every write goes
		// through.
		mySharedPreferences = getSharedPreferences("settingfile", Activity.MODE_PRIVATE);
		// Every button gets this activity as its listener, so onClick tells them apart only by
		// view id.
		setupBack = (Button) findViewById(R.id.setup_back);
		setupBack.setOnClickListener(this);
		ldwStart = (Button)findViewById(R.id.ldw_start);
		ldwStart.setOnClickListener(this);
		ldwOff = (Button)findViewById(R.id.ldw_off);
		ldwOff.setOnClickListener(this);
		ldwAuto = (Button)findViewById(R.id.ldw_auto);
		ldwAuto.setOnClickListener(this);
		videoQualityHigh = (Button) findViewById(R.id.setup_video_quality_high);
		videoQualityHigh.setOnClickListener(this);
		videoQualitySecondary = (Button) findViewById(R.id.setup_video_quality_secondary);
		videoQualitySecondary.setOnClickListener(this);
		videoQualityLow = (Button) findViewById(R.id.setup_video_quality_low);
		videoQualityLow.setOnClickListener(this);
		timeThree = (Button) findViewById(R.id.setup_video_time_three);
		timeThree.setOnClickListener(this);
		timeFive = (Button) findViewById(R.id.setup_video_time_five);
		timeFive.setOnClickListener(this);
		timeTen = (Button) findViewById(R.id.setup_video_time_ten);
		timeTen.setOnClickListener(this);
		maxSpace1 = (Button) findViewById(R.id.setup_maxspace_five_hundred_mb);
		maxSpace1.setOnClickListener(this);
		maxSpace2 = (Button) findViewById(R.id.setup_maxspace_one_gb);
		maxSpace2.setOnClickListener(this);
		maxSpace3 = (Button) findViewById(R.id.setup_maxspace_two_gb);
		maxSpace3.setOnClickListener(this);
		shockCheckOpen = (Button) findViewById(R.id.setup_shake_check_open);
		shockCheckOpen.setOnClickListener(this);
		shockeCheckClose = (Button) findViewById(R.id.setup_shake_check_close);
		shockeCheckClose.setOnClickListener(this);
		shockSlight = (Button) findViewById(R.id.setup_shake_slight);
		shockSlight.setOnClickListener(this);
		shokeModerate = (Button) findViewById(R.id.setup_shake_moderate);
		shokeModerate.setOnClickListener(this);
		shokeStrong = (Button) findViewById(R.id.setup_shake_strong);
		shokeStrong.setOnClickListener(this);
		loopVideoOpen = (Button) findViewById(R.id.setup_loopvideo_start);
		loopVideoOpen.setOnClickListener(this);
		loopVideoClose = (Button) findViewById(R.id.setup_loopvideo_end);
		loopVideoClose.setOnClickListener(this);
		speedKilometre = (Button) findViewById(R.id.setup_speed_kilometre);
		speedKilometre.setOnClickListener(this);
		speedMile = (Button) findViewById(R.id.setup_speed_mile);
		speedMile.setOnClickListener(this);
		screenoffOne = (Button) findViewById(R.id.setup_screenoff_one);
		screenoffOne.setOnClickListener(this);
		screenoffFive = (Button) findViewById(R.id.setup_screenoff_five);
		screenoffFive.setOnClickListener(this);
		screenoffNotclose = (Button) findViewById(R.id.setup_screenoff_notclose);
		screenoffNotclose.setOnClickListener(this);
		trajectoryOpen = (Button) findViewById(R.id.setup_driving_track_start);
		trajectoryOpen.setOnClickListener(this);
		trajectoryClose = (Button) findViewById(R.id.setup_driving_track_stop);
		trajectoryClose.setOnClickListener(this);
	}

	/**
	 * Button click handler
	 */
	@Override
	public void onClick(View v) {
		// The colors are looked up again on each click rather than kept from initSetup.
		int colorBtnA = getResources().getColor(R.color.colorBtnA);
		int colorBtnB = getResources().getColor(R.color.colorBtnB);
		// Each case repaints its whole group first and then commits one code. commit writes
		// synchronously, and its boolean result is not checked.
		switch (v.getId()) {
		case R.id.setup_back:
			// Nothing is pending at this point, because each choice was already committed when it
			// was clicked.
			finish();
			break;
		case R.id.setup_video_quality_high:
			videoQualityHigh.setBackgroundResource(R.drawable.setup_selector);
			videoQualityHigh.setTextColor(colorBtnA);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_button);
			videoQualitySecondary.setTextColor(colorBtnB);
			videoQualityLow.setBackgroundResource(R.drawable.setup_button);
			videoQualityLow.setTextColor(colorBtnB);
			// A fresh editor per click; the value is on disk once commit returns.
			editor = mySharedPreferences.edit();
			editor.putInt("DEFINITION", DEFINITION_G);
			editor.commit();
			break;
		case R.id.setup_video_quality_secondary:
			videoQualityHigh.setBackgroundResource(R.drawable.setup_button);
			videoQualityHigh.setTextColor(colorBtnB);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_selector);
			videoQualitySecondary.setTextColor(colorBtnA);
			videoQualityLow.setBackgroundResource(R.drawable.setup_button);
			videoQualityLow.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("DEFINITION", DEFINITION_Z);
			editor.commit();
			break;
		case R.id.setup_video_quality_low:
			videoQualityHigh.setBackgroundResource(R.drawable.setup_button);
			videoQualityHigh.setTextColor(colorBtnB);
			videoQualitySecondary.setBackgroundResource(R.drawable.setup_button);
			videoQualitySecondary.setTextColor(colorBtnB);
			videoQualityLow.setBackgroundResource(R.drawable.setup_selector);
			videoQualityLow.setTextColor(colorBtnA);
			editor = mySharedPreferences.edit();
			editor.putInt("DEFINITION", DEFINITION_D);
			editor.commit();
			break;
		// The three-unit button stores VIDEO_TIME_1, matching initSetup's first branch.
		case R.id.setup_video_time_three:
			timeThree.setBackgroundResource(R.drawable.setup_selector);
			timeThree.setTextColor(colorBtnA);
			timeFive.setBackgroundResource(R.drawable.setup_button);
			timeFive.setTextColor(colorBtnB);
			timeTen.setBackgroundResource(R.drawable.setup_button);
			timeTen.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("VIDEO_TIME", VIDEO_TIME_1);
			editor.commit();
			break;
		case R.id.setup_video_time_five:
			timeThree.setBackgroundResource(R.drawable.setup_button);
			timeThree.setTextColor(colorBtnB);
			timeFive.setBackgroundResource(R.drawable.setup_selector);
			timeFive.setTextColor(colorBtnA);
			timeTen.setBackgroundResource(R.drawable.setup_button);
			timeTen.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("VIDEO_TIME", VIDEO_TIME_3);
			editor.commit();
			break;
		case R.id.setup_video_time_ten:
			timeThree.setBackgroundResource(R.drawable.setup_button);
			timeThree.setTextColor(colorBtnB);
			timeFive.setBackgroundResource(R.drawable.setup_button);
			timeFive.setTextColor(colorBtnB);
			timeTen.setBackgroundResource(R.drawable.setup_selector);
			timeTen.setTextColor(colorBtnA);
			editor = mySharedPreferences.edit();
			editor.putInt("VIDEO_TIME", VIDEO_TIME_5);
			editor.commit();
			break;
		case R.id.setup_maxspace_five_hundred_mb:
			// sdResidualSpace is in KB, and 512000 KB is 500 × 1024 KB. Example: with 400 MB free,
			// sdResidualSpace is 409600, which is below 512000, so the toast appears and neither
			// the highlight nor the stored value changes.
			if (512000 > sdResidualSpace ) {
				showMsg("储存卡空间不足500MB，请更换SD卡后再试！");
				// This break leaves the switch, so the else never runs after a refusal. The later
				// break serves only the accepted path.
				break;
			} else {
				maxSpace1.setBackgroundResource(R.drawable.setup_selector);
				maxSpace1.setTextColor(colorBtnA);
				maxSpace2.setBackgroundResource(R.drawable.setup_button);
				maxSpace2.setTextColor(colorBtnB);
				maxSpace3.setBackgroundResource(R.drawable.setup_button);
				maxSpace3.setTextColor(colorBtnB);
				editor = mySharedPreferences.edit();
				editor.putInt("MAX_SPACE", MAX_SPACE_1);
				editor.commit();
			}
				break;
		case R.id.setup_maxspace_one_gb:
			// 1048576 KB is 1024 × 1024 KB, which is 1 GB, the size the button's id names.
			if (1048576 > sdResidualSpace ) {
				showMsg("储存卡空间不足1G，请更换SD卡后再试！");
				break;
			} else {
				maxSpace1.setBackgroundResource(R.drawable.setup_button);
				maxSpace1.setTextColor(colorBtnB);
				maxSpace2.setBackgroundResource(R.drawable.setup_selector);
				maxSpace2.setTextColor(colorBtnA);
				maxSpace3.setBackgroundResource(R.drawable.setup_button);
				maxSpace3.setTextColor(colorBtnB);
				editor = mySharedPreferences.edit();
				editor.putInt("MAX_SPACE", MAX_SPACE_2);
				editor.commit();
			}
				break;
		case R.id.setup_maxspace_two_gb:
			// 2097152 KB is 2 × 1024 × 1024 KB, which is 2 GB. With 1.5 GB free, this choice is
			// refused while 500 MB and 1 GB are accepted.
			if (2097152 > sdResidualSpace ) {
				showMsg("储存卡空间不足2G，请更换SD卡后再试！");
				break;
			} else {
				maxSpace1.setBackgroundResource(R.drawable.setup_button);
				maxSpace1.setTextColor(colorBtnB);
				maxSpace2.setBackgroundResource(R.drawable.setup_button);
				maxSpace2.setTextColor(colorBtnB);
				maxSpace3.setBackgroundResource(R.drawable.setup_selector);
				maxSpace3.setTextColor(colorBtnA);
				editor = mySharedPreferences.edit();
				editor.putInt("MAX_SPACE", MAX_SPACE_3);
				editor.commit();
			}
				break;
		case R.id.setup_speed_kilometre:
			speedKilometre.setBackgroundResource(R.drawable.setup_selector);
			speedKilometre.setTextColor(colorBtnA);
			speedMile.setBackgroundResource(R.drawable.setup_button);
			speedMile.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("SPEED_UNIT", SPEED_UNIT_KILOMETRE);
			editor.commit();
			break;
		case R.id.setup_speed_mile:
			speedKilometre.setBackgroundResource(R.drawable.setup_button);
			speedKilometre.setTextColor(colorBtnB);
			speedMile.setBackgroundResource(R.drawable.setup_selector);
			speedMile.setTextColor(colorBtnA);
			editor = mySharedPreferences.edit();
			editor.putInt("SPEED_UNIT", SPEED_UNIT_MILE);
			editor.commit();
			break;
		// Showing the rows makes the sensitivity buttons reachable again, still showing the SHOCK
		// value from before.
		case R.id.setup_shake_check_open:
			findViewById(R.id.shock).setVisibility(View.VISIBLE);
			findViewById(R.id.shock_line).setVisibility(View.VISIBLE);
			shockCheckOpen.setBackgroundResource(R.drawable.setup_selector);
			shockCheckOpen.setTextColor(colorBtnA);
			shockeCheckClose.setBackgroundResource(R.drawable.setup_button);
			shockeCheckClose.setTextColor(colorBtnB);
			editor =mySharedPreferences.edit();
			editor.putInt("SHOCK_CHECK", SHOCK_CHECK_OPEN);
			editor.commit();
			break;
		// Hiding the rows does not clear SHOCK, so reopening detection restores the earlier
		// sensitivity.
		case R.id.setup_shake_check_close:
			findViewById(R.id.shock).setVisibility(View.GONE);
			findViewById(R.id.shock_line).setVisibility(View.GONE);
			shockCheckOpen.setBackgroundResource(R.drawable.setup_button);
			shockCheckOpen.setTextColor(colorBtnB);
			shockeCheckClose.setBackgroundResource(R.drawable.setup_selector);
			shockeCheckClose.setTextColor(colorBtnA);
			editor =mySharedPreferences.edit();
			editor.putInt("SHOCK_CHECK", SHOCK_CHECK_CLOSE);
			editor.commit();
			break;
		case R.id.setup_shake_slight:
			shockSlight.setBackgroundResource(R.drawable.setup_selector);
			shockSlight.setTextColor(colorBtnA);
			shokeModerate.setBackgroundResource(R.drawable.setup_button);
			shokeModerate.setTextColor(colorBtnB);
			shokeStrong.setBackgroundResource(R.drawable.setup_button);
			shokeStrong.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("SHOCK", SHOCK_SLIGHT);
			editor.commit();
			break;
		case R.id.setup_shake_moderate:
			shockSlight.setBackgroundResource(R.drawable.setup_button);
			shockSlight.setTextColor(colorBtnB);
			shokeModerate.setBackgroundResource(R.drawable.setup_selector);
			shokeModerate.setTextColor(colorBtnA);
			shokeStrong.setBackgroundResource(R.drawable.setup_button);
			shokeStrong.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("SHOCK", SHOCK_MODERATE);
			editor.commit();
			break;
		case R.id.setup_shake_strong:
			shockSlight.setBackgroundResource(R.drawable.setup_button);
			shockSlight.setTextColor(colorBtnB);
			shokeModerate.setBackgroundResource(R.drawable.setup_button);
			shokeModerate.setTextColor(colorBtnB);
			shokeStrong.setBackgroundResource(R.drawable.setup_selector);
			shokeStrong.setTextColor(colorBtnA);
			editor = mySharedPreferences.edit();
			editor.putInt("SHOCK", SHOCK_STRONG);
			editor.commit();
			break;
		case R.id.setup_screenoff_one:
			screenoffOne.setBackgroundResource(R.drawable.setup_selector);
			screenoffOne.setTextColor(colorBtnA);
			screenoffFive.setBackgroundResource(R.drawable.setup_button);
			screenoffFive.setTextColor(colorBtnB);
			screenoffNotclose.setBackgroundResource(R.drawable.setup_button);
			screenoffNotclose.setTextColor(colorBtnB);
			editor =mySharedPreferences.edit();
			// Screen-off choices share the key PROVINCE with initSetup's read; both places have to
			// change together if the key changes.
			editor.putInt("PROVINCE", SCREEN_OFF_1);
			editor.commit();
			break;
		// The buttons are repainted in a different order here, but the end state is the same: only
		// screenoffFive is selected.
		case R.id.setup_screenoff_five:
			screenoffFive.setBackgroundResource(R.drawable.setup_selector);
			screenoffFive.setTextColor(colorBtnA);
			screenoffOne.setBackgroundResource(R.drawable.setup_button);
			screenoffOne.setTextColor(colorBtnB);
			screenoffNotclose.setBackgroundResource(R.drawable.setup_button);
			screenoffNotclose.setTextColor(colorBtnB);
			editor =mySharedPreferences.edit();
			editor.putInt("PROVINCE", SCREEN_OFF_2);
			editor.commit();
			break;
		case R.id.setup_screenoff_notclose:
			screenoffNotclose.setBackgroundResource(R.drawable.setup_selector);
			screenoffNotclose.setTextColor(colorBtnA);
			screenoffOne.setBackgroundResource(R.drawable.setup_button);
			screenoffOne.setTextColor(colorBtnB);
			screenoffFive.setBackgroundResource(R.drawable.setup_button);
			screenoffFive.setTextColor(colorBtnB);
			editor =mySharedPreferences.edit();
			editor.putInt("PROVINCE", SCREEN_OFF_3);
			editor.commit();
			break;
		case R.id.setup_loopvideo_start:
			loopVideoOpen.setBackgroundResource(R.drawable.setup_selector);
			loopVideoOpen.setTextColor(colorBtnA);
			loopVideoClose.setBackgroundResource(R.drawable.setup_button);
			loopVideoClose.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("LOOP_VIDEO", LOOP_VIDEO_OPEN);
			editor.commit();
			break;
		case R.id.setup_loopvideo_end:
			loopVideoOpen.setBackgroundResource(R.drawable.setup_button);
			loopVideoOpen.setTextColor(colorBtnB);
			loopVideoClose.setBackgroundResource(R.drawable.setup_selector);
			loopVideoClose.setTextColor(colorBtnA);
			editor = mySharedPreferences.edit();
			editor.putInt("LOOP_VIDEO", LOOP_VIDEO_CLOSE);
			editor.commit();
			break;
		// The code is committed before LdwSetting is started, so the value is already stored when
		// that activity begins.
		case R.id.ldw_start:
			ldwStart.setBackgroundResource(R.drawable.setup_selector);
			ldwStart.setTextColor(colorBtnA);
			ldwOff.setBackgroundResource(R.drawable.setup_button);
			ldwOff.setTextColor(colorBtnB);
			ldwAuto.setBackgroundResource(R.drawable.setup_button);
			ldwAuto.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("LDW_WORK", LDW_WORK_OPEN);
			editor.commit();
			Intent intent = new Intent(this, LdwSetting.class);
			startActivity(intent);
			break;
		case R.id.ldw_off:
			ldwStart.setBackgroundResource(R.drawable.setup_button);
			ldwStart.setTextColor(colorBtnB);
			ldwOff.setBackgroundResource(R.drawable.setup_selector);
			ldwOff.setTextColor(colorBtnA);
			ldwAuto.setBackgroundResource(R.drawable.setup_button);
			ldwAuto.setTextColor(colorBtnB);
			editor = mySharedPreferences.edit();
			editor.putInt("LDW_WORK", LDW_WORK_CLOSE);
			editor.commit();
			break;
		// LDW_WORK is stored as automatic before the dialog opens, so it stays 3 even if the
		// dialog is dismissed without confirming a speed.
		case R.id.ldw_auto:
			ldwStart.setBackgroundResource(R.drawable.setup_button);
			ldwStart.setTextColor(colorBtnB);
			ldwOff.setBackgroundResource(R.drawable.setup_button);
			ldwOff.setTextColor(colorBtnB);
			ldwAuto.setBackgroundResource(R.drawable.setup_selector);
			ldwAuto.setTextColor(colorBtnA);
			editor = mySharedPreferences.edit();
			editor.putInt("LDW_WORK", LDW_WORK_AUTOMATIC);
			editor.commit();
			// show returns at once and the dialog's callback runs later, so this case ends before
			// any speed is entered.
			showInfo();
			break;
		case R.id.setup_driving_track_start:
			trajectoryOpen.setBackgroundResource(R.drawable.setup_selector);
			trajectoryOpen.setTextColor(colorBtnA);
			trajectoryClose.setBackgroundResource(R.drawable.setup_button);
			trajectoryClose.setTextColor(colorBtnB);
			editor =mySharedPreferences.edit();
			editor.putInt("TRAJECTORY", TRAJECTORY_OPEN);
			editor.commit();;
			break;
		case R.id.setup_driving_track_stop:
			trajectoryOpen.setBackgroundResource(R.drawable.setup_button);
			trajectoryOpen.setTextColor(colorBtnB);
			trajectoryClose.setBackgroundResource(R.drawable.setup_selector);
			trajectoryClose.setTextColor(colorBtnA);
			editor =mySharedPreferences.edit();
			editor.putInt("TRAJECTORY", TRAJECTORY_CLOSE);
			editor.commit();;
			break;
		// All registered ids have a case, so this branch is reached only by views not set up in
		// init.
		default:
			break;
		}
	}

	/**
	 * Dialog for entering the automatic start speed (km/h)
	 */
	public  void showInfo() {
		// A new EditText is built each time, so the field always opens empty instead of showing
		// the stored speed.
		final EditText editText = new EditText(this);
		editText.setText("");
		// The field accepts unsigned digits only, as WORK_SPEED is a whole number.
		editText.setKeyListener(new DigitsKeyListener(false, false));
		editText.setGravity(Gravity.CENTER);
		// Only a positive button is set. Cancelling the dialog, for example with back, writes
		// nothing to WORK_SPEED.
		new AlertDialog.Builder(this )
		.setView(editText)
		.setTitle("             设置自动开启速度(单位：km/h)")
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// An empty field stores 30 as WORK_SPEED and leaves autoWorkSpeed unchanged.
				if("".equals(editText.getText().toString())){
					editor = mySharedPreferences.edit();
					editor.putInt("WORK_SPEED", 30);
					editor.commit();
				}else{
				// The key listener allows digits only, so parseInt gets no sign or decimal point.
				// Example: "45" sets autoWorkSpeed to 45 and stores 45 under WORK_SPEED.
				autoWorkSpeed=Integer.parseInt(editText.getText().toString());
				editor = mySharedPreferences.edit();
				editor.putInt("WORK_SPEED", autoWorkSpeed);
				editor.commit();
				}
			}
		}).show();
	}

	/**
	 * Read the remaining SD card space
	 */
	public void readSDCard() {
		// Free space is measured only when external storage is mounted. Otherwise sdResidualSpace
		// stays 0 and the display keeps the layout's own text.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			// The block size and count are held in long variables before they are multiplied, so
			// the product is computed in long arithmetic.
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Example: 4096-byte blocks with 250000 available give 1,024,000,000 bytes, which is
			// 1,000,000 KB.
			sdResidualSpace = availCount * blockSize / 1024;
			TextView spaceDisplay = (TextView)findViewById(R.id.setup_residual_space_display);
			// Integer division turns KB into whole MB, truncating: 1,000,000 KB displays as 976MB.
			spaceDisplay.setText(sdResidualSpace / 1024 + "MB");
		}
	}

	/**
	 * Cancelling the previous toast first means quick repeated refusals replace the message
	 * instead of queuing several toasts one after another.
	 */
	public void showMsg(String arg) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(this, arg, Toast.LENGTH_SHORT);
		toast.show();
	}
}
