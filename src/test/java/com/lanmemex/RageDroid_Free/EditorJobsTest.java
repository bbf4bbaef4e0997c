/*
 * Tests the editor's touch and menu actions on a Panel. tap and drag compose down, move and up
 * events. visibleTop measures the scroll by adding a probe text, reading its y and removing it.
 * The tests cover selecting and dragging versus scrolling, resize with proportions and flipping,
 * Fit, the stacking and lock items, panel rows, the quality range, PNG export and the menu items
 * each selection shows. Panel state 0 means no selection, 1 a picture and 2 a text, as the menu
 * test pairs them.
 */
package com.lanmemex.RageDroid_Free;

import static com.lanmemex.RageDroid_Free.AddJobsTest.addFace;
import static com.lanmemex.RageDroid_Free.AddJobsTest.addText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Environment;
import android.view.Menu;
import android.view.MotionEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import com.android.internal.view.menu.MenuBuilder;
import org.robolectric.shadows.ShadowToast;

public class EditorJobsTest extends AppTestBase {
	static void tap(Panel panel, int x, int y) {
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		touch(panel, MotionEvent.ACTION_UP, x, y);
	}

	static void drag(Panel panel, int x, int y, int toX, int toY) {
		touch(panel, MotionEvent.ACTION_DOWN, x, y);
		touch(panel, MotionEvent.ACTION_MOVE, toX, toY);
		touch(panel, MotionEvent.ACTION_UP, toX, toY);
	}

	/** The y at the top of the visible part, where new text lands. */
	static int visibleTop(Panel panel) {
		// New text lands at the visible top, so its y is the scroll offset. Removing the probe
		// from the live list leaves the comic as it was.
		panel.addText("probe", Color.BLACK, 10);
		List<Graphic> all = panel.getGraphics();
		return all.remove(all.size() - 1).getY();
	}

	@Test
	public void touchSelectsAndDragsAnElementAndScrollsWithinTheComic() {
		Comic comic = comic("Drag", 10);
		Panel panel = comic.panel;
		addFace(comic, R.id.happy);
		Graphic face = panel.getGraphics().get(0);
		// The drag starts on the face, so it selects the face and moves it by 50,20.
		drag(panel, 10, 10, 60, 30);
		assertEquals(1, panel.getState());
		assertEquals(50, face.getX());
		assertEquals(20, face.getY());
		// A comic of 5 rows of 128 pixels, 640 in all, in a 470 pixel view scrolls by 170 at most.
		drag(panel, 10, 450, 10, 150);
		// Starting on empty space selects nothing and scrolls instead.
		assertEquals(0, panel.getState());
		assertEquals(170, visibleTop(panel));
		// Dragging down by 60 scrolls back from 170 to 110.
		drag(panel, 10, 100, 10, 160);
		assertEquals(110, visibleTop(panel));
		// A 300 pixel drag down is held at the top, 0.
		drag(panel, 10, 100, 10, 400);
		assertEquals(0, visibleTop(panel));
	}

	@Test
	public void resizeKeepsProportionsAndFlipsPastTheCorner() {
		Comic comic = comic("Size", 4);
		Panel panel = comic.panel;
		addFace(comic, R.id.sad);
		GraphicObject face = (GraphicObject) panel.getGraphics().get(0);
		tap(panel, 10, 10);
		shadowOf(comic).clickMenuItem(R.id.resize);
		// The drag went 190 across and 90 down, yet both sides end at 100, so the face keeps its
		// proportions.
		drag(panel, 10, 10, 200, 100);
		assertEquals(100, face.getWidth(false));
		assertEquals(100, face.getHeight(false));
		shadowOf(comic).clickMenuItem(R.id.resize);
		// Past the face's top-left corner both sides turn negative, and getWidth(true) reports
		// them signed.
		drag(panel, 10, 10, -60, -30);
		assertEquals(-30, face.getWidth(true));
		assertEquals(-30, face.getHeight(true));
		// Text resizes freely: its size follows the height it is dragged to.
		TextObject text = addText(comic, "Hi", "30", R.id.black);
		// Placed at y 200 so that the tap at 1,205 hits the text and not the face.
		text.setY(200);
		tap(panel, 1, 205);
		shadowOf(comic).clickMenuItem(R.id.resize);
		drag(panel, 1, 205, 100, 250);
		// The drag ends 50 below the text's top at 200, so resize solves 50*1.25 = 62.5 and rounds
		// it to 63.
		assertEquals(63, text.getTextSize());
		assertEquals(50, text.getHeight(false));
	}

	@Test
	public void fitTakesHalfTheWidthAndSnapsToItsPanel() {
		Comic comic = comic("Fit", 6);
		Panel panel = comic.panel;
		addFace(comic, R.id.rage);
		Graphic face = panel.getGraphics().get(0);
		// Moves the face so its corner lies in the right column of the third row.
		drag(panel, 10, 10, 210, 310);
		shadowOf(comic).clickMenuItem(R.id.fit);
		// Fit takes half of the 320 pixel width, 160, and snaps to that panel: x 160, and y 256 at
		// the top of the third 128 pixel row.
		assertEquals(160, face.getWidth(false));
		assertEquals(129, face.getHeight(false));
		assertEquals(160, face.getX());
		assertEquals(256, face.getY());
		addFace(comic, R.id.twopanel);
		tap(panel, 10, 10);
		shadowOf(comic).clickMenuItem(R.id.fit);
		// A two-panel picture fits the full width, 320.
		assertEquals(320, panel.getGraphics().get(1).getWidth(false));
	}

