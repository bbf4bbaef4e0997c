/*
 * Tests uploading through the Upload dialog. The negative button sends the exported PNG to Imgur,
 * and the positive button opens RedditAuth and posts to Reddit. A StandInServer runs while the
 * uploads happen. It keeps received images in images, keyed by name, and Reddit posts in posts,
 * and it accepts only the accounts added to it. Stopping it in finally lets the last upload check
 * a refused connection.
 */
package com.lanmemex.RageDroid_Free;

import static com.lanmemex.RageDroid_Free.AddJobsTest.addFace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class UploadJobsTest extends AppTestBase {
	static void upload(Comic comic, int site) {
		shadowOf(comic).clickMenuItem(R.id.upload);
		// idle lets the upload's main-thread steps run before the caller checks toasts or
		// children.
		ShadowAlertDialog.getLatestAlertDialog().getButton(site).performClick();
		idle();
	}

	static String reddit(Comic comic, String user, String password, String title) {
		upload(comic, DialogInterface.BUTTON_POSITIVE);
		RedditAuth form = child(comic, RedditAuth.class);
		((EditText) form.findViewById(R.id.username)).setText(user);
		((EditText) form.findViewById(R.id.password)).setText(password);
		((EditText) form.findViewById(R.id.redtitle)).setText(title);
		form.findViewById(R.id.okay).performClick();
		handBack(comic, form);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void imgurHoldsTheComicAndItsLinkIsAddedAsBlueText() throws Exception {
		Comic comic = comic("Shared", 4);
		addFace(comic, R.id.happy);
		StandInServer server = new StandInServer();
		try {
			// The export runs with the upload, in the background; when it can't be written, nothing is sent.
			File comics = new File(Environment.getExternalStorageDirectory(), "myragecomics");
			comics.getParentFile().mkdirs();
			// A plain file where the myragecomics folder belongs makes the export fail.
			comics.createNewFile();
			// In the background the failure is reported by toast only after the worker finishes.
			inBackground(() -> upload(comic, DialogInterface.BUTTON_NEGATIVE));
			assertEquals("Failed to upload", ShadowToast.getTextOfLatestToast());
			assertTrue(server.images.isEmpty());
			comics.delete();
			// With the file removed, this upload runs inline and succeeds.
			upload(comic, DialogInterface.BUTTON_NEGATIVE);
		} finally {
			server.stop();
		}
		List<Graphic> all = comic.panel.getGraphics();
		TextObject link = (TextObject) all.get(all.size() - 1);
		String name = server.images.keySet().iterator().next();
		// The returned image name goes into a blue size-40 text appended as the last element.
		assertEquals("Uploaded to: http://" + name + "</>40</>" + Color.BLUE, link.getData());
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(server.images.get(name)));
		// 320 by 256 is two rows of 128, the whole 4-panel comic.
		assertEquals(320, png.getWidth());
		assertEquals(256, png.getHeight());

		// After stop the server refuses connections, so the message carries ConnectException.
		upload(comic, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to upload to Imgur: java.net.ConnectException"));
	}

	@Test
	public void redditPostsTheImageLinkWithTheTitleOnlyForTheRightPassword() throws Exception {
		Comic comic = comic("Posted", 4);
		StandInServer server = new StandInServer();
		server.addAccount("bob", "secret");
		try {
			assertEquals("Failed to login to Reddit: Invalid Login", reddit(comic, "bob", "wrong", "Nope"));
			// A user name with a space is refused just like a wrong password.
			assertEquals("Failed to login to Reddit: Invalid Login", reddit(comic, "bob smith", "secret", "Nope"));
			assertEquals("Successfully uploaded to Reddit", reddit(comic, "bob", "secret", "My comic"));
		} finally {
			server.stop();
		}
		// Only the successful login produced a post.
		assertEquals(1, server.posts.size());
		Map<String, String> post = server.posts.get(0);
		assertEquals("My comic", post.get("title"));
		assertEquals("link", post.get("kind"));
		// The post's url, with its scheme prefix removed, names an image the server received.
		assertTrue(server.images.containsKey(post.get("url").substring("http://".length())));
	}
}
