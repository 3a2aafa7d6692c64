/*
 * Robolectric tests of in-app purchase. The main screen's extra button opens PurchaseActivity,
 * which sends billing requests whose names the tests read from AppHost.requests. AppHost.store can
 * mark an item paid beforehand. Each test resets AppHost and launches the main screen first. The
 * tests cover an item left unpaid, a billing service that cannot be bound, a paid item whose
 * options end up in a camera's stream query, and the purchase states PurchaseDatabase counts as
 * owned.
 */
package visual.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zenteza.framework.android.Preference;

import standin.CameraStandIn;
import visual.Video.activity.OptionActivity;
import visual.Video.activity.PurchaseActivity;
import visual.Video.purchase.Consts.PurchaseState;
import visual.Video.purchase.PurchaseDatabase;
import visual.Video.utils.PurchaseHelper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * The single item id used across the store, the owned-items list, PurchaseHelper and
	 * PurchaseDatabase.
	 */
	private static final String DISPLAY = "extra_options";
	private Activity main;

	@Before
	public void setUp() throws Exception {
		AppHost.reset();
		main = AppHost.launch().get();
	}

	/**
	 * Clicks ButtonExtra and returns the activity that click started, failing at once unless it is
	 * a PurchaseActivity.
	 */
	private Activity purchases() throws Exception {
		main.findViewById(R.id.ButtonExtra).performClick();
		Activity activity = AppHost.next(main).get();
		assertTrue(activity instanceof PurchaseActivity);
		return activity;
	}

	/**
	 * Row 0 of the owned-items list; the tests expect that row to be the DISPLAY item.
	 */
	private static View item(Activity purchases) {
		return AppHost.row((ListView) purchases.findViewById(R.id.owned_items), 0);
	}

	@Test
	public void theLockedItemIsAskedOfTheStoreAndStaysUnpaid() throws Exception {
		ShadowToast.reset();
		Activity purchases = purchases();
		// Opening the screen is expected to restore transactions and announce it with a toast.
		assertEquals(purchases.getString(R.string.restoring_transactions), ShadowToast.getTextOfLatestToast());
		View item = item(purchases);
		assertEquals(View.VISIBLE, item.findViewById(R.id.lock_purchase).getVisibility());
		item.performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		View content = shadowOf(popup).getView();
		assertEquals(purchases.getString(R.string.extraOptions),
				((TextView) content.findViewById(R.id.purchase_title)).getText().toString());
		assertEquals(purchases.getString(R.string.ExtraOptionDescription),
				((TextView) content.findViewById(R.id.purchase_description)).getText().toString());
		assertTrue(((ImageView) content.findViewById(R.id.pruchase_image)).getDrawable() instanceof BitmapDrawable);
		// Confirming the popup must send REQUEST_PURCHASE after the support check and the restore,
		// in that order. No payment follows, so the item must still be unowned and locked.
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(Arrays.asList("CHECK_BILLING_SUPPORTED", "RESTORE_TRANSACTIONS", "REQUEST_PURCHASE"),
				AppHost.requests);
		assertFalse(PurchaseHelper.isOwnedItem(DISPLAY, purchases));
		assertEquals(View.VISIBLE, item(purchases).findViewById(R.id.lock_purchase).getVisibility());

		// A second visit must not restore again: across both visits RESTORE_TRANSACTIONS must
		// appear exactly once in AppHost.requests.
		purchases();
		assertEquals(1, Collections.frequency(AppHost.requests, "RESTORE_TRANSACTIONS"));
	}

	@Test
	public void anUnboundStoreShowsDialog1AndItsHelpLink() throws Exception {
		// Making the billing bind action unbindable makes bindService fail under Robolectric, so
		// the screen must show the cannot-connect dialog.
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		Activity purchases = purchases();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(purchases.getString(R.string.cannot_connect_title), shadowOf(dialog).getTitle().toString());
		// The negative button must start a help page whose URI carries the language (hl=en) and
		// country (gl=us) as query parameters.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		Uri help = shadowOf(purchases).getNextStartedActivity().getData();
		assertEquals("en", help.getQueryParameter("hl"));
		assertEquals("us", help.getQueryParameter("gl"));
	}

	@Test
	public void aPaidItemUnlocksTheDisplayOptions() throws Exception {
		// The item is paid before the screen opens, so the store's first answer can report it as
		// purchased and the screen treats it as owned.
		AppHost.store.markPaid(DISPLAY);
		Activity purchases = purchases();
		assertTrue(PurchaseHelper.isOwnedItem(DISPLAY, purchases));
		item(purchases).performClick();
		Activity options = AppHost.next(purchases).get();
		assertTrue(options instanceof OptionActivity);
		((RadioButton) options.findViewById(R.id.hdResolution)).setChecked(true);
		((CheckBox) options.findViewById(R.id.displayAds)).setChecked(false);
		((CheckBox) options.findViewById(R.id.displayThumbnail)).setChecked(false);
		((EditText) options.findViewById(R.id.compression)).setText("30");
		// Validate must save the choices and finish. Here hd is stored as 640x480, each unchecked
		// box as "0", and the compression text as typed.
		options.findViewById(R.id.OptionValidate).performClick();
		assertTrue(options.isFinishing());
		Preference settings = new Preference(main);
		assertEquals("640x480", settings.getString("resolution"));
		assertEquals("0", settings.getString("displayAds"));
		assertEquals("0", settings.getString("displayThumbnail"));
		assertEquals("30", settings.getString("compression"));

		// Reopens the options, picks sd and cancels; the saved resolution must still be 640x480.
		item(purchases).performClick();
		options = AppHost.next(purchases).get();
		((RadioButton) options.findViewById(R.id.sdResolution)).setChecked(true);
		options.findViewById(R.id.OptionCancel).performClick();
		assertTrue(options.isFinishing());
		assertEquals("640x480", settings.getString("resolution"));

		// The server takes a free port (0), asks for no credentials (empty login) and serves
		// camera 1 only.
		CameraStandIn camera = CameraStandIn.start(0, "", "", 1);
		try {
			// Saved after the two examples, this entry shows at row 2 once the main screen is
			// started again.
			AppHost.save("Cam", false, camera.getPort(), "", "", 0);
			main = AppHost.start(AppHost.launchIntent()).get();
			// With the item owned and displayAds saved as "0", the relaunched main screen must
			// hide the banner.
			assertEquals(View.GONE, main.findViewById(R.id.admobMain).getVisibility());
			AppHost.row((ListView) main.findViewById(R.id.MainList), 2).performClick();
			AppHost.next(main);
			// The stream request reaches the server asynchronously, so the test polls for it. The
			// query must then carry camera 1 with the saved resolution and compression.
			AppHost.waitFor(() -> camera.lastStreamQuery() != null);
			assertEquals("camera=1&resolution=640x480&compression=30", camera.lastStreamQuery());
		} finally {
			// The stop sits in finally so that a failing assertion does not leave the server
			// holding its port.
			camera.stop();
		}
	}

	@Test
	public void onlyAPurchasedStateOwnsTheItem() {
		PurchaseDatabase db = new PurchaseDatabase(main);
		// updatePurchase must count 1 owned row for PURCHASED and 0 for REFUNDED. CANCELED must
		// also remove ownership when it follows a new PURCHASED.
		assertEquals(1, db.updatePurchase(DISPLAY, PurchaseState.PURCHASED));
		assertEquals(1, PurchaseHelper.getOwnedItems(db).size());
		assertEquals(0, db.updatePurchase(DISPLAY, PurchaseState.REFUNDED));
		assertTrue(PurchaseHelper.getOwnedItems(db).isEmpty());
		db.updatePurchase(DISPLAY, PurchaseState.PURCHASED);
		db.updatePurchase(DISPLAY, PurchaseState.CANCELED);
		assertTrue(PurchaseHelper.getOwnedItems(db).isEmpty());
		db.close();
	}
}
