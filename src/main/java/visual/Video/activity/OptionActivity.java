/*
 * Edits the stream and display settings. onResume copies the stored resolution, thumbnail, ads and
 * compression values into the widgets, and validate writes the widgets back, commits and closes.
 * Cancel closes without saving.
 */
package visual.Video.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import org.zenteza.framework.android.Preference;

import visual.Video.R;

public class OptionActivity extends Activity implements View.OnClickListener {

	Preference preference;

	RadioButton sdResolution;
	RadioButton hdResolution;
	CheckBox displayThumbnail;
	CheckBox displayAds;
	EditText compression;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.preference = new Preference(this);

		this.setContentView(R.layout.option);

		sdResolution = (RadioButton) this.findViewById(R.id.sdResolution);
		hdResolution = (RadioButton) this.findViewById(R.id.hdResolution);
		displayThumbnail = (CheckBox) this.findViewById(R.id.displayThumbnail);
		displayAds = (CheckBox) this.findViewById(R.id.displayAds);
		compression = (EditText) this.findViewById(R.id.compression);

		Button valid = (Button) this.findViewById(R.id.OptionValidate);
		valid.setOnClickListener(this);

		Button cancel = (Button) this.findViewById(R.id.OptionCancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				OptionActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set settings to buttons
		if ("320x240".equals(this.preference.getString("resolution"))) {
			// Only the two known resolutions select a radio button; any other stored value, or
			// none, leaves the layout's default state.
			sdResolution.setChecked(true);
		} else if ("640x480".equals(this.preference.getString("resolution"))) {
			hdResolution.setChecked(true);
		}

		String display = this.preference.getString("displayThumbnail");
		// A checkbox state changes only for "1" or "0", the values validate writes; anything else
		// keeps the current state.
		if ("1".equals(display)) {
			displayThumbnail.setChecked(true);
		} else if ("0".equals(display)) {
			displayThumbnail.setChecked(false);
		}

		String showAds = this.preference.getString("displayAds");
		if ("1".equals(showAds)) {
			displayAds.setChecked(true);
		} else if ("0".equals(showAds)) {
			displayAds.setChecked(false);
		}

		String compressionSetting = this.preference.getString("compression");
		// An empty compression setting leaves the field as laid out rather than clearing it.
		if (!"".equals(compressionSetting)) {
			compression.setText(compressionSetting);
		}
	}

	public void onClick(View view) {

		if (view.getId() == R.id.OptionValidate) {

			sdResolution = (RadioButton) this.findViewById(R.id.sdResolution);
			// If neither radio button is checked, the stored resolution stays unchanged.
			if (sdResolution.isChecked()) {
				this.preference.putString("resolution", "320x240");
			}
			hdResolution = (RadioButton) this.findViewById(R.id.hdResolution);
			if (hdResolution.isChecked()) {
				this.preference.putString("resolution", "640x480");
			}

			displayThumbnail = (CheckBox) this.findViewById(R.id.displayThumbnail);
			// Checkboxes are stored as "1" or "0", the strings that onResume and MainActivity
			// compare against.
			this.preference.putString("displayThumbnail", displayThumbnail.isChecked() ? "1" : "0");

			displayAds = (CheckBox) this.findViewById(R.id.displayAds);
			this.preference.putString("displayAds", displayAds.isChecked() ? "1" : "0");

			compression = (EditText) this.findViewById(R.id.compression);
			// Compression is saved as the raw text entered, which CameraActivity passes to the
			// stream when the display option is owned.
			this.preference.putString("compression", compression.getText().toString());
			
			this.preference.commit();

			this.finish();
		}
	}
}
