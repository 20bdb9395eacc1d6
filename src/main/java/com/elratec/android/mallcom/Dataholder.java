package com.elratec.android.mallcom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.elratec.android.mallcom.SetGet.IndustryList;
import com.elratec.android.mallcom.SetGet.LeftmenuList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Static state shared by the screens: the backend address, the signed-in user, the lists loaded
 * once by the home screen and the filter a product list is opened with.
 */
public class Dataholder {

    /**
     * Every request path is appended to this value, for example "index.php/mobile/feedback", so it
     * must end with "/".
     */
    public static String urlStart = "http://localhost:8080/";
    // null while nobody is signed in (guest)
    public static String email;
    public static String role = "";
    @SuppressWarnings("deprecation")
    public static String serialno = Build.SERIAL;
    public static String error = "Something went wrong, please try again!";
    public static String fcmid;

    public static String productid;
    public static String imagepath;
    public static String filename = "";
    public static String[] loadedimage;
    public static int productZoomindex;
    /**
     * Set by DownloadFile after a successful download.
     */
    public static boolean downloadDone;
    /**
     * Dismissed by DownloadFile.onPostExecute whether or not the download succeeded.
     */
    public static ProgressDialog progressDialog;
    /**
     * Only requestQueue() sets this field, so it should be read through that method.
     */
    public static RequestQueue queue;

    // product list filter (IndustryListSelectActivity)
    public static String industryName;
    public static String appbarText;
    public static String filter;
    public static String type;
    public static String category;
    public static boolean fromProtection;

    public static String productFrom;
    public static String fromleftmenu = "";
    public static String fromleftmenuclose;
    public static boolean hometoland;
    public static boolean fromInqueryList;
    public static boolean deletelongpressedSelect;
    public static boolean skipnetwork;

    // country names (LeftmenuList holds just a name)
    public static ArrayList<LeftmenuList> countryLists = new ArrayList<>();
    public static ArrayList<IndustryList> industryDetails = new ArrayList<>();
    public static ArrayList<IndustryList> hazardDetails = new ArrayList<>();
    public static JSONArray bodypartDetails = new JSONArray();

    /**
     * Touching any view under {@code view} that is not an EditText hides the soft keyboard.
     */
    public static void setHideKeyboardOnTouch(final Activity activity, View view) {
        // EditTexts get no listener, so touching one leaves the keyboard up.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // Returning false lets the touch carry on to the view's normal handling.
                    return false;
                }
            });
        }
        // Walks the whole tree once. Views added after this call get no listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setHideKeyboardOnTouch(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The app's one Volley queue, started on first use, so that each request does not start
     * dispatcher threads of its own that are never stopped.
     */
    public static RequestQueue requestQueue(Context context) {
        if (queue == null) {
            // Uses the application context so the long-lived queue holds no Activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    /**
     * Records a download on the backend; the answer is only logged.
     */
    public static void trackDownload(Context context, String type, String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A guest, whose email is null, is sent as "".
            jsonObject.put("email", email != null ? email : "");
            jsonObject.put("type", type);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue queue = requestQueue(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlStart + "index.php/mobile/trackdownload", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("trackdownload", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("trackdownload", String.valueOf(error));
            }
        });
        // Each attempt times out after 30000 ms, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
