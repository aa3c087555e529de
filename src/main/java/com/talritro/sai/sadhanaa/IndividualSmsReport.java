/*
 * Shows a list of SMS report rows for a date range. onCreate takes the school name, the dates and
 * the report address from the launching intent's extras, builds the query address and starts
 * GettingAllTheRows. That task's background step posts to the address, parses the JSON reply and
 * fills four parallel lists through readRows. Back on the UI thread, onPostExecute either binds
 * those lists to the list view through MyAdapterForSmsReport or, if any step recorded a failure,
 * shows a blocking alert whose only button goes to the home screen. Pull-to-refresh restarts the
 * activity with the same intent.
 */
package com.talritro.sai.sadhanaa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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

public class IndividualSmsReport extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener{

    Toolbar toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * The four lists are parallel: index i of each holds one row's name, date, message and status.
     * readRows appends to them in step, and the adapter reads them by position.
     */
    ArrayList<String> nameList = new ArrayList<String>();
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> msgList = new ArrayList<String>();
    ArrayList<String> statusList = new ArrayList<String>();



    String startDate;
    String endDate;
    String jsonDate;
    String jsonStatus;
    String jsonName;
    String jsonMess;
    /**
     * Written in onCreate before the task starts, then read by doInBackground on the worker
     * thread.
     */
    String urls;
    String jsonSmsReport;
    String jsonString;
    String schoolCodeString;
    String schoolNameString;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_sms_report);


        Bundle b = getIntent().getExtras();

        // Without extras nothing is set up: no toolbar title, no refresh listener and no fetch, so
        // the screen shows only its bare layout.
        if(null != b)
        {
            schoolCodeString= b.getString("SCHOOLCODE");
            schoolNameString= b.getString("SCHOOLNAME");

            startDate=b.getString("startDate");
            endDate=b.getString("endDate");
            jsonSmsReport=b.getString("SMS");

            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
            mSwipeRefreshLayout.setOnRefreshListener(this);



            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            // The up arrow is turned off; the toolbar shows the school name only as its title.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            getSupportActionBar().setTitle(schoolNameString);


            // Only spaces are escaped. Base "h/r" with dates "1 2" and "3" becomes
            // "h/r?s_date=1%202&e_date=3", and other reserved characters pass through unchanged.
            urls = jsonSmsReport+"?s_date="+startDate+"&e_date="+endDate;
            urls=urls.replace(" ","%20");
            Log.d("urlls",urls);
            // The fetch runs off the UI thread. onPostExecute later uses the swipe layout assigned
            // above, so that assignment must come first.
            new GettingAllTheRows().execute();
        }


    }

    /**
     * Restarts with the same intent instead of reloading in place. readRows only appends
     * to the lists, so a reload in place would duplicate rows.
     */
    @Override
    public void onRefresh() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Adapts the name list and reads the other three lists at the same position, so each must be
     * at least as long as the name list.
     */
    public class MyAdapterForSmsReport extends ArrayAdapter<String>
    {
        ArrayList <String> msg;
        ArrayList <String> status;
        ArrayList <String> dateList;
        public MyAdapterForSmsReport(Context context, ArrayList<String> values, ArrayList<String> dateList, ArrayList<String> mesg,
                                     ArrayList<String> status)
        {
            super(context,R.layout.custom_sms, values);
            this.msg= mesg;
            this.status=status;
            this.dateList=dateList;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is never reused.
            View theView=LayoutInflater.from(getContext()).inflate(R.layout.custom_sms, parent, false);
            String item=getItem(position);
            TextView namet= (TextView) theView.findViewById(R.id.name);
            TextView datet= (TextView) theView.findViewById(R.id.date);
            TextView messt= (TextView) theView.findViewById(R.id.msg);
            TextView statust= (TextView) theView.findViewById(R.id.status);


            // The two branches differ only in background colour, so rows alternate. Numbering is
            // one-based: position 0 shows "1." and position 1 shows "2.".
            if(position%2 == 1) {
                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                namet.setText((position + 1) + "." + item);
                datet.setText(dateList.get(position));
                messt.setText(msg.get(position));
                statust.setText(status.get(position));
            }
            else{
                theView.setBackgroundColor(Color.parseColor("#e6edef"));
                namet.setText((position + 1) + "." + item);
                datet.setText(dateList.get(position));
                messt.setText(msg.get(position));
                statust.setText(status.get(position));
            }

            return theView;
        }
    }

    /**
     * Downloads and parses on a worker thread, then binds on the UI thread. An AsyncTask instance
     * runs only once, which fits onRefresh starting a new activity rather than a new task.
     */
    class GettingAllTheRows extends AsyncTask<Void, Void, Void>
    {

        // the fetch's or the reading's failure; onPostExecute then shows the alert
        Exception failure;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // A fresh client is made per run. The finally below shuts its connection manager
                // down whether the request succeeded or failed.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The POST sends only this header and no body; the dates travel in the query
                // string.
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;

                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // Reads the body as UTF-8 through an 8-character buffer and re-adds a newline
                    // after each line. The JSON parser ignores that whitespace.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    JSONObject jObject = new JSONObject(jsonString);
                    // The response must be an object holding the array "SMSReportAdmin". Otherwise
                    // the JSONException is caught here and onPostExecute shows the alert.
                    JSONArray jArray = jObject.getJSONArray("SMSReportAdmin");

                    readRows(jArray);


                } catch (ClientProtocolException e) {
                    failure = e;
                    e.printStackTrace();
                }catch (IOException e) {
                    failure = e;
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    failure = e;
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // This outer catch takes anything the inner ones do not, such as a runtime
                // exception while building the request or reading the entity, so onPostExecute
                // still sees a failure.
                failure = e;
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The spinner is stopped before the failure check so it does not keep running
                // behind the alert.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Rethrowing routes the recorded failure into the catch below, so the download
                // error and a binding error end in the same alert.
                if (failure != null) throw failure;

                // nameList sets the row count; the other three lists are read at the same index.
                ListAdapter theAdapter=new MyAdapterForSmsReport (IndividualSmsReport.this,nameList,dateList,msgList,statusList);
                ListView theListView= (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // The progress view is hidden only on success; on failure it stays behind the
                // alert.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    }
                });
            } catch (Exception e) {

                // This dialog appears when the download or binding the list fails.
                AlertDialog.Builder builder = new AlertDialog.Builder(IndividualSmsReport.this).
                        setTitle("Alert!!").
                        setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                                // HOME with NEW_TASK brings up the launcher. This activity is not
                                // finished and remains in its task.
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
                e.printStackTrace();
            }
        }

        /**
         * All four getString calls run before any add, so the lists stay the same length. An
         * object missing a key ends the loop and onPostExecute shows the alert.
         */
        protected void readRows(JSONArray jsonArray) {
            // The tag order matches the four getString calls below: message, status, name, date.
            String tags[] = {"msg", "status", "name", "date"};
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObject = jsonArray.getJSONObject(i);

                    jsonMess = rowObject.getString(tags[0]);
                    jsonStatus = rowObject.getString(tags[1]);
                    jsonName = rowObject.getString(tags[2]);
                    jsonDate = rowObject.getString(tags[3]);


                    msgList.add(jsonMess);
                    statusList.add(jsonStatus);
                    nameList.add(jsonName);
                    dateList.add(jsonDate);


                }
            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }

        }

    }

}
