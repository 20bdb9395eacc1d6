/*
 * Runs the login screen, where a sign-in panel and a sign-up panel sit side by side and are
 * switched by swapping their percent widths, with isSigninScreen recording which one is expanded.
 * Sign-in posts the email, the password, the device serial and the FCM token with Volley; on a
 * "success" status it saves the returned profile to the "MyPref" preferences and Dataholder, then
 * opens LandingActivity. Sign-up checks the required fields, then shows a legal-terms dialog whose
 * checkbox must be ticked before insertData posts the registration. A Firebase phone-code path
 * (submitOtp, smsSend, the mcallback callbacks, verify, signinwithphone) shares verification_code,
 * number and tv_otp, and on success also ends in the legal-terms dialog. The dialogs and the
 * progress indicator are held in the shared myDialog and progressDialog fields, which each new
 * dialog overwrites.
 */
package com.elratec.android.mallcom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that taps on the two panel backgrounds reach onClick, which
 * only hides the soft keyboard.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView tvSignupInvoker;
    private TextView tvSigninInvoker;
    private LinearLayout llSignup;
    private LinearLayout llSignin;
    /**
     * llsignup is looked up by the same R.id.llSignup as llSignup, so both fields refer to the
     * same view.
     */
    LinearLayout llsignin,llsignup;
    private Button btnSignup;
    private Button btnSignin;
    private ImageView iv_back;
    private ImageView signup_iv_back;
    private TextView tv_forgot;
    /**
     * True while the sign-in panel is expanded. btnSignup reads it to decide whether a tap only
     * plays an animation or validates and submits the sign-up form.
     */
    private boolean isSigninScreen = true;
    private TextView tv_skip,signup_tv_skip;
    ProgressDialog progressDialog;
    TextInputEditText firstname,lastname,et_companynameup,et_emailup,et_mobileup,et_conpanyaddressup,et_cityup,et_postalcodeup;
    /**
     * countryname stays "" until the spinner picks a real country, and sign-up validation treats
     * "" as no country chosen. number is overwritten by smsSend with the full international form.
     */
    String fname,lname,companyname,countryname="",email,number,address,city,pin;
    /**
     * Built when the activity instance is created, so Dataholder.urlStart must already be set by
     * then. urlup below follows the same rule.
     */
    String url=Dataholder.urlStart +"index.php/mobile/login";
    String urlup=Dataholder.urlStart +"index.php/mobile/register";
    Spinner countrySpinner;
    RelativeLayout ll;
    TextInputEditText tv_emailin,tv_passwordin;
    /**
     * False means the password field is masked; the eye icon flips it.
     */
    boolean pass_show;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    FirebaseAuth firebaseAuth;
    Dialog myDialog;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mcallback;
    /**
     * Holds the verification id given to onCodeSent. verify pairs it with the code the user types.
     */
    String verification_code="";
    /**
     * Only assigned when submitOtp inflates the OTP dialog. signinwithphone writes its failure
     * message into it.
     */
    TextInputEditText tv_otp;
    String token;
    ImageView btn_google;
    int REQ_CODE=9001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Fetches the FCM token asynchronously and stores it in Dataholder.fcmid, which login
        // sends as "regid". A sign-in before this listener fires sends whatever Dataholder.fcmid
        // held before. Passing the activity scopes the listener to this activity's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener( LoginActivity.this,  new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                 Dataholder.fcmid=instanceIdResult.getToken();
            }
        });
         countrySpinner=(Spinner) findViewById(R.id.dropdown);
         llSignin = (LinearLayout)findViewById(R.id.llSignin);
        llSignin.setOnClickListener(this);
        llsignup= (LinearLayout) findViewById(R.id.llSignup);
        llsignup.setOnClickListener(this);
        tvSignupInvoker = (TextView)findViewById(R.id.tvSignupInvoker);
        tvSigninInvoker = (TextView)findViewById(R.id.tvSigninInvoker);
        tv_skip=(TextView)findViewById(R.id.tv_skip);
        tv_forgot=(TextView)findViewById(R.id.tv_forgot);
        signup_tv_skip=(TextView)findViewById(R.id.signup_tv_skip);
        btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignin = (Button) findViewById(R.id.btnSignin);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        signup_iv_back=(ImageView)findViewById(R.id.signup_iv_back);
        // llSignup and llSignin are looked up again here. These are the fields that showSignupForm
        // and showSigninForm resize.
        llSignup = (LinearLayout)findViewById(R.id.llSignup);
        llSignin = (LinearLayout)findViewById(R.id.llSignin);
        ll=(RelativeLayout)findViewById(R.id.relativell);
        tv_emailin=(TextInputEditText)findViewById(R.id.tv_emailin);
        tv_passwordin=(TextInputEditText)findViewById(R.id.tv_passwordin);
        firstname=(TextInputEditText)findViewById(R.id.et_firstname);
        lastname=(TextInputEditText)findViewById(R.id.et_lastname);
        et_companynameup=(TextInputEditText)findViewById(R.id.et_companynameup);
        et_emailup=(TextInputEditText)findViewById(R.id.et_emailup);
        et_mobileup=(TextInputEditText)findViewById(R.id.et_mobileup);
        et_conpanyaddressup=(TextInputEditText)findViewById(R.id.et_conpanyaddressup);
        et_cityup=(TextInputEditText)findViewById(R.id.et_cityup);
        et_postalcodeup=(TextInputEditText)findViewById(R.id.et_postalcodeup);
        ImageView iv_show=(ImageView)findViewById(R.id.iv_show);
        firebaseAuth=FirebaseAuth.getInstance();
        Dataholder.setHideKeyboardOnTouch(LoginActivity.this,findViewById(R.id.relativell));
        // Index 0 is the placeholder and the country names follow in Dataholder.countryLists
        // order, so spinner position i maps to countryLists index i-1. For example, position 3
        // reads countryLists.get(2).
        List<String> cList =new ArrayList<String>();
        cList.add("* Select Country");
        for(int i=0;i<Dataholder.countryLists.size();i++){
            cList.add(Dataholder.countryLists.get(i).getName());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( this, R.layout.spinner_item, cList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(dataAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the "Select Country" placeholder
                if(i>0) {
                    countryname = Dataholder.countryLists.get(i - 1).getName();
                }else{
                    // Going back to the placeholder clears the choice, so the country check fails
                    // again.
                    countryname="";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,ForgotPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The editor is kept in a field because login's response handler fills it. Nothing reaches
        // disk until editor.commit().
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pass_show==false) {
                    pass_show=true;
                    // HideReturnsTransformationMethod shows the characters as typed, and
                    // PasswordTransformationMethod masks them again.
                    tv_passwordin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    pass_show=false;
                    tv_passwordin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        tvSignupInvoker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // The flag must flip before the panel swaps, so that the next btnSignup tap
                 // validates the form instead of only animating.
                 isSigninScreen =false;

                showSignupForm();
            }
        });
        tvSigninInvoker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isSigninScreen = true;

                showSigninForm();
            }
        });
        // Starts with the sign-in panel expanded, which matches the default isSigninScreen = true.
        showSigninForm();
        // Callbacks passed to verifyPhoneNumber in smsSend. A verification failure and an
        // auto-retrieval timeout both show the generic Dataholder.error toast.
        mcallback=new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {

            }
            @Override
            public void onVerificationFailed(FirebaseException e) {
                FancyToast.makeText(LoginActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
            @Override
            public void onCodeSent(String verificationcode, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(verificationcode, token);
                // Saves the verification id for verify(). super is called first so the base class
                // still sees the event.
                verification_code=verificationcode;
                // number here is the "+code mobile" string that smsSend built just before the
                // request.
                FancyToast.makeText(LoginActivity.this,"OTP sent to "+number, FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
            }
            @Override
            public void onCodeAutoRetrievalTimeOut(String s) {
                super.onCodeAutoRetrievalTimeOut(s);
                FancyToast.makeText(LoginActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        };
        // btnSignup has two roles. With the sign-in panel expanded it only rotates, and the panel
        // switch itself comes from tvSignupInvoker. With the sign-up panel expanded it validates
        // the form and starts registration.
        btnSignup.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {


                Animation animation;

               animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right_to_left);
                 if (isSigninScreen) {
                    btnSignup.startAnimation(animation);
                }
                if (!isSigninScreen) {
                     // Trimmed copies that feed the checks below. insertData reads the EditTexts
                     // again itself when it builds the request.
                     fname=firstname.getText().toString().trim();
                     lname=lastname.getText().toString().trim();
                     companyname=et_companynameup.getText().toString().trim();
                     email=et_emailup.getText().toString().trim();
                     number=et_mobileup.getText().toString().trim();
                     address=et_conpanyaddressup.getText().toString().trim();
                     city=et_cityup.getText().toString().trim();
                     pin=et_postalcodeup.getText().toString().trim();
                     // The checks are separate ifs rather than an else-if chain, so every missing
                     // required field shows its error at once. Only first name, last name, email
                     // and country are required; company, mobile, address, city and postal code
                     // are not checked.
                     if(fname.equals("")){
                         firstname.setError("Please enter first name!");
                     }
                     if(lname.equals("")){
                         lastname.setError("Please enter last name!");
                     }
                     if(email.equals("") || !email.matches(emailPattern)){
                         et_emailup.setError("Please enter valid email address!");
                     }
                     if(countryname.equals("")){
                         FancyToast.makeText(LoginActivity.this,"Please select country!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                     }
                     // Repeats all four conditions, so registration proceeds only when each check
                     // above passed.
                     if(!fname.equals("") && !lname.equals("") && !email.equals("") && email.matches(emailPattern) && !countryname.equals("")) {
                         if(Util.isConnected(LoginActivity.this)) {
                             // This does not send anything yet. showAlert opens the legal-terms
                             // dialog, and only a ticked checkbox there calls insertData.
                             showAlert();
                         }else{
                             // The snackbar stays until it is acted on. RETRY starts a fresh
                             // LoginActivity and finishes this one, so anything typed in the form
                             // is lost.
                             Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                     .setAction("RETRY", new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                                             startActivity(in);
                                             finish();
                                         }
                                     });
                             snackbar.setActionTextColor(Color.RED);
                             View sbView = snackbar.getView();
                             // snackbar_text is the support design library's id for the message
                             // view, looked up only to recolour the text.
                             TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                             textView.setTextColor(Color.YELLOW);
                             snackbar.show();
                         }
                     }
                 }
            }
        });
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An else-if chain, so only the first problem is shown. The email is only checked
                // for being non-empty here, not against emailPattern.
                if(tv_emailin.getText().toString().equals("")) {
                    tv_emailin.setError("Please Enter Valid Email Address!");
                } else
                if(tv_passwordin.getText().toString().equals("")) {
                    tv_passwordin.setError("Please Enter Password!");
                } else
                {
                    // Same connectivity gate as sign-up. The RETRY action below also restarts the
                    // activity.
                    if(Util.isConnected(LoginActivity.this)) {
                        login();
                    }else{
                        Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                                        startActivity(in);
                                        finish();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        View sbView = snackbar.getView();
                        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(Color.YELLOW);
                        snackbar.show();
                    }
                }
            }
        });
        tv_passwordin.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting LandingActivity means Back from there does not return
                // to the login screen. signup_tv_skip does the same.
                Intent in = new Intent(getApplicationContext(), LandingActivity.class);
                startActivity(in);
                finish();
            }
        });
        signup_tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), LandingActivity.class);
                startActivity(in);
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both back arrows share the activity's Back handling.
                onBackPressed();
            }
        });
        signup_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    private void showSignupForm() {
        // Sets the percent widths to 0.15 for sign-in and 0.85 for sign-up, so the two still add
        // up to the full width. Each requestLayout is needed because changing the percent info
        // alone does not re-measure the view.
        PercentRelativeLayout.LayoutParams paramsLogin = (PercentRelativeLayout.LayoutParams) llSignin.getLayoutParams();
        paramsLogin.getPercentLayoutInfo().widthPercent = 0.15f;
        llSignin.requestLayout();
        PercentRelativeLayout.LayoutParams paramsSignup = (PercentRelativeLayout.LayoutParams) llSignup.getLayoutParams();
        paramsSignup.getPercentLayoutInfo().widthPercent = 0.85f;
        llSignup.requestLayout();
        // Only the collapsed panel's invoker stays visible, so tapping it switches the panels
        // back.
        tvSignupInvoker.setVisibility(View.GONE);
        tvSigninInvoker.setVisibility(View.VISIBLE);
        Animation translate_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_right_to_left);
        llSignup.startAnimation(translate_anim);
        Animation rotate_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right_to_left);
        btnSignup.startAnimation(rotate_anim);
    }
    /**
     * Mirror of showSignupForm: sign-in takes 85% and sign-up 15%, with its own slide and rotate
     * animations and the invoker visibility reversed.
     */
    private void showSigninForm() {
        PercentRelativeLayout.LayoutParams paramsLogin = (PercentRelativeLayout.LayoutParams) llSignin.getLayoutParams();
        paramsLogin.getPercentLayoutInfo().widthPercent = 0.85f;
        llSignin.requestLayout();
        PercentRelativeLayout.LayoutParams paramsSignup = (PercentRelativeLayout.LayoutParams) llSignup.getLayoutParams();
        paramsSignup.getPercentLayoutInfo().widthPercent = 0.15f;
        llSignup.requestLayout();
        Animation translate_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_left_to_right);
        llSignin.startAnimation(translate_anim);
        tvSignupInvoker.setVisibility(View.VISIBLE);
        tvSigninInvoker.setVisibility(View.GONE);
        Animation rotat_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left_to_right);
        btnSignin.startAnimation(rotat_anim);
    }

    @Override
    public void onClick(View view) {

        // Both panel ids do the same thing. Other views registered with this listener fall through
        // with no effect.
        switch (view.getId()) {
            case R.id.llSignin: {
                hideSoftKeyboard(this);
                break;
            }
            case R.id.llSignup: {
                hideSoftKeyboard(this);
                break;
            }
        }
    }
    public void login(){
        // A new non-cancellable dialog is stored in the shared progressDialog field. It is
        // dismissed by whichever Volley callback runs.
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Opening your account...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        JSONObject jsonObject = new JSONObject();
        try {
            // The email is trimmed but the password is sent exactly as typed. A JSONException
            // while building the body is only logged, and the request is still sent.
            jsonObject.put("email",tv_emailin.getText().toString().trim());
            jsonObject.put("password",tv_passwordin.getText().toString());
            jsonObject.put("serialno",Dataholder.serialno);
            jsonObject.put("regid",Dataholder.fcmid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Dataholder.requestQueue(LoginActivity.this);
        // Volley delivers both listeners on the main thread, which is why they can touch views and
        // the editor directly.
        JsonObjectRequest objectRequest =new JsonObjectRequest(Request.Method.POST, url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any status other than "success" is treated as wrong credentials. A missing
                    // "status", "details" or profile key throws a JSONException, which skips the
                    // rest of the block and goes to the catch.
                    if(response.getString("status").equals("success")) {

                        JSONObject jo = response.getJSONObject("details");
                        editor.putString("fname", jo.getString("firstname"));
                        editor.putString("lname", jo.getString("lastname"));
                        editor.putString("email",tv_emailin.getText().toString().trim());
                        editor.putString("contactnumber", jo.getString("contact_number"));
                        editor.putString("website", jo.getString("website"));
                        editor.putString("gender", jo.getString("gender"));
                        editor.putString("dob", jo.getString("dob"));
                        editor.putString("profilepic", jo.getString("profilepic"));
                        editor.putString("companyname", jo.getString("company_name"));
                        editor.putString("country", jo.getString("country"));
                        editor.putString("city", jo.getString("city"));
                        editor.putString("pincode", jo.getString("pincode"));
                        editor.putString("role", jo.getString("role"));
                        editor.putString("interestfetch", "true");
                        // gps_location is optional. When present, its city and country overwrite
                        // the profile values put above under the same keys, because the later put
                        // wins before commit. state and pin come only from this object. When it is
                        // absent, the exception is logged and the profile values stay.
                        try {
                        JSONObject jgps=response.getJSONObject("gps_location");
                            editor.putString("city", jgps.getString("city"));
                            editor.putString("state", jgps.getString("state"));
                            editor.putString("pin", jgps.getString("pin"));
                            editor.putString("country", jgps.getString("country"));
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // commit writes synchronously, so the stored profile is on disk before
                        // LandingActivity starts.
                        editor.commit();
                        // Mirrors the email and role into Dataholder for in-memory use, alongside
                        // the stored copies.
                        Dataholder.email = tv_emailin.getText().toString().trim();
                        Dataholder.role = jo.getString("role");
                        Intent n=new Intent(getApplicationContext(), LandingActivity.class);
                        startActivity(n);
                        finish();
                    }else {
                        FancyToast.makeText(LoginActivity.this, "Login Credential error!", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the catch, so the progress dialog closes on success, on a
                // non-success status and on a JSON parse error.
                progressDialog.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                FancyToast.makeText(LoginActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });
        // 30000 ms initial timeout per attempt, with Volley's default retry count and backoff
        // multiplier. insertData uses the same policy.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);
    }
    public void insertData(){
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setMessage("Creating your account...");
        progressDialog.show();
        progressDialog.setCancelable(false);
        JSONObject jsonObject = new JSONObject();
        try {

                // Values come straight from the EditTexts without trimming, unlike the copies
                // validated in btnSignup. countryname comes from the spinner listener.
                jsonObject.put("firstname",firstname.getText().toString());
                jsonObject.put("lastname",lastname.getText().toString());
                jsonObject.put("email",et_emailup.getText().toString());
                jsonObject.put("contact_number",et_mobileup.getText().toString());
                jsonObject.put("company_name",et_companynameup.getText().toString());
                jsonObject.put("country",countryname);
                jsonObject.put("city",et_cityup.getText().toString());
                jsonObject.put("pincode",et_postalcodeup.getText().toString());
                jsonObject.put("address",et_conpanyaddressup.getText().toString());
                // Fixed markers that send the same device and type for every request from this
                // app.
                jsonObject.put("device","From Android");
                jsonObject.put("type","android");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Dataholder.requestQueue(LoginActivity.this);
        JsonObjectRequest objectRequest =new JsonObjectRequest(Request.Method.POST, urlup,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str=response.getString("status");
                    // The three outcomes are "success", which opens the success dialog, "exist",
                    // which means the email is already registered, and any other status, which
                    // shows the generic error toast.
                    if(str.equals("success")) {
                        showAlertSuccessful();
                    }else if(str.equals("exist")){
                        FancyToast.makeText(LoginActivity.this, "Email id already exists!", FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }else{
                        FancyToast.makeText(LoginActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                FancyToast.makeText(LoginActivity.this, Dataholder.error,FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);
    }
    /**
     * Maps the SIM's country to a dialing-code prefix using the R.array.CountryCodes resource. It
     * returns "" when no entry matches, including when the SIM country is empty.
     */
    public String GetCountryZipCode(){
        String CountryID="";
        String CountryZipCode="";

        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso gives a lowercase ISO code, so it is upper-cased to match the array
        // entries. For example, "in" becomes "IN" and matches an entry of the form "<code>,IN".
        CountryID= manager.getSimCountryIso().toUpperCase();
        // entries are "dialCode,ISO"
        String[] rl=this.getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            // Each entry needs a comma, because g[1] is read without checking the split length.
            // The first match wins and the loop stops.
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        return CountryZipCode;
    }
    public void verify(String otp){
        // The user's code only works together with the verification id saved by onCodeSent for the
        // most recent smsSend.
        verifyPhoneno(verification_code,otp);
    }
    private void verifyPhoneno(String verifyNo,String code){
        // getCredential only builds the credential locally. Firebase checks it in signinwithphone.
        PhoneAuthCredential credential=PhoneAuthProvider.getCredential(verifyNo,code);
        signinwithphone(credential);
    }
    public void signinwithphone(PhoneAuthCredential credential){
        // On success the flow continues to the legal-terms dialog, just as it does after a form
        // sign-up. On failure the error goes on tv_otp, so submitOtp must have created that field
        // first.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()) {
                    showAlert();
                }else{
                    tv_otp.setError("Your Code is not valid!");
                }
            }
        });
    }
    public void smsSend(){
        PhoneAuthProvider provider=PhoneAuthProvider.getInstance();
          // Builds "+", then the SIM dialing code, a space, and the mobile as typed, then stores
          // it in the number field that onCodeSent's toast reads. With no SIM match the prefix is
          // just "+ ".
          number = "+"+GetCountryZipCode()+" "+et_mobileup.getText().toString();
        // A 60-second timeout. Passing the activity ties the callbacks to its lifecycle, and
        // results arrive through mcallback.
        provider.verifyPhoneNumber(number,60, TimeUnit.SECONDS,this,mcallback);
    }
    public void submitOtp(){
        // A full-screen dialog using AppTheme. It requests an SMS as soon as it opens and replaces
        // whatever myDialog held before.
        myDialog = new Dialog(this,R.style.AppTheme);
        myDialog.setContentView(R.layout.alert_otpsubmit_layout);
        tv_otp=(TextInputEditText)myDialog.findViewById(R.id.tv_otp);
        Button btn_submit=(Button)myDialog.findViewById(R.id.btn_submit);
        TextView tv_sendotp=(TextView)myDialog.findViewById(R.id.tv_sendotp);
        TextView tv_cancel=(TextView)myDialog.findViewById(R.id.tv_cancel);
        smsSend();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code is ignored, with no error shown.
                if(!tv_otp.getText().toString().equals("")) {
                    verify(tv_otp.getText().toString());
                }
            }
        });
        tv_sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend starts a new verification, and its onCodeSent replaces verification_code
                // with the newer id.
                smsSend();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
    public void showAlertSuccessful(){
        // Shown after a "success" registration response. It cannot be dismissed by Back or by an
        // outside tap, so the close control is the only way out.
        myDialog = new Dialog(this);
        myDialog.setContentView(R.layout.signup_successful);
        TextView tv_close=(TextView)myDialog.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                Intent intent=new Intent(LoginActivity.this,LandingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts LandingActivity as a new task but does not finish this activity.
                startActivity(intent);
            }
        });
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }
    public void showAlert(){
        // Uses a full-screen light theme without an action bar. cb and tv_agree are effectively
        // final locals captured by the submit listener.
        myDialog = new Dialog(this,R.style.Theme_AppCompat_Light_NoActionBar);
        myDialog.setContentView(R.layout.legalinfo_layout);
        CheckBox cb=(CheckBox)myDialog.findViewById(R.id.cb);
        TextView tv_submit=(TextView)myDialog.findViewById(R.id.tv_submit);
        TextView tv_agree=(TextView)myDialog.findViewById(R.id.tv_agree);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration starts only with the box ticked. insertData runs first and then the
                // dialog closes; otherwise the hidden agreement notice is shown.
                if(cb.isChecked()){
                    insertData();
                    myDialog.dismiss();
                }else{
                    tv_agree.setVisibility(View.VISIBLE);
                }
            }
        });
        myDialog.show();
    }
    public static void hideSoftKeyboard(Activity activity){
        View focused=activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns early.
        if(focused==null){
            return;
        }
        InputMethodManager inputMethodManager=(InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The flags value 0 asks for the keyboard to be hidden unconditionally.
        inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(),0);
    }
    private boolean checkPermission(String permission){
        // Returns true only for PERMISSION_GRANTED; any other result returns false.
        int result= ContextCompat.checkSelfPermission(this,permission);
        if(result== PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:{
                if (grantResults.length > 0) {
                    int readphone = grantResults[0];
                }
            }
        }

    }
    @Override
    public void onBackPressed() {
        // Delegates to the default handling, which finishes this activity when there is nothing
        // else on the back stack.
        super.onBackPressed();
    }
}
