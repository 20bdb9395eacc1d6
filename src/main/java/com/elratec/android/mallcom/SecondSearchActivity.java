/*
 * Runs a keyword search against the search endpoint and shows the hits in a RecyclerView. The data
 * list is shared with ProfileFavouriteListAdapter. search() refills that list in place and
 * notifies the adapter, and the row listener reads from the same list. A tap stores the product's
 * pid in Dataholder.productid and opens ProductShowActivity. A search starts from the search icon
 * or the keyboard's search action. An empty keyword or no connection stops it before any request
 * is sent.
 */
package com.elratec.android.mallcom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
 * Searches products by name and lists the hits; a tap opens the product.
 */
public class SecondSearchActivity extends AppCompatActivity {
    String url = Dataholder.urlStart + "index.php/mobile/search";
    RecyclerView rv;
    ProfileFavouriteListAdapter productAdapter;
    /**
     * The adapter holds this same list, so results must be changed in place with clear/add
     * followed by notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    ArrayList<ProfileFavouriteList> data;
    TextView tv_noproduct;
    EditText et_search;
    ImageView iv_back, iv_search;
    /**
     * Root layout used only as the anchor for the offline snackbar.
     */
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_search);
        ll = (LinearLayout) findViewById(R.id.ll);
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_noproduct = (TextView) findViewById(R.id.tv_noproduct);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        data = new ArrayList<>();

        // Taps on the row's star or outside its inner layout also open the product.
        RecyclerViewClickListener listener = new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes data directly, which holds because the adapter renders this
                // same list.
                Dataholder.productid = data.get(position).getPid();
                startActivity(new Intent(SecondSearchActivity.this, ProductShowActivity.class));
            }
        };
        // The adapter gets the application context rather than the activity.
        productAdapter = new ProfileFavouriteListAdapter(getApplicationContext(), data, listener);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(productAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void search() {
        // Trimmed, so a keyword of only spaces is treated as empty and no request is sent.
        String keyword = et_search.getText().toString().trim();
        if (keyword.isEmpty()) {
            FancyToast.makeText(SecondSearchActivity.this, getString(R.string.enter_keyword), FancyToast.LENGTH_SHORT, FancyToast.WARNING, false).show();
            return;
        }
        // When Util.isConnected reports no connection, an indefinite snackbar is shown and no
        // request is made.
        if (!Util.isConnected(getApplicationContext())) {
            final Snackbar snackbar = Snackbar.make(ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
            // RETRY only dismisses the snackbar; the user must tap search again to retry.
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(Color.parseColor("#fcb205"));
            // snackbar_text is the Snackbar's own message view, looked up only to recolor its
            // text.
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#d6d8db"));
            snackbar.show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "products" is missing, this throws before clear(), so the previous
                    // results stay on screen and an error toast is shown.
                    JSONArray jsonArray = response.getJSONArray("products");
                    // Each successful reply replaces the earlier results instead of appending to
                    // them.
                    data.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject product = jsonArray.getJSONObject(i);
                        // The image URL is urlStart + "product_images/" + foldername + "/" +
                        // image. For example, foldername "f1" and image "a.jpg" give urlStart
                        // followed by "product_images/f1/a.jpg". Every product must carry all five
                        // keys read here.
                        data.add(new ProfileFavouriteList(Dataholder.urlStart + "product_images/" + product.getString("foldername") + "/" + product.getString("image"),
                                product.getString("name"), product.getString("short_desc"), product.getString("pid")));
                    }
                    // The "no product" text shows only when the reply held an empty array.
                    tv_noproduct.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                    productAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    FancyToast.makeText(SecondSearchActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, HTTP errors and timeouts leave the list unchanged and show
                // Dataholder.error.
                error.printStackTrace();
                FancyToast.makeText(SecondSearchActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
