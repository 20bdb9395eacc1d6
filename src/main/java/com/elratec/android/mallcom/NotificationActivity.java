/*
 * Loads the notifications for the current email and device serial number once, in onCreate,
 * showing a progress dialog until the reply arrives. Each notification stays a raw JSONObject in
 * data, and the inner NotificationAdapter reads those objects directly. The adapter binds title,
 * message and date, and a row tap passes title, message and link as extras to WebNitification. The
 * empty-state text appears when nothing was added.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the notifications of this user/device; a tap opens WebNitification, which records the
 * notification as opened and shows its link.
 */
public class NotificationActivity extends AppCompatActivity {
    RecyclerView rv;
    ImageView iv_back;
    TextView tv_nonotification;
    ProgressDialog progressDialog;
    /**
     * Shared by reference with notificationAdapter, so appending here and calling notify updates
     * the list.
     */
    ArrayList<JSONObject> data;
    NotificationAdapter notificationAdapter;
    String url = Dataholder.urlStart + "index.php/mobile/getnotification";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        rv = findViewById(R.id.rv);
        iv_back = findViewById(R.id.iv_back);
        tv_nonotification = findViewById(R.id.tv_nonotification);
        progressDialog = new ProgressDialog(NotificationActivity.this);

        data = new ArrayList<>();
        notificationAdapter = new NotificationAdapter(NotificationActivity.this, data);
        rv.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
        rv.setAdapter(notificationAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        loaddata();
    }

    public void loaddata() {
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // With no signed-in email, an empty string is sent so the key is always present. The
            // serial number is sent as it stands.
            if (Dataholder.email != null) {
                jsonObject.put("email", Dataholder.email);
            } else {
                jsonObject.put("email", "");
            }
            jsonObject.put("serialno", Dataholder.serialno);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(NotificationActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without "notifications" throws before anything is added, and the
                    // exception is only printed.
                    JSONArray jsonArray = response.getJSONArray("notifications");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data.add(jsonArray.getJSONObject(i));
                    }
                    notificationAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both a good parse and a failed one, so a malformed reply also
                // shows the empty text. The error callback does not show it.
                if (data.size() == 0) {
                    tv_nonotification.setVisibility(View.VISIBLE);
                }
                // The dialog is dismissed on this path and again in the error callback, so it
                // closes either way.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                FancyToast.makeText(NotificationActivity.this, Dataholder.error, FancyToast.LENGTH_SHORT, FancyToast.ERROR, false).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * An inner class that shows whatever list it is given and opens WebNitification from the
     * context it receives.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {
        Context context;
        private ArrayList<JSONObject> list;

        public NotificationAdapter(Context context, ArrayList<JSONObject> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.notification_value, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, int position) {
            // optString returns "" for a missing key, so a notification without a field shows
            // blank text instead of throwing.
            holder.tv_title.setText(list.get(position).optString("title"));
            holder.tv_message.setText(list.get(position).optString("message"));
            holder.tv_date.setText(list.get(position).optString("date"));

            // A fresh listener is set on each bind. It reads the holder's position at click time
            // through getLayoutPosition, so it follows the row if it has moved.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject item = list.get(holder.getLayoutPosition());
                    // The context here is the activity passed in onCreate, so startActivity needs
                    // no new-task flag.
                    Intent intent = new Intent(context, WebNitification.class);
                    intent.putExtra("title", item.optString("title"));
                    intent.putExtra("message", item.optString("message"));
                    intent.putExtra("link", item.optString("link"));
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title, tv_message, tv_date;
            LinearLayout ll;

            /**
             * These ids must exist in notification_value; otherwise the fields are null and
             * binding fails.
             */
            public CustomViewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                tv_message = itemView.findViewById(R.id.tv_message);
                tv_date = itemView.findViewById(R.id.tv_date);
                ll = itemView.findViewById(R.id.ll);
            }
        }
    }
}
