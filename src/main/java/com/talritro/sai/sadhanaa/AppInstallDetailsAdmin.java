/*
 * Lets an admin pick a class and section and see which students have the app installed, along with
 * a total count. onCreate reads the school and report URLs from default shared preferences, then
 * getData loads the class list through Volley into the spinner. A spinner selection stores the
 * class and section in classsString and sectionString. Submit starts GettingAllTheRows, which
 * posts that selection to the install URL off the main thread and parses InstallView into lists of
 * its own. On completion it binds them through MyAdapterForInstall and shows the count, or shows
 * an alert that leads to the home screen.
 */
package com.talritro.sai.sadhanaa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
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

public class AppInstallDetailsAdmin extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spinner;
    private ArrayList<String> classes;
    SharedPreferences prefs;
    /**
     * The parsed Section array. Spinner positions map one-to-one to its indices, and getName and
     * getSection rely on that.
     */
    private JSONArray result;
    private TextView textViewName;
    private TextView textViewsection;
    private TextView installuser;
    /**
     * classsString and sectionString hold the current spinner choice and are null until
     * onItemSelected first runs.
     */
    String schoolCodeString, classsString, sectionString;
    String schoolNameString, url;
    String jsonString, jsonStuId, jsonClass, jsonSection, jsonStuName, jsonStu, jsonStuViewAll, jsonFeeRep, jsonattRep, install,jsonCount;
    Button submit;
    LinearLayout layout1;
    Toolbar toolbar;
    ListView theListView;
    ArrayList<String> stuid = new ArrayList<String>();
    ArrayList<String> stuname = new ArrayList<String>();
    ArrayList<String> classs = new ArrayList<String>();
    ArrayList<String> section = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_install_details_admin);
        layout1 = (LinearLayout) findViewById(R.id.relate);
        submit = (Button) findViewById(R.id.button_cha);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // getting shared preferences
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        jsonStu = prefs.getString("STUDENTURL", "STUDENTURL");
        jsonStuViewAll = prefs.getString("STUVIEW", "STUVIEW");
        jsonattRep = prefs.getString("STUATT", "STUATT");
        jsonFeeRep = prefs.getString("FEE", "FEE");
        // The install key supplies the base address that GettingAllTheRows posts to. Without a
        // stored value, the fallback text itself would be used as that address.
        install = prefs.getString("install", "install");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        //Initializing Views
        classes = new ArrayList<String>();
        spinner = (Spinner) findViewById(R.id.spinner);
        installuser=(TextView) findViewById(R.id.installuser);
        // The spinner calls this listener once it has items, so the first entry filled in by
        // showClasses also fills classsString and sectionString.
        spinner.setOnItemSelectedListener(this);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewsection = (TextView) findViewById(R.id.textViewNamesection);

        //This method will fetch the data from the URL
        getData();

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stuid.clear();
                stuname.clear();
                classs.clear();
                section.clear();
                layout1.setVisibility(View.VISIBLE);

                // The task's onPostExecute cannot run before this handler returns. Showing the
                // progress bar after execute therefore still happens before it is hidden.
                new GettingAllTheRows().execute();
                findViewById(R.id.loading_progress_xml).setVisibility(View.VISIBLE);
                url = "http://reports.example/app_count_install.php?school_code=" + schoolCodeString + "&classs=" + classsString + "&section=" + sectionString;
                url = url.replace(" ", "%20");
                Log.d("urls", url);

            }
        });
    }

    /**
     * Loads the class and section list once. A parse error is only logged and a network error
     * shows a toast. In both cases the spinner stays empty and the selection strings stay null.
     */
    private void getData() {
        try {

            //Creating a string request
            StringRequest stringRequest = new StringRequest("http://reports.example/gettingClass.php?school_code=" + schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            //Creating the JsonObject from the response
                            JSONObject j = null;
                            try {
                                // result is kept on the activity so that later selections can look
                                // up the raw fields by position.
                                j = new JSONObject(response);
                                //Getting the Array from the Json Object
                                result = j.getJSONArray("Section");
                                //Calling method showClasses to fill the spinner from the JSON Array
                                showClasses(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(AppInstallDetailsAdmin.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                        }
                    });

            //Creating a request queue
            RequestQueue requestQueue = ServerList.queue(this);

            //Adding request to the queue
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //This method fills the spinner with the classes and sections from the json array
    private void showClasses(JSONArray j) throws JSONException {
        //Traversing through all the items in the json array
        for (int i = 0; i < j.length(); i++) {
            //Getting json object
            JSONObject json = j.getJSONObject(i);

            //Adding the class and section to array list
            classes.add(json.getString("class_title")+"   Section : "+json.getString("section"));
        }

        //Setting adapter to show the items in the spinner
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, classes));
    }

    //Getting the class title
    private String getName(int position) {
        // Returns an empty string if the index is out of range or the key is missing, since
        // getJSONObject and getString throw JSONException in those cases.
        String name = "";
        try {
            //Getting object of given index
            name = result.getJSONObject(position).getString("class_title");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Returning the name
        return name;
    }

    //Getting the section
    private String getSection(int position) {
        // Same lookup as getName, for the section field, with the same empty-string result on
        // error.
        String section = "";
        try {
            //Getting object of given index
            section = result.getJSONObject(position).getString("section");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Returning the section
        return section;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Setting the values to textviews for a selected item
        textViewName.setText(getName(position));
        // Reading the text back from the view gives the same text getName returned. For example,
        // class_title "Class 5" becomes classsString "Class 5".
        classsString = textViewName.getText().toString();

        textViewsection.setText(getSection(position));
        sectionString = textViewsection.getText().toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Clearing the textviews
        textViewName.setText("");
        textViewsection.setText("");
    }

    /**
     * Row adapter for the report. values supplies the student names and sets the row count, while
     * classs, section and stuid are read at the same position. All four lists must therefore have
     * the same length and order.
     */
    public class MyAdapterForInstall extends ArrayAdapter<String> {
        ArrayList<String> classs = new ArrayList<String>();
        ArrayList<String> section = new ArrayList<String>();
        ArrayList<String> stuid = new ArrayList<String>();

        public MyAdapterForInstall(Context context, ArrayList<String> values, ArrayList<String> classs, ArrayList<String> section, ArrayList<String> stuid) {
            super(context, R.layout.custom_img, values);
            this.classs = classs;
            this.section = section;
            this.stuid = stuid;

        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater theInflater = LayoutInflater.from(getContext());
            View theView = theInflater.inflate(R.layout.custom_img, parent, false);
            String item = getItem(position);
            // Connectivity is checked for every row built, so with no network a toast appears for
            // each visible row. The row is still filled from the lists.
            ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInto = cManager.getActiveNetworkInfo();
            if (nInto == null || !nInto.isConnected()) {
                Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
            }


            TextView StudentName = (TextView) theView.findViewById(R.id.stuname);
            TextView StuClass = (TextView) theView.findViewById(R.id.classs);
            TextView StuSection = (TextView) theView.findViewById(R.id.section);
            TextView StuId = (TextView) theView.findViewById(R.id.stuid);
            ImageView imagedis=(ImageView)theView.findViewById(R.id.imagedis);


            StudentName.setText(item);
            StuClass.setText(classs.get(position));
            StuSection.setText(section.get(position));
            StuId.setText(stuid.get(position));
            // The row layout's image is hidden for every row of this report.
            imagedis.setVisibility(View.GONE);



            return theView;
        }

    }

    // runs the install report request in a background thread

    class GettingAllTheRows extends AsyncTask<Void, Void, Void> {
        // the fetch's or the reading's failure; onPostExecute then shows the alert
        Exception failure;
        // each report fills rows and a count of its own, not the activity's, which the list on
        // screen may be showing; the list gets them when the report is done
        ArrayList<String> stuid = new ArrayList<String>(), stuname = new ArrayList<String>();
        ArrayList<String> classs = new ArrayList<String>(), section = new ArrayList<String>();
        /**
         * Stays "0" when the array is empty, so the label then reports a total of 0.
         */
        String jsonCount = "0";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // URL building sits inside the outer try. With no class selected, classsString is
                // null, URLEncoder.encode throws, and the outer catch records the exception as
                // failure.
                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                String urls=install + "?classs=" + URLEncoder.encode(classsString, "UTF-8") + "&section=" + URLEncoder.encode(sectionString, "UTF-8");
                // URLEncoder has already turned spaces in the class and section into "+", so
                // "Class 5" becomes "Class+5". This replacement therefore only affects spaces in
                // the install base URL.
                urls=urls.replace(" ","%20");
                Log.d("urlll",urls);
                HttpPost httpPost = new HttpPost(urls);
                // Set some headers to inform server about the type of the content
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {

                    // Execute POST request to the given URL
                    HttpResponse response = httpClient.execute(httpPost);


                    // receive response as inputStream
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    // The JSON text is kept in the activity's jsonString field, not a field of the
                    // task.
                    jsonString = sb.toString();
                    // now will do json conversion
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // fetch the array from the response json string
                    JSONArray jArray = jsonObject.getJSONArray("InstallView");
                    // call readRows to extract data and run in background thread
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
                    // Runs after success and after each inner catch, releasing the client's
                    // connections.
                    httpClient.getConnectionManager().shutdown();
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
                // A stored failure jumps to the catch, so the non-cancelable alert appears instead
                // of the list.
                if (failure != null) throw failure;
                // stuname is passed as the values list, so the names set the row count and the
                // other three lists follow by position.
                ListAdapter theAdapter = new MyAdapterForInstall(AppInstallDetailsAdmin.this, stuname, classs,section,stuid);
                theListView = (ListView) findViewById(R.id.theListView);
                theListView.setAdapter(theAdapter);
                // Shows the count from the last row read, for example "Total Installation of App
                // is :12".
                installuser.setText("Total Installation of App is :"+jsonCount);
                // Progress is hidden only on success; on failure it stays visible under the
                // dialog.
                findViewById(R.id.loading_progress_xml).setVisibility(View.GONE);

                theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    }
                });
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AppInstallDetailsAdmin.this).setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener() {
                            // This button is the only way out of the alert. It starts the home
                            // screen as a new task, and this activity is left unfinished.
                            public void onClick(DialogInterface dialog, int id) {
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
                e.printStackTrace();
            }
        }


        /**
         * A missing key in a row throws and ends the loop at that row. Rows already read stay in
         * the lists, failure is set, and onPostExecute shows the alert instead of them.
         */
        protected void readRows(JSONArray jsonArray) {
            String[] ids = {"id", "class","section","name","count"};

            try {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObject = jsonArray.getJSONObject(i);

                    // These ids, classes, sections and names go into activity fields as scratch
                    // values on the background thread. Only the task's lists and jsonCount are
                    // read afterwards.
                    jsonStuId = rowObject.getString(ids[0]);
                    jsonClass = rowObject.getString(ids[1]);
                    jsonSection = rowObject.getString(ids[2]);
                    jsonStuName = rowObject.getString(ids[3]);
                    // count is repeated in each row and overwritten on every pass, so the last
                    // row's value is the one shown.
                    jsonCount = rowObject.getString(ids[4]);



                    // The four appends happen together after all five reads succeed, so the lists
                    // stay the same length even if a later row fails.
                    stuname.add(jsonStuName);
                    classs.add(jsonClass);
                    section.add(jsonSection);
                    stuid.add(jsonStuId);

                }
            } catch (JSONException e) {
                failure = e;
                e.printStackTrace();
            }
        }
    }


}
