/*
 * Android screen that sends a feedback message, a local-problem report or an advertising query to
 * a server, chosen by the "view" intent extra ("gr", "cnt" or "adus"). On create it loads the
 * stored profile from localDb and checks connectivity. It then runs LoadFranchiseAsync, which
 * posts the user's city and area and fills MyArrList2 with one map of contact number and recipient
 * emails. SaveData validates the form and starts SendQueryAsync, which picks the recipient email
 * for the current mode from that map, posts the query, and leaves StatusID and Error in fields.
 * showResult then displays that result. SendQueryAsync depends on LoadFranchiseAsync having
 * finished first, because it reads MyArrList2.
 */
package in.zalvatro.sap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views, the stored profile values, and the server results that the background
 * tasks write and the UI callbacks read.
 */
public class ContactActivity extends BaseMenu {
	ProgressDialog mProgressDialog;
    Button btndialog;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Filled from the stored localDb row in onCreate; they stay null when no row is returned.
     */
    String cName,cEmail,cTel,cityId,areaId,cityName,areaName;
    EditText txtName,txtQuery,txtTel; 
    
	private EditText txtEmail ;
    
    Button btMob;
    String stype,nm,num;
    
    public AlertDialog.Builder ad;
    String rslt2;
   
    /**
     * After LoadFranchiseAsync finishes, this holds exactly one map with keys frContact, frEmail1,
     * frEmail2 and frEmail3. The map comes either from the first JSON element or from the
     * empty-string fallback.
     */
    ArrayList<HashMap<String, Object>> MyArrList2;
    String TitleAct,tel;
    
    TextView txtEr;
    Context context=this;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    /**
     * strStatusID and strError are written by SendQueryAsync and shown by showResult. mob is the
     * number dialed by btnCalling and stays empty until LoadFranchiseAsync completes. eml is the
     * email that was last sent.
     */
    String Uarea,Ucity,strStatusID = "",strError = "",mob="",eml="";
    
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // Window features must be requested before setContentView, or the framework throws.
           requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
           getSupportActionBar();
           
           setContentView(R.layout.adwithus);
		   	// Lifts the thread-policy checks on API levels above 9, so network calls made from the
		   	// main thread are not rejected.
		   	if (android.os.Build.VERSION.SDK_INT > 9) {
			  StrictMode.ThreadPolicy policy = 
			  new StrictMode.ThreadPolicy.Builder().permitAll().build();
			  StrictMode.setThreadPolicy(policy);
			}
		   	WebView webView=(WebView)findViewById(R.id.webView1);
        	webView.setVisibility(View.GONE);

           txtEmail=(EditText)findViewById(R.id.editText4);
           txtQuery=(EditText)findViewById(R.id.editText3);
           btMob=(Button)findViewById(R.id.btnCall);
           btMob.setVisibility(View.GONE);

           // The "view" extra must be present, because calling equals on a missing extra throws.
           // Any value other than the three handled ones leaves stype and TitleAct unset.
           String ct= this.getIntent().getStringExtra("view");
           TextView titl=(TextView)findViewById(R.id.textView1);
           if(ct.equals("gr")){
        	   this.stype="gr";
        	   titl.setText("FeedBack");
        	   TitleAct = "FeedBack";
           }
            // Only the advertising mode shows the call button and loads the info page into the
            // WebView.
            if(ct.equals("adus")){
            	this.stype="adus";
            	TitleAct = "Advertise With Us";
            	titl.setText("Advertise With Us");
            	txtQuery.setHint("Type Your Query Here...");
            	btMob.setVisibility(View.VISIBLE);
            	webView.setVisibility(View.VISIBLE);
        		webView.loadUrl("http://sap.example/adwithusmobile.php");

            }
            if(ct.equals("cnt")){
            	TitleAct = "Share Local Problems";
            	this.stype="cnt";
            	txtQuery.setHint("Type Your Problem Here...");
            	titl.setText("Share Local Problems");
            }

