/*
 * Robolectric tests of WishListActivity, which pages pamphlets saved in localDb: one fills 52 rows
 * and checks paging, the full-image dialog's double-tap zoom and the context-menu delete; the
 * other checks the toast shown when nothing is saved.
 */
package in.zalvatro.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WishTest extends Phone {

	/**
	 * Reads the horizontal scale of the view's image matrix, which is 1 before any zoom and equals
	 * the zoom factor when scaling is uniform.
	 */
	static float zoom(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	static void tap(ImageView image, long down) {
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	@Test
	public void pagesZoomsAndDeletesTheLongPressedPamphlet() throws Exception {
		localDb db = new localDb(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 52; i++) {
			File file = new File(Environment.getExternalStorageDirectory(), i + ".png");
			if (i != 2) { // pamphlet 2 has lost its image
				FileOutputStream out = new FileOutputStream(file);
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			db.InsertData("" + i, "Pamphlet " + i, "Text " + i, file.getPath());
		}
		WishListActivity wish = launch(WishListActivity.class);
		ListView list = wish.gridV;
		// Pamphlet 2 has no image and is left out, so 51 of the 52 rows show: 50 on this first
		// page, with Pamphlet 3 at position 1, and one on page two.
		assertEquals(50, list.getAdapter().getCount());
		assertEquals("Pamphlet 3", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textView1)).getText().toString());
		assertFalse(wish.btnPre.isEnabled());

		shadowOf(list).performItemClick(1);
		idle();
		ImageView image = (ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fullimage);
		assertEquals(1f, zoom(image), 0.001f);
		long now = SystemClock.uptimeMillis();
		tap(image, now);
		// The second down comes 100 ms after the first up, within Android's double-tap timeout, so
		// the pair counts as a double tap.
		tap(image, now + 150);
		assertEquals(2f, zoom(image), 0.001f);

		wish.btnNext.performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(wish.btnPre.isEnabled());
		// Position 0 on page two is Pamphlet 52, so deleting it leaves 51 rows, the last holding
		// 51, and removes 52.png.
		wish.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertEquals("Delete Data Successfully", ShadowToast.getTextOfLatestToast());
		String[][] rows = db.SelectAllData();
		assertEquals(51, rows.length);
		assertEquals("51", rows[50][1]);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "52.png").exists());
	}

	@Test
	public void anEmptyWishListSaysNoItems() {
		launch(WishListActivity.class);
		// With no rows saved, the toast uses its own view, whose textView1 carries the message.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView1);
		assertEquals("No Items", text.getText().toString());
	}
}
