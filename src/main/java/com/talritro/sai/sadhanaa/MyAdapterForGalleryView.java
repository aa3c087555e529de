/*
 * Shows uploaded images as rows, one per image URL, each with a Picasso thumbnail, a button that
 * opens the image larger in a dialog, and a delete button. The URL list backs the adapter, and
 * userFileName and idArray are parallel lists read at the same position, so all three must keep
 * the same length and order. A delete tap opens a confirmation dialog, and Yes calls deleteImage,
 * which posts the row's id with Volley to the delete_img_app URL. On success it starts
 * ViewUploadedImages and passes on the school name, school code, jsonTeachUpload and the delete
 * URL. The fields idString and deletefilename carry the tapped row's values from the click handler
 * into deleteImage.
 */
package com.talritro.sai.sadhanaa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class MyAdapterForGalleryView extends ArrayAdapter<String> {
    /**
     * The lists are held by reference, so later changes the caller makes to them show up here, and
     * refreshEvents clears userFileName in place.
     */
    ArrayList<String> session,nameList,userFileName,idArray;
    /**
     * delete_img_app is the URL the delete POST goes to; jsonTeachUpload and schoolNameString are
     * only forwarded as extras after a successful delete.
     */
    String schoolNameString,schoolCodeString,jsonTeachUpload,delete_img_app;
    String idString,urlimage,deletefilename;
    /**
     * values becomes the adapter's item list, so getItem(position) is that row's image URL and
     * getCount() is its size; idAry and userFileName must be indexed by the same positions.
     */
    public MyAdapterForGalleryView(Context context, ArrayList<String> values,ArrayList<String> unameMain,ArrayList<String> userFileName,String schoolnm,String schoolcd,ArrayList<String> idAry,String TeacherUpload,String del_app) {
        super(context, R.layout.custom_gallery_view, values);
        this.nameList=unameMain;
        this.userFileName=userFileName;
        this.schoolNameString=schoolnm;
        this.schoolCodeString=schoolcd;
        this.idArray=idAry;
        this.jsonTeachUpload=TeacherUpload;
        this.delete_img_app=del_app;
    }

    /**
     * A new row is inflated on every call and convertView is never reused; position is final so
     * the click handlers can still read it after getView returns.
     */
    @Override @NonNull public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater theInflater = LayoutInflater.from(getContext());
        View theView = theInflater.inflate(R.layout.custom_gallery_view, parent, false);
        String item = getItem(position);
        ImageView theImage = (ImageView)theView.findViewById(R.id.imageDisplay);
        ImageView delete = (ImageView)theView.findViewById(R.id.but);
        ImageView viewimg = (ImageView)theView.findViewById(R.id.viewimg);

        // The connectivity check only shows a toast, and binding and the Picasso load still run;
        // if the load fails, error() shows material_nav.
        ConnectivityManager cManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInto = cManager.getActiveNetworkInfo();
        if (nInto == null || !nInto.isConnected()) {
            Toast.makeText(getContext(), "Internet is Not active", Toast.LENGTH_LONG).show();
        }
        Picasso.with(getContext())
                .load(item)
                .placeholder(R.drawable.material_nav)
                .error(R.drawable.material_nav)
                .into(theImage);

        // idString is one field shared by all rows, so after binding it holds the id of the last
        // row bound. The tap and "Yes" handlers re-read it so the delete uses the tapped row's id.
        idString=idArray.get(position);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletefilename=userFileName.get(position);
                idString=idArray.get(position);
                Log.d("delllete",idString);
                // Nothing is deleted until Yes is pressed; No only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Delete");
                builder.setMessage("Are You Sure Do you want to Delete ?");
                builder.setIcon(R.drawable.logonew);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        idString=idArray.get(position);
                        // deleteImage reads idString when it is called, so the id has to be set
                        // just before this call.
                        deleteImage();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        viewimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inflated with a null parent because the dialog supplies its own window; the
                // assiging image in this layout works as the close button.
                View confirmDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sample, null);
                ImageView imagesample=(ImageView)confirmDialog.findViewById(R.id.imagee);
                ImageView image=(ImageView)confirmDialog.findViewById(R.id.assiging);
                final android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getContext());
                alert.setView(confirmDialog);
                final android.app.AlertDialog alertDialog = alert.create();
                // The window background is made transparent so only the inflated layout shows
                // around the image.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alert.setNegativeButton(" Cancel ",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startMain = new Intent(Intent.ACTION_MAIN);
                        startMain.addCategory(Intent.CATEGORY_HOME);
                        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(startMain);
                    }
                });
                // The large image loads after the dialog is shown, from the same URL as the row
                // thumbnail, with the same placeholder and error drawable.
                Picasso.with(getContext())
                        .load(getItem(position))
                        .placeholder(R.drawable.material_nav)
                        .error(R.drawable.material_nav)
                        .into(imagesample);

            }
        });
        return theView;
    }

    /**
     * Shows a progress dialog that the user cannot cancel, then queues a POST whose only form
     * parameter is the id. The success and error listeners both dismiss the dialog, so it closes
     * only when Volley calls one of them.
     */
    private void deleteImage() {
        // the id of the row tapped, kept for the request body that Volley builds later
        final String deleteId = idString;
        urlimage = "http://school-app.example/app_delete_img_app.php?school_code="+schoolCodeString;
        Log.d("schoolCodeString",urlimage);
        final ProgressDialog loading = ProgressDialog.show(getContext(),"Deleting...","Please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, delete_img_app,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The response body s is not read; any reply that Volley delivers as a
                        // success dismisses the dialog and opens ViewUploadedImages.
                        loading.dismiss();
                        // Starting an activity from getContext() works without
                        // FLAG_ACTIVITY_NEW_TASK only when that context is an Activity.
                        Intent a=new Intent(getContext(),ViewUploadedImages.class);
                        a.putExtra("SCHOOLNAME",schoolNameString);
                        a.putExtra("SCHOOLCODE",schoolCodeString);
                        a.putExtra("TEACHERUPLOAD",jsonTeachUpload);
                        a.putExtra("delete_img_app",delete_img_app);
                        getContext().startActivity(a);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        loading.dismiss();
                        // String.valueOf turns a null message into the text "null" instead of
                        // throwing.
                        Toast.makeText(getContext(),String.valueOf(volleyError.getMessage()),Toast.LENGTH_LONG).show();
                    }
                }){
            // parameters passed to the server
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so a null id makes put throw
                // NullPointerException.
                Map<String,String> params = new Hashtable<String, String>();
                params.put("id",deleteId);
                return params;
            }
        };
        // Every delete gets a queue of its own, which stops once the request is done.
        RequestQueue requestQueue = ServerList.queue(getContext());
        // Volley sends the request off the main thread and calls the listeners back on the main
        // thread, so they can touch the dialog and start activities.
        requestQueue.add(stringRequest);
    }


    /**
     * Empties the rows (the URL list) and userFileName, the list the delete handler reads by
     * position, then asks the list to redraw.
     */
    public void refreshEvents(String uname) {
        clear();
        // idArray and nameList are left as they are, so they keep their old entries until the
        // caller replaces them.
        userFileName.clear();
        notifyDataSetChanged();
    }
}
