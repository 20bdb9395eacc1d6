/*
 * Collects an email address, checks it on the device against a pattern, then POSTs it as JSON to
 * the forgot-password endpoint and reports the server's answer in a toast. The submit button runs
 * the check, and only a passing address reaches insertData. insertData shows the progress dialog,
 * sends the request on a new Volley queue, and dismisses the dialog in both the success and the
 * error callback. The "status" string in the reply picks the message: "success", "notexist", or
 * any other text, which is shown as received.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.shashank.sony.fancytoastlib.FancyToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a new password to the given email.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
    TextInputEditText et_email;
    ImageView iv_back;
    Button btn_submit;
    ProgressDialog progressDialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    String url = Dataholder.urlStart + "index.php/mobile/forgotpassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        et_email = findViewById(R.id.et_email);
        iv_back = findViewById(R.id.iv_back);
        btn_submit = findViewById(R.id.btn_submit);
        progressDialog = new ProgressDialog(ForgotPasswordActivity.this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_email.getText().toString().equals("") || !(et_email.getText().toString().trim().matches(emailPattern))) {
                    et_email.setError("Please enter your valid email!");
                } else {
                    insertData();
                }
            }
        });
    }

    public void insertData() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        JSONObject sendObject = new JSONObject();
        try {
            // A JSONException from put is only printed, and the request is still sent.
            sendObject.put("email", et_email.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(ForgotPasswordActivity.this);
        // Volley delivers both callbacks on the main thread, so they can touch the dialog and show
        // toasts.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        FancyToast.makeText(ForgotPasswordActivity.this, "A new password has been sent to your email", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    } else if (status.equals("notexist")) {
                        FancyToast.makeText(ForgotPasswordActivity.this, "This email is not registered!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    } else {
                        // Any status other than the two known ones is shown word for word as an
                        // info toast.
                        FancyToast.makeText(ForgotPasswordActivity.this, status, FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the dialog closes even when the reply has no
                // "status" and no toast is shown.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                FancyToast.makeText(ForgotPasswordActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // Each attempt waits up to 30,000 ms, using Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
