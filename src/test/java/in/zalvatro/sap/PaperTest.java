/*
 * Follows the E-Paper place screen from the member's stored place, or a chosen one, into the
 * pamphlet list and saves one pamphlet to the wish list. It checks the stored row, the written
 * image and the wish list grid. A place with no content only gets told so.
 */
package in.zalvatro.sap;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaperTest extends Phone {

	@Test
	public void opensThePamphletsOfAPlaceAndSavesOne() {
		member("11", "111", "Mumbai", "Andheri", "1", "Maharashtra");
		List<Runnable> held = hold();
		cityAreaActivity place = launch(cityAreaActivity.class);
		release(held);
		assertEquals(asList("Mumbai"), items(place, R.id.spinner1, "Name"));
		assertEquals(asList("Andheri"), items(place, R.id.spinner2, "areaName"));
		// Picking the second state refills the cities with Bengaluru.
		choose(place, R.id.spinner3, 1);
		assertEquals(asList("Bengaluru"), items(place, R.id.spinner1, "Name"));
		place.btnSave(null);
		// Save passes the chosen place, while btnLoc passes the member's own place.
		assertPlace(opened(place, "viewPaperActivity", null), "21", "211", "Bengaluru", "Indiranagar");
		place.btnLoc(null);
		Intent mine = opened(place, "viewPaperActivity", null);
		assertPlace(mine, "11", "111", "Mumbai", "Andheri");

		viewPaperActivity papers = launch(viewPaperActivity.class, mine);
		ListView list = (ListView) papers.findViewById(R.id.listview1);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		idle();
		String[][] wish = new localDb(papers).SelectAllData();
		// These are the first four columns of the wish row; column 4 holds the path of the saved
		// image, which must be non-empty.
		assertEquals(asList("1", "3002", "Andheri Book Fair", "New and used books, Sunday only"), asList(wish[0]).subList(0, 4));
		assertTrue(new File(wish[0][4]).length() > 0);
		assertEquals("Added to Wish List", ShadowToast.getTextOfLatestToast());
		assertEquals(1, launch(WishListActivity.class).gridV.getAdapter().getCount());
	}

	@Test
	public void aPlaceWithoutContentIsToldSo() {
		member("12", "121", "Pune", "Kothrud", "1", "Maharashtra");
		launch(cityAreaActivity.class);
		// Both the city and the area are reported as having no E-Paper.
		assertTrue(ShadowToast.showedToast("Currently there is no E-Paper For Pune City"));
		assertTrue(ShadowToast.showedToast("Currently there is no E-Paper For Kothrud - Pune"));
	}
}
