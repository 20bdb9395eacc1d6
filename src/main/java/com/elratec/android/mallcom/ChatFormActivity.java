/*
 * Shows a chat request form, prefills and locks identity fields from the saved "MyPref" profile,
 * and posts the entries as JSON through the shared Volley queue. onCreate binds the views, fills
 * the country spinner from Dataholder.countryLists behind a placeholder row, and wires the submit
 * button, whose checks must pass before insertData runs. countryname is the state shared by the
 * spinner listener, the validation and the request body. A progress dialog covers the request
 * until the success or error callback dismisses it.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFormActivity extends AppCompatActivity {
    TextInputEditText firstname,et_email,companyname,lastname,et_remarks;
    ImageView iv_back;
    TextInputEditText et_number;
    Spinner countrySpinner;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    Button btn_submit;
    String url = Dataholder.urlStart + "index.php/mobile/chats";
    /**
     * Country taken from the saved profile or chosen in the spinner; an empty string means none is
     * picked, and that blocks submission.
     */
    String countryname = "";
    /**
     * Spinner row of the saved country, shifted by one for the placeholder row; it stays 0 when no
     * name matches.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_form);

        LandingActivity.productToHome=false;


        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        companyname = findViewById(R.id.companyname);
        countrySpinner = findViewById(R.id.dropdown);
        et_email = findViewById(R.id.et_email);
        et_number = findViewById(R.id.et_number);
        et_remarks = findViewById(R.id.et_remarks);


        iv_back= findViewById(R.id.iv_back);
        btn_submit = findViewById(R.id.btn_submit);
        progressDialog = new ProgressDialog(ChatFormActivity.this);


        // Passes the root layout to Dataholder's helper so that a touch outside the fields can
        // hide the keyboard.
        Dataholder.setHideKeyboardOnTouch(ChatFormActivity.this, findViewById(R.id.activity_main));



        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);



        // A stored email marks a saved profile. Its values prefill the form, and email, number and
        // company are locked while the name fields stay editable. The country is only held in
        // countryname here; the spinner is set from it below.
        if (sharedPreferences.getString("email", null) != null) {
            et_email.setText(sharedPreferences.getString("email", null));
            firstname.setText(sharedPreferences.getString("fname", null));
            lastname.setText(sharedPreferences.getString("lname", null));
            et_number.setText(sharedPreferences.getString("contactnumber", null));
            companyname.setText(sharedPreferences.getString("companyname", null));
            countryname = sharedPreferences.getString("country", null);
            et_number.setEnabled(false);
            et_email.setEnabled(false);
            companyname.setEnabled(false);
        }

        // Row 0 is the placeholder, so country i of Dataholder.countryLists sits at row i + 1. For
        // example, a saved country at list index 2 gives selectedIndex 3. If several names match,
        // the last one wins.
        List<String> list = new ArrayList<String>();

        list.add("* Select Country");
        for (int i = 0; i < Dataholder.countryLists.size(); i++) {
            list.add(Dataholder.countryLists.get(i).getName());
            if (Dataholder.countryLists.get(i).getName().equals(countryname)) {
                selectedIndex = i + 1;
            }
        }




        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(dataAdapter);
        countrySpinner.setSelection(selectedIndex);

        // A matched saved country is shown but can no longer be changed by the user.
        if (selectedIndex > 0) {
            countrySpinner.setEnabled(false);
        }

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the row back to the list by removing the placeholder offset; row 0 clears
                // the choice so that validation rejects it.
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


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is reported; email and number are
                // not checked on this form.
                if (firstname.getText().toString().equals("")) {
                    firstname.setError("Please enter your first name!");
                } else if (lastname.getText().toString().equals("")) {
                    lastname.setError("Please enter your last name!");
                }
                else if (countryname.equals("")) {
                    FancyToast.makeText(ChatFormActivity.this, "Please select country!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                }
                else
                {
                    insertData();
                }
            }
        });



    }

    /**
     * Sends the form as a JSON POST with keys firstname, lastname, email, contact_number, company,
     * country and remarks; only the last name is trimmed.
     */
    public void insertData() {

        progressDialog.setMessage("Sending Data...");
        progressDialog.show();

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("firstname", firstname.getText().toString());
            sendObject.put("lastname", lastname.getText().toString().trim());
            sendObject.put("email", et_email.getText().toString());
            sendObject.put("contact_number", et_number.getText().toString());
            sendObject.put("company", companyname.getText().toString());
            sendObject.put("country", countryname);
            sendObject.put("remarks", et_remarks.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs asynchronously, and Volley delivers both callbacks on the main thread,
        // where the dialog can be dismissed.
        RequestQueue requestQueue = Dataholder.requestQueue(ChatFormActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server's status text is shown as is in the success toast. A missing
                    // status key throws, skips the toast and the clearing, and falls through to
                    // the dismiss below.
                    String status = response.getString("status");
                    FancyToast.makeText(ChatFormActivity.this, status, Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                    // Only the remarks are cleared, so the identity fields stay filled for another
                    // message.
                    et_remarks.setText("");

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server failure shows the shared Dataholder.error text.
                FancyToast.makeText(ChatFormActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
