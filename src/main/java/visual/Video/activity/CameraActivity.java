/*
 * Plays an MJPEG stream for one camera of a stored site, reading its connection details from
 * preferences keyed by the site name. onCreate takes the starting camera id from a retained
 * instance or the launch extras, and wires previous and next buttons that cycle through the site's
 * cameras. onResume starts playback and onPause stops it. setCameraId mirrors the id into the
 * intent extras, and the retained instance carries it across a rotation.
 */
package visual.Video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.zenteza.framework.android.Preference;
import org.zenteza.framework.android.mjpeg.MjpegView;
import org.zenteza.framework.java.mjpeg.MjpegInputSreamProperties;

import visual.Video.R;
import visual.Video.ad.AdUtils;
import visual.Video.data.CatalogNames;
import visual.Video.resources.Resources;
import visual.Video.utils.PurchaseHelper;

public class CameraActivity extends Activity {

	private String siteName;
	private boolean siteMode;
	private Preference settings;
	private MjpegView mv;
	private TextView cameraNameText;
	private Integer cameraId;

	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		this.setContentView(R.layout.camera);

		this.settings = new Preference(this);

		Bundle bundle = this.getIntent().getExtras();
		this.siteMode = bundle.getBoolean("siteMode");

		// This is non-null only after a configuration change, when
		// onRetainNonConfigurationInstance returned the id on screen; it then takes precedence
		// over the extras.
		this.cameraId = (Integer) this.getLastNonConfigurationInstance();

		if (this.cameraId == null) {
			this.setCameraId(bundle.getInt("cameraId"));
		} else {
			this.setCameraId(this.cameraId);
		}

		this.siteName = bundle.getString("siteName");

		this.cameraNameText = (TextView) this.findViewById(R.id.CameraNameText);
		this.mv = (MjpegView) this.findViewById(R.id.CameraView);
		this.mv.setBackActivityClass(MainActivity.class);
		this.mv.setActivity(this);

		// The stored per-site value is an index into the Resources table, not a count itself.
		final int nbCameras = Resources.VALUE_CAMERAS[this.settings
				.getLong(this.siteName + "-NbCameras").intValue()];

		// Previous camera button
		final Button precedCam = (Button) this.findViewById(R.id.PrecedCam);
		precedCam.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Wraps around: with 4 cameras, previous on camera 1 jumps to camera 4.
				if (getCameraId() > 1) {
					setCameraId(getCameraId() - 1);
				} else {
					setCameraId(nbCameras);
				}

				startCamera(getCameraId());
			}
		});

		// Next camera button
		final Button nextCam = (Button) this.findViewById(R.id.NextCam);
		nextCam.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Wraps the other way: with 4 cameras, next on camera 4 returns to camera 1.
				if (getCameraId() < nbCameras) {
					setCameraId(getCameraId() + 1);
				} else {
					setCameraId(1);
				}

				startCamera(getCameraId());
			}
		});

		// Hide buttons in camera mode
		if (!this.siteMode) {
			// Outside site mode there is one stream, so the title shows the site name and both
			// navigation buttons are removed.
			if (this.cameraNameText != null) {
				this.cameraNameText.setText(this.siteName);
			}
			nextCam.setVisibility(View.GONE);
			precedCam.setVisibility(View.GONE);
		}
	}

	/**
	 * cameraId is the current Id of the camera to display, the camera id is
	 * returned when the activity is destroy to manage Orientation changes
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return this.cameraId;
	}

	@Override
	public void onResume() {
		super.onResume();

		AdUtils.setAdToLayout(this, this.settings, R.id.admobCamera);

		// Playback restarts on every resume because onPause stops it; the cameraId field decides
		// which stream.
		this.startCamera();
	}

	public void startCamera(int cameraId) {
		setCameraId(cameraId);
		this.startCamera();
	}

	/**
	 * Start a particular camera [cameraId]
	 */
	private void startCamera() {

		// adapt the title if we are displaying a camera
		if (this.siteMode && (this.cameraNameText != null)) {
			this.cameraNameText.setText("Camera " + getCameraId());
		}

		MjpegInputSreamProperties properties = new MjpegInputSreamProperties();
		// Each setting is stored under the site name plus a suffix, the same keys MainActivity
		// removes when a site is deleted.
		properties.setAddress(this.settings.getString(this.siteName + "-Adresse"));
		properties.setPort(this.settings.getString(this.siteName + "-Port"));
		properties.setLogin(this.settings.getString(this.siteName + "-Login"));
		properties.setPassword(this.settings.getString(this.siteName + "-Password"));
		properties.setCameraId("" + this.getCameraId());

		// options
		if (PurchaseHelper.isOwnedItem(CatalogNames.DISPLAY.getName(), this)) {
			properties.setResolution(this.settings.getString("resolution"));
			properties.setCompression(this.settings.getString("compression"));
		} else {
			// Without the purchased display option the stream uses fixed 320x240 at compression
			// 10; with it, the values saved by OptionActivity apply.
			properties.setResolution("320x240");
			properties.setCompression("10");
		}

		this.mv.startPlayback(properties);
	}

	public void onPause() {
		super.onPause();
		this.mv.stopPlayback();
	}

	public void setCameraId(Integer cameraId) {
		this.cameraId = cameraId;
		// Writing the id back keeps the intent extras in step with the field.
		this.getIntent().putExtra("cameraId", cameraId);
	}

	public Integer getCameraId() {
		return this.cameraId;
	}

}
