/*
 * Sends one POST to the updatenotification endpoint describing an opened notification. insertData
 * packs the email and serialno held in Dataholder with the given title, message and link into a
 * JSON body and queues a Volley request. Success is ignored and failures are only printed, so
 * callers get no result and cannot tell whether the server received the call.
 */
package com.elratec.android.mallcom;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the backend that a notification was opened, so it no longer counts as unseen. The answer
 * is not used.
 */
public class UpdateNotification {
    String url = Dataholder.urlStart + "index.php/mobile/updatenotification";

    public void insertData(String title, String message, String link, Context context) {
        JSONObject jsonObject = new JSONObject();
        // If a put fails, the exception is printed and the request is still sent with whatever
        // keys were added before the failure.
        try {
            jsonObject.put("email", Dataholder.email);
            jsonObject.put("serialno", Dataholder.serialno);
            jsonObject.put("title", title);
            jsonObject.put("message", message);
            jsonObject.put("link", link);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new queue is made on each call and built on the application context rather than the
        // passed context.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // Each attempt gets a 30-second timeout, with Volley's default retry count and backoff
        // multiplier.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(objectRequest);
    }
}
