/*
 * Robolectric tests of the main screen. Each test resets AppHost, launches the app through it, and
 * checks the dialogs, the entry list, the banner or the back key. The message helper reads the
 * latest AlertDialog. Before each later launch the test resets ShadowAlertDialog, so an earlier
 * dialog is not read again as if the new launch had shown it.
 */
package visual.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import visual.Video.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog was shown or the latest one was dismissed, so assertNull can
		// prove that a launch showed nothing.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void firstStartSavesTheExamplesAndWelcomes() throws Exception {
		Activity main = AppHost.launch().get();
		assertTrue(main instanceof MainActivity);
		// On the first launch the test expects the welcome text and exactly two saved example
		// entries, Camera at row 0 and Site at row 1.
		assertEquals(main.getString(R.string.welcome), message());
		ListView list = main.findViewById(R.id.MainList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Camera", ((TextView) AppHost.row(list, 0).findViewById(R.id.label)).getText().toString());
		assertEquals("Site", ((TextView) AppHost.row(list, 1).findViewById(R.id.label)).getText().toString());

		// The second launch must show message1 and the third must show no dialog at all, so each
		// of the first three starts is expected to behave differently.
		ShadowAlertDialog.reset();
		AppHost.launch();
		assertEquals(main.getString(R.string.message1), message());
		ShadowAlertDialog.reset();
		AppHost.launch();
		assertNull(message());

		// A launch intent with an Error extra must show that extra's text, unchanged, as the
		// dialog message.
		Intent intent = AppHost.launchIntent().putExtra("Error", "Stream lost");
		AppHost.start(intent);
		assertEquals("Stream lost", message());
	}

	@Test
	public void theBannerShowsAtWidth320AndHidesAtAnotherWidth() throws Exception {
		LinearLayout ads = AppHost.launch().get().findViewById(R.id.admobMain);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertEquals(320, ads.getLayoutParams().width);
		// Qualifier w400dp changes the screen width for the launches that follow; at that width
		// the banner layout must be GONE rather than VISIBLE.
		RuntimeEnvironment.setQualifiers("w400dp");
		ads = AppHost.launch().get().findViewById(R.id.admobMain);
		assertEquals(View.GONE, ads.getVisibility());
	}

	@Test
	public void backMovesTheTaskToTheBack() throws Exception {
		Activity main = AppHost.launch().get();
		// Back must be reported as handled (true) and must move the task to the back rather than
		// finish the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}
}
