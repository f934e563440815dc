/*
 * Drives the video album through the menu against three videos under XNRD/VIDEO, whose decoded
 * frames Robolectric's media retriever serves from bitmaps registered by frame. The album fills
 * its strip from a background refresh thread, so open, refreshed and passEnded wait until that
 * thread is in WAITING before the tests read adapter items. Lock state lives in CheckVideo's
 * statics and in the lockvideo database. newStart clears only the statics, so tests that reopen
 * the album check what the database alone keeps.
 */
package com.selvatec.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.VideoView;

import com.selvatec.AppFlow;
import com.selvatec.R;
import com.selvatec.until.HorizontalListViewAdapter;
import com.selvatec.until.MeadiaInformation;
import com.selvatec.until.VideoDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static com.selvatec.AppFlow.row;
import static com.selvatec.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video album: strip, playback, choice, save, lock and unlock, delete. */
@RunWith(RobolectricTestRunner.class)
public class CheckVideoTest {
	/**
	 * Colour expected at the lock icon's spot on a thumbnail; hasLockIcon matches only its red and
	 * green channels, each within 16.
	 */
	private static final int LOCK_ICON = 0xFFFF6F00;
	private File root;
	private File first;
	private File second;
	private File third;

	@Before
	public void videos() throws IOException {
		root = AppFlow.storage();
		first = video("2015-03-12-12-30-45.mp4", Color.BLUE);
		second = video("2015-03-13-08-09-10.mp4", Color.GREEN);
		// A colour of 0 registers no frame, so this video gets the album's fallback thumbnail,
		// which the first test expects to be 0xFF9E9E9E at its centre.
		third = video("2015-03-14-18-00-01.mp4", 0);
	}

