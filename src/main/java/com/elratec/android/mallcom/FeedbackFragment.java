/*
 * Shows a feedback form, checks its fields on submit, and posts them as JSON to the backend's
 * feedback endpoint with Volley. When MyPref holds an email, the user counts as signed in. In that
 * case the name, email and number are filled from the stored profile, and the email and number are
 * locked. On submit the checks run in order, and the form is sent only when all of them pass. The
 * backend's status is then shown in a toast, and on success only the remarks field is cleared.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
 * Feedback form in LandingActivity's container; a signed-in user's name, email and number come
 * from MyPref as in ContactFragment.
 */
public class FeedbackFragment extends Fragment {
    TextInputEditText et_name, et_email, et_number, et_remarks;
    Button btn_submit;
    ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    /**
     * Built when the fragment object is created, so a later change to Dataholder.urlStart is not
     * seen by this instance.
     */
    String url = Dataholder.urlStart + "index.php/mobile/feedback";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        et_name = view.findViewById(R.id.et_name);
        et_email = view.findViewById(R.id.et_email);
        et_number = view.findViewById(R.id.et_number);
        et_remarks = view.findViewById(R.id.et_remarks);
        btn_submit = view.findViewById(R.id.btn_submit);
        progressDialog = new ProgressDialog(getActivity());

        sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The stored email doubles as the signed-in marker.
        if (sharedPreferences.getString("email", null) != null) {
            // Missing name parts become empty strings. With neither part stored, the field holds a
            // single space, which the name check rejects after trimming.
            et_name.setText(sharedPreferences.getString("fname", "") + " " + sharedPreferences.getString("lname", ""));
            et_email.setText(sharedPreferences.getString("email", null));
            et_number.setText(sharedPreferences.getString("contactnumber", null));
            // Locked so that feedback from a signed-in user is sent under the stored email and
            // number.
            et_email.setEnabled(false);
            et_number.setEnabled(false);
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failing field, so only one error shows at a time;
                // the number is never checked.
                if (et_name.getText().toString().trim().equals("")) {
                    et_name.setError("Please enter your name!");
                } else if (et_email.getText().toString().equals("") || !(et_email.getText().toString().trim().matches(emailPattern))) {
                    et_email.setError("Please enter your valid email!");
                } else if (et_remarks.getText().toString().trim().equals("")) {
                    et_remarks.setError("Please enter your feedback!");
                } else {
                    insertData();
                }
            }
        });
        return view;
    }

    public void insertData() {
        // The dialog stays up until one of the two callbacks dismisses it.
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("name", et_name.getText().toString().trim());
            sendObject.put("email", et_email.getText().toString().trim());
            // The number and remarks are sent untrimmed, unlike the name and email.
            sendObject.put("contact_number", et_number.getText().toString());
            sendObject.put("remarks", et_remarks.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new request queue is created for each submission rather than taken from
        // Dataholder.requestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without status throws JSONException, which is only logged; the
                    // dialog is still closed below.
                    String status = response.getString("status");
                    if (status.equals("success")) {
                        FancyToast.makeText(getActivity(), "Thank you for your feedback", FancyToast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        // Only the remarks are cleared; the name, email and number stay filled for
                        // another entry.
                        et_remarks.setText("");
                    } else {
                        // Any other status is shown to the user exactly as received.
                        FancyToast.makeText(getActivity(), status, FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // A 30-second timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
