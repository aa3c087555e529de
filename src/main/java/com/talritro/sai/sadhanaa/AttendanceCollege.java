/*
 * Loads the school code, school name and teacher id from the default shared preferences and builds
 * a query URL from them. It then runs a background task that posts to that URL, reads the whole
 * reply and parses its "students" array into three parallel lists of class, section and sem. The
 * fetch and parse run off the UI thread in doInBackground, and the results pass to onPostExecute
 * through the activity's fields and the task's failure field. If any step failed, a connectivity
 * toast is shown. Otherwise the lists are bound to the list view, and tapping a row opens
 * NextClassAllTeach with that row's values plus the school and teacher ids.
 */
package com.talritro.sai.sadhanaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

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

public class AttendanceCollege extends AppCompatActivity {
ListView grid_view_image_text;
    String schoolCodeString,schoolNameString,teacherIdString;
Toolbar toolbar;
    String jsonTeacherAtt;
    SharedPreferences prefs;
    String urls;
    String jsonString,jsonClass,jsonSection,jsonSem;

    /**
     * Parallel lists: index i in each holds the class, section and sem of response row i. readRows
     * appends to all three together so their sizes stay equal, which the click handler relies on
     * when it indexes all three by the same position.
     */
    ArrayList<String> classsList = new ArrayList<String>();
    ArrayList<String> sectionList = new ArrayList<String>();
    ArrayList<String> semList = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_college);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each default is the key's own name, so a missing preference yields the literal key text,
        // which then flows into the URL and the toolbar title.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonTeacherAtt = prefs.getString("TEACHERATTEND","TEACHERATTEND");
        teacherIdString = prefs.getString("TEACHERID","TEACHERID");
        grid_view_image_text = (ListView)findViewById(R.id.grid_view_image_text);
        toolbar = (Toolbar)findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);
        // Values are concatenated as they are; for example, school code ABC and teacher 12 give
        // ...?school_code=ABC&teachid=12.
        urls="http://api.school-portal.example/app_teach_assign.php?school_code="+schoolCodeString+"&teachid="+teacherIdString;
Log.e("urls",urls);
        // urls must be assigned before execute, because doInBackground reads it from the activity
        // field.
        new GettingAllTheInfoRegister().execute();
    }
    class GettingAllTheInfoRegister extends AsyncTask<Void, Void, Void> {
        // the fetch's or the reading's failure; onPostExecute then tells it
        Exception failure;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A new client is built on every run, and the finally block shuts down its
                // connection manager whether the read and parse succeeded or threw.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);
                // The POST carries no body; both parameters travel only in the query string.
                httpPost.setHeader("Content-type", "application/json");
                try {
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();
                    // readLine strips line terminators, so a newline is appended per line to keep
                    // the lines separate; the JSON parser ignores that extra whitespace.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + "\n");
                    }
                    jsonString = builder.toString();
                    JSONObject jObject = new JSONObject(jsonString);
                    // A reply without a "students" key throws JSONException here, which is
                    // recorded below and later turned into the toast.
                    JSONArray jArray = jObject.getJSONArray("students");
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

            // The real outputs are the three lists and failure, which onPostExecute reads on the
            // UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void dummy) {
            try {
                // Rethrowing the saved failure routes every error into the single catch below, so
                // the adapter and click handler are not set up and the progress view is left
                // visible.
                if (failure != null) throw failure;
                ListAdapter theAdapter = new MyAdapterForStudentView(AttendanceCollege.this, classsList,sectionList,semList);
                // This local shadows the field but looks up the same view id.
                final ListView grid_view_image_text = (ListView)findViewById(R.id.grid_view_image_text);
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);
                grid_view_image_text.setAdapter(theAdapter);

                // When the reply held zero rows, the list is empty and this view is shown in its
                // place.
                grid_view_image_text.setEmptyView(findViewById(R.id.emptyElement));
                grid_view_image_text.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(AttendanceCollege.this,NextClassAllTeach.class);
                                Bundle extras = new Bundle();
                                extras.putString("SCHOOLCODE",schoolCodeString);
                                extras.putString("SCHOOLNAME",schoolNameString);
                                extras.putString("TEACHERID",teacherIdString);
                                // position is the tapped row's index, which points to the same
                                // entry in all three lists.
                                extras.putString("CLASS",classsList.get(position));
                                extras.putString("SECTION",sectionList.get(position));
                                extras.putString("SEM",semList.get(position));
                                intent.putExtras(extras);
                                startActivity(intent);



                            }
                        }
                );

            } catch (Exception e) {
                Toast.makeText(AttendanceCollege.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        }

        /**
         * Values are added to the lists only after all three keys of a row are read, so no row is
         * ever partly added. For example, with three rows where the second lacks "sem", row 0 is
         * stored, the loop stops at row 1, and failure is set, so onPostExecute shows the toast.
         */
        protected void readRows(JSONArray jArray) {
            String[] tags = {"class", "section", "sem"};
            try {
                for(int i = 0; i < jArray.length(); i++){
                    JSONObject rowObject = jArray.getJSONObject(i);

                    jsonClass = rowObject.getString(tags[0]);
                    jsonSection = rowObject.getString(tags[1]);
                    jsonSem = rowObject.getString(tags[2]);

                    classsList.add(jsonClass);
                    sectionList.add(jsonSection);
                    semList.add(jsonSem);
                }
            }
            catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }
        }
    }
}
