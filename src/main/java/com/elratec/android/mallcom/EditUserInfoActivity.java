/*
 * Lets the user edit their profile. The form is filled from the "MyPref" shared preferences, and
 * the email comes from Dataholder.email. On save, insertData posts the fields as JSON to the
 * profileinfo endpoint through Volley, and it writes them back to the preferences only when the
 * server answers with status "edited". A profile picture takes a separate path: a tap on the
 * avatar opens a file chooser, onActivityResult resolves the chosen path, and uploadFileretro
 * sends the file as multipart through Retrofit. The server file name it gets back is kept in
 * uploadfilename until the next save, and uploadfilename and profilepicstatus are the state shared
 * between upload, removal and save.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.elratec.android.mallcom.app.FilePath;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class EditUserInfoActivity extends AppCompatActivity {
    TextView tv_dob, tv_filename, tv_remove;
    LinearLayout ll_remove;
    ImageView iv_dob, iv_back, iv_remove;
    Button btn_save;
    RadioGroup rg;
    RadioButton rb_female, rb_male;
    RadioButton rb;
    EditText firstname, lastname, et_email, et_contactno, et_website, et_company;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    ProgressDialog progressDialog;
    /**
     * selectedgender stays empty until a radio button is checked, either from the stored value or
     * by the user, and an empty string is what a save sends when no gender is chosen.
     */
    String gender, selectedgender = "";
    CircleImageView iv_profile;
    String selectedFilePath;
    /**
     * uploadfilename is the server-side name from the last successful upload, and it is empty
     * before any upload and after a removal. profilepicstatus turns "yes" after an upload and is
     * sent with every save.
     */
    String uploadfilename = "", profilepicstatus = "no";
    /**
     * Built once when the activity object is constructed, from whatever Dataholder.urlStart holds
     * at that moment.
     */
    String urlup = Dataholder.urlStart + "index.php/mobile/profileinfo";
    /**
     * These three only seed the date picker with today's date each time it opens.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Created afresh by each showAlert call.
     */
    Dialog myDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);

        // Resets the static LandingActivity.productToHome flag every time this screen is created.
        LandingActivity.productToHome = false;
        tv_dob = findViewById(R.id.tv_dob);
        ll_remove =findViewById(R.id.ll_remove);
        tv_remove =findViewById(R.id.tv_remove);
        iv_back = findViewById(R.id.iv_back);
        iv_dob = findViewById(R.id.iv_dob);
        iv_remove = findViewById(R.id.iv_remove);
        rg = findViewById(R.id.rg);
        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        et_email = findViewById(R.id.et_email);
        et_contactno = findViewById(R.id.et_contactno);
        et_website = findViewById(R.id.et_website);
        et_company = findViewById(R.id.et_company);
        iv_profile = findViewById(R.id.iv_profile);
        btn_save = findViewById(R.id.btn_save);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);
        Dataholder.setHideKeyboardOnTouch(EditUserInfoActivity.this, findViewById(R.id.activity_main));
        //get localstorage prefrence value
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Keys missing from "MyPref" come back as null, which these views show as empty text.
        firstname.setText(sharedPreferences.getString("fname", null));
        lastname.setText(sharedPreferences.getString("lname", null));
        tv_dob.setText(sharedPreferences.getString("dob", null));
        et_contactno.setText(sharedPreferences.getString("contactnumber", null));
        et_website.setText(sharedPreferences.getString("website", null));
        et_company.setText(sharedPreferences.getString("companyname", null));
        // An empty or absent "profilepic" means no picture.
        if(sharedPreferences.getString("profilepic", "").equals("")){
            iv_remove.setVisibility(View.INVISIBLE);
            tv_remove.setVisibility(View.INVISIBLE);
        }

       // The remove row asks for confirmation in a dialog instead of clearing the picture at once.
       ll_remove.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               showAlert();
           }
       });


        gender = sharedPreferences.getString("gender", null);
        // The "gender" key must exist. Any non-empty value other than "Male" selects the
        // female button.
        if (!gender.equals("")) {
            if (gender.equals("Male")) {
                rb_male.setChecked(true);
                selectedgender=rb_male.getText().toString();
            } else {
                rb_female.setChecked(true);
                selectedgender=rb_female.getText().toString();
            }
        }

        // Memory and network caches are bypassed, so a picture replaced on the server under the
        // same name is fetched anew instead of shown from cache.
        if (!sharedPreferences.getString("profilepic", "").equals(""))
            Picasso.get().load(Dataholder.urlStart + "profilepic/" + sharedPreferences.getString("profilepic", null)).
                    memoryPolicy(MemoryPolicy.NO_CACHE ).
                    networkPolicy(NetworkPolicy.NO_CACHE).into(iv_profile);

        progressDialog = new ProgressDialog(this);
        // The email is not read from the preferences, and the field is disabled so save sends it
        // back unchanged.
        et_email.setText(Dataholder.email);
        et_email.setEnabled(false);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This will get the radiobutton that has changed in its check state
                rb = group.findViewById(checkedId);
                // The saved gender is the button's label text, and onCreate restores the male
                // button only on an exact "Male" match. So the male label must read "Male", or a
                // saved male choice comes back as female.
                selectedgender = rb.getText().toString();
            }
        });

        iv_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the tap only requests it, with code 1. The chooser
                // opens on a later tap once permission is held, because onRequestPermissionsResult
                // does not open it.
                boolean cpstorage = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cpstorage) {
                    showFileChooser();
                } else {
                    ActivityCompat.requestPermissions(EditUserInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }


            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty required field gets its own error mark, so one tap flags every
                // missing one. Website, company, date of birth and gender may be empty.
                if (firstname.getText().toString().equals("")) {
                    firstname.setError("Please enter your first name!");
                }
                if (lastname.getText().toString().equals("")) {
                    lastname.setError("Please enter your last name!");
                }
                if (et_contactno.getText().toString().equals("")) {
                    et_contactno.setError("Please enter your contact no!");
                }
                // The request goes out only when first name, last name and contact number are all
                // non-empty.
                if (!firstname.getText().toString().equals("") && !lastname.getText().toString().equals("") && !et_contactno.getText().toString().equals("")) {
                    insertData();

                }
            }
        });

        iv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date every time, not on the date already shown in
                // tv_dob.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(EditUserInfoActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, hence the +1. Picking 5 March
                                // 2001 gives "5-3-2001", day first and without zero padding, and
                                // save sends this same string.
                                tv_dob.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //open file chooser for the profile image
    private void showFileChooser() {
        Intent intent = new Intent();
        // Any MIME type is offered. Request code 1 routes the pick to onActivityResult, while the
        // permission request's code 1 goes to a different callback.
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser returns a result code other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (null == data) return;
            // A null or empty path stops the upload with an error toast, since uploadFileretro
            // builds a java.io.File from it.
            selectedFilePath = FilePath.getPath(this, data.getData());
            Log.i("", "Selected File Path:" + selectedFilePath);

            if (selectedFilePath != null && !selectedFilePath.equals("")) {

                // The upload starts as soon as a file is picked, before the user presses save.
                uploadFileretro();
            } else {
                FancyToast.makeText(EditUserInfoActivity.this, "Cannot upload file to server", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }

        }

    }

    private void uploadFileretro() {

        File file = new File(selectedFilePath);
        RequestBody requestfile = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("uploadimage", file.getName(), requestfile);
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), file.getName());
        // AppConfig.getRetrofit supplies the client, and enqueue runs the call asynchronously with
        // the result handed to the callback below.
        ApiConfig getresponse = AppConfig.getRetrofit().create(ApiConfig.class);
        Call<ServerResponse> call = getresponse.uploadImageFile(fileToUpload, filename);
        call.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // body() is null for a non-2xx response or an empty body, which lands in the
                // logged error branch.
                ServerResponse serverresponse = response.body();
                if (serverresponse != null) {

                    // On success the server's message carries the stored file name, which becomes
                    // uploadfilename. The preview then loads from temp_images/enquiry/, and the
                    // preferences stay untouched until a save succeeds.
                    if (serverresponse.getSuccess().equals("success")) {
                        uploadfilename = serverresponse.getMessage().toString();
                        tv_remove.setText("Remove Image");
                        iv_remove.setImageResource(R.drawable.bin);
                        iv_remove.setVisibility(View.VISIBLE);
                        tv_remove.setVisibility(View.VISIBLE);
                        Picasso.get().load(Dataholder.urlStart + "temp_images/enquiry/" + uploadfilename).
                                memoryPolicy(MemoryPolicy.NO_CACHE ).
                                networkPolicy(NetworkPolicy.NO_CACHE).into(iv_profile);
                        profilepicstatus = "yes";
                    } else {
                        FancyToast.makeText(EditUserInfoActivity.this, "Upload error!", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

                    }
                } else {
                    FancyToast.makeText(EditUserInfoActivity.this, "Upload error!", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    Log.e("fileuploaderror", response.toString());
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Transport or conversion failures show the shared Dataholder.error text.
                FancyToast.makeText(EditUserInfoActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

            }
        });
    }

    public void insertData() {
        // Shown here and dismissed in every outcome of both Volley listeners.
        progressDialog.setMessage("Uploading Data...");
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("firstname", firstname.getText().toString());
            jsonObject.put("lastname", lastname.getText().toString());
            jsonObject.put("contact_number", et_contactno.getText().toString());
            jsonObject.put("email", et_email.getText().toString());
            jsonObject.put("website", et_website.getText().toString());
            jsonObject.put("gender", selectedgender);
            jsonObject.put("dob", tv_dob.getText().toString());
            jsonObject.put("company_name", et_company.getText().toString());
            // For the picture name, a fresh upload wins, then the stored name, then "". After a
            // removal the stored value is "" rather than null, so the second branch sends "" as
            // well.
            if (!uploadfilename.equals("")) {
                jsonObject.put("profilepic", uploadfilename);
            } else if(sharedPreferences.getString("profilepic", null)!=null){
                jsonObject.put("profilepic", sharedPreferences.getString("profilepic", null));
            } else {
                jsonObject.put("profilepic", "");
            }
            jsonObject.put("profilepicstatus", profilepicstatus);
            Log.i("uploadfilepath", uploadfilename);
        } catch (JSONException e) {
            // The exception is only logged, and the object is still posted as filled so far.
            e.printStackTrace();
        }
        RequestQueue requestQueue = Dataholder.requestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlup, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Only "edited" updates the local copy. Any other status just closes the
                    // progress dialog with no message, and a missing "status" key throws into the
                    // catch below.
                    if (response.getString("status").equals("edited")) {
                        FancyToast.makeText(EditUserInfoActivity.this, "Profile updated successfully!", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        editor = sharedPreferences.edit();
                        editor.putString("fname", firstname.getText().toString());
                        editor.putString("lname", lastname.getText().toString());
                        editor.putString("contactnumber", et_contactno.getText().toString());
                        editor.putString("website", et_website.getText().toString());
                        editor.putString("gender", selectedgender);
                        editor.putString("dob", tv_dob.getText().toString());
                        editor.putString("companyname", et_company.getText().toString());
                        // The stored picture name changes only after an upload. Otherwise the
                        // existing value stays, including the "" left by a removal.
                        if(!uploadfilename.equals(""))
                        editor.putString("profilepic", uploadfilename);
                        // commit writes synchronously, so the preferences are updated before the
                        // dialog is dismissed.
                        editor.commit();

                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    FancyToast.makeText(EditUserInfoActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("uploaderror", String.valueOf(error.getMessage()));
                FancyToast.makeText(EditUserInfoActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });
        // Gives each attempt 30000 ms, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    //check whether the permission is granted
    private boolean checkPermission(String permission) {
        // Returns true only for PERMISSION_GRANTED, and anything else counts as missing.
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1, the storage request from the picture tap, is matched. Opening the chooser
        // still waits for the next tap on the picture.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int cammeraPermission = grantResults[0];
                }
                break;
            }
        }
    }

    //show alert for confirmation
    public void showAlert() {
        // Each call builds a new dialog from alert_remove_img_layout and wires its two text views
        // as buttons.
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.alert_remove_img_layout);
        TextView btn_skip = myDialog.findViewById(R.id.btn_skip);
        TextView btn_update = myDialog.findViewById(R.id.btn_update);
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip closes the dialog and leaves the picture and preferences as they were.
                myDialog.dismiss();
            }
        });
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal takes effect locally right away and drops any upload made before it. The
                // server learns about it only through the next save, which then sends the empty
                // stored name unless an upload happened in the meantime.
                uploadfilename = "";
                // Falls back to the bundled placeholder image.
                iv_profile.setImageResource(R.drawable.user);
                editor = sharedPreferences.edit();
                editor.putString("profilepic", "");
                editor.commit();
                // Hides the remove controls, matching the state onCreate sets up when no picture
                // is stored.
                iv_remove.setVisibility(View.INVISIBLE);
                tv_remove.setVisibility(View.INVISIBLE);
                myDialog.dismiss();
            }
        });

        // Back presses and outside taps are disabled, so the dialog closes only through skip or
        // update.
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back icon also comes through here, so leaving either way discards unsaved edits,
        // though an upload or removal already done keeps its effects.
        super.onBackPressed();

    }
}
