/*
 * Lists left-menu entries by name and hands taps back to a RecyclerViewClickListener supplied by
 * the caller. The listener travels from the constructor into every view holder. Each holder
 * registers itself as the click handler of its name text and reports the clicked view with the
 * item's adapter position.
 */
package com.elratec.android.mallcom.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.RecyclerViewClickListener;
import com.elratec.android.mallcom.SetGet.LeftmenuList;

import java.util.List;

public class LeftmenuAdapter extends RecyclerView.Adapter<LeftmenuAdapter.CustomViewHolder>  {
    Context context;
    private List<LeftmenuList> list;
    String mainurl= Dataholder.urlStart+"index.php/dashboard/download_files/brochure/branded/";
    Dialog myDialog;
    RecyclerViewClickListener mListener;

    public LeftmenuAdapter(Context context, List<LeftmenuList> list, RecyclerViewClickListener listener) {
        this.context = context;
        this.list = list;
        this.mListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.leftmenu_value, parent, false);

        // The listener is handed to each holder at creation time, because onBindViewHolder only
        // sets the text and attaches no listener.
        CustomViewHolder viewHolder = new CustomViewHolder(view, mListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        holder.tv.setText(list.get(position).getName());

    }


    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv;
        LinearLayout ll;
        RecyclerViewClickListener mListener;

        public CustomViewHolder(View itemView, RecyclerViewClickListener listener) {
            super(itemView);

            tv=(TextView) itemView.findViewById(R.id.tv);
            ll=(LinearLayout)itemView.findViewById(R.id.ll);
            mListener = listener;

            // Only the name text has this listener, so a tap is reported only when it lands on
            // that text view.
            tv.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the item's current position in the adapter and is
            // RecyclerView.NO_POSITION (-1) while an update is pending; the value is forwarded to
            // the listener as it is.
            mListener.onClick(v, getAdapterPosition());
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
}
