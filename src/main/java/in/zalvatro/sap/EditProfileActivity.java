/*
 * Edits a locally stored user profile and sends the changes to a server. onCreate loads the saved
 * row from localDb and fills the form. It then chains three lookups: a GET for states, a POST for
 * cities when a state is picked, and a POST for areas when a city is picked. Each lookup refills a
 * spinner from a list of maps and preselects the saved id. The spinner listeners write the shared
 * stateId/cityId/areaId fields and their names, which SaveData validates before UpdateProfileAsync
 * posts the form. The reply is parsed into strStatusID/strError, and showResult then either shows
 * the error or writes the row locally.
 */
package in.zalvatro.sap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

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
 * The activity is itself the listener for the notification-tone spinner, through the
 * onItemSelected and onNothingSelected methods near the end.
 */
@SuppressLint("ShowToast") public class EditProfileActivity extends  BaseMenu implements IcsAdapterView.OnItemSelectedListener {
	
	AlertDialog.Builder alertDialogBuilder;
	EditText txtName;
	EditText txtEmail;
	EditText txtTel;
	public static String regId;
	/**
	 * Notification tone index as a string, read from column 9 of the local row and parsed into the
	 * tone spinner's selected position.
	 */
	String tunes ;
	
	String nm;
	String num;
	String tel ;
	/**
	 * Saved ids of city, area and state, read from the local row and compared against each
	 * downloaded list to preselect the matching spinner entry.
	 */
	String Ucity;
	String Uarea;
	String Ustate;
	CheckBox chkrn;
	/**
	 * Stored flag from column 8, where "0" means the checkbox starts checked.
	 */
	String rn;
	/**
	 * Set by SaveData from the checkbox, "0" when checked and "1" otherwise, using the same
	 * encoding as rn; it is posted as rcnotif and saved locally.
	 */
	String chrn ;
	Button btndialog;
	TextView txtEr;
	public AlertDialog.Builder ad;
	Context context = this;
    /**
     * Current selections written by the spinner listeners; an empty string means nothing has been
     * chosen yet, and SaveData rejects an empty stateId, cityId or areaId.
     */
    String cityId = "";
    String areaId = "";
    public String cityName = "";
    public String areaName = "";
    public String stateId = "";
    public String stateName = "";
    /**
     * Written by UpdateProfileAsync.doInBackground and read by showResult after onPostExecute, so
     * they carry the server reply from the worker thread to the UI thread.
     */
    String strStatusID;
	String strError;
	private long sts;
	/**
	 * Id passed to showDialog, dismissDialog and removeDialog, and matched in onCreateDialog.
	 */
	public  static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    /**
     * MyArrList3 holds states, MyArrList holds cities and MyArrList2 holds areas; each adapter is
     * built over its list, so a spinner position indexes directly into the matching list.
     */
    public ArrayList<HashMap<String, String>> MyArrList3 = new ArrayList<HashMap<String, String>>();
    public ArrayList<HashMap<String, String>> MyArrList2 = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
	ProgressDialog mProgressDialog;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        
        // Relaxes the main-thread policy to permit all operations on API levels above 9, so
        // network or disk calls made on the UI thread are not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
    		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    		StrictMode.setThreadPolicy(policy);
    		}
        
       txtName = (EditText) findViewById(R.id.txtName);
       txtEmail = (EditText) findViewById(R.id.txtEmail);
       txtTel = (EditText) findViewById(R.id.txtTel);
       localDb db = new localDb(this);
       // SelectData returns the row as an array, used by index: 1 name, 2 email, 3 phone, 4 city
       // id, 5 area id, 8 flag, 9 tone index, 10 state id. When it returns null, these fields stay
       // null.
       String[] arrData = db.SelectData("3");
       if( arrData != null){
    	   nm = arrData[1].toString();
    	   num = arrData[2].toString();
    	   tel = arrData[3].toString();
    	   Ucity = arrData[4].toString();
    	   Uarea = arrData[5].toString();
    	   rn =  arrData[8].toString();
    	   tunes = arrData[9].toString();
    	   Ustate = arrData[10].toString();
       }
       
       txtName.setText(nm);
       txtEmail.setText(num);
       txtTel.setText(tel);
       // Array order defines the stored tone value: onItemSelected saves the position, so picking
       // "Vibrate" stores "1" and picking "Silent" stores "3".
       String[] arr = { "Default Ringtone", "Vibrate","Ringtone with vibrate","Silent"};
       IcsSpinner spinNotif = (IcsSpinner) findViewById(R.id.spinner4);
       spinNotif.setOnItemSelectedListener(this);
       
       @SuppressWarnings("unchecked")
	ArrayAdapter<String> arrAd = new ArrayAdapter(this, R.layout.my_spinner_item , arr );
       arrAd.setDropDownViewResource(R.layout.spinner_dropdown_item);
       spinNotif.setAdapter(arrAd);
       // tunes must parse as an int in the range 0 to 3 to match an entry of arr.
       spinNotif.setSelection(Integer.parseInt(tunes));
       
       chkrn = (CheckBox) findViewById(R.id.checkBox1);
       if (rn.equals("0")){
    	   chkrn.setChecked(true);
       } else {
    	   chkrn.setChecked(false);
       }
        
       final IcsSpinner spin = (IcsSpinner) findViewById(R.id.spinner1);
       final IcsSpinner spin2 = (IcsSpinner) findViewById(R.id.spinner2);
       final IcsSpinner spin3 = (IcsSpinner) findViewById(R.id.spinner3);
       // The network country ISO code is sent as the cntryIso query parameter, so the state list
       // depends on the network the device is on.
       final String cntryISO = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
       
       String urlState = "http://backend.example/android/getRegState.php?cntryIso="+ cntryISO;
       
       // The lookups, the area listener and the Save button are only set up when a connection
       // exists; otherwise the error dialog is shown, and its button closes the screen.
       if(checkInternetConnection()) {
    	   setSupportProgressBarIndeterminateVisibility(true);
   		   new AsyncTask<Object, Integer, String>() {
   		   // Runs off the UI thread; getJSONUrl returns an empty string on any failure, which the
   		   // JSONArray constructor rejects, so that case lands in the catch near the end of
   		   // onPostExecute.
   		   protected String doInBackground(Object... arg0) {
   			   return getJSONUrl(urlState);
   		   }
   		   protected void onPostExecute(String states) {
   		   try {
   			   // Expects an array of objects with stId and stName, stored under the keys stateId
   			   // and stateName.
   			   JSONArray data2 = new JSONArray(states); 
   			   for (int i = 0; i < data2.length(); i++) {
   				   JSONObject c = data2.getJSONObject(i);
   	     
   				   HashMap<String, String> map3 = new HashMap<String, String>();
   				   map3.put("stateId", c.getString("stId"));
   				   map3.put("stateName", c.getString("stName"));
   				   MyArrList3.add(map3);
   			   } 
   			   SimpleAdapter sAdap3;
   			   sAdap3 = new SimpleAdapter(EditProfileActivity.this, MyArrList3, R.layout.cityareacolumn,
   		       new String[] {"stateName"}, new int[] {R.id.ColName});
   		       spin3.setAdapter(sAdap3);
   		       
   		       // Preselects the saved state by id; if no entry matches, the spinner keeps its
   		       // default first position.
   		       for (int i=0; i < MyArrList3.size();i++) {
   		           if (Ustate.equals(MyArrList3.get(i).get("stateId").toString())) {
   		        	spin3.setSelection(i);
   		           break;  
   		           } 
   		       }
   		       
   		       setSupportProgressBarIndeterminateVisibility(false);
   		       
   		       spin3.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
   		    	   @Override
   		    	   public void onItemSelected(IcsAdapterView<?> arg0, View selectedItemView,
   		    			   int position, long id) {
   		    		   // Clears the city and area lists so entries from the previous state do not
   		    		   // mix with the new download.
   		    		   MyArrList.clear();
   		    		   MyArrList2.clear();
   		    		   // position is valid for MyArrList3 because sAdap3 was built from that list.
   		    		   stateId = MyArrList3.get(position).get("stateId").toString();
   		    		   stateName = MyArrList3.get(position).get("stateName").toString();
   		    		   setSupportProgressBarIndeterminateVisibility(true);
   		    		   List<NameValuePair> params = new ArrayList<NameValuePair>();
   		    		   params.add(new BasicNameValuePair("stateId", stateId));
   		    		   params.add(new BasicNameValuePair("stateName", stateName));
   		    			   String url = "http://backend.example/android/getRegCity.php";
   		    		   new AsyncTask<Object, Integer, String>() {
   		    		   protected String doInBackground(Object... arg0) {
   		    			   // POSTs stateId and stateName as form fields; the reply is an array of
   		    			   // cities.
   		    			   return getHttpPost(url,params);
   		    		   }
   		    		   protected void onPostExecute(String cities) {
   		    		   try
   		    		   {
   		    			   // City objects carry cityid and cityname, stored under cityId and Name.
   		    			   JSONArray data = new JSONArray(cities);
   		    			   for(int i = 0; i < data.length(); i++) {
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
   		    			sAdap = new SimpleAdapter(EditProfileActivity.this, MyArrList, R.layout.cityareacolumn,
   		    			new String[] {"Name"}, new int[] {R.id.ColName});
   		    			spin.setAdapter(sAdap);
   		    			
   		    			// Preselects the saved city by id in the freshly loaded list.
   		    			for (int i=0; i < MyArrList.size();i++) {
   		    				if (Ucity.equals(MyArrList.get(i).get("cityId").toString())) {
   		    					spin.setSelection(i);
   		    					break;  
   		    				} 
   		    			}
   		    			setSupportProgressBarIndeterminateVisibility(false);
   		    			spin.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
   		    				@Override
   		    				public void onItemSelected(IcsAdapterView<?> arg0, View selectedItemView,
   		    						int position, long id) {
   		    					// Clears the area list before downloading the areas of the newly
   		    					// chosen city.
   		    					MyArrList2.clear();
   		    					cityId = MyArrList.get(position).get("cityId").toString();
   		    					cityName = MyArrList.get(position).get("Name").toString();
   		    					setSupportProgressBarIndeterminateVisibility(true);
   		    					List<NameValuePair> params1 = new ArrayList<NameValuePair>();
   		    					params1.add(new BasicNameValuePair("cityname1", cityId));
   		    					params1.add(new BasicNameValuePair("cityid1", cityName));
   		    						String url = "http://backend.example/android/getRegArea.php";
   		    					new AsyncTask<Object, Integer, String>() {
   		    					protected String doInBackground(Object... arg0) {
   		    						return getHttpPost(url,params1);
   		    					}
   		    					protected void onPostExecute(String areas) {
   		    					try
   		    					{
   		    			    		// Area objects carry areaid and areaname, stored under areaId
   		    			    		// and areaName, which the area spinner listener reads back by
   		    			    		// position.
   		    			    		JSONArray data = new JSONArray(areas);
   		    					   for(int i = 0; i < data.length(); i++){
   		    				        	JSONObject c = data.getJSONObject(i);
   	    	     
   		    				        	HashMap<String, String> map2 = new HashMap<String, String>();
   		    				        	map2.put("areaId", c.getString("areaid"));
   		    				        	map2.put("areaName", c.getString("areaname"));
   		    				        	MyArrList2.add(map2);
   		    				        } 
   		    				      SimpleAdapter sAdap2;
   		    				      sAdap2 = new SimpleAdapter(EditProfileActivity.this, MyArrList2, R.layout.cityareacolumn,
   		    				      new String[] {"areaName"}, new int[] {R.id.ColName});
   		    				      spin2.setAdapter(sAdap2);
   		    				    } catch (JSONException e) { 
   		    				       e.printStackTrace();
   		    				}  
   		    				  
   		    				// Preselects the saved area by id once the area list is loaded.
   		    				for (int i=0; i < MyArrList2.size();i++) {
   		    			        if (Uarea.equals(MyArrList2.get(i).get("areaId").toString())) {
   		    			    	spin2.setSelection(i);
   		    			        break;  
   		    					} 
   		    				}
   		    				setSupportProgressBarIndeterminateVisibility(false);
   		    					}
   		    					}.execute();
   		    			}
   		    			public void onNothingSelected(IcsAdapterView<?> arg0) { 
   		    				Toast.makeText(EditProfileActivity.this, "Your Selected : Nothing", Toast.LENGTH_SHORT).show();
   		    			}
   		    		});
   		    		   }
   		    		   }.execute();
   		    	}
	    		public void onNothingSelected(IcsAdapterView<?> arg0){
	    			Toast.makeText(EditProfileActivity.this, "Your Selected : Nothing", Toast.LENGTH_SHORT).show();
   		    	}  
   		    });    
   		 } catch (JSONException e) {
   			 e.printStackTrace();
   			 setSupportProgressBarIndeterminateVisibility(false);
   		 }  
   		   }
   		   }.execute();
  
   		// The area listener is attached once, because spin2 stays the same view across reloads; it
   		// reads MyArrList2 at the selected position, so that list must match the spinner's current
   		// adapter.
   		spin2.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
   			@Override
   			public void onItemSelected(IcsAdapterView<?> arg0, View selectedItemView,
   					int position, long id) {
   				areaId = MyArrList2.get(position).get("areaId").toString();
   				areaName = MyArrList2.get(position).get("areaName").toString();
   			}
			public void onNothingSelected(IcsAdapterView<?> arg0) {
				Toast.makeText(EditProfileActivity.this, "Your Selected : Nothing", Toast.LENGTH_SHORT).show();
   		    }  
   		});
   		
   		// Save runs SaveData, which validates the form and only then starts the upload.
   		Button  btnSave = (Button) findViewById(R.id.btnSave);  
        btnSave.setOnClickListener(new View.OnClickListener() {     
        	public void onClick(View v) {                
        		SaveData();
        	}
        });	
        
       } else {
    	   String title = "Network Error";
    	   String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
    	   showErrorDialog(title, message);
       }
    }
	/**
	 * Shows a non-cancelable dialog whose only button finishes the activity; onCreate uses it when
	 * no connection is available.
	 */
	public void showErrorDialog(String title, String message) {

		final Dialog ad = new Dialog(context);
		ad.setContentView(R.layout.erdialog);
		Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView)ad.findViewById(R.id.title);
		txtTit.setText(title);
		ad.getWindow().setGravity(Gravity.CENTER);
		// The dialog cannot be dismissed with Back, so pressing its button, which closes the
		// screen, is the only way out.
		ad.setCancelable(false);
		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		btndialog.setVisibility(View.VISIBLE);
		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();
			}
		});
		txtEr.setText(message);
		ad.show();
	}
	
	@Override	
	public void onItemSelected(IcsAdapterView<?> parent, View v, int position,long id) {
		localDb db = new localDb(this);
		db.UpdateTone(String.valueOf(position));

	}
	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {
	}
	
	/**
	 * Returns true only when an active network exists and reports both available and connected;
	 * with no active network, getActiveNetworkInfo is null and the result is false.
	 */
	public boolean checkInternetConnection(){
    	
    	ConnectivityManager conMgr =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
    	return true;
    	} else {
    	    return false;
    	}
    	
    }

	/**
	 * Builds the managed progress dialog for DIALOG_DOWNLOAD_JSON_PROGRESS and returns null for
	 * any other id; UpdateProfileAsync removes it after use, so it is rebuilt on the next save.
	 */
	@Override protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		
		case DIALOG_DOWNLOAD_JSON_PROGRESS: 
			
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader_1));
			mProgressDialog.setMessage("Updating...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Checks name, email, phone, state, city and area in that order; the first failure sets the
	 * message, shows the dialog and returns false. When all checks pass, it sets chrn, starts the
	 * upload and returns true before the server has replied.
	 */
	public boolean SaveData() {
		String expression;
        CharSequence inputStr;

        // One dialog serves every validation message; its button only dismisses it, leaving the
        // user on the form.
        final Dialog ad = new Dialog(context);
		ad.setContentView(R.layout.erdialog);
		btndialog = (Button) ad.findViewById(R.id.btnProceed);
		txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView)ad.findViewById(R.id.title);
		txtTit.setText("  Registration");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});
