package visual.Video;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.MarketBillingService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.zenteza.framework.android.dialog.MaskUtils;
import org.zenteza.framework.android.mjpeg.MjpegView;

import visual.Video.activity.CameraActivity;
import visual.Video.activity.MainActivity;
import visual.Video.activity.SiteActivity;
import visual.Video.data.Site;
import visual.Video.data.SitePreference;
import visual.Video.utils.ImageTask;
import visual.Video.utils.PurchaseHelper;

/**
 * The app's host here: starts it as the launcher does, with the store stand-in bound as the
 * store's billing service, and follows the screens it opens.
 */
public final class AppHost {
	public static MarketBillingService store;
	/** The BILLING_REQUEST of each request the store got */
	public static final List<String> requests = new ArrayList<String>();

	private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/**
	 * Ends what the last test left running and clears what the app keeps in static fields, as a
	 * new process would.
	 */
	public static void reset() throws Exception {
		for (ActivityController<? extends Activity> controller : started) {
			if (controller.get() instanceof CameraActivity) {
				((MjpegView) controller.get().findViewById(R.id.CameraView)).stopPlayback();
			}
		}
		started.clear();
		for (ImageTask task : ImageTask.getTaskList()) {
			task.cancel(true);
		}
		set(MainActivity.class, "imageMap", null);
		set(SiteActivity.class, "imageMap", null);
		set(ImageTask.class, "running", false);
		set(MaskUtils.class, "mask", null);
		ImageTask.setTaskList(new ArrayList<ImageTask>());
		PurchaseHelper.ownedItem = null;
		Application app = RuntimeEnvironment.getApplication();
		requests.clear();
		store = new MarketBillingService() {
			@Override
			public synchronized Bundle sendBillingRequest(Bundle request) {
				requests.add(request.getString("BILLING_REQUEST"));
				return super.sendBillingRequest(request);
			}
		};
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", MarketBillingService.class.getName()), store);
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Stores an entry on 127.0.0.1, as the edition screen saves it */
	public static void save(String name, boolean siteMode, int port, String login, String password, long nbCameras) {
		Site site = new Site();
		site.setCreate(true);
		site.setNewSiteName(name);
		site.setAddress("127.0.0.1");
		site.setPort("" + port);
		site.setLogin(login);
		site.setPassword(password);
		site.setSiteMode(siteMode);
		site.setNbCameras(nbCameras);
		new SitePreference(RuntimeEnvironment.getApplication()).save(site);
	}

	/** The launcher intent of the package, as the package manager gives it */
	public static Intent launchIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	public static ActivityController<? extends Activity> launch() throws Exception {
		return start(launchIntent());
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		idle();
		return controller;
	}

	/** Starts the activity that the given one asked for last */
	public static ActivityController<? extends Activity> next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return start(intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** The row views of a list, laid out */
	public static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return ((ViewGroup) list).getChildAt(position - list.getFirstVisiblePosition());
	}
}
