/*
 * Lets the user browse interest lists under three tabs: industry, hazard and protection. The
 * industry and hazard tabs build rows from the in-memory lists Dataholder.industryDetails and
 * Dataholder.hazardDetails. The protection tab fetches categories from the server into its own
 * adapter. Each tab switch makes a new list and adapter and records the tab in
 * Dataholder.productFrom. The search box filters the current industry or hazard list by name
 * prefix and uses productFrom to restore the full list when emptied. Showing either in-memory list
 * stores skip as true in the MyPref preferences and in Dataholder.skipnetwork.
 */
package com.elratec.android.mallcom;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.IndustryInterestListAdapter;
import com.elratec.android.mallcom.Adapter.ProtectionInterestListAdapter;
import com.elratec.android.mallcom.SetGet.IndustryList;
import com.elratec.android.mallcom.SetGet.InterestIndustryList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInterestsActivity extends AppCompatActivity {
    TextView tv_industry, tv_hazard;
    RecyclerView rv;
    IndustryInterestListAdapter industryInterestListAdapter;
    ProtectionInterestListAdapter protectionInterestListAdapter;
    /**
     * interestlist backs the industry and hazard tabs, and dataProtection the protection tab; each
     * is replaced by a new list whenever its tab is tapped.
     */
    ArrayList<InterestIndustryList> interestlist, dataProtection;
    /**
     * Source list of the current tab for the filter; it refers to Dataholder.industryDetails or
     * Dataholder.hazardDetails itself, not to a copy.
     */
    ArrayList<IndustryList> searchlist;
    boolean skipNetwokcall;
    SharedPreferences sharedPreferences;
    String url = Dataholder.urlStart + "index.php/mobile/industry";
    String urlhazard = Dataholder.urlStart + "index.php/mobile/hazard";
    String urlbodyparts = Dataholder.urlStart + "index.php/mobile/load_all_category";

    LinearLayout ll_industry, ll_hazard, ll_protection, ll_search;
    ImageView iv_back;
    boolean clickedi = false;
    boolean clickedh = false;

    EditText et_search;
    LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_interests);
        LandingActivity.productToHome=false;
        ll = (LinearLayout) findViewById(R.id.ll);
        rv = (RecyclerView) findViewById(R.id.rv);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_hazard = (TextView) findViewById(R.id.tv_hazard);
        ll_industry = (LinearLayout) findViewById(R.id.ll_industry);
        ll_hazard = (LinearLayout) findViewById(R.id.ll_hazard);
        ll_protection = (LinearLayout) findViewById(R.id.ll_protection);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Restores the flag that showdataIndustry or showdataHazard saved earlier; it stays false
        // until one of them has run.
        Dataholder.skipnetwork = sharedPreferences.getBoolean("skip", false);
        // The industry tab is selected at start, so it is highlighted and filled before any tap.
        ll_industry.setBackgroundColor(Color.parseColor("#fcb205"));
        ll_hazard.setBackgroundColor(Color.parseColor("#ffffff"));
        interestlist = new ArrayList<>();
        searchlist = new ArrayList<>();
        searchlist = Dataholder.industryDetails;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ProfileInterestsActivity.this, 1);
        industryInterestListAdapter = new IndustryInterestListAdapter(ProfileInterestsActivity.this, interestlist);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(industryInterestListAdapter);
        showdataIndustry();
        // filter reads productFrom to know which full list to rebuild when the query becomes
        // empty.
        Dataholder.productFrom = "industry";


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ll_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar is shown again after the protection tab hid it. A new list and
                // adapter keep rows from the previous tab out of the view.
                ll_search.setVisibility(View.VISIBLE);
                interestlist = new ArrayList<>();
                searchlist = Dataholder.industryDetails;
                ll_industry.setBackgroundColor(Color.parseColor("#fcb205"));
                ll_hazard.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_protection.setBackgroundColor(Color.parseColor("#ffffff"));
                Dataholder.productFrom = "industry";
                // Industry rows use one column; hazard rows below use two.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(ProfileInterestsActivity.this, 1);
                industryInterestListAdapter = new IndustryInterestListAdapter(ProfileInterestsActivity.this, interestlist);
                rv.setLayoutManager(gridLayoutManager);
                rv.setAdapter(industryInterestListAdapter);
                showdataIndustry();
            }
        });

        ll_hazard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_search.setVisibility(View.VISIBLE);
                interestlist = new ArrayList<>();
                searchlist = Dataholder.hazardDetails;
                ll_hazard.setBackgroundColor(Color.parseColor("#fcb205"));
                ll_industry.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_protection.setBackgroundColor(Color.parseColor("#ffffff"));
                Dataholder.productFrom = "hazard";
                GridLayoutManager gridLayoutManager = new GridLayoutManager(ProfileInterestsActivity.this, 2);
                industryInterestListAdapter = new IndustryInterestListAdapter(ProfileInterestsActivity.this, interestlist);
                rv.setLayoutManager(gridLayoutManager);
                rv.setAdapter(industryInterestListAdapter);
                showdataHazard();
            }
        });

        ll_protection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search bar is hidden because filter works only on the industry and hazard
                // lists.
                ll_search.setVisibility(View.GONE);
                dataProtection = new ArrayList<>();
                ll_hazard.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_industry.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_protection.setBackgroundColor(Color.parseColor("#fcb205"));
                // This only sends the request. The reply arrives after the adapter below has been
                // set on dataProtection, and then fills that same list.
                bodypartshowdata();
                GridLayoutManager gridLayoutManager = new GridLayoutManager(ProfileInterestsActivity.this, 1);
                protectionInterestListAdapter = new ProtectionInterestListAdapter(ProfileInterestsActivity.this, dataProtection);
                rv.setLayoutManager(gridLayoutManager);
                rv.setAdapter(protectionInterestListAdapter);
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Runs after every edit, including deleting the query down to empty.
                filter(text);
            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root layout hides the keyboard.
                hideSoftKeyboard(ProfileInterestsActivity.this);
            }
        });

    }

    /**
     * Rebuilds interestlist in place, from searchlist, by case-insensitive prefix match.
     * interestlist is the list passed to the current adapter's constructor. Example: the query
     * "ch" keeps "Chemical" and "Chalk" but drops "Mechanical", since "mechanical" does not start
     * with "ch". Matches get "false" as their third value, as in showdataIndustry.
     */
    private void filter(String text) {
        // A nonempty query clears the list first, so only the matches added below remain.
        if (!text.equals("")) {
            interestlist.clear();
            industryInterestListAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < searchlist.size(); i++) {
            if (searchlist.get(i).getName().toLowerCase().startsWith(text.toLowerCase())) {
                if (!text.equals("")) {
                    Log.i("srch", String.valueOf(searchlist.get(i).getId()));
                    interestlist.add(new InterestIndustryList(searchlist.get(i).getId(), String.valueOf(searchlist.get(i).getName()), "false"));
                }
            }
        }

        // an empty query restores the full list of the current tab
        if (text.equals("")) {
            // The list is cleared before the refill because showdataIndustry and showdataHazard
            // append rather than replace; without the clear, rows would be duplicated.
            interestlist.clear();
            if (Dataholder.productFrom.equals("industry")) {
                showdataIndustry();
            }
            if (Dataholder.productFrom.equals("hazard")) {
                showdataHazard();
            }
        }
        industryInterestListAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one row per entry of Dataholder.industryDetails to whatever interestlist holds, so
     * callers hand it an empty list. It then saves skip as true with commit, which writes
     * synchronously, and mirrors the flag in Dataholder.skipnetwork.
     */
    public void showdataIndustry() {
        for (int i = 0; i < Dataholder.industryDetails.size(); i++) {
            interestlist.add(new InterestIndustryList(Dataholder.industryDetails.get(i).getId(), Dataholder.industryDetails.get(i).getName(),"false"));
        }
        industryInterestListAdapter.notifyDataSetChanged();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("skip", true);
        editor.commit();
        Dataholder.skipnetwork = true;
    }

    /**
     * Works like showdataIndustry, but reads from Dataholder.hazardDetails.
     */
    public void showdataHazard() {
        for (int i = 0; i < Dataholder.hazardDetails.size(); i++) {
            interestlist.add(new InterestIndustryList(Dataholder.hazardDetails.get(i).getId(), Dataholder.hazardDetails.get(i).getName(),"false"));
        }
        industryInterestListAdapter.notifyDataSetChanged();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("skip", true);
        editor.commit();
        Dataholder.skipnetwork = true;
    }

    public void bodypartshowdata() {
        // The reply fills the list of this tap, so a second tap's reply does not add to it again.
        final ArrayList<InterestIndustryList> list = dataProtection;
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends an empty type. Each entry of the reply's categories array becomes one row,
            // with cid as id and category as name.
            jsonObject.put("type", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Dataholder.requestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlbodyparts, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("categories");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.i("body", jsonArray.get(i).toString());
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        list.add(new InterestIndustryList(jsonObject.getString("cid"), jsonObject.getString("category"), "false"));
                    }
                    protectionInterestListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A parse failure is only logged, with no toast, unlike the network error
                    // below.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                FancyToast.makeText(ProfileInterestsActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Hides the keyboard from the focused view; does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
