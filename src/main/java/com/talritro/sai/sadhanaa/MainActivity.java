/*
 * Logs a user in and opens the home screen for their role. When a saved login flag is found,
 * onCreate skips the form and calls openHome directly. Otherwise the button checks the three
 * fields, and loginUser posts them and waits for the reply. A reply with a user copies every key
 * of that user into the default preferences, sets the flag, and then calls openHome. openHome
 * reads the saved "idd" role to choose the next screen, and finishes this one when a role matches.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login. The server's reply holds one object whose every key and value is saved into the
 * preferences that the other screens read; then the home of the user's role opens. A user still
 * logged in goes straight to that home.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * This is where the login POST goes. The reply is expected to be a JSON object holding a
     * "login" array.
     */
    static final String LOGIN_URL = "http://erp.example/app_login.php";

    EditText schoolCode, username, password;
    Button login;
    Toolbar toolbar;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag is set only after a successful login in loginUser, so a fresh install always
        // shows the form.
        if (prefs.getBoolean("LoginAppUser", false)) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(R.string.app_name);

        schoolCode = (EditText) findViewById(R.id.school_code);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop does not stop at the first blank field, so every empty field gets its
                // own error mark. Because of trim, a field holding only spaces counts as empty.
                boolean empty = false;
                for (EditText field : new EditText[]{schoolCode, username, password}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError("Required");
                        empty = true;
                    }
                }
                if (empty) {
                    Toast.makeText(MainActivity.this, "Please Enter All the Fields", Toast.LENGTH_LONG).show();
                } else {
                    loginUser();
                }
            }
        });
    }

    private void loginUser() {
        // The dialog cannot be cancelled by the user, so both response listeners must dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Logging in...", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        try {
                            // If the "login" key is missing or the reply is not JSON, this throws
                            // and the catch shows "Login failed". An empty array means the
                            // credentials matched no one.
                            JSONArray users = new JSONObject(s).getJSONArray("login");
                            if (users.length() == 0) {
                                Toast.makeText(MainActivity.this, "Login failed: check the school code, user name and password", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Only the first user object is read; any further entries are ignored.
                            JSONObject user = users.getJSONObject(0);
                            SharedPreferences.Editor editor = prefs.edit();
                            Iterator<String> keys = user.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // getString turns non-string values into text. For example, a
                                // numeric idd of 1 is stored as "1", which is the form openHome
                                // compares.
                                editor.putString(key, user.getString(key));
                            }
                            editor.putBoolean("LoginAppUser", true);
                            // commit writes the values before openHome reads idd and the parent
                            // keys from the same preferences.
                            editor.commit();
                            openHome();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Login failed", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        Toast.makeText(MainActivity.this, "Please check  the  Internet connection", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The values are trimmed the same way as in the field check, so what was checked
                // is what gets sent.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("school_code", schoolCode.getText().toString().trim());
                params.put("username", username.getText().toString().trim());
                params.put("password", password.getText().toString().trim());
                return params;
            }
        };
        // This queue stops its own threads once this single request finishes.
        RequestQueue requestQueue = ServerList.queue(this);
        requestQueue.add(stringRequest);
    }

    /** "1" parent, "3" admin, "4" teacher. */
    private void openHome() {
        // The fallback "idd" matches no role, so a login without a role opens nothing and leaves
        // this screen up.
        String idd = prefs.getString("idd", "idd");
        Intent home;
        if (idd.equals("1")) {
            home = new Intent(this, NextPage.class);
            // These become the extras that NextPage reads. A key that was never saved is passed on
            // as its own name.
            for (String key : new String[]{"mobile", "id", "jsonClass", "jsonSection", "school_code"}) {
                home.putExtra(key, prefs.getString(key, key));
            }
        } else if (idd.equals("3")) {
            home = new Intent(this, DashBoardAdmin.class);
        } else if (idd.equals("4")) {
            home = new Intent(this, DashBoardTeacher.class);
        } else {
            return;
        }
        startActivity(home);
        // Finishing here keeps the back button from returning to the login form.
        finish();
    }
}
