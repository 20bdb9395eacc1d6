/*
 * Shows the user's favourite products as rows with a name, an image loaded by Picasso and a short
 * description. Tapping the row's ll layout puts the product id in the static Dataholder.productid
 * field and opens ProductShowActivity. Taps on the item view as a whole or on the star icon go
 * instead to the RecyclerViewClickListener given to the constructor, along with the row's adapter
 * position. The list passed in is the one read on every bind and count.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.ProductShowActivity;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.RecyclerViewClickListener;
import com.elratec.android.mallcom.SetGet.ProfileFavouriteList;

import java.util.List;
import java.util.Timer;

public class ProfileFavouriteListAdapter extends RecyclerView.Adapter<ProfileFavouriteListAdapter.CustomViewHolder> {
    Context context;
    private List<ProfileFavouriteList> favouriteList;
    /**
     * Receives clicks on the item view and the star icon, with the position of the row that was
     * clicked.
     */
    RecyclerViewClickListener mListener;
    Timer deleteTimer;
    public ProfileFavouriteListAdapter(Context context, List<ProfileFavouriteList> favouriteList, RecyclerViewClickListener listener) {
        this.context = context;
        this.favouriteList = favouriteList;
        this.mListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.profile_favorite_value, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.tv_prductname.setText(favouriteList.get(position).getName());
        Picasso.get().load(favouriteList.get(position).getImage()).into(holder.iv);
        holder.tv_short_desc.setText(favouriteList.get(position).getShortDescription());
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id goes to the next screen through a static field, not an intent
                // extra.
                Dataholder.productid = favouriteList.get(position).getPid();
                Intent intent = new Intent(context, ProductShowActivity.class);
                // Without FLAG_ACTIVITY_NEW_TASK, Android rejects startActivity when the context
                // is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favouriteList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so a holder is only ever rebound to the row it
        // was made for.
        return position;
    }

    /**
     * Holds the row's views and forwards clicks on the item view and the star icon to mListener.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_prductname, tv_short_desc;
        ImageView iv;
        LinearLayout ll;
        ImageView iv_star_orange;

        public CustomViewHolder(View view) {
            super(view);
            this.tv_prductname = (TextView) view.findViewById(R.id.tv_productname);
            this.tv_short_desc = (TextView) view.findViewById(R.id.tv_short_desc);
            this.iv = (ImageView) view.findViewById(R.id.iv);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
            this.iv_star_orange = (ImageView) view.findViewById(R.id.iv_star_orange);
            view.setOnClickListener(this);
            this.iv_star_orange.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being
            // removed, and that value is passed to the listener unchanged.
            mListener.onClick(v, this.getAdapterPosition());
        }
    }
}