	@Test
	public void stripShowsVideosAndTapPlaysOne() {
		CheckVideo album = open();
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		for (int i = 0; i < 2; i++) {
			// Splitting on dashes gives six parts, so a name a-b-c-d-e-f.mp4 should show a-b-c as
			// its time and IMG_def.mp4 as its name, since the last part keeps its extension.
			String[] parts = new File(item(album, i).srcPath).getName().split("-");
			assertEquals(parts[0] + "-" + parts[1] + "-" + parts[2], text(row(strip, i), R.id.video_time));
			assertEquals("IMG_" + parts[3] + parts[4] + parts[5], text(row(strip, i), R.id.video_name));
		}
		// position finds the row by path, so neither check assumes the album's order.
		AppFlow.assertCentre(Color.BLUE, item(album, position(album, first)).bitmap);
		AppFlow.assertCentre(0xFF9E9E9E, item(album, position(album, third)).bitmap);

		AppFlow.tapRow(strip, 1);
		Activity player = AppFlow.next(album);
		assertTrue(player instanceof VideoDetails);
		View video = ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The player must get the tapped row's path and have playback started.
		assertEquals(item(album, 1).srcPath, shadowOf((VideoView) video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf((VideoView) video).getCurrentVideoState());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(album);
		// Pausing the album after starting the player must not finish it.
		assertFalse(album.isFinishing());
	}

	@Test
	public void choiceCycleAndSave() {
		CheckVideo album = open();
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		Button choice = album.findViewById(R.id.choice);
		View save = album.findViewById(R.id.save_video);
		choice.performClick();
		AppFlow.idle();
		// The first choice press also reveals the lock button.
		assertEquals(View.VISIBLE, album.findViewById(R.id.lock_video).getVisibility());
		AppFlow.press(save);
		assertEquals("没有可保存文件！", ShadowToast.getTextOfLatestToast());

		AppFlow.tapRow(strip, 0);
		choice.performClick();
		AppFlow.idle();
		assertEquals("取消", choice.getText().toString());
		// Only row 0 was tapped, so row 1 being ticked shows that the second press ticks every
		// row.
		assertTrue(box(row(strip, 0)).isChecked() && box(row(strip, 1)).isChecked());
		ShadowToast.reset();
		AppFlow.press(save);
		assertEquals(3, ShadowToast.shownToastCount()); // one per video, each once
		assertEquals("保存文件成功！", ShadowToast.getTextOfLatestToast());
		File dcim = new File(root, "DCIM/Camera");
		for (File video : new File[] { first, second, third }) {
			// Equal lengths show that each copy holds the whole source file.
			assertEquals(video.length(), new File(dcim, video.getName()).length());
		}

		AppFlow.tapRow(strip, 0);
		new File(item(album, 0).srcPath).delete(); // the recorder removed it meanwhile
		ShadowToast.reset();
		AppFlow.press(save);
		// A ticked video whose file is gone must not be reported as saved.
		assertFalse(ShadowToast.showedToast("保存文件成功！"));

		choice.performClick();
		AppFlow.idle();
		assertEquals("选择", choice.getText().toString());
		assertEquals(View.INVISIBLE, save.getVisibility());
		assertEquals(View.INVISIBLE, box(row(strip, 0)).getVisibility());
	}

	@Test
	public void lockIsKeptAcrossStartsAndUnlockRemovesIt() {
		frame(third, Color.RED);
		CheckVideo album = open();
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		Button lock = album.findViewById(R.id.lock_video);
		album.findViewById(R.id.choice).performClick();
		lock.performClick();
		// Locking with nothing ticked only shows a toast.
		assertEquals("没有文件被选择！", ShadowToast.getTextOfLatestToast());

		String locked = item(album, 0).srcPath;
		AppFlow.tapRow(strip, 0);
		lock.performClick();
		// passEnded yields without idling the main looper, so the count below is read before any
		// update posted by the pass can run.
		passEnded(album);
		assertEquals(3, adapter(album).getCount()); // the strip's data changes on the main thread only
		assertEquals("锁定视频成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("解锁", lock.getText().toString());
		assertEquals(List.of(locked), lockedPaths());
		// The icon is painted into the item's thumbnail bitmap, so this waits for a pass to redraw
		// it and then reads pixels.
		refreshed(album, "the lock icon", () -> hasLockIcon(item(album, 0)));
		assertFalse(hasLockIcon(item(album, 1)));

		newStart();
		CheckVideo again = open();
		AdapterView<?> newStrip = again.findViewById(R.id.horizontalListView);
		Button newLock = again.findViewById(R.id.lock_video);
		// The locked video is still first and still marked after the statics were cleared, so both
		// come from the database.
		assertEquals(locked, item(again, 0).srcPath);
		assertTrue(hasLockIcon(item(again, 0)));
		again.findViewById(R.id.choice).performClick();
		AppFlow.tapRow(newStrip, 1);
		// The lock button's label follows the row tapped last: an unlocked row shows the lock
		// label and a locked row the unlock label.
		assertEquals("锁定录像", newLock.getText().toString());
		AppFlow.tapRow(newStrip, 0);
		assertEquals("解锁", newLock.getText().toString());

		// With both rows ticked, unlocking toasts once for the row that was not locked and once
		// for the success.
		newLock.performClick();
		assertTrue(ShadowToast.showedToast("该视频未被锁定！"));
		assertTrue(ShadowToast.showedToast("解锁成功！"));
		assertEquals("锁定录像", newLock.getText().toString());
		assertEquals(List.of(), lockedPaths());
		refreshed(again, "the lock icon to go", () -> !hasLockIcon(item(again, 0)));
	}

	@Test
	public void deleteRemovesTickedUnlessLocked() {
		CheckVideo album = open();
		AdapterView<?> strip = album.findViewById(R.id.horizontalListView);
		album.findViewById(R.id.choice).performClick();
		View delete = album.findViewById(R.id.delete_video);
		AppFlow.press(delete);
		assertEquals("没有可删除文件！", ShadowToast.getTextOfLatestToast());

		File locked = new File(item(album, 0).srcPath);
		File deleted = new File(item(album, 1).srcPath);
		AppFlow.tapRow(strip, 0);
		album.findViewById(R.id.lock_video).performClick();
		// The condition is always true, so this only waits for the refresh thread to be back in
		// WAITING after the lock.
		refreshed(album, "the lock", () -> true);

		newStart();
		CheckVideo again = open();
		AdapterView<?> newStrip = again.findViewById(R.id.horizontalListView);
		again.findViewById(R.id.choice).performClick();
		AppFlow.tapRow(newStrip, 0);
		AppFlow.tapRow(newStrip, 1);
		AppFlow.press(again.findViewById(R.id.delete_video));
		AppFlow.confirm();
		// Delete skips the locked row with a toast and removes the other ticked file.
		assertTrue(ShadowToast.showedToast("该文件已被锁定，请解锁后删除！"));
		assertTrue(ShadowToast.showedToast("删除文件成功！"));
		assertTrue(locked.exists());
		assertFalse(deleted.exists());
		// Deleting one of three videos must leave two rows once the strip is rebuilt.
		refreshed(again, "the rebuilt strip", () -> newStrip.getCount() == 2);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			shown.add(item(again, i).srcPath);
		}
		assertFalse(shown.contains(deleted.getPath()));
		assertTrue(shown.contains(locked.getPath()));
	}

	private File video(String name, int frameColor) throws IOException {
		File file = new File(root, "XNRD/VIDEO/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file holds only the bytes of its own name; the copy checks compare these
			// lengths, and thumbnails come from registered frames rather than from the file.
			out.write(name.getBytes());
		}
		if (frameColor != 0) {
			frame(file, frameColor);
		}
		return file;
	}

	/** The frame that the media decoder reads from this video. */
	private static void frame(File video, int color) {
		Bitmap frame = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		frame.eraseColor(color);
		// The frame is keyed by absolute path, so the album has to read the video by the same path
		// for the frame to be returned.
		ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, frame);
	}

