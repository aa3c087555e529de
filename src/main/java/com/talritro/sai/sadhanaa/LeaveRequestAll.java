/*
 * Shows a student's past leave requests as a list. onCreate builds the request address from the
 * stored "leaveall" base and the "id" extra and starts GettingAllTheRows. That task posts to the
 * address off the main thread, parses the "LeaveView" array and fills seven parallel lists held by
 * the activity, one entry per request. onPostExecute hands those lists to MyAdapterForLeave, which
 * draws one row per apply date with the status reply and an icon chosen by status, or shows a
 * blocking alert if anything failed. Back leads to NextPage only when the stored "idd" flag is
 * "1".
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

public class LeaveRequestAll extends AppCompatActivity {
    String idString, classString, sectionString, schoolCodeString, schoolNameString,leaveall;
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * Scratch holders for one entry's values while readRows works through the array; only the
     * lists below keep the data.
     */
    String  urls,jsonString,jsonApply,jsonNumdays,jsonFrom,jsonTo,jsonReason,jsonStatus,jsonStatusRes;
    WebView web;
    ProgressBar progressBar;
    /**
     * Parallel lists filled by readRows: index i of every list belongs to the i-th request, and
     * MyAdapterForLeave relies on that to read all of them by the same position.
     */
    ArrayList<String>
            applydate =new ArrayList<String>(),
            numdays =new ArrayList<String>(),
            fromdate =new ArrayList<String>(),
            todate =new ArrayList<String>(),
            reason =new ArrayList<String>(),
            statusList =new ArrayList<String>(),
            statusResList =new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request_all);
        Bundle b = getIntent().getExtras();
        // Without extras nothing past the layout is set up, so there is no toolbar title and no
        // fetch.
        if (b != null) {
            idString = b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing preference yields the key's own name as its value, so a missing base
            // address becomes the text "leaveall".
            schoolCodeString = prefs.getString("school_code", "school_code");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            leaveall = prefs.getString("leaveall", "leaveall");

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);

            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);

            // The up arrow is hidden, so leaving this screen goes through onBackPressed below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            urls = leaveall+"?stu_id="+idString;
            // Only spaces are escaped: with id "A 7" the query becomes stu_id=A%207, and any other
            // character passes unchanged.
            urls = urls.replace(" ", "%20");
            Log.d("urls",urls);

            // The task writes the lists on a worker thread and onPostExecute reads them on the
            // main thread; the adapter is built only after the fetch ends, so the two never
            // overlap.
            new GettingAllTheRows().execute();
        }
    }



    /**
     * Runs once per activity creation. The lists it fills belong to the activity and are never
     * cleared, so a second run would append a second copy of every row.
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
                // A new client is made for each run, and the finally block shuts its connection
                // manager down whether the read succeeds or throws.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // Only a header is set and no body is sent; the student id travels in the query
                // string.
                httpPost.setHeader("Content-type", "application/json");


                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    InputStream inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // Reads the whole body, giving each line its newline back, which the JSON
                    // parser treats as whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    // The body must be a JSON object holding an array named "LeaveView". Anything
                    // else throws JSONException, and onPostExecute shows the alert.
                    JSONObject jObject = new JSONObject(jsonString);
                    JSONArray jArray = jObject.getJSONArray("LeaveView");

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


            } catch (Exception e) {
                failure = e;
                e.printStackTrace();
            }
            // Always returns null; a failed fetch reaches onPostExecute through failure.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The throw goes straight to this method's own catch, so nothing is bound and the
                // lists, which may be partly filled, are never shown.
                if (failure != null) throw failure;
                // applydate is the adapter's own item list, so its size sets the row count; the
                // other six lists are read by position alongside it.
                ListAdapter theAdapter = new MyAdapterForLeave(
                        LeaveRequestAll.this,
                        applydate,
                        numdays,
                        fromdate,
                        todate,
                        reason,
                        statusList,
                        statusResList
                );
                ListView theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The spinner is hidden only on this path; after a failure it stays as it was
                // beneath the dialog.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            } catch (Exception e) {
                // A failed fetch or any exception while binding ends in a non-cancelable dialog
                // whose only button sends the user to the home screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(LeaveRequestAll.this)
                        .setTitle("Alert!!").setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Goes to the launcher. CLEAR_TASK takes effect only together with
                                // NEW_TASK, and this activity itself is not finished here.
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_HOME);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                e.printStackTrace();
            }
        }

        protected void readRows(JSONArray jsonArray) {
            try {
                // Key order here must match the ids[0] to ids[6] reads below: index 0 is the apply
                // date the adapter shows, 5 chooses the icon and 6 is the text shown under the
                // date.
                String[] ids = new String[]{
                        "appdate",
                        "num_days",
                        "from_date",
                        "to_date",
                        "reason",
                        "status","status_res"
                };
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObject = jsonArray.getJSONObject(i);
                    // All seven reads happen before any add, so an entry missing a key adds
                    // nothing and the lists stay aligned. The catch sits outside the loop, so
                    // later entries are not read, and onPostExecute shows the alert.
                    jsonApply = rowObject.getString(ids[0]);
                    jsonNumdays = rowObject.getString(ids[1]);
                    jsonFrom = rowObject.getString(ids[2]);
                    jsonTo = rowObject.getString(ids[3]);
                    jsonReason = rowObject.getString(ids[4]);
                    jsonStatus = rowObject.getString(ids[5]);
                    jsonStatusRes = rowObject.getString(ids[6]);

                    applydate.add(jsonApply);
                    numdays.add(jsonNumdays);
                    fromdate.add(jsonFrom);
                    todate.add(jsonTo);
                    reason.add(jsonReason);
                    statusList.add(jsonStatus);
                    statusResList.add(jsonStatusRes);


                }
            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the apply dates as its items and keeps references to the six other lists, so each of
     * them must have at least as many entries as the apply dates or getView throws
     * IndexOutOfBoundsException.
     */
    public class MyAdapterForLeave extends ArrayAdapter<String> {

        ArrayList<String> numdaysList;
        ArrayList<String> fromList;
        ArrayList<String> todList;
        ArrayList<String> resonList;
        ArrayList<String> statusList;
        ArrayList<String> statusResList;


        public MyAdapterForLeave(@NonNull Context context, ArrayList<String> values, ArrayList<String> days, ArrayList<String> fromdate, ArrayList<String> tilldate, ArrayList<String> reason, ArrayList<String> status, ArrayList<String> statusResponce) {
            super(context, R.layout.custom_class_rep, values);
            this.numdaysList = days;
            this.fromList = fromdate;
            this.todList = tilldate;
            this.resonList = reason;
            this.statusList = status;
            this.statusResList = statusResponce;
        }

        /**
         * Per-row scratch values, overwritten on every getView call.
         */
        String statusString, statusStringLis;

        @NonNull
        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every row and convertView is not reused, so each view
            // starts from the layout's own icon visibility.
            View theView = LayoutInflater.from(getContext()).inflate(R.layout.custom_leave, parent, false);
            String item = getItem(position);
            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView namet = (TextView) theView.findViewById(R.id.reas);
            ImageView img1 = (ImageView) theView.findViewById(R.id.approv);
            ImageView img2 = (ImageView) theView.findViewById(R.id.reject);
            ImageView img3 = (ImageView) theView.findViewById(R.id.reques);

            statusString = statusResList.get(position);
            statusStringLis = statusList.get(position);
            // Row 0 with apply date 2024-05-02 reads "1.   2024-05-02"; the number is the position
            // plus one.
            datet.setText((position + 1) + ".   " + item);
            namet.setText(statusString);

            // These are exact, case-sensitive matches: "approved" or any other value makes none of
            // the three icons visible here, and only the log line runs.
            if (statusStringLis.equals("Rejected")) {
                Log.d("statusss within if", statusStringLis);
                img2.setVisibility(View.VISIBLE);
            } else if (statusStringLis.equals("Requested")) {
                Log.d("statusss within else if", statusStringLis);
                img3.setVisibility(View.VISIBLE);
            } else if (statusStringLis.equals("Approved")) {
                Log.d("statusss within elseid", statusStringLis);
                img1.setVisibility(View.VISIBLE);
            } else {
                Log.d("statusss within else", statusStringLis);
            }
            return theView;

        }
    }

    /**
     * Does not call super, so back never closes this screen by itself. When "idd" is not "1" the
     * press does nothing; when it is, NextPage opens with the student's stored details and this
     * screen stays on the stack.
     */
    @Override
    public void onBackPressed() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String idds = prefs.getString("idd", "idd");
        if (idds.equals("1")) {
            Intent i = new Intent(this, NextPage.class);
            i.putExtra("mobile", prefs.getString("mobile", "mobile"));
            i.putExtra("id", idString);
            i.putExtra("jsonClass", prefs.getString("jsonClass", "jsonClass"));
            i.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));
            i.putExtra("school_code", prefs.getString("school_code", "school_code"));
            startActivity(i);
        }
    }
}
