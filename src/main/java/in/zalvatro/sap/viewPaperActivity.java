/*
 * Lists the pamphlets of a place by reusing the category screen with its own endpoint and a
 * two-line row. On a tap it downloads the pamphlet image in the background, writes it as a PNG to
 * external storage and records it in the local wish list.
 */
package in.zalvatro.sap;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

// The pamphlets (E-Paper) of the chosen place; a pamphlet chosen goes to the wish list
public class viewPaperActivity extends viewCatActivity {

	public viewPaperActivity() {
		url = "http://service.example/android/getPaperEp.php";
		layout = R.layout.wishlist;
		// Each row shows the ad's title and text in the row layout's two text views.
		from = new String[] { "adtitle", "adtext" };
		to = new int[] { R.id.textView1, R.id.textView2 };
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		HashMap<String, String> ad = MyArrList.get(position);
		new AsyncTask<Object, Integer, Bitmap>() {
		protected Bitmap doInBackground(Object... arg0) {
			return ViewImpNumActivity.loadBitmap(ad.get("image"));
		}
		protected void onPostExecute(Bitmap bitmap) {
		// A failed download ends here, before any file or database row is made.
		if (bitmap == null) {
			Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show();
			return;
		}
		// One file per ad id, so saving the same pamphlet again rewrites its image.
		File file = new File(Environment.getExternalStorageDirectory() + "/pagees/ads/" + ad.get("adid") + ".png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Could not save the pamphlet", Toast.LENGTH_SHORT).show();
			// Returns before InsertData, so a wish-list row is only added once its image file has
			// been written.
			return;
		}
		new localDb(viewPaperActivity.this).InsertData(ad.get("adid"), ad.get("adtitle"), ad.get("adtext"), file.getPath());
		Toast.makeText(getApplicationContext(), "Added to Wish List", Toast.LENGTH_SHORT).show();
		}
		}.execute();
	}
}
