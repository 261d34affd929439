/*
 * Runs a registration screen that loads cascading state, city and area lists from a web service,
 * checks the user's form, and posts the registration along with telephony details. onCreate
 * fetches states with a GET keyed by the network country ISO. Picking a state triggers a POST for
 * its cities, and picking a city triggers a POST for its areas; each reply fills a shared list
 * behind a spinner and sets the matching id and name fields. The Save button runs SaveData, which
 * checks fields in order and starts RegisterAsync only when every check passes. RegisterAsync
 * posts the form off the UI thread and stores the parsed status and error in fields, which
 * showResult then turns into either an error dialog or a local save followed by a move to
 * HomeActivity.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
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

@SuppressLint("ShowToast")
public class RegActivity extends SherlockActivity {
	EditText txtName;
	EditText txtEmail;
	EditText txtTel;
    /**
     * Receives the value returned by localDb.InsertMember in showResult.
     */
    private long insertStatus;
	/**
	 * Written by RegisterAsync.doInBackground and read by showResult on the UI thread; "0" takes
	 * the error path, and any other value takes the success path.
	 */
	String strStatusID;
	/**
	 * Message shown by showResult when the status is "0"; it stays "Unknow Status!" unless the
	 * server reply supplies an Error value.
	 */
	String strError;