	@Test
	public void copyBringLockAndRemoveActOnTheSelection() {
		Comic comic = comic("Stack", 4);
		Panel panel = comic.panel;
		addFace(comic, R.id.rage);
		addFace(comic, R.id.happy);
		List<Graphic> all = panel.getGraphics();
		Graphic rage = all.get(0), happy = all.get(1);
		// The tap picks the top element, happy, and Lock fixes it in place.
		tap(panel, 10, 10);
		shadowOf(comic).clickMenuItem(R.id.lock);
		// The same tap now passes over the locked happy and picks rage.
		tap(panel, 10, 10);
		assertEquals(1, panel.getState());
		shadowOf(comic).clickMenuItem(R.id.bring);
		// Bring moves rage from index 0 to the end of the list.
		assertSame(rage, all.get(1));
		tap(panel, 10, 10);
		shadowOf(comic).clickMenuItem(R.id.bring);
		// A second Bring on rage, now last, puts it back at index 0.
		assertSame(rage, all.get(0));

		shadowOf(comic).clickMenuItem(R.id.lockall);
		tap(panel, 10, 10);
		// Lock all leaves nothing to select.
		assertEquals(0, panel.getState());
		shadowOf(comic).clickMenuItem(R.id.unlockall);
		tap(panel, 10, 10);
		shadowOf(comic).clickMenuItem(R.id.copy);
		// Copy appends a duplicate of the selected happy.
		assertEquals(3, all.size());
		assertEquals(happy.getData(), all.get(2).getData());
		shadowOf(comic).clickMenuItem(R.id.remove);
		assertEquals(2, all.size());
		// Remove drops the selected original, not the copy.
		assertFalse(all.contains(happy));
	}

	@Test
	public void panelsComeAndGoInRowsButNeverBelowOne() {
		Comic comic = comic("Rows", 4);
		shadowOf(comic).clickMenuItem(R.id.addpanel);
		// Add panel adds a row of two, so 4 becomes 6.
		assertEquals(6, comic.panel.getPanels());
		// 6 goes to 4 and then 2; the third removal is refused with a toast.
		for (int i = 0; i < 3; i++)
			shadowOf(comic).clickMenuItem(R.id.removepanel);
		assertEquals(2, comic.panel.getPanels());
		assertEquals("Cannot make comic empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qualityStaysWithinOneToTwentyFive() {
		Comic comic = comic("Quality", 4);
		// Starting at 4, three steps reach 1 and the fourth is held there.
		for (int i = 0; i < 4; i++)
			shadowOf(comic).clickMenuItem(R.id.upquality);
		assertEquals("Quality: 1", ShadowToast.getTextOfLatestToast());
		// From 1, 24 steps reach 25 and the last one is held there.
		for (int i = 0; i < 25; i++)
			shadowOf(comic).clickMenuItem(R.id.downquality);
		assertEquals("Quality: 25", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveBitmapWritesTheWholeComicAsPng() throws Exception {
		Comic comic = comic("Picture", 6);
		addFace(comic, R.id.colors);
		shadowOf(comic).clickMenuItem(R.id.savebitmap);
		assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
		BufferedImage png = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "myragecomics/Picture.png"));
		// Three rows of 128 give 384, so the whole comic is written and not just the visible part.
		assertEquals(320, png.getWidth());
		assertEquals(384, png.getHeight());
	}

	@Test
	public void menuShowsTheItemsOfTheSelection() {
		Comic comic = comic("Menu", 4);
		Panel panel = comic.panel;
		addFace(comic, R.id.rage);
		addText(comic, "Hey", "30", R.id.black).setY(420);
		int[] states = {0, 1, 2};
		// The taps hit empty space, the face at the top, and the text placed at y 420.
		int[][] taps = {{300, 460}, {10, 10}, {2, 430}};
		for (int s = 0; s < 3; s++) {
			tap(panel, taps[s][0], taps[s][1]);
			assertEquals(states[s], panel.getState());
			// Builds a new menu on each pass and runs create and then prepare, as the framework
			// does before showing it.
			Menu menu = new MenuBuilder(comic);
			comic.onCreateOptionsMenu(menu);
			assertTrue(comic.onPrepareOptionsMenu(menu));
			assertEquals(s == 0, menu.findItem(R.id.addface).isVisible());
			assertEquals(s == 0, menu.findItem(R.id.save).isVisible());
			assertEquals(s != 0, menu.findItem(R.id.copy).isVisible());
			assertEquals(s != 0, menu.findItem(R.id.lock).isVisible());
			assertEquals(s == 1, menu.findItem(R.id.fit).isVisible());
			assertEquals(s == 2, menu.findItem(R.id.modify).isVisible());
		}
	}
}
