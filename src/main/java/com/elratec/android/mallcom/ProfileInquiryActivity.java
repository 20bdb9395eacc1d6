/*
 * Lists enquiry records from the server for Dataholder.email, one page at a time, in a single list
 * shown by a RecyclerView. onCreate asks for the first page, and a scroll listener calls loaddata
 * again when a drag brings the last row into view. loaddata posts the page number in index,
 * appends both returned arrays to data and notifies the adapter. The fetching flag keeps a second
 * request from starting while one is pending, and scrollend stops paging once a page comes back
 * empty.
 */
package com.elratec.android.mallcom;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.ProfileInquiryListAdapter;
import com.elratec.android.mallcom.SetGet.ProfileInquiryList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInquiryActivity extends AppCompatActivity {
    RecyclerView rv;
    ArrayList<ProfileInquiryList> data;
    ProfileInquiryListAdapter profileInquiryListAdapter;
    ImageView iv_back;
    ProgressDialog progressDialog;
    Dialog myDialog;
    String url = Dataholder.urlStart + "index.php/mobile/enquirylist";
    /**
     * Set while a page request is pending and cleared on every reply path, so loaddata ignores the
     * many scroll events that arrive near the bottom in the meantime.
     */
    boolean fetching = false;
    /**
     * Page number sent to the server; starts at 0 and rises by one after each fully parsed reply.
     */
    int index = 0;
    int currentItem, totalItem, scrolloutItem;
    /**
     * Set when a drag starts and cleared when a load is triggered, so one drag asks for at most
     * one page.
     */
    boolean isScrolling = false;
    /**
     * Cleared once the server returns a page with both lists empty, which stops further paging.
     */
    boolean scrollend = true;
    LinearLayoutManager linearLayoutManager;
    TextView tv_noproduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_inquiry);
        LandingActivity.productToHome = false;
        rv = (RecyclerView) findViewById(R.id.rv);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        data = new ArrayList<>();

        progressDialog = new ProgressDialog(ProfileInquiryActivity.this);
        tv_noproduct = (TextView) findViewById(R.id.tv_noproduct);
        // Volley delivers the reply later on the main thread, after onCreate has returned, so the
        // adapter created below is in place before the reply handler notifies it.
        loaddata();
        linearLayoutManager = new LinearLayoutManager(ProfileInquiryActivity.this);

        profileInquiryListAdapter = new ProfileInquiryListAdapter(ProfileInquiryActivity.this, data);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(profileInquiryListAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        for (int i = 0; i < data.size(); i++) {
            Log.i("enquiry", String.valueOf(data.get(i).getProductname()));
        }

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 6 rows on screen starting at position 14, with 20 items in all, gives 6
                // + 14 == 20, so the last row is visible and the next page is requested.
                currentItem = linearLayoutManager.getChildCount();
                totalItem = linearLayoutManager.getItemCount();
                scrolloutItem = linearLayoutManager.findFirstVisibleItemPosition();

                // load the next page once the last item has come into view
                if (isScrolling && scrollend && (currentItem + scrolloutItem == totalItem)) {
                    isScrolling = false;
                    loaddata();
                }
            }
        });
    }

    public void loaddata() {
        // A call made while a request is pending returns without showing a dialog or sending
        // anything.
        if (fetching)
            return;
        // A new dialog is made for each request and kept in the field, so the reply handlers
        // dismiss the one shown here.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Opening your Account...");
        progressDialog.show();
        fetching = true;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", Dataholder.email.toString());
            jsonObject.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestQueue requestQueue = Dataholder.requestQueue(this);
        // The reply must hold both productlist and generallist arrays; if either is missing, the
        // JSONException branch runs.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("productlist");
                    JSONArray jsonArrayGeneral = response.getJSONArray("generallist");
                    // An empty first page of both lists means the user has no enquiries at all;
                    // empty later pages just mean the end.
                    if (index == 0 && jsonArray.length() + jsonArrayGeneral.length() == 0) {
                        tv_noproduct.setVisibility(View.VISIBLE);
                    }
                    if (jsonArray.length() + jsonArrayGeneral.length() == 0) {
                        scrollend = false;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Product entries fill the second and third values from productname and
                        // other_product_info and leave the fourth empty. General entries below
                        // leave the second empty and take product and remarks instead.
                        data.add(new ProfileInquiryList(object.getString("date"), object.getString("productname"), object.getString("other_product_info"), ""));
                    }
                    for (int i = 0; i < jsonArrayGeneral.length(); i++) {
                        JSONObject object = jsonArrayGeneral.getJSONObject(i);
                        data.add(new ProfileInquiryList(object.getString("date"), "", object.getString("product"), object.getString("remarks")));
                    }
                    // Each page is appended after earlier pages, with its product entries before
                    // its general ones.
                    profileInquiryListAdapter.notifyDataSetChanged();
                    // Only advanced on a fully parsed response, so a parse failure leaves index
                    // unchanged and the same page is asked for again.
                    index++;
                    fetching = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                    fetching = false;
                    FancyToast.makeText(ProfileInquiryActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
                // Runs after both the success path and the parse-failure path.
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                FancyToast.makeText(ProfileInquiryActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                // As on the success path, fetching is cleared so a later scroll asks again.
                fetching = false;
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
