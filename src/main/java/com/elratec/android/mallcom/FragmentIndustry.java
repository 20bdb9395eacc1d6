/*
 * Shows Dataholder.industryDetails as a three-column grid through IndustryListAdapter, all set up
 * in onCreateView. runAnimation replays a fall-down layout animation on the list's items.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.elratec.android.mallcom.Adapter.IndustryListAdapter;

public class FragmentIndustry extends Fragment {
    View view;
    IndustryListAdapter industryListAdapter;

    ProgressDialog progressDialog;
    RecyclerView rv;

    public FragmentIndustry() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.industry_fragment,
                container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        // The adapter gets whatever Dataholder.industryDetails holds when the view is created.
        industryListAdapter = new IndustryListAdapter(getContext(), Dataholder.industryDetails);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(industryListAdapter);
        return view;
    }

    /**
     * The animation must be attached before notifyDataSetChanged and scheduleLayoutAnimation. That
     * order makes the following layout pass animate each item again.
     */
    private void runAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_falldown);

        recyclerView.setAdapter(industryListAdapter);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