        	// Indexes 1 to 7 of the stored row map to name, email, phone, city id, area id, city
        	// name and area name; index 0 is not read here.
        	String[] arrData=new localDb(this).SelectData("3");
        	if(arrData!=null){
        		cName=arrData[1].toString();
        		cEmail=arrData[2].toString();
        		cTel=arrData[3].toString();
        		cityId=arrData[4].toString();
        		areaId=arrData[5].toString();
        		cityName=arrData[6].toString();
        		areaName=arrData[7].toString();
        	}
        	
        	// Pre-fills the saved email, so a returning user only has to type the query.
        	txtEmail.setText(cEmail);
           Button btnSave = (Button) findViewById(R.id.btnSave);
           btnSave.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
	  			SaveData();
	  		}
	  	  });
           
           
           
        // With no network, the shown dialog closes the screen. Otherwise the franchise lookup
        // starts, and it must finish before a query can pick its recipient.
        if (!checkInternetConnection()) {
               	String title="Network Error";
               	String message="Device Does Not Have Working Internet, Please Check the Internet Setting";
            	showErrorDialog(title,message);
        }
        else{
               setSupportProgressBarIndeterminateVisibility(true);
               new LoadFranchiseAsync().execute();
          }
    }
    
   
    
    /**
     * Checks three things in order: the query is non-empty, the email is non-empty, and the email
     * matches the pattern. The first failure shows the dialog, focuses that field and returns
     * false. A true result only means the upload was started; its outcome arrives later through
     * showResult.
     */
    public  boolean SaveData() {
     	boolean isOk=true;
     	final Dialog ad = new Dialog(context);
		ad.setContentView(R.layout.erdialog);
		btndialog = (Button) ad.findViewById(R.id.btnProceed);
		txtEr = (TextView) ad.findViewById(R.id.msg);
		TextView txtTit= (TextView) ad.findViewById(R.id.title);
		txtTit.setText("  Registration");
		ad.getWindow().setGravity(Gravity.CENTER);
		ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		btndialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    ad.dismiss();
			    	 
			   }
		});
     	
    	 if(txtQuery.getText().length()==0)
    	 {txtEr.setText("Please input [Query] ");
    		ad.show();
	        isOk=false;
			txtQuery.requestFocus();
    	 }
    	 
    	 else if(txtEmail.getText().length()==0)
    	 {txtEr.setText("Please input [Email] ");
    	    ad.show();
	        isOk=false;
			txtEmail.requestFocus();
    	 }
    	 else{
         	String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
         	CharSequence inputStr = txtEmail.getText().toString();
         	
         	Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
         	Matcher matcher = pattern.matcher(inputStr);
         	
         	if(!matcher.matches())
         	  {
         	  		txtEr.setText("Please Enter Valid Email Id ");
         	    	ad.show(); 
         	        isOk=false;
        			txtEmail.requestFocus();
         	  }
         	else{
         		    // The title-bar spinner turned on here is turned off in
         		    // SendQueryAsync.onPostExecute.
         		    setSupportProgressBarIndeterminateVisibility(true);
         			new SendQueryAsync().execute();
         	 }
      	 }
    	 return  isOk;
     }
 
         //*******************************************************************
         //***** Create Progress Bar ***********************************
         //******************************************************************
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
    	switch (id) {
        case DIALOG_DOWNLOAD_JSON_PROGRESS: //we set this to 0
        		mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loader_1));
        		mProgressDialog.setMessage("Please Wait...");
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

    //*******************************************************************
    //***** Code to Dial Call ***********************************
    //******************************************************************
    public void btnCalling(View v){
        // Uses mob, which is empty until the franchise lookup has completed.
        launchDialer(mob);
    }
    
    public void launchDialer(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, so the user still has to
        // confirm the call.
        String numberToDial = "tel:" + number;
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDial)));
    }

    //*******************************************************************
    //***** Submit Query ***********************************
    //******************************************************************
    
    class SendQueryAsync  extends AsyncTask<Object, Integer, Object> {
        @Override
        protected Void doInBackground(Object... params) {
       	   // Runs off the UI thread but reads the text fields directly. The frEmail field is
       	   // chosen by stype: "gr" uses frEmail1, "cnt" uses frEmail2 and "adus" uses frEmail3.
       	   String url = "https://sap.example/android/advtData.php";
           List<NameValuePair> params1 = new ArrayList<NameValuePair>();

           TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
           String deviceid = tMgr.getDeviceId();        
           
           params1.add(new BasicNameValuePair("devid", deviceid));
           params1.add(new BasicNameValuePair("sName", cName));
           params1.add(new BasicNameValuePair("sQuery", txtQuery.getText().toString()));
           params1.add(new BasicNameValuePair("sTel", cTel));
           // Kept in eml so showResult can save the same address that was sent.
           eml=txtEmail.getText().toString();
           params1.add(new BasicNameValuePair("sEmail", eml));
           params1.add(new BasicNameValuePair("stype", stype));
          if(stype.equals("gr")){ 
              params1.add(new BasicNameValuePair("frEmail", MyArrList2.get(0).get("frEmail1").toString()));
          }
          
          if(stype.equals("cnt")){
              params1.add(new BasicNameValuePair("frEmail", MyArrList2.get(0).get("frEmail2").toString()));
          }
          
          if(stype.equals("adus")){
              params1.add(new BasicNameValuePair("frEmail", MyArrList2.get(0).get("frEmail3").toString()));
          }
          
     	   
     	   // getHttpPost returns an empty string rather than null on failure. In that case new
     	   // JSONObject("") throws, so the defaults "0" and "Unknow Status!" remain and are what
     	   // showResult displays.
     	   String resultServer  = getHttpPost(url,params1);
     	   if(resultServer != null){
     		   strStatusID = "0" ;
 			   strError = "Unknow Status!";
			   
 			   JSONObject c1;
			try {
				c1 = new JSONObject(resultServer);
				// getString throws on a missing key. A reply that has StatusID but no Error keeps
				// the parsed StatusID and the default error text.
				strStatusID  = c1.getString("StatusID");
 				strError = c1.getString("Error");

			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
           return null;
        }
       
        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
        	// Runs on the UI thread after the upload, whether or not the server reply parsed.
        	showResult();
	        setSupportProgressBarIndeterminateVisibility(false);
        }
    }
    

    /**
     * Saves the sent email to localDb even when the server reported an error. It shows strError,
     * not strStatusID, in a dialog titled with the screen's mode, and dismissing that dialog keeps
     * the screen open.
     */
    public  void showResult()
	{
    	localDb db=new localDb(this);
    	db.UpdateEmail(eml.toString());
    
        final Dialog ad = new Dialog(context);
        ad.setContentView(R.layout.erdialog);
        btndialog = (Button) ad.findViewById(R.id.btnProceed);
        txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView txtTit= (TextView) ad.findViewById(R.id.title);
        txtTit.setText(TitleAct);
        ad.getWindow().setGravity(Gravity.CENTER);
        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        btndialog.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
			    ad.dismiss();
			 }
		});
        txtEr.setText(strError);
        
        ad.show();
	}
  
    
    /**
     * Holds the body of the most recent response read by getHttpPost.
     */
    String rslt1 = null;
    
    /**
     * Posts the parameters as a form-encoded body and reads the reply only on HTTP 200. readLine
     * drops line breaks, so the lines are joined without them; for example, a two-line JSON reply
     * becomes one string that still parses. Any other status or exception shows a toast and yields
     * an empty string. Because callers run on background threads, the toasts go through
     * runOnUiThread.
     */
    public String getHttpPost(String url,List<NameValuePair> params1) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
 
        try {
              httpPost.setEntity(new UrlEncodedFormEntity(params1));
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
     		  runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting Client server..", Toast.LENGTH_SHORT).show());
              e.printStackTrace();
        } catch (IOException e) {
     		  runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting IOserver..", Toast.LENGTH_SHORT).show());
              e.printStackTrace();
        } catch (Exception e) {
     		  runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting IOserver..", Toast.LENGTH_SHORT).show());
              e.printStackTrace();
        } finally {
              // Shuts the connection manager down on every path, so each call builds a fresh
              // client.
              client.getConnectionManager().shutdown();
        }

        rslt1 = str.toString();
        return rslt1.toString();
    }
    
    //******************************************************************
    //***** Detect Internet Connection Status ***************************
    //******************************************************************
    public boolean checkInternetConnection() {
      	ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    
    	// Returns true only when an active network exists and reports itself as both available and
    	// connected.
    	if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
                return true;
        } else {
                return false;
        }
  }
    /**
     * Non-cancelable, and its button finishes the activity, so every use of this dialog ends the
     * screen. It is used for a missing network and for an area without the feature.
     */
    public  void showErrorDialog(String title,String msg)
    {
        final Dialog ad = new Dialog(context);
        ad.setContentView(R.layout.erdialog);
        Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
        TextView txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView txtTit= (TextView) ad.findViewById(R.id.title);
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
        txtEr.setText(msg);
        
        ad.show();
    }

    //*******************************************************************
    //***** Download Franchise Details ***********************************
    //******************************************************************
    public class LoadFranchiseAsync  extends AsyncTask<Object, Integer, Object> {
                @Override
                protected Void doInBackground(Object... params) {
               	   String url2 = "http://sap.example/android/getFranchise.php";
                   List<NameValuePair> params2 = new ArrayList<NameValuePair>();

                   TelephonyManager tMgr =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                   String deviceid = tMgr.getDeviceId();       

                   params2.add(new BasicNameValuePair("devid", deviceid));
                   params2.add(new BasicNameValuePair("uCity", cityId));
                   params2.add(new BasicNameValuePair("uArea", areaId));
                   params2.add(new BasicNameValuePair("uCity1", cityName));
                   params2.add(new BasicNameValuePair("uArea1", areaName));
                   params2.add(new BasicNameValuePair("cn", stype));

                   String resultServer  = getHttpPost(url2,params2);
                   if(resultServer != null){
                          MyArrList2 = new ArrayList<HashMap<String, Object>>();
                   
                          // Replies shorter than 10 characters, such as "" or "[]", skip parsing
                          // entirely and fall through to the fallback map.
                          if(resultServer.length()>=10){
                        	  
	             		   strStatusID = "0" ;
	           			   strError = "Unknow Status!";
	           			   
	           			   JSONArray Jsonarray = null;
	           			 try {
							Jsonarray = new JSONArray(resultServer);
							  JSONObject c1;
		           			  
	            			
								// Reads only index 0. The server's frAdEmail is stored under
								// frEmail3 so SendQueryAsync can pick the key for each mode. An
								// empty array makes getJSONObject(0) throw, which leaves the list
								// empty for the fallback below.
								for(int i=0;i<1;i++){

									  c1 = Jsonarray.getJSONObject(i);
									  HashMap<String, Object> map = new HashMap<String, Object>();
									  map.put("frContact", c1.getString("frContact"));
									  map.put("frEmail1", c1.getString("frEmail1"));
									  map.put("frEmail2", c1.getString("frEmail2"));
									  map.put("frEmail3", c1.getString("frAdEmail"));
								      MyArrList2.add(map);
								}
							
		
						} catch (JSONException e) {
							e.printStackTrace();
						}
	           			 
                       }
	           		  // Guarantees one map of empty strings, so the get(0) calls here and in
	           		  // SendQueryAsync have an element to read.
	           		  if(MyArrList2.isEmpty()){
		           			 HashMap<String, Object> map = new HashMap<String, Object>();
							 map.put("frContact", "");
							 map.put("frEmail1", "");
							 map.put("frEmail2", "");
							 map.put("frEmail3", "");
					         MyArrList2.add(map);
						
	           		  }
                   }
                   return null;
                }
                @Override
                public void onProgressUpdate(Integer... progress) {
                }

                @Override
                protected void onPostExecute(Object result) {

               	 // Availability is judged by frEmail2 for every mode. For example, the fallback
               	 // map's "" has length 0, so the closing error dialog appears.
               	 if(MyArrList2.get(0).get("frEmail2").toString().length()<2){
           		   	
               		String msg="Currently This Feature Is Not Available For" + areaName +" - "+cityName ; 
                   	showErrorDialog(TitleAct,msg);
                   }
  
              	 // Runs even after the unavailable dialog is shown, so mob may be set to an empty
              	 // string.
              	 mob=MyArrList2.get(0).get("frContact").toString();
	    	     setSupportProgressBarIndeterminateVisibility(false);
                }
            }

}
