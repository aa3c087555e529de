package com.talritro.sai.sadhanaa;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from another screen; nothing in the app says yet what it shows, so it shows its name in
 * the action bar.
 */
public class SendCirculars extends AppCompatActivity {
}
