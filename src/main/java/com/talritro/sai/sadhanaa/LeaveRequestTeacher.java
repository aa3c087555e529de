/*
 * Loads a school's leave requests from a web endpoint on a background task and lists them for
 * teachers. onCreate reads the school code and name from the default shared preferences, builds
 * the request URL and starts the task. The task posts to that URL, reads the JSON object's
 * "ViewAppointmentAdmin" array and appends each row's ten fields to ten parallel lists held by the
 * activity. Back on the UI thread it either shows a list of name, class and date that opens a
 * detail screen on tap, or shows a non-cancelable alert when a failure was recorded.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRequestTeacher extends AppCompatActivity {
    SharedPreferences prefs;
    ProgressBar progressBar;
    WebView web;
    Toolbar toolbar;
    String schoolCodeString, schoolNameString, urls;
    String jsonString;
    /**
     * Scratch values for one row; readRows overwrites them for each JSON object before appending,
     * so after loading they hold only the last row's values.
     */
    String jsonId, jsonName, jsonDate, jsonReason, jsonclass, jsonStatus, jsonNumdays, jsonFrom, jsonToDate, jsonincid;
    /**
     * Parallel lists: index i in every list is the same leave request, because readRows appends to
     * all ten in one step per row; the adapter and the click handler both rely on this by indexing
     * them with the list position.
     */
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> dateList = new ArrayList<>();
    ArrayList<String> reasonList = new ArrayList<>();
    ArrayList<String> idList = new ArrayList<>();
    ArrayList<String> classList = new ArrayList<>();
    ArrayList<String> statusList = new ArrayList<>();
    ArrayList<String> numdayList = new ArrayList<>();
    ArrayList<String> fromList = new ArrayList<>();
    ArrayList<String> toList = new ArrayList<>();
    ArrayList<String> incid = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request_teacher);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // If a key is absent the default is the key's own text, so a missing code is sent as the
        // literal "SCHOOLCODE" and the title shows "SCHOOLNAME".
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        urls = "http://school-app.example/app_leave_all_teach.php?school_code="
                + schoolCodeString;
        // Only spaces are escaped, e.g. a code "AB 12" becomes "AB%2012"; other characters are
        // passed unchanged.
        urls = urls.replace(" ", "%20");
        Log.d("urls", urls);

        // Started last because doInBackground reads the urls field set just above.
        new GettingAllTheRows().execute();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the teacher dashboard is started explicitly as a new
        // screen.
        super.onBackPressed();
        Intent i = new Intent(this, DashBoardTeacher.class);
        startActivity(i);
    }

    /**
     * The base ArrayAdapter is given the id list as its values, so the row count follows that
     * list's size while getView reads the name, class and date lists at the same position; all of
     * them must have equal length.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_list_appoint, parent, false);

            TextView namet = (TextView) theView.findViewById(R.id.stuName);
            TextView datet = (TextView) theView.findViewById(R.id.Date);
            TextView classst = (TextView) theView.findViewById(R.id.classs);
            // Numbering is one-based: position 0 is shown as "1. " followed by the name.
            namet.setText(position + 1 + ". " + nameList.get(position));
            classst.setText(classList.get(position));
            datet.setText(dateList.get(position));

            return theView;
        }
    }

    /**
     * Runs the fetch and parsing off the UI thread, then builds the list or the alert in
     * onPostExecute; errors are recorded in the failure field instead of being thrown across
     * threads.
     */
    class GettingAllTheRows extends AsyncTask<Void, Void, Void> {
        // the fetch's or the reading's failure; onPostExecute then shows the alert
        Exception failure;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The client is created per run and its connection manager is shut down in the
                // finally block whether the request succeeds or not.
                HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httppost = new HttpPost(urls);
                httppost.setHeader("Content-type", "application/json");


                InputStream inputStream = null;
                try {
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();


                    inputStream = entity.getContent();

                    // The whole response body is read as UTF-8 into one string, with a newline
                    // appended after each line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing key or a non-array value throws JSONException, which is recorded
                    // as the failure; an empty array instead leaves the lists empty and shows an
                    // empty list with no alert.
                    JSONArray jArray = jsonObject.getJSONArray("ViewAppointmentAdmin");
                    // Appends to the activity's lists on the background thread; they are read only
                    // later in onPostExecute.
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
                    httpclient.getConnectionManager().shutdown();
                }


            } catch (Exception e) {
                failure = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Rethrowing the recorded failure routes it into the same catch below that also
                // handles any exception while building the list, so both paths show the one alert.
                if (failure != null) throw failure;
                final ListAdapter theAdapter = new MyAdapterForAppointment(LeaveRequestTeacher.this, idList, nameList, dateList, reasonList, classList);
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The loading indicator is hidden only on success; on failure it stays behind the
                // dialog.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(LeaveRequestTeacher.this, ViewIndividualLeaveReq.class);
                        intent.putExtra("id", idList.get(position));
                        intent.putExtra("name", nameList.get(position));
                        intent.putExtra("date", dateList.get(position));
                        intent.putExtra("reason", reasonList.get(position));
                        intent.putExtra("class", classList.get(position));
                        intent.putExtra("status", statusList.get(position));
                        intent.putExtra("nodays", numdayList.get(position));
                        intent.putExtra("fromdate", fromList.get(position));
                        intent.putExtra("todate", toList.get(position));
                        intent.putExtra("incid", incid.get(position));
                        startActivity(intent);

                    }
                });
            } catch (Exception e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LeaveRequestTeacher.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // Go to the home screen
                                        Intent a = new Intent(Intent.ACTION_MAIN);
                                        a.addCategory(Intent.CATEGORY_HOME);
                                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(a);
                                    }
                                }
                        );
                AlertDialog dialog = builder.create();
                dialog.show();
                e.printStackTrace();
            }
        }

        /**
         * Reads all ten fields of a row before appending any of them, so a row is added to every
         * list or to none; a missing key throws from getString, ends the loop and records the
         * failure, keeping rows already read but making onPostExecute show the alert.
         */
        protected void readRows(JSONArray jsonArray) {
            // The order here matches the tags[n] reads below, and the same names are reused as the
            // extra keys sent to the detail screen, except "nodays", which is read from the
            // numdays list.
            String[] tags = {"id", "name", "date", "reason", "class", "status", "nodays", "fromdate", "todate", "incid"};

            try {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    jsonId = jsonObject.getString(tags[0]);
                    jsonName = jsonObject.getString(tags[1]);
                    jsonDate = jsonObject.getString(tags[2]);
                    jsonReason = jsonObject.getString(tags[3]);
                    jsonclass = jsonObject.getString(tags[4]);
                    jsonStatus = jsonObject.getString(tags[5]);
                    jsonNumdays = jsonObject.getString(tags[6]);
                    jsonFrom = jsonObject.getString(tags[7]);
                    jsonToDate = jsonObject.getString(tags[8]);
                    jsonincid = jsonObject.getString(tags[9]);


                    idList.add(jsonId);
                    nameList.add(jsonName);
                    dateList.add(jsonDate);
                    reasonList.add(jsonReason);
                    classList.add(jsonclass);
                    statusList.add(jsonStatus);
                    numdayList.add(jsonNumdays);
                    fromList.add(jsonFrom);
                    toList.add(jsonToDate);
                    incid.add(jsonincid);


                }

            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }
        }
    }

}
