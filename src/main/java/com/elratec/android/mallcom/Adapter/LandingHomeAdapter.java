/*
 * Shows the landing page's menu tiles, each with a name and an image that Picasso loads from the
 * entry's image URL. A tap compares the tile's name with fixed titles and opens the matching
 * screen. Most titles replace the fragment in the bottom container through loadFragment, while
 * "Browse Products" swaps in a LandingHomeFragment and also starts HomeActivity. A name that
 * matches none of the titles does nothing.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elratec.android.mallcom.HomeActivity;
import com.elratec.android.mallcom.InnovationQualityFragment;
import com.elratec.android.mallcom.LandingActivity;
import com.elratec.android.mallcom.LandingHomeFragment;
import com.elratec.android.mallcom.LocateDealersFragment;
import com.elratec.android.mallcom.MallcomStoryFragment;
import com.elratec.android.mallcom.PostEnquiryFragment;
import com.elratec.android.mallcom.R;
import com.elratec.android.mallcom.SetGet.LandingPageList;

import java.util.List;

public class LandingHomeAdapter extends RecyclerView.Adapter<LandingHomeAdapter.CustomViewHolder> {
    Context context;
    private List<LandingPageList> landingPageList;

    public LandingHomeAdapter(Context context, List<LandingPageList> landingPageList) {
        this.context = context;
        this.landingPageList = landingPageList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.landingpage_value, parent, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, int position) {

        holder.tv_name.setText(landingPageList.get(position).getName());

        // Picasso loads the image off the main thread, and a new request into the same ImageView
        // cancels the earlier one, so a reused tile does not receive a stale picture.
        com.squareup.picasso.Picasso.get()
                .load(landingPageList.get(position).getImage())
                .into(holder.iv_logo);

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is read at click time through the layout position and compared by
                // exact, case-sensitive equality, so these titles must match the names supplied in
                // the list character for character.
                String name= landingPageList.get(holder.getLayoutPosition()).getName();

                if(name.equals("News & Events")){


                    loadFragment(new com.elratec.android.mallcom.NewsEventsFragment());

                }

                else if(name.equals("Browse Products")){

                    // This branch commits the fragment change on the clicked view's activity
                    // first, then launches HomeActivity on top of it.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    LandingHomeFragment fragment  = new LandingHomeFragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.ll_bottomfragment_container, fragment).addToBackStack(null).commit();
                    Intent intent = new Intent(context, HomeActivity.class);
                    context.startActivity(intent);

                }

                else if(name.equals("Locate Dealer")){

                    loadFragment(new LocateDealersFragment());

                }

                else if(name.equals("Mallcom Story")){

                    loadFragment(new MallcomStoryFragment());

                }

                else if(name.equals("Post Inquiry")){

                    loadFragment(new PostEnquiryFragment());

                }

                else if(name.equals("Innovation & Quality")){

                    loadFragment(new InnovationQualityFragment());

                }
            }
        });

    }

    /**
     * Replaces whatever occupies the bottom container and adds the change to the back stack, so
     * Back restores the previous screen; the context must be a LandingActivity for the cast to
     * succeed.
     */
    private void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = ((LandingActivity) context).getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.ll_bottomfragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public class CustomViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_name;
        LinearLayout ll;
        ImageView iv_logo;

        public CustomViewHolder(View itemView) {
            super(itemView);

            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            iv_logo=(ImageView)itemView.findViewById(R.id.iv_logo);
            ll=(LinearLayout) itemView.findViewById(R.id.ll);
        }
    }

    @Override
    public int getItemCount() {
        return landingPageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type means a holder is reused only for the same
        // position, so each tile is inflated once.
        return position;
    }
}
