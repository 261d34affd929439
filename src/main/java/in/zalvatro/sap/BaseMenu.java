/*
 * Gives every screen that extends it the same options menu. The menu's six items come from three
 * parallel arrays indexed by item id. Choosing an item starts the matching activity and passes the
 * matching string as the "view" extra.
 */
package in.zalvatro.sap;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

// Base of the screens: the options menu they share
public class BaseMenu extends SherlockActivity {
	static final String[] MENU_TITLES = { "Home", "Profile", "Wish List", "FeedBack", "Advertise With Us",
			"Share Local Problems" };
	/**
	 * The three arrays must keep the same length and order, because item i's id indexes both
	 * MENU_SCREENS and MENU_VIEWS; item 4, for example, opens ContactActivity with view "adus".
	 */
	static final Class<?>[] MENU_SCREENS = { HomeActivity.class, EditProfileActivity.class, WishListActivity.class,
			ContactActivity.class, ContactActivity.class, ContactActivity.class };
	static final String[] MENU_VIEWS = { null, null, null, "gr", "adus", "cnt" };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < MENU_TITLES.length; i++) {
			// The item id and the order are both i, which is what lets onOptionsItemSelected use
			// the id straight as an array index.
			menu.add(0, i, i, MENU_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		open(MENU_SCREENS[item.getItemId()], MENU_VIEWS[item.getItemId()]);
		return true;
	}

	public void open(Class<?> screen, String view) {
		Intent intent = new Intent(this, screen);
		// The extra is put even when view is null, so the target then reads null for "view".
		intent.putExtra("view", view);
		startActivity(intent);
	}
}