	/** Opens the album from the menu and waits for its refresh thread to read every thumbnail. */
	private CheckVideo open() {
		CheckVideo album = AppFlow.open(R.id.cover_flow_video, CheckVideo.class);
		refreshed(album, "thumbnails", () -> {
			for (int i = 0; i < 3; i++) {
				// While the thread runs, items may be missing or still lack bitmaps; all three
				// must be present with a bitmap.
				if (i >= adapter(album).getCount() || item(album, i).bitmap == null) {
					return false;
				}
			}
			return true;
		});
		return album;
	}

	/** The process ends with the album, so the next start begins with its statics empty. */
	private static void newStart() {
		CheckVideo.mlock.clear();
		CheckVideo.lock = false;
		CheckVideo.unlock = false;
	}

	/** Waits for the refresh thread to end its pass, with nothing run on the main thread meanwhile. */
	private static void passEnded(CheckVideo album) {
		long end = System.currentTimeMillis() + 20000;
		// WAITING is taken as the thread resting between passes; the 20-second limit turns a stuck
		// pass into a failure.
		while (album.thread.getState() != Thread.State.WAITING) {
			assertTrue("the refresh pass did not end", System.currentTimeMillis() < end);
			Thread.yield();
		}
	}

	private static void refreshed(CheckVideo album, String what, java.util.function.BooleanSupplier done) {
		// Both the thread at rest and the condition must hold; waitFor idles the main looper
		// between checks so updates posted by the pass take effect.
		AppFlow.waitFor(what, () -> album.thread.getState() == Thread.State.WAITING && done.getAsBoolean());
	}

	private static HorizontalListViewAdapter adapter(CheckVideo album) {
		return (HorizontalListViewAdapter) ((AdapterView<?>) album.findViewById(R.id.horizontalListView)).getAdapter();
	}

	private static MeadiaInformation item(CheckVideo album, int position) {
		// Items are read from the adapter, not from row views, so thumbnails and paths can be
		// checked without layout.
		return (MeadiaInformation) adapter(album).getItem(position);
	}

	private static int position(CheckVideo album, File video) {
		for (int i = 0; i < adapter(album).getCount(); i++) {
			if (item(album, i).srcPath.equals(video.getPath())) {
				return i;
			}
		}
		throw new AssertionError(video + " is not in the strip");
	}

	private static boolean hasLockIcon(MeadiaInformation video) {
		// Samples a single pixel of the thumbnail; blue is ignored, so only red and green must be
		// within 16 of LOCK_ICON.
		int pixel = video.bitmap.getPixel(560, 30);
		return Math.abs(Color.red(pixel) - Color.red(LOCK_ICON)) < 16
				&& Math.abs(Color.green(pixel) - Color.green(LOCK_ICON)) < 16;
	}

	private static List<String> lockedPaths() {
		// Opens the lockvideo database directly with mode 0, the private mode, to see what the
		// album stored.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("lockvideo", 0, null);
		List<String> paths = new ArrayList<>();
		// try-with-resources closes the cursor, while the database itself stays open.
		try (Cursor cursor = db.rawQuery("select file from lockvideo", null)) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		}
		return paths;
	}

	private static CheckBox box(View row) {
		return row.findViewById(R.id.item_check_box);
	}
}
