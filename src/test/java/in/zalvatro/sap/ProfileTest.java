/*
 * Checks the profile screen: it preselects the member's stored place, sends edits to this device's
 * backend record and writes them to the local member row. It stores the tone choice at once. It
 * refuses an empty mobile, a device the backend doesn't know and a backend that is down, leaving
 * the local row as it was.
 */
package in.zalvatro.sap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.SapBackend;

public class ProfileTest extends Phone {

	static int selected(EditProfileActivity profile, int spinnerId) {
		return ((IcsSpinner) profile.findViewById(spinnerId)).getSelectedItemPosition();
	}

	@Test
	public void preselectsThePlaceAndKeepsChangesAndTone() {
		Map<String, String> stored = new HashMap<String, String>();
		// Registering this device's id makes the backend accept the save and gives the test the
		// fields it stores.
		SapBackend.members.put(DEVICE_ID, stored);
		member("22", "221", "Mysuru", "Gokulam", "2", "Karnataka");
		List<Runnable> held = hold();
		EditProfileActivity profile = launch(EditProfileActivity.class);
		release(held);
		assertEquals("Asha", profile.txtName.getText().toString());
		// Karnataka and Mysuru are the second entries of their spinners.
		assertEquals(1, selected(profile, R.id.spinner3));
		assertEquals(1, selected(profile, R.id.spinner1));

		type(profile, R.id.txtName, "Asha Rao");
		((CheckBox) profile.findViewById(R.id.checkBox1)).setChecked(false);
		profile.findViewById(R.id.btnSave).performClick();
		idle();
		assertEquals("Asha Rao", stored.get("sName"));
		assertEquals("221", stored.get("sArea"));
		String[] row = new localDb(profile).SelectData("3");
		assertEquals("Asha Rao", row[1]);
		// Unchecking checkBox1 turns column 8 of the local row from "0" into "1".
		assertEquals("1", row[8]);
		assertEquals("Mysuru", row[6]);

		// The tone chosen is stored in column 9 without pressing Save, and a fresh screen
		// reselects it.
		choose(profile, R.id.spinner4, 2);
		assertEquals("2", new localDb(profile).SelectData("3")[9]);
		assertEquals(2, selected(launch(EditProfileActivity.class), R.id.spinner4));
	}

	@Test
	public void refusesAMissingMobileAnUnknownDeviceAndABackendThatIsDown() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		TelephonyManager tm = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// An id the backend has no member for.
		shadowOf(tm).setDeviceId("000000000000009");
		EditProfileActivity profile = launch(EditProfileActivity.class);
		type(profile, R.id.txtTel, "");
		profile.SaveData();
		assertEquals("Please input [mobile] ", dialogMessage());

		type(profile, R.id.txtTel, "9820000001");
		profile.SaveData();
		idle();
		assertEquals("This device is not registered", dialogMessage());

		SapBackend.down = true;
		onWorkerThread();
		type(profile, R.id.txtName, "Asha Rao");
		profile.SaveData();
		idle();
		assertEquals("Failed to connecting server..", ShadowToast.getTextOfLatestToast());
		assertEquals("Unknow Status!", dialogMessage());
		// The failed save leaves the old local name in place.
		assertEquals("Asha", new localDb(profile).SelectData("3")[1]);
	}
}
