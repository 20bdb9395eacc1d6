/*
 * Validates three password fields on the device, then POSTs the signed-in email with the old and
 * new password to the change-password endpoint. The checks run in order (old filled, new filled,
 * new equal to confirmation) and stop at the first failure with an error on that field, so only
 * one error shows at a time. On "success" the screen closes, while "wrong" or any other status
 * leaves it open with a toast. The progress dialog is shown before sending and dismissed in both
 * callbacks.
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
 * Changes the signed-in user's password at the backend; no password is kept on the device.
 */
public class PasswordchangeActivity extends AppCompatActivity {
    TextInputEditText et_oldpassword, et_newpassword, et_confirmpassword;
    ImageView iv_back;
    Button btn_submit;
    ProgressDialog progressDialog;
    String url = Dataholder.urlStart + "index.php/mobile/changepassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordchange);

        et_oldpassword = findViewById(R.id.et_oldpassword);
        et_newpassword = findViewById(R.id.et_newpassword);
        et_confirmpassword = findViewById(R.id.et_confirmpassword);
        iv_back = findViewById(R.id.iv_back);
        btn_submit = findViewById(R.id.btn_submit);
        progressDialog = new ProgressDialog(PasswordchangeActivity.this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is trimmed here, so spaces count as characters and are sent as typed.
                if (et_oldpassword.getText().toString().equals("")) {
                    et_oldpassword.setError("Please enter your old password!");
                } else if (et_newpassword.getText().toString().equals("")) {
                    et_newpassword.setError("Please enter a new password!");
                } else if (!et_newpassword.getText().toString().equals(et_confirmpassword.getText().toString())) {
                    et_confirmpassword.setError("Passwords do not match!");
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
            // Dataholder.email is sent as it stands. If it is null, org.json drops the key and the
            // request goes without it.
            sendObject.put("email", Dataholder.email);
            sendObject.put("oldpassword", et_oldpassword.getText().toString());
            sendObject.put("newpassword", et_newpassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(PasswordchangeActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        FancyToast.makeText(PasswordchangeActivity.this, "Password changed", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        // finish closes the screen after the toast, and the dialog is still
                        // dismissed further down in the same callback.
                        finish();
                    } else if (status.equals("wrong")) {
                        FancyToast.makeText(PasswordchangeActivity.this, "Old password is wrong!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    } else {
                        // Any other status is shown word for word as an info toast, and the screen
                        // stays open.
                        FancyToast.makeText(PasswordchangeActivity.this, status, FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so a reply without "status" still closes the dialog,
                // just without a toast.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                FancyToast.makeText(PasswordchangeActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // Each attempt waits up to 30,000 ms, using Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
