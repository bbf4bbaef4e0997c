/*
 * Tests the start menu's flows. Create goes through TypeName, and Open and Delete go through
 * ChooseData. Each child's result is handed back to RageDroid, which then starts Comic or deletes
 * the file. savedComic writes a comic's database through the editor so that ChooseData has a name
 * to list. choose clicks the row button whose label matches the given name. The TypeName cases fix
 * each validation message.
 */
package com.lanmemex.RageDroid_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TableRow;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuJobsTest extends AppTestBase {
	/** Saves a comic through the editor, as the user would before the menu lists it. */
	static void savedComic(String name, int panels) {
		Comic comic = comic(name, panels);
		// Without a save the comic has no file in databases, and ChooseData could not list it.
		assertTrue(comic.panel.savePanel(name));
	}

	/** Picks the comic named name in ChooseData, started by menu's button. */
	static RageDroid choose(int button, String name) {
		RageDroid menu = Robolectric.setupActivity(RageDroid.class);
		menu.findViewById(button).performClick();
		ChooseData list = child(menu, ChooseData.class);
		// Each row's first child is the button labelled with a comic's name. Only a matching one
		// is clicked; if none matches, the list is handed back without a pick.
		for (int r = 0; r < list.table.getChildCount(); r++) {
			Button b = (Button) ((TableRow) list.table.getChildAt(r)).getChildAt(0);
			if (b.getText().toString().equals(name))
				b.performClick();
		}
		handBack(menu, list);
		return menu;
	}

	@Test
	public void createOpensTheNamedComicWithItsPanels() {
		RageDroid menu = Robolectric.setupActivity(RageDroid.class);
		menu.findViewById(R.id.create).performClick();
		TypeName form = child(menu, TypeName.class);
		form.text.setText("Epic");
		// 3 passes the integer checks but fails the even rule, so the form stays open.
		form.numPanels.setText("3");
		form.okay.performClick();
		assertEquals("Panels must be multiple of two", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		form.numPanels.setText("6");
		form.okay.performClick();
		handBack(menu, form);
		// RageDroid starts Comic with a plain start, so the intent is taken from the started queue
		// and run through comic(Intent).
		Comic comic = comic(shadowOf(menu).getNextStartedActivity());
		assertEquals("Epic", comic.getName());
		assertEquals(6, comic.panel.getPanels());
		// The menu finishes once it has started the editor.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void typeNameRejectsEachMistake() {
		TypeName form = Robolectric.setupActivity(TypeName.class);
		String[][] cases = {
				{"Epic", "", "Enter a whole Integer"}, {"Epic", "2.5", "Enter a whole Integer"},
				{"Epic", "0", "Negative Panels eh?"}, {"Epic", "-2", "Negative Panels eh?"},
				{"Epic", "5", "Panels must be multiple of two"}, {"", "4", "You must fill the fields"},
				// The letters-only filter drops a typed chunk holding a space or a parenthesis.
				{"a b", "4", "You must fill the fields"}, {"(ab)", "4", "You must fill the fields"}};
		for (String[] c : cases) {
			form.text.setText(c[0]);
			form.numPanels.setText(c[1]);
			form.okay.performClick();
			// The assertion message names the failing case.
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(form.isFinishing());
		}
	}

	@Test
	public void openListsASavedComicAndOpensItWithItsPanels() {
		savedComic("Saga", 8);
		RageDroid menu = choose(R.id.open, "Saga");
		// The 8 panels come back from the saved comic.
		Comic comic = comic(shadowOf(menu).getNextStartedActivity());
		assertEquals("Saga", comic.getName());
		assertEquals(8, comic.panel.getPanels());
	}

	@Test
	public void openWithNoComicsSaysSo() {
		RageDroid menu = Robolectric.setupActivity(RageDroid.class);
		menu.findViewById(R.id.open).performClick();
		ChooseData list = child(menu, ChooseData.class);
		assertEquals("There are no comics in here", ShadowToast.getTextOfLatestToast());
		// With the databases folder emptied by cleanUp, ChooseData finishes on its own.
		assertTrue(list.isFinishing());
	}

	@Test
	public void deleteAsksAndOnlyProceedRemovesTheComic() {
		savedComic("Gone", 4);
		File file = new File(DATA, "databases/Gone");
		// The negative button comes first, so the file must still exist for the positive round.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			choose(R.id.delete, "Gone");
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("WARNING", shadowOf(alert).getTitle().toString());
			assertEquals("THIS CANNOT BE UNDONE", shadowOf(alert).getMessage().toString());
			alert.getButton(button).performClick();
			idle();
			// The file survives the negative button only.
			assertEquals(button == DialogInterface.BUTTON_NEGATIVE, file.exists());
		}
		assertEquals("Successfully deleted Gone", ShadowToast.getTextOfLatestToast());
	}
}
