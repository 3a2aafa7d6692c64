package visual.Video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app on its host here, Robolectric: the launcher activity that the package manager
 * gives for the package, then prints what its screen shows. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() throws Exception {
		AppHost.reset();
		Intent intent = AppHost.launchIntent();
		Activity activity = AppHost.start(intent).get();
		System.out.println("Started " + intent.getComponent().flattenToShortString() + ": " + activity.getTitle());
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		if (message != null && message.isShowing()) {
			System.out.println("Message: " + shadowOf(message).getMessage());
		}
		for (int id : new int[] { R.id.ButtonExtra, R.id.ButtonCreate, R.id.ButtonCreateCam }) {
			System.out.println("Button: " + ((Button) activity.findViewById(id)).getText());
		}
		ListView list = activity.findViewById(R.id.MainList);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("Entry: " + ((TextView) AppHost.row(list, i).findViewById(R.id.label)).getText());
		}
	}
}
