/*
 * Runs the app under Robolectric against the camera server started in setUp, with login admin and
 * password secret. The tests cover playback and pausing, wrapping camera navigation across a
 * rotation, the error path back to the main screen, list thumbnails and their file cache, and site
 * camera counts. Each test saves its entries with AppHost.save before launching, and AppHost.reset
 * first clears the app's static state.
 */
package visual.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zenteza.framework.android.image.DrawableUtils;

import standin.CameraStandIn;
import visual.Video.activity.CameraActivity;
import visual.Video.activity.MainActivity;
import visual.Video.activity.SiteActivity;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private CameraStandIn camera;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		// Port 0 is passed, and each test reads the real port back with getPort.
		camera = CameraStandIn.start(0, "admin", "secret", 16);
	}

	@After
	public void tearDown() {
		// Stopped after each test; setUp starts a new server for the next one.
		camera.stop();
	}

	/** Opens the first entry of the main list */
	private ActivityController<? extends Activity> open() throws Exception {
		Activity main = AppHost.launch().get();
		// row lays the list out first, so child 0 exists and can be clicked.
		AppHost.row((ListView) main.findViewById(R.id.MainList), 0).performClick();
		return AppHost.next(main);
	}

	private static Bitmap frame(Activity activity) throws Exception {
		ImageView view = activity.findViewById(R.id.CameraView);
		// Frames are set from posts made by the reader thread, so this polls the main looper until
		// one shows.
		AppHost.waitFor(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.CameraNameText)).getText().toString();
	}

	@Test
	public void cameraPlaysAt320x240AndPauseStopsTheReading() throws Exception {
		AppHost.save("Cam", false, camera.getPort(), "admin", "secret", 0);
		ActivityController<? extends Activity> controller = open();
		Activity activity = controller.get();
		assertTrue(activity instanceof CameraActivity);
		Bitmap first = frame(activity);
		assertEquals(320, first.getWidth());
		assertEquals(240, first.getHeight());
		ImageView view = activity.findViewById(R.id.CameraView);
		// A different bitmap object shows that a second frame arrived, so playback continues.
		AppHost.waitFor(() -> ((BitmapDrawable) view.getDrawable()).getBitmap() != first);

		// Paused playback must stop reading: after 500 ms and a drained looper, the same drawable
		// must still show, and resuming must bring a new one.
		controller.pause();
		Drawable shown = view.getDrawable();
		Thread.sleep(500);
		AppHost.idle();
		assertSame(shown, view.getDrawable());
		controller.resume();
		AppHost.waitFor(() -> view.getDrawable() != shown);
	}

	@Test
	public void previousAndNextWrapAndTheCameraSurvivesARotation() throws Exception {
		// Site mode with a stored count of 0 lists 4 cameras, as the last test checks.
		AppHost.save("Site", true, camera.getPort(), "admin", "secret", 0);
		Activity site = open().get();
		AppHost.row((ListView) site.findViewById(R.id.siteList), 0).performClick();
		ActivityController<? extends Activity> controller = AppHost.next(site);
		Activity activity = controller.get();
		assertEquals("Camera 1", title(activity));
		// Previous from Camera 1 wraps to Camera 4, next from 4 wraps to 1, and the last next
		// leaves Camera 2 open.
		activity.findViewById(R.id.PrecedCam).performClick();
		assertEquals("Camera 4", title(activity));
		activity.findViewById(R.id.NextCam).performClick();
		assertEquals("Camera 1", title(activity));
		activity.findViewById(R.id.NextCam).performClick();
		frame(activity);

		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The rotation recreates the activity; the new instance must keep Camera 2 and show a
		// frame again.
		controller.configurationChange(landscape);
		assertNotSame(activity, controller.get());
		assertEquals("Camera 2", title(controller.get()));
		frame(controller.get());
	}

	@Test
	public void aRefusedStreamGoesBackToTheMainScreenWithItsMessage() throws Exception {
		// With the wrong password the server answers 401. open puts that code in its message, the
		// view passes the message in the Error extra, and the main screen shows it in a dialog.
		AppHost.save("Cam", false, camera.getPort(), "admin", "wrong", 0);
		Activity activity = open().get();
		AppHost.waitFor(activity::isFinishing);
		Intent back = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getStringExtra("Error").contains("401"));
		// Cleared so getLatestAlertDialog gives the dialog raised by this start.
		ShadowAlertDialog.reset();
		AppHost.start(back);
		assertEquals(back.getStringExtra("Error"),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theListShowsCamera1sFrameCachedInAFileAndEmptyWhenUnreachable() throws Exception {
		AppHost.save("Cam", false, camera.getPort(), "admin", "secret", 0);
		// Starting and then stopping a server leaves a port with nothing listening, for an
		// unreachable entry.
		CameraStandIn stopped = CameraStandIn.start(0, "", "", 1);
		stopped.stop();
		AppHost.save("Down", false, stopped.getPort(), "admin", "secret", 0);
		Activity main = AppHost.launch().get();
		ListView list = main.findViewById(R.id.MainList);
		ImageView cam = AppHost.row(list, 0).findViewById(R.id.Thumbnail);
		ImageView down = AppHost.row(list, 1).findViewById(R.id.Thumbnail);
		// Waits until both rows have a thumbnail: a bitmap for Cam and any drawable for Down.
		AppHost.waitFor(() -> cam.getDrawable() instanceof BitmapDrawable && down.getDrawable() != null);
		// The frame fetched for Cam must have been written to the file Cam0 in the files
		// directory.
		assertTrue(new File(main.getFilesDir(), "Cam0").length() > 0);
		// The unreachable entry gets the empty drawable resource instead of a frame.
		assertEquals(R.drawable.empty, shadowOf(down.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aFrameAlreadyAtThumbnailSizeIsKeptDrawable() {
		// The sizes passed, 60 and 80, match the 80 by 60 frame, and the source bitmap must not
		// come back recycled.
		Bitmap frame = Bitmap.createBitmap(new int[80 * 60], 80, 60, Bitmap.Config.ARGB_8888);
		assertFalse(DrawableUtils.getResizedBitmap(frame, 60, 80).isRecycled());
	}

	@Test
	public void aSiteListsItsStoredCameraCountAndATapOpensThatCamera() throws Exception {
		// A stored count of 0 gives 4 rows and 2 gives 16; tapping row 2 opens Camera 3, so row
		// positions start at Camera 1.
		AppHost.save("Four", true, camera.getPort(), "admin", "secret", 0);
		AppHost.save("Sixteen", true, camera.getPort(), "admin", "secret", 2);
		Activity main = AppHost.launch().get();
		ListView list = main.findViewById(R.id.MainList);
		AppHost.row(list, 0).performClick();
		Activity four = AppHost.next(main).get();
		assertTrue(four instanceof SiteActivity);
		assertEquals(4, ((ListView) four.findViewById(R.id.siteList)).getAdapter().getCount());

		// Clicked on the main list again after the first site opened, since the main activity is
		// still there.
		AppHost.row(list, 1).performClick();
		Activity sixteen = AppHost.next(main).get();
		ListView cameras = sixteen.findViewById(R.id.siteList);
		assertEquals(16, cameras.getAdapter().getCount());
		AppHost.row(cameras, 2).performClick();
		Activity camera3 = AppHost.next(sixteen).get();
		assertEquals("Camera 3", ((TextView) camera3.findViewById(R.id.CameraNameText)).getText().toString());
	}
}
