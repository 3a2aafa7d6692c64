/*
 * Robolectric tests of creating, validating, editing, copying and deleting sites and cameras from
 * the main screen. Before each test AppHost is reset, a CameraStandIn server is started with login
 * admin/secret and 16 cameras, and it is saved as the entry Cam before the main screen launches;
 * tearDown stops the server. A form is opened by a main-screen button or by an item of the
 * long-press popup, then filled and validated. validate waits until the form either finishes or
 * asks a question. Saved results are read back through SitePreference keys named after the entry.
 */
package visual.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.CameraStandIn;
import visual.Video.data.Site;
import visual.Video.data.SitePreference;

@RunWith(RobolectricTestRunner.class)
public class SiteEditionTest {
	private CameraStandIn camera;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		camera = CameraStandIn.start(0, "admin", "secret", 16);
		// The list counts checked later (2 after a copy, 0 after a delete) show that Cam is the
		// only entry, so it sits at row 0.
		AppHost.save("Cam", false, camera.getPort(), "admin", "secret", 0);
		main = AppHost.launch().get();
	}

	@After
	public void tearDown() {
		camera.stop();
	}

	private static SitePreference settings() {
		return new SitePreference(RuntimeEnvironment.getApplication());
	}

	/**
	 * Clicks a main-screen button and returns the activity that click started.
	 */
	private Activity form(int button) throws Exception {
		main.findViewById(button).performClick();
		return AppHost.next(main).get();
	}

	/**
	 * Login and password are always admin/secret to match the server, so only name, address and
	 * port change between calls.
	 */
	private static void fill(Activity form, String name, String address, String port) {
		((EditText) form.findViewById(R.id.SiteName)).setText(name);
		((EditText) form.findViewById(R.id.SiteAdresse)).setText(address);
		((EditText) form.findViewById(R.id.SitePort)).setText(port);
		((EditText) form.findViewById(R.id.SiteLogin)).setText("admin");
		((EditText) form.findViewById(R.id.SitePassword)).setText("secret");
	}

	/** Validates, then waits for the form to close or to ask a question */
	private static AlertDialog validate(Activity form) throws Exception {
		form.findViewById(R.id.Validate).performClick();
		// Polls because the form may close, or show its question, only after it has tried the
		// address. The method returns null when the form closed without asking anything.
		AppHost.waitFor(() -> form.isFinishing() || question() != null);
		return question();
	}

	private static AlertDialog question() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded; only a showing question dialog
		// counts.
		return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
	}

	/** Long-presses the entry and picks an item of the action popup */
	private void action(int row, int item) {
		// The item indexes of the popup, as the tests below use them, are 0 to modify, 1 to copy
		// and 2 to delete.
		AppHost.row((ListView) main.findViewById(R.id.MainList), row).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void createASiteOf8CamerasWithItsThumbnail() throws Exception {
		Activity form = form(R.id.ButtonCreate);
		fill(form, "Garden", "127.0.0.1", "" + camera.getPort());
		((Spinner) form.findViewById(R.id.SiteNbCameras)).setSelection(1);
		assertNull(validate(form));
		Site site = settings().find("Garden");
		assertTrue(settings().contains("Garden", "siteList"));
		assertEquals("127.0.0.1", site.getAddress());
		assertEquals("" + camera.getPort(), site.getPort());
		assertEquals("admin", site.getLogin());
		assertEquals("secret", site.getPassword());
		assertEquals(1L, (long) site.getNbCameras());
		assertTrue(site.isSiteMode());
		// The thumbnail must be a non-empty file in the files dir named after the entry plus index
		// 0.
		assertTrue(new File(form.getFilesDir(), "Garden0").length() > 0);
	}

	@Test
	public void anUnreachableSiteIsSavedOnYesOnly() throws Exception {
		// With the server stopped, its port no longer answers, so validate must return a question
		// rather than null.
		camera.stop();
		Activity form = form(R.id.ButtonCreate);
		fill(form, "No", "127.0.0.1", "" + camera.getPort());
		// Answering No must close the form without adding the entry to siteList.
		validate(form).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(form.isFinishing());
		assertFalse(settings().contains("No", "siteList"));

		form = form(R.id.ButtonCreate);
		fill(form, "Yes", "127.0.0.1", "" + camera.getPort());
		// Answering Yes must save the entry even though its address cannot be reached.
		validate(form).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(settings().contains("Yes", "siteList"));
	}

	@Test
	public void createACameraWithoutCameraCount() throws Exception {
		Activity form = form(R.id.ButtonCreateCam);
		// The camera form must hide both the camera-count spinner and its label.
		assertEquals(View.GONE, form.findViewById(R.id.SiteNbCameras).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.nbCamerasText).getVisibility());
		fill(form, "Door", "127.0.0.1", "" + camera.getPort());
		assertNull(validate(form));
		assertFalse(settings().find("Door").isSiteMode());
		// For a camera, site mode is stored under the entry name plus siteMode as "0".
		assertEquals("0", settings().getString("DoorsiteMode"));
	}

	@Test
	public void eachFieldCheckSetsItsOwnErrorAndSavesNothing() throws Exception {
		Activity form = form(R.id.ButtonCreate);
		// siteList as it is before any attempt; it is compared at the end to prove that no case
		// saved anything.
		String list = settings().getString("siteList");
		int[] fields = { R.id.SiteName, R.id.SiteAdresse, R.id.SitePort };
		// Cases 0-1 must fail on the name (empty, or already taken by Cam), 2-3 on the address (a
		// scheme, a path) and 4-5 on the port (empty, six digits).
		String[][] cases = { { "", "127.0.0.1", "80" }, { "Cam", "127.0.0.1", "80" },
				{ "New", "http://127.0.0.1", "80" }, { "New", "host/cam", "80" }, { "New", "host", "" },
				{ "New", "host", "123456" } };
		// For each case, the index into fields of the one field that must carry the error.
		int[] failing = { 0, 0, 1, 1, 2, 2 };
		for (int i = 0; i < cases.length; i++) {
			fill(form, cases[i][0], cases[i][1], cases[i][2]);
			form.findViewById(R.id.Validate).performClick();
			// Fields before the failing one must have no error and the failing one must have one;
			// later fields are not checked. For example, case 4 checks that name and address are
			// clear and that the port has an error.
			for (int f = 0; f <= failing[i]; f++) {
				CharSequence error = ((EditText) form.findViewById(fields[f])).getError();
				assertEquals("case " + i + " field " + f, f == failing[i], error != null);
			}
		}
		// After the pending work runs, the form must still be open and siteList unchanged.
		AppHost.idle();
		assertFalse(form.isFinishing());
		assertEquals(list, settings().getString("siteList"));
	}

	@Test
	public void aLongPressOnACameraOnlyOpensTheActionPopup() throws Exception {
		ListView list = main.findViewById(R.id.MainList);
		// The thumbnail is loaded first: a relayout during the press would cancel it
		ImageView thumbnail = AppHost.row(list, 0).findViewById(R.id.Thumbnail);
		AppHost.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		View row = AppHost.row(list, 0);
		// The press is built by hand: DOWN at (5,5), then the main looper runs 500 ms past the
		// long-press timeout, then UP at the same point, so the long press fires before the
		// release.
		long down = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 500, TimeUnit.MILLISECONDS);
		row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		AppHost.idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// No activity may start, so the release after the long press must not also count as a
		// click that opens the entry.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void modifyUnderANewNameRenames() throws Exception {
		// Item 0 must open the edit form already filled with Cam's values, port included.
		action(0, 0);
		Activity form = AppHost.next(main).get();
		assertEquals("" + camera.getPort(), ((EditText) form.findViewById(R.id.SitePort)).getText().toString());
		fill(form, "Porch", "localhost", "" + camera.getPort());
		assertNull(validate(form));
		// Renaming Cam to Porch must drop Cam from siteList and empty its Adresse and Port keys,
		// which then read back as "".
		assertFalse(settings().contains("Cam", "siteList"));
		assertEquals("", settings().getString("Cam-Adresse"));
		assertEquals("", settings().getString("Cam-Port"));
		assertEquals("localhost", settings().find("Porch").getAddress());
		assertTrue(settings().contains("Porch", "siteList"));
	}

	@Test
	public void copySavesNameCopyWithTheSameValues() throws Exception {
		// Item 1 must save Cam-copy with Cam's values and camera mode, and restart the main screen
		// with two entries.
		action(0, 1);
		Activity again = AppHost.next(main).get();
		assertEquals(2, ((ListView) again.findViewById(R.id.MainList)).getAdapter().getCount());
		Site copy = settings().find("Cam-copy");
		assertEquals("127.0.0.1", copy.getAddress());
		assertEquals("" + camera.getPort(), copy.getPort());
		assertEquals("secret", copy.getPassword());
		assertFalse(copy.isSiteMode());
	}

	@Test
	public void deleteRemovesTheEntryAndItsKeys() throws Exception {
		// Item 2 must delete Cam, after which each of its name-prefixed keys reads back as an
		// empty string.
		action(0, 2);
		Activity again = AppHost.next(main).get();
		assertEquals(0, ((ListView) again.findViewById(R.id.MainList)).getAdapter().getCount());
		for (String key : new String[] { "-Adresse", "-Port", "-Login", "-Password" }) {
			assertEquals("", settings().getString("Cam" + key));
		}
	}
}
