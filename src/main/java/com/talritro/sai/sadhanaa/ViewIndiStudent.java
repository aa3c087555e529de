/*
 * Shows one student's profile. onCreate reads the school name, the student id and a lookup address
 * from the launching intent, then sets up the toolbar and the views, and then starts
 * GettingAllTheInfoRegister. That task posts to the address off the main thread and parses the
 * reply's "totStu" array through readRows into this activity's string fields. It records any error
 * in its failure field. onPostExecute then runs on the main thread and either fills the text views
 * and loads the photo with Picasso from those fields, or shows a blocking alert. The views must be
 * looked up before the task starts, because onPostExecute writes into them.
 */
package com.talritro.sai.sadhanaa;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewIndiStudent extends AppCompatActivity {

    CircleImageView profile_id;
    /**
     * These are filled by readRows on the background thread and read by onPostExecute on the main
     * thread, and AsyncTask makes those background writes visible there. Any field that readRows
     * never reaches stays null.
     */
    String schoolCodeString,schoolNameString,studentIdString,urls,jsonViewStudentPageUrl,jsonString,jsonStudentFirtName,jsonStudentLastName,jsonClassName,jsonStudentImage,jsonFatherName,jsonSectionName,jsonMotherName,jsonDob,jsonMobileNumber,jsonPAddress,jsonAddress;
    TextView fNameTextView,fatherTextView,motherTextView,dobTextView,addrTextView,mobileTextView,classTextView;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_indi_student);

        //Bundle Values Here

        Bundle b = getIntent().getExtras();
        // Without extras nothing below runs: there is no toolbar, no view lookup and no fetch, so
        // the layout stays as inflated. With extras, all four keys must be present, since calling
        // toString on a missing key's null value throws.
        if (b!= null) {
            schoolCodeString = b.getCharSequence("SCHOOLCODE").toString();
            schoolNameString = b.getCharSequence("SCHOOLNAME").toString();
            studentIdString = b.getCharSequence("STUDENTID").toString();
            jsonViewStudentPageUrl = b.getCharSequence("STUVIEW").toString();

            //Toolbar Here

            toolbar = (Toolbar) findViewById(R.id.toolbar_for_Me);
            // setSupportActionBar must come first. Before it, getSupportActionBar has no bar to
            // return and the calls that follow would fail.
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle(schoolNameString);

            //Getting Text and ImageView ID's

            fNameTextView = (TextView) findViewById(R.id.fNameTextView);
            fatherTextView = (TextView) findViewById(R.id.fatherNameTextView);
            motherTextView = (TextView) findViewById(R.id.motherNameTextView);
            dobTextView = (TextView) findViewById(R.id.dateOfBirthTextView);
            addrTextView = (TextView) findViewById(R.id.pAddressTextView);
            mobileTextView = (TextView) findViewById(R.id.mobileTextView);
            classTextView = (TextView) findViewById(R.id.classTextView);
            profile_id = (CircleImageView) findViewById(R.id.profile_id);

            //CALLING THE JSON REQUEST

            new GettingAllTheInfoRegister().execute();
        }

    }

    /**
     * Fetches and parses in doInBackground and updates the screen in onPostExecute. doInBackground
     * always returns null, so the failure field is the only signal passed between the two steps.
     */
    class GettingAllTheInfoRegister extends AsyncTask<Void,Void,Void> {

        // the fetch's or the reading's failure; onPostExecute then shows the alert

        Exception failure;

        @Override
        protected Void doInBackground(Void... params) {
            try{

                // The student id is appended as it is to the base address. For example, base
                // "…/view" and id "42" give "…/view?stu_id=42".
                urls = jsonViewStudentPageUrl+"?stu_id="+studentIdString;
                Log.d("url",urls);

                DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(urls);

                // No entity is attached to this POST, so the id travels only in the URL query
                // string.
                httpPost.setHeader("Content-type", "application/json");
                InputStream inputStream = null;
                try {
                    // Android throws NetworkOnMainThreadException for network calls on the main
                    // thread, so this blocking call must stay in doInBackground.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();

                    inputStream = entity.getContent();
                    // json is UTF-8 by default
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    // readLine strips each line break and the loop adds "\n" back. This extra
                    // whitespace does not change how the JSON parses.
                    while ((line = reader.readLine()) != null)
                    {
                        sb.append(line + "\n");
                    }
                    jsonString = sb.toString();

                    //Parsing Here

                    JSONObject json =new JSONObject(jsonString);
                    // The reply must be an object holding a "totStu" array. If the key is missing,
                    // a JSONException is thrown and onPostExecute shows the alert.
                    JSONArray jArray = json.getJSONArray("totStu");
                    // readRows catches its own JSONException and sets failure, so a bad row never
                    // reaches the catches below.
                    readRows(jArray);
                } catch (ClientProtocolException e) {
                    // ClientProtocolException is a subclass of IOException, so its catch must come
                    // before the IOException one or the code would not compile.
                    failure = e;
                    e.printStackTrace();
                } catch (IOException e) {
                    failure = e;
                    e.printStackTrace();
                } catch (JSONException e) {
                    failure = e;
                    e.printStackTrace();
                } finally {
                    // Runs after success and after every caught failure, and releases the
                    // connections of this task's client.
                    httpClient.getConnectionManager().shutdown();
                }
            }catch (Exception e){
                // Catches whatever the inner catches do not, such as runtime exceptions during the
                // request or the parse, and anything thrown by the shutdown in finally.
                failure = e;
                e.printStackTrace();
            }
            // onPostExecute runs even after a failure here, and then shows the alert.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null field concatenates to the text "null" rather than throwing. The alert below
            // appears when the fetch failed or something in this block throws.
            try {
                // Rethrowing the stored exception sends a failed fetch into the same catch that
                // handles errors while filling the views, so both cases end in one alert.
                if (failure != null) throw failure;
                String first_name = jsonStudentFirtName;
                String last_name = jsonStudentLastName;
                // For first name "A" and last name "B", this shows "A .B".
                fNameTextView.setText(first_name+" ."+last_name);
                String label  = "Father Name   :  ";
                String value  = jsonFatherName;
                SpannableString textTitle = new SpannableString(label + value);
                // The bold span covers only the label. "Father Name   :  " is 17 characters, so
                // indices 0 to 16 are bold and the value after them stays normal. The blocks below
                // repeat this with their own labels.
                textTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                fatherTextView.setText(textTitle);

                String label1  = "Mother Name  :  ";
                String value1  = jsonMotherName;
                SpannableString mothertextTitle = new SpannableString(label1 + value1);
                mothertextTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, label1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                motherTextView.setText(mothertextTitle);

                String label2  = "DateOfBirth  :  ";
                String value2  = jsonDob;
                SpannableString birthtextTitle = new SpannableString(label2 + value2);
                birthtextTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, label2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dobTextView.setText(birthtextTitle);

                String label3  = "Address    :  ";
                // jsonAddress holds the "taddress" value. "paddress" is stored in jsonPAddress.
                String value3  = jsonAddress;
                SpannableString addrtextTitle = new SpannableString(label3 + value3);
                addrtextTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, label3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                addrTextView.setText(addrtextTitle);

                String label4  = "Phone Number   :  ";
                String value4  = jsonMobileNumber;
                SpannableString mobiletextTitle = new SpannableString(label4 + value4);
                mobiletextTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, label4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mobileTextView.setText(mobiletextTitle);

                // Joins class and section, so "5" and "B" give "5 / B".
                classTextView.setText(jsonClassName+" / "+jsonSectionName);
                // Picasso loads in the background. The placeholder shows while loading and the
                // same drawable stays if the load fails, so a bad image address does not raise the
                // alert.
                Picasso.with(ViewIndiStudent.this)
                        .load(jsonStudentImage)
                        .placeholder(R.drawable.material_nav)
                        .error(R.drawable.material_nav)
                        .into(profile_id);
            }catch (Exception e){
                // setCancelable(false) means the back key cannot close this dialog, so EXIT is the
                // only way to leave it.
                AlertDialog alertDialog = new AlertDialog.Builder(ViewIndiStudent.this)
                        .setTitle("Alert!!")
                        .setMessage("Please check  the  Internet connection")
                        .setCancelable(false)
                        .setPositiveButton(" EXIT ", new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {

                                // EXIT sends the user to the home screen. This activity is not
                                // finished and stays in its task.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .create();
                alertDialog.show();
                e.printStackTrace();
            }

        }
        /**
         * Every element overwrites the same fields, so with several entries the last one wins. An
         * empty array leaves the fields as they were. A missing key stops the loop at that point,
         * and onPostExecute shows the alert.
         */
        protected void readRows(JSONArray jsonArray) {
            // tags[k] feeds the k-th assignment below, so changing the array's order without
            // changing the assignments would put values into the wrong fields.
            String[] tags = { "first_name", "last_name", "class", "section", "final_file", "father_name",
                    "mother_name", "dob", "mobile", "paddress", "taddress"};
            int i = 0;
            try {
                for (i = 0; i < jsonArray.length(); i++) {
                    JSONObject rowObject = jsonArray.getJSONObject(i);
                    // getString also accepts numbers and booleans and returns them as text.
                    jsonStudentFirtName = rowObject.getString(tags[0]);
                    jsonStudentLastName = rowObject.getString(tags[1]);
                    jsonClassName = rowObject.getString(tags[2]);
                    jsonSectionName = rowObject.getString(tags[3]);
                    jsonStudentImage = rowObject.getString(tags[4]);
                    jsonFatherName = rowObject.getString(tags[5]);
                    jsonMotherName = rowObject.getString(tags[6]);
                    jsonDob = rowObject.getString(tags[7]);
                    jsonMobileNumber = rowObject.getString(tags[8]);
                    jsonPAddress = rowObject.getString(tags[9]);
                    jsonAddress = rowObject.getString(tags[10]);
                }
            }
            catch (JSONException e) {
                // Sets the same failure field that doInBackground uses, so onPostExecute shows the
                // alert. Fields assigned before the missing key keep their new values.
                failure = e;
                e.printStackTrace();
            }
        }
    }

}
