/*
 * Form for creating or editing a site, or a single camera when the "siteMode" extra is false. It
 * reads the createMode, siteMode and siteName extras and prefills the fields from SitePreference
 * keys formed as siteName plus a suffix. Validate checks the name, then the address, then the
 * port, and stops at the first failure with an error on that field. Input that passes masks the
 * screen and runs the inner ImageTask, which tries to grab a frame from camera 1. On success the
 * site is saved; on failure the user is asked whether to save anyway.
 */
package visual.Video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.zenteza.framework.android.dialog.MaskUtils;
import org.zenteza.framework.android.image.DrawableUtils;
import org.zenteza.framework.android.mjpeg.MjpegUtils;

import visual.Video.R;
import visual.Video.data.Site;
import visual.Video.data.SitePreference;

public class SiteEditionActivity extends Activity implements View.OnClickListener {

	private boolean createMode;
	private boolean siteMode;
	private String siteName;
	private SitePreference settings;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();

		Bundle bundle = this.getIntent().getExtras();
		// The layout is inflated again and refilled from settings on every resume, not only on
		// creation.
		createMode = bundle.getBoolean("createMode");
		siteMode = bundle.getBoolean("siteMode");
		siteName = bundle.getString("siteName");

		settings = new SitePreference(this);
		setContentView(R.layout.site_edition);

		Spinner siteNbCamera = (Spinner) findViewById(R.id.SiteNbCameras);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.LabelCameras,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		siteNbCamera.setAdapter(adapter);

		EditText siteNameText = (EditText) findViewById(R.id.SiteName);
		EditText siteAdresse = (EditText) findViewById(R.id.SiteAdresse);
		EditText sitePort = (EditText) findViewById(R.id.SitePort);
		EditText siteLogin = (EditText) findViewById(R.id.SiteLogin);
		EditText sitePassword = (EditText) findViewById(R.id.SitePassword);
		TextView nbCameraText = (TextView) findViewById(R.id.nbCamerasText);

		// Outside site mode the camera-count spinner and its label are hidden, and no count is
		// saved.
		if (!siteMode) {
			siteNbCamera.setVisibility(View.GONE);
			nbCameraText.setVisibility(View.GONE);
		}

		if (!createMode) {
			siteNameText.setText(siteName);
			siteAdresse.setText(settings
					.getString(siteName + "-Adresse", ""));
			sitePort.setText(settings.getString(siteName + "-Port", ""));
			siteLogin.setText(settings.getString(siteName + "-Login", ""));
			sitePassword.setText(settings.getString(siteName + "-Password",
					""));
			// The stored value is a spinner position, written back via getSelectedItemId, which
			// for this ArrayAdapter equals the position.
			if (siteMode)
				siteNbCamera.setSelection(settings.getLong(
						siteName + "-NbCameras", 0L).intValue());
		}

		Button validateButton = (Button) findViewById(R.id.Validate);
		validateButton.setOnClickListener(this);

		Button cancel = (Button) findViewById(R.id.Cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void onClick(View view) {
		if (view.getId() == R.id.Validate) {
			EditText siteNameComponent = (EditText) findViewById(R.id.SiteName);
			EditText adressField = (EditText) findViewById(R.id.SiteAdresse);
			EditText sitePortField = (EditText) findViewById(R.id.SitePort);
			EditText siteLoginField = (EditText) findViewById(R.id.SiteLogin);
			EditText sitePasswordField = (EditText) findViewById(R.id.SitePassword);
			Spinner siteNbCamerasField = (Spinner) findViewById(R.id.SiteNbCameras);

			Site site = new Site();
			site.setOldSiteName(siteName);
			site.setCreate(createMode);
			site.setNewSiteName(siteNameComponent.getText().toString());
			site.setAddress(adressField.getText().toString());
			site.setPort(sitePortField.getText().toString());
			site.setLogin(siteLoginField.getText().toString());
			site.setPassword(sitePasswordField.getText().toString());
			site.setSiteMode(siteMode);
			if (siteMode)
				site.setNbCameras(siteNbCamerasField.getSelectedItemId());

			// The name must be non-empty. Only when creating must it also be absent from
			// "siteList", so an edit may keep its own name.
			if ("".equals(site.getNewSiteName())
					|| (createMode && settings.contains(site.getNewSiteName(),
							"siteList"))) {
				siteNameComponent.setError(getString(R.string.error_site));
				siteNameComponent.requestFocus();

			} else {
				siteNameComponent.setError(null);
				// Only word characters and the listed symbols are allowed, so anything containing
				// ':' or '/', such as a full URL, is rejected.
				if ("".equals(site.getAddress())
						|| !site.getAddress().matches("[\\w-_.]+")) {
					adressField.setError(getString(R.string.error_address));
					adressField.requestFocus();
				} else {
					adressField.setError(null);
					// Together with the empty check this requires 1 to 5 digits: "8080" passes and
					// "123456" fails. The numeric range itself is not checked, so "99999" passes.
					if ("".equals(site.getPort())
							|| !site.getPort().matches("[0-9]{0,5}")) {
						sitePortField
								.setError(getString(R.string.error_port));
						sitePortField.requestFocus();
					} else {
						sitePortField.setError(null);

						// The mask stays up until onPostExecute hides it, whatever the result.
						MaskUtils.show(this);

						new ImageTask().execute(site);
					}
				}
			}
		}
	}

	/**
	 * Fetches a thumbnail from the site's first camera in the background and stores it in the
	 * private file ImageTask reads: the site name followed by camera 1's position, 0.
	 */
	private class ImageTask extends AsyncTask<Site, Void, Site> {

		@Override
		protected Site doInBackground(Site... params) {
			Site site = params[0];

			// The test frame is always taken from camera 1, which matches thumbnail position 0.
			site.setCameraId("1");

			String oldSiteName = site.getOldSiteName();
			try {
				// The old thumbnail is removed before the fetch, so a rename leaves no file under
				// the old name, even if the fetch then fails; deletion errors are ignored. In
				// create mode the name may be null or empty and nothing is deleted.
				if (oldSiteName != null && !"".equals(oldSiteName))
					deleteFile(oldSiteName + 0);
			} catch (Exception e) {
			}

			Bitmap bm = DrawableUtils.getResizedBitmap(
					MjpegUtils.getBitmap(site), 60, 80);

			// A null bitmap from the grab or the resize marks the site as failed; the form is not
			// saved at this point.
			if (bm == null)
				site.setError(true);
			else {
				FileOutputStream out;
				try {
					out = openFileOutput(site.getNewSiteName() + 0,
							Context.MODE_PRIVATE);
					// PNG is lossless, so the quality value 90 has no effect.
					bm.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.close();
				} catch (IOException e) {
					site.setError(true);
					return site;
				}
				site.setError(false);
			}
			return site;
		}

		@Override
		protected void onPostExecute(final Site site) {
			MaskUtils.hide();
			// Saving happens only here, on the UI thread after the task. In the failure dialog,
			// "yes" saves anyway and "no" discards the edits, and both choices close the form.
			if (!site.isError()) {
				settings.save(site);
				finish();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SiteEditionActivity.this);
				builder.setMessage(R.string.error_connexion);

				builder.setPositiveButton(getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								settings.save(site);
								dialog.dismiss();
								finish();
							}
						});
				builder.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								finish();
							}
						});

				builder.show();
			}
		}
	}
}
