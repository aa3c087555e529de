/*
 * Teacher home screen: onCreate loads the school settings, teacher id and a set of strings from
 * the default shared preferences, then titles the toolbar with the school name. The click handlers
 * open teacher screens, and Attendance chooses among three variants by school code. Logout goes
 * through the same kind of confirmation dialog used on the admin dashboard, but stores a different
 * idd value. Pressing back starts SplashMain in a cleared task, shows the home launcher and then
 * ends the process.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DashBoardTeacher extends AppCompatActivity {

    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * Each field falls back to its preference key name when the entry is missing.
     */
    String schoolCodeString ,schoolNameString,schoolLoginUrlString,teacherIdString,
            urls,parentLoginPageUrlString, StudentProfileUrlString,jsonTeacherAssign,jsonTeacherProfile,
            jsonTeacherUpload,jsonTeacherFileUp,jsonTeacherAtt,jsonTeacherAttGive,
            jsonTeacherUpdateAttGive,jsonTeacherAddExam,jsonTeacherViewExam,jsonTeacherChat,jsonTeacherChatSend,
            jsonTeacherChatView,delete_img_app,delete_assign_app,leaveAppTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board_teacher);

        // The application context gives the same default file that the logout handler later opens.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        schoolCodeString = prefs.getString("SCHOOLCODE", "SCHOOLCODE");
        schoolNameString = prefs.getString("SCHOOLNAME", "SCHOOLNAME");
        schoolLoginUrlString = prefs.getString("LOGINURL", "LOGINURL");
        teacherIdString = prefs.getString("TEACHERID", "TEACHERID");
        parentLoginPageUrlString = prefs.getString("PARENTLOGINURL", "PARENTLOGINURL");
        StudentProfileUrlString = prefs.getString("STUDENTPROFILE", "STUDENTPROFILE");
        jsonTeacherAssign = prefs.getString("TEACHERASSIGN","TEACHERASSIGN");
        jsonTeacherProfile = prefs.getString("TEACHERPROFILE","TEACHERPROFILE");
        jsonTeacherUpload = prefs.getString("TEACHERUPLOAD","TEACHERUPLOAD");
        jsonTeacherFileUp = prefs.getString("TEACHERFILEUPLOAD","TEACHERFILEUPLOAD");
        jsonTeacherAtt = prefs.getString("TEACHERATTEND","TEACHERATTEND");
        jsonTeacherAttGive = prefs.getString("TEACHERATTENDGIVE","TEACHERATTENDGIVE");
        jsonTeacherUpdateAttGive = prefs.getString("TEACHERATTENDGIVEUP","TEACHERATTENDGIVEUP");
        jsonTeacherAddExam = prefs.getString("TEACHEREXAM","TEACHEREXAM");
        jsonTeacherViewExam = prefs.getString("TEACHERVIEW","TEACHERVIEW");
        jsonTeacherChat = prefs.getString("TEACHERCHAT","TEACHERCHAT");
        jsonTeacherChatSend = prefs.getString("TEACHERCHATSEND","TEACHERCHATSEND");
        jsonTeacherChatView = prefs.getString("TEACHERCHATVIEW","TEACHERCHATVIEW");
        delete_img_app=prefs.getString("delete_img_app", "delete_img_app");
        delete_assign_app=prefs.getString("delete_assign_app", "delete_assign_app");
        toolbar=(Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The title comes from the stored school name. If that entry is missing, the toolbar shows
        // "SCHOOLNAME".
        getSupportActionBar().setTitle(schoolNameString);


    }
    @Override
    public void onBackPressed() {



        // NEW_TASK together with CLEAR_TASK discards the task's existing activities, so SplashMain
        // becomes the task's root. NO_ANIMATION suppresses the transition.
        Intent launcnextactivity = new Intent(DashBoardTeacher.this, SplashMain.class);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launcnextactivity);

        // Starting the home launcher second puts it in front of the splash screen just started.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);

        // finish() closes this screen and System.exit(0) ends the process, whatever is left in the
        // task.
        finish();
        System.exit(0);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dash_board_menu, menu);

        // findItem returns null when the menu lacks action_logout, and setTitle would then throw.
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

            // Logout happens only through the dialog's Yes button.
            buildDialog(R.style.DialogTheme,"Are You Sure Do you Want to logout");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void buildDialog(int animationSource, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout");
        builder.setMessage(message);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Stores LoginAppUser as false and idd as "4", where the admin dashboard stores
                // "3". commit() saves synchronously before MainActivity starts.
                prefs = PreferenceManager.getDefaultSharedPreferences(DashBoardTeacher.this);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("LoginAppUser", false);
                editor.putString("idd", "4");
                editor.commit();
                // CLEAR_TOP removes the activities above an existing MainActivity in the task.
                // This screen does not finish itself here.
                Intent i=new Intent(DashBoardTeacher.this,MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);


            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = builder.create();

        // Must be set after create(), when the window exists, and before show().
        dialog.getWindow().getAttributes().windowAnimations = animationSource;

        dialog.show();
    }
    /**
     * These handlers use the public void name(View) form that android:onClick in a layout needs.
     * Each one starts a single screen.
     */
    public void TeacherProf(View view){
        Intent i =new Intent(this,TeacherProfile.class);
        startActivity(i);
    }
    public void UploadImag(View view){
        Intent an=new Intent(this,UploadImageMulTab.class);
        startActivity(an);
    }
    public void AssignmentUp(View view){
        Intent as=new Intent(this,Assignment.class);
        startActivity(as);
    }
    public void UploadFile(View view){
        Intent fi=new Intent(this,UploadFile.class);
        startActivity(fi);
    }
    public void Attendance(View view){
        // The order matters: "Col" is tested first, so "PUCol" opens AttendanceCollege, and "PU1"
        // opens AtttendancePUC. The fallback "SCHOOLCODE" matches neither and opens Atttendance.
        if(schoolCodeString.contains("Col")){
            Intent at=new Intent(this,AttendanceCollege.class);
            startActivity(at);
        }else if(schoolCodeString.contains("PU")){
            Intent at=new Intent(this,AtttendancePUC.class);
            startActivity(at);
        }else{
            Intent at=new Intent(this,Atttendance.class);
            startActivity(at);
        }

    }
    public void ViewLeaveFromParents(View view){
        Intent at=new Intent(this,LeaveRequestTeacher.class);
        startActivity(at);
    }
    public void ExamMark(View view){
        Intent ex=new Intent(this,ExamMarks.class);
        startActivity(ex);
    }


}
