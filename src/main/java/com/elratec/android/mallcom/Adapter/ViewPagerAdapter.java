/*
 * Groups PagerAdapter implementations as static nested classes; ProductZoomAdapter is the one
 * defined here.
 */
package com.elratec.android.mallcom.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elratec.android.mallcom.Dataholder;
import com.elratec.android.mallcom.R;

/**
 * Holder of the pager adapters.
 */
public class ViewPagerAdapter {

    /**
     * One full-screen image page per image name; the names are bare file names, loaded from
     * Dataholder.imagepath.
     */
    public static class ProductZoomAdapter extends PagerAdapter {
        Context context;
        String[] images;

        public ProductZoomAdapter(Context context, String[] images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = (ImageView) LayoutInflater.from(context).inflate(R.layout.zoom_image_value, container, false);
            // The path and the name are joined as they are, so imagepath must supply any trailing
            // separator. It is read each time a page is created, not at construction.
            Picasso.get().load(Dataholder.imagepath + images[position]).into(iv);
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so the container holds only live pages.
            container.removeView((View) object);
        }
    }
}
