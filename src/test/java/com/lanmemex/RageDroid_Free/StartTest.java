/*
 * Opens the main menu, checks the labels of its four buttons by id, and checks that Cancel
 * finishes the activity.
 */
package com.lanmemex.RageDroid_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
	@Test
	public void mainMenuShowsItsButtonsAndCancelCloses() {
		RageDroid menu = Robolectric.setupActivity(RageDroid.class);
		int[] ids = {R.id.create, R.id.open, R.id.delete, R.id.cancel};
		String[] labels = {"Create", "Open", "Delete", "Cancel"};
		// ids and labels are paired by index.
		for (int i = 0; i < ids.length; i++)
			assertEquals(labels[i], ((Button) menu.findViewById(ids[i])).getText().toString());
		menu.findViewById(R.id.cancel).performClick();
		assertTrue(menu.isFinishing());
	}
}
