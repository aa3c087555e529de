/*
 * Shows a scrolling birthday greeting for the name passed in the Name extra, and refreshes it when
 * a new intent arrives. Pressing back starts SplashMain in a fresh task, sends the user to the
 * home screen, and ends the process.
 */
package com.talritro.sai.sadhanaa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

public class BirthDay extends AppCompatActivity {
    private static String TAG = "Happy Birthday";
    String studentfirstname, studentlastname;
    TextView textbday;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_day);

        Bundle b = getIntent().getExtras();
        studentfirstname = b.getString("Name");

        textbday=(TextView)findViewById(R.id.textbday);
        TextView quotes=(TextView)findViewById(R.id.quotes);

        textbday.setText("Happy Birthday " + studentfirstname);
        // A marquee scrolls only while the view is selected and single-line, which is why these
        // three calls go together.
        textbday.setSelected(true);
        textbday.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textbday.setSingleLine(true);

        quotes.setText(" May your day be filled with the blessings of Love,Peace and Joy ");
    }
    /**
     * SplashMain is started in a cleared new task before the home intent, and then finish and
     * System.exit end this activity and the process.
     */
    @Override
    public void onBackPressed () {

        Intent launcnextactivity = new Intent(this, SplashMain.class);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launcnextactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launcnextactivity);

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
        System.exit(0);
    }

    /**
     * Runs when this activity receives a new intent while already running. If the extras lack a
     * Name key, the greeting becomes Happy Birthday null.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            studentfirstname = extras.getString("Name");

            textbday.setText("Happy Birthday " + studentfirstname);

            // TEMP stuff below
            Log.d("TEMP", "First Name: " + studentfirstname);
            Log.d("TEMP","Last Name: "+ studentlastname);
            // End of TEMP stuff
        } else
            Log.d("TEMP", "Extras are NULL");
    }

}
