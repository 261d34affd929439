/*
 * Drives the place screens into the category lists against the local backend. The helper launches
 * a category screen with its background load held, checks the names it lists and taps one. The
 * tests then follow that tap into the numbers screen, its paging, a failed reload and a call.
 */
package in.zalvatro.sap;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.SapBackend;

public class CatTest extends Phone {

	/** The categories screen that the place's Save opens, with the names it lists. */
	static Intent category(BaseMenu place, Class<? extends viewCatActivity> screen, int position, String... names) {
		// Holding the load lets release assert that the screen started background work at all
		// before the list is read.
		List<Runnable> held = hold();
		viewCatActivity cats = launch(screen, opened(place, screen.getSimpleName(), null));
		release(held);
		ListView list = (ListView) cats.findViewById(R.id.listview1);
		// Names must match in count and order, since the tapped position indexes the same rows.
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Map<?, ?>) list.getAdapter().getItem(i)).get("catname"));
		}
		shadowOf(list).performItemClick(position);
		// The category screen passes no "view" extra on to the numbers screen.
		return opened(cats, "ViewImpNumActivity", null);
	}

	@Test
	public void offersAndJobsListTheirCategories() {
		member("21", "211", "Bengaluru", "Indiranagar", "2", "Karnataka");
		List<Runnable> held = hold();
		cityAreaActivity2 offers = launch(cityAreaActivity2.class, "view", "offer");
		release(held);
		assertEquals("M Coupons", ((TextView) offers.findViewById(R.id.textView1)).getText().toString());
		assertEquals(asList("Bengaluru"), items(offers, R.id.spinner1, "Name"));
		offers.btnSave(null);
		// Position 1 of the offer categories is "IT Jobs", whose id "2" travels on as "catname".
		Intent ads = category(offers, viewCatActivity.class, 1, "Restaurants", "IT Jobs");
		assertEquals("IT Jobs", ads.getStringExtra("cat"));
		assertEquals("2", ads.getStringExtra("catname"));
		assertPlace(ads, "21", "211", "Bengaluru", "Indiranagar");

		// Choosing the first state and then its second city refills the area spinner with only
		// Kothrud.
		choose(offers, R.id.spinner3, 0);
		choose(offers, R.id.spinner1, 1);
		assertEquals(asList("Kothrud"), items(offers, R.id.spinner2, "areaName"));
	}

	@Test
	public void importantNumbersPageUntilTheEndAndCall() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		List<Runnable> held = hold();
		cityAreaActivity3 imp = launch(cityAreaActivity3.class, "view", "imp");
		release(held);
		assertEquals(asList("Andheri"), items(imp, R.id.spinner2, "areaName"));
		imp.btnLoc(null);
		Intent ads = category(imp, viewCatActivity2.class, 0, "Hospitals");

		ViewImpNumActivity numbers = launch(ViewImpNumActivity.class, ads);
		assertEquals("Hospitals", ((TextView) numbers.findViewById(R.id.textView1)).getText().toString());
		// The first page holds 25 numbers.
		assertEquals(25, ViewImpNumActivity.MyArrList.size());
		held = hold();
		numbers.btnNext.performClick();
		// Running the held work alone leaves the list unchanged; its result reaches the screen
		// only when the main looper idles, which brings the count to 28.
		held.remove(0).run();
		assertEquals(25, ViewImpNumActivity.MyArrList.size());
		idle();
		assertEquals(28, ViewImpNumActivity.MyArrList.size());
		onWorkerThread();
		// A further page adds nothing, and the test expects the next button to be off after it.
		numbers.btnNext.performClick();
		idle();
		assertEquals(28, ViewImpNumActivity.MyArrList.size());
		assertFalse(numbers.btnNext.isEnabled());
		SapBackend.down = true;
		numbers.ShowData();
		idle();
		assertEquals("Failed to connecting server..", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) numbers.findViewById(R.id.listview1);
		// Row 27 is the last of the 28 rows, and its call button dials that entry's number.
		View row = list.getAdapter().getView(27, null, list);
		assertEquals("Trinity Hospital", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
		row.findViewById(R.id.button1).performClick();
		assertEquals("tel:9820200028", shadowOf(numbers).getNextStartedActivity().getDataString());
	}

	@Test
	public void placeScreensOpenBeforeAPlaceIsSaved() {
		// No member is stored in this test, yet each of the three place screens still lists both
		// states.
		for (Class<? extends BaseMenu> screen : asList(cityAreaActivity.class, cityAreaActivity2.class,
				cityAreaActivity3.class)) {
			assertEquals(asList("Maharashtra", "Karnataka"), items(launch(screen, "view", "offer"), R.id.spinner3, "stateName"));
		}
	}
}
