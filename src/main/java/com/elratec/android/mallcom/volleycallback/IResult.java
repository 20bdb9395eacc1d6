/*
 * Callback that receives a network call's JSON result or error, tagged with its request type.
 */
package com.elratec.android.mallcom.volleycallback;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface IResult {
    public void notifySuccess(String requestType, JSONObject response);
    public void notifyError(String requestType, VolleyError error);
}