Button btndialog;

	public AlertDialog.Builder ad;
	Context context = this;
	/**
	 * Reassigned to the message view of whichever dialog SaveData or showResult built most
	 * recently.
	 */
	TextView txtEr;
	CheckBox chkBox1;
	// Progress Dialog
	ProgressDialog mProgressDialog;
	// Progress Dialog Type (0 - spinner shown while registering)
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	/**
	 * Empty means no city has been chosen yet, and SaveData refuses to register while it is empty;
	 * selecting a new state resets it.
	 */
	String cityId="";
	String areaId="";
	AlertDialog.Builder alertDialogBuilder;
	/**
	 * Supplies the push registration id that RegisterAsync sends as gcmId; it is separate from the
	 * static regId read in onCreate.
	 */
	GCMreg gcmReg = new GCMreg();
	public static String regId;
	public String cityName = "";
	public String areaName = "";
	public String stateId = "";
	public String stateName = "";
	 /**
	  * Holds the body from the most recent getHttpPost call, overwritten by every call whichever
	  * background task makes it.
	  */
	 String lastResult = null;
	

	 
	/**
	 * State rows keyed stateId and stateName; list positions match the state spinner positions the
	 * selection listener indexes by.
	 */
	public ArrayList<HashMap<String, String>> MyArrList3 = new ArrayList<HashMap<String, String>>();
	/**
	 * Area rows keyed areaId and areaName; cleared on each city selection and indexed by position
	 * in the area spinner listener.
	 */
	public ArrayList<HashMap<String, String>> MyArrList2 = new ArrayList<HashMap<String, String>>();
	/**
	 * City rows keyed cityId and Name; cleared on each state selection before new cities arrive.
	 */
	public ArrayList<HashMap<String, String>> MyArrList=new ArrayList<HashMap<String, String>>();

	/**
	 * Starts GCM registration and links the terms text. Only when a network is available does it
	 * load states and install the spinner and Save listeners. Without a network it shows a
	 * blocking error dialog, so the Save button is never wired in that case.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Relaxes StrictMode's thread policy so network calls made on the UI thread are not
		// rejected; the check limits this to SDK levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		} 
		// The device and manifest checks run before register, so a setup problem shows up at
		// startup rather than during registration.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID"); // GCM sender ID
		regId = GCMRegistrar.getRegistrationId(this);

		chkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		
		// Tapping the terms text opens WebViewActivity with the extra view=tnc.
		TextView tnc=(TextView)findViewById(R.id.textView4);
		tnc.setOnClickListener(new View.OnClickListener() { 	// open terms and conditions
			public void onClick(View arg0) {
				Intent i= new Intent(RegActivity.this,WebViewActivity.class);
				i.putExtra("view", "tnc");
				startActivity(i);	
			}
		});
		
		final IcsSpinner spin = (IcsSpinner) findViewById(R.id.spinner1);
		final IcsSpinner spin2 = (IcsSpinner) findViewById(R.id.spinner2);
		final IcsSpinner spin3 = (IcsSpinner) findViewById(R.id.spinner3);
		
		   TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		   // The network country ISO selects which states the server returns.
		   String cntryISO = tMgr.getNetworkCountryIso();
		   
		   String urlState = "https://sap.example/android/getRegState.php?cntryIso="
					+ cntryISO;
			if (checkInternetConnection()) {
				// The GET runs in the background, and onPostExecute parses the result on the UI
				// thread, where spinners may be touched.
				new AsyncTask<Object, Integer, String>() {
				protected String doInBackground(Object... arg0) {
					return getJSONUrl(urlState);
				}
				protected void onPostExecute(String states) {
				try {
					 // Expects an array of objects with stId and stName. On a failed request
					 // getJSONUrl returns "", which throws JSONException here and is caught below,
					 // so neither the state adapter nor the state listener is installed.
					 JSONArray data2=new JSONArray(states);
					 for (int i = 0; i < data2.length(); i++) {
					 JSONObject c = data2.getJSONObject(i);
					 HashMap<String, String> map3 = new HashMap<String, String>();
					 map3.put("stateId", c.getString("stId"));
					 map3.put("stateName", c.getString("stName"));
					 MyArrList3.add(map3);
				 }      			
		  SimpleAdapter sAdap3;
		  sAdap3 = new SimpleAdapter(RegActivity.this, 
				  MyArrList3,R.layout.cityareacolumn, 
				  new String[] {"stateName"}, new int[] {R.id.ColName});
		  spin3.setAdapter(sAdap3);
		  spin3.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
				public void onItemSelected(com.actionbarsherlock.internal.widget.IcsAdapterView<?> arg0,
						View selectedItemView, int position, long id) {
					
					// Clears the city list and both child ids so that a city or area from the
					// previously chosen state cannot satisfy SaveData's checks.
					MyArrList.clear();
					cityId = "";
					areaId = "";
					stateId =MyArrList3.get(position).get("stateId").toString();
					stateName =MyArrList3.get(position).get("stateName").toString();
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					 params.add(new BasicNameValuePair("stateId",stateId));
					 params.add(new BasicNameValuePair("stateName",stateName)); 		 
					
			    		String url = "https://sap.example/android/getRegCity.php";
			    	// Each state selection starts its own city request; the reply rebuilds the
			    	// city spinner from MyArrList.
			    	new AsyncTask<Object, Integer, String>() {
			    	protected String doInBackground(Object... arg0) {
			    		return getHttpPost(url,params);
			    	}
			    	protected void onPostExecute(String cities) {
			    	try {
			    		 // Unlike the state and area handlers, the adapter below is built outside
			    		 // this try. After a parse error, the city spinner still gets whatever
			    		 // rows were added before the failure, possibly none.
			    		 JSONArray data=new JSONArray(cities);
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
					  sAdap = new SimpleAdapter(RegActivity.this, 
							  MyArrList,R.layout.cityareacolumn, 
							  new String[] {"Name"}, new int[] {R.id.ColName});
					  spin.setAdapter(sAdap);
					  spin.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
							public void onItemSelected(com.actionbarsherlock.internal.widget.IcsAdapterView<?> arg0,
									View selectedItemView, int position, long id) {
								
								// Clears the area rows before the new city's areas are fetched;
								// the city id and name set here feed SaveData and RegisterAsync.
								MyArrList2.clear();
								cityId =MyArrList.get(position).get("cityId").toString();
								 cityName =MyArrList.get(position).get("Name").toString();
								
								
								
								// The server receives cityId under the key cityname1 and cityName
								// under the key cityid1.
								List<NameValuePair> params1 = new ArrayList<NameValuePair>();
								params1.add(new BasicNameValuePair("cityname1",cityId));
								params1.add(new BasicNameValuePair("cityid1",cityName)); 	
							
						    		String url = "https://sap.example/android/getRegArea.php";
						    	new AsyncTask<Object, Integer, String>() {
						    	protected String doInBackground(Object... arg0) {
						    		return getHttpPost(url,params1);
						    	}
						    	protected void onPostExecute(String areas) {
						    	try {
						    		 // Area objects must carry areaid and areaname. Here the
						    		 // adapter is inside the try, so a parse error leaves the area
						    		 // spinner's previous adapter in place.
						    		 JSONArray data=new JSONArray(areas);
						    		 for (int i = 0; i < data.length(); i++) {
						    		
						    		
										JSONObject c = data.getJSONObject(i);
										 HashMap<String, String> map2 = new HashMap<String, String>();
								         map2.put("areaId", c.getString("areaid"));
								         map2.put("areaName", c.getString("areaname"));
								         
										  MyArrList2.add(map2);
									        
					                    }
					         
					    	  SimpleAdapter sAdap2;
							  sAdap2 = new SimpleAdapter(RegActivity.this, 
									   MyArrList2,R.layout.cityareacolumn, 
									  new String[] {"areaName"}, new int[] {R.id.ColName});
							  spin2.setAdapter(sAdap2);
	
							} catch (JSONException e) {
	
								e.printStackTrace();
							}
						    	}
						    	}.execute();
								
							}

							// Shows a short toast when the city spinner reports that nothing is
							// selected.
							public void onNothingSelected(com.actionbarsherlock.internal.widget.IcsAdapterView<?> arg0) {
								Toast.makeText(RegActivity.this, "Your Selected : "
										+ "Nothing", Toast.LENGTH_SHORT).show();
							}
						});
			    	}
			    	}.execute();
						
							
						}

						public void onNothingSelected(com.actionbarsherlock.internal.widget.IcsAdapterView<?> arg0) {
							Toast.makeText(RegActivity.this, "Your Selected : "
									+ "Nothing", Toast.LENGTH_SHORT).show();
						}
					});
		
				} catch (JSONException e1) {

					e1.printStackTrace();
				}
				}
				}.execute();
					
					
					  // Installed right away, before any areas load; it reads MyArrList2 by the
					  // selected position to set the area fields that SaveData requires.
					  spin2.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
							public void onItemSelected(com.actionbarsherlock.internal.widget.IcsAdapterView<?> arg0,
									View selectedItemView, int position, long id) {
								
								areaId =MyArrList2.get(position).get("areaId").toString();
								areaName =MyArrList2.get(position).get("areaName").toString();
								
							}
					
							public void onNothingSelected(com.actionbarsherlock.internal.widget.IcsAdapterView<?> arg0) {
								Toast.makeText(RegActivity.this, "Your Selected : "
										+ "Nothing", Toast.LENGTH_SHORT).show();
							}
						});

					
					
										
					// Save runs validation; SaveData's boolean result is ignored here.
					Button btnSave = (Button) findViewById(R.id.btnSave);
					btnSave.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SaveData();
						}					
					});
			}
			else {
						// Without connectivity only this dialog appears, and its button closes the
						// activity.
						String title="Network Error";
						String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
						showErrorDialog(title, message);
			}
				
	}
	/**
	 * Builds a dialog from the erdialog layout. Its local dialog, button and message view shadow
	 * the fields of the same names. The only button finishes the activity, so the user leaves this
	 * screen rather than returning to the form.
	 */
	public void showErrorDialog(String title,String message){
	
		  final Dialog ad = new Dialog(context);
		   ad.setContentView(R.layout.erdialog);
		   Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
		   TextView txtEr = (TextView) ad.findViewById(R.id.msg);
		   TextView txtTit = (TextView) ad.findViewById(R.id.title);
		   txtTit.setText(title);
		   ad.getWindow().setGravity(Gravity.CENTER);
		   // With cancel disabled, the back key cannot dismiss the dialog, so Proceed is the only
		   // way out.
		   ad.setCancelable(false);
		   // A transparent window background lets the layout's own drawing show without the
		   // default dialog frame.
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
/**
 * Returns true only when an active network exists and reports both available and connected; a null
 * network info short-circuits to false.
 */
public boolean checkInternetConnection()
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// ARE WE CONNECTED TO THE NET
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) 
		{
			return true;
		}
		else  return false;

	}
	// Show Dialog Box with Progress bar
	@Override
	protected Dialog onCreateDialog(int id) {
		// Serves the managed-dialog API. showDialog(0) from RegisterAsync creates the registration
		// spinner here, and removeDialog afterwards discards it so the next registration builds a
		// new one. Other ids get null.
		switch (id) {
		case DIALOG_DOWNLOAD_JSON_PROGRESS: 
			// Progress dialog with a spinner ProgressDialog style
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader_1));
			mProgressDialog.setMessage("Registering...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);	
			mProgressDialog.show();	
			return mProgressDialog;
		default:
			return null;
		}
	}
