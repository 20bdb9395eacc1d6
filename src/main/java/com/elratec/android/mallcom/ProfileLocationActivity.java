/*
 * Lets the user edit a saved location and push it to the server's location endpoint. onCreate
 * fills the four fields from MyPref, wires the back icon, and sends the submit button through
 * validation into insertData. insertData posts the trimmed values with Dataholder.email as JSON
 * through Volley. MyPref is rewritten only when the server replies with status "success", so it
 * keeps the last location the server accepted. A progress dialog covers the request and is
 * dismissed on every response and on every error.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
 * Shows the location LoginActivity stored in MyPref (city, state, pin, country); save sends it
 * to the server and stores it back.
 */
public class ProfileLocationActivity extends AppCompatActivity {
    TextInputEditText et_city, et_state, et_pin, et_country;
    ImageView iv_back;
    Button btn_submit;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    /**
     * Built when the activity instance is created, so it uses whatever Dataholder.urlStart holds
     * at that moment.
     */
    String url = Dataholder.urlStart + "index.php/mobile/location";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_location);

        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_pin = findViewById(R.id.et_pin);
        et_country = findViewById(R.id.et_country);
        iv_back = findViewById(R.id.iv_back);
        btn_submit = findViewById(R.id.btn_submit);
        // Created once and reused for every submit; insertData shows it and both callbacks dismiss
        // it.
        progressDialog = new ProgressDialog(ProfileLocationActivity.this);

        // The same file and keys are written back in onResponse; a missing key yields "", so a
        // user with no stored location sees empty fields.
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        et_city.setText(sharedPreferences.getString("city", ""));
        et_state.setText(sharedPreferences.getString("state", ""));
        et_pin.setText(sharedPreferences.getString("pin", ""));
        et_country.setText(sharedPreferences.getString("country", ""));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only city and country are required; state and pin may be blank. Values are
                // trimmed before the test, so "   " counts as empty. The else-if chain flags only
                // the first missing field per tap.
                if (et_city.getText().toString().trim().equals("")) {
                    et_city.setError("Please enter your city!");
                } else if (et_country.getText().toString().trim().equals("")) {
                    et_country.setError("Please enter your country!");
                } else {
                    insertData();
                }
            }
        });
    }

    /**
     * Builds the JSON body from the current field text, queues one POST, and leaves the outcome to
     * the two callbacks; nothing is stored locally until the server confirms.
     */
    public void insertData() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        JSONObject sendObject = new JSONObject();
        try {
            // The user is identified only by Dataholder.email, which must already be set before
            // this screen submits.
            sendObject.put("email", Dataholder.email);
            sendObject.put("city", et_city.getText().toString().trim());
            sendObject.put("state", et_state.getText().toString().trim());
            sendObject.put("pin", et_pin.getText().toString().trim());
            sendObject.put("country", et_country.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(ProfileLocationActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "status" makes getString throw, which skips both toasts but
                    // still reaches the dismiss below.
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        // The text is read from the fields again here, at response time, and
                        // trimmed the same way as in the request body.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("city", et_city.getText().toString().trim());
                        editor.putString("state", et_state.getText().toString().trim());
                        editor.putString("pin", et_pin.getText().toString().trim());
                        editor.putString("country", et_country.getText().toString().trim());
                        // apply writes asynchronously, so the next read in this process already
                        // sees the new values.
                        editor.apply();
                        FancyToast.makeText(ProfileLocationActivity.this, "Location saved", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    } else {
                        // Any status other than "success" is shown to the user exactly as the
                        // server sent it.
                        FancyToast.makeText(ProfileLocationActivity.this, status, FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes even when the reply cannot be
                // parsed.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network failure, on an HTTP error, or after the retry policy gives
                // up; the generic Dataholder.error text is shown.
                progressDialog.dismiss();
                FancyToast.makeText(ProfileLocationActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
