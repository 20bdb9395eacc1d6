/*
 * Shows an enquiry form, optionally pre-filled from the "MyPref" preferences, lets the user attach
 * one file, and posts the form as JSON. Attaching takes two steps: a tap on the upload row checks
 * storage permission and the name and contact fields, then opens a system file chooser, and the
 * picked file is uploaded at once through Retrofit. The name the server returns is kept in
 * uploadfilename. Submitting validates the names, email and country, then insertData sends every
 * field together with that stored name through Volley. The chosen country lives in countryname,
 * which the spinner listener writes and the submit handler reads.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.app.FilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostEnquiryFragment extends Fragment {

    TextInputEditText et_name,et_email,et_contact,et_product,et_remarks;
    TextView tv_filename;
    Button btn_submit;
    LinearLayout ll_upload;
    String selectedFilePath;
    ProgressDialog progressDialog;
    /**
     * Server-side name of the uploaded attachment. It stays empty until an upload succeeds, so an
     * enquiry without a file sends an empty "file" value, and it is cleared again after a
     * successful submit.
     */
    String uploadfilename="";
    SharedPreferences sharedPreferences;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    String urlup = Dataholder.urlStart+ "/index.php/login/gen_enquiry_form";
    Spinner countrySpinner;
    /**
     * Holds the chosen country name, or "" when the placeholder row is selected. The submit
     * handler refuses to send while it is empty.
     */
    String countryname="";
    /**
     * Spinner position of the saved country, offset by one for the placeholder row at position 0.
     */
    int selectedIndex=0;
    TextInputEditText firstname,lastname,companyname;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_post_enquiry, container, false);
        firstname = (TextInputEditText) view.findViewById(R.id.firstname);
        lastname = (TextInputEditText) view.findViewById(R.id.lastname);
        companyname = (TextInputEditText) view.findViewById(R.id.companyname);
        et_email = (TextInputEditText) view.findViewById(R.id.et_email);
        et_contact = (TextInputEditText) view.findViewById(R.id.et_number);
        et_product = (TextInputEditText) view.findViewById(R.id.et_product);
        et_remarks = (TextInputEditText) view.findViewById(R.id.et_remarks);

        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        tv_filename = (TextView)  view.findViewById(R.id.tv_filename);
        ll_upload = (LinearLayout) view.findViewById(R.id.ll_upload);
        countrySpinner = (Spinner) view.findViewById(R.id.dropdown);
        LandingActivity.productToHome = false;
        LandingActivity.openLandinghome = false;
         Dataholder.setHideKeyboardOnTouch(getActivity(), view.findViewById(R.id.activity_main));
        sharedPreferences = getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);

        // With a known email in Dataholder, the form is filled from saved preferences, and email,
        // contact and company are locked so they can't be edited. First and last name stay
        // editable.
        if( Dataholder.email!=null) {
            et_email.setText(sharedPreferences.getString("email", null));
            firstname.setText(sharedPreferences.getString("fname", null));
            lastname.setText(sharedPreferences.getString("lname", null));
            et_contact.setText(sharedPreferences.getString("contactnumber", null));
            companyname.setText(sharedPreferences.getString("companyname", null));
            countryname=sharedPreferences.getString("country", null);
            et_email.setEnabled(false);
              et_contact.setEnabled(false);
              companyname.setEnabled(false);

        }

        // Position 0 is the "* Select Country" placeholder, so country i sits at spinner position
        // i+1. For example, if the saved country matches countryLists entry 2, selectedIndex
        // becomes 3.
        List<String> countryNmaeList = new ArrayList<String>();
        countryNmaeList.add("* Select Country");
        for (int i = 0; i < Dataholder.countryLists.size(); i++) {
            countryNmaeList.add(Dataholder.countryLists.get(i).getName());

            if(Dataholder.countryLists.get(i).getName().equals(countryname)){
                selectedIndex=i+1;
            }
        }

        final ArrayAdapter<String> cAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, countryNmaeList);

        //for dropdown adapter
        cAdapter.setDropDownViewResource(R.layout.spinner_item);

        countrySpinner.setAdapter(cAdapter);
        countrySpinner.setSelection(selectedIndex);
        // A country taken from preferences is fixed: the spinner is disabled whenever a saved name
        // matched an entry.
        if(selectedIndex>0){
            countrySpinner.setEnabled(false);
        }
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // This reverses the +1 offset: spinner position 3 reads countryLists entry 2. The
                // placeholder at position 0 resets the value to "", which blocks submitting.
                if (i > 0) {

                    countryname = Dataholder.countryLists.get(i - 1).getName();

                } else {

                    countryname = "";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        progressDialog = new ProgressDialog(getActivity());

        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The chooser opens only when storage permission is already granted and both first
                // name and contact number are filled in. Without permission, the request is raised
                // with code 1, and a later tap is needed to open the chooser.
                if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    if (firstname.getText().toString().equals("") || et_contact.getText().toString().equals("")){

                        FancyToast.makeText(getActivity(), "Please fill your name & contact number!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }else

                        {
                               showFileChooser();
                    }

                }
                else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (both names, then an email that matches after trimming, then
                // a country), and only the first failure is reported. Product, remarks, contact
                // and the attachment are not required.
                if(!firstname.getText().toString().equals("") && !lastname.getText().toString().equals("")) {
                    if(!et_email.getText().toString().equals("") && et_email.getText().toString().trim().matches(emailPattern)) {
                                if(countryname.equals("")){

                                    FancyToast.makeText(getActivity(), "Please select country!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                                }
                                else
                                {
                                    insertData();
                               }
                           }

                    else{
                        FancyToast.makeText(getActivity(), "Please enter valid email address!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                    }
                }
                else{
                    FancyToast.makeText(getActivity(), "Please fill your name", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                }
            }
        });

       return view;
    }

    /**
     * Any MIME type can be picked. Request code 1 routes the result to onActivityResult.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        //sets the select file to all types of files
        intent.setType("*/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent,"Choose File to Upload.."),1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 pairs this with showFileChooser.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data == null) {
                //no data present
                return;
            }

            // FilePath turns the returned content Uri into a file-system path. A null or empty
            // path shows an error and starts no upload.
            Uri selectedFileUri = data.getData();
            selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);
            Log.i("", "Selected File Path:" + selectedFilePath);

            if (selectedFilePath != null && !selectedFilePath.equals("")) {


                tv_filename.setText(selectedFilePath);


                // The upload starts as soon as a file is picked, before the form is submitted.
                uploadFileretro();


            }else {
                FancyToast.makeText(getActivity(),"Cannot upload file to server",FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
            }
        }
    }

    /**
     * Sends the file as multipart part "uploadimage", using its own name, together with a
     * plain-text description part that holds the same name. The progress dialog stays up until one
     * of the two callbacks dismisses it.
     */
    private void uploadFileretro() {
        progressDialog.setMessage("Uploading File...");
        progressDialog.show();
        File file = new File(selectedFilePath);

        RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
        String nameofFile = file.getName();
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("uploadimage", nameofFile, requestFile);


        // The label first shows the bare file name and changes to "File Uploaded" only after the
        // server answers "success".
        tv_filename.setText(nameofFile);


        // add another part within the multipart request
        RequestBody description =
                RequestBody.create(MediaType.parse("text/plain"), file.getName());

        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ServerResponse> call = getResponse.uploadImageFile(body, description);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse serverResponse = response.body();
                if (serverResponse != null) {

                    // Only a "success" flag counts. The server's message is then treated as the
                    // stored file name and is later sent as the enquiry's "file" value.
                    if (serverResponse.getSuccess().equals("success")) {
                        uploadfilename = serverResponse.getMessage().toString();

                        tv_filename.setText("File Uploaded");

                    } else {
                        FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } else {
                    FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Builds the JSON body from the current field values, countryname and uploadfilename, then
     * POSTs it to urlup on the shared Volley queue. Callers validate the names, email and country
     * first.
     */
    public void insertData(){

        progressDialog.setMessage("Uploading Data...");
        progressDialog.show();
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("firstname", firstname.getText().toString());
            jsonObj.put("lastname", lastname.getText().toString());
            jsonObj.put("email", et_email.getText().toString().trim());
            jsonObj.put("contact_number", et_contact.getText().toString());
            jsonObj.put("company", companyname.getText().toString());
            jsonObj.put("country", countryname);
            jsonObj.put("product", et_product.getText().toString());
            jsonObj.put("remarks", et_remarks.getText().toString());
            jsonObj.put("file", uploadfilename);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue rq = Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlup, jsonObj,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stops early when the fragment is no longer attached to an activity,
                        // because the toast and views below need one.
                        if (getActivity() == null) return;
                        try {
                            String status = response.getString("status");

                            FancyToast.makeText(getActivity(), status, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                            sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                            // Only remarks and the attachment are reset after success, so the next
                            // enquiry doesn't reuse the old file. Names, email, contact, product
                            // and country stay as they were.
                            et_remarks.setText("");

                            uploadfilename = "";
                            tv_filename.setText("");

                        } catch (JSONException e) {
                            e.printStackTrace();

                            FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                        }
                        progressDialog.dismiss();
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });

        // Each attempt may wait 30000 ms; Volley's default retry count and backoff multiplier
        // apply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rq.add(jsonObjectRequest);
    }

    /**
     * Returns true only when the permission is currently granted to the hosting activity.
     */
    private boolean checkPermission(String permission){
        int check = ContextCompat.checkSelfPermission(getActivity(),permission);
        return (check == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int firstReadPermission = grantResults[0];
                }
                return;
            }
        }
    }


}
