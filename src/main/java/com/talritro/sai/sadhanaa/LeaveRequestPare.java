/*
 * Form for applying for leave for the student whose id came in the "id" extra. The From and To
 * fields are filled only through two date picker fragments, which call back into
 * onDateChangeListenerr and onDateChangeListener. The days and reason fields are typed, or days is
 * filled by viewdays from the two dates. Apply sends the four values, with the id and today's
 * date, as a POST form to the stored "leaverequest" address and clears the form when the reply
 * arrives. Cancel opens LeaveRequestAll for the same id.
 */
package com.talritro.sai.sadhanaa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class LeaveRequestPare extends AppCompatActivity  implements Datepickerdob.OnDateChangeListenerInterface,DatePickerFragment.OnDateChange{
    TextView Fromdate,todate;
    EditText days,reason;
    Button Apply,cancel;
    String idString,school_code,schoolNameString,jsonClass,jsonSection,mobile,leaverequest,leaveall;
    AlertDialog.Builder builder;
    Toolbar toolbar;
    private SharedPreferences prefs;
    String urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request_pare);

        Bundle b = getIntent().getExtras();
        // With no extras no button or field gets a listener, so the form cannot be submitted.
        if (b != null) {
            idString = b.getString("id");
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mobile = prefs.getString("mobile", "mobile");
            school_code= prefs.getString("school_code", "school_code");
            schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
            jsonClass = prefs.getString("jsonClass", "jsonClass");
            jsonSection = prefs.getString("jsonSection", "jsonSection");
            leaverequest = prefs.getString("leaverequest", "leaverequest");
            leaveall=prefs.getString("leaveall","leaveall");
            Log.d("leaverequest",leaverequest);


            Fromdate=(TextView)findViewById(R.id.startdates);
            todate=(TextView)findViewById(R.id.Enddates);
            days=(EditText)findViewById(R.id.numberdays);
            reason=(EditText)findViewById(R.id.reason);
            Apply=(Button)findViewById(R.id.apply);
            cancel=(Button)findViewById(R.id.cancel);


            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setTitle(schoolNameString);

            Apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All four fields must be non-empty. Whitespace alone passes this check,
                    // though getParams trims it away before sending.
                    if(!Fromdate.getText().toString().isEmpty()&&!todate.getText().toString().isEmpty()&&!days.getText().toString().isEmpty()&&!reason.getText().toString().isEmpty())
                    {
                        uploadDetails();
                    }
                    else
                    {
                        // Errors are set on all four fields, even on those already filled.
                        Fromdate.setError("From Date");
                        todate.setError("To Date");
                        days.setError("Enter Days");
                        reason.setError("Enter Reason");
                        Toast.makeText(LeaveRequestPare.this,"Please Enter All the Fields",Toast.LENGTH_LONG).show();
                    }
                }
            });



            Fromdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both pickers use the tag "datePicker"; which field gets the date depends
                    // only on which fragment class is shown.
                    Datepickerdob datepicker = new  Datepickerdob();
                    datepicker.show(getSupportFragmentManager(), "datePicker");
                }
            });

            todate.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the list screen with the same id; this form is not finished, so it
                    // stays behind it.
                    Intent i=new Intent(LeaveRequestPare.this,LeaveRequestAll.class);
                    i.putExtra("id",idString);
                    startActivity(i);
                }
            });
        }
    }
    /**
     * Counts days, rounded to the nearest whole day so that a daylight-saving change between the
     * dates does not cost one. 2024-01-01 to 2024-01-03 gives 2, and reversed dates give a
     * negative count.
     */
    public int daysBetween(Date d1, Date d2){
        // 1000.0 makes the division floating-point, so a 23-hour span across a clock change gives
        // 0.958, which rounds to 1.
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
    }
    /**
     * Datepickerdob's callback, so it always fills the From field.
     */
    @Override
    public void onDateChangeListenerr(String date) {
        Fromdate.setText(date);
    }

    /**
     * DatePickerFragment's callback, so it always fills the To field.
     */
    @Override
    public void onDateChangeListener(String date) {
        todate.setText(date);
    }

    private void uploadDetails() {
        try {
            // The dialog is neither indeterminate nor cancelable. Each of the two listeners
            // dismisses it, so it stays up until Volley answers or gives up.
            final ProgressDialog loading = ProgressDialog.show(this, "Uploading...", "Please wait...", false, false);

            StringRequest stringRequest = new StringRequest(Request.Method.POST,leaverequest,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            loading.dismiss();

                            // The server's reply text is shown as it is, and any response Volley
                            // treats as success clears the form, whatever the reply says.
                            Toast.makeText(LeaveRequestPare.this, s, Toast.LENGTH_LONG).show();
                            Log.d("ell",s);
                            Fromdate.setText("");
                            todate.setText("");
                            days.setText("");
                            reason.setText("");

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            loading.dismiss();
                            Toast.makeText(LeaveRequestPare.this, "Leave request not sent: please check  the  Internet connection", Toast.LENGTH_LONG).show();
                        }
                    }) {

                // Form fields sent with the leave request
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Read when Volley builds the request body, so the values sent are the fields'
                    // contents at that moment.
                    String from = Fromdate.getText().toString().trim();
                    String to = todate.getText().toString().trim();
                    String day = days.getText().toString().trim();
                    // Apostrophes become the three characters %27, so "can't" is sent as
                    // "can%27t".
                    String reaso = reason.getText().toString().trim().replace("'", "%27");
                    Log.d("reason",reaso);
                    // The apply date is the device's current date in yyyy-MM-dd form, not the From
                    // date.
                    String dateNew=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                    // Hashtable throws NullPointerException on a null value, so the "id" extra
                    // must have been present.
                    Map<String, String> params = new Hashtable<String, String>();
                    params.put("stu_id", idString);
                    params.put("date", dateNew);
                    params.put("num_days", day);
                    params.put("from_date", from);
                    params.put("to_date", to);
                    params.put("reason", reaso);
                    //returning parameters
                    return params;
                }
            };
            // Volley's default timeout (2.5 s) and no retry: a request that timed out may have
            // reached the server, and sending it again would apply for the leave twice.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Every submission gets a queue of its own, which stops once the request is done.
            RequestQueue requestQueue = ServerList.queue(this);

            //Adding request to the queue
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the day count from the two date fields, which must be in yyyy-MM-dd form. If either
     * does not parse, the count is left empty.
     */
    public void viewdays(View view) {

        // The dates go into Calendars and back out unchanged. The parse is lenient by default, so
        // 2024-02-30 is taken as 2024-03-01.
        Calendar cal1 = new GregorianCalendar();
        Calendar cal2 = new GregorianCalendar();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(Fromdate.getText().toString());
            cal1.setTime(date);
            date = sdf.parse(todate.getText().toString());
            cal2.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            days.setText("");
            return;
        }

        System.out.println("Days= " + daysBetween(cal1.getTime(), cal2.getTime()));
        // The end date is not counted: 2024-03-01 to 2024-03-05 gives 4, and the same date in both
        // fields gives 0.
        String count=String.valueOf(daysBetween(cal1.getTime(), cal2.getTime()));
        days.setText(count);
    }
}