// Chk validation

if (txtName.getText().length() == 0) {
			txtEr.setText("Please enter Name ");
			ad.show();
			txtName.requestFocus();
			return false;
} else {
  	
      expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
      inputStr = txtEmail.getText().toString();
      Pattern rex = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
      if (!rex.matcher(inputStr).matches()) {
				txtEr.setText("Please Enter Valid Email Id ");
				ad.show();
				txtEmail.requestFocus();
				return false;
      }
	
	
 // The phone field is only checked for being non-empty, with no format check.
 if (txtTel.getText().length() == 0) {
				txtEr.setText("Please input [mobile] ");
				ad.show();
				txtTel.requestFocus();
				return false;
 } else {
    // stateId stays empty until the state spinner reports a selection, for example when the state
    // list failed to load.
    if (stateId.length() == 0 ) {
				txtEr.setText("Please input [State] ");
				ad.show();
				return false;
			} else {
		if(cityId.length() == 0) {
					txtEr.setText("Please input [city] ");
					ad.show();
					return false;
		} else {
        if(areaId.length() == 0)  {
					txtEr.setText("Please input [area] ");
					ad.show();
					return false;
} else {
        // Checked maps to "0", the same encoding onCreate uses when it reads rn.
        if (chkrn.isChecked()) {
				 chrn = "0";
		} else {
				 chrn = "1";			
}
		  // The upload runs asynchronously; its outcome is reported later by showResult, not by
		  // this return value.
		  new UpdateProfileAsync().execute();
		  return true;
		}
	}
  }
}
}
}
	/**
	 * StatusID "0" means failure, and the dialog shows strError; any other value saves the form
	 * into localDb and shows a success toast. Because doInBackground defaults to "0", an empty or
	 * unparsable reply shows as an error.
	 */
	public void showResult() {
		
		if (strStatusID.equals("0")) {
			final Dialog ad = new Dialog(context);
			ad.setContentView(R.layout.erdialog);
			btndialog = (Button) ad.findViewById(R.id.btnProceed);
			txtEr = (TextView) ad.findViewById(R.id.msg);
			TextView txtTit = (TextView)ad.findViewById(R.id.title);
			txtTit.setText("  Error"); 
			ad.getWindow().setGravity(Gravity.CENTER);
			ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			btndialog.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ad.dismiss();
				}
			});
			txtEr.setText(strError);
			ad.show();
		} else {
			// To save Data in local database
			localDb db = new localDb(this);
			// Stores the current form values and selected ids and names into the local row that
			// onCreate reads on the next visit.
			sts = db.UpdateData(txtName.getText().toString(),txtEmail.getText().toString(), txtTel.getText().toString(),
			cityId.toString(),areaId.toString(),cityName.toString(),areaName.toString(),chrn.toString(),stateId.toString(),stateName.toString());
			   // The toast's own text is replaced, because setView below swaps in the inflated
			   // tasty_toast layout that shows the success message.
			   Toast newToast = Toast.makeText(getApplicationContext(), R.string.app_name, Toast.LENGTH_LONG);
			   newToast.setGravity(Gravity.CENTER, 0, 0);
			   LayoutInflater inflater = getLayoutInflater(); 
			   View tastyToast = inflater.inflate(R.layout.tasty_toast, (ViewGroup) findViewById(R.id.tastyLayout)); 
			            TextView toastText = (TextView) tastyToast.findViewById(R.id.textView1); 
			            toastText.setText("Updated Successfully");
			            
			            newToast.setView(tastyToast);
			            newToast.show();
		}
	}
	
	/**
	 * POSTs params form-encoded and returns the body when the status is 200, or an empty string
	 * otherwise. Error toasts go through runOnUiThread because this runs on AsyncTask worker
	 * threads. A new client is made per call and shut down in finally.
	 */
	public String getHttpPost(String url,List<NameValuePair> params) {
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) { 
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				// readLine drops line breaks, so the body is joined without separators; JSON still
				// parses, since line breaks between tokens are only whitespace.
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else { 
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..",
						Toast.LENGTH_SHORT).show());
			}
		} catch (ClientProtocolException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server.."+e.toString(),
					Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} catch (IOException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server.."+e.toString(),
					Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}

	/**
	 * Same flow as getHttpPost but with a GET and no form body; it returns an empty string on a
	 * non-200 status or an exception.
	 */
	public String getJSONUrl(String url) {
		StringBuilder str = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) { 
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					str.append(line);
				}
			} else {
				runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..",
						Toast.LENGTH_SHORT).show());
			}
		} catch (ClientProtocolException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..",
					Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} catch (IOException e) {
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..",
					Toast.LENGTH_SHORT).show());
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return str.toString();
	}
	/**
	 * Shows the progress dialog, posts the profile on a worker thread, stores the parsed reply in
	 * strStatusID/strError, and hands off to showResult on the UI thread.
	 */
	public class UpdateProfileAsync extends AsyncTask<String, Void, Void> {
		
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        
	        // The first showDialog call for this id runs onCreateDialog to build the progress
	        // dialog.
	        showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
	    }
		
		@Override
		protected Void doInBackground(String... args) {
			// The request carries telephony details read at send time (SIM serial, device id,
			// operator, country, line number, operator names, API level) along with the form
			// fields and selections.
			String urlServer = "https://backend.example/android/updtsubscribe.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// To get Phone Information
			
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String simSerNo = tMgr.getSimSerialNumber(); 
			params.add(new BasicNameValuePair("sernum",simSerNo));
			String mPhoneID = tMgr.getDeviceId();
			params.add(new BasicNameValuePair("devid",mPhoneID ));
			String netOp = tMgr.getNetworkOperator();
			params.add(new BasicNameValuePair("netop", netOp));
			String netCntry = tMgr.getNetworkCountryIso();
			params.add(new BasicNameValuePair("netcnt", netCntry));
			String sLine1 = tMgr.getLine1Number();
			params.add(new BasicNameValuePair("line1", sLine1));
			String opNmNetwork = tMgr.getNetworkOperatorName();
			params.add(new BasicNameValuePair("opname", opNmNetwork));
			String opNmSim = tMgr.getSimOperatorName();
			params.add(new BasicNameValuePair("simop", opNmSim));
			// Build.VERSION.SDK is the API level as a string.
			String andVersion = android.os.Build.VERSION.SDK;
			params.add(new BasicNameValuePair("andver",andVersion.toString()));
			params.add(new BasicNameValuePair("sName", txtName.getText().toString()));
			params.add(new BasicNameValuePair("sEmail", txtEmail.getText().toString()));
			params.add(new BasicNameValuePair("sTel", txtTel.getText().toString()));
			params.add(new BasicNameValuePair("sCity", cityId.toString()));
     		params.add(new BasicNameValuePair("sArea", areaId.toString()));
     		params.add(new BasicNameValuePair("sCity1", cityName.toString()));
     		params.add(new BasicNameValuePair("sArea2", areaName.toString()));
     		params.add(new BasicNameValuePair("rcnotif",chrn.toString()));
     		params.add(new BasicNameValuePair("sState", stateId.toString()));
     		params.add(new BasicNameValuePair("sState1", stateName.toString()));
    		String resultServer  = getHttpPost(urlServer,params);
    		/*** Default Value ***/
     		strStatusID = "0";		strError = "Unknow Status!";
     	    JSONObject c;
		    try {
			  c = new JSONObject(resultServer);
			  strStatusID = c.getString("StatusID");
			  strError = c.getString("Error");
	           } catch (Exception e) {
			   e.printStackTrace();
				}
		           return null;
		}
		@Override
		protected void onPostExecute(Void unused) {
			// showResult runs first, then the progress dialog is dismissed and removed, so
			// onCreateDialog builds a new one on the next save.
			showResult();
			
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	}	
}
