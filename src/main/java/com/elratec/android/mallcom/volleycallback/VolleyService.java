/*
 * Sends a JSON object by POST through the app's shared Volley queue and hands the outcome to an
 * IResult. The caller's requestType string travels with each request and comes back in
 * notifySuccess or notifyError, so one callback can tell its calls apart.
 */
package com.elratec.android.mallcom.volleycallback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elratec.android.mallcom.Dataholder;

import org.json.JSONObject;

public class VolleyService {

    /**
     * This may be null; the listeners below then drop the response silently.
     */
    IResult mResultCallback = null;
    Context mContext;

//Constructor of the class

    public VolleyService(IResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }

    //Post method to make network call

    public void postDataVolley(String requestType,String url, JSONObject sendObj) {
        try {
            // Every call uses the app's one request queue.
            RequestQueue queue = Dataholder.requestQueue(mContext);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,sendObj,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (mResultCallback != null)
                                mResultCallback.notifySuccess(requestType,response);
                        }
                    },
                    new Response.ErrorListener()  {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (mResultCallback != null)
                                mResultCallback.notifyError(requestType,error);
                        }
                    });


            // Each attempt waits up to 30000 ms before timing out, using Volley's default retry
            // count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The request runs asynchronously, and the listeners are called back later by Volley.
            queue.add(jsonObjectRequest);
        }catch (Exception e){}



    }}
