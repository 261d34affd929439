/*
 * Fetches a JSON list of categories for the place passed in the intent and shows it in a list, and
 * tapping a row opens ViewImpNumActivity with that category and the same place. onCreate checks
 * the network, then posts the four place values through getHttpPost on an AsyncTask. Back on the
 * main thread, it turns each JSON object into a map row of MyArrList before binding the adapter.
 * Subclasses reuse the whole flow by setting url, layout, from and to in their constructors, which
 * run before onCreate reads those fields.
 */
package in.zalvatro.sap;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The categories that have M Coupons or Local Jobs in the chosen place; a category opens its list
public class viewCatActivity extends BaseMenu implements AdapterView.OnItemClickListener {
	/**
	 * Endpoint the place values are posted to; subclass constructors replace it.
	 */
	String url = "http://service.example/android/getCatAd.php";
	int layout = R.layout.cityareacolumn;
	/**
	 * from and to pair up by index: the value under from[i] of each row is shown in the view to[i]
	 * of layout.
	 */
	String[] from = { "catname" };
	int[] to = { R.id.ColName };
	String uCity, uArea, uCity1, uArea1;
	/**
	 * Rows are kept in server order, so a list position indexes this list directly; each map holds
	 * every key of one JSON object as a string.
	 */
	public ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewoffer);
		// Above API level 9 the thread policy is set to permit all, so StrictMode flags nothing
		// done on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		Intent intent = getIntent();
		uCity = intent.getStringExtra("uCity");
		uArea = intent.getStringExtra("uArea");
		uCity1 = intent.getStringExtra("uCity1");
		uArea1 = intent.getStringExtra("uArea1");
		TextView titl = (TextView) findViewById(R.id.textView1);
		titl.setText(uArea1 + " - " + uCity1);

		// With no active connected network the request is skipped and the blocking network dialog
		// is shown instead.
		if (checkInternetConnection()) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("uCity", uCity));
			params.add(new BasicNameValuePair("uArea", uArea));
			params.add(new BasicNameValuePair("uCity1", uCity1));
			params.add(new BasicNameValuePair("uArea1", uArea1));
			new AsyncTask<Object, Integer, String>() {
			protected String doInBackground(Object... arg0) {
				return getHttpPost(url, params);
			}
			protected void onPostExecute(String result) {
			try {
				// An empty body, which getHttpPost returns after a non-200 status or an
				// IOException, makes this throw and lands in the toast below; rows parsed before a
				// bad element stay in the list.
				JSONArray data = new JSONArray(result);
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Every key is copied, so the adapter finds "catname" and the click handler
					// finds "catid" whenever the server sends them.
					for (Iterator<String> keys = c.keys(); keys.hasNext();) {
						String key = keys.next();
						map.put(key, c.getString(key));
					}
					MyArrList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show();
			}
			// This runs after a failure too, so the list is bound in either case, possibly empty.
			ListView lstView = (ListView) findViewById(R.id.listview1);
			lstView.setAdapter(new SimpleAdapter(viewCatActivity.this, MyArrList, layout, from, to));
			lstView.setOnItemClickListener(viewCatActivity.this);
			}
			}.execute();
		} else {
			String title = "Network Error";
			String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			showErrorDialog(title, message);
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent newActivity = new Intent(this, ViewImpNumActivity.class);
		// The next screen gets the row's name under "cat" and its id under "catname"; CatTest
		// expects "IT Jobs" and "2".
		newActivity.putExtra("cat", MyArrList.get(position).get("catname"));
		newActivity.putExtra("catname", MyArrList.get(position).get("catid"));
		newActivity.putExtra("uCity", uCity);
		newActivity.putExtra("uArea", uArea);
		newActivity.putExtra("uCity1", uCity1);
		newActivity.putExtra("uArea1", uArea1);
		startActivity(newActivity);
	}

	/**
	 * The dialog can't be cancelled, so its button, which finishes the activity, is the only way
	 * out.
	 */
	public void showErrorDialog(String title, String message) {
		final Dialog ad = new Dialog(this);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		txtTit.setText(title);
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.setCancelable(false);
		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		txtEr.setText(message);
		ad.show();
	}

	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network at all, as well as when that network isn't
		// connected.
		return conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Returns the whole body with its line breaks dropped, or an empty string when the status
	 * isn't 200; after an IOException it returns whatever was read before it.
	 */
	public String getHttpPost(String url, List<NameValuePair> params) {
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == 200) { // Status OK; any failure is told once, where the list is read
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A client is made on each call, so its connection manager is shut down on every path,
			// success or failure.
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}
}
