/*
 * Fills the right-hand menu with rows that show a label and an icon. Tapping a row opens a screen
 * chosen by the exact label text: "Search", "Login" or "Vendor Registration". Any other label does
 * nothing. These intents carry no FLAG_ACTIVITY_NEW_TASK, so the adapter needs an Activity
 * context.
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

import com.elratec.android.mallcom.LoginActivity;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.RegisterFormActivity;
import com.elratec.android.mallcom.SecondSearchActivity;
import com.elratec.android.mallcom.SetGet.RightmenuList;

import java.util.List;

public class RightmenuAdapter extends RecyclerView.Adapter<RightmenuAdapter.CustomViewHolder> {
    Context context;
    private List<RightmenuList> list;

    public RightmenuAdapter(Context context, List<RightmenuList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.rightmenu_value, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {
        holder.tv.setText(list.get(position).getName());
        // getImg() is used as a drawable resource id.
        holder.iv.setImageResource(list.get(position).getImg());

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read when the tap happens. Matching is exact and case-sensitive, so
                // "login" opens nothing.
                String name = list.get(holder.getLayoutPosition()).getName();
                // These are separate ifs, but the labels differ, so at most one screen opens per
                // tap.
                if(name.equals("Search")){
                    Intent intent = new Intent(context,SecondSearchActivity.class);
                    context.startActivity(intent);
                }
                if(name.equals("Login")){
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }
                if(name.equals("Vendor Registration")){
                    Intent intent = new Intent(context,RegisterFormActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the label, icon and clickable layout of one menu row.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        ImageView iv;
        LinearLayout ll;

        public CustomViewHolder(View view) {
            super(view);
            this.tv = (TextView) view.findViewById(R.id.tv);
            this.iv = (ImageView) view.findViewById(R.id.iv);
            this.ll = (LinearLayout) view.findViewById(R.id.ll);
        }

    }
}
