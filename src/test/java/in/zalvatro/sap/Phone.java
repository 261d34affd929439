package in.zalvatro.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.SapBackend;

/** A phone as the app finds it: the backend running on this machine, a SIM in the device. */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	/**
	 * The key under which the backend keeps this phone's member.
	 */
	static final String DEVICE_ID = "358240051111110";

	@Before
	public void setUpPhone() throws Exception {
		// Tests switch the backend down and replace the executor, so both are reset before every
		// test.
		SapBackend.start();
		SapBackend.down = false;
		// By default, background work runs inline on the caller; its onPostExecute waits for the
		// main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Application app = RuntimeEnvironment.getApplication();
		// Granted so that the app can read the telephony values set below.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkCountryIso("in");
		shadowOf(tm).setDeviceId(DEVICE_ID);
		shadowOf(tm).setSimSerialNumber("8991101200003204510");
		shadowOf(tm).setLine1Number("9820000001");
	}

	/** Stores the member as registering at that place would. */
	static void member(String cityId, String areaId, String cityName, String areaName, String stateId,
			String stateName) {
		new localDb(RuntimeEnvironment.getApplication()).InsertMember("Asha", "asha@mail.test", "9820000001", cityId,
				areaId, cityName, areaName, "0", stateId, stateName);
	}

	/**
	 * Extras come as name and value pairs, e.g. "view", "offer"; an odd count throws.
	 */
	static <T extends Activity> T launch(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return launch(screen, intent);
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		// setup runs the screen through create, start and resume; idle then delivers the
		// onPostExecute results it queued.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the background work back: what the screens start from now on waits in the list. */
	static List<Runnable> hold() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	/** Runs the held work, which there must be, and what it starts in turn. */
	static void release(List<Runnable> held) {
		// Fails when nothing was held, so a caller proves the screen started background work.
		assertFalse(held.isEmpty());
		// Reset first, so that work the held tasks start runs inline instead of being held again.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		while (!held.isEmpty()) {
			held.remove(0).run();
			// Each task's result reaches the main thread before the next task runs.
			idle();
		}
	}

	/** Runs background work on a thread of its own, which has no looper, as on a phone. */
	static void onWorkerThread() {
		// Joining keeps the test in step, while the work itself runs where no looper is prepared.
		ShadowPausedAsyncTask.overrideExecutor(work -> {
			Thread worker = new Thread(work);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				// The executor cannot throw a checked exception, so an interruption fails the
				// test.
				throw new AssertionError(e);
			}
		});
	}

	/** The names a spinner lists, under that key of its rows. */
	static List<Object> items(Activity screen, int spinnerId, String key) {
		SpinnerAdapter adapter = ((IcsSpinner) screen.findViewById(spinnerId)).getAdapter();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Map<?, ?>) adapter.getItem(i)).get(key));
		}
		return names;
	}

	static void choose(Activity screen, int spinnerId, int position) {
		((IcsSpinner) screen.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	static void type(Activity screen, int fieldId, String text) {
		((TextView) screen.findViewById(fieldId)).setText(text);
	}

	/** The screen that the activity opened last, checked for its class and "view" extra. */
	static Intent opened(Activity from, String screen, String view) {
		// Each call takes the next started intent, so two calls see two different screens; with
		// none, the next line throws.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals("in.zalvatro.sap." + screen, next.getComponent().getClassName());
		// Passing null checks that no "view" extra was sent.
		assertEquals(view, next.getStringExtra("view"));
		return next;
	}

	/**
	 * The order is uCity, uArea, uCity1, uArea1: the two ids, then the city and area names.
	 */
	static void assertPlace(Intent intent, String... place) {
		String[] extras = { "uCity", "uArea", "uCity1", "uArea1" };
		for (int i = 0; i < extras.length; i++) {
			assertEquals(place[i], intent.getStringExtra(extras[i]));
		}
	}

	/** The message of the dialog shown last. */
	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
	}
}
