package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    @Test
    public void theLauncherOpensHomeWithItsTabs() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout_home);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Categories", tabs.getTabAt(1).getText());
        assertEquals("Shop by Category", tabs.getTabAt(2).getText());
    }

    @Test
    public void homeTabShowsNewAndFeaturedProductsAndViewMoreListsNewArrivals() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager banners = home.findViewById(R.id.viewpager_slider);
        assertEquals(5, banners.getAdapter().getCount());
        RecyclerView newProducts = home.findViewById(R.id.recycler_product);
        awaitRows(newProducts, 10);
        assertEquals("10", ((TextView) home.findViewById(R.id.textViewItemCounter)).getText().toString());
        assertEquals("Potato Chips", ((TextView) row(newProducts, 0).findViewById(R.id.textView_Product_Title)).getText().toString());
        RecyclerView featured = home.findViewById(R.id.rv_trendingProd_home);
        awaitRows(featured, 4);
        assertEquals("5", ((TextView) home.findViewById(R.id.textViewTrendingCounter)).getText().toString());

        home.findViewById(R.id.textView_viewMore).performClick();
        ShowProductsActivity newArrivals = follow(ShowProductsActivity.class);
        assertEquals("New Arrivals", newArrivals.getTitle().toString());
        awaitRows((RecyclerView) newArrivals.findViewById(R.id.recycler_ProductList), 10);
    }
}
