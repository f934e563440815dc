/*
 * Walks the app's first screens through AppFlow: the disclaimer activity shown at launch, the main
 * menu's four entries, and the about page with its two text pages. Each test clicks a view, takes
 * the activity that click started from AppFlow.next, and checks its type or text, or that the
 * screen being left is finishing.
 */
package com.selvatec.until;

import android.app.Activity;
import android.widget.TextView;

import com.selvatec.AppFlow;
import com.selvatec.R;
import com.selvatec.ui.AboutUs;
import com.selvatec.ui.CheckPhoto;
import com.selvatec.ui.CheckVideo;
import com.selvatec.ui.CoverFlowActivity;
import com.selvatec.ui.SystemSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: disclaimer, main menu and the about pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void disclaimerAgreeOpensMenuAndLeaves() {
		Activity disclaimer = AppFlow.launch();
		assertTrue(disclaimer instanceof ExemptionRegulations);
		String text = ((TextView) disclaimer.findViewById(R.id.exemption_view)).getText().toString();
		assertTrue(text.contains("1、许可条款"));

		// Agreeing must both start the menu and finish the disclaimer.
		disclaimer.findViewById(R.id.agree_exemption).performClick();
		assertTrue(AppFlow.next(disclaimer) instanceof CoverFlowActivity);
		assertTrue(disclaimer.isFinishing());
	}

	@Test
	public void menuOpensEachScreen() {
		AppFlow.storage();
		// entries and screens pair by index; isInstance is used so that a subclass of the expected
		// screen also passes.
		int[] entries = { R.id.cover_flow_video, R.id.cover_flow_photo, R.id.cover_flow_setup,
				R.id.cover_flow_about };
		Class<?>[] screens = { CheckVideo.class, CheckPhoto.class, SystemSetup.class, AboutUs.class };
		for (int i = 0; i < entries.length; i++) {
			assertTrue(screens[i].isInstance(AppFlow.open(entries[i], Activity.class)));
		}
	}

	@Test
	public void aboutShowsVersionAndBothTexts() {
		AboutUs about = AppFlow.open(R.id.cover_flow_about, AboutUs.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_us_edition)).getText().toString());

		// The software page and the company page both show their text in company_view, so one
		// helper reads both.
		about.findViewById(R.id.aboutus_software_introduce).performClick();
		Activity software = AppFlow.next(about);
		assertTrue(software instanceof Software);
		assertTrue(text(software).contains("【功能特点】"));
		software.findViewById(R.id.about_us_back).performClick();
		assertTrue(software.isFinishing());

		about.findViewById(R.id.aboutus_company_introduce).performClick();
		Activity company = AppFlow.next(about);
		assertTrue(text(company).contains("示例科技有限公司"));
		company.findViewById(R.id.about_us_back).performClick();
		assertTrue(company.isFinishing());

		// The about page's own back button is aboutus_back, not the about_us_back used by the two
		// text pages.
		about.findViewById(R.id.aboutus_back).performClick();
		assertTrue(about.isFinishing());
	}

	private static String text(Activity page) {
		return ((TextView) page.findViewById(R.id.company_view)).getText().toString();
	}
}
