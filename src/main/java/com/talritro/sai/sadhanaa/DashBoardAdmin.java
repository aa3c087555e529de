/*
 * Admin home screen: onCreate loads the school settings and a set of strings from the default
 * shared preferences into fields, then sets up the toolbar. The public click handlers each start
 * one admin screen. Each preference read uses its own key as the fallback, so a missing entry
 * leaves the field holding the key text. The options menu offers logout, which asks for
 * confirmation in a dialog and then rewrites login flags in the same preferences before returning
 * to MainActivity. Pressing back leaves the app instead of returning to an earlier screen.
 */
package com.talritro.sai.sadhanaa;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DashBoardAdmin extends AppCompatActivity {

    Toolbar  toolbar;
    SharedPreferences prefs;
    /**
     * All of these are filled in onCreate, and each falls back to its own key name. For example,
     * with no "SCHOOLCODE" entry, schoolCodeString becomes "SCHOOLCODE".
     */
    String schoolCodeString ,schoolNameString,schoolLoginUrlString,parentLoginPageUrlString,
            StudentProfileUrlString,studentFeeUrl,studentAssignmentUrl;
    String jsonStuAll,jsonStuViewAll,jsonattRep,jsonTeachTotUrl,jsonteachViewUrl,jsonFeeRep,
            jsonAttCons,jsonAttDetail,jsonDailyTimeTablePageUrl,jsonSmsReport,jsonCircular,
            jsonTeacherUpload,jsonSendIndi,circulars,bulksms,addEventUrl,updateEventApp,
            deleteEventApp,delete_img_app,delete_circulars_app,install,appointmentApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_admin);

        // The application context yields the same default preference file that the logout handler
        // later opens with the activity as context.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // schoolCodeString is read again in AttendanceReport to choose which report screen opens.
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        schoolLoginUrlString = prefs.getString("LOGINURL", "LOGINURL");
        parentLoginPageUrlString = prefs.getString("PARENTLOGINURL", "PARENTLOGINURL");
        StudentProfileUrlString = prefs.getString("STUDENTPROFILE", "STUDENTPROFILE");
        studentFeeUrl = prefs.getString("FEEAMOUNTURL","FEEAMOUNTURL");
        studentAssignmentUrl = prefs.getString("ASSIGNMENTURL","ASSIGNMENTURL");
        jsonStuAll = prefs.getString("STUDENTURL","STUDENTURL");
        jsonStuViewAll = prefs.getString("STUVIEW","STUVIEW");
        jsonattRep = prefs.getString("STUATT","STUATT");
        jsonTeachTotUrl = prefs.getString("TEACH","TEACH");
        jsonteachViewUrl = prefs.getString("TEACHVI","TEACHVI");
        jsonFeeRep = prefs.getString("FEE","FEE");
        jsonAttCons = prefs.getString("CONS","CONS");
        jsonAttDetail = prefs.getString("DETAIL","DETAIL");
        jsonDailyTimeTablePageUrl = prefs.getString("DAILYTIMETABLEURL","DAILYTIMETABLEURL");
        jsonSmsReport = prefs.getString("SMS","SMS");
        jsonCircular = prefs.getString("CIRCULAR","CIRCULAR");
        jsonTeacherUpload = prefs.getString("TEACHERUPLOAD","TEACHERUPLOAD");

        jsonSendIndi = prefs.getString("SMSSEND","SMSSEND");
        circulars  = prefs.getString("circulars", "circulars");
        bulksms = prefs.getString("bulksms", "bulksms");
        addEventUrl = prefs.getString("addEvent", "addEvent");
        updateEventApp = prefs.getString("updateEventApp", "updateEventApp");
        deleteEventApp = prefs.getString("deleteEventApp", "deleteEventApp");
        delete_img_app = prefs.getString("delete_img_app", "delete_img_app");
        delete_circulars_app  = prefs.getString("delete_circulars_app", "delete_circulars_app");
        install = prefs.getString("install", "install");
        appointmentApp = prefs.getString("appointmentApp", "appointmentApp");

        // This must follow setContentView, because findViewById searches the inflated layout.
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run.
        toolbar=(Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle("Shree Sai Saadhanaa");

        // Writes jsonSmsReport to the debug log under the tag "SMS". When the key is missing, the
        // logged text is "SMS".
        Log.d("SMS",jsonSmsReport);
    }

    @Override
    public void onBackPressed() {

        // Brings the home launcher to the front. finish() then closes this screen, and
        // System.exit(0) ends the whole process, so back quits the app rather than popping to a
        // previous activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);

        // findItem returns null if the inflated menu has no action_logout item, and the next call
        // would then throw.
        MenuItem tem=menu.findItem(R.id.action_logout);

//To Change Color in menu items

        tem.setTitle(Html.fromHtml("<font color='#000000'>LOGOUT</font>"));

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // Logout is not done here. Only the dialog's Yes button performs it.
            buildDialog(R.style.DialogTheme,"Are You Sure Do you Want to logout");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * animationSource is a style resource applied as the dialog window's animations; message is
     * the dialog's text.
     */
    private void buildDialog(int animationSource, String message) {

        // The dialog offers Yes and No. Only Yes changes state.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Stores LoginAppUser as false and idd as "3". commit() writes synchronously, so
                // MainActivity starts with the updated values already saved.
                prefs = PreferenceManager.getDefaultSharedPreferences(DashBoardAdmin.this);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("LoginAppUser", false);
                editor.putString("idd", "3");
                editor.commit();
                // If MainActivity is already in the task, CLEAR_TOP removes the activities above
                // it. This dashboard does not call finish() here.
                Intent i=new Intent(DashBoardAdmin.this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);


            }
        });

        // No only closes the dialog, because AlertDialog buttons dismiss it by default.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();

        // The window exists once create() has run. The animation style has to be set before show()
        // for the dialog's appearance to use it.
        dialog.getWindow().getAttributes().windowAnimations = animationSource;

        dialog.show();
    }

   /**
    * Each handler has the public void name(View) form that a layout's android:onClick requires.
    * Each one starts a single screen and leaves this dashboard in the back stack.
    */
   public void Students(View view){
       Intent i=new Intent(this,TotalStudents.class);
       startActivity(i);
   }
   public void teacher(View view){
       Intent i=new Intent(this,TotalTeacher.class);
       startActivity(i);
   }
   public void AttendanceReport(View view){
       // The check is case-sensitive. A code such as "XCol1" opens the college report, while the
       // fallback "SCHOOLCODE" contains no "Col" and opens the general report.
       if(schoolCodeString.contains("Col")){
           Intent i=new Intent(this,AttendanceOverallRepCollege.class);
           startActivity(i);
       }else{
           Intent i=new Intent(this,AttendanceOverallRep.class);
           startActivity(i);
       }

   }
   public void feeRep(View view){
       Intent i =new Intent(this,feeSlider.class);
       startActivity(i);
   }
   public void timetable(View view){
       Intent i =new Intent(this,timetableView.class);
       startActivity(i);
   }
    public void smsRep(View view){
        Intent i = new Intent(this,smsReport.class);
        startActivity(i);
    }
    public void circular(View view){
        Intent i =new Intent(this,SendCirculars.class);
        startActivity(i);
    }
    public void classwiseRep(View view){
        Intent i=new Intent(this,classRepSlider.class);
        startActivity(i);
    }
   public void UploadImag(View view){
        Intent an=new Intent(this,UploadImageMulTab.class);
        startActivity(an);
    }
    public void smsAll(View view){
        Intent i=new Intent(this,smsAll.class);
        startActivity(i);
    }
    public void addEventAll(View view){
        Intent i=new Intent(this,addEvent.class);
        startActivity(i);
    }
    public void calendarAll(View view){
        Intent i= new Intent(this,calendarWeb.class);
        startActivity(i);
    }
    public void appointmentAll(View view){
        Intent i=new Intent(this,AppointmentAdminApprove.class);
        startActivity(i);
    }
    public void AppInstallDetails(View view){
        Intent i=new Intent(this,AppInstallDetailsAdmin.class);
        startActivity(i);
    }

}
