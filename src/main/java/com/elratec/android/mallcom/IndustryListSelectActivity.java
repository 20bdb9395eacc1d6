/*
 * Shows products matching filter values that an earlier screen stored in static Dataholder fields.
 * onCreate sets the title from Dataholder.appbarText, wires an empty list to the adapter, and
 * loads only when Util.isConnected reports a connection. loaddata POSTs type, name and category,
 * appends each returned product to the same list the adapter holds, and notifies it. A row tap
 * writes that product's pid into Dataholder.productid before starting ProductShowActivity.
 */
package com.elratec.android.mallcom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.ProfileFavouriteListAdapter;
import com.elratec.android.mallcom.SetGet.ProfileFavouriteList;
import com.elratec.android.mallcom.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Products of the industry, hazard or category that the previous screen put in the Dataholder
 * filter fields; a tap opens the product.
 */
public class IndustryListSelectActivity extends AppCompatActivity {
    String url = Dataholder.urlStart + "index.php/mobile/products";
    RecyclerView rv;
    ProfileFavouriteListAdapter productAdapter;
    /**
     * The adapter shares this list by reference, and it is filled only in the response callback.
     */
    ArrayList<ProfileFavouriteList> data;
    TextView tv_title, tv_noproduct;
    ImageView iv_back;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_industry_list_select);
        ll = (LinearLayout) findViewById(R.id.ll);
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_noproduct = (TextView) findViewById(R.id.tv_noproduct);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title.setText(Dataholder.appbarText);
        data = new ArrayList<>();

        // Taps on the row's star or outside its inner layout also open the product.
        RecyclerViewClickListener listener = new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes data directly. The static field is written before
                // startActivity, so it is already set when the next screen starts.
                Dataholder.productid = data.get(position).getPid();
                startActivity(new Intent(IndustryListSelectActivity.this, ProductShowActivity.class));
            }
        };
        // Built with the application context, not the activity.
        productAdapter = new ProfileFavouriteListAdapter(getApplicationContext(), data, listener);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(productAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With no connection, no request is made at all.
        if (Util.isConnected(getApplicationContext())) {
            loaddata();
        } else {
            final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
            // RETRY only dismisses the bar and does not call loaddata. The list stays empty until
            // the screen is opened again.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(Color.parseColor("#fcb205"));
            // Looks up the snackbar's own message view by the support library id so it can be
            // recoloured.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#d6d8db"));
            snackbar.show();
        }
    }

    public void loaddata() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Values are sent as Dataholder holds them. With org.json, putting a null value
            // removes the key instead of sending it.
            jsonObject.put("type", Dataholder.type);
            jsonObject.put("name", Dataholder.industryName);
            jsonObject.put("category", Dataholder.category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "products" throws, jumps to the catch, shows the error toast
                    // and leaves the list untouched.
                    JSONArray jsonArray = response.getJSONArray("products");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject product = jsonArray.getJSONObject(i);
                        // The image URL is urlStart + "product_images/" + foldername + "/" +
                        // image. For example, foldername "gloves" and image "g1.jpg" give urlStart
                        // + "product_images/gloves/g1.jpg". If any field is missing, getString
                        // throws. Rows added before that item stay in data, and the notify below
                        // is skipped.
                        data.add(new ProfileFavouriteList(Dataholder.urlStart + "product_images/" + product.getString("foldername") + "/" + product.getString("image"),
                                product.getString("name"), product.getString("short_desc"), product.getString("pid")));
                    }
                    // The empty text shows only when data is still empty after the loop, for
                    // example when an empty products array came back.
                    tv_noproduct.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    productAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    FancyToast.makeText(IndustryListSelectActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                FancyToast.makeText(IndustryListSelectActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // Each attempt waits up to 30,000 ms, using Volley's default retries and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
