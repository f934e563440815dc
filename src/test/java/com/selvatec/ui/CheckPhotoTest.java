/*
 * Drives the photo album through the real menu flow against a card holding two solid-colour JPEGs
 * under XNRD/PHOTO. Each test opens the album with AppFlow.open, then acts through taps and
 * presses and checks the strip's rows, the toasts, the dialog and the files on disk. The album's
 * order is not assumed: position reads the static path list CheckPhoto.isS to find which row holds
 * the red photo.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.selvatec.AppFlow;
import com.selvatec.R;
import com.selvatec.until.DetailsImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selvatec.AppFlow.row;
import static com.selvatec.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo album: strip, detail, choice, save and delete. */
@RunWith(RobolectricTestRunner.class)
public class CheckPhotoTest {
	private File root;
	private File dcim;

	@Before
	public void photos() throws IOException {
		root = AppFlow.storage();
		dcim = new File(root, "DCIM/Camera");
		photo("20150312123045.jpg", Color.RED);
		photo("20150313080910.jpg", Color.BLUE);
	}

	@Test
	public void stripShowsEachPhotoAndTapOpensIt() {
		CheckPhoto album = AppFlow.open(R.id.cover_flow_photo, CheckPhoto.class);
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		assertEquals(2, strip.getCount());
		int red = position("20150312123045.jpg");
		// Thumbnails load in the background, so this waits until both row centres differ from
		// GRAY; centre maps any pixel whose red and blue channels differ by under 32 to GRAY,
		// which marks a row as not loaded yet.
		AppFlow.waitFor("thumbnails", () -> centre(row(strip, 0)) != Color.GRAY && centre(row(strip, 1)) != Color.GRAY);
		AppFlow.assertColor(Color.RED, centre(row(strip, red)));
		// With exactly two photos, 1 - red is the other row.
		AppFlow.assertColor(Color.BLUE, centre(row(strip, 1 - red)));
		// Labels come from the file name: the first shows its date part with dashes, the second
		// IMG_ plus the last six digits and the extension.
		assertEquals("2015-03-12", text(row(strip, red), R.id.tex));
		assertEquals("IMG_123045.jpg", text(row(strip, red), R.id.tex2));
		assertEquals("2015-03-13", text(row(strip, 1 - red), R.id.tex));

		AppFlow.tapRow(strip, red);
		Activity detail = AppFlow.next(album);
		assertTrue(detail instanceof DetailsImage);
		// The detail page's content view is a bare ImageView, so it is the first child of the
		// content frame.
		ImageView shown = (ImageView) ((android.view.ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
		AppFlow.assertCentre(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	@Test
	public void choiceCycleAndSave() {
		CheckPhoto album = AppFlow.open(R.id.cover_flow_photo, CheckPhoto.class);
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		Button choice = album.findViewById(R.id.choice);
		View save = album.findViewById(R.id.save_dcim);
		// Save stays hidden until the choice button is pressed.
		assertEquals(View.INVISIBLE, save.getVisibility());

		// Each choice press moves the album to its next state and changes the button label; the
		// first press reveals save, delete and the row check boxes.
		choice.performClick();
		AppFlow.idle();
		assertEquals("全选", choice.getText().toString());
		assertEquals(View.VISIBLE, save.getVisibility());
		assertEquals(View.VISIBLE, album.findViewById(R.id.delete_image).getVisibility());
		assertEquals(View.VISIBLE, box(row(strip, 0)).getVisibility());
		AppFlow.press(save);
		// Saving with nothing ticked only shows a toast.
		assertEquals("没有可保存文件！", ShadowToast.getTextOfLatestToast());

		dcim.delete(); // no camera folder yet: saving makes it
		AppFlow.tapRow(strip, 0);
		assertTrue(box(row(strip, 0)).isChecked());
		assertFalse(box(row(strip, 1)).isChecked());
		AppFlow.press(save);
		assertEquals("保存文件成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, dcim.list().length);
		// The copy keeps the source file's name, taken here from the first path in isS.
		assertTrue(new File(dcim, name(CheckPhoto.isS.get(0))).exists());

		AppFlow.tapRow(strip, 1);
		choice.performClick();
		AppFlow.idle();
		assertEquals("取消", choice.getText().toString());
		assertTrue(box(row(strip, 0)).isChecked() && box(row(strip, 1)).isChecked());
		ShadowToast.reset();
		AppFlow.press(save);
		assertEquals(2, ShadowToast.shownToastCount()); // one per photo, each once
		assertEquals(2, dcim.list().length);
		// Equal lengths show that the whole photo was copied, not just that a file appeared.
		assertEquals(new File(root, "XNRD/PHOTO/20150313080910.jpg").length(),
				new File(dcim, "20150313080910.jpg").length());

		AppFlow.tapRow(strip, 0);
		new File(CheckPhoto.isS.get(0)).delete(); // the recorder removed it meanwhile
		ShadowToast.reset();
		AppFlow.press(save);
		// A ticked photo whose file is gone must not be reported as saved.
		assertFalse(ShadowToast.showedToast("保存文件成功！"));

		// The third press hides the save button and the check boxes again and restores the first
		// label.
		choice.performClick();
		AppFlow.idle();
		assertEquals("选择", choice.getText().toString());
		assertEquals(View.INVISIBLE, save.getVisibility());
		assertEquals(View.INVISIBLE, box(row(strip, 0)).getVisibility());
	}

	@Test
	public void deleteAsksThenRemovesTickedPhotos() {
		CheckPhoto album = AppFlow.open(R.id.cover_flow_photo, CheckPhoto.class);
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		View delete = album.findViewById(R.id.delete_image);
		// Delete is only reachable once the choice button has shown it.
		album.findViewById(R.id.choice).performClick();
		AppFlow.press(delete);
		assertEquals("没有可删除文件！", ShadowToast.getTextOfLatestToast());

		int red = position("20150312123045.jpg");
		AppFlow.tapRow(strip, red);
		AppFlow.press(delete);
		assertEquals("是否确认删除？取消请点击屏幕任意位置",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// confirm taps the dialog's positive button and idles the main looper, so the deletion and
		// the strip update run before the asserts.
		AppFlow.confirm();
		assertFalse(new File(root, "XNRD/PHOTO/20150312123045.jpg").exists());
		// The strip is looked up anew after the deletion, so the check holds whether the album
		// updates the old strip or replaces it.
		AdapterView<?> after = album.findViewById(R.id.horizontalListView);
		assertEquals(1, after.getCount());
		assertEquals("2015-03-13", text(row(after, 0), R.id.tex));
	}

	private void photo(String name, int color) throws IOException {
		File file = new File(root, "XNRD/PHOTO/" + name);
		file.getParentFile().mkdirs();
		// A 400x300 solid fill saved as JPEG at quality 95 decodes to nearly the same colour;
		// assertColor allows 16 per channel for the difference.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	private static int position(String name) {
		// There are only two photos, so if the first path does not end with this name, the photo
		// is in row 1.
		return CheckPhoto.isS.get(0).endsWith(name) ? 0 : 1;
	}

	private static String name(String path) {
		return new File(path).getName();
	}

	private static int centre(View row) {
		BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.img_list_item)).getDrawable();
		Bitmap bitmap = image.getBitmap();
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Red and blue photos differ by about 255 between these two channels, while a grey
		// placeholder has them equal, so a threshold of 32 tells the two cases apart.
		return Math.abs(Color.red(pixel) - Color.blue(pixel)) < 32 ? Color.GRAY : pixel;
	}

	private static CheckBox box(View row) {
		return row.findViewById(R.id.check);
	}
}
