/*
 * Three text tabs share one fragment container. Each click builds a fresh fragment and passes it,
 * with its tab, to showTab, which repaints all three tabs and replaces the container's content.
 * onCreate ends by showing the Industry tab, so the container has content on first display.
 */
package com.elratec.android.mallcom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Browse products: three tabs (Industry, Hazard, Body part) that swap their fragment into one
 * container.
 */
public class HomeActivity extends AppCompatActivity {
    TextView tv_industry, tv_hazard, tv_bodypart;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        tv_industry = (TextView) findViewById(R.id.tv_industry);
        tv_hazard = (TextView) findViewById(R.id.tv_hazard);
        tv_bodypart = (TextView) findViewById(R.id.tv_bodypart);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_industry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tv_industry, new FragmentIndustry());
            }
        });
        tv_hazard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tv_hazard, new FragmentHazard());
            }
        });
        tv_bodypart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tv_bodypart, new FragmentBodypart());
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This must run after all three tabs are found, because showTab reads every tab field.
        showTab(tv_industry, new FragmentIndustry());
    }

    /**
     * Marks the chosen tab and puts its fragment into the container.
     */
    private void showTab(TextView selected, Fragment fragment) {
        // Tabs are compared by reference. The selected one gets an orange background and black
        // text, and the other two get white with grey text.
        TextView[] tabs = {tv_industry, tv_hazard, tv_bodypart};
        for (TextView tab : tabs) {
            tab.setBackgroundColor(Color.parseColor(tab == selected ? "#fcb205" : "#ffffff"));
            tab.setTextColor(Color.parseColor(tab == selected ? "#000000" : "#555555"));
        }
        // replace drops whatever fragment was in fl_container. The transaction is not added to the
        // back stack, so Back leaves the activity rather than returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
