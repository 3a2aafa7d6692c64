package visual.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraStandIn;
import visual.Video.activity.SiteActivity;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {
	private CameraStandIn camera;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		camera = CameraStandIn.start(0, "", "", 16);
	}

	@After
	public void tearDown() {
		camera.stop();
	}

	@Test
	public void theListShowsCamera1sFrameCachedInAFileAndEmptyWhenUnreachable() throws Exception {
		AppHost.save("Cam", false, camera.getPort(), "", "", 0);
		CameraStandIn stopped = CameraStandIn.start(0, "", "", 1);
		stopped.stop();
		AppHost.save("Down", false, stopped.getPort(), "", "", 0);
		Activity main = AppHost.launch().get();
		ListView list = main.findViewById(R.id.MainList);
		ImageView cam = AppHost.row(list, 0).findViewById(R.id.Thumbnail);
		ImageView down = AppHost.row(list, 1).findViewById(R.id.Thumbnail);
		AppHost.waitFor(() -> cam.getDrawable() instanceof BitmapDrawable && down.getDrawable() != null);
		assertTrue(new File(main.getFilesDir(), "Cam0").length() > 0);
		assertEquals(R.drawable.empty, shadowOf(down.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSiteListsItsStoredCameraCountAndATapOpensThatCamera() throws Exception {
		AppHost.save("Four", true, camera.getPort(), "", "", 0);
		AppHost.save("Sixteen", true, camera.getPort(), "", "", 2);
		Activity main = AppHost.launch().get();
		ListView list = main.findViewById(R.id.MainList);
		AppHost.row(list, 0).performClick();
		Activity four = AppHost.next(main).get();
		assertTrue(four instanceof SiteActivity);
		assertEquals(4, ((ListView) four.findViewById(R.id.siteList)).getAdapter().getCount());

		AppHost.row(list, 1).performClick();
		Activity sixteen = AppHost.next(main).get();
		ListView cameras = sixteen.findViewById(R.id.siteList);
		assertEquals(16, cameras.getAdapter().getCount());
		AppHost.row(cameras, 2).performClick();
		Activity camera3 = AppHost.next(sixteen).get();
		assertEquals("Camera 3", ((TextView) camera3.findViewById(R.id.CameraNameText)).getText().toString());
	}
}
