/*
 * Robolectric tests that add elements to a comic through the editor's menu. addFace and addText
 * drive the child activities PickCat, Choose and TextChoose the way a user would, and hand each
 * result back to Comic. After that the new element is the last in the panel's graphics list. The
 * tests check where a face lands after scrolling and how custom pictures are listed and sampled.
 * They also check how the text form rejects bad input, and that Modify replaces a text in place
 * with its position and selection kept.
 */
package com.lanmemex.RageDroid_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddJobsTest extends AppTestBase {
	/** Menu Add face, the category button, then a tap on the first thumbnail. */
	static Choose addFace(Comic comic, int category) {
		shadowOf(comic).clickMenuItem(R.id.addface);
		PickCat cats = child(comic, PickCat.class);
		// A tap on the layout around the buttons picks nothing.
		cats.findViewById(R.id.foldertable).performClick();
		assertFalse(cats.isFinishing());
		cats.findViewById(category).performClick();
		// Comic starts Choose only when it gets PickCat's result, so the result must be handed
		// back before Choose is looked up.
		handBack(comic, cats);
		Choose faces = child(comic, Choose.class);
		// Skips the tap when Choose built no thumbnails, so a category with nothing to show still
		// hands back its own result.
		if (faces.pics != null) {
			// A down and an up at the same point count as a tap on the first thumbnail.
			faces.pics[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			faces.pics[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		handBack(comic, faces);
		return faces;
	}

	static TextObject addText(Comic comic, String text, String size, int color) {
		shadowOf(comic).clickMenuItem(R.id.addtext);
		TextChoose form = child(comic, TextChoose.class);
		((EditText) form.findViewById(R.id.text)).setText(text);
		((EditText) form.findViewById(R.id.fontsize)).setText(size);
		form.findViewById(color).performClick();
		form.findViewById(R.id.ok).performClick();
		handBack(comic, form);
		// Relies on the new text being appended to the end of the list.
		return (TextObject) comic.panel.getGraphics().get(comic.panel.getGraphics().size() - 1);
	}

	@Test
	public void addFaceAddsThePictureAtTheTopOfTheVisiblePart() {
		Comic comic = comic("Faces", 10);
		// Drags empty space up by 100 pixels: the comic scrolls down.
		touch(comic.panel, MotionEvent.ACTION_DOWN, 100, 400);
		touch(comic.panel, MotionEvent.ACTION_MOVE, 100, 300);
		Choose faces = addFace(comic, R.id.rage);
		// The Rage category lists two pictures.
		assertEquals(2, faces.pics.length);
		GraphicObject face = (GraphicObject) comic.panel.getGraphics().get(0);
		assertEquals("Rage/rage1.png", face.getData());
		// After the 100 pixel scroll the visible top is at y 100, and the face is placed there.
		assertEquals(100, face.getY());
		assertEquals(400, face.getWidth(false));
	}

	@Test
	public void customPicsListsMyragepicsOrSaysItIsEmpty() throws Exception {
		Comic comic = comic("Custom", 4);
		// A myragepics that can't be listed (here a file) counts as empty.
		File pics = new File(Environment.getExternalStorageDirectory(), "myragepics");
		pics.getParentFile().mkdirs();
		pics.createNewFile();
		// With myragepics as a plain file, Choose finishes cancelled and nothing is added.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(addFace(comic, R.id.custom)).getResultCode());
		pics.delete();
		// Once the file is deleted the folder is missing, so Choose shows the empty message and
		// cancels.
		Choose faces = addFace(comic, R.id.custom);
		assertEquals("No Pictures in /storage/myragepics/", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(faces).getResultCode());
		assertTrue(comic.panel.getGraphics().isEmpty());

		// Copies an asset picture into the folder so the listing has exactly one entry.
		try (InputStream in = comic.getAssets().open("Sad/sad1.png");
				FileOutputStream out = new FileOutputStream(new File(pics, "mine.png"))) {
			in.transferTo(out);
		}
		addFace(comic, R.id.custom);
		GraphicObject pic = (GraphicObject) comic.panel.getGraphics().get(0);
		assertEquals("Custom Pics/mine.png", pic.getData());
		// Custom pictures decode at the quality's sample size, 4 at first; Quality up sets it for later ones.
		assertEquals(100, pic.getWidth(false));
		// Quality moves in steps of 1, so two steps up take the sample size from 4 to 2, and the
		// next picture's width doubles from 100 to 200.
		shadowOf(comic).clickMenuItem(R.id.upquality);
		shadowOf(comic).clickMenuItem(R.id.upquality);
		addFace(comic, R.id.custom);
		assertEquals(200, comic.panel.getGraphics().get(1).getWidth(false));
		// A picture that can't be opened adds nothing, and the selection isn't added again.
		new File(pics, "mine.png").delete();
		assertFalse(comic.panel.add("Custom Pics/mine.png"));
		assertFalse(comic.panel.add("Rage/none.png"));
		// Only the two successful adds remain.
		assertEquals(2, comic.panel.getGraphics().size());
	}

	@Test
	public void addTextDrawsItWithItsColourAndSize() {
		Comic comic = comic("Words", 4);
		shadowOf(comic).clickMenuItem(R.id.addtext);
		TextChoose form = child(comic, TextChoose.class);
		// An empty text field is refused with a toast.
		form.findViewById(R.id.ok).performClick();
		assertEquals("Please enter text or Cancel", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.text)).setText("Hello");
		((EditText) form.findViewById(R.id.fontsize)).setText("4.5");
		form.findViewById(R.id.ok).performClick();
		assertEquals("You Must enter an Integer", ShadowToast.getTextOfLatestToast());
		// After a refusal the form stays open, so the user can correct it.
		assertFalse(form.isFinishing());

		TextObject text = addText(comic, "Hello", "40", R.id.red);
		// getData packs text, size and colour in that order, and the red choice maps to Color.RED.
		assertEquals("Hello</>40</>" + Color.RED, text.getData());
	}

	@Test
	public void modifyReplacesTheSelectedTextInPlace() {
		Comic comic = comic("Edit", 4);
		TextObject old = addText(comic, "Hi", "30", R.id.blue);
		// Moves the text to a known spot so that a tap at 51,61 falls inside its box.
		old.setX(50);
		old.setY(60);
		touch(comic.panel, MotionEvent.ACTION_DOWN, 51, 61);
		// The tap selects the text, which makes Modify act on it.
		touch(comic.panel, MotionEvent.ACTION_UP, 51, 61);
		shadowOf(comic).clickMenuItem(R.id.modify);
		TextChoose form = child(comic, TextChoose.class);
		// The form opens prefilled with the selected text's values and colour.
		assertEquals("Hi", ((EditText) form.findViewById(R.id.text)).getText().toString());
		assertEquals("30", ((EditText) form.findViewById(R.id.fontsize)).getText().toString());
		assertTrue(((RadioButton) form.findViewById(R.id.blue)).isChecked());
		((EditText) form.findViewById(R.id.text)).setText("Bye");
		form.findViewById(R.id.ok).performClick();
		handBack(comic, form);
		assertEquals(1, comic.panel.getGraphics().size());
		TextObject now = (TextObject) comic.panel.getGraphics().get(0);
		assertEquals("Bye</>30</>" + Color.BLUE, now.getData());
		// The replacement takes over the old element's position and its index.
		assertEquals(50, now.getX());
		assertEquals(60, now.getY());
		// The new text stays selected: Modify again edits it, not the one it replaced.
		shadowOf(comic).clickMenuItem(R.id.modify);
		form = child(comic, TextChoose.class);
		assertEquals("Bye", ((EditText) form.findViewById(R.id.text)).getText().toString());
	}
}
