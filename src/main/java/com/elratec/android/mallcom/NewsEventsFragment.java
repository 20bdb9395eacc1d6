/*
 * Lists a mall's events, fetched once by a server POST, and adds a fixed calendar event with a
 * reminder when the button is clicked. onCreateView binds the adapter to the shared data list. A
 * one-shot Timer then calls shownewevents, which shows a progress dialog and queues the request.
 * On reply, the handler appends ongoing, upcoming and past events in that order, refreshes the
 * adapter and dismisses the dialog. The button handler checks calendar write permission, inserts
 * the event and then a reminder for it, and opens the new event; onDestroyView cancels the timer
 * if it has not fired.
 */
package com.elratec.android.mallcom;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.elratec.android.mallcom.Adapter.NewsEventsListAdapter;
import com.elratec.android.mallcom.SetGet.NewsEventsList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEventsFragment extends Fragment {
    RecyclerView rv;
    LinearLayoutManager linearLayoutManager;
    /**
     * Rows backing the adapter. The adapter holds this same list, so rows appended in the response
     * handler appear after notifyDataSetChanged. A new list is made each time the view is built.
     */
    ArrayList<NewsEventsList> data;
    NewsEventsListAdapter newsEventsListAdapter;
    /**
     * Created on the UI thread when a fetch starts, and dismissed on both the success and error
     * paths.
     */
    ProgressDialog progressDialog;
    /**
     * Endpoint built once, when the fragment object is constructed, from the shared base URL.
     */
    String url = Dataholder.urlStart + "index.php/mobile/get_events";
    Timer swipeTimer;
    /**
     * Section label for the row being built. It is reset for every row, so only the first row of
     * each group carries a heading.
     */
    String event = "";
    Button btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_news_events, container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        btn = (Button) view.findViewById(R.id.btn);
        data = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        newsEventsListAdapter = new NewsEventsListAdapter(getActivity(), getActivity(), data);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(newsEventsListAdapter);
        // A new Timer is made for each view; it is cancelled by its own task or by onDestroyView,
        // whichever comes first.
        swipeTimer = new Timer();
        // The fetch runs once, 500 ms after the view is built, on the Timer's own background
        // thread. Cancelling inside run() stops that thread after the single task; onDestroyView
        // cancels it if the view goes first.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                shownewevents();
                swipeTimer.cancel();
            }
        }, 500);


        Calendar startCal;
        Calendar endCal;
        startCal = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is the twelfth month. The end is set one day and
        // ten minutes after the start, both in the device's default zone. Seconds and milliseconds
        // keep whatever getInstance returned.
        startCal.set(2018, 11, 26, 15, 20);
        // Kept as finals so the click listener below can read them.
        final long startMillis = startCal.getTimeInMillis();
        endCal = Calendar.getInstance();
        endCal.set(2018, 11, 27, 15, 30);
        final long endMillis = endCal.getTimeInMillis();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentResolver cr = getActivity().getContentResolver();
                ContentValues values = new ContentValues();

                // Calendar row id 1 is fixed, so the event goes to whichever calendar has that id
                // on the device.
                values.put(CalendarContract.Events.CALENDAR_ID, 1);
                values.put(CalendarContract.Events.TITLE, "Reminder to EVENT 101");
                values.put(CalendarContract.Events.DTSTART, startMillis);
                values.put(CalendarContract.Events.DTEND, endMillis);
                values.put(CalendarContract.Events.EVENT_LOCATION, "Kolkata");
                values.put(CalendarContract.Events.HAS_ALARM, 1);
                // The provider needs an event time zone on insert. The device default matches the
                // zone the start and end millis were computed in.
                values.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());


                // Writing to the calendar provider needs the WRITE_CALENDAR runtime permission.
                // Without it the insert would throw a SecurityException, so the click asks for
                // the permission instead.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    // Without calendar write permission nothing is inserted
                    requestForSpecificPermission();
                    return;
                }
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                // No calendar with row id 1, or none that takes the event: nothing to remind of
                if (uri == null) return;

                // get the event ID that is the last element in the Uri
                int eventID = Integer.parseInt(uri.getLastPathSegment());

                /***************** Event: reminder *******************/

                ContentValues values2 = new ContentValues();
                // Zero minutes makes the reminder fire at the event start. The reminder is tied to
                // the event by the id parsed above.
                values2.put(CalendarContract.Reminders.MINUTES, 0);
                values2.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);
                // The reminder's row id is read from the last path segment of the URI the insert
                // returns.
                int r = Integer.parseInt(cr.insert(CalendarContract.Reminders.CONTENT_URI, values2).getLastPathSegment());

                // Open the created event once the reminder is added
                if (r > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // KITKAT_WATCH is API 20, so the first branch covers API 21 and up, where
                    // FLAG_ACTIVITY_NEW_DOCUMENT exists; older devices get
                    // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET instead. NEW_TASK starts the viewer in
                    // its own task, and NO_HISTORY keeps its screen off the back stack once the
                    // user leaves it.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    } else {
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                        Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    }
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Called on the Timer thread, so the dialog is posted to the UI thread. The request is handed
     * to the Volley queue, and the listeners below finish the work.
     */
    public void shownewevents() {
        // Displaying...
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Fetching Data...");
                progressDialog.show();
            }
        });
        JSONObject request = new JSONObject();
        try {
            // The body sends a single field, type, with an empty value.
            request.put("type", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue queue = Dataholder.requestQueue(getActivity());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have been detached before the reply arrives. With no activity
                // there is nothing to update, so the handler returns and leaves the dialog as it
                // is.
                if (getActivity() == null) return;
                try {

                    JSONArray jsonArray = response.getJSONArray("ongoing");
                    JSONObject object;
                    // Each group's first row gets the heading. Example: two ongoing, no upcoming
                    // and one past event give the labels ONGOING EVENTS, empty, PAST EVENTS, in
                    // that order.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        if (index == 0)
                            event = "ONGOING EVENTS";
                        else
                            event = "";

                        Log.i("data", jsonArray.get(index).toString());
                        object = jsonArray.getJSONObject(index);
                        // The image URL is the base URL, then events_image/, then the file name
                        // from the reply. The boolean argument is false for ongoing and past rows
                        // and true only for upcoming ones.
                        data.add(new NewsEventsList(event, object.getString("event_id"), object.getString("event_name"), object.getString("event_from"), object.getString("event_to"), object.getString("event_venue"), object.getString("event_stall_no"), object.getString("event_desc"), Dataholder.urlStart + "events_image/" + object.getString("image"), false, object.getString("orgfrom"), object.getString("orgto")));
                    }

                    // The key is read exactly as upcomming. A missing key or field throws
                    // JSONException, which skips the remaining groups and the adapter refresh;
                    // rows added before the throw stay in the list.
                    JSONArray jsonArrayupcomming = response.getJSONArray("upcomming");
                    JSONObject objectupcomming;
                    for (int index = 0; index < jsonArrayupcomming.length(); index++) {
                        if (index == 0)
                            event = "UPCOMING EVENTS";
                        else
                            event = "";

                        Log.i("data", jsonArrayupcomming.get(index).toString());
                        objectupcomming = jsonArrayupcomming.getJSONObject(index);
                        data.add(new NewsEventsList(event, objectupcomming.getString("event_id"), objectupcomming.getString("event_name"), objectupcomming.getString("event_from"), objectupcomming.getString("event_to"), objectupcomming.getString("event_venue"), objectupcomming.getString("event_stall_no"), objectupcomming.getString("event_desc"), Dataholder.urlStart + "events_image/" + objectupcomming.getString("image"), true, objectupcomming.getString("orgfrom"), objectupcomming.getString("orgto")));
                    }
                    JSONArray jsonArraypast = response.getJSONArray("past");
                    JSONObject objectpast;
                    for (int index = 0; index < jsonArraypast.length(); index++) {
                        if (index == 0)
                            event = "PAST EVENTS";
                        else
                            event = "";

                        Log.i("data", jsonArraypast.get(index).toString());
                        objectpast = jsonArraypast.getJSONObject(index);
                        data.add(new NewsEventsList(event, objectpast.getString("event_id"), objectpast.getString("event_name"), objectpast.getString("event_from"), objectpast.getString("event_to"), objectpast.getString("event_venue"), objectpast.getString("event_stall_no"), objectpast.getString("event_desc"), Dataholder.urlStart + "events_image/" + objectpast.getString("image"), false, objectpast.getString("orgfrom"), objectpast.getString("orgto")));
                    }
                    // One refresh, after all three groups have been appended.
                    newsEventsListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismissing...
                getActivity().runOnUiThread(new Runnable() {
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
                // Shows the shared error text; no rows are added and the list stays as it was.
                FancyToast.makeText(getActivity(), Dataholder.error, Toast.LENGTH_SHORT, FancyToast.ERROR, false).show();
                // Dismissing...
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        });
        // Sets a 30-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a fetch that is still pending if the view goes before the 500 ms delay ends.
        // Cancelling a Timer that is already cancelled has no effect.
        swipeTimer.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Returns true only when the GET_ACCOUNTS permission is granted to the hosting activity.
     */
    private boolean checkIfAlreadyhavePermission() {

        int result = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.GET_ACCOUNTS);

        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;

        } else {

            return false;

        }

    }



    private void requestForSpecificPermission() {

        // Request code 101 identifies this request in the activity's permission-result callback.
        // The click that triggered it has already returned without inserting, so the event is
        // added only by a later click once the permission is granted.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_CALENDAR}, 101);

    }


}
