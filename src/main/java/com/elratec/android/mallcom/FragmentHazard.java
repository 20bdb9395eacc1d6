/*
 * Shows the entries in Dataholder.hazardDetails as a three-column grid through HazardListAdapter.
 * The whole view is built in onCreateView. runAnimation can replay a fall-down layout animation on
 * a RecyclerView.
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
import android.widget.Button;

import com.elratec.android.mallcom.Adapter.HazardListAdapter;
import com.elratec.android.mallcom.SetGet.IndustryList;

import java.util.ArrayList;
import java.util.List;

public class FragmentHazard extends Fragment {
    Button btn;

    View view;
    HazardListAdapter hazardListAdapter;
    List<IndustryList> data;
    ProgressDialog progressDialog;
    RecyclerView rv;

    public FragmentHazard() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hazard_fragment,
                container, false);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        data = new ArrayList<IndustryList>();

        // The grid shows three items per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 3);
        // The adapter is given the current Dataholder.hazardDetails when the view is created.
        hazardListAdapter = new HazardListAdapter(getContext(), Dataholder.hazardDetails);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(hazardListAdapter);

        return view;
    }

    /**
     * This sets the adapter again, attaches the animation, and marks the data changed, so the next
     * layout pass redraws every item. scheduleLayoutAnimation then makes that pass run the
     * animation.
     */
    private void runAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_falldown);

        recyclerView.setAdapter(hazardListAdapter);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
}
