/*
 * Lists industries of interest, each with a checkbox, and keeps a local SQLite table (through
 * ProfileInterestedHelper) and the server in step with the ticks. Ticking a box stores the id
 * locally with value "true" and posts action "insert". Unticking deletes the id locally and posts
 * action "delete". Tapping the industry name flips the checkbox. Boxes are restored from the local
 * table only once Dataholder.skipnetwork is true, and the tick handler is what sets that flag.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.InterestIndustryList;
import com.elratec.android.mallcom.sqlite.ProfileInterestedHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtectionInterestListAdapter extends RecyclerView.Adapter<ProtectionInterestListAdapter.CustomViewHolder> {
    Context context;
    private List<InterestIndustryList> industryList;
    /**
     * Built from Dataholder.urlStart when the adapter is created, so a later change to urlStart
     * does not affect it.
     */
    String url=Dataholder.urlStart+"index.php/mobile/interest";
    String  id="";
    public ProtectionInterestListAdapter(Context context, List<InterestIndustryList> industryList) {
        this.context = context;
        this.industryList = industryList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_interest_value, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.tv_type.setText(industryList.get(position).getName());
// Restores ticks from the local table only after some interest has been ticked and skipnetwork has
// been set.
if(Dataholder.skipnetwork) {
    try {
        // This runs before the change listener below is attached, so on a newly created holder the
        // restored tick does not cause an insert or a request.
        ProfileInterestedHelper db = new ProfileInterestedHelper(context);

        // Tick the box if this interest is stored locally
        if (db.showData(industryList.get(position).getId())) {
            holder.cb_interest.setChecked(true);
        }

    } catch (Exception e) {
        // If the database call fails, the error is logged and the box keeps its current state.
        Log.i("Exc", String.valueOf(e));
    }
}
        holder.cb_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // Updates the local table first, then sends the request. The item is looked up
                    // by the holder's position at the time of the event.
                    dataInsert(industryList.get(holder.getLayoutPosition()).getId(), "true");
                    intersestinsert(industryList.get(holder.getLayoutPosition()).getId(), "insert");
                    // Lets the next binds restore ticks from the local table.
                    Dataholder.skipnetwork = true;
                } else {
                    // Removes the local row by industry id before telling the server.
                    ProfileInterestedHelper db = new ProfileInterestedHelper(context);
                    db.deleteData(industryList.get(holder.getLayoutPosition()).getId());
                    intersestinsert(industryList.get(holder.getLayoutPosition()).getId(), "delete");
                }


            }
        });
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name flips the box, so the label works like part of the checkbox.
                if (holder.cb_interest.isChecked()) {
                    holder.cb_interest.setChecked(false);
                    ProfileInterestedHelper db = new ProfileInterestedHelper(context);
                    db.deleteData(industryList.get(holder.getLayoutPosition()).getId());
                    intersestinsert(industryList.get(holder.getLayoutPosition()).getId(), "delete");
                } else {
                    holder.cb_interest.setChecked(true);
                    dataInsert(industryList.get(holder.getLayoutPosition()).getId(), "true");
                    intersestinsert(industryList.get(holder.getLayoutPosition()).getId(), "insert");
                }
            }
        });
    }
    /**
     * POSTs {"interest": id, "email": Dataholder.email, "action": action} to the interest endpoint
     * through the shared request queue. The response is ignored and errors are only printed, so
     * the local change made before this call stays whatever the server replies.
     */
    public void intersestinsert(final String id, final String action) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("interest",id);
            obj.put("email", Dataholder.email);
            obj.put("action", action);
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the fields added so far.
            e.printStackTrace();
        }
        RequestQueue queue = Dataholder.requestQueue(context);
        JsonObjectRequest sr = new JsonObjectRequest(
                Request.Method.POST,
                url,
                obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }
        );

        queue.add(sr);
    }
    @Override
    public int getItemCount() {
        return industryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so each holder, with its listeners, stays with one industry.
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        CheckBox cb_interest;
        LinearLayout ll;

        public CustomViewHolder(View view) {
            super(view);
            this.tv_type = (TextView) view.findViewById(R.id.tv_type);
            this.cb_interest = (CheckBox) view.findViewById(R.id.cb_interest);

        }
    }

    /**
     * Stores the id with the given value through a new helper instance on each call.
     */
    public void dataInsert(String id,String value) {
        ProfileInterestedHelper db = new ProfileInterestedHelper(context);
        db.InsertData(id, value);
    }
public void dataUpdate(String id,String value) {
    ProfileInterestedHelper db = new ProfileInterestedHelper(context);
    db.updateData(id, value);
}
}
