/*
 * Shows a per-class transport fee report for the school stored in default shared preferences.
 * onCreate reads the school code and name, titles the toolbar, builds the report URL and starts
 * GettingAllTheRows. That task posts to the URL off the main thread, and its readRows fills four
 * parallel activity lists and the three overall totals. onPostExecute then puts the totals in the
 * header views and binds the lists through MyAdapterForFeeReport. If any step failed, it shows an
 * alert that leads to the home screen instead.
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

public class AllTransFee extends AppCompatActivity
{

    SharedPreferences prefs ;
    String schoolCodeString;
    String schoolNameString;
    /**
     * Parallel lists filled by readRows, one entry per report row in response order: class names,
     * totals, collected and pending amounts. Index i in each list refers to the same class, and
     * entries are only ever appended.
     */
    ArrayList<String> classLis=new ArrayList<String>();
    ArrayList<String> TotalList=new ArrayList<String>();
    ArrayList<String> colList=new ArrayList<String>();
    ArrayList<String> pendList=new ArrayList<String>();
    String urls;
    /**
     * Scratch values for the row being read. The three overall totals keep the values from the
     * last row read and stay null if the array is empty.
     */
    String jsonClass,jsonTotal,jsonColl,jsonPend,jsonTotOvr,jsonTotCol,jsonTotPend;
    String jsonString;  TextView totOv,totCol,totPend;

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_trans_fee);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The second argument is the fallback, so with nothing stored the literal key text is used
        // as the school code or name.
        schoolCodeString  =prefs.getString("SCHOOLCODE","SCHOOLCODE");
        schoolNameString  =prefs.getString("SCHOOLNAME","SCHOOLNAME");

        totOv=(TextView)findViewById(R.id.totOv);
        totCol=(TextView)findViewById(R.id.totCol);
        totPend=(TextView)findViewById(R.id.totPen);
        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        // The school code is the only query parameter of the report.
        urls ="http://reports.example/allTransFeeReport.php?school_code="+schoolCodeString;
        // urls must be set before this call, since doInBackground reads it. The log call after it
        // only records the address.
        new GettingAllTheRows().execute();
        Log.d("urls",urls);
    }


    /**
     * Row adapter. The base ArrayAdapter holds the class names, which set the row count. The three
     * extra lists are read at the same position, so each must be at least as long as the names
     * list.
     */
    public class MyAdapterForFeeReport extends ArrayAdapter<String>
    {
        ArrayList<String> TotalList=new ArrayList<String>();
        ArrayList<String> colList=new ArrayList<String>();
        ArrayList<String> pendList=new ArrayList<String>();

        // creator function
        public MyAdapterForFeeReport(Context context, ArrayList<String> values,ArrayList<String> TotalList,
                                     ArrayList<String> colList,ArrayList<String> pendList) {
            // Assigning the arguments keeps references to the caller's lists, so the adapter reads
            // whatever those lists hold when a row is drawn.
            super(context, R.layout.custom_fee_report, values);
            this.TotalList=TotalList;
            this.colList=colList;
            this.pendList=pendList;

        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is not reused.
            LayoutInflater theInflater=LayoutInflater.from(getContext());
            View theView=theInflater.inflate(R.layout.custom_fee_report,parent,false);
            String item=getItem(position);

            TextView namet = (TextView) theView.findViewById(R.id.name);
            TextView datet = (TextView) theView.findViewById(R.id.date);
            TextView messt = (TextView) theView.findViewById(R.id.msg);
            TextView statust = (TextView) theView.findViewById(R.id.status);
            // Odd and even positions differ only in background colour, giving striped rows. The
            // texts set are the same in both branches.
            if (position%2 == 1) {

                theView.setBackgroundColor(Color.parseColor("#f3fbfb"));
                // Numbering is one-based: position 0 shows as "1.   " followed by the class name.
                namet.setText(position + 1 + ".   " + item);
                // Total, collected and pending amounts go into the views with ids date, msg and
                // status.
                datet.setText(TotalList.get(position));
                messt.setText(colList.get(position));
                statust.setText(pendList.get(position));
            } else {

                theView.setBackgroundColor(Color.parseColor("#e6edef"));
                namet.setText(position + 1 + ".   " + item);
                datet.setText(TotalList.get(position));
                messt.setText(colList.get(position));
                statust.setText(pendList.get(position));
            }

            return theView;
        }
    }

    /**
     * The fetch and parsing run in doInBackground, and all view updates wait for onPostExecute on
     * the main thread. onPostExecute runs only after the background step has finished, so it sees
     * the fields that readRows wrote.
     */
    class GettingAllTheRows extends AsyncTask<Void, Void, Void> {
        // the fetch's or the reading's failure; onPostExecute then shows the alert
        Exception failure;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void...params) {
            try
            {
                // A new client is made per run. The finally block shuts its connection manager
                // down whether the request succeeded or threw.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    // The request is a POST with no body; the school code travels in the query
                    // string.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // Lines are rejoined with newlines so the whole response text reaches the JSON
                    // parser.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    // Parsing throws JSONException if the body is not a JSON object or lacks
                    // TransportReport. That exception is stored as failure, just like a network
                    // error.
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // fetch the array from the response json string
                    JSONArray jArray = jsonObject.getJSONArray("TransportReport");
                    // call readRows to extract data and run in background thread
                    readRows(jArray);

                } catch (ClientProtocolException e) {
                    failure = e;
                    e.printStackTrace();
                } catch (IOException e) {
                    failure = e;
                    e.printStackTrace();
                }
                catch (JSONException e) {
                    failure = e;
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }

            }catch (Exception e){failure = e; e.printStackTrace();}
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid)
        {
            try
            {
                // Rethrowing the stored failure routes it into the catch below, so a failed fetch
                // shows the alert instead of a partial report.
                if (failure != null) throw failure;
                totOv.setText(jsonTotOvr);
                totCol.setText(jsonTotCol);
                totPend.setText(jsonTotPend);
                ListAdapter theAdapter = new MyAdapterForFeeReport(AllTransFee.this, classLis, TotalList, colList, pendList);
                ListView theListView = (ListView) findViewById(R.id.list);
                theListView.setAdapter(theAdapter);
                // The progress bar is hidden only on success; on failure it stays visible behind
                // the dialog.
                findViewById(R.id.progressBar1).setVisibility(View.GONE);
                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {



                    }
                });
            }
            catch (Exception e){  final  AlertDialog.Builder builder = new AlertDialog.Builder(AllTransFee.this).setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
                        {
                            // The alert cannot be cancelled, so this button is the only way out.
                            // It launches the home screen as a new task, and this activity is not
                            // finished.
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
                e.printStackTrace();}
        }
        /**
         * Reads seven string fields from each row. getString throws if a key is missing, which
         * stops the loop at that row. Rows already appended are kept, and failure is recorded so
         * the alert shows.
         */
        protected  void readRows(JSONArray jsonArray) {
            String[]ids={"class", "Total","Collectes","Pending","TotalOv","TotalCol","TotalPend"};

            try {

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject rowObject = jsonArray.getJSONObject(i);

                    jsonClass = rowObject.getString(ids[0]);
                    jsonTotal  = rowObject.getString(ids[1]);
                    jsonColl = rowObject.getString(ids[2]);
                    jsonPend = rowObject.getString(ids[3]);
                    // These three overall totals appear in every row and are overwritten on each
                    // pass, so the header shows the last row's values.
                    jsonTotOvr = rowObject.getString(ids[4]);
                    jsonTotCol= rowObject.getString(ids[5]);
                    jsonTotPend = rowObject.getString(ids[6]);

                    // The four appends run only after all seven reads of the row succeed, so the
                    // lists always stay the same length.
                    classLis.add(jsonClass);
                    TotalList.add(jsonTotal);
                    colList.add(jsonColl);
                    pendList.add(jsonPend);


                }
            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }
        }
    }



}