/**
 * Checks name, email, phone, state, city, area and then the terms box. The first failure shows its
 * message in a dismissible dialog and returns false. Only when all checks pass does it start
 * RegisterAsync and return true, which means the request was started, not that it succeeded.
 */
public boolean SaveData() {
		boolean result = false;
        // These lookups set the fields that RegisterAsync and showResult later read, so SaveData
        // must run before either of them.
        txtName = (EditText) findViewById(R.id.txtName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtTel = (EditText) findViewById(R.id.txtTel);

        String eml = txtEmail.getText().toString();

        // A new dialog is built on every call; its button only dismisses it, unlike
        // showErrorDialog, so the user stays on the form.
        final Dialog ad = new Dialog(context);
        ad.setContentView(R.layout.erdialog);
        btndialog = (Button) ad.findViewById(R.id.btnProceed);
        txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView txtTit = (TextView) ad.findViewById(R.id.title);
        txtTit.setText("  Registration");
        ad.getWindow().setGravity(Gravity.CENTER);
        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        btndialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }
        });

        if (txtName.getText().length() == 0) {
            txtEr.setText("Please enter Name ");
            ad.show();
            txtName.requestFocus();
            result = false;
        } else {
            String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
            CharSequence inputStr = txtEmail.getText().toString();
            Pattern pattern = Pattern.compile(expression,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(inputStr);

                if (!matcher.matches()) {
                    txtEr.setText("Please Enter Valid Email Id ");
                    ad.show();
                    txtEmail.requestFocus();
                    result = false;
                } else
                if (txtTel.getText().length() == 0) {
                    // The phone field is only checked for being non-empty.
                    txtEr.setText("Please input [mobile] ");
                    ad.show();
                    txtTel.requestFocus();
                    result = false;
                } else {
                    // Selecting a state sets stateId, and its city reply leads to cityId and
                    // areaId, so these three checks follow the order in which the spinners fill.
                    if (stateId.length() == 0) {
                        txtEr.setText("Please input [State] ");
                        ad.show();
                        result = false;
                    } else {
                        if (cityId.length() == 0) {
                            txtEr.setText("Please input [city] ");
                            ad.show();
                            result = false;
                        } else {
                            if (areaId.length() == 0) {
                                txtEr.setText("Please input [area] ");
                                ad.show();
                                result = false;
                            } else {
                                // The terms box is checked last, so the user sees its message only
                                // after every other field is valid.
                                if (chkBox1.isChecked()) {
                                    new RegisterAsync().execute();
                                    result = true;
                                } else {
                                    txtEr.setText("The Terms and Conditions field is required");
                                    ad.show();
                                    result = false;
                                }
                            }
                        }
                    }
                }
            }


		return result;
}
/**
 * Must run after RegisterAsync has set strStatusID. Status "0" shows the server's Error text or
 * the default message. Any other status saves the member locally and leaves for HomeActivity.
 */
