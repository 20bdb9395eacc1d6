/*
 * Shows a fixed list of three shareholder PDF entries in a single-column RecyclerView, all built
 * inside onCreateView. Each entry pairs a full URL under Dataholder.urlStart with a title and the
 * pdf drawable, and CodePoliciesListAdapter turns the entries into rows. The fragment reuses the
 * fragment_codespolicies layout, so that layout must keep a RecyclerView with id rv.
 */
package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elratec.android.mallcom.Adapter.CodePoliciesListAdapter;
import com.elratec.android.mallcom.SetGet.CodePoliciesList;

import java.util.ArrayList;

/**
 * Shareholder information PDFs, one per row, as in CodespoliciesFragment.
 */
public class ShareholdersInfoFragment extends Fragment {
    GridLayoutManager gridLayoutManager;
    CodePoliciesListAdapter codePoliciesListAdapter;
    ArrayList<CodePoliciesList> data;
    RecyclerView rv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_codespolicies, container, false);

        rv = v.findViewById(R.id.rv);
        // The list is rebuilt each time the view is created, so recreating the view does not
        // duplicate rows.
        data = new ArrayList<>();
        data.add(new CodePoliciesList(Dataholder.urlStart + "homepage/codes_and_policies/Shareholding_Pattern.pdf", "Shareholding Pattern", R.drawable.pdf));
        data.add(new CodePoliciesList(Dataholder.urlStart + "homepage/codes_and_policies/Notice_of_AGM.pdf", "Notice of AGM", R.drawable.pdf));
        data.add(new CodePoliciesList(Dataholder.urlStart + "homepage/codes_and_policies/Dividend_History.pdf", "Dividend History", R.drawable.pdf));

        // A span count of 1 makes the grid act as a vertical list with one PDF per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        codePoliciesListAdapter = new CodePoliciesListAdapter(getActivity(), data);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(codePoliciesListAdapter);
        return v;
    }
}
