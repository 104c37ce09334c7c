/*
 * Feeds a ViewPager with one centre-cropped ImageView per drawable id in the given list, creating
 * a view when a page is needed and removing it when the pager drops it.
 */
package com.brivino.android.hp_grocer.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the banner slider on the Home tab, one image resource a page.
 */
public class SliderAdapter extends PagerAdapter {

    private ArrayList<Integer> mImages;
    private Context mContext;

    public SliderAdapter(Context context, ArrayList<Integer> images) {
        this.mContext = context;
        // The caller's list is held as given, so its size at each getCount call is the page count.
        this.mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mImages.get(position));
        container.addView(imageView);
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem casts the object back to a View.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
