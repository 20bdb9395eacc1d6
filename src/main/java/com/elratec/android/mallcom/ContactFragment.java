/*
 * Shows the contact screen: social and email/call shortcuts plus a contact form that is posted as
 * JSON to the contact endpoint. onCreateView binds the views, prefills and locks identity fields
 * from the saved "MyPref" profile, builds the country spinner with a placeholder row, and attaches
 * every click handler. The call shortcut needs the CALL_PHONE runtime permission, which is checked
 * through checkPermission and answered in onRequestPermissionsResult. Submission checks names,
 * email and country in order; then insertData posts the form under a progress dialog, with
 * callbacks guarded against the fragment having been detached.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ContactFragment extends Fragment {
    ImageView twitter, facebook, linkedin, instagram,youtube;
       ProgressDialog progressDialog;
    TextInputEditText firstname, et_email, companyname, lastname, et_remarks, et_contact;
    Button btn_submit;
    Spinner countrySpinner;
    String urlup = Dataholder.urlStart + "/index.php/mobile/contact_form";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    SharedPreferences sharedPreferences;
    LinearLayout ll_email, ll_call;
    /**
     * Request code that ties the CALL_PHONE request to its result callback.
     */
    public static final int MAKE_CALL_PERMISSION_REQUEST_CODE = 1;

    int selectedIndex = 0;
    String email = "";
    /**
     * Chosen country, shared by the spinner listener, the validation and insertData; empty means
     * none is chosen.
     */
    String countryname = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        Dataholder.hometoland=true;
        ll_email = view.findViewById(R.id.ll_email);
        ll_call = view.findViewById(R.id.ll_call);
        twitter = view.findViewById(R.id.twitter);
        facebook = view.findViewById(R.id.facebook);
        linkedin = view.findViewById(R.id.linkedin);
        instagram = view.findViewById(R.id.instagram);
        youtube = view.findViewById(R.id.youtube);


        firstname = view.findViewById(R.id.firstname);
        lastname = view.findViewById(R.id.lastname);
        companyname = view.findViewById(R.id.companyname);
        countrySpinner = view.findViewById(R.id.dropdown);
        et_email = view.findViewById(R.id.et_email);
        et_contact = view.findViewById(R.id.et_contact);
        et_remarks = view.findViewById(R.id.et_remarks);
        btn_submit = view.findViewById(R.id.btn_submit);


        email = et_email.getText().toString().trim();

        progressDialog = new ProgressDialog(getActivity());
        // Passes the root layout to Dataholder's helper so that touches outside the fields can
        // hide the keyboard.
        Dataholder.setHideKeyboardOnTouch(getActivity(), view.findViewById(R.id.activity_main));

        sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // A stored email marks a saved profile. Its values prefill the form, and email, contact
        // and company are locked, while the names stay editable and the country is only kept in
        // countryname.
        if (sharedPreferences.getString("email", null) != null) {
            et_email.setText(sharedPreferences.getString("email", null));
            firstname.setText(sharedPreferences.getString("fname", null));
            lastname.setText(sharedPreferences.getString("lname", null));
            et_contact.setText(sharedPreferences.getString("contactnumber", null));
            companyname.setText(sharedPreferences.getString("companyname", null));
            countryname = sharedPreferences.getString("country", null);
            et_contact.setEnabled(false);
            et_email.setEnabled(false);
            companyname.setEnabled(false);
        }

        // Row 0 is the placeholder, so country i sits at row i + 1. For example, a saved country
        // at list index 4 gives selectedIndex 5, and the last matching name wins.
        List<String> list = new ArrayList<String>();

        list.add("* Select Country");
        for (int i = 0; i < Dataholder.countryLists.size(); i++) {
            list.add(Dataholder.countryLists.get(i).getName());
            if (Dataholder.countryLists.get(i).getName().equals(countryname)) {
                selectedIndex = i + 1;
            }
        }


        // The closed spinner uses the contact-specific row layout, while the drop-down reuses the
        // common one.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_contact, list);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        countrySpinner.setAdapter(dataAdapter);
        countrySpinner.setSelection(selectedIndex);
        // A matched saved country is shown locked so the profile's country cannot be changed here.
        if (selectedIndex > 0) {
            countrySpinner.setEnabled(false);
        }

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Subtracts the placeholder offset to reach the list entry; row 0 clears the
                // choice so validation rejects it.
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


        // Each social icon opens its page with ACTION_VIEW. The catch absorbs a missing handling
        // app or a null activity after detaching rather than crashing.
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_company"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/Example.Company/"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/examplecompany/"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplecompany/"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/ExampleCompany"));
                    getActivity().startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        ll_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser over apps that accept plain-text sends, with the recipient,
                // subject and body prefilled; the chooser title is empty.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@company.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                intent.putExtra(Intent.EXTRA_TEXT, "mail body");
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls at once when CALL_PHONE is already granted; otherwise it asks for the
                // permission, and the user must tap again after granting.
                if (checkPermission(Manifest.permission.CALL_PHONE)) {
                    startActivity(new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:910000000000")));

                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE}, MAKE_CALL_PERMISSION_REQUEST_CODE);
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is flagged. The email must be
                // non-empty and, once trimmed, match emailPattern; the country must not be empty.
                if (firstname.getText().toString().equals("")) {
                    firstname.setError("Please enter your first name!");
                } else if (lastname.getText().toString().equals("")) {
                    lastname.setError("Please enter your last name!");
                } else if (et_email.getText().toString().equals("") || !(et_email.getText().toString().trim().matches(emailPattern))) {
                    et_email.setError("Please enter your valid email!");
                } else if (countryname.equals("")) {
                    FancyToast.makeText(getActivity(), "Please select country!", FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();

                } else if (firstname.getText().toString().equals("") || lastname.getText().toString().equals("") || et_email.getText().toString().equals("") || !(et_email.getText().toString().trim().matches(emailPattern)) || countryname.equals("")) {
                }
                else
                {
                    insertData();
                }
            }
        });
        return view;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the call request code is handled. An empty grantResults means the request was
        // interrupted, so nothing is shown. On a grant the user is told to tap again, and no call
        // is placed from here.
        switch (requestCode) {
            case MAKE_CALL_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FancyToast.makeText(getActivity(), "You can call the number by clicking on the button", FancyToast.LENGTH_SHORT, FancyToast.INFO, false).show();
                }
                break;
            }
        }
    }

    /**
     * Returns true only when the permission is already granted; it never prompts the user.
     */
    private boolean checkPermission(String permission) {
        int checkPermission = ContextCompat.checkSelfPermission(getActivity(), permission);
        return (checkPermission == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Posts the form as JSON with keys fname, lname, email, phone, company, country and remarks,
     * and only the last name is trimmed. The progress dialog stays up until a callback dismisses
     * it.
     */
    public void insertData() {

        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        JSONObject sendObject = new JSONObject();
        try {
            sendObject.put("fname", firstname.getText().toString());
            sendObject.put("lname", lastname.getText().toString().trim());
            sendObject.put("email", et_email.getText().toString());
            sendObject.put("phone", et_contact.getText().toString());
            sendObject.put("company", companyname.getText().toString());
            sendObject.put("country", countryname);
            sendObject.put("remarks", et_remarks.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlup, sendObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Returns before any UI work once the fragment is detached, since getActivity is
                // then null and the toast would have no context.
                if (getActivity() == null) return;
                try {
                    String status = response.getString("status");
                    // Only the exact status "success" thanks the user and clears the remarks. Any
                    // other status, or a missing key, just closes the dialog.
                    if (status.equals("success")) {
                        FancyToast.makeText(getActivity(), "Thank you for contacting us", Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                        et_remarks.setText("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the detach check, so it closes even when no toast
                // can be shown.
                progressDialog.dismiss();
                if (getActivity() == null) return;
                FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();

            }
        });
        // The request is queued asynchronously, so insertData returns before either callback runs.
        requestQueue.add(jsonObjectRequest);


    }

}
