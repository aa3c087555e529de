package com.talritro.sai.sadhanaa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher. A tapped birthday notification opens BirthDay, any other notification opens
 * NotificationLoading with the parent's saved school, mobile and father's name; a plain launch
 * opens the login screen.
 */
public class SplashMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        Intent next;
        if (b != null && b.containsKey("Happy Birthday")) {
            next = new Intent(this, BirthDay.class);
            next.putExtras(b);
        } else if (b != null && !b.isEmpty()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            next = new Intent(this, NotificationLoading.class);
            next.putExtras(b);
            next.putExtra("school_code", prefs.getString("school_code", "school_code"));
            next.putExtra("mobile", prefs.getString("mobile", "mobile"));
            next.putExtra("g_fname", prefs.getString("g_fname", "g_fname"));
        } else {
            next = new Intent(this, MainActivity.class);
        }
        startActivity(next);
        finish();
    }
}
