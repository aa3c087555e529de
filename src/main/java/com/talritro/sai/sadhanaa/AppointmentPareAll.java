/*
 * Lists one student's appointments with their status. When the launching intent carries extras, it
 * takes the student id from them, reads the school name and a base URL from default shared
 * preferences, and appends the id as a query parameter. A background task posts to that URL and
 * parses the JSON reply into five parallel lists (date, reason, time, status, status response)
 * that share one index per appointment. When it completes, each row shows a numbered date, the
 * status response text and an icon chosen by the status. A failure shows a blocking alert whose
 * button goes to the home screen.
 */
package com.talritro.sai.sadhanaa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentPareAll extends AppCompatActivity {
    Toolbar toolbar;
    String idString, schoolCodeString, sectionString, schoolNameString, yearString;
    SharedPreferences prefs;
    WebView web;
    String urls;
    /**
     * Base URL read from shared preferences. When the key is unset, the key name itself is
     * returned, so the request URL starts with the literal text appointmentall.
     */
    String appointmentall;
    ProgressBar progressBar;

    /**
     * Parallel lists filled only by readRows, with one entry per appointment at the same index.
     * applydate holds each element's date field and sets the row count.
     */
    ArrayList<String> applydate = new ArrayList<String>();
    ArrayList<String> numdays = new ArrayList<String>();
    ArrayList<String> fromdate = new ArrayList<String>();
    ArrayList<String> timeList = new ArrayList<String>();
    ArrayList<String> reason = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();
    ArrayList<String> statusResList = new ArrayList<String>();

    String jsonString, jsonApply, jsonNumdays, jsonFrom, jsonTo, jsonReason,jsonStatus,jsonStatusRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_pare_all);

        Bundle b = getIntent().getExtras();
        // Without extras nothing below runs: there is no toolbar setup and no fetch, so the screen
        // stays at its bare layout.
        if (b != null) {
            idString = b.getString("id");

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            schoolCodeString = prefs.getString("school_code", "school_code");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            appointmentall = prefs.getString("appointmentall", "appointmentall");
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // For base URL B and id 17, the request goes to B?stu_id=17, and any space in the
            // result then becomes %20.
            urls = appointmentall+"?stu_id="+idString;
            urls = urls.replace(" ", "%20");
            Log.d("urls", urls);
            new GettingAllTheRows().execute();
        }
    }
    @Override
    public void onBackPressed() {
        // The back press always finishes this screen. Only when the preference idd is the string
        // "1" does it also open NextPage, passing the student id and the mobile, class, section
        // and school code values saved in preferences.
        super.onBackPressed();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (prefs.getString("idd", "idd").equals("1")) {

            Intent i = new Intent(this, NextPage.class);
            i.putExtra("mobile", prefs.getString("mobile", "mobile"));
            i.putExtra("id", idString);
            i.putExtra("jsonClass", prefs.getString("jsonClass", "jsonClass"));
            i.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));
            i.putExtra("school_code", prefs.getString("school_code", "school_code"));
            startActivity(i);
        }
    }
    /**
     * The row count and each row's date text come from the values list. The status and status
     * response lists are read at the same position, so they must be at least as long as it.
     */
    public class MyAdapterForLeave extends ArrayAdapter<String> {

        ArrayList<String> resonList, todList, statusList, statusResList;
        /**
         * Scratch values overwritten on every getView call; they carry nothing from one row to the
         * next.
         */
        String statusString, statusStringLis;
        public MyAdapterForLeave(Context context, ArrayList<String> values, ArrayList<String> resonList, ArrayList<String> todList, ArrayList<String> statusList, ArrayList<String> statusResList) {

            super(context, R.layout.custom_leave, values);
            this.resonList = resonList;
            this.todList = todList;
            this.statusList = statusList;
            this.statusResList = statusResList;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_leave, parent, false);

            String item = getItem(position);

            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView namet = (TextView) theView.findViewById(R.id.reas);
            ImageView img1 = (ImageView) theView.findViewById(R.id.approv);
            ImageView img2 = (ImageView) theView.findViewById(R.id.reject);
            ImageView img3 = (ImageView) theView.findViewById(R.id.reques);

            // statusResList supplies the visible text, and statusList chooses the row's icon.
            statusString = statusResList.get(position);
            statusStringLis = statusList.get(position);


            // Position 2 with date D shows "3.   D".
            datet.setText((position+1) +".   "+item);

            namet.setText(statusString);
            // The three icons map one-to-one to exact, case-sensitive status strings. Any other
            // value, such as "approved" in lower case, makes none of them visible here and is only
            // logged.
            if (statusStringLis.equals("Rejected")) {
                Log.d("statusss within if" , statusStringLis );
                img2.setVisibility(View.VISIBLE);
            } else if (statusStringLis.equals("Requested")) {
                Log.d("statusss within else if" , statusStringLis );
                img3.setVisibility(View.VISIBLE);
            } else if (statusStringLis.equals("Approved")) {
                Log.d("statusss within elseid" , statusStringLis );
                img1.setVisibility(View.VISIBLE);
            } else {
                Log.d("statusss within else" , statusStringLis );
            }

            return theView;
        }
    }


    class GettingAllTheRows extends AsyncTask<Void, Void, Void> {
        // the fetch's or the reading's failure; onPostExecute then shows the alert
        Exception failure;
        String jsonDate, jsonTime;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The outer try catches failures the inner catches miss, such as a malformed URL
            // rejected by HttpPost, so they are also stored in failure.
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jObject = new JSONObject(jsonString);
                    // A reply without an array under this key throws a JSONException, which is
                    // recorded as the failure.
                    JSONArray jArray = jObject.getJSONArray("AppointmentView");
                    readRows(jArray);


                } catch (ClientProtocolException e) {
                    failure = e;
                    e.printStackTrace();
                } catch (IOException e) {
                    failure = e;
                    e.printStackTrace();
                } catch (JSONException e) {
                    failure = e;
                    e.printStackTrace();
                } finally {
                    // Runs on success and after every caught failure, releasing the client's
                    // connections before the task returns.
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception ex) {
                failure = ex;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {

                // Rethrowing the stored failure routes a failed fetch to the alert below instead
                // of building the list.
                if (failure != null) throw failure;

                // Argument order matters: applydate becomes the row values, and reason, timeList,
                // statusList and statusResList fill the adapter's resonList, todList, statusList
                // and statusResList in that order.
                final ListAdapter theAdapter = new MyAdapterForLeave(AppointmentPareAll.this,applydate, reason, timeList, statusList, statusResList);

                ListView theListView = (ListView)findViewById(R.id.theListView);

                theListView.setAdapter(theAdapter);

                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {



                    }
                });


            } catch (Exception ex) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentPareAll.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The exit button opens the home screen in a new, cleared
                                        // task; this activity is not finished here.
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_HOME);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                AlertDialog dialog = builder.create();
                dialog.show();
                ex.printStackTrace();
            }
        }


        /**
         * All five fields of an element are read before any list grows. An element that lacks a
         * key therefore ends the loop with the lists still the same length. Earlier rows stay, and
         * failure is set, so onPostExecute shows the alert instead of the list.
         */
        protected void readRows(JSONArray jArray) {

            int index;
            String[] tags = new String[] {"date", "reason", "time", "status", "status_res" };
            try {
                for (index = 0; index < jArray.length(); index++) {
                    JSONObject aJsonObject = jArray.getJSONObject(index);

                    jsonDate = aJsonObject.getString(tags[0]);
                    jsonReason = aJsonObject.getString(tags[1]);
                    jsonTime = aJsonObject.getString(tags[2]);
                    jsonStatus = aJsonObject.getString(tags[3]);
                    jsonStatusRes = aJsonObject.getString(tags[4]);


                    applydate.add(jsonDate);
                    reason.add(jsonReason);
                    timeList.add(jsonTime);
                    statusList.add(jsonStatus);
                    statusResList.add(jsonStatusRes);

                }

            }

            catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }

        }



    }

}
