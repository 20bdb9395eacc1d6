/*
 * Shows the images stored in Dataholder.loadedimage as swipeable pages, opening at
 * Dataholder.productZoomindex. A page indicator follows the pager, and a close icon leaves the
 * screen the same way as the back button.
 */
package com.elratec.android.mallcom;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.rd.PageIndicatorView;
import com.elratec.android.mallcom.Adapter.ViewPagerAdapter;

public class ProductZoomActivity extends AppCompatActivity {

    ViewPager vp;
    ImageView iv_close;
    /**
     * The array is read from Dataholder when the activity is created, so it reflects whatever the
     * calling screen stored beforehand.
     */
    String[] images = Dataholder.loadedimage;
    PageIndicatorView indicator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_zoom);

        vp = (ViewPager) findViewById(R.id.vp);
        indicator = (PageIndicatorView) findViewById(R.id.indicator);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        //making adapter class and then setting adapter to the viewpager
        ViewPagerAdapter.ProductZoomAdapter productZoomAdapter = new ViewPagerAdapter.ProductZoomAdapter(this, images);
        vp.setAdapter(productZoomAdapter);
        // The starting page is chosen after the adapter is set, because before that the pager has
        // no pages to select.
        vp.setCurrentItem(Dataholder.productZoomindex);

        // The indicator is bound after the adapter is attached, so it takes its dot count from the
        // pager's pages.
        indicator.setViewPager(vp);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
