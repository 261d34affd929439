/*
 * Robolectric tests of HomeActivity through Phone's helpers: with no member set up, launching it
 * must lead to RegActivity and finish; after member, its five buttons and six menu items are each
 * clicked in turn and checked with opened against an expected screen and value.
 */
package in.zalvatro.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class StartTest extends Phone {

	@Test
	public void freshInstallOpensRegistration() {
		HomeActivity home = launch(HomeActivity.class);
		opened(home, "RegActivity", null);
		// The home screen must have called finish, so it is not left behind the screen it opened.
		assertTrue(home.isFinishing());
	}

	@Test
	public void homeButtonsAndMenuOpenTheirScreens() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		HomeActivity home = launch(HomeActivity.class);
		ViewGroup buttons = (ViewGroup) home.findViewById(android.R.id.content);
		// The layout root's children are clicked by index, so the order of expected must follow
		// the order of the buttons in that layout.
		buttons = (ViewGroup) buttons.getChildAt(0);
		String[][] expected = { { "cityAreaActivity", null }, { "cityAreaActivity2", "offer" },
				{ "cityAreaActivity2", "job" }, { "cityAreaActivity3", "imp" }, { "cityAreaActivity3", "clsf" } };
		for (int i = 0; i < expected.length; i++) {
			buttons.getChildAt(i).performClick();
			opened(home, expected[i][0], expected[i][1]);
		}

		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		String[][] items = { { "HomeActivity", null }, { "EditProfileActivity", null }, { "WishListActivity", null },
				{ "ContactActivity", "gr" }, { "ContactActivity", "adus" }, { "ContactActivity", "cnt" } };
		// Checking the count first makes sure the loop below reaches every menu item and no more.
		assertEquals(items.length, menu.size());
		for (int i = 0; i < items.length; i++) {
			home.onOptionsItemSelected(menu.getItem(i));
			opened(home, items[i][0], items[i][1]);
		}
	}

}
