/*
 * Shows a checklist of industries the user can mark as interests, keeping each mark both in a
 * local ProfileInterestedHelper store and on the server. Ticking adds a local row and posts an
 * insert to the interest endpoint. Unticking deletes the local row and posts a delete. Once
 * Dataholder.skipnetwork is set, which a tick on the box does, binding takes each box's state from
 * the local store.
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

public class IndustryInterestListAdapter extends RecyclerView.Adapter<IndustryInterestListAdapter.CustomViewHolder> {

    private List<InterestIndustryList> industryList;
    Context context;
    /**
     * url is the endpoint that receives every insert and delete posted by interestinsert.
     */
    String id = "", url = Dataholder.urlStart + "index.php/mobile/interest";

    public IndustryInterestListAdapter(Context context, List<InterestIndustryList> industryList) {
        this.context = context;
        this.industryList = industryList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_interest_value, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.tv_type.setText(industryList.get(position).getName());
        // Without skipnetwork the box keeps whatever state the layout or an earlier bind left. A
        // failing lookup is only logged and leaves the box unchanged.
        if (Dataholder.skipnetwork) {
            try {
                if (new ProfileInterestedHelper(context).showData(industryList.get(position).getId())){
                    holder.cb_interest.setChecked(true);
                }else {
                    holder.cb_interest.setChecked(false);
                }
            } catch (Exception e) {
                Log.i("Exc", String.valueOf(e));
            }
        }
        // The state is restored above before this listener is attached, so that restore does not
        // reach this new listener.
        holder.cb_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dataInsert(industryList.get(holder.getLayoutPosition()).getId(), "true");
                    Log.i("Adap", String.valueOf(industryList.get(holder.getLayoutPosition()).getId()));
                    // Setting the flag makes later binds read box states from the local store.
                    Dataholder.skipnetwork = true;
                    interestinsert(industryList.get(holder.getLayoutPosition()).getId(), "insert");

                } else {
                    new ProfileInterestedHelper(context).deleteData(industryList.get(holder.getLayoutPosition()).getId());
                    interestinsert(industryList.get(holder.getLayoutPosition()).getId(), "delete");
                }
            }
        });

        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked here fires the checkbox listener above whenever the state changes,
                // and that listener runs its own local write and server post. So a tap on the name
                // reaches the store and the server through both paths.
                if (!holder.cb_interest.isChecked()) {
                    holder.cb_interest.setChecked(true);
                    dataInsert(industryList.get(holder.getLayoutPosition()).getId(), "true");
                    interestinsert(industryList.get(holder.getLayoutPosition()).getId(), "insert");

                } else {
                    holder.cb_interest.setChecked(false);
                    new ProfileInterestedHelper(context).deleteData(industryList.get(holder.getLayoutPosition()).getId());
                    interestinsert(industryList.get(holder.getLayoutPosition()).getId(), "delete");
                }

            }
        });
    }

    /**
     * Builds a body of interest id, email and action and posts it with Volley. The response is
     * ignored and a failure is only printed, so the local store is not rolled back when the server
     * call fails. If Dataholder.email is null, JSONObject.put drops the email key.
     */
    public void interestinsert(String id, String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interest", id);
            jsonObject.put("email", Dataholder.email);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Dataholder.requestQueue(context);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        return industryList.size();
    }

    /**
     * Adds a local row marking id with checkone; each call opens a new helper on the context.
     */
    public void dataInsert(String id, String checkone) {
        new ProfileInterestedHelper(context).InsertData(id, checkone);
    }

    public void dataUpdate(String id, String checkone) {
        new ProfileInterestedHelper(context).updateData(id, checkone);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        LinearLayout ll;
        CheckBox cb_interest;

        public CustomViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            this.cb_interest = (CheckBox) view.findViewById(R.id.cb_interest);
        }
    }
}
