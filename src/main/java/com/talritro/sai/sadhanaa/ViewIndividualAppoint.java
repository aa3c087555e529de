/*
 * Shows one appointment request and lets the user send a decision on it. onCreate reads the school
 * name and the submit address from default shared preferences, and the request's details from
 * intent extras. It then fills the labels, loads the spinner from the appoint_approve array, and
 * wires up the time picker and the submit button. Submitting runs uploadDetails, which posts the
 * id, the spinner's selection and the chosen time with Volley. On success it opens
 * AppointmentAdminApprove; on failure it shows a toast. Nothing is set up when the intent has no
 * extras.
 */
package com.talritro.sai.sadhanaa;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

public class ViewIndividualAppoint extends AppCompatActivity {
    Toolbar toolbar;
    TextView stunameApp,stuIdApp,dateApp,reasonApp,classApp,statusApp,timeApp;
    String schoolCodeString,schoolNameString,studentidString,studentNameString,dateString,reasonString,classString,statusString,appointmentApp;
    Spinner spinnersess;
    Button submit;
    String request;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_individual_appoint);
        Bundle b = getIntent().getExtras();
        if(b != null) {
            // Each getString falls back to the key's own text. So a missing "appointmentApp" entry
            // leaves that key name itself as the post address.
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            //Getting values from shared preferences
            schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            appointmentApp = prefs.getString("appointmentApp", "appointmentApp");
            Log.d("appurl",appointmentApp);

            // card values
            studentidString = b.getString("id");
            studentNameString = b.getString("name");
            dateString = b.getString("date");
            reasonString = b.getString("reason");
            classString = b.getString("class");
            statusString = b.getString("status");

            //Toolbar here
            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            // get ID's
            stunameApp = (TextView)findViewById(R.id.stunameApp);
            stuIdApp = (TextView)findViewById(R.id.stuidApp);
            dateApp = (TextView)findViewById(R.id.dateApp);
            reasonApp = (TextView)findViewById(R.id.reasonApp);
            classApp = (TextView)findViewById(R.id.classApp);
            statusApp = (TextView)findViewById(R.id.statusApp);
            timeApp = (TextView)findViewById(R.id.timeApp);
            submit = (Button)findViewById(R.id.button_cha);
            spinnersess = (Spinner) findViewById(R.id.spinnersession);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.appoint_approve, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnersess.setAdapter(adapter);
            // This holds only the selection at creation time. getParams reads the spinner again
            // when the request is built, so the choice made before tapping submit is what gets
            // sent.
            request = spinnersess.getSelectedItem().toString();

            //Timepicker
            timeApp.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                    Calendar mcurrentTime = Calendar.getInstance();

                    // The picker opens at the current time of day, and the final true argument
                    // selects the 24-hour layout.
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);

                    int minute = mcurrentTime.get(Calendar.MINUTE);

                    TimePickerDialog mTimePicker;

                    mTimePicker = new TimePickerDialog(ViewIndividualAppoint.this, new TimePickerDialog.OnTimeSetListener() {

                        @Override

                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                            // %02d pads each part to two digits, so 9 and 5 give "09:05".
                            // getParams later sends this text as the time.
                            timeApp.setText(String.format("%02d:%02d", selectedHour, selectedMinute));

                        }

                    }, hour, minute, true);//Yes 24 hour time

                    mTimePicker.setTitle("Select Time");

                    mTimePicker.show();



                }

            });

            //Setting text
            stunameApp.setText(studentNameString);
            stuIdApp.setText("Student ID:"+studentidString);
            dateApp.setText("Applied Date:"+dateString);
            reasonApp.setText("Reason:"+reasonString);
            classApp.setText("Class & Section:"+classString);
            statusApp.setText("Previous Status:"+statusString);

            //Onclick button
            submit.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Each tap builds and sends a fresh request.
                    uploadDetails();
                }
            });
        }
    }
    /**
     * Shows a progress dialog that cannot be cancelled. It blocks further taps until the request
     * either responds or fails, and both paths dismiss it. A failure is told in a toast.
     */
    private void uploadDetails() {
        try {
            final ProgressDialog loading = ProgressDialog.show(this,"Uploading...","Please wait...",false,false);
            // Volley calls both listeners on the main thread, so they can dismiss the dialog, show
            // toasts and start activities directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,appointmentApp,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Any successful HTTP reply counts as uploaded. The body is only
                            // logged and never checked.
                            Log.d("quer",s);
                            loading.dismiss();
                            Toast.makeText(ViewIndividualAppoint.this,"Uploaded",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ViewIndividualAppoint.this, AppointmentAdminApprove.class);
                            // This activity is not finished, so it stays beneath the new screen in
                            // the back stack.
                            startActivity(intent);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loading.dismiss();
                            Toast.makeText(ViewIndividualAppoint.this,"Not uploaded: please check  the  Internet connection",Toast.LENGTH_LONG).show();
                        }
                    }){

                @Override
                protected Map<String,String> getParams() throws AuthFailureError {
                    // Until a time is picked, this is whatever text the view started with.
                    String time = timeApp.getText().toString().trim();
                    // Hashtable rejects null values. The time text is never null, but a missing
                    // "id" extra would make put throw here.
                    Map<String,String> params = new Hashtable<String, String>();
                    params.put("id",studentidString);
                    params.put("status",spinnersess.getSelectedItem().toString());
                    params.put("time",time);

                    return params;
                }
            };
            // The arguments are Volley's default timeout (2.5 s), one retry, and the default backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Every submit gets a queue of its own, which stops once the request is done.
            RequestQueue requestQueue = ServerList.queue(this);
            requestQueue.add(stringRequest);
        }catch (Exception e){
            // Only exceptions thrown while building or queueing the request land here. Network
            // failures arrive through the error listener instead.
            e.printStackTrace();
        }
    }
}
