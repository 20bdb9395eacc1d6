/*
 * Shows a three-tab investor relations screen, where each tab is a LinearLayout row. Tapping a row
 * highlights it in orange (#fcb205), turns the other two rows white, and swaps the matching page
 * into the container through the child fragment manager. The financial tab is selected once while
 * the view is built, so the container starts with the financial page. Every tab switch, including
 * that first one, is added to the child back stack.
 */
package com.elratec.android.mallcom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class InvestorRelationsFragment extends Fragment {

    LinearLayout ll_investoe_container,ll_financial,ll_shareholders,ll_codes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investor_relations, container, false);

        ll_financial=(LinearLayout)view.findViewById(R.id.ll_financial);
        ll_shareholders=(LinearLayout)view.findViewById(R.id.ll_shareholders);
        ll_codes=(LinearLayout)view.findViewById(R.id.ll_codes);

        // This runs before the listeners are attached, so the first page is in place when the view
        // is returned. Each later onCreateView on this fragment commits another financial
        // transaction and adds one more back-stack entry.
        financial();

        // The financial row calls the same method used at startup, so its colours and page stay
        // defined in one place.
        ll_financial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                financial();
            }
        });

        ll_shareholders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the codes handler below follow the same pattern as financial():
                // highlight one row, whiten the other two, then replace the page. The colour
                // strings must stay in step with that method.
                ll_shareholders.setBackgroundColor(Color.parseColor("#fcb205"));
                ll_financial.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_codes.setBackgroundColor(Color.parseColor("#ffffff"));
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_investoe_container, new ShareholdersInfoFragment());
                // Every tab tap pushes an entry on this fragment's own back stack, so the
                // activity's Back never pops a tab page into a container that is gone.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        ll_codes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the shareholders handler, but here the codes row is highlighted and the
                // codes/policies page is shown.
                ll_codes.setBackgroundColor(Color.parseColor("#fcb205"));
                ll_shareholders.setBackgroundColor(Color.parseColor("#ffffff"));
                ll_financial.setBackgroundColor(Color.parseColor("#ffffff"));
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.ll_investoe_container, new CodespoliciesFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        return view;
    }

    /**
     * Selects the financial tab: it highlights its own row, resets the other two to white, then
     * replaces the container through this fragment's own manager, so it must only be called while
     * the fragment is attached.
     */
    public void financial(){
        ll_financial.setBackgroundColor(Color.parseColor("#fcb205"));
        ll_shareholders.setBackgroundColor(Color.parseColor("#ffffff"));
        ll_codes.setBackgroundColor(Color.parseColor("#ffffff"));
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.ll_investoe_container, new FinancialPerformanceFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
