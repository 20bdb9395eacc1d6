/*
 * Binds video items to rows showing a title, a description and a date. A tap builds a YouTube
 * watch address from the tapped item's video id. It then hands that address to the system with
 * ACTION_VIEW, so whichever installed app handles such links opens it.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.VideoList;

import java.util.List;

/**
 * Lists videos; a tap opens the video's page by its id.
 */
public class VideolistAdapter extends RecyclerView.Adapter<VideolistAdapter.CustomViewHolder> {
    Context context;
    private List<VideoList> videoList;

    public VideolistAdapter(Context context, List<VideoList> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.videolist_value, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.tv_title.setText(videoList.get(position).getTitle());
        holder.tv_desc.setText(videoList.get(position).getDesc());
        holder.tv_date.setText(videoList.get(position).getDate());
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is appended without encoding, so it must already be a bare video id. The
                // item is read by layout position at click time.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoList.get(holder.getLayoutPosition()).getVideoid()));
                // NEW_TASK lets a context that is not an Activity, such as the application
                // context, start the viewer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no installed app handles the link, startActivity throws
                // ActivityNotFoundException, and nothing here catches it.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types, as in the other adapters.
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_date;
        LinearLayout ll;

        public CustomViewHolder(View view) {
            super(view);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            this.tv_date = (TextView) view.findViewById(R.id.tv_date);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
        }
    }
}
