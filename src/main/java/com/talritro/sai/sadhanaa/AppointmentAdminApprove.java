/*
 * Shows a school's appointment requests to an admin. On creation it reads the school code and name
 * from default shared preferences, titles the toolbar and builds a request URL from the code. A
 * background task posts to that URL, parses the JSON reply and fills six parallel lists (id, name,
 * date, reason, class, status) that share one index per appointment. When the task finishes, the
 * lists back a ListView whose rows show name, class and date, and tapping a row opens
 * ViewIndividualAppoint with all six values. Any failure instead shows a blocking alert whose only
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

public class AppointmentAdminApprove extends AppCompatActivity{
    Toolbar toolbar;
    SharedPreferences prefs;
    String schoolCodeString, schoolNameString;
    WebView web;

    String urls;
    ProgressBar progressBar;
    /**
     * Parallel lists filled only by readRows. Index i in each belongs to the same appointment, so
     * they must grow together and stay the same length, because the adapter and the click handler
     * index them all by one row position.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> reasonList = new ArrayList<String>();
    ArrayList<String> idList = new ArrayList<String>();
    ArrayList<String> classList = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();

    String jsonString, jsonName, jsonDate, jsonReason, jsonId, jsonclass, jsonStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_admin_approve);

        // When a key is missing, the default is the key name itself, so an absent school code puts
        // the literal text SCHOOLCODE into the URL.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        // getSupportActionBar below returns the action bar that this call installs from the
        // toolbar, so this call has to come first.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        urls = "http://school-portal.example/app_appoint_view.php?school_code="+schoolCodeString;
        // Only spaces are escaped: a school code such as "AB 12" becomes "AB%2012" in the query.
        urls = urls.replace(" ", "%20");
        Log.d("urls", urls);
        new GettingAllTheRows().execute();
    }

    @Override
    public void onBackPressed() {
        // The back press finishes this screen first, then starts DashBoardAdmin as a new activity.
        super.onBackPressed();
        Intent intent = new Intent(this, DashBoardAdmin.class);
        startActivity(intent);
    }

    /**
     * The row count comes from the values list passed to the constructor (the id list), while each
     * row's text is read from the other lists at the same position. Those lists must therefore be
     * at least as long as the values list.
     */
    public class MyAdapterForAppointment extends ArrayAdapter<String> {
        ArrayList<String> nameList, dateList, reasonList, classList;

        public MyAdapterForAppointment(Context context, ArrayList<String> values, ArrayList<String> nameList, ArrayList<String> dateList, ArrayList<String> reasonList, ArrayList<String> classList) {
            super(context, R.layout.custom_list_appoint, values);
            this.nameList = nameList;
            this.dateList = dateList;
            this.reasonList = reasonList;
            this.classList = classList;

        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_list_appoint, parent, false);

            TextView namet = (TextView) theView.findViewById(R.id.stuName);

            TextView datet = (TextView) theView.findViewById(R.id.Date);

            TextView classst = (TextView) theView.findViewById(R.id.classs);


            // Rows are numbered from one: position 0 with name A shows "1.   A".
            namet.setText((position+1) +".   "+nameList.get(position));

            classst.setText(classList.get(position));

            datet.setText(dateList.get(position));


            return theView;
        }
    }


    class GettingAllTheRows extends AsyncTask<Void, Void, Void> {


        // the fetch's or the reading's failure; onPostExecute then shows the alert


        Exception failure;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The outer try catches whatever the inner catches miss, such as an
            // IllegalArgumentException from HttpPost on a malformed URL. Every failure therefore
            // lands in failure instead of ending the background thread.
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
                    // readLine strips line endings, so each line gets a newline back; the JSON
                    // parser ignores this whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jObject = new JSONObject(jsonString);
                    // The reply must be an object that holds an array under this key. A missing
                    // key or a non-array value throws a JSONException, which is recorded as the
                    // failure.
                    JSONArray jArray = jObject.getJSONArray("ViewAppointmentAdmin");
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

                // Rethrowing the stored failure jumps straight to the catch below, so a failed
                // fetch shows the alert instead of an empty or partial list.
                if (failure != null) throw failure;

                // idList is passed as the adapter's values, so the row count equals the number of
                // appointments read.
                final ListAdapter theAdapter = new MyAdapterForAppointment(AppointmentAdminApprove.this, idList , nameList, dateList, reasonList, classList);

                ListView theListView = (ListView)findViewById(R.id.theListView);

                theListView.setAdapter(theAdapter);

                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


                        Intent intent = new Intent(AppointmentAdminApprove.this, ViewIndividualAppoint.class);
                        // The row position indexes every parallel list. This relies on readRows
                        // having appended one entry to each list per appointment.
                        intent.putExtra("id", idList.get(position));
                        intent.putExtra("name", nameList.get(position));
                        intent.putExtra("date", dateList.get(position));
                        intent.putExtra("reason", reasonList.get(position));
                        intent.putExtra("class", classList.get(position));
                        intent.putExtra("status", statusList.get(position));
                        startActivity(intent);


                    }
                });


            } catch (Exception ex) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppointmentAdminApprove.this)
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
         * All six fields of an element are read before any list is appended. An element that lacks
         * a key therefore throws before the lists change, and they stay the same length. The loop
         * stops at that element and earlier rows are kept, but failure is set, so onPostExecute
         * shows the alert.
         */
        protected void readRows(JSONArray jArray) {

            int index;
            String[] tags = new String[] {"id", "name", "date", "reason","class","status" };
            try {
                for (index = 0; index < jArray.length(); index++) {
                    JSONObject aJsonObject = jArray.getJSONObject(index);

                    jsonId = aJsonObject.getString(tags[0]);
                    jsonName = aJsonObject.getString(tags[1]);
                    jsonDate = aJsonObject.getString(tags[2]);
                    jsonReason = aJsonObject.getString(tags[3]);
                    jsonclass = aJsonObject.getString(tags[4]);
                    jsonStatus = aJsonObject.getString(tags[5]);


                    idList.add(jsonId);
                    nameList.add(jsonName);
                    dateList.add(jsonDate);
                    reasonList.add(jsonReason);
                    classList.add(jsonclass);
                    statusList.add(jsonStatus);

                }

            }

            catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }

        }



    }

}
