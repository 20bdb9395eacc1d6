/*
 * Shows a paged list of videos that grows as the user scrolls. A one-shot timer fetches the first
 * page shortly after the view is made, and each later page is fetched when a drag brings the last
 * row into view. Every page posts the current index to the video list endpoint and appends the
 * parsed entries to the list the adapter shows. The index, the fetching flag and scrollend
 * together decide whether another request may start.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.VideolistAdapter;
import com.elratec.android.mallcom.SetGet.VideoList;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideolistFragment extends Fragment {
    String urlvideolist = Dataholder.urlStart + "index.php/mobile/getvideolist";
    ProgressDialog progressDialog;
    RecyclerView rv;
    ArrayList<VideoList> data;
    VideolistAdapter videolistAdapter;
    /**
     * Page number sent with each request; it goes up by one only after a response parses.
     */
    int index = 0;
    LinearLayoutManager linearLayoutManager;
    Timer swipeTimer;
    /**
     * Set when the user starts dragging and cleared when a load is triggered, so one drag starts
     * at most one load.
     */
    boolean isScrolling = false;
    int currentItem, totalItem, scrolloutItem;
    FrameLayout youtube_player_fragment;

    /**
     * Cleared for good once a page comes back empty, which stops further loads.
     */
    boolean scrollend = true;
    /**
     * Set while a page request is in flight, so a second drag to the end does not ask for the same
     * page again.
     */
    boolean fetching = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videolist, container, false);
        youtube_player_fragment = (FrameLayout)v.findViewById(R.id.youtube_player_fragment);

        rv = (RecyclerView) v.findViewById(R.id.rv);
        data = new ArrayList<VideoList>();
        // The first fetch runs once, 500 ms after the view is made; the timer cancels itself
        // inside run, or in onDestroyView if the view goes first.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's own thread; Volley still delivers the response on the
                // main thread, where the list and adapter are changed.
                getvideodata();
                swipeTimer.cancel();

            }
        }, 500);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        videolistAdapter = new VideolistAdapter(getActivity(), data);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(videolistAdapter);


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
                // The end test below compares visible rows plus the first visible position with
                // the item count. Example: 5 rows visible from position 15 of 20 gives 5 + 15 =
                // 20, which asks for the next page.
                currentItem = linearLayoutManager.getChildCount();
                totalItem = linearLayoutManager.getItemCount();
                scrolloutItem = linearLayoutManager.findFirstVisibleItemPosition();

                // load the next page once the last item comes into view
                if (isScrolling && scrollend && !fetching && (currentItem + scrolloutItem == totalItem)) {
                    isScrolling = false;
                    getvideodata();
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the first fetch if the view goes before the 500 ms delay ends; cancelling a timer
        // that is already cancelled has no effect.
        swipeTimer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getvideodata() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("index",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    // Set before the request is queued, so the scroll listener cannot start a second one
    // meanwhile.
    fetching = true;
    RequestQueue requestQueue= Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, urlvideolist, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray array=response.getJSONArray("videolist");

                    int len=array.length();
                    // An empty page ends paging, but the index still advances below.
                    if (len==0){
                        scrollend=false;
                    }
                    // the first page skips its first three entries
                    if ( index<1) {
                        // Example: a first page of 10 entries adds 7 rows, from positions 3 to 9.
                        for (int i = 3; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            data.add(new VideoList(jsonObject.getString("videotitle"),
                                    jsonObject.getString("videodesc"), jsonObject.getString("date"),
                                    jsonObject.getString("videoid")));



                        }
                    }else {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            data.add(new VideoList(jsonObject.getString("videotitle"),
                                    jsonObject.getString("videodesc"), jsonObject.getString("date"),
                                    jsonObject.getString("videoid")));


                        }
                    }
                    // The whole list is redrawn after each page. Then the index moves on and
                    // fetching is cleared, letting the next drag to the end load another page.
                    videolistAdapter.notifyDataSetChanged();
                    index = index + 1;
                    fetching = false;
                } catch (JSONException e) {
                    // A malformed page leaves index unchanged, so the next load asks for the same
                    // page again.
                    e.printStackTrace();
                    fetching = false;
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // When the fragment has no activity, this returns before clearing fetching and
                // before the toast.
                if (getActivity() == null) return;
                error.printStackTrace();
                fetching = false;
                FancyToast.makeText(getActivity(), Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        // Each attempt may wait up to 30 seconds, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

}
