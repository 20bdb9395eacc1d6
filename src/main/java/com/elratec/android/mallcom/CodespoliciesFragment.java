/*
 * Displays a fixed set of code and policy documents as a one-column list. onCreateView inflates
 * the layout and builds eight CodePoliciesList entries, each holding a PDF address under
 * Dataholder.urlStart, a display title and an icon resource. It then hands them to
 * CodePoliciesListAdapter. Nothing is fetched here; what a row shows and does when tapped is left
 * to the adapter.
 */
package com.elratec.android.mallcom;

import android.app.ProgressDialog;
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

public class CodespoliciesFragment extends Fragment {
    GridLayoutManager gridLayoutManager;
    CodePoliciesListAdapter codePoliciesListAdapter;
    ProgressDialog progressDialog;
    ArrayList<CodePoliciesList> data;
    RecyclerView rv;
    String mimeType = "application/pdf";
    String url;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without being attached, because a fragment returns its view and the
        // framework attaches it.
        View v = inflater.inflate(R.layout.fragment_codespolicies,container,false);


        rv = v.findViewById(R.id.rv);
        // Entries appear in the order they are added, so adding, removing or reordering a document
        // only changes these lines.
        data = new ArrayList<>();


        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/ID_Terms_and_Conditions_for_Appointment.pdf","Remuneration", R.drawable.code_remuneration));
        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/Sexual_Harrasement_Policy.pdf","Sexual Harrassement", R.drawable.code_sexual_harassment));

        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/Whistle_Blower_Policy.pdf","Whistle Blower", R.drawable.code_whistle));
        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/code_of_conduct.pdf","Code of Conduct", R.drawable.code_of_contact));
        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/CSR_Policy.pdf","Corporate Social Responsibility", R.drawable.code_social));
        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/Policy_on_Material_Subsidiaries.pdf","Preservation of Documents & Archival", R.drawable.code_document));
        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/Policy_on_Related_Party_Transactions.pdf","Insider Trading",R.drawable.code_trading));
        data.add(new CodePoliciesList(Dataholder.urlStart+"homepage/codes_and_policies/details_of_familiarization_programmes.pdf","Familiarization Programme", R.drawable.code_familizer));


        // A span count of 1 makes the grid a single vertical column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        codePoliciesListAdapter = new CodePoliciesListAdapter(getActivity(), data);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(codePoliciesListAdapter);
        return v;
    }
}