public void showResult() {
	if (strStatusID.equals("0")) {
		final Dialog ad = new Dialog(context);
		ad.setContentView(R.layout.erdialog);
		btndialog = (Button) ad.findViewById(R.id.btnProceed);
		txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit = (TextView) ad.findViewById(R.id.title);
		txtTit.setText("  Error");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		btndialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ad.dismiss();
			}
		});

		txtEr.setText(strError);
		ad.show();
	} else {

		// The insert reads the form before the fields are cleared below, so these two steps cannot
		// swap order.
		localDb db=  new localDb(this);  
		 insertStatus = db.InsertMember(txtName.getText().toString(),
				txtEmail.getText().toString(), txtTel.getText().toString(), cityId.toString(), areaId.toString(), cityName.toString(), areaName.toString(),"0", stateId.toString(), stateName.toString());
		 
		// The text given to makeText is replaced by the inflated tasty_toast view set a few lines
		// later.
		Toast newToast = Toast.makeText(getApplicationContext(), R.string.app_name, Toast.LENGTH_LONG);
		newToast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater inflater = getLayoutInflater();
		View tastyToast = inflater.inflate(R.layout.tasty_toast,(ViewGroup) findViewById(R.id.tastyLayout));
		TextView toastText = (TextView)tastyToast.findViewById(R.id.textView1);
		toastText.setText("Register Successfully");
		newToast.setView(tastyToast);
		newToast.show();
		
		
		txtName.setText("");
		txtEmail.setText("");
		txtTel.setText("");
		
		// mkdir creates one level only, so pagees must be made before pagees/ads. Its result,
		// including false when a folder already exists, is not checked.
		String newFolder = "/pagees";

		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File folder = new File(extStorageDirectory + newFolder);
		            folder.mkdir();
		String newFolder2 = "/ads";

		File folder2 = new File(extStorageDirectory + "/pagees" + newFolder2);
		            folder2.mkdir();

		// Finishing after starting HomeActivity keeps the back key from returning to the
		// registration form.
		Intent intent = new Intent(this,	HomeActivity.class);
		startActivity(intent);
		finish();
	}

}	        
/**
 * An inner class that reads and writes the activity's fields. onPreExecute shows the progress
 * dialog, doInBackground posts the form and records status and error, and onPostExecute hands off
 * to showResult.
 */
