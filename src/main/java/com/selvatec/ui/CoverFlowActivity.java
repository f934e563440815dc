/*
 * Shows the main menu full-screen in landscape and sends each of its four entries to its own
 * screen. onCreate registers the activity itself as the click listener on each entry. onClick then
 * picks the target by the tapped view's id and starts it with an explicit intent, which leaves the
 * menu beneath it on the back stack.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.selvatec.R;

/**
 * Main menu, opened once the disclaimer is agreed: one entry for each screen of the app.
 */
public class CoverFlowActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.cover_flow);
		findViewById(R.id.cover_flow_video).setOnClickListener(this);
		findViewById(R.id.cover_flow_photo).setOnClickListener(this);
		findViewById(R.id.cover_flow_setup).setOnClickListener(this);
		findViewById(R.id.cover_flow_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cover_flow_video:
			startActivity(new Intent(this, CheckVideo.class));
			break;
		case R.id.cover_flow_photo:
			startActivity(new Intent(this, CheckPhoto.class));
			break;
		case R.id.cover_flow_setup:
			startActivity(new Intent(this, SystemSetup.class));
			break;
		case R.id.cover_flow_about:
			startActivity(new Intent(this, AboutUs.class));
			break;
		// Any other view id does nothing; only the four entries registered in onCreate reach this
		// switch.
		default:
			break;
		}
	}
}
