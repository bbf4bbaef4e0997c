/*
 * Checks that a saved comic reopens whole: positions, flipped size, lock, text data, panel count
 * and quality. assertRestored compares a reopened Panel with the saved values times a screen
 * scale. One test saves, reopens, edits and pauses, then reopens on a screen twice as wide, where
 * every coordinate and the text size double. The other reopens while AsyncTasks run on a worker
 * thread and expects a missing picture to be dropped with a toast of its exception, while the text
 * survives.
 */
package com.lanmemex.RageDroid_Free;

import static com.lanmemex.RageDroid_Free.AddJobsTest.addFace;
import static com.lanmemex.RageDroid_Free.AddJobsTest.addText;
import static com.lanmemex.RageDroid_Free.EditorJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import android.app.Instrumentation;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SaveJobTest extends AppTestBase {
	static void assertRestored(Panel panel, int scale, int textX) {
		List<Graphic> all = panel.getGraphics();
		assertEquals(2, all.size());
		Graphic face = all.get(0);
		assertEquals(40 * scale, face.getX());
		assertEquals(100 * scale, face.getY());
		assertEquals(-30 * scale, face.getWidth(true));
		assertEquals(-30 * scale, face.getHeight(true));
		assertEquals(1, face.getLock());
		assertEquals(textX * scale, all.get(1).getX());
		assertEquals(200 * scale, all.get(1).getY());
		assertEquals("Hi</>" + 40 * scale + "</>" + Color.RED, all.get(1).getData());
		assertEquals(6, panel.getPanels());
		// The save kept quality 5, one step down from 4, so one step up returns 4. decreaseQuality
		// puts it back so the next open sees the same value.
		assertEquals(4, panel.increaseQuality());
		panel.decreaseQuality();
	}

	@Test
	public void saveAndPauseKeepTheComicAndReopeningScalesItToTheScreen() {
		Comic comic = comic("Keep", 6);
		Panel panel = comic.panel;
		addFace(comic, R.id.rage);
		// Moves the face from 0,0 to 40,100.
		drag(panel, 10, 10, 50, 110);
		shadowOf(comic).clickMenuItem(R.id.resize);
		// The resize drag ends at 10,70, which is 30 left of and 30 above the face's corner at
		// 40,100, so both sides become -30.
		drag(panel, 50, 110, 10, 70);
		shadowOf(comic).clickMenuItem(R.id.lock);
		TextObject text = addText(comic, "Hi", "40", R.id.red);
		text.setX(100);
		text.setY(200);
		// Another layout pass (say the keyboard closing) keeps the unsaved edits.
		panel.requestLayout();
		idle();
		shadowOf(comic).clickMenuItem(R.id.downquality);
		shadowOf(comic).clickMenuItem(R.id.save);
		assertEquals("Saved Keep", ShadowToast.getTextOfLatestToast());

		// No NumPanels is passed: the count, 6, comes from the saved file.
		Comic again = comic(new Intent().putExtra("Filename", "Keep"));
		assertRestored(again.panel, 1, 100);
		// Only the pause saves this move, which is why the next open sees x 120.
		again.panel.getGraphics().get(1).setX(120);
		new Instrumentation().callActivityOnPause(again);

		// The screen is twice as wide, so the reopened comic scales every coordinate and size by
		// 2.
		RuntimeEnvironment.setQualifiers("w640dp-h940dp");
		assertRestored(comic(new Intent().putExtra("Filename", "Keep")).panel, 2, 120);
	}

	@Test
	public void reopeningInTheBackgroundSkipsAPictureThatIsGone() throws Exception {
		File pics = new File(Environment.getExternalStorageDirectory(), "myragepics");
		pics.mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Sad/sad1.png")) {
			Files.copy(in, new File(pics, "mine.png").toPath());
		}
		Comic comic = comic("Gone", 4);
		addFace(comic, R.id.custom);
		addText(comic, "Hi", "40", R.id.red);
		shadowOf(comic).clickMenuItem(R.id.save);
		new File(pics, "mine.png").delete();

		Comic[] again = new Comic[1];
		// On a worker thread the missing file fails inside the background load, and the
		// exception's text reaches the toast.
		inBackground(() -> again[0] = comic(new Intent().putExtra("Filename", "Gone")));
		List<Graphic> all = again[0].panel.getGraphics();
		assertEquals(1, all.size());
		assertEquals("Hi</>40</>" + Color.RED, all.get(0).getData());
		// The picture is skipped, while the text from the same save still loads.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
	}
}