public class RegisterAsync extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
	  
		@Override
		protected Void doInBackground(String... args) {
			String  resultServer  = "";
			String url = "https://sap.example/android/save.php";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Device and network details from TelephonyManager are sent alongside the form values.
			TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			params.add(new BasicNameValuePair("sernum",tMgr.getSimSerialNumber()));
			params.add(new BasicNameValuePair("devid",tMgr.getDeviceId()));
			params.add(new BasicNameValuePair("netop",tMgr.getNetworkOperator()));
			params.add(new BasicNameValuePair("netcnt",tMgr.getNetworkCountryIso()));
			params.add(new BasicNameValuePair("line1",tMgr.getLine1Number()));
			params.add(new BasicNameValuePair("opname",tMgr.getNetworkOperatorName()));
			params.add(new BasicNameValuePair("simop",tMgr.getSimOperatorName()));
			// Build.VERSION.SDK is the API level as a string.
			String androidOS = android.os.Build.VERSION.SDK;
			params.add(new BasicNameValuePair("andver",androidOS.toString()));
		
			// Form values come from the views that SaveData located, along with the names and ids
			// chosen through the spinners.
			params.add(new BasicNameValuePair("sName",txtName.getText().toString()));
			params.add(new BasicNameValuePair("sEmail",txtEmail.getText().toString()));
			params.add(new BasicNameValuePair("sTel",txtTel.getText().toString()));
            params.add(new BasicNameValuePair("sCity1",cityName.toString()));
			params.add(new BasicNameValuePair("sArea2",areaName.toString()));
   			params.add(new BasicNameValuePair("sCity",cityId.toString()));
			params.add(new BasicNameValuePair("sArea",areaId.toString()));
			params.add(new BasicNameValuePair("sState",stateId.toString()));
			params.add(new BasicNameValuePair("sState1",stateName.toString()));
			params.add(new BasicNameValuePair("gcmId",gcmReg.getRegistrationId()));
		
			resultServer = getHttpPost(url, params);					
			// Defaults apply before parsing. getHttpPost returns "" on failure, which makes
			// JSONObject throw and keeps status "0". A reply with StatusID but no Error updates
			// the status and keeps the default message.
			strStatusID = "0";
			strError = "Unknow Status!";
			   	/************ Checking response ************/
			   	if (resultServer != null) {
				try {
					JSONObject c = new JSONObject(resultServer);
					strStatusID = c.getString("StatusID");
					strError = c.getString("Error");
			
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		  }
			return null;
	 }        

		@Override
		protected void onPostExecute(Void unused) {

			// showResult runs before the progress dialog is dismissed; on success it also starts
			// HomeActivity and finishes this activity.
			showResult();

			// removeDialog drops the cached instance so onCreateDialog builds a fresh spinner for
			// the next attempt.
			dismissDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
			removeDialog(DIALOG_DOWNLOAD_JSON_PROGRESS);
		}
 }
