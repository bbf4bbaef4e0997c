/*
 * Each test gets an empty databases folder under the app's data path: it is created before the
 * test and cleared after. AsyncTasks run inline on the calling thread unless inBackground swaps in
 * a worker. child and handBack work as a pair on the parent's queue of intents started for a
 * result. child peeks at the next intent and builds that activity; handBack then pops it and
 * delivers the child's result code and intent. Each child must therefore be handed back before the
 * next child is looked up.
 */
package com.lanmemex.RageDroid_Free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Plays the device's part: the app's data folder, the Panel's surface and handing results back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final File DATA = new File("/data/data/com.lanmemex.RageDroid_Free");

	@Before
	public void device() {
		new File(DATA, "databases").mkdirs();
		// Inline execution makes AsyncTask work finish before the triggering call returns, so a
		// test can assert right after a click.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void cleanUp() {
		File[] files = new File(DATA, "databases").listFiles();
		for (File f : files) f.delete();
	}

	/** Runs the AsyncTasks that job starts on a thread of their own, as a device does, and waits for them. */
	static void inBackground(Runnable job) throws InterruptedException {
		// shutdown after job makes awaitTermination wait for every task queued during job. idle
		// then runs the steps those tasks posted to the main looper, and inline execution is
		// restored for the rest of the test.
		ExecutorService worker = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(worker);
		job.run();
		worker.shutdown();
		assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
		idle();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that parent started for a result, as Android would. */
	static <T extends Activity> T child(Activity parent, Class<T> type) {
		ShadowActivity.IntentForResult next = shadowOf(parent).peekNextStartedActivityForResult();
		// Fails the test if the parent started a different activity than expected.
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		// setup runs the child through create, start, resume and visible, as a launch would.
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** Hands the finished child's result to the parent, as Android would. */
	static void handBack(Activity parent, Activity child) {
		ShadowActivity.IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
		shadowOf(parent).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Starts Comic with the intent that the menu started, the surface created as the device would. */
	static Comic comic(Intent intent) {
		ActivityController<Comic> c = Robolectric.buildActivity(Comic.class, intent).create().start().resume();
		Panel panel = c.get().panel;
		// The fake holder never creates a surface on its own, so each registered callback is told
		// that creation happened.
		for (SurfaceHolder.Callback cb : shadowOf(panel).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(panel.getHolder());
		c.visible();
		idle();
		// A device lays the window out again (insets, focus); Panel loads its comic on a measure
		// that follows a layout, once its width is known.
		panel.requestLayout();
		idle();
		return c.get();
	}

	static Comic comic(String name, int panels) {
		// Only a new comic passes NumPanels; reopening a saved comic passes just Filename.
		return comic(new Intent().putExtra("Filename", name).putExtra("NumPanels", panels));
	}

	static void touch(Panel panel, int action, int x, int y) {
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
