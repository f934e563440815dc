/*
 * Shows a full-screen landscape page whose text view displays the string passed in the launching
 * intent's "path" extra; its back button closes the page.
 */
package com.selvatec.until;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selvatec.R;

public class Company  extends Activity{
	private Button back;
	private TextView textView;
	private String path;
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 没有标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Like the title request above, this must run before setContentView so that the window
			// is built without a title bar or status bar.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.company_view);
			Intent intent = getIntent();
			// The launching intent must carry extras that include "path"; with no extras,
			// getExtras() returns null and this line throws.
			path = intent.getExtras().getString("path");
			textView = (TextView) findViewById(R.id.company_view);
			textView.setText(path);
			back =(Button) findViewById(R.id.about_us_back);
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				} 
			});
		}
	

}
