/*
 * Shows the parents' meeting memos for one student in a list and opens a dialog with the full memo
 * when one is tapped. onCreate builds the request URL from stored preferences and the "id" extra,
 * then starts GettingAllTheInfoRegister. Its worker posts to that URL, and readRows splits the
 * "ParentsMeeting" array into four parallel lists. onPostExecute binds three of those lists to the
 * list view, or on any failure shows a blocking alert whose only button leaves the app. Pressing
 * back reopens NextPage when the stored "idd" flag is "1".
 */
package com.talritro.sai.sadhanaa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class ParentsMemo extends AppCompatActivity {
    //json fo parents  memo
    String jsonMessage;
    String jsonSubject;
    String jsonDate;
    String jsonTime;
    //for alert custom dialog
    TextView messageButton;
    TextView title;
    ImageView image;
    TextView time;
    ListView grid_view_image_text;
    /**
     * Built once in onCreate and read by the background request.
     */
    String urls;
    String schoolCodeString;
    String schoolNameString;
    String circularString;
    String  jsonString;
    String studentClassString;
    String studentSectionString;
    String parentsmeeting;
    String idString;
    JSONObject jObject;
    JSONArray jArray;
    Toolbar toolbar;
    /**
     * These are parallel lists: index i in all four belongs to the same reply row, filled in order
     * by readRows. The click handler relies on this to match a tapped position to its subject and
     * time.
     */
    ArrayList<String> dateList = new ArrayList<String>();
    ArrayList<String> subjectList = new ArrayList<String>();
    ArrayList<String> message = new ArrayList<String>();
    ArrayList<String> timelist = new ArrayList<String>();


    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parents_memo);
        grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // With no extras nothing is requested, and the loading view stays on screen.
        Bundle b = getIntent().getExtras();
        if(b!=null){
            idString = b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each getString falls back to its own key name when the preference is missing. For
            // example, an absent "parentsmeeting" base produces a URL that starts with that word.
            schoolCodeString = prefs.getString("school_code","school_code");
            schoolNameString = prefs.getString("SCHOOLNAME","SCHOOLNAME");
            circularString = prefs.getString("jsonCircularUrl", "jsonCircularUrl");
            studentClassString=prefs.getString("jsonClass", "jsonClass");
            studentSectionString=prefs.getString("jsonSection", "jsonSection");
            parentsmeeting = prefs.getString("parentsmeeting", "parentsmeeting");
            getSupportActionBar().setTitle(schoolNameString);
            // For example, class "10" and section "B" give the base followed by
            // "?className=10&sectionName=B&stu_id=" and then the id from the extra.
            urls =parentsmeeting+"?className="+studentClassString+"&sectionName="+studentSectionString+"&stu_id="+idString;
            // Only spaces are encoded, e.g. a section "Rose Garden" becomes "Rose%20Garden". Other
            // characters are sent as they are.
            urls=urls.replace(" ", "%20");
            Log.d("url", urls);
            new GettingAllTheInfoRegister().execute();
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity first. The NextPage launch below happens only when "idd" is
        // "1"; otherwise back simply closes this screen.
        super.onBackPressed();
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if(prefs.getString("idd","idd").equals("1")){
            Intent profile = new Intent(ParentsMemo.this,NextPage.class);
            // These details come from preferences, each defaulting to its key name. The id comes
            // from the extra read in onCreate.
            profile.putExtra("mobile",prefs.getString("mobile","mobile" ));
            profile.putExtra("id",idString);
            profile.putExtra("school_code",prefs.getString("school_code", "school_code"));
            profile.putExtra("jsonClass",prefs.getString("jsonClass", "jsonClass"));
            profile.putExtra("jsonSection", prefs.getString("jsonSection", "jsonSection"));
            startActivity(profile);
        }
    }
    /**
     * Fetches on a worker thread and binds the list on the main thread. The failure field hands
     * errors from doInBackground or readRows to onPostExecute.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        // the fetch's or the reading's failure; onPostExecute then shows the alert
        Exception failure;
        @Override
        protected Void doInBackground(Void... voids) {


            try {
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                // Posts to the URL built in onCreate. The finally below shuts the client down on
                // every path.
                HttpPost httpPost = new HttpPost(urls);
                httpPost.setHeader("Content-type","application/json");
                try{

                    //making http request
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line =bufferedReader.readLine()) !=null){
                        stringBuilder.append(line + "\n");
                    }
                    jsonString = stringBuilder.toString();
                    jObject = new JSONObject(jsonString);
                    // A reply without a "ParentsMeeting" array throws here, and the catch records
                    // it as failure.
                    jArray= jObject.getJSONArray("ParentsMeeting");
                    readRows(jArray);
                } catch (ClientProtocolException e){
                    failure = e;
                    e.printStackTrace();
                } catch (IOException e){
                    failure = e;
                    e.printStackTrace();
                } catch (JSONException e) {
                    failure = e;
                    e.printStackTrace();
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e){
                failure = e;
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // load the  data to the list view ,, grid view
            try {
                // Rethrows a stored failure so it takes the same alert path as an error while
                // binding the list. The loading view is hidden only when no error occurred.
                if (failure != null) throw failure;
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                // The adapter receives the messages, dates and subjects. The times are kept aside
                // for the dialog.
                ListAdapter theAdapter = new MyAdapterCirculars(ParentsMemo.this, message, dateList, subjectList);
                ListView grid_view_image_text = (ListView) findViewById(R.id.grid_view_image_text);
                grid_view_image_text.setAdapter(theAdapter);

                //if no  items are found
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The memo text is whatever the adapter returns for this position. The
                        // subject and time come straight from the parallel lists at the same
                        // index.
                        String memo = String.valueOf(parent.getItemAtPosition(position));
                        String sub = String.valueOf(subjectList.get(position));
                        String timin = String.valueOf(timelist.get(position));
                        //alert dialog for the memo
                        LayoutInflater li = LayoutInflater.from(ParentsMemo.this);
                        View confirmDialog = li.inflate(R.layout.custom_dialog_ptm, null);
                        messageButton = (TextView)confirmDialog.findViewById(R.id.message);
                        title= (TextView)confirmDialog.findViewById(R.id.circ);
                        image = (ImageView)confirmDialog.findViewById(R.id.assiging);
                        time =(TextView) confirmDialog.findViewById(R.id.time);

                        messageButton.setText("Memo: "+memo);
                        title.setText(sub);
                        time.setText("Timings: "+timin);

                        AlertDialog.Builder alert = new AlertDialog.Builder(ParentsMemo.this);
                        alert.setView(confirmDialog);
                        final android.app.AlertDialog alertDialog = alert.create();
                        // The transparent background leaves only the inflated layout visible.
                        // Tapping the image inside that layout closes the dialog.
                        alertDialog.getWindow().setBackgroundDrawable(new
                                ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                        image.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }

                        });
                    }});


            } catch (Exception  e ) {

                // The alert cannot be cancelled, so the only way out is the EXIT button.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ParentsMemo.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Sends the user to the home screen in a new, cleared task. It
                                // then finishes this activity and ends the whole process with
                                // System.exit.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                System.exit(0);
                            }
                        });
                android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
                e.printStackTrace();

            }

        }

        /**
         * A row's four values are added only after all four getString calls succeed, so the lists
         * always stay the same length. A row missing a key stops the loop and sets failure,
         * keeping the rows read before it, but onPostExecute then shows the alert instead of the
         * list.
         */
        protected void readRows(JSONArray jsonArray){
            String[] tags = {
                    "content","type","date","time"
            };

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObject = jsonArray.getJSONObject(i);
                    jsonMessage= rowObject.getString(tags[0]);
                    jsonSubject= rowObject.getString(tags[1]);
                    jsonDate = rowObject.getString(tags[2]);
                    jsonTime = rowObject.getString(tags[3]);
                    dateList.add(jsonDate);
                    subjectList.add(jsonSubject);
                    message.add(jsonMessage);
                    timelist.add(jsonTime);
                }

            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }

        }



    }
}
