/*
 * Shows an about screen as a full-screen landscape activity without a title bar, puts the app's
 * version name into a text view, and routes taps from three views through one click handler. The
 * back button closes the screen. The two introduction rows each start another activity and pass it
 * one of two fixed text blocks under the extra key "path". onCreate sets the content view before
 * init looks up the views.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvatec.R;
import com.selvatec.until.Company;
import com.selvatec.until.Software;

public class AboutUs extends Activity implements OnClickListener {

	private Button aboutusBack;
	private TextView edition;
	private RelativeLayout softwareIntroduce, companyIntroduce;

	/**
	 * Company introduction text, passed unchanged to the Company activity; the leading blank lines
	 * are part of the value sent.
	 */
	private String conentCompany = "\n\n示例科技有限公司，创立于2014年08月，由中科院和长春理工大学的光电技术专家组建而成，专注于全景光学成像技术、电子技术、智能图像识别算法软件技术及光学器件精密制造技术的研究与开发，是以全向识别系统为核心产品的高科技企业。\n\n "
			+ "企业自主研发的全向识别系统，在军用无人战车领域率先得到应用，现已形成针对政府、企业、民用等不同行业、不同规模、不同应用的系列产品，与多家军工单位、科研院所及企业建立合作关系，并受到国家工信部的高度重视。" + "2015年4月，公司获得中投证券投资。 \n\n"
			+ "目前已经在智能养老、平安城市、智能交通、小区监控、汽车4S店等多个智能化领域取得了突破性进展，自主研发了一系列基于全景识别系统的智能化软硬件产品，在示例机构甲、示例学院乙、示例车行丙等多个场景都有成功应用，成为国内全景智能识别领域极具影响力的企业。";
	/**
	 * Software introduction text, passed unchanged to the Software activity in the same way as the
	 * company text.
	 */
	private String conentSoftware = "\n\n蓝莺是一款基于手机使用的免费行车记录软件。由专注于全景光学成像技术、电子技术、  智能图像识别算法软件技术的示例科技公司研发，使您的手机摇身一变，  成为防碰瓷、记录行车过程的专业行车记录仪。\n\n本软件的循环录像及使用空间设置，让您在不占用手机大量容量的前提下，仍可轻松使用蓝莺记录行车沿途的美景。\n\n\n  【功能特点】\n  • LDW行车轨道偏移提醒\n  • 突发事件自动记录，并且自动锁定录像\n  • 可设置使用最大空间，并且循环录像，避免手机内存被全部占满\n  • 录像锁定，不会被循环录像覆盖\n  • 录像过程中一键拍照，美好瞬间随时记录\n  • 屏幕自动休眠，减少电量使用\n  • 单段视频时间设置，根据不同使用需要，自由选择\n\n\n  【注意事项】\n  • 如果使用数据线连接手机供电，为安全起见，操作手机前，请先拔掉数据线。\n  • 请使用手机车载支架，建议将手机位置放置于车内中间位置。\n\n\n";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform rejects window features requested after content is set, so this must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.about_us);
		edition = (TextView) findViewById(R.id.about_us_edition);

		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			// Flag 0 asks for no extra package data, since only versionName is read. If the lookup
			// fails, the trace is printed and the view keeps the text the layout gave it.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			edition.setText(info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// init depends on the layout already being inflated, because findViewById returns null
		// before setContentView.
		init();

	}

	private void init() {
		aboutusBack = (Button) findViewById(R.id.aboutus_back);
		aboutusBack.setOnClickListener(this);
		softwareIntroduce = (RelativeLayout) findViewById(R.id.aboutus_software_introduce);
		softwareIntroduce.setOnClickListener(this);
		companyIntroduce = (RelativeLayout) findViewById(R.id.aboutus_company_introduce);
		companyIntroduce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three registered views fall to default and do nothing.
		switch (v.getId()) {
		case R.id.aboutus_back:
			finish();
			break;
		case R.id.aboutus_software_introduce:
			Intent software = new Intent(AboutUs.this, Software.class);
			Bundle softwareBundle = new Bundle();
			// Both branches store their text under the same key "path".
			softwareBundle.putString("path", conentSoftware);
			software.putExtras(softwareBundle);
			startActivity(software);
			break;
		case R.id.aboutus_company_introduce:
			Intent company = new Intent(AboutUs.this, Company.class);
			Bundle companyBundle = new Bundle();
			companyBundle.putString("path", conentCompany);
			company.putExtras(companyBundle);
			startActivity(company);
			break;
		default:
			break;
		}
	}

}
