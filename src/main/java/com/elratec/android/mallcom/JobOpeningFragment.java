/*
 * A paged list of job openings. show_remain posts the number of openings already loaded as "index"
 * to the remaining-openings URL, appends each returned opening to the shared data list, and
 * notifies the adapter. The scroll listener calls show_remain again when a user drag brings the
 * last item into view. An empty page clears scrollend, which stops any further loading. The
 * fetching flag keeps only one page request in flight at a time.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elratec.android.mallcom.Adapter.JobOpeningAdapter;
import com.elratec.android.mallcom.SetGet.JobOpeningList;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobOpeningFragment extends Fragment {

    RecyclerView rv;
    JobOpeningAdapter jobOpeningAdapter;
    LinearLayoutManager linearLayoutManager;
    ArrayList<JobOpeningList> data;
    /**
     * Number of openings loaded so far. It is sent as the offset, and 0 also marks the first load.
     * For example, after two pages of 10 items the next request sends 20.
     */
    int index=0;
    ProgressDialog progressDialog;
    boolean fetching=false;
    String url= Dataholder.urlStart+"index.php/mobile/get_openings",url2=Dataholder.urlStart+"index.php/mobile/get_remain_openings";


    int currentItem,totalItem,scrolloutItem;
    /**
     * isScrolling is set when the user drags and cleared when a load starts. scrollend becomes
     * false once the server returns an empty page.
     */
    boolean isScrolling=false,scrollend=true;
    Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_opening, container, false);

        rv=(RecyclerView)view.findViewById(R.id.rv);

        data=new ArrayList<>();

        progressDialog=new ProgressDialog(getActivity());

        // This runs before the adapter exists. Volley delivers the response on the main thread
        // after onCreateView has returned, so the adapter is set by the time the response is
        // handled.
        show_remain();
        linearLayoutManager=new LinearLayoutManager(getActivity());

        jobOpeningAdapter=new JobOpeningAdapter(getActivity(),data);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(jobOpeningAdapter);

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItem=linearLayoutManager.getChildCount();
                totalItem=linearLayoutManager.getItemCount();
                scrolloutItem=linearLayoutManager.findFirstVisibleItemPosition();
                if (!fetching && isScrolling && scrollend) {
                    // The last item is visible when the visible children plus the first visible
                    // position equal the item count. For example, 6 children starting at position
                    // 14 of 20 items gives 20, which loads the next page.
                    if ((currentItem + scrolloutItem) == totalItem) {
                        isScrolling = false;
                        show_remain();
                    }
                }
            }
        });

        return view;
    }


    public void show_remain(){
        // The dialog is shown only while nothing has been loaded. This happens before the fetching
        // guard, so a first call that arrives while a request is already running shows it again.
        if(index==0){
            progressDialog.setMessage("Fetching Data...");
            progressDialog.show();
        }
        // This guard keeps page requests from overlapping. The flag is cleared when a page is
        // parsed or its request fails.
        if(fetching){
            return;
        }
        fetching=true;

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("index",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue= Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url2, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray=response.getJSONArray("openings");
                    // An empty page ends paging for the life of this fragment, because nothing
                    // sets scrollend back to true.
                    if(jsonArray.length()==0){
                        scrollend=false;
                    }
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // The link to each opening's file is built from the server base URL, a
                        // fixed path and the returned filename.
                        data.add(new JobOpeningList(jsonObject.getString("openings_id"),jsonObject.getString("head"),jsonObject.getString("description"),jsonObject.getString("from_date"),jsonObject.getString("to_date"),Dataholder.urlStart+"homepage/careers/openings/"+jsonObject.getString("filename")));
                    }
                    jobOpeningAdapter.notifyDataSetChanged();
                    // index moves forward by the number of items received, so the next request
                    // asks for the entries after them.
                    index+=jsonArray.length();
                    fetching=false;
                    // The first-load dialog is dismissed one second after the data is shown, and
                    // the timer cancels itself after that single run.
                    timer=new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            timer.cancel();
                        }
                    },1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error clears the flag without moving index, so the next scroll to
                    // the end asks for the same offset again.
                    fetching=false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A failed request also clears the flag and closes the dialog, so a later scroll
                // can retry the same offset.
                fetching=false;
                progressDialog.dismiss();
            }
        });

        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

}
