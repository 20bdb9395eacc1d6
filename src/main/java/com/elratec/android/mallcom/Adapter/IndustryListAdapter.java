/*
 * Shows industries as rows, each with a name and a logo image, from a list the caller supplies. A
 * tap first checks Util.isConnected. When that check passes, the tapped industry's name goes into
 * Dataholder as both industryName and appbarText, and the remaining filter fields get fixed values
 * for an industry-wide listing. Only after that is IndustryListSelectActivity started, so the new
 * screen finds the state already in place. Without a connection a Snackbar is shown instead and
 * nothing in Dataholder changes.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.IndustryListSelectActivity;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.IndustryList;
import com.elratec.android.mallcom.util.Util;

import java.util.List;

/**
 * Grid of industries; a tap sets up the Dataholder filter state and then opens
 * IndustryListSelectActivity.
 */
public class IndustryListAdapter extends RecyclerView.Adapter<IndustryListAdapter.CustomViewHolder> {

    /**
     * Stored by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    private List<IndustryList> industryList;
    Context context;

    public IndustryListAdapter(Context context, List<IndustryList> industryList) {
        this.context = context;
        this.industryList = industryList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's layout params
        // without adding the row twice; RecyclerView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.hazard_view_values, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.tv_type.setText(industryList.get(position).getName());
        // Picasso loads the image asynchronously, and a new request into the same ImageView
        // cancels any request still pending for it.
        Picasso.get().load(industryList.get(position).getImage()).into(holder.iv_logo);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnected(context)) {
                    // The item is looked up by layout position at click time rather than by the
                    // bound position, because rows can move after binding.
                    Dataholder.industryName = industryList.get(holder.getLayoutPosition()).getName();
                    Dataholder.appbarText = industryList.get(holder.getLayoutPosition()).getName();
                    // These fixed values select every category of the chosen industry.
                    // fromProtection is cleared so a value left in the static field by another
                    // entry point does not carry over.
                    Dataholder.category = "all";
                    Dataholder.type = "industry";
                    Dataholder.filter = "filter";
                    Dataholder.fromProtection = false;
                    Intent intent = new Intent(context, IndustryListSelectActivity.class);
                    context.startActivity(intent);
                } else {
                    final Snackbar snackbar = Snackbar.make(holder.ll, "No internet connection!", Snackbar.LENGTH_INDEFINITE);
                    // RETRY only dismisses the bar; the user has to tap the row again to try once
                    // more.
                    snackbar.setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.setActionTextColor(Color.parseColor("#fcb205"));
                    View sbView = snackbar.getView();
                    // The message view is found by the design library's snackbar_text id so its
                    // colour can be changed.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#d6d8db"));
                    snackbar.show();
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return industryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }


    /**
     * Finds the row's views once per inflation so that binding does not repeat the findViewById
     * lookups.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type;
        LinearLayout ll;
        ImageView iv_logo;

        public CustomViewHolder(View view) {
            super(view);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
            this.iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

        }
    }
}
