/*
 * Lets the user pick a state, then a city, then an area from three linked spinners filled with
 * JSON from a web service, and then opens viewCatActivity2 with the chosen city and area. onCreate
 * loads states with a GET request. Picking a state posts for its cities, and picking a city posts
 * for its areas. Each request runs in an AsyncTask whose onPostExecute fills the next list and
 * sets its adapter. The lists and the selected ids and names are fields shared by the nested
 * listeners and btnSave. Entries matching the profile row stored in localDb are preselected, and
 * toasts report any that are missing. btnLoc skips the spinners and uses the stored profile
 * directly.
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

@SuppressLint("ShowToast")
public class cityAreaActivity3 extends BaseMenu {
    /**
     * Used as the owner when btnSave and showErrorDialog build their dialogs.
     */
    Context context = this;
    /**
     * Current selection. An empty string means nothing is picked, which btnSave tests with
     * length() == 0; the state and city listeners reset these when a higher level changes.
     */
    String cityId = "", areaId = "", cityName = "", areaName = "";
    public AlertDialog.Builder ad;
    public String regId;
    /**
     * Set from MyArrList3 when a state is selected and posted to the city request.
     */
    public String stateId = "", stateName = "";
    /**
     * Holds states as maps with keys stateId and stateName; it backs spinner3 through a
     * SimpleAdapter showing stateName.
     */
    public ArrayList<HashMap<String, String>> MyArrList3 = new ArrayList<HashMap<String, String>>();
    /**
     * Holds areas as maps with keys areaId and areaName; it backs spinner2 and is read by the
     * spin2 listener by position.
     */
    public ArrayList<HashMap<String, String>> MyArrList2 = new ArrayList<HashMap<String, String>>();
    /**
     * Holds cities as maps with keys cityId and Name; it backs spinner1.
     */
    public ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
    AlertDialog.Builder alertDialogBuilder;
    private long sts;
    Button btndialog;
    TextView txtEr;
    EditText txtName, txtEmail, txtTel;
    ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    /**
     * Filled from the stored profile row. Ucity, Uarea and Ustate are ids compared with server ids
     * to choose the initial spinner positions.
     */
    String nm, num, tel, Ucity, Uarea, Ustate;
    /**
     * The *Pop fields hold the "Currently there is no..." messages and are empty when the stored
     * id was found. The u*Name fields are the stored display names used inside those messages.
     */
    String statePop = "", cityPop = "", areaPop = "", uStateName = "", uCityName = "", uAreaName = "";
    String strError;
    String strStatusID;
    /**
     * Taken from the "view" extra; any value other than "imp" or "clsf" leaves it empty, so titles
     * and messages show no category.
     */
    String cTitle = "";

    /**
     * Sets up the screen, reads the stored profile, and starts the state request whose callback
     * chains the city and area requests; without a connection it shows a blocking error dialog
     * instead.
     */
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required; the
        // indeterminate progress shown here is switched on and off around each request.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getSupportActionBar();
        setContentView(R.layout.cityarea);
        // On API levels above 9, replaces the thread policy with one that permits every operation
        // on this thread.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setSupportProgressBarIndeterminateVisibility(true);
        localDb db = new localDb(this);
        // SelectData returns the stored row as an array of columns, or null when there is none;
        // indices 1 to 7, 10 and 11 are read below.
        String[] arrData = db.SelectData("3");
        Intent intent = getIntent();
        String ct = intent.getStringExtra("view");
        // The caller must supply the "view" extra: if it is missing, ct is null and this equals
        // call throws.
        if (ct.equals("imp")) {
            cTitle = "Local Important Numbers";
        }
        if (ct.equals("clsf")) {
            cTitle = "Local Classifieds";
        }
        TextView titl = (TextView) findViewById(R.id.textView1);
        titl.setText(cTitle);

        // With no stored row, the U* ids stay null, so no server id can equal them and every
        // non-empty list produces a "no ..." message ending in an empty name.
        if (arrData != null) {
            nm = arrData[1].toString();
            num = arrData[2].toString();
            tel = arrData[3].toString();
            Ucity = arrData[4].toString();
            Uarea = arrData[5].toString();
            Ustate = arrData[10].toString();

            uCityName = arrData[6].toString();
            uAreaName = arrData[7].toString();
            uStateName = arrData[11].toString();
        }
        IcsSpinner spin = (IcsSpinner) findViewById(R.id.spinner1);
        IcsSpinner spin2 = (IcsSpinner) findViewById(R.id.spinner2);
        IcsSpinner spin3 = (IcsSpinner) findViewById(R.id.spinner3);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The country code of the current network operator is sent as a query parameter so the
        // state list comes back for that country.
        String networkISO = tm.getNetworkCountryIso();
        String urlState = "http://app.example/android/getState1.php?cntryIso=" + networkISO;
        if (checkInternetConnection()) {
            setSupportProgressBarIndeterminateVisibility(true);
            // doInBackground runs the blocking GET off the UI thread; onPostExecute runs on the UI
            // thread, so it may update the spinners.
            new AsyncTask<Object, Integer, String>() {
            protected String doInBackground(Object... arg0) {
                return getJSONUrl(urlState);
            }
            protected void onPostExecute(String states) {
            try {
                // On a failed request getJSONUrl returns "", which is not a JSON array, so parsing
                // throws and the catch below hides the progress; no state listener is attached in
                // that case.
                JSONArray data2 = new JSONArray(states);
                for (int i = 0; i < data2.length(); i++) {
                    JSONObject c = data2.getJSONObject(i);
                    HashMap<String, String> map3 = new HashMap<String, String>();
                    map3.put("stateId", c.getString("stId"));
                    map3.put("stateName", c.getString("stName"));
                    MyArrList3.add(map3);
                }
                SimpleAdapter sAdap3;
                sAdap3 = new SimpleAdapter(cityAreaActivity3.this, MyArrList3, R.layout.cityareacolumn,
                        new String[]{"stateName"}, new int[]{R.id.ColName});
                spin3.setAdapter(sAdap3);
                // Every non-matching entry writes the message, and a match clears it and stops.
                // For ids [5, 7, 9] with Ustate "7", i=0 sets the message and i=1 selects position
                // 1 and clears it. An empty list leaves statePop unchanged.
                for (int i = 0; i < MyArrList3.size(); i++) {
                    if (MyArrList3.get(i).get("stateId").toString().equals(Ustate)) {
                        spin3.setSelection(i);
                        statePop = "";
                        break;
                    } else {
                        statePop = "Currently there is no " + cTitle + " For " + uStateName;
                    }
                }
                setSupportProgressBarIndeterminateVisibility(false);
                // Attached only after the adapter and initial selection are set, so the listener
                // never indexes a list that has not been loaded.
                spin3.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
                    public void onItemSelected(IcsAdapterView<?> parent, View selectedItemView, int position,
                                               long id) {
                        // Cities and areas belong to the previous state; the adapters on spin and
                        // spin2 still reference these same list objects.
                        MyArrList.clear();
                        MyArrList2.clear();
                        stateId = MyArrList3.get(position).get("stateId").toString();
                        stateName = MyArrList3.get(position).get("stateName").toString();

                        setSupportProgressBarIndeterminateVisibility(true);
                        // The state id and name are sent as url-encoded form fields.
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("stateId", stateId));
                        params.add(new BasicNameValuePair("stateName", stateName));
                            String url = "http://app.example/android/getRegCity1.php";
                        new AsyncTask<Object, Integer, String>() {
                        protected String doInBackground(Object... arg0) {
                            return getHttpPost(url, params);
                        }
                        protected void onPostExecute(String cities) {
                        try {
                            // If parsing fails partway, the adapter is still built from whatever
                            // maps were added, possibly none.
                            JSONArray data = new JSONArray(cities);
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject c = data.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("cityId", c.getString("cityid"));
                                map.put("Name", c.getString("cityname"));
                                MyArrList.add(map);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        SimpleAdapter sAdap = new SimpleAdapter(cityAreaActivity3.this, MyArrList, R.layout.cityareacolumn,
                                new String[]{"Name"}, new int[]{R.id.ColName});
                        spin.setAdapter(sAdap);
                        // Uses the same matching as for states: cityPop keeps the message only
                        // when no city id equals Ucity.
                        for (int i = 0; i < MyArrList.size(); i++) {
                            if (MyArrList.get(i).get("cityId").toString().equals(Ucity)) {
                                spin.setSelection(i);
                                cityPop = "";
                                break;
                            } else {
                                cityPop = "Currently there is no " + cTitle + " For " + uCityName;
                            }
                        }
                        setSupportProgressBarIndeterminateVisibility(false);

                        // The city listener is registered anew each time a state's cities arrive,
                        // so it always reads the current MyArrList.
                        spin.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
                            public void onItemSelected(IcsAdapterView<?> parent, View selectedItemView, int position,
                                                       long id) {
                                // Clearing areaId and areaName makes btnSave refuse to continue
                                // until an area of the newly chosen city is selected.
                                MyArrList2.clear();
                                areaId = "";
                                areaName = "";
                                cityId = MyArrList.get(position).get("cityId").toString();
                                cityName = MyArrList.get(position).get("Name").toString();
                                setSupportProgressBarIndeterminateVisibility(true);
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                // The field named cityname1 carries the city id, and cityid1
                                // carries the city name.
                                params.add(new BasicNameValuePair("cityname1", cityId));
                                params.add(new BasicNameValuePair("cityid1", cityName));
                                    String url = "http://app.example/android/getRegArea1.php";
                                new AsyncTask<Object, Integer, String>() {
                                protected String doInBackground(Object... arg0) {
                                    return getHttpPost(url, params);
                                }
                                protected void onPostExecute(String areas) {
                                try {
                                    // The area adapter is replaced only when parsing succeeds; on
                                    // failure spin2 keeps its earlier adapter over the now cleared
                                    // list.
                                    JSONArray data = new JSONArray(areas);
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject c = data.getJSONObject(i);
                                        HashMap<String, String> map2 = new HashMap<String, String>();
                                        map2.put("areaId", c.getString("areaid"));
                                        map2.put("areaName", c.getString("areaname"));
                                        MyArrList2.add(map2);
                                    }
                                    SimpleAdapter sAdap2;
                                    sAdap2 = new SimpleAdapter(cityAreaActivity3.this, MyArrList2, R.layout.cityareacolumn,
                                            new String[]{"areaName"}, new int[]{R.id.ColName});
                                    spin2.setAdapter(sAdap2);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                // Uses the same matching as for states; the message names both the
                                // stored area and the stored city.
                                for (int i = 0; i < MyArrList2.size(); i++) {
                                    if (MyArrList2.get(i).get("areaId").toString().equals(Uarea)) {
                                        spin2.setSelection(i);
                                        areaPop = "";
                                        break;
                                    } else {
                                        areaPop = "Currently there is no " + cTitle + " For " + uAreaName + " - " + uCityName;
                                    }
                                }
                                setSupportProgressBarIndeterminateVisibility(false);

                                System.out.print("1"+cityPop);
                                // All three messages are shown only here, after areas load. The
                                // state and city messages persist in fields, so they reappear on
                                // every later area load until a match clears them. A length above
                                // 2 means a message is set.
                                if (statePop.length() > 2) {
                                    Toast.makeText(getApplicationContext(), statePop, Toast.LENGTH_LONG).show();
                                    System.out.print(statePop);
                                }
                                if (cityPop.length() > 2) {
                                    Toast.makeText(getApplicationContext(), cityPop, Toast.LENGTH_LONG).show();
                                    System.out.print(cityPop);
                                }

                                if (areaPop.length() > 2) {
                                    System.out.print(cityPop);
                                    Toast.makeText(getApplicationContext(), areaPop, Toast.LENGTH_LONG).show();
                                }
                                }
                                }.execute();
                            }

                            // If no item selected
                            public void onNothingSelected(IcsAdapterView<?> parent) {
                                Toast.makeText(cityAreaActivity3.this, "Your Selected : Nothing",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                        }
                        }.execute();
                    }

                    // If no item selected
                    public void onNothingSelected(IcsAdapterView<?> parent) {
                        Toast.makeText(cityAreaActivity3.this, "Your Selected : Nothing",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e1) {
                e1.printStackTrace();
                setSupportProgressBarIndeterminateVisibility(false);
            }
            }
            }.execute();

            // Registered once, before any area list exists; it reads MyArrList2 by position, which
            // the area request fills and replaces on each city change.
            spin2.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
                public void onItemSelected(IcsAdapterView<?> parent, View selectedItemView, int position,
                                           long id) {
                    areaId = MyArrList2.get(position).get("areaId").toString();
                    areaName = MyArrList2.get(position).get("areaName").toString();
                }

                // If no item selected
                public void onNothingSelected(IcsAdapterView<?> parent) {
                    Toast.makeText(cityAreaActivity3.this, "Your Selected : Nothing",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // showErrorDialog is not cancelable and its button finishes the activity, so this
            // screen cannot be used offline.
            String title = "Network Error";
            String message = "Device Does Not Have Working Internet, Please Check the Internet Setting";
            showErrorDialog(title, message);
        }
    }

    /**
     * Checks state, then city, then area. The first empty id shows the dialog with a prompt and
     * returns false. When all three are set, it starts viewCatActivity2 with extras uCity, uArea,
     * uCity1 and uArea1 and returns true.
     */
    public boolean btnSave(View v) {
        // Built before the checks but shown only when a field is missing; its button only
        // dismisses it.
        final Dialog ad = new Dialog(context);
        ad.setContentView(R.layout.erdialog);
        btndialog = (Button) ad.findViewById(R.id.btnProceed);
        txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView txtTit = (TextView) ad.findViewById(R.id.title);
        txtTit.setText(cTitle);
        ad.getWindow().setGravity(Gravity.CENTER);

        ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        btndialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }

        });

        if (stateId.length() == 0) {
            txtEr.setText("Please input [State] ");
            ad.show();
            return false;
        } else {
            if (cityId.length() == 0) {
                txtEr.setText("Please input [city] ");
                ad.show();
                return false;
            } else {
                if (areaId.length() == 0) {
                    txtEr.setText("Please input [area] ");
                    ad.show();
                    return false;
                } else {
                    Intent newActivity = new Intent(this, viewCatActivity2.class);
                    newActivity.putExtra("uCity", cityId);
                    newActivity.putExtra("uArea", areaId);
                    newActivity.putExtra("uCity1", cityName);
                    newActivity.putExtra("uArea1", areaName);
                    startActivity(newActivity);
                }
            }

        }
        return true;
    }

    /**
     * Opens viewCatActivity2 with the city and area from stored profile columns 4 to 7,
     * overwriting the current selection fields. Without a stored row it sends whatever the
     * spinners last set, which may be empty strings.
     */
    public void btnLoc(View v) {
        Intent newActivity = new Intent(this, viewCatActivity2.class);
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

    /**
     * Posts params as a url-encoded form and returns the response body with lines joined without
     * separators. It returns "" on a non-200 status or an I/O failure. Because it runs on a
     * background thread, failure toasts are posted through runOnUiThread.
     */
    public String getHttpPost(String url, List<NameValuePair> params) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            // The UrlEncodedFormEntity constructor can throw UnsupportedEncodingException, an
            // IOException subclass, which the IOException handler below catches.
            httpPost.setEntity(new UrlEncodedFormEntity(params));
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
            e.printStackTrace();
        } catch (IOException e) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed to connecting server..", Toast.LENGTH_SHORT).show());
            e.printStackTrace();
        } finally {
            // Each call creates its own client, so its connection manager is shut down here
            // whether the request succeeded or threw.
            client.getConnectionManager().shutdown();
        }
        return str.toString();
    }

    /**
     * Shows a non-cancelable dialog with the given title and message. Its button ends the activity
     * rather than closing the dialog, so this serves fatal errors.
     */
    public void showErrorDialog(String title, String message) {
        final Dialog ad = new Dialog(context);
        ad.setContentView(R.layout.erdialog);
        Button btndialog = (Button) ad.findViewById(R.id.btnProceed);
        TextView txtEr = (TextView) ad.findViewById(R.id.msg);
        TextView txtTit = (TextView) ad.findViewById(R.id.title);
        txtTit.setText(title);
        ad.getWindow().setGravity(Gravity.CENTER);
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

    /**
     * Returns true only when an active network exists and reports both available and connected; a
     * null active network returns false without the later calls.
     */
    public boolean checkInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like getHttpPost but uses GET with the parameters already in the url. It returns the
     * body with line breaks removed, or "" after a toast when the status is not 200 or the
     * connection fails.
     */
    public String getJSONUrl(String url) {
        StringBuilder str = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // Only status 200 is read; any other code, including other 2xx codes, yields an empty
            // string.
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