/**
 * Blocking form-encoded POST that returns the response body, or "" on a non-200 status or an
 * exception, never null. Failures are reported through toasts posted with runOnUiThread, since
 * callers run it on background threads. Each call makes its own client and shuts its connection
 * manager down in finally.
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
    		  if(statusCode == 200){  // Status OK 
    			  HttpEntity entity = response.getEntity();
    			  InputStream content = entity.getContent();
    			  BufferedReader reader = new BufferedReader(new InputStreamReader(content));
    			  String line;
    			  // readLine drops line breaks, so a body of "[" newline "{}" newline "]" comes
    			  // back as "[{}]", which still parses as JSON.
    			  while((line = reader.readLine()) != null){
    				  str.append(line);
    			  }
    		  } else {
    			  runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
    		  }
    		  
    	  } catch(ClientProtocolException e){
    		  runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server.." + e.toString(), Toast.LENGTH_SHORT).show());
    		  e.printStackTrace(); 
    	  } catch(IOException e){
    		  runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server.." + e.toString(), Toast.LENGTH_SHORT).show());
    		  e.printStackTrace(); 
    	  } catch(Exception e){
    		  Log.e("Buffer Error", "Error: "+ e.toString()); 
    		  e.printStackTrace(); 
    	  } finally {
    		  client.getConnectionManager().shutdown();
    	  }
    	  lastResult = str.toString();
    	
		return lastResult.toString(); // Return Last Result String 
    }
/**
 * GET counterpart of getHttpPost with the same contract: the body joined without line breaks, or
 * "" plus a toast on failure; onCreate uses it to fetch the states.
 */
public String getJSONUrl(String url) {
    StringBuilder str = new StringBuilder();
    HttpClient client = new DefaultHttpClient();
    HttpGet httpGet = new HttpGet(url);
    try {
        HttpResponse response = client.execute(httpGet);
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        if (statusCode == 200) { // Download OK
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(content));
            String line;
            while ((line = reader.readLine()) != null) {
                str.append(line);
            }
        } else {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
        }

    } catch (ClientProtocolException e) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting  Client to server..", Toast.LENGTH_SHORT).show());
        e.printStackTrace();
    } catch (IOException e) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting client to server..", Toast.LENGTH_SHORT).show());
        e.printStackTrace();
    } catch (Exception e) {
        Log.e("Buffer Error", "Error: " + e.toString());
        e.printStackTrace();
    } finally {
        client.getConnectionManager().shutdown();
    }
    return str.toString();
}
/**
 * Back simply finishes the activity, skipping any further default back handling.
 */
@Override
public void onBackPressed() {
    finish();

	}
}
