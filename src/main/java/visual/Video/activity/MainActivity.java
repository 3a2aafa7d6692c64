/*
 * Lists the stored sites and sends each row to the right screen: a tap opens a multi-camera site
 * or a single camera stream, and a long press offers modify, copy or delete. onCreate seeds
 * example sites on the first run and shows one-time messages driven by the "init" preference.
 * onResume rereads the '#'-separated site list and rebuilds the adapter. Row thumbnails come from
 * a static cache shared by all instances and filled by background image tasks. Delete and copy
 * commit the preferences and restart this activity so the list reloads.
 */
package visual.Video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import visual.Video.R;
import visual.Video.ad.AdUtils;
import visual.Video.data.CatalogNames;
import visual.Video.data.Site;
import visual.Video.data.SitePreference;
import visual.Video.utils.ImageTask;
import visual.Video.utils.ImageTaskProperties;
import visual.Video.utils.PurchaseHelper;

public class MainActivity extends Activity implements View.OnClickListener {

	private static final String COPY_SUFFIX = "-copy";

	/**
	 * Thumbnail cache kept for the life of the process, keyed by the site name followed by 0; a
	 * key present with a null value makes the row show the empty drawable instead of fetching
	 * again.
	 */
	private static Map<String, Bitmap> imageMap = null;

	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		if (imageMap == null) {
			imageMap = new HashMap<String, Bitmap>();
		}

		boolean isSmallDisplay = false;

		this.setSettings(new SitePreference(this));

		this.setContentView(R.layout.main);

		// Create conf, never ask a user to configure it, first run exemple
		if ("".equals(this.getSettings().getString("init"))
				&& "".equals(this.getSettings().getString("siteList"))) {

			// Add a site with exemple cam
			Site site = new Site();
			// A first run is detected when both "init" and the site list are empty: one
			// camera-mode and one site-mode example are saved, then "init" becomes "true".
			site.setAddress("extcam-15.se.axis.com");
			site.setCreate(true);
			site.setLogin("");
			site.setNewSiteName(this.getText(R.string.CameraActivity).toString());
			site.setPassword("");
			site.setPort("80");
			site.setSiteMode(false);
			this.getSettings().save(site);

			// Add an exemple of site
			Site site2 = new Site();
			site2.setAddress("vx4.vtdemo.net");
			site2.setCreate(true);
			site2.setLogin("supervisor");
			site2.setNewSiteName(this.getText(R.string.SiteActivity).toString());
			site2.setPassword("supervisor");
			site2.setPort("84");
			site2.setSiteMode(true);
			this.getSettings().save(site2);

			// Display a Welcome message
			this.getSettings().putString("init", "true");
			this.getSettings().commit();
			this.showMessage(this.getString(R.string.welcome));

		} else if ("".equals(this.getSettings().getString("init")) || "true".equals(this.getSettings().getString("init"))) {
			// Show the follow-up message once
			this.getSettings().putString("init", "1");
			// "init" moves from "true", set on the first run, to "1" here, so message1 appears on
			// the launch after the welcome and not afterwards; an empty "init" with existing sites
			// comes straight to this step.
			this.getSettings().commit();
			this.showMessage(this.getString(R.string.message1));
		}

		// Display last error message
		Bundle bundle = this.getIntent().getExtras();
		String errorMessage = "";

		if (bundle != null) {
			// An "Error" extra is shown in a dialog only when present and non-empty; a missing
			// bundle or key leaves nothing to show.
			errorMessage = bundle.getString("Error");
		}
		if (errorMessage != null && "".equals(errorMessage) == false) {
			this.showMessage(errorMessage);
		}

		Display display = this.getWindowManager().getDefaultDisplay();

		// Detect small display
		if (display.getWidth() == 240) {
			// A display exactly 240 pixels wide counts as small, and the two create buttons then
			// lose their text.
			isSmallDisplay = true;
		}

		Button direct = (Button) this.findViewById(R.id.ButtonCreate);
		direct.setOnClickListener(this);
		if (isSmallDisplay) {
			direct.setText("");
		}

