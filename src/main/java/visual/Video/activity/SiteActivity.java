/*
 * Lists the cameras of the site named by the launching intent's "siteName" extra, one row per
 * camera, and opens CameraActivity for the row that is tapped. The camera count is read from
 * SitePreference as an index into Resources.VALUE_CAMERAS. Thumbnails live in a static map keyed
 * by site name plus 0-based row position, so they are shared by every instance of the screen. A
 * row whose key is missing shows a placeholder and queues an ImageTask that is handed the same
 * map. onResume attaches the ad view.
 */
package visual.Video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import visual.Video.R;
import visual.Video.ad.AdUtils;
import visual.Video.data.CatalogNames;
import visual.Video.data.SitePreference;
import visual.Video.resources.Resources;
import visual.Video.utils.ImageTask;
import visual.Video.utils.ImageTaskProperties;
import visual.Video.utils.PurchaseHelper;

public class SiteActivity extends Activity {
	String[] items = null;
	private SitePreference settings;
	/**
	 * Static so loaded thumbnails survive the activity being recreated; the key is siteName
	 * concatenated with the position, e.g. site "Home", row 0 gives "Home0".
	 */
	private static Map<String, Bitmap> imageMap;
	private String siteName = "";

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		settings = new SitePreference(this);

		Bundle bundle = this.getIntent().getExtras();
		// The launching intent must carry extras with "siteName", since every preference key and
		// thumbnail key below is built from it.
		siteName = bundle.getString("siteName");

		this.setTitle(siteName);

		// The stored value is an index into VALUE_CAMERAS, not the count itself: a stored 2 yields
		// VALUE_CAMERAS[2] rows. This is the spinner position saved by SiteEditionActivity.
		Integer nbCameras = Resources.VALUE_CAMERAS[settings
				.getLong(siteName + "-NbCameras").intValue()];

		items = new String[nbCameras];
		for (int i = 0; i < nbCameras; i++)
			items[i] = "Camera " + (i + 1);

		if (imageMap == null)
			imageMap = new LinkedHashMap<String, Bitmap>();

		setContentView(R.layout.site);
		ListView listView = (ListView) findViewById(R.id.siteList);
		listView.setAdapter(new EfficientAdapter(this));
	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public EfficientAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final View row;
			if (convertView == null) {
				row = inflater.inflate(R.layout.site_row, null);
			} else
				row = convertView;

			// The listener is set on every bind, not only at inflation, because a recycled row
			// would otherwise keep the position of the row it last showed.
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							CameraActivity.class);
					Bundle bundle = new Bundle();
					// Camera ids are 1-based while positions are 0-based, so row 0 opens camera 1.
					bundle.putInt("cameraId", position + 1);
					bundle.putBoolean("siteMode", true);
					bundle.putString("siteName", siteName);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			ImageView thumbnail = (ImageView) row.findViewById(R.id.Thumbnail);
			// The view carries the same position that is passed to the task as its tag.
			thumbnail.setTag(position);

			Display d = getWindowManager().getDefaultDisplay();
			// Screens 240 pixels wide or narrower let the ImageView adjust its bounds to the
			// image.
			thumbnail.setAdjustViewBounds(d.getWidth() <= 240);

			if (imageMap.containsKey(siteName + position)) {
				// A key that is present with a null value shows the placeholder and, unlike an
				// absent key, starts no new fetch.
				if (imageMap.get(siteName + position) == null) {
					thumbnail.setImageResource(R.drawable.empty);
				} else {
					thumbnail.setImageBitmap(imageMap.get(siteName + position));
				}
			} else {
				thumbnail.setImageResource(R.drawable.empty);

				ImageTaskProperties properties = new ImageTaskProperties();
				properties.setActivity(SiteActivity.this);
				properties.setImageMap(imageMap);
				properties.setPosition(position);
				properties.setTag(position);
				properties.setSettings(settings);
				properties.setSiteName(siteName);
				
				// No task is queued only when the DISPLAY catalog item is owned and
				// "displayThumbnail" is "0". For example, owned with "1" still fetches, and not
				// owned always fetches.
				if (!PurchaseHelper.isOwnedItem(
						CatalogNames.DISPLAY.getName(), SiteActivity.this) ||
						!"0".equals(settings.getString("displayThumbnail"))){
				ImageTask.addTask(thumbnail, properties);
				}
			}

			TextView label = (TextView) row.findViewById(R.id.label);
			label.setText(items[position]);

			return row;
		}
	}

	protected void onResume() {
		super.onResume();

		AdUtils.setAdToLayout(this, settings, R.id.admobSite);
	}

	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

}
