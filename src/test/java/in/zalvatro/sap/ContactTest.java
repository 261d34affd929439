/*
 * Checks the contact screen against the local backend: each query kind goes to the franchise email
 * of the member's place, and the sent query is read back from the backend's record. A bad email, a
 * place without a franchise, a backend that is down and a missing network each end in their own
 * dialog.
 */
package in.zalvatro.sap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.SapBackend;

public class ContactTest extends Phone {

	/**
	 * Fills in the query and email, presses save and idles, so the background send and its dialog
	 * are done before the helper returns.
	 */
	static ContactActivity ask(String view, String email) {
		ContactActivity contact = launch(ContactActivity.class, "view", view);
		type(contact, R.id.editText3, "The street light is broken");
		type(contact, R.id.editText4, email);
		contact.findViewById(R.id.btnSave).performClick();
		idle();
		return contact;
	}

	@Test
	public void sendsEachQueryToItsFranchiseAndCalls() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		String[][] cases = { { "gr", "feedback@mumbai.example" }, { "adus", "ads@mumbai.example" },
				{ "cnt", "problems@mumbai.example" } };
		for (String[] c : cases) {
			ask(c[0], "asha.new@mail.test");
			// The newest recorded query is the one just sent.
			Map<String, String> query = SapBackend.queries.get(SapBackend.queries.size() - 1);
			assertEquals(c[0], query.get("stype"));
			assertEquals(c[1], query.get("frEmail"));
			assertEquals("The street light is broken", query.get("sQuery"));
			assertEquals("Thank you, your message has been sent to " + c[1], dialogMessage());
		}
		// The email typed last is written into column 2 of the member's local row.
		assertEquals("asha.new@mail.test", new localDb(RuntimeEnvironment.getApplication()).SelectData("3")[2]);

		ContactActivity adus = launch(ContactActivity.class, "view", "adus");
		// The advertise page also shows a web page, plus a call button that starts a dial intent
		// rather than a call.
		assertEquals("http://sap.example/adwithusmobile.php",
				shadowOf((WebView) adus.findViewById(R.id.webView1)).getLastLoadedUrl());
		adus.findViewById(R.id.btnCall).performClick();
		Intent dial = shadowOf(adus).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9820011111", dial.getDataString());
	}

	@Test
	public void refusesABadEmailAndAPlaceWithoutFranchise() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		// Counting the queries before the attempt shows that a refused email sends nothing.
		int sent = SapBackend.queries.size();
		ask("gr", "asha@mail");
		assertEquals("Please Enter Valid Email Id ", dialogMessage());
		assertEquals(sent, SapBackend.queries.size());

		member("12", "121", "Pune", "Kothrud", "1", "Maharashtra");
		launch(ContactActivity.class, "view", "cnt");
		// Kothrud - Pune has no franchise, so the screen refuses as soon as it opens.
		assertEquals("Currently This Feature Is Not Available ForKothrud - Pune", dialogMessage());
	}

	@Test
	public void aBackendThatIsDownIsReported() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		SapBackend.down = true;
		// A real worker thread has no looper, as on a device, while the request fails.
		onWorkerThread();
		launch(ContactActivity.class, "view", "gr");
		assertEquals("Failed to connecting server..", ShadowToast.getTextOfLatestToast());
		assertEquals("Currently This Feature Is Not Available ForAndheri - Mumbai", dialogMessage());
	}

	@Test
	public void noNetworkShowsTheNetworkError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the screen shows the network error, and the dialog's button
		// finishes the activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		ContactActivity contact = launch(ContactActivity.class, "view", "gr");
		assertEquals("Device Does Not Have Working Internet, Please Check the Internet Setting", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed).performClick();
		assertEquals(true, contact.isFinishing());
	}
}
