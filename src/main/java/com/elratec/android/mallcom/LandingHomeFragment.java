/*
 * Draws a two-column grid of six fixed section tiles and, when online, fills static lists in
 * Dataholder that other screens read. Each of the four lists (countries, industries, hazards,
 * body-part categories) is requested only while it is still empty, so reopening the fragment after
 * a good load sends nothing. All four requests go through load, which decides how to parse a reply
 * by comparing its url with the four endpoint fields. Failures show a toast only if the fragment
 * is still attached.
 */
package com.elratec.android.mallcom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.LandingHomeAdapter;
import com.elratec.android.mallcom.SetGet.IndustryList;
import com.elratec.android.mallcom.SetGet.LeftmenuList;
import com.elratec.android.mallcom.SetGet.LandingPageList;
import com.elratec.android.mallcom.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home grid of the six sections; while the shared Dataholder lists are empty it loads them.
 */
public class LandingHomeFragment extends Fragment {
    /**
     * These four strings are both the request targets and the keys that load compares against.
     * Each must stay distinct from the others, or a reply would be parsed into the wrong list.
     */
    String urlcountry = Dataholder.urlStart + "index.php/mobile/country";
    String urlindustry = Dataholder.urlStart + "index.php/mobile/industry";
    String urlhazard = Dataholder.urlStart + "index.php/mobile/hazard";
    String urlbodyparts = Dataholder.urlStart + "index.php/mobile/load_all_category";
    View view;
    RecyclerView rv;
    LandingHomeAdapter landingHomeAdapter;
    ArrayList<LandingPageList> data;

    /**
     * The system recreates fragments through this public no-argument constructor.
     */
    public LandingHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_landing_home, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        data = new ArrayList<>();
        // The order of adding sets the grid position: News & Events and Browse Products form row
        // one, Locate Dealer and Mallcom Story row two, and the last two tiles row three.
        data.add(new LandingPageList("News & Events", tile(R.drawable.tile_news)));
        data.add(new LandingPageList("Browse Products", tile(R.drawable.tile_browse)));
        data.add(new LandingPageList("Locate Dealer", tile(R.drawable.tile_dealer)));
        data.add(new LandingPageList("Mallcom Story", tile(R.drawable.tile_story)));
        data.add(new LandingPageList("Post Inquiry", tile(R.drawable.tile_inquiry)));
        data.add(new LandingPageList("Innovation & Quality", tile(R.drawable.tile_innovation)));

        landingHomeAdapter = new LandingHomeAdapter(getActivity(), data);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setAdapter(landingHomeAdapter);

        // The emptiness checks run only here. The requests each use their own queue, run side by
        // side, and may finish in any order.
        if (Util.isConnected(getActivity())) {
            if (Dataholder.countryLists.isEmpty())
                load(urlcountry, new JSONObject());
            if (Dataholder.industryDetails.isEmpty())
                load(urlindustry, new JSONObject());
            if (Dataholder.hazardDetails.isEmpty())
                load(urlhazard, new JSONObject());
            // bodypartDetails is a JSONArray, so it is tested by length rather than isEmpty.
            if (Dataholder.bodypartDetails.length() == 0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The category request carries type set to an empty string, while the other
                    // three send an empty object.
                    jsonObject.put("type", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                load(urlbodyparts, jsonObject);
            }
        } else {
            // RETRY only dismisses the bar, and none of the loads is started again.
            final Snackbar snackbar = Snackbar.make(rv, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.setActionTextColor(Color.parseColor("#fcb205"));
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#d6d8db"));
            snackbar.show();
        }
        return view;
    }

    /**
     * The tile's placeholder drawable as a resource URI, the form Picasso loads from a String.
     */
    private String tile(int drawable) {
        return "android.resource://" + getActivity().getPackageName() + "/" + drawable;
    }

    /**
     * Posts to one of the list endpoints and fills the matching Dataholder list from the answer.
     */
    private void load(final String url, JSONObject body) {
        // load is only called from onCreateView, where getActivity is attached, so the context
        // lookup has an activity to use.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The url is compared with equals against the field values, so it works
                    // because the same string is passed in.
                    if (url.equals(urlcountry)) {
                        JSONArray countries = response.getJSONArray("countries");
                        // The list is cleared only after the "countries" array is found, then
                        // refilled, so a repeated load replaces entries instead of appending.
                        Dataholder.countryLists.clear();
                        for (int i = 0; i < countries.length(); i++) {
                            Dataholder.countryLists.add(new LeftmenuList(countries.getJSONObject(i).getString("name")));
                        }
                    } else if (url.equals(urlbodyparts)) {
                        // The whole array is replaced by the one from the reply.
                        Dataholder.bodypartDetails = response.getJSONArray("categories");
                    } else {
                        // Any url other than the country and body-part endpoints is treated as a
                        // list of items. It fills the industry list when it equals urlindustry and
                        // the hazard list otherwise.
                        ArrayList<IndustryList> list = url.equals(urlindustry) ? Dataholder.industryDetails : Dataholder.hazardDetails;
                        JSONArray items = response.getJSONArray("items");
                        list.clear();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // The icon URL is urlStart + "icon_logo/" + image, and id and name are
                            // kept as strings.
                            list.add(new IndustryList(item.getString("id"), item.getString("name"),
                                    Dataholder.urlStart + "icon_logo/" + item.getString("image")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply can arrive after the fragment is detached. getActivity is then null
                    // and the toast is skipped.
                    if (getActivity() != null)
                        FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (getActivity() != null)
                    FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
