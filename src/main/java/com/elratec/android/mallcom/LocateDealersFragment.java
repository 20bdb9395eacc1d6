/*
 * Shows dealers fetched from the server, narrowed by a country spinner, a city spinner that
 * appears once a country is chosen, and a search box. onCreateView binds the RecyclerView adapter
 * to searchlist, and a Timer then calls showData 100 ms later to load all dealers and fill the
 * country spinner. A country picked by the user calls showDatabyCountry, which reloads that
 * country's dealers and fills the city spinner; a picked city calls showDatabyCity, and picking
 * position 0 in either spinner steps back to the wider query. Each fetch refills both data, the
 * full result, and searchlist, the shown rows, and filter rebuilds searchlist from data as text is
 * typed.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.LocateDealerAdapter;
import com.elratec.android.mallcom.SetGet.LocateDealerList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocateDealersFragment extends Fragment{

    RecyclerView rv;
    EditText et_search;
    /**
     * data holds every dealer from the latest response; searchlist holds the rows the adapter
     * shows, refilled from the response by each fetch and from data by filter.
     */
    ArrayList<LocateDealerList> data,searchlist;
    LinearLayoutManager linearLayoutManager;
    LocateDealerAdapter locateDealerAdapter;
    ProgressDialog progressDialog;
    ImageView iv_search;

    Spinner spinner_country,spinner_city;
    List<String> countrylist,citylist;
    /**
     * Spinner positions index straight into these arrays, with index 0 always the "all" entry
     * ("All Country" or "All City").
     */
    String[] countryarr,cityarr;
    String country="",city="";
    String url=Dataholder.urlStart+ "index.php/mobile/get_dealer_info/all";
    /**
     * Built here with the empty initial country and city; the spinner listeners rebuild urlCountry
     * and urlCity from the chosen values before each filtered fetch.
     */
    String urlCountry=Dataholder.urlStart+ "index.php/mobile/get_dealer_info/country/"+country;
    String urlCity=Dataholder.urlStart+ "index.php/mobile/get_dealer_info/city/"+country+"/"+city;
    int index=0;
    /**
     * Set by a touch on the matching spinner; until then its selection events, such as the one
     * that follows setting a new adapter, start no fetch.
     */
    boolean countrySpinnerTouch=false,citySpinnerTouch=false;

    Timer swipeTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_locate_dealers,container,false);
        rv = (RecyclerView) v.findViewById(R.id.rv);
        et_search=(EditText) v.findViewById(R.id.et_search);
        spinner_country=(Spinner)v.findViewById(R.id.spinner_country);
        spinner_city=(Spinner)v.findViewById(R.id.spinner_city);
        LandingActivity.productToHome=false;
        LandingActivity.openLandinghome=false;
        data = new ArrayList<>();
        searchlist = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // The adapter is given searchlist, the list that every fetch and filter refill before
        // calling notifyDataSetChanged.
        locateDealerAdapter = new LocateDealerAdapter(getActivity(), searchlist);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(locateDealerAdapter);
        swipeTimer= new Timer();
        // showData runs on the timer's background thread, which is why it posts its progress
        // dialog through runOnUiThread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                showData();
                // A one-shot timer, cancelled after its only run, or in onDestroyView before it.
                swipeTimer.cancel();
            }
        },100);

        spinner_country.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                countrySpinnerTouch=true;

                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown after the flag is set.
                return false;
            }
        });

        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(countrySpinnerTouch)
                {
                    // Any position but 0 is a real country name taken from countryarr.
                    if(position!=0)
                    {
                        country=countryarr[position];
                        // The name goes straight into the URL path, so every reserved or
                        // non-ASCII character is escaped, a space as %20.
                        country=Uri.encode(country);
                        urlCountry=Dataholder.urlStart+"index.php/mobile/get_dealer_info/country/"+country;
                        // The city spinner is shown only once a country is chosen; showData hides
                        // it again.
                        spinner_city.setVisibility(View.VISIBLE);
                        searchlist.clear();
                        showDatabyCountry();
                    }
                    else
                    {
                        // Clearing the flag makes the selection event from showData's new country
                        // adapter start no fetch until the user touches the spinner again.
                        countrySpinnerTouch=false;
                        searchlist.clear();
                        showData();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                citySpinnerTouch=true;
                return false;
            }
        });

        spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if(citySpinnerTouch)
            {
                if(position!=0)
                {
                    city=cityarr[position];
                    // Trimmed before encoding, so surrounding spaces don't turn into %20 in the
                    // path.
                    city=city.toString().trim();
                    city=Uri.encode(city);
                    // country here is the value already encoded when the country was picked.
                    urlCity =Dataholder.urlStart+"index.php/mobile/get_dealer_info/city/"+country+"/"+city;
                    showDatabyCity();
                }
                else {
                    // Clearing the flag keeps the new city adapter that showDatabyCountry sets
                    // from firing another fetch.
                    citySpinnerTouch = false;
                    // Returning to "All City" refetches the chosen country's dealers, which also
                    // rebuilds the city spinner.
                    showDatabyCountry();
                }
            }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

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
            public void afterTextChanged(Editable s) {
                // Called after every edit, so the list is filtered again on each keystroke.
                filter(s.toString());
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the first fetch if the view goes within 100 ms; a second cancel after the task has
        // already cancelled the timer has no effect.
        swipeTimer.cancel();
    }
    public void showData()
    {
        // A fresh list, so filter sees only this response's dealers; callers clear searchlist
        // themselves before calling.
        data = new ArrayList<>();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Fetching Data...");
                progressDialog.show();
            }
        });
        JSONObject jsonBody = new JSONObject();
        RequestQueue requestQueue = Dataholder.requestQueue(getActivity());
        // POST with an empty JSON body; Volley delivers both listeners on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // If the fragment is no longer attached, the response is dropped before any view
                // is touched.
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("dealers");
                    // "All Country" is added first and kept out of the sort, so it stays at
                    // position 0, which the listener treats as "all".
                    countrylist=new ArrayList<>();
                    countrylist.add("All Country");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.i("data",jsonArray.get(i).toString());
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each getString throws JSONException if its key is absent, which ends the
                        // loop and shows the error toast. The country argument also writes that
                        // dealer's country into the country field, which the duplicate check below
                        // reads.
                        LocateDealerList locateDealerList = new LocateDealerList(jsonObject.getString("dealer_id"),jsonObject.getString("name"),jsonObject.getString("name_of_dealership"),
                                jsonObject.getString("address"),"",jsonObject.getString("city"),jsonObject.getString("pin"),jsonObject.getString("state"),country=jsonObject.getString("country"),jsonObject.getString("std"),
                                jsonObject.getString("telephone"),jsonObject.getString("email_id"),jsonObject.getString("google_location"));
                        data.add(locateDealerList);
                        // searchlist gets a separate object built from the same fields, so filter
                        // can clear and refill searchlist while data keeps every dealer.
                        searchlist.add(new LocateDealerList(data.get(i).getId(),data.get(i).getPersonname(),data.get(i).getCompanyname(),
                                data.get(i).getAddress1(),data.get(i).getAddress2(),data.get(i).getCity(),data.get(i).getPin(),data.get(i).getState(),
                                data.get(i).getCountry(),data.get(i).getStd(),data.get(i).getPhoneno(),data.get(i).getEmail(),data.get(i).getGooglelocation()));
                        if(!countrylist.contains(country))
                            countrylist.add(country);

                    }
                    // Nulls are removed first because Collections.sort would throw
                    // NullPointerException when comparing them.
                    countrylist.removeAll(Collections.singleton(null));
                    // Sorting the subList view reorders the backing list in place, for example
                    // ["All Country", "India", "Bahrain"] becomes ["All Country", "Bahrain",
                    // "India"].
                    Collections.sort(countrylist.subList(1, countrylist.size()));
                    countryarr=new String[countrylist.size()];
                    for (int i = 0; i < countrylist.size(); i++) {
                        countryarr[i] = countrylist.get(i);

                    }
                    {
                        // Limit the dropdown height through the spinner's private popup field
                        try {

                            java.lang.reflect.Field popup = Spinner.class.getDeclaredField("mPopup");
                            popup.setAccessible(true);
                            android.widget.ListPopupWindow window = (android.widget.ListPopupWindow) popup.get(spinner_country);
                            // The height is in pixels.
                            window.setHeight(800);

                        } catch(NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter arrayAdapter =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,countryarr);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    spinner_country.setAdapter(arrayAdapter);
                    // Hidden because no country is chosen after a full reload.
                    spinner_city.setVisibility(View.INVISIBLE);
                    locateDealerAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown when the response is malformed; the dialog dismissal after the catch
                    // still runs.
                    FancyToast.makeText(getActivity(),Dataholder.error,FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                }
                // Placed after the try/catch, so the dialog closes on both success and parse
                // failure.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                FancyToast.makeText(getActivity(),Dataholder.error,FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });

        // 30000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
    public void showDatabyCountry()
    {
        // data is replaced and searchlist cleared before the request, so the rows that follow come
        // only from this country's response.
        data = new ArrayList<>();
        searchlist.clear();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Fetching Data...");
                progressDialog.show();
            }
        });
        JSONObject jsonBody = new JSONObject();
        RequestQueue requestQueue = Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlCountry, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("dealers");
                    citylist=new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.i("data",jsonArray.get(i).toString());
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The city argument also writes each dealer's city into the city field,
                        // which the city list below reads.
                        LocateDealerList locateDealerList = new LocateDealerList(jsonObject.getString("dealer_id"),jsonObject.getString("name"),jsonObject.getString("name_of_dealership"),
                                jsonObject.getString("address"),"",city=jsonObject.getString("city"),jsonObject.getString("pin"),jsonObject.getString("state"),jsonObject.getString("country"),jsonObject.getString("std"),
                               jsonObject.getString("telephone"),jsonObject.getString("email_id"),jsonObject.getString("google_location"));

                        data.add(locateDealerList);
                        searchlist.add(new LocateDealerList(data.get(i).getId(),data.get(i).getPersonname(),data.get(i).getCompanyname(),
                                data.get(i).getAddress1(),data.get(i).getAddress2(),data.get(i).getCity(),data.get(i).getPin(),data.get(i).getState(),
                                data.get(i).getCountry(),data.get(i).getStd(),data.get(i).getPhoneno(),data.get(i).getEmail(),data.get(i).getGooglelocation()));
                        // The duplicate check and the stored entry both use the trimmed name, so
                        // " X" and "X" enter once.
                        if (!citylist.contains(city.trim()))
                            citylist.add(city.trim());
                    }


                    citylist.removeAll(Collections.singleton(null));
                    Collections.sort(citylist);
                    // One slot more than the city count, so "All City" can take index 0 ahead of
                    // the sorted names, for example cities ["Pune", "Agra"] give ["All City",
                    // "Agra", "Pune"].
                    cityarr=new String[citylist.size()+1];
                    cityarr[0]="All City";
                    for (int i = 0; i < citylist.size(); i++) {
                        cityarr[i+1] = citylist.get(i).trim();

                    }
                    {
                        // Limit the dropdown height through the spinner's private popup field
                        try {

                            java.lang.reflect.Field popup = Spinner.class.getDeclaredField("mPopup");
                            popup.setAccessible(true);
                            android.widget.ListPopupWindow window = (android.widget.ListPopupWindow) popup.get(spinner_city);
                            window.setHeight(800);

                        } catch(NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }

                    ArrayAdapter arrayAdapter =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,cityarr);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    // Cities are listed only from this country's response, so every entry after
                    // index 0 matches at least one dealer of the country.
                    spinner_city.setAdapter(arrayAdapter);

                    locateDealerAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // Here a parse failure is only logged, with no toast as showData shows.
                    e.printStackTrace();
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                FancyToast.makeText(getActivity(),Dataholder.error,FancyToast.LENGTH_SHORT,FancyToast.ERROR,false).show();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
    public void showDatabyCity()
    {
        // Same reset as in showDatabyCountry, but the spinners are left unchanged: only the rows
        // change.
        data = new ArrayList<>();
        searchlist.clear();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog=new ProgressDialog(getActivity());
                progressDialog.setMessage("Fetching Data...");
                progressDialog.show();
            }
        });
        JSONObject jsonBody = new JSONObject();
        RequestQueue requestQueue = Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlCity, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("dealers");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.i("data",jsonArray.get(i).toString());
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        LocateDealerList locateDealerList = new LocateDealerList(jsonObject.getString("dealer_id"),jsonObject.getString("name"),jsonObject.getString("name_of_dealership"),
                                jsonObject.getString("address"),"",jsonObject.getString("city"),jsonObject.getString("pin"),jsonObject.getString("state"),jsonObject.getString("country"),jsonObject.getString("std"),
                                jsonObject.getString("telephone"),jsonObject.getString("email_id"),jsonObject.getString("google_location"));

                        data.add(locateDealerList);
                        searchlist.add(new LocateDealerList(data.get(i).getId(),data.get(i).getPersonname(),data.get(i).getCompanyname(),
                                data.get(i).getAddress1(),data.get(i).getAddress2(),data.get(i).getCity(),data.get(i).getPin(),data.get(i).getState(),
                                data.get(i).getCountry(),data.get(i).getStd(),data.get(i).getPhoneno(),data.get(i).getEmail(),data.get(i).getGooglelocation()));

                    }
                   // Parse failures in this path are only logged, and the error listener below
                   // shows no toast.
                   locateDealerAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        // No retry policy is set here, so this request keeps Volley's default timeout and retries.
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Rebuilds searchlist from data with the dealers that match the typed text, or reloads every
     * dealer when the text is empty.
     */
    private void filter(String text)
    {

           // Non-empty text clears the shown rows before refilling them with matches.
           if(!text.equals("")){
           searchlist.clear();
           locateDealerAdapter.notifyDataSetChanged(); }

        for(int i=0;i<data.size();i++)
        {
                    // A dealer matches when any listed field starts with the text, ignoring case;
                    // the person name and std are not checked. For example, "pu" matches a dealer
                    // in city "Pune" or with company "Pumps Ltd".
                    if (data.get(i).getCompanyname().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getAddress1().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getAddress2().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getCity().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getState().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getPin().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getCountry().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getPhoneno().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getState().toLowerCase().startsWith(text.toLowerCase()) ||
                            data.get(i).getEmail().toLowerCase().startsWith(text.toLowerCase())){
                        Log.i("srch",String.valueOf(data.get(i).getId()));
                        // A new object per match, so the rows shown never share entries with data.
                        searchlist.add(new LocateDealerList(data.get(i).getId(),data.get(i).getPersonname(),data.get(i).getCompanyname(),
                                data.get(i).getAddress1(),data.get(i).getAddress2(),data.get(i).getCity(),data.get(i).getPin(),data.get(i).getState(),
                                data.get(i).getCountry(),data.get(i).getStd(),data.get(i).getPhoneno(),data.get(i).getEmail(),data.get(i).getGooglelocation()));
                    }

                }
        // Empty text means the search box was cleared: the rows are dropped and showData fetches
        // every dealer again, which also resets both spinners.
        if(text.equals(""))
        {
            searchlist.clear();
            showData();
        }
        // Refreshes the list after the rows were filtered, or cleared before the reload.
        locateDealerAdapter.notifyDataSetChanged();
    }
}
