/*
 * Shows dealer cards with name, phone, email and a comma-joined address, and lets the user open
 * the dealer's map location or share its details as plain text. onBindViewHolder formats the
 * fields from the list entry and hides the phone and map sections when their values are empty. It
 * also attaches map and share listeners that capture the bound position. The share text is built
 * from what the card's text views show at click time, followed by the raw location string.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.LocateDealerList;

import java.util.List;

public class LocateDealerAdapter extends RecyclerView.Adapter<LocateDealerAdapter.CustomViewHolder> {
    Context context;
    private List<LocateDealerList> delearlist;

    public LocateDealerAdapter(Context context, List<LocateDealerList> delearlist) {
        this.context = context;
        this.delearlist = delearlist;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.locate_dealers_value, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder,  final int position) {

        holder.tv_name.setText(delearlist.get(position).getCompanyname());

        // A non-empty STD code is joined to the number with a dash, so std "011" and phone
        // "2345678" show "011-2345678"; with an empty code only the phone number appears.
        if(!delearlist.get(position).getStd().equals("")){

            holder.tv_contactno.setText(delearlist.get(position).getStd()+"-"+delearlist.get(position).getPhoneno());
        }
        else if(delearlist.get(position).getStd().equals("")){

            holder.tv_contactno.setText(delearlist.get(position).getPhoneno());
        }

        // Both states are set, so a reused holder never keeps the phone or map hidden from an
        // earlier row.
        holder.ll_phone.setVisibility(delearlist.get(position).getPhoneno().equals("") ? View.GONE : View.VISIBLE);
        holder.ll_map.setVisibility(delearlist.get(position).getGooglelocation().equals("") ? View.GONE : View.VISIBLE);

        holder.tv_email.setText(delearlist.get(position).getEmail());
        // Parts are joined with ", " in the order address line, city, PIN, state, country; empty
        // parts still keep their separators, so an empty city gives "Addr, , 110001, …".
        holder.tv_address.setText(delearlist.get(position).getAddress1()+", "+delearlist.get(position).getCity()+", "+delearlist.get(position).getPin()+", "+delearlist.get(position).getState()+", "+delearlist.get(position).getCountry());

        
        // Each bind sets a fresh listener, replacing the one left from the holder's previous row;
        // it reads from the captured position argument, not the holder's current position.
        holder.ll_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String googlelocation = delearlist.get(position).getGooglelocation();

                // The location string is parsed as a URI and opened with ACTION_VIEW; if no
                // installed app can handle it, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlelocation));
                context.startActivity(intent);

            }
        });
        
        
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Mallcom India");
                // The details are read back from the text views instead of the list entry, so the
                // shared contact line keeps the same STD-dash formatting shown on screen.
                String details ="\nYou can buy authorized Mallcom products from this dealer \n\n"+holder.tv_name.getText().toString()+" \n"+
                        holder.tv_address.getText().toString()+" \n"+
                        holder.tv_email.getText().toString()+" \n"+
                        holder.tv_contactno.getText().toString()+"\nOpen in google Map \n";

                intent.putExtra(Intent.EXTRA_TEXT,details+delearlist.get(position).getGooglelocation()+"\n\n"
                         );

                context.startActivity(Intent.createChooser(intent, "choose one"));
            }
        });
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_name,tv_contactno,tv_email,tv_address;
        ImageView iv_map;
        LinearLayout ll,ll_phone,ll_map,ll_share;

        public CustomViewHolder(View itemView) {
            super(itemView);

            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_address=(TextView)itemView.findViewById(R.id.tv_address);
            tv_contactno=(TextView) itemView.findViewById(R.id.tv_contactno);
            tv_email=(TextView) itemView.findViewById(R.id.tv_email);
            iv_map=(ImageView)itemView.findViewById(R.id.iv_map);
            ll_phone=(LinearLayout)itemView.findViewById(R.id.ll_phone);
            ll_map=(LinearLayout) itemView.findViewById(R.id.ll_map);
            ll=(LinearLayout) itemView.findViewById(R.id.ll);
            ll_share=(LinearLayout)itemView.findViewById(R.id.ll_share);

        }
    }
    @Override
    public int getItemCount() {
        return delearlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so cards are never recycled across different rows and each
        // row inflates its own layout.
        return position;
    }
}
