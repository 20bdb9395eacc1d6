/*
 * A job application form. It takes the job id and title from its arguments and pre-fills and locks
 * the personal fields for a signed-in user. The resume goes through these steps in order: validate
 * the fields, check the storage permission, pick a file in the system chooser, then upload it with
 * Retrofit as multipart. The server's reply is stored in uploadfilename. Submit posts the form as
 * JSON with Volley and is refused until uploadfilename is set, so the upload must finish before
 * submission. The stoponpause flag is set by the upload tap and cleared in onResume. It decides
 * whether onPause swaps this screen back to the openings list.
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.app.FilePath;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class JobApplyFragment extends Fragment {

    TextInputEditText et_head,et_name,et_email,et_number;
    TextView tv_filename;
    LinearLayout ll_upload;
    Button btn_submit;

    /**
     * uploadfilename stays empty until an upload succeeds. Every parsed reply to a submission
     * clears it again, so each application needs its own upload.
     */
    String id,url= Dataholder.urlStart+"index.php/mobile/careersform",uploadfilename="";

    /**
     * Local filesystem path of the file chosen in the chooser; uploadFileretro reads the file from
     * here.
     */
    String selectedFilePath;

    ProgressDialog progressDialog;

    String number,name;
    SharedPreferences sharedPreferences;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    /**
     * While false, onPause replaces this form with the openings list. onResume resets it to false.
     */
    boolean stoponpause=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_apply, container, false);



        et_head=(TextInputEditText)view.findViewById(R.id.et_head);
        et_name=(TextInputEditText)view.findViewById(R.id.et_name);
        et_email=(TextInputEditText)view.findViewById(R.id.et_email);
        et_number=(TextInputEditText)view.findViewById(R.id.et_number);
        btn_submit=(Button)view.findViewById(R.id.btn_submit);
        tv_filename=(TextView)view.findViewById(R.id.tv_filename);
        ll_upload=(LinearLayout)view.findViewById(R.id.ll_upload);
        progressDialog=new ProgressDialog(getActivity());

        if(getArguments()!=null){
            Bundle bundle=getArguments();
            // When arguments are given, both "id" and "head" must be present, since toString is
            // called on the stored values directly. Without arguments, id stays null.
            id=bundle.get("id").toString();
            et_head.setText(bundle.get("head").toString());
            et_head.setEnabled(false);
        }

        // For a signed-in user, name (first and last) and number come from the "MyPref" preferences
        // and are locked. The number may be null if that key was never stored.
        if(Dataholder.email!=null){
            et_email.setText(Dataholder.email);
            sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // trim drops the joining space when a name part is missing. For example, "Ana" and ""
            // give "Ana", and two empty parts give "".
            name = (sharedPreferences.getString("fname", "") + " " + sharedPreferences.getString("lname", "")).trim();
            number = sharedPreferences.getString("contactnumber", null);
            et_name.setText(name);
            et_name.setEnabled(false);
            et_number.setText(number);
            et_number.setEnabled(false);
        }

        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is set before any dialog opens, because the permission prompt or file
                // chooser pauses the fragment. Without it, onPause would replace this form. A
                // failed check below opens no dialog and clears it again.
                stoponpause=true;
                // Name, email and number are checked before the chooser opens, so a file is only
                // picked for a filled-in form. If the permission is missing, the prompt is
                // requested with code 1 and this tap ends there; the user has to tap again after
                // granting.
                if(checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if(!et_name.getText().toString().equals("")
                            && !et_email.getText().toString().equals("")
                            && !et_number.getText().toString().equals("")){
                        //Check email
                        if(!et_email.getText().toString().trim().matches(emailPattern)){
                            FancyToast.makeText(getActivity(), "Please enter your valid email!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                            stoponpause=false;
                        }else {
                            showFileChooser();
                        }
                    }else {
                        FancyToast.makeText(getActivity(), "Please fill your name,email & contact number!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        stoponpause=false;
                    }
                }
                else{
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission checks run in this order: all three fields are non-empty, the email
                // matches the pattern, and a resume has been uploaded. Only then is insertData
                // called.
                if(!et_name.getText().toString().equals("")
                        && !et_email.getText().toString().equals("")
                        && !et_number.getText().toString().equals("")){
                    //Check email
                    if(!et_email.getText().toString().trim().matches(emailPattern)){
                        FancyToast.makeText(getActivity(), "Please enter your valid email!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        // Besides the toast, a failed email check sets the static
                        // LandingActivity.openLandinghome flag to true.
                        LandingActivity.openLandinghome=true;
                    }else {
                        if(uploadfilename.equals("")){
                            FancyToast.makeText(getActivity(), "Please upload your resume!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                        }else {
                            insertData();
                        }
                    }
                }else {
                    FancyToast.makeText(getActivity(), "Please fill your name,email & contact number!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                }
            }
        });

        return view;
    }

    /**
     * Builds the JSON body from the current field values, trimming only the email. It posts the
     * body to the careers form URL through the shared Volley queue returned by
     * Dataholder.requestQueue.
     */
    public void insertData(){
        JSONObject object=new JSONObject();
        try {
            object.put("jobid",id);
            object.put("jobtitle",et_head.getText().toString());
            object.put("name",et_name.getText().toString());
            object.put("email",et_email.getText().toString().trim());
            object.put("contactnumber",et_number.getText().toString());
            object.put("resume",uploadfilename);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue= Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment is detached. In that case getActivity is
                // null and the reply is ignored.
                if (getActivity() == null) return;
                try {
                    // Only "exist" and "success" show a toast; any other status is silent. Every
                    // parsed reply resets the stored name and the label. A reply without "status"
                    // throws here and skips that reset.
                    String status=response.getString("status");
                    if(status.equals("exist")){
                        FancyToast.makeText(getActivity(), "Already Applied!", Toast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    }
                    if(status.equals("success")){
                        FancyToast.makeText(getActivity(), "Application Sumbitted!", Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    }
                    uploadfilename="";
                    tv_filename.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, uploadfilename is kept, so the user can submit
                // again without uploading once more.
                if (getActivity() == null) return;
                error.printStackTrace();
                FancyToast.makeText(getActivity(), Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Started from the fragment, so the result returns to this fragment's onActivityResult under
     * request code 1.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        //sets the select file to all types of files
        intent.setType("*/*");
        //allows to select data and return it
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //starts new activity to select file and return data
        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick under code 1 is handled. A cancelled chooser does nothing here,
        // and the flag is cleared in onResume.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data == null)
                    //no data present
                    return;


                Uri selectedFileUri = data.getData();
                selectedFilePath = FilePath.getPath(getActivity(), selectedFileUri);
                Log.i("", "Selected File Path:" + selectedFilePath);

                // A null or empty path from FilePath.getPath counts as a failure: an error toast
                // is shown and nothing is uploaded.
                if (selectedFilePath != null && !selectedFilePath.equals("")) {
                    tv_filename.setText(selectedFilePath);

                    uploadFileretro();
                } else {
                    FancyToast.makeText(getActivity(), "Cannot upload file to server", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        }
    }

    /**
     * Sends the file as multipart part "uploadimage" together with a plain-text name part. The
     * previous uploadfilename is cleared; on success, the server's message becomes uploadfilename.
     */
    private void uploadFileretro() {


        // The dialog is dismissed when the call finishes, in both the response and the failure
        // callback.
        progressDialog.setMessage("Uploading File...");
        progressDialog.show();
        File file1 = new File(selectedFilePath);

        // Parsing any Media type file
        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file1);
        String fileName=file1.getName();
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("uploadimage", fileName, requestBody);
        // The bare file name is shown straight away. It is replaced with "Resume uploaded" only if
        // the server reports success.
        tv_filename.setText(fileName);
        uploadfilename="";
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), file1.getName());

        // enqueue runs the call asynchronously, and Retrofit delivers both callbacks on the
        // Android main thread.
        ApiConfigJob getResponse = AppConfig.getRetrofit().create(ApiConfigJob.class);
        Call<ServerResponse> call = getResponse.uploadImageFile(fileToUpload, filename);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
                ServerResponse serverResponse = response.body();
                // The body is null for unsuccessful HTTP responses. Then no toast is shown, only
                // the dialog is dismissed, and uploadfilename stays empty.
                if (serverResponse != null) {
                    // Any value other than "success" shows an upload error and leaves
                    // uploadfilename empty, so submit keeps refusing.
                    if (serverResponse.getSuccess().equals("success")) {
                        uploadfilename=serverResponse.getMessage().toString();
                        tv_filename.setText("Resume uploaded");
                    } else {
                        FancyToast.makeText(getActivity(), "Upload error!", Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                if (getActivity() == null) return;
                FancyToast.makeText(getActivity(), Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });
    }

    private boolean checkPermission(String permission){
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                permission);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 1 matches the request made from the upload tap. A grant only shows a toast, and a
        // denial or cancellation shows nothing.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    FancyToast.makeText(getActivity(), "Now you can upload files!", Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                }
                return;
            }

        }
    }

    @Override
    public void onPause() {
        // On a pause that did not come from the chooser or the permission prompt, a new openings
        // list replaces this form in the bottom container, so leaving the form returns to the
        // list. LandingActivity.productToHome is set to false on every pause.
        if(!stoponpause) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            Fragment myFragment = new JobOpeningFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.ll_bottomfragment_container, myFragment).commit();
        }
        LandingActivity.productToHome=false;
        super.onPause();
    }



    @Override
    public void onResume() {
        // Returning from the chooser or the prompt clears the flag, so the next ordinary pause
        // goes back to the openings list.
        stoponpause=false;
        super.onResume();
    }

}
