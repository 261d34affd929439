/*
 * Lets the user choose a state, city and area from three cascading spinners and then opens
 * viewCatActivity for that city and area. Each list is fetched as JSON from the server on an
 * AsyncTask. Choosing a state fetches its cities, and choosing a city fetches its areas. Each list
 * is preselected with the user's saved location from localDb record "3", and a toast is shown when
 * a saved state, city or area is not offered. The three ArrayLists back the spinners' adapters,
 * and the selected ids and names are kept in fields that btnSave validates before launching.
 */
package in.zalvatro.sap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the cityarea layout. btnSave and btnLoc take a View parameter so they can serve
 * as click handlers.
 */
@SuppressLint("ShowToast")
public class cityAreaActivity2 extends BaseMenu {

	String strError;
	public AlertDialog.Builder ad;
	AlertDialog.Builder alertDialogBuilder;
	Button btndialog;
	String strStatusID;
	EditText txtEmail;
	EditText txtName;
	EditText txtTel;
	TextView txtEr;
	public String regId;
	Context context = this;
	private long sts;
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	String cityId = "";
	String areaId = "";
	String cityName = "";
	String areaName = "";

	String nm, num, tel;

	/**
	 * Each row holds "stateId" and "stateName"; spin3's adapter reads this list directly, so it
	 * must only change on the UI thread.
	 */
	public ArrayList<HashMap<String, String>> MyArrList3 = new ArrayList<HashMap<String, String>>(); // state
	/**
	 * Area rows hold "areaId" and "areaName" and back spin2; emptied whenever a new state or city
	 * is chosen.
	 */
	public ArrayList<HashMap<String, String>> MyArrList2 = new ArrayList<HashMap<String, String>>(); // area
	/**
	 * City rows hold "cityId" and "Name" and back spin; emptied whenever a new state is chosen.
	 */
	public ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>(); // city

	ProgressDialog mProgressDialog;

	public String stateId = "";
	public String stateName = "";
	/**
	 * Indexes 4, 5 and 10 of the saved record supply the ids, and 6, 7 and 11 the names; all stay
	 * null when no record exists.
	 */
	String Ustate, Ucity, Uarea,uStateName,uCityName,uAreaName; // U-> user's saved location
	/**
	 * Empty means the saved item was found in its list; otherwise it holds the "no ... For ..."
	 * message that is shown as a toast once the areas load.
	 */
	String statePop="",cityPop="",areaPop="";
	String cTitle="";
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getSupportActionBar();
		setContentView(R.layout.cityarea);

