/*
 * Binds downloaded-file items to rows with an icon resource, a name, a date and a tick mark. On
 * every bind the row's tick ImageView is handed to its item, so code outside the adapter can show
 * or hide the tick through the item. Taps go to the ClickListenerDownload given at construction,
 * along with the position, the file name and that tick view.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.ClickListenerDownload;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.ProfileDownloadsList;

import java.util.List;

/**
 * Lists downloaded files. Each row's tick is stored on its item so the activity can hide it; a
 * tap goes to the listener with the file name and the tick.
 */
public class ProfileDownloadListAdapter extends RecyclerView.Adapter<ProfileDownloadListAdapter.CustomViewHolder> {
    Context context;
    private List<ProfileDownloadsList> downloadsList;
    ClickListenerDownload mListener;

    public ProfileDownloadListAdapter(Context context, List<ProfileDownloadsList> downloadsList, ClickListenerDownload listener) {
        this.context = context;
        this.downloadsList = downloadsList;
        this.mListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profile_download_value, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        ProfileDownloadsList item = downloadsList.get(position);
        // getImg is a drawable resource id, not a URL, which is why setImageResource is used here
        // and Picasso is not.
        holder.iv_icon.setImageResource(item.getImg());
        holder.tv_name.setText(item.getName());
        holder.tv_date.setText(item.getDate());
        // Tick visibility follows the item's checked flag on every bind.
        holder.iv_tick.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
        // The item keeps the tick view that last bound it. With per-position view types, that is
        // the view of its own row.
        item.setIv(holder.iv_tick);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at click time so it matches the current list even after
                // items move.
                int pos = holder.getLayoutPosition();
                // mListener must be non-null, because it is called directly.
                mListener.onClick(v, pos, downloadsList.get(pos).getName(), holder.iv_tick);
            }
        });
    }

    @Override
    public int getItemCount() {
        return downloadsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon, iv_tick;
        TextView tv_name, tv_date;
        LinearLayout ll;

        public CustomViewHolder(View view) {
            super(view);
            this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            this.iv_tick = (ImageView) view.findViewById(R.id.iv_tick);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_date = (TextView) view.findViewById(R.id.tv_date);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
        }
    }
}
