/*
 * Checks registration from the form into both stores. A full form posts the member, with a
 * non-empty GCM id, to the backend, writes the local member row and opens home. A missing name, a
 * bad email, unchecked terms, a taken mobile or a backend that is down stop it with a dialog and
 * no new screen.
 */
package in.zalvatro.sap;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.SapBackend;

public class RegTest extends Phone {

	/**
	 * Holds the spinner loads until launch returns, then releases them, so the state, city and
	 * area lists are filled before the fields are typed.
	 */
	static RegActivity fillIn(String name, String mobile, boolean terms) {
		List<Runnable> held = hold();
		RegActivity reg = launch(RegActivity.class);
		release(held);
		type(reg, R.id.txtName, name);
		type(reg, R.id.txtEmail, "ravi@mail.test");
		type(reg, R.id.txtTel, mobile);
		((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(terms);
		return reg;
	}

	@Test
	public void registersTheMemberAndOpensHome() {
		RegActivity reg = fillIn("Ravi", "9880000002", true);
		assertEquals(asList("Maharashtra", "Karnataka"), items(reg, R.id.spinner3, "stateName"));
		assertEquals(asList("Mumbai", "Pune"), items(reg, R.id.spinner1, "Name"));
		assertEquals(asList("Andheri", "Bandra"), items(reg, R.id.spinner2, "areaName"));
		// The second state, then its second city, leaves Gokulam as the only area.
		choose(reg, R.id.spinner3, 1);
		choose(reg, R.id.spinner1, 1);
		assertEquals(asList("Gokulam"), items(reg, R.id.spinner2, "areaName"));

		reg.findViewById(R.id.btnSave).performClick();
		idle();
		opened(reg, "HomeActivity", null);
		// The local row keeps the chosen place ids and names, Mysuru and Gokulam, with "0" in both
		// flag columns.
		assertArrayEquals(new String[] { "3", "Ravi", "ravi@mail.test", "9880000002", "22", "221", "Mysuru",
				"Gokulam", "0", "0", "2", "Karnataka" }, new localDb(reg).SelectData("3"));
		Map<String, String> stored = SapBackend.members.get(DEVICE_ID);
		assertEquals("9880000002", stored.get("sTel"));
		assertEquals("221", stored.get("sArea"));
		assertFalse(stored.get("gcmId").isEmpty());
	}

	@Test
	public void refusesAnIncompleteFormAndATakenMobile() {
		RegActivity reg = fillIn("", "9880000003", true);
		reg.SaveData();
		assertEquals("Please enter Name ", dialogMessage());

		reg = fillIn("Ravi", "9880000003", true);
		type(reg, R.id.txtEmail, "ravi@mail");
		reg.SaveData();
		assertEquals("Please Enter Valid Email Id ", dialogMessage());

		reg = fillIn("Ravi", "9880000003", false);
		reg.SaveData();
		assertEquals("The Terms and Conditions field is required", dialogMessage());

		// A first registration of this mobile succeeds, so the next form with the same number is
		// refused and opens nothing.
		reg = fillIn("Ravi", "9880000003", true);
		reg.SaveData();
		idle();
		opened(reg, "HomeActivity", null);
		reg = fillIn("Meera", "9880000003", true);
		reg.SaveData();
		idle();
		assertEquals("Mobile number 9880000003 is already registered", dialogMessage());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void aBackendThatIsDownRegistersNothing() {
		RegActivity reg = fillIn("Ravi", "9880000004", true);
		SapBackend.down = true;
		onWorkerThread();
		reg.SaveData();
		idle();
		assertEquals("Failed to connecting server..", ShadowToast.getTextOfLatestToast());
		assertEquals("Unknow Status!", dialogMessage());
		// No local member row is written when the backend can't be reached.
		assertNull(new localDb(reg).SelectData("3"));
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void termsLinkShowsTheTermsPage() {
		RegActivity reg = launch(RegActivity.class);
		reg.findViewById(R.id.textView4).performClick();
		opened(reg, "WebViewActivity", "tnc");

		WebViewActivity terms = launch(WebViewActivity.class, "view", "tnc");
		// WebViewActivity sets the WebView itself as content, so it is the first child of the
		// content frame; its URL is built from the "view" extra.
		WebView page = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://sap.example/android/tnc.php", shadowOf(page).getLastLoadedUrl());
	}
}
