/*
 * Collects a product enquiry from the user and posts it to the server as JSON, optionally after
 * uploading one attachment first. onCreate fills the locked product field from the launching
 * intent. When a saved email exists in the "MyPref" preferences, it also prefills and locks
 * profile fields. It then builds the country spinner from Dataholder.countryLists. An attachment
 * goes through the permission check, the system chooser, onActivityResult and uploadFileretro. The
 * submit button validates the form and then calls insertData. When Dataholder.fromInqueryList is
 * set, the form opens without its submit and upload controls, and onBackPressed clears that flag
 * again.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import retrofit2.Response;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class EnquiryFormActivity extends AppCompatActivity {

    EditText et_productname;
    TextInputEditText et_number, et_email,et_name,firstname,lastname,companyname,et_remarks;
    Button btn_submit;
    ImageView iv_back;
    TextView tv_filename;
    /**
     * Local path resolved from the chooser's Uri in onActivityResult; uploadFileretro builds its
     * File from it.
     */
    String selectedFilePath;
    ProgressDialog progressDialog;
    LinearLayout ll_upload;
    String attachment;
    /**
     * Empty until an upload succeeds, so an enquiry without an attachment posts an empty "file"
     * value; it is emptied again after a successful enquiry.
     */
    String uploadfilename="";
    /**
     * Built once when the activity instance is created, so Dataholder.urlStart must already hold
     * its value by then.
     */
    String urlup= Dataholder.urlStart+"index.php/mobile/enquiry_form";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    SharedPreferences sharedPreferences;
    Spinner countrySpinner;
    /**
     * Empty means no country chosen, which submit rejects; it is set from preferences and then
     * kept in step by the spinner listener.
     */
    String countryname="";
    /**
     * Spinner position of the saved country, counted from 1 because position 0 is the placeholder;
     * it stays 0 when no saved name matches.
     */
    int selectedIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_form);
        Dataholder.setHideKeyboardOnTouch(EnquiryFormActivity.this,findViewById(R.id.activity_main));
        et_productname = (EditText) findViewById(R.id.et_productname);
        firstname = (TextInputEditText) findViewById(R.id.firstname);
        lastname = (TextInputEditText) findViewById(R.id.lastname);
        companyname = (TextInputEditText) findViewById(R.id.companyname);
        et_email = (TextInputEditText) findViewById(R.id.et_email);
        et_number = (TextInputEditText) findViewById(R.id.et_number);
        et_remarks = (TextInputEditText) findViewById(R.id.et_remarks);
        ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_filename = (TextView) findViewById(R.id.tv_filename);
        countrySpinner = (Spinner) findViewById(R.id.dropdown);

        // The launching intent must carry extras, or getExtras() is null here; the product name
        // comes from "product" and the field is disabled so it cannot be edited.
        et_productname.setText(getIntent().getExtras().getString("product"));
        et_productname.setEnabled(false);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);

        // Profile values are copied only when an email is saved; number, email and company are
        // then locked, while first and last name stay editable.
        if (sharedPreferences.getString("email", null) != null) {
            et_email.setText(sharedPreferences.getString("email", null));
            firstname.setText(sharedPreferences.getString("fname", null));
            lastname.setText(sharedPreferences.getString("lname", null));
            et_number.setText(sharedPreferences.getString("contactnumber", null));
            companyname.setText(sharedPreferences.getString("companyname", null));
            countryname=sharedPreferences.getString("country", null);
            et_number.setEnabled(false);
            et_email.setEnabled(false);
            companyname.setEnabled(false);
        }

        // The placeholder sits at position 0, so spinner position i maps to countryLists index
        // i-1: a saved country at k=2 gives selectedIndex 3, and selecting position 3 later reads
        // countryLists.get(2).
        List<String> countrylist = new ArrayList<>();
        countrylist.add("* Select Country");
        for(int k=0;k<Dataholder.countryLists.size();k++) {
            countrylist.add(Dataholder.countryLists.get(k).getName());
            if (Dataholder.countryLists.get(k).getName().equals(countryname)){
                selectedIndex=k+1;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(EnquiryFormActivity.this,R.layout.spinner_item,countrylist);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(selectedIndex);

        // A country stored in the profile cannot be changed
        if (selectedIndex>0){
            countrySpinner.setEnabled(false);
        }

        // Keeps countryname in step with the spinner; choosing the placeholder clears it, so
        // submit asks for a country again.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i>0) {
                    countryname = Dataholder.countryLists.get(i - 1).getName();
                }else{
                    countryname="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Viewing an earlier enquiry: the remarks come from the "otherproduct" extra, and submit
        // and upload are hidden so nothing can be sent from this screen.
        if (Dataholder.fromInqueryList){
            et_remarks.setText(getIntent().getExtras().getString("otherproduct"));
            btn_submit.setVisibility(View.GONE);
            ll_upload.setVisibility(View.GONE);
        }
        // One dialog is shared by the upload and submit requests; each of them shows it and
        // dismisses it when its response arrives.
        progressDialog = new ProgressDialog(this);
        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the permission is missing, the request uses code 1 and the user must tap
                // again after granting, because onRequestPermissionsResult only shows a toast.
                if (checkPermission(WRITE_EXTERNAL_STORAGE)) {
                    // The server-side name for the file is kept in uploadfilename and sent with
                    // the enquiry as "file". These checks only gate the chooser.
                    if (!et_email.getText().toString().equals("")&& !firstname.getText().toString().equals("")) {
                        showFileChooser();
                    }
                    else{
                        FancyToast.makeText(EnquiryFormActivity.this, "Please fill the fields for EMAIL & NAME first!", Toast.LENGTH_SHORT, FancyToast.INFO, false).show();
                    }
                } else {
                    ActivityCompat.requestPermissions(EnquiryFormActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in order (both names, then the email pattern on trimmed text, then
                // country); the first one that fails shows a warning and stops, and insertData
                // runs only when all pass.
                if (firstname.getText().toString().equals("") || lastname.getText().toString().equals("")) {
                    FancyToast.makeText(EnquiryFormActivity.this, "Please fill your name!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }else if (et_email.getText().equals("")||!et_email.getText().toString().trim().matches(emailPattern)) {
                    FancyToast.makeText(EnquiryFormActivity.this, "Please enter your valid email!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }else if (countryname.equals("")) {
                    FancyToast.makeText(EnquiryFormActivity.this, "Please select country!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                } else{
                    insertData();
                }

            }
        });
        // Routes through onBackPressed so the view-only flag is reset here too.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Accepts any MIME type; request code 1 is the one onActivityResult matches.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, other request codes and a null result intent are ignored, so
        // the previous file name stays shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (null == data) return;
                Uri selectedFileUri = data.getData();
                selectedFilePath = FilePath.getPath(this, selectedFileUri);
                Log.i("", "Selected File Path:" + selectedFilePath);

                // A Uri that FilePath cannot turn into a path gives null or empty, and nothing is
                // uploaded.
                if (selectedFilePath != null && !selectedFilePath.equals("")) {
                    tv_filename.setText(selectedFilePath);
                    uploadFileretro();
                } else {
                    FancyToast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        }
    }

    /**
     * Sends the file as multipart part "uploadimage" together with a plain-text part holding the
     * same file name, with the progress dialog shown until a callback runs.
     */
    private void uploadFileretro() {
        progressDialog.setMessage("Uploading File...");
        progressDialog.show();
        File file = new File(selectedFilePath);

        // Parsing any Media type file
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
        String name=file.getName();
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("uploadimage", name, requestBody);
        tv_filename.setText(name);
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), file.getName());

        ApiConfig getResponse = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ServerResponse> call = getResponse.uploadImageFile(fileToUpload, filename);
        call.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Retrofit gives a null body for non-success HTTP codes; that case only dismisses
                // the dialog, with no message to the user.
                ServerResponse serverResponse = response.body();
                if (serverResponse != null) {
                    // On "success" the server's message is stored as the attachment name that
                    // insertData later sends.
                    if (serverResponse.getSuccess().equals("success")) {
                        uploadfilename=serverResponse.getMessage().toString();
                        tv_filename.setText("File Uploaded");
                    } else {
                        FancyToast.makeText(EnquiryFormActivity.this, "Upload error!", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                FancyToast.makeText(EnquiryFormActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });


    }

    /**
     * Posts the enquiry as JSON; pid comes from Dataholder.productid, not from the intent that
     * supplied the product name.
     */
    public void insertData(){
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("pid", Dataholder.productid);
            object.put("firstname", firstname.getText().toString());
            object.put("lastname", lastname.getText().toString());
            object.put("email", et_email.getText().toString());
            object.put("contact_number", et_number.getText().toString());
            object.put("company", companyname.getText().toString());
            object.put("country", countryname);
            object.put("remarks", et_remarks.getText().toString());
            object.put("file", uploadfilename);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing blocks a second tap while one is in flight.
        RequestQueue requestQueue = Dataholder.requestQueue(this);
        JsonObjectRequest jsObjRequestProduct = new JsonObjectRequest(Request.Method.POST,urlup , object,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On "success" only the remarks and attachment are cleared, so the same
                        // person can send another enquiry with their details still filled in.
                        try {
                            if (response.getString("status").equals("success")) {
                                FancyToast.makeText(EnquiryFormActivity.this, "Thank you for the enquiry, we shall get back to you soon!", Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                et_remarks.setText("");
                                uploadfilename = "";
                                tv_filename.setText("");
                            } else {
                                FancyToast.makeText(EnquiryFormActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                FancyToast.makeText(EnquiryFormActivity.this, Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });
        // Each attempt may wait up to 30000 ms before Volley's default retry count and backoff
        // apply.
        jsObjRequestProduct.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequestProduct);
    }

    /**
     * True only when the permission is already granted; it never prompts the user.
     */
    private boolean checkPermission(String permission) {

        int result = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
        if (result == PackageManager.PERMISSION_GRANTED){

            return true;
        } else {

            return false;
        }
    }

    /**
     * Only request code 1 is handled; a denial or an empty result, which can happen when the
     * dialog is interrupted, shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    boolean ReadfilePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (ReadfilePermission) {
                        FancyToast.makeText(EnquiryFormActivity.this, "Now you can Upload files!", Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    }
                }
                break;
        }
    }
    /**
     * Clears the static flag so the next opening of this form is editable unless the caller sets
     * it again.
     */
    @Override
    public void onBackPressed() {
        Dataholder.fromInqueryList = false;
        super.onBackPressed();
    }

}