		// On SDK levels above 9 the thread policy is relaxed to permit everything, so network
		// calls on the main thread are not rejected.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			  StrictMode.setThreadPolicy(policy);
			}
		
				Intent mint = getIntent();
				// The "view" extra must be present, because equals is called on it. Any value
				// other than "offer" or "job" leaves cTitle empty, so the title and the popup
				// messages contain no section name.
				String ct = mint.getStringExtra("view");
				if(ct.equals("offer")){
					cTitle="M Coupons";
				}				
				if(ct.equals("job")){
					cTitle="Local Jobs";
				}
				
				TextView titl = (TextView)findViewById(R.id.textView1);
				titl.setText(cTitle);
				
		localDb db = new localDb(this);
		// When no record is found, Ustate, Ucity and Uarea stay null, so no spinner item matches
		// them and each popup message stays set.
		String[] arrData = db.SelectData("3");
		if (arrData != null) {
			nm = arrData[1].toString();
			num = arrData[2].toString();
			tel = arrData[3].toString();
			
			Ucity = arrData[4].toString();
			Uarea = arrData[5].toString();
			Ustate = arrData[10].toString();
			uCityName=arrData[6].toString();
			uAreaName=arrData[7].toString();
			uStateName=arrData[11].toString();
		}

		final IcsSpinner spin = (IcsSpinner) findViewById(R.id.spinner1);
		final IcsSpinner spin2 = (IcsSpinner) findViewById(R.id.spinner2);
		final IcsSpinner spin3 = (IcsSpinner) findViewById(R.id.spinner3);

		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The network country ISO code selects which states the server returns.
		String cntryISO = manager.getNetworkCountryIso();

		String urlState = "http://service.example/android/getStateAd.php?cntryIso=" + cntryISO;

		// ======states ========
		if (checkInternetConnection()) {

			setSupportProgressBarIndeterminateVisibility(true);
			new AsyncTask<Object, Integer, String>() {
			protected String doInBackground(Object... arg0) {
				return getJSONUrl(urlState);
			}
			protected void onPostExecute(String states) {
		JSONArray data2 = null;
			try {
				// A failed fetch returns an empty string, which makes this throw JSONException.
				// The catch below then only hides the progress indicator, so spin3 gets no adapter
				// and no listener.
				data2 = new JSONArray(states);
				int i = 0;
				for (i = 0; i < data2.length(); i++) {
					JSONObject c = data2.getJSONObject(i);
					HashMap<String, String> map3 = new HashMap<String, String>();
					map3.put("stateId", c.getString("stId"));
					map3.put("stateName", c.getString("stName"));
					MyArrList3.add(map3);
				}
				SimpleAdapter sAdap3;
				sAdap3 = new SimpleAdapter(cityAreaActivity2.this, MyArrList3, R.layout.cityareacolumn,
						new String[] { "stateName" }, new int[] { R.id.ColName });
				spin3.setAdapter(sAdap3);

				// Worked example: with saved state id "5" at index 2, items 0 and 1 set statePop
				// to the message, index 2 matches, clears it and breaks. An empty list never
				// enters the loop and leaves statePop unchanged.
				for (i = 0; i < MyArrList3.size(); i++) {
					if (MyArrList3.get(i).get("stateId").toString().equals(Ustate)) {
						spin3.setSelection(i);
						statePop="";
						break;
					}else{
						statePop="Currently there is no "+cTitle+" For "+uStateName;
					}
				}
				setSupportProgressBarIndeterminateVisibility(false);

				// The listener is attached after the adapter and the initial selection are set.
				// Whichever state the spinner reports, the saved one or the first, drives the city
				// request.
				spin3.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
					public void onItemSelected(IcsAdapterView<?> arg0, View selectedItemView, int position, long id) {
						// Both lists are cleared before the new cities arrive, so rows from the
						// previous state are never mixed in.
						MyArrList.clear();
						MyArrList2.clear();
						stateId = MyArrList3.get(position).get("stateId").toString();
						stateName = MyArrList3.get(position).get("stateName").toString();

						setSupportProgressBarIndeterminateVisibility(true);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("stateId", stateId));
						params.add(new BasicNameValuePair("stateName", stateName));
						// --------------=========City-============

								String url = "http://service.example/android/getRegCityAd.php";
							// A nested task posts stateId and stateName to the city endpoint. Its
							// onPostExecute runs on the UI thread, where it is allowed to rebuild
							// spin's adapter.
							new AsyncTask<Object, Integer, String>() {
							protected String doInBackground(Object... arg0) {
								return getHttpPost(url, params);
							}
							protected void onPostExecute(String cities) {
						JSONArray data = null;
							try {
								data = new JSONArray(cities);
								for (int i = 0; i < data.length(); i++) {
									JSONObject c = data.getJSONObject(i);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("cityId", c.getString("cityid"));
									map.put("Name", c.getString("cityname"));
									MyArrList.add(map);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							SimpleAdapter sAdap;
							sAdap = new SimpleAdapter(cityAreaActivity2.this, MyArrList, R.layout.cityareacolumn,
									new String[] { "Name" }, new int[] { R.id.ColName });
							spin.setAdapter(sAdap);

							// Uses the same first-match scan as the states: cityPop is cleared
							// when Ucity is found and otherwise holds the last "no ... For"
							// message.
							for (int i = 0; i < MyArrList.size(); i++) {
								if (MyArrList.get(i).get("cityId").toString().equals(Ucity)) {
									cityPop="";
									spin.setSelection(i);
									break;
								}else{
									cityPop="Currently there is no "+cTitle+" For "+uCityName;
								}
							}
							
							setSupportProgressBarIndeterminateVisibility(false);
							// Empties the area list before a city is reported selected, so spin2
							// does not show areas from the previous city.
							MyArrList2.clear();
							 spin.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
						            public void onItemSelected(IcsAdapterView<?> arg0, 
						                    View selectedItemView, int position, long id) {
						                MyArrList2.clear();
						                // These are the cityId and cityName that btnSave and the
						                // area request use.
						                cityId = MyArrList.get(position).get("cityId").toString();
						                cityName = MyArrList.get(position).get("Name").toString();

						        		// ============= NEw==== Area ==================
						        		setSupportProgressBarIndeterminateVisibility(true);
						        		List<NameValuePair> params1 = new ArrayList<NameValuePair>();
						        		params1.add(new BasicNameValuePair("cityname1", cityId));
						        		params1.add(new BasicNameValuePair("cityid1", cityName));
						        			String url = "http://service.example/android/getRegAreaAd.php";
						        		// Third level of the cascade. The area response fills
						        		// MyArrList2 and the adapter of spin2.
						        		new AsyncTask<Object, Integer, String>() {
						        		protected String doInBackground(Object... arg0) {
						        			return getHttpPost(url, params1);
						        		}
						        		protected void onPostExecute(String areas) {
						        		JSONArray data = null;
						        		try {
						        			data = new JSONArray(areas);
						        			for (int i = 0; i < data.length(); i++) {
						        				JSONObject c = data.getJSONObject(i);
						        				HashMap<String, String> map2 = new HashMap<String, String>();
						        				map2.put("areaId", c.getString("areaid"));
						        				map2.put("areaName", c.getString("areaname"));
						        				MyArrList2.add(map2);
						        			}
						        			SimpleAdapter sAdap2;
						        			sAdap2 = new SimpleAdapter(cityAreaActivity2.this, MyArrList2, R.layout.cityareacolumn,
						        					new String[] { "areaName" }, new int[] { R.id.ColName });
						        			spin2.setAdapter(sAdap2);
						        		} catch (JSONException e) {
						        			e.printStackTrace();
						        		}
						        		// Same scan again; the message names both the area and the
						        		// city, because area names may repeat across cities.
						        		for (int i = 0; i < MyArrList2.size(); i++) {
						        			if (MyArrList2.get(i).get("areaId").toString().equals(Uarea)) {
						        				areaPop = "";
						        				spin2.setSelection(i);
						        				 break;
						        			}else{
						        				areaPop="Currently there is no "+cTitle+" For "+uAreaName+" - "+uCityName;
						        			}
						        		}	
						        		setSupportProgressBarIndeterminateVisibility(false);
						        		System.out.print("1"+cityPop);

						        		// All three messages are checked only after the area list
						        		// arrives, so a missing state or city is reported at this
						        		// point. The state message is shown again after every city
						        		// change. The length check skips empty strings.
						        		if(statePop.length()>2){
						        			Toast.makeText(getApplicationContext(), statePop, Toast.LENGTH_LONG).show();
						        			System.out.print(statePop);				        		
						        		}				        		
						        		
						        		if(cityPop.length()>2){
						        			Toast.makeText(getApplicationContext(), cityPop, Toast.LENGTH_LONG).show();
						        			System.out.print(cityPop);				        		
						        		}				        		
						        		if(areaPop.length()>2){
						        			System.out.print(cityPop);
						        			Toast.makeText(getApplicationContext(), areaPop, Toast.LENGTH_LONG).show();
						        		}
						        		}
						        		}.execute();
						            }
						            public void onNothingSelected(IcsAdapterView<?> arg0) {				            	
						                Toast.makeText(cityAreaActivity2.this, 
						                        "Your Selected : Nothing", 
						                        Toast.LENGTH_SHORT).show();
						            }
						        });
							}
							}.execute();
								
						}
					public void onNothingSelected(IcsAdapterView<?> arg0) {				            	
		                Toast.makeText(cityAreaActivity2.this, 
		                        "Your Selected : Nothing", 
		                        Toast.LENGTH_SHORT).show();
		            }});

			} catch (JSONException e) {
				e.printStackTrace();
				setSupportProgressBarIndeterminateVisibility(false);
			}
			}
			}.execute();

			// Registered at once, before spin2 has any adapter. This is the only place areaId and
			// areaName are set, so btnSave requires that an area has been reported selected.
			spin2.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
				public void onItemSelected(IcsAdapterView<?> arg0, View selectedItemView, int position, long id) {
					areaId = MyArrList2.get(position).get("areaId").toString();
					areaName = MyArrList2.get(position).get("areaName").toString();
				}

				public void onNothingSelected(IcsAdapterView<?> arg0) {
					Toast.makeText(cityAreaActivity2.this, "Your Selected : Nothing", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Without a network no requests are made. The dialog's button finishes the activity.
			String title = "Network Error";
			String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
			showErrorDialog(title, message);
		}

	}

	/**
	 * Returns false and shows the message in the erdialog layout for the first empty id, checking
	 * state, then city, then area. On success it passes only the city and area ids and names as
	 * uCity, uArea, uCity1 and uArea1; the state is not passed.
	 */
	public boolean btnSave(View v) {
		
		final Dialog ad = new Dialog(context);
        ad.setContentView(R.layout.erdialog);
        btndialog = (Button)ad.findViewById(R.id.btnProceed);
        txtEr =(TextView) ad.findViewById(R.id.msg);
        TextView txtTit=(TextView)ad.findViewById(R.id.title);
        txtTit.setText(cTitle);
        ad.getWindow().setGravity(Gravity.CENTER);
        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        btndialog.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		ad.dismiss();
        	}
        });
        
		// stateId is set only by the state listener, so it stays empty if the state list never
		// loaded.
		if (stateId.length() == 0 ) {
			txtEr.setText("Please input [State] ");
			ad.show();
			return false;
		}else if (cityId.length() == 0 ) {
			txtEr.setText("Please input [city] ");
			ad.show();
			return false;
		}else if (areaId.length() == 0 ) {
			txtEr.setText("Please input [area] ");
			ad.show();
			return false;
		}else {

		Intent newActivity = new Intent(this, viewCatActivity.class);
		newActivity.putExtra("uCity", cityId);
		newActivity.putExtra("uArea", areaId);
		newActivity.putExtra("uCity1", cityName);
		newActivity.putExtra("uArea1", areaName);
		startActivity(newActivity);
		}
		return true;
	}

	/**
	 * Overwrites the current selection with the saved city and area from record "3" and launches
	 * the same screen as btnSave, without validation. With no saved record, whatever is currently
	 * selected is sent, and that may be empty.
	 */
	public void btnLoc(View v) {
		
		Intent newActivity = new Intent(this, viewCatActivity.class);
		localDb db = new localDb(this);
		String[] arrData = db.SelectData("3");
		if (arrData != null) {
			cityId = arrData[4].toString();
			areaId = arrData[5].toString();
			cityName = arrData[6].toString();
			areaName = arrData[7].toString();
		}

		newActivity.putExtra("uCity", cityId);
		newActivity.putExtra("uArea", areaId);
		newActivity.putExtra("uCity1", cityName);
		newActivity.putExtra("uArea1", areaName);
		startActivity(newActivity);
	}

	// ---------------------------------

	public String getHttpPost(String url, List<NameValuePair> params) {
		// POSTs params form-encoded to url and returns the body with its lines joined and no
		// separators. A non-200 status or an IOException returns an empty string after a toast.
		// The toast is posted with runOnUiThread because this runs inside doInBackground.
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) { // Status OK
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
			e.printStackTrace();
		} catch (IOException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} finally {
			// Shuts down the connection manager on every path, including failures, because a new
			// DefaultHttpClient is created for each call.
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}

	/**
	 * Builds a non-cancelable dialog, so the user can leave it only with its button, and the
	 * button closes the whole activity.
	 */
	public void showErrorDialog(String title,String message){
		        final Dialog ad = new Dialog(context);
		        ad.setContentView(R.layout.erdialog);
		        Button btndialog = (Button)ad.findViewById(R.id.btnProceed);
		        TextView txtEr =(TextView) ad.findViewById(R.id.msg);
		        TextView txtTit=(TextView)ad.findViewById(R.id.title);
		        txtTit.setText(title);
		        ad.getWindow().setGravity(Gravity.CENTER);
		        ad.setCancelable(false);
		        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        btndialog.setVisibility(View.VISIBLE);
		        btndialog.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		finish();
		        	}
		        });
		        
		        txtEr.setText(message);
				ad.show();
				
	}

	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Requires an active network that is both available and connected; any missing part counts
		// as offline.
		if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isAvailable()
				|| !conMgr.getActiveNetworkInfo().isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	// ================get json response=============================
	public String getJSONUrl(String url) {
		// Uses the same read, error toast and shutdown pattern as getHttpPost, but with a GET and
		// the query already in the url. Callers receive an empty string on failure and must be
		// ready for that when parsing.
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if (statusCode == 200) { // Status OK
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to Connecting Server..", Toast.LENGTH_SHORT).show());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}

}
