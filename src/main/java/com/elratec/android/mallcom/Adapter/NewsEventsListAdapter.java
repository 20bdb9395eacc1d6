/*
 * Binds event items to rows that show an optional section header, an image, a name, a date range,
 * a venue, a stall number and a description. The header appears only when the item's header text
 * is non-empty. This is how one list shows grouped sections without separate header view types.
 * Items are read from the caller's list by position on every bind.
 */
package com.elratec.android.mallcom.Adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.NewsEventsList;

import java.util.List;

/**
 * Lists events; the first event of each section carries the section header, the others an empty
 * one, which hides the header row.
 */
public class NewsEventsListAdapter extends RecyclerView.Adapter<NewsEventsListAdapter.CustomViewHolder> {
    Context context;
    Activity activity;
    private List<NewsEventsList> eventsList;

    public NewsEventsListAdapter(Context context, Activity activity, List<NewsEventsList> eventsList) {
        this.context = context;
        this.activity = activity;
        this.eventsList = eventsList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_events_value, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        NewsEventsList item = eventsList.get(position);
        // The header must be non-null, since equals is called on it. Both branches set the
        // visibility, so a row never keeps the state of an earlier bind.
        if (item.getHeader().equals("")) {
            holder.tv_header.setVisibility(View.GONE);
        } else {
            holder.tv_header.setVisibility(View.VISIBLE);
            holder.tv_header.setText(item.getHeader());
        }
        Picasso.get().load(item.getImg()).into(holder.iv);
        holder.tv_name.setText(item.getName());
        // The two values are joined with a spaced dash: from "A" and to "B" show "A - B". A null
        // part is printed as "null" by string concatenation.
        holder.tv_date.setText(item.getFrom() + " - " + item.getTo());
        // The labels are added here, so the item fields hold bare values.
        holder.tv_venue.setText("Venue: " + item.getVenue());
        holder.tv_stall.setText("Stall No: " + item.getStall());
        holder.tv_desc.setText(item.getDesc());
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types keep holders from being shared between positions.
        return position;
    }

    /**
     * Finds each row view once per inflated holder.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_header, tv_name, tv_date, tv_venue, tv_stall, tv_desc;
        ImageView iv;
        LinearLayout ll;

        public CustomViewHolder(View view) {
            super(view);
            this.tv_header = (TextView) view.findViewById(R.id.tv_header);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_date = (TextView) view.findViewById(R.id.tv_date);
            this.tv_venue = (TextView) view.findViewById(R.id.tv_venue);
            this.tv_stall = (TextView) view.findViewById(R.id.tv_stall);
            this.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            this.iv = (ImageView) view.findViewById(R.id.iv);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
        }
    }
}
