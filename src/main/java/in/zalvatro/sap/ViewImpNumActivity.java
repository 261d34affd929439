/*
 * Shows a paged list of entries fetched from a server for the category and location passed in the
 * launching intent, each row with a button that opens the phone dialer on that entry's number.
 * onCreate reads the extras and the stored user number, attaches a "Load More" footer and calls
 * ShowData, which disables the footer and runs LoadContentFromServer. That task posts the query
 * and paging fields through getJSONUrl, parses the JSON array into maps, and onPostExecute appends
 * them to the static MyArrList that ImageAdapter reads. currentPage grows by one per footer tap,
 * and flgEndPage, set when a page comes back empty, keeps the footer disabled. The static
 * loadBitmap helpers download and decode an image through a 4 KB buffer.
 */
package in.zalvatro.sap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewImpNumActivity extends BaseMenu {

	/**
	 * Static, so it is shared by every instance of this screen; onCreate clears it, and each
	 * loaded page is appended rather than replacing earlier ones.
	 */
	public static ArrayList<HashMap<String, Object>> MyArrList = new ArrayList<HashMap<String, Object>>();
	public String cat, catname, uCity, uArea, uCity1, uArea1, uNum;

	public String resultServer, resultServer2;
	private ImageAdapter imageAdapter;
	private ListView lstView;
	public Button btnPre, btnNext;
	/**
	 * One-based page number sent as "currentPage"; displayPerPage is sent as "PerPage".
	 */
	public int currentPage = 1;
	public int displayPerPage = 25;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread
	 * after the task ends.
	 */
	public boolean flgEndPage = false;
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	private static final String TAG = "Image";

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For SDK levels above 9, a permitAll thread policy lifts StrictMode's checks on this
		// thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.viewoffer);

		Intent intent = getIntent();
		// String.valueOf turns a missing extra into the text "null", so absent extras reach the
		// server as that four-character string rather than as a null reference.
		cat = String.valueOf(intent.getStringExtra("cat"));
		catname = String.valueOf(intent.getStringExtra("catname"));
		uCity = String.valueOf(intent.getStringExtra("uCity"));
		uArea = String.valueOf(intent.getStringExtra("uArea"));
		uCity1 = String.valueOf(intent.getStringExtra("uCity1"));
		uArea1 = String.valueOf(intent.getStringExtra("uArea1"));
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(cat);

		localDb myDb = new localDb(this);
		// Column 3 of the row holds the user's number; when no row is found uNum stays null.
		String[] row = myDb.SelectData("3"); // User Number
		if (row != null) {
			this.uNum = row[3].toString();
		}
		lstView = (ListView) findViewById(R.id.listview1);
		btnNext = new Button(this);
		btnNext.setText("Load More");
		// The footer is added before setAdapter, which older ListView versions require for footers
		// to appear.
		lstView.addFooterView(btnNext);
		lstView.setClipToPadding(false);

		imageAdapter = new ImageAdapter(getApplicationContext());
		lstView.setAdapter(imageAdapter);
		// The static list may still hold rows from an earlier instance, so it is emptied before
		// the first load.
		MyArrList.clear();

		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The page number is advanced before the request so the task asks for the next
				// page; a failed load does not roll it back.
				currentPage += 1;
				ShowData();
			}
		});

		// Only the first load is gated on connectivity; the error dialog's button closes the
		// activity.
		if (checkInternetConnection()) {
			ShowData();
		} else {
			String title = "Network Error";
			String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			showErrorDialog(title, message);
		}

	}

	public void showErrorDialog(String title, String message) {
		final Dialog ad = new Dialog(this);
		ad.setContentView(R.layout.erdialog);
		Button btndialog;
		btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		txtTit.setText(title);
		ad.getWindow().setGravity(Gravity.CENTER);
		// Not cancelable, so the button, which calls finish(), is the only way to dismiss it.
		ad.setCancelable(false);
		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		btndialog.setVisibility(View.VISIBLE);
		btndialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtEr.setText(message);
		ad.show();
	}

	/**
	 * True only when an active network exists and reports itself both available and connected.
	 */
	public boolean checkInternetConnection() {
		// get Connectivity Manager object to check connection
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Check for network connections
		if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	public void ShowData() {
		// Disabling the footer stops a second tap from starting an overlapping task and advancing
		// currentPage twice; onPostExecute re-enables it unless the end was reached.
		btnNext.setEnabled(false);
		setSupportProgressBarIndeterminateVisibility(true);
		new LoadContentFromServer().execute();
	}


	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return MyArrList.size();
		}

		public Object getItem(int position) {
			return MyArrList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = convertView;
			// Recycled views keep their old listener, so the dial listener below is replaced on
			// every bind to use the current row's number.
			if (convertView == null) {
				v = vi.inflate(R.layout.impnum, null);
			}
			Button btMob = (Button) v.findViewById(R.id.button1);

			TextView txtDes = (TextView) v.findViewById(R.id.textView2);
			txtDes.setPadding(10, 0, 0, 0);
			txtDes.setText(MyArrList.get(position).get("adDesc").toString());

			TextView txtItemID = (TextView) v.findViewById(R.id.textView1);
			txtItemID.setPadding(20, 0, 0, 0);
			// The "ItemID" key holds the entry's adtitle, shown as the row's title.
			txtItemID.setText(MyArrList.get(position).get("ItemID").toString());

			final String mob = MyArrList.get(position).get("admobile").toString();
			btMob.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					launchDialer(mob);
				}
			});
			return v;
		}
	}

	public void launchDialer(String MobileNumber) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		String phoneCall = "tel:" + MobileNumber;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneCall));
		startActivity(intent);
	}

	class LoadContentFromServer extends AsyncTask<Object, Integer, Object> {
		@Override
		protected Object doInBackground(Object... arg0) {
			// Http Post Request
			String urlString = "https://host.example/android/ListImpNum.php";

			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			qparams.add(new BasicNameValuePair("cat", cat.toString()));
			qparams.add(new BasicNameValuePair("catname", catname.toString()));
			qparams.add(new BasicNameValuePair("uNum", uNum.toString()));

			qparams.add(new BasicNameValuePair("uCity", uCity.toString()));
			qparams.add(new BasicNameValuePair("uArea", uArea.toString()));
			qparams.add(new BasicNameValuePair("uCity1", uCity1.toString()));
			qparams.add(new BasicNameValuePair("uArea1", uArea1.toString()));

			qparams.add(new BasicNameValuePair("PerPage", String.valueOf(displayPerPage)));
			qparams.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));

			// getJSONUrl returns an empty string on any failure; new JSONArray("") throws
			// JSONException, which is caught, so the page comes back empty and flgEndPage keeps
			// its previous value.
			resultServer2 = getJSONUrl(urlString, qparams);
			ArrayList<HashMap<String, Object>> page = new ArrayList<HashMap<String, Object>>();

			try {
				JSONArray jArray = new JSONArray(resultServer2);
				// Only an empty array marks the end, so a short page still leaves the footer
				// enabled; with 30 rows and PerPage 25, page 2 returns 5 rows (flag false) and
				// page 3 returns [] (flag true).
				if (jArray.length() <= 0) {
					flgEndPage = true;
				} else {
					flgEndPage = false;
				}
				// If an item lacks one of the four keys, getString throws and the loop stops, but
				// rows already added to page are still returned.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject item = jArray.getJSONObject(i);

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ImageID", item.getString("adid"));
					map.put("ItemID", item.getString("adtitle"));
					map.put("adDesc", item.getString("adtext"));
					map.put("admobile", item.getString("mobile"));
					page.add(map);
					publishProgress(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return page;
		}
		public void onProgressUpdate(Integer... args) {
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the shared list is changed here and not in doInBackground,
			// then the adapter is told to redraw.
			MyArrList.addAll((ArrayList<HashMap<String, Object>>) result);
			imageAdapter.notifyDataSetChanged();
			if (MyArrList == null) {
				Toast.makeText(getApplicationContext(), "No Numbers", Toast.LENGTH_LONG).show();
			}
			// The list is cumulative, so this message shows only when nothing has loaded at all.
			if (MyArrList.size() == 0) {
				Toast.makeText(getApplicationContext(), "No Numbers", Toast.LENGTH_LONG).show();
			}
			if (flgEndPage) {
				btnNext.setEnabled(false);
			} else {
				btnNext.setEnabled(true);
			}
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Posts the fields form-encoded and joins the response body's lines without separators, since
	 * readLine strips line endings; a non-200 status or an exception yields an empty string. The
	 * toasts go through runOnUiThread because this runs on the task's worker thread.
	 */
	public String getJSONUrl(String url, List<NameValuePair> qparams) { 
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(qparams));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) { // Download OK
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
			}
		} catch (ClientProtocolException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to Connecting Client to Server..", Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} catch (IOException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the client's connections on
			// success and on every failure path.
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}

	

	/**
	 * Load an bitmap from a URL
	 * 
	 * @param urlString
	 *            The location of the bitmap
	 * 
	 * @return The bitmap, or null if it could not be loaded
	 */
	public static Bitmap loadBitmap(String urlString) {
		InputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream((new URL(urlString)).openStream(), IO_BUFFER_SIZE);

			// The whole response is buffered in memory before decoding; decodeByteArray returns
			// null when the bytes are not a decodable image, so null can come back without an
			// IOException.
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();

			final byte[] data = dataStream.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();

			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "Could not load Bitmap from: " + urlString);
		} finally {
			// Both streams are closed on every path; closeStream skips a null stream left by a
			// failed open.
			closeStream(in);
			closeStream(out);
		}

		return null;
	}

	/**
	 * Closes the specified stream.
	 * 
	 * @param stream
	 *            The stream to close.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				android.util.Log.e(TAG, "Could not close stream", e);
			}
		}
	}

	/**
	 * Copy the content of the input stream into the output stream, using a temporary byte array buffer whose size is
	 * defined by {@link #IO_BUFFER_SIZE}.
	 * 
	 * @param in
	 *            The input stream to copy from.
	 * @param out
	 *            The output stream to copy to.
	 * 
	 * @throws IOException
	 *             If any error occurs during the copy.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// read returns -1 only at end of stream, and each write copies just the bytes read, so the
		// final partial buffer is not padded.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	

}
