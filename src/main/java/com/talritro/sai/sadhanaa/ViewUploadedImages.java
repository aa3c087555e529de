/*
 * Shows the school's uploaded images, each row with preview and delete. onCreate resolves four
 * values through value(), preferring an intent extra over the saved preference. It then loads the
 * "GalleryView" array from the upload address. The callback passes the image, name, file name and
 * id columns, plus the school values and both addresses, to MyAdapterForGalleryView, which
 * ServerList.show installs.
 */
package com.talritro.sai.sadhanaa;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The school's uploaded images, each with preview and delete. The addresses come from the extras
 * when the gallery reopens itself after a delete, else from the preferences.
 */
public class ViewUploadedImages extends AppCompatActivity {
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * These are fixed in onCreate and handed to the adapter, so each row's actions use the same
     * school and addresses.
     */
    String schoolNameString, schoolCodeString, jsonTeacherUpload, delete_img_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // prefs must be assigned before these calls, because value() falls back to it.
        schoolNameString = value("SCHOOLNAME");
        schoolCodeString = value("SCHOOLCODE");
        jsonTeacherUpload = value("TEACHERUPLOAD");
        delete_img_app = value("delete_img_app");

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(schoolNameString);

        ServerList.load(this, jsonTeacherUpload, "GalleryView", new ServerList.Rows() {
            @Override
            public void onRows(JSONArray rows) throws JSONException {
                // The upload and delete addresses both go to the adapter along with the columns,
                // so each row has what it needs to act on its own image.
                ServerList.show(ViewUploadedImages.this, new MyAdapterForGalleryView(ViewUploadedImages.this, ServerList.column(rows, "image"),
                        ServerList.column(rows, "name"), ServerList.column(rows, "file_name"), schoolNameString,
                        schoolCodeString, ServerList.column(rows, "id"), jsonTeacherUpload, delete_img_app));
            }
        });
    }

    /**
     * A non-null extra wins. For example, with no "TEACHERUPLOAD" extra the saved preference is
     * used, and with neither present the key name itself is returned.
     */
    private String value(String key) {
        String extra = getIntent().getStringExtra(key);
        return extra != null ? extra : prefs.getString(key, key);
    }
}
