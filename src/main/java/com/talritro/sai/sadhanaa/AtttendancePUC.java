/*
 * Same flow as Atttendance: pick a class-section, session and date, POST them, and on success open
 * GiveAttendance. The one difference is that session choices come from the atten_array resource.
 * onCreate loads the identity and endpoint URLs from shared preferences, and getData fills the
 * class spinner through showClasses. Spinner selection and the date picker write into text views,
 * and uploadDetails reads those views both for the POST parameters and for the extras it forwards.
 */
package com.talritro.sai.sadhanaa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtttendancePUC extends AppCompatActivity implements AdapterView.OnItemSelectedListener, Datepickerdob.OnDateChangeListenerInterface {
    Toolbar toolbar;

    private Spinner spinner,spinnersess;
    private TextView textViewName,dates;
    private TextView textViewsection;

    /**
     * Parsed class-section array from the latest getData response. Spinner position i indexes
     * element i because showClasses keeps array order. It stays null until a response is parsed.
     */
    private JSONArray result;

    /**
     * Spinner labels built by showClasses, one per array element.
     */
    private ArrayList<String> classes;

    String schoolCodeString;
    String schoolNameString;
    String teacherIdString;
    /**
     * The TEACHERATTEND URL is the POST target of uploadDetails, and the other two URLs are only
     * handed on to GiveAttendance as extras.
     */
    String jsonTeacherAtt;
    String jsonTeacherAttGive;
    String jsonTeacherUpdateAttGive;

    Button submit;

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atttendance);

        try {
            submit = (Button) findViewById(R.id.button_submitatt);

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing preference yields its own key name as the value, for example the literal
            // SCHOOLCODE in getData's query string.
            schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
            jsonTeacherAtt = prefs.getString("TEACHERATTEND", "TEACHERATTEND");
            jsonTeacherAttGive = prefs.getString("TEACHERATTENDGIVE", "TEACHERATTENDGIVE");
            jsonTeacherUpdateAttGive = prefs.getString("TEACHERATTENDGIVEUP", "TEACHERATTENDGIVEUP");

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);

            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            classes = new ArrayList<String>();

            spinner = (Spinner) findViewById(R.id.spinnerclass);
            // With this activity as listener, setting the adapter in showClasses reports the first
            // row and fills the class and section views.
            spinner.setOnItemSelectedListener(this);

            spinnersess = (Spinner) findViewById(R.id.spinnersession);

            // The session list comes from the atten_array resource, and the chosen item's text is
            // the session parameter sent on submit.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.atten_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);

            textViewName = (TextView) findViewById(R.id.textViewName);
            textViewsection = (TextView) findViewById(R.id.textViewNamesection);
            dates = (TextView) findViewById(R.id.dates);

            // The picker reports the chosen date back through onDateChangeListenerr, which this
            // activity implements.
            dates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Datepickerdob newFragment = new Datepickerdob();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            });

            // The request is only queued here, and the class spinner stays empty until onResponse
            // runs.
            getData();

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadDetails();
                }
            });
        }catch (Exception ee){
            ee.getMessage();
        }
    }

    /**
     * Fetches class-sections for the school code. A body without a JSON array under
     * Config.JSON_ARRAY only logs a stack trace, and a Volley error shows a connectivity toast.
     */
    private void getData(){
        try {
            StringRequest stringRequest = new StringRequest(Config.DATA_URL+"?school_code="+schoolCodeString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject j = new JSONObject(response);

                                result = j.getJSONArray(Config.JSON_ARRAY);

                                showClasses(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(AtttendancePUC.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                        }
                    });

            RequestQueue requestQueue = ServerList.queue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes labels of the form class, two spaces, Section: and section. For example, class_title
     * 11 with section B gives 11  Section: B. A missing key in any element throws before the
     * adapter is set.
     */
    private void showClasses(JSONArray j) throws JSONException {
        for(int i=0;i<j.length();i++){
            JSONObject json = j.getJSONObject(i);
            classes.add(json.getString(Configsect.TAG_CLASS)+"  Section: "+json.getString(Config.TAG_SECTION));
        }
        spinner.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, classes));
    }


    /**
     * Looks up the class at the spinner position in result, returning an empty string when the
     * index or key is absent.
     */
    private String getName(int position){
        String name="";
        try {
            name = result.getJSONObject(position).getString(Configsect.TAG_CLASS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * The section counterpart of getName, with an empty string on an absent index or key.
     */
    private String getSection(int position){
        String section="";
        try {
            section = result.getJSONObject(position).getString(Config.TAG_SECTION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    /**
     * The views set here are the source of the class and section that uploadDetails posts and
     * forwards.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Setting the values to textviews for a selected item
        textViewName.setText(getName(position));
        textViewsection.setText(getSection(position));
    }

    /**
     * With no selection, a submit sends an empty class and section.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        textViewName.setText("");
        textViewsection.setText("");
    }

    /**
     * The date arrives from Datepickerdob as text and is stored in the view that uploadDetails
     * reads.
     */
    @Override
    public void onDateChangeListenerr(String date) {
        dates.setText(date);
    }

    /**
     * POSTs the four form values to the TEACHERATTEND URL. Only a success response, whatever its
     * body, leads to GiveAttendance, and an error shows the Volley message.
     */
    private void uploadDetails(){

        // Non-cancelable because of the final false, so only the success or error callback can
        // dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, jsonTeacherAtt,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Disimissing the progress dialog
                        loading.dismiss();

                        // The extras are re-read from the views when the response arrives and are
                        // not trimmed, unlike the posted parameters.
                        Intent intent=new Intent(AtttendancePUC.this,GiveAttendance.class);
                        intent.putExtra("classs",textViewName.getText().toString());
                        intent.putExtra("section",textViewsection.getText().toString());
                        intent.putExtra("session",spinnersess.getSelectedItem().toString());
                        intent.putExtra("date",dates.getText().toString());

                        // The follow-on endpoints and the school and teacher identity are passed
                        // on under their preference key names.
                        intent.putExtra("TEACHERATTENDGIVE", jsonTeacherAttGive);
                        intent.putExtra("TEACHERATTENDGIVEUP", jsonTeacherUpdateAttGive);

                        intent.putExtra("SCHOOLCODE", schoolCodeString);
                        intent.putExtra("SCHOOLNAME", schoolNameString);
                        intent.putExtra("TEACHERID",teacherIdString);
                        startActivity(intent);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();

                        // A null error message is shown as the text null via String.valueOf.
                        Toast.makeText(AtttendancePUC.this, String.valueOf(volleyError.getMessage()), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String classs = textViewName.getText().toString().trim();
                String section = textViewsection.getText().toString().trim();
                String session = spinnersess.getSelectedItem().toString();
                String date = dates.getText().toString().trim();

                Map<String, String> params = new Hashtable<String, String>();

                params.put("class", classs);
                params.put("section", section);
                params.put("session", session);
                params.put("date", date);

                return params;
            }

        };

        // Volley's default timeout (2.5 s) and no retry, so that a session is not recorded twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = ServerList.queue(this);
        requestQueue.add(stringRequest);
    }
}
