/*
 * Collects vendor registration details, validates them on submit, and posts them as JSON to the
 * vendor_register endpoint. onCreate binds the six inputs and two buttons. The submit listener
 * checks the fields in a fixed order and calls insertData only when all checks pass. insertData
 * shows a progress dialog and queues one Volley POST. The response callback maps status "success",
 * "exist" and any other value to three different toasts, and both callbacks dismiss the dialog.
 * Nothing is stored locally.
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
 * Vendor registration form.
 */
public class RegisterFormActivity extends AppCompatActivity {
    TextInputEditText et_companyname, et_name, et_email, et_number, et_address, et_products;
    ImageView iv_back;
    Button btn_submit;
    ProgressDialog progressDialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    String url = Dataholder.urlStart + "index.php/mobile/vendor_register";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_form);

        et_companyname = findViewById(R.id.et_companyname);
        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_number = findViewById(R.id.et_number);
        et_address = findViewById(R.id.et_address);
        et_products = findViewById(R.id.et_products);
        iv_back = findViewById(R.id.iv_back);
        btn_submit = findViewById(R.id.btn_submit);
        progressDialog = new ProgressDialog(RegisterFormActivity.this);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks run on untrimmed text, so whitespace-only input passes. Address is
                // the one field never checked, so it may be empty. Only the first failing field
                // gets an error per tap.
                if (et_companyname.getText().toString().equals("")) {
                    et_companyname.setError("Please enter your company name!");
                } else if (et_name.getText().toString().equals("")) {
                    et_name.setError("Please enter your name!");
                } else if (et_email.getText().toString().equals("") || !(et_email.getText().toString().trim().matches(emailPattern))) {
                    // Shown both for an empty email and for one that does not match emailPattern
                    // after trimming.
                    et_email.setError("Please enter your valid email!");
                } else if (et_number.getText().toString().equals("")) {
                    et_number.setError("Please enter your contact number!");
                } else if (et_products.getText().toString().equals("")) {
                    et_products.setError("Please enter your products!");
                } else {
                    insertData();
                }
            }
        });
    }

    /**
     * Sends the form as-is; no further validation happens here, so callers must run the submit
     * checks first.
     */
    public void insertData() {
        progressDialog.setMessage("Sending Data...");
        progressDialog.show();

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("company_name", et_companyname.getText().toString());
            sendObject.put("name", et_name.getText().toString());
            // Email is the only trimmed value, matching the trimmed text that passed validation;
            // the other fields are sent untrimmed.
            sendObject.put("email", et_email.getText().toString().trim());
            sendObject.put("contact_number", et_number.getText().toString());
            sendObject.put("address", et_address.getText().toString());
            sendObject.put("products", et_products.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(RegisterFormActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "status" throws into the catch: no toast is shown, but the
                    // dialog is still dismissed below.
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        FancyToast.makeText(RegisterFormActivity.this, "Thank you for registering", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    } else if (status.equals("exist")) {
                        FancyToast.makeText(RegisterFormActivity.this, "This email is already registered!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
                    } else {
                        FancyToast.makeText(RegisterFormActivity.this, status, FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // After the try/catch, so the dialog closes whether or not the reply parsed.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network failure, an HTTP error or an exhausted retry all end here with the
                // generic Dataholder.error message.
                FancyToast.makeText(RegisterFormActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
