/*
 * Opens the screen that a tapped notification is about, after it loads the school's settings from
 * the server. onCreate reads the student details from the launching intent, along with one flag
 * extra for each kind of notification. It then starts getSchoolNameForAll, which shows a spinner
 * and posts a request built from the stored school code. readRows copies the fields of the reply's
 * "school" array into this activity's fields. onPostExecute then shows a toast on any failure, or
 * starts the first screen whose flag matches and forwards the intent details plus URLs read from
 * the reply. Nothing runs unless the stored preference "idd" is "1".
 */
package com.talritro.sai.sadhanaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import dmax.dialog.SpotsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationLoading extends AppCompatActivity {
    /**
     * Default shared preferences. They are assigned in onCreate before the task starts, so the
     * background request can read "school_code" from them.
     */
    SharedPreferences prefs;
    //json files declarations and urls
    String jsonSchoolCode ;
    /**
     * This field and the ones below it through app_exam are filled by readRows from the reply.
     * They stay null when the reply holds no rows.
     */
    String jsonSchoolName ;
    String jsonLoginPageUrl;
    String jsonParentLoginPage ;
    String jsonStudentProfile ;
    String jsonAttendaceUrl ;
    String jsonAssignmentUrl ;
    String jsonCircularUrl ;
    String jsonNotesUrl ;
    String jsonDailayUrl;
    String jsonGalleryUrl ;
    String jsonExamTimeUrl;
    String exammarks;
    String app_exam;
    /**
     * Each flag field (assign, circular, attendance, ExamMarks, ExamTimeTable, Gallery, Fee) holds
     * the intent extra named after its kind, e.g. the extra "Fee Notification". A screen opens
     * only when the value equals that same name, so an absent extra leaves the field null and it
     * matches nothing.
     */
    String assign;
    String circular;
    String attendance;
    /**
     * Student details taken from the intent and forwarded unchanged to whichever screen is opened.
     */
    String classs;
    String idString;
    String father_name;
    String section;
    String schoolCode;
    String mobile;
    String ExamMarks;
    String ExamTimeTable;
    String Gallery;
    String Fee;

    //getting all the information
    String jsonString;
    //dialog
    public SpotsDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_loading);
        // Created here so that onPreExecute can show it and onPostExecute can dismiss it. The task
        // relies on it already existing when it runs.
        progressDialog = new SpotsDialog(this,R.style.Custom);
        prefs= PreferenceManager.getDefaultSharedPreferences(this);
        // getString falls back to the literal "idd" when the key is absent, so only a stored "1"
        // proceeds. Any other value leaves just the layout on screen and sends no request.
        if(prefs.getString("idd","idd").equals("1")){
           Bundle b = getIntent().getExtras();
            // Without extras every field below stays null. The request still runs, but no branch
            // in onPostExecute matches and no screen opens.
            if(b!=null){
                schoolCode= b.getString("school_code");
                classs = b.getString("class");
                idString = b.getString("id");
                father_name =b.getString("g_fname");
                section = b.getString("section");
                mobile = b.getString("mobile");
                circular = b.getString("Circular Notification");
                assign = b.getString("Assignment Notification");
                Gallery = b.getString("Gallery Notification");
                attendance = b.getString("Attendance Notification");
                ExamMarks=b.getString("ExamMarks Notification");
                ExamTimeTable=b.getString("ExamTimeTable Notification");
                Fee = b.getString("Fee Notification");
            }
            // Started last so that the intent fields above are set before onPostExecute reads
            // them.
            new getSchoolNameForAll().execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread. The failure field carries any error from the worker to onPostExecute.
     */
    class  getSchoolNameForAll extends AsyncTask<Void, Void, Void>{
        // the fetch's or the reading's failure; onPostExecute then says it instead of opening a screen
        Exception failure;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {


            try {
                // A new client is created for each run. Its connection manager is shut down in the
                // finally below whether the read succeeded or failed.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());

                // The school code comes from the stored preferences, not from the "school_code"
                // extra, and is sent wrapped in single quotes in the query. If the key is missing,
                // the literal "school_code" is sent.
                HttpPost httpPost = new HttpPost("http://erp.example/json_code.php?schoolCode='"+ prefs.getString("school_code" , "school_code") +"'");
                httpPost.setHeader("Content-type","application/json");
                try{

                    //making http request
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    InputStream inputStream = entity.getContent();

                    // Decodes the body as UTF-8 with an 8-character buffer. The loop adds a
                    // newline back after each line, which the JSON parser treats as whitespace.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"),8);

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line =bufferedReader.readLine()) !=null){
                        stringBuilder.append(line + "\n");
                    }
                    jsonString = stringBuilder.toString();
                    // Throws JSONException if the body is not an object or has no "school" array.
                    // The catch below then records it as failure.
                    JSONObject jsonObj = new JSONObject(jsonString);
                    JSONArray jArray= jsonObj.getJSONArray("school");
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
            // Dismissed first so the spinner closes on both the error path and the success path.
            progressDialog.dismiss();
            // failure is set by any catch in doInBackground or readRows. In that case no screen is
            // opened and the activity stays on its loading layout.
            if (failure != null) {
                Toast.makeText(NotificationLoading.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                return;
            }
            // The branches are checked in this order and only the first match opens a screen. For
            // example, an intent carrying both the assignment and fee flags opens only the
            // assignment menu. Calling equals on the constant keeps a null flag from throwing.
            if("Assignment Notification".equals(assign)){

                Intent multiStart = new Intent(NotificationLoading.this,AssignmentMenu.class);
                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("class",classs);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("section",section);
                multiStart.putExtra("assignUrl",jsonAssignmentUrl);
                startActivity(multiStart);

            }else if("ExamTimeTable Notification".equals(ExamTimeTable)){

                Intent multiStart = new Intent(NotificationLoading.this,ExamTimeTableMenu.class);
                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("class",classs);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("section",section);
                multiStart.putExtra("jsonExamTimeUrl",jsonExamTimeUrl);
                startActivity(multiStart);

            }else if("Attendance Notification".equals(attendance)){

                // The attendance and fee screens receive only the student details, with no URL
                // from the reply.
                Intent multiStart = new Intent(NotificationLoading.this,ViewStudentAttendance.class);

                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("class",classs);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("section",section);

                startActivity(multiStart);
            }else if("Fee Notification".equals(Fee)){
                Intent multiStart = new Intent(NotificationLoading.this,ViewStudentFeeDetails.class);
                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("class",classs);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("section",section);

                startActivity(multiStart);
            }else if("ExamMarks Notification".equals(ExamMarks)){

                Intent multiStart = new Intent(NotificationLoading.this,ExamMarksMenu.class);
                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("class",classs);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("section",section);
                // Passes the exammarks and app_exam values exactly as readRows read them from the
                // reply.
                multiStart.putExtra("exammarks",exammarks);
                multiStart.putExtra("app_exam",app_exam);
                startActivity(multiStart);

            }else if("Gallery Notification".equals(Gallery)){

                Intent multiStart = new Intent(NotificationLoading.this,PerticularClassImages.class);
                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("class",classs);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("section",section);
                multiStart.putExtra("galleryUrl",jsonGalleryUrl);
                startActivity(multiStart);

            }else if("Circular Notification".equals(circular)){

                // The circular screen receives no class or section extras, unlike the other
                // screens.
                Intent multiStart = new Intent(NotificationLoading.this,ViewCircularsMenu.class);
                multiStart.putExtra("school_code",schoolCode);
                multiStart.putExtra("school_name",jsonSchoolName);
                multiStart.putExtra("id",idString);
                multiStart.putExtra("mobile",mobile);
                multiStart.putExtra("g_fname",father_name);
                multiStart.putExtra("CircularUrl",jsonCircularUrl);
                startActivity(multiStart);

            }


        }

        /**
         * Copies each row's fields into the activity's fields. Every row overwrites the previous
         * one, so with several rows the last row's values win. If a row lacks any tag, getString
         * throws and failure is set, and fields assigned before the error keep their new values.
         */
        protected void readRows(JSONArray jsonArray){
            // The indices into this array are hard-wired below, so reordering it changes which key
            // feeds which field.
            String[] tags = {
                    "scode","sname","loginurl","id","loginPageUrl","studentProfileUrl",
                    "studentattendaceurl","assigmentPageUrl","circulars","notesbyteacher",
                    "dailytimetable","gallery","examtimetable","exammarks","app_exam"
            };

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObject = jsonArray.getJSONObject(i);
                    jsonSchoolName= rowObject.getString(tags[1]);
                    jsonSchoolCode= rowObject.getString(tags[0]);
                    jsonLoginPageUrl = rowObject.getString(tags[2]);
                    jsonParentLoginPage = rowObject.getString(tags[4]);
                    jsonStudentProfile = rowObject.getString(tags[5]);
                    jsonAttendaceUrl = rowObject.getString(tags[6]);
                    jsonAssignmentUrl = rowObject.getString(tags[7]);
                    jsonCircularUrl = rowObject.getString(tags[8]);
                    jsonNotesUrl = rowObject.getString(tags[9]);
                    jsonDailayUrl = rowObject.getString(tags[10]);
                    jsonGalleryUrl = rowObject.getString(tags[11]);
                    jsonExamTimeUrl = rowObject.getString(tags[12]);
                    exammarks = rowObject.getString(tags[13]);
                    app_exam = rowObject.getString(tags[14]);
                }

            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }

        }

    }
}