		Button directCam = (Button) this.findViewById(R.id.ButtonCreateCam);
		directCam.setOnClickListener(this);
		if (isSmallDisplay) {
			directCam.setText("");
		}

		Button extraOption = (Button) this.findViewById(R.id.ButtonExtra);
		extraOption.setOnClickListener(this);

	}

	public void onResume() {

		super.onResume();

		AdUtils.setAdToLayout(this, this.settings, R.id.admobMain);

		String siteListStr = this.getSettings().getString("siteList", "");

		if (siteListStr != null && "".equals(siteListStr) == false) {
			// Site names are kept as one '#'-separated string, e.g. "Home#Office" gives two rows;
			// the empty check avoids splitting "" into a single blank row.
			this.setSiteArray(siteListStr.split("#"));
		} else {
			this.setSiteArray(new String[0]);
		}

		ListView siteList = (ListView) this.findViewById(R.id.MainList);
		// A new adapter on every resume picks up sites added, edited, copied or deleted elsewhere.
		siteList.setAdapter(new EfficientAdapter(this));

	}

	private void showMessage(String message) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);

		alertbox.setMessage(message);

		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});

		alertbox.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the whole task to the background instead of finishing this activity; any
			// other key returns false.
			moveTaskToBack(true);
			handled = true;
		}
		return handled;
	}

	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	// DropDown item management

	private String[] siteArray;

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public EfficientAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// The row count follows siteArray, which onResume sets before this adapter is
			// attached.
			return siteArray.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {

				convertView = this.inflater.inflate(R.layout.main_row, null);
			}
			// Rows are recycled, so both listeners are replaced on every call to bind them to the
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					launchSite(position);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View view) {
					return showActionDialog(position);
				}
			});

			ImageView miniature = ((ImageView) convertView
					.findViewById(R.id.Thumbnail));
			// The thumbnail view and the task properties both carry the row position as a tag.
			miniature.setTag(position);
			Display d = getWindowManager().getDefaultDisplay();
			// On displays at most 240 pixels wide the image adjusts its bounds to its content.
			miniature.setAdjustViewBounds(d.getWidth() <= 240);

			// Image retrieved from cache
			String siteName = siteArray[position];
			if (imageMap.containsKey(siteName + 0)) {
				if (imageMap.get(siteName + 0) == null) {
					miniature.setImageResource(R.drawable.empty);
				} else {
					miniature.setImageBitmap(imageMap.get(siteName + 0));
				}
			} else {

				// With nothing cached yet, a background task is queued unless the display option
				// is owned and displayThumbnail is "0"; without the option, thumbnails are fetched
				// whatever that setting holds.
				ImageTaskProperties properties = new ImageTaskProperties();
				properties.setActivity(MainActivity.this);
				properties.setImageMap(imageMap);
				properties.setPosition(0);
				properties.setTag(position);
				properties.setSettings(settings);
				properties.setSiteName(siteName);

				if (!PurchaseHelper.isOwnedItem(CatalogNames.DISPLAY.getName(), MainActivity.this)
						|| !("0".equals(settings.getString("displayThumbnail")))) {
					// Launch thumbnail retriever
					ImageTask.addTask(miniature, properties);
				}
			}

			TextView label = ((TextView) convertView
					.findViewById(R.id.label));
			label.setText(getSiteArray()[position]);

			return convertView;
		}

	}

	private boolean showActionDialog(final int position) {

		final CharSequence[] actions = { getString(R.string.button_modify),
				getString(R.string.button_copy), getString(R.string.button_delete) };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.main_choice));
		builder.setItems(actions, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {

				String siteName = getSiteArray()[position];

				// Item indexes follow the actions array: 0 modify, 1 copy, anything else delete.
				if (item == 0) {
					modifySite(position);
				} else if (item == 1) {
					copySite(siteName);
				} else {
					deleteSite(siteName);
				}

			}
		});

		// The dialog is kept in popup so that launchSite can skip opening a site while it shows
		// and the chosen action can hide it.
		this.setPopup(builder.create());

		this.getPopup().show();

		// Returning true consumes the long press, so the row click does not fire as well.
		return true;
	}

	private void deleteSite(String siteName) {
		// If delete
		this.getSettings().remove(siteName + "-Adresse");
		this.getSettings().remove(siteName + "-Port");
		this.getSettings().remove(siteName + "-Login");
		this.getSettings().remove(siteName + "-Password");

		this.getSettings().removeFromList(siteName, "siteList");
		Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
		this.getPopup().hide();
		this.getSettings().commit();
		startActivityForResult(intent, 0);
	}

	private void copySite(String siteName) {
		Site site = this.getSettings().find(siteName);
		// The copy takes the original's settings under a new name, e.g. "Home" becomes
		// "Home-copy", and copying that gives "Home-copy-copy".
		site.setNewSiteName(siteName + COPY_SUFFIX);
		site.setOldSiteName(siteName + COPY_SUFFIX);
		this.getSettings().save(site);
		this.getSettings().commit();
		Intent intent = new Intent(this.getBaseContext(), MainActivity.class);
		this.getPopup().hide();
		startActivityForResult(intent, 0);
	}

	private void modifySite(final int position) {
		Intent intent = new Intent(this.getBaseContext(),
				SiteEditionActivity.class);

		SitePreference pref = new SitePreference(this);
		Site site = pref.find(this.getSiteArray()[position]);

		Bundle bundle = new Bundle();
		// To edit an existing site, SiteEditionActivity gets createMode false, the site name and
		// the site's stored mode.
		bundle.putBoolean("createMode", false);
		bundle.putString("siteName", this.getSiteArray()[position]);
		bundle.putBoolean("siteMode", site.isSiteMode());
		intent.putExtras(bundle);
		this.getPopup().hide();
		startActivity(intent);
	}

	private void launchSite(final int position) {

		SitePreference pref = new SitePreference(this);
		Site site = pref.find(this.getSiteArray()[position]);

		if (site.isSiteMode()) {
			Intent intent = new Intent(this.getBaseContext(),
					SiteActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("siteName", this.getSiteArray()[position]);
			intent.putExtras(bundle);
			// The site is not opened while the action popup is open.
			if (this.getPopup() == null || false == this.getPopup().isShowing()) {
				startActivity(intent);
			}
		} else {
			// direct to camera
			Intent intent = new Intent(this, CameraActivity.class);
			Bundle bundle = new Bundle();
			// A single-camera site opens CameraActivity with siteMode false, which hides the
			// navigation buttons there.
			bundle.putInt("cameraId", 1); // Start with first camera
			bundle.putString("siteName", this.getSiteArray()[position]);
			bundle.putBoolean("siteMode", false);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ButtonCreate) {
			Intent intent = new Intent(v.getContext(),
					SiteEditionActivity.class);
			Bundle bundle = new Bundle();
			// Both create buttons open the editor in create mode; only siteMode differs: true here
			// for a multi-camera site, false for ButtonCreateCam.
			bundle.putBoolean("createMode", true);
			bundle.putBoolean("siteMode", true);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.ButtonCreateCam) {
			Intent intent = new Intent(v.getContext(),
					SiteEditionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("createMode", true);
			bundle.putBoolean("siteMode", false);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (v.getId() == R.id.ButtonExtra) {
			// Purchase
			if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE) {
				// The purchase screen opens only when the API level parsed from the SDK string is
				// above CUPCAKE; older devices get a toast.
				Intent intent = new Intent(this.getBaseContext(), PurchaseActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.version_too_old, Toast.LENGTH_LONG).show();
			}
		}
	}

	public void setSiteArray(String[] siteArray) {
		this.siteArray = siteArray;
	}

	public String[] getSiteArray() {
		return this.siteArray;
	}

	/**
	 * This is null until the first long press; launchSite treats null as no dialog showing.
	 */
	private AlertDialog popup;

	public void setPopup(AlertDialog popup) {
		this.popup = popup;
	}

	public AlertDialog getPopup() {
		return this.popup;
	}

	private SitePreference settings;

	public void setSettings(SitePreference settings) {
		this.settings = settings;
	}

	public SitePreference getSettings() {
		return this.settings;
	}

}
