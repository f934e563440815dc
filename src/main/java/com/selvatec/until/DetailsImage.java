package com.selvatec.until;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Full-screen landscape view of one photo, whose path comes in the "some" extra. A tap goes back.
 */
public class DetailsImage extends Activity {
	/**
	 * Path of the photo shown last.
	 */
	public static String DF;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		DF = getIntent().getExtras().getString("some");
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(DF));
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(image);
	}
}
