/*
 * Checks the entry screen: the launcher opens Home, which shows three tabs, a search view and the
 * cart count from the local database. Its first tab fills the banner slider and the new and
 * featured product lists, and each view-more link opens the full list. Home's timer threads end
 * when the user pages away and come back once on return. A recycled product row keeps its own
 * image, search suggestions open the picked product, and menu entries lead to sign-in or to the
 * signed-in screens, depending on the session.
 */
package com.brivino.android.hp_grocer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.brivino.android.hp_grocer.activities.AboutUs_Activity;
import com.brivino.android.hp_grocer.activities.Cart_Activity;
import com.brivino.android.hp_grocer.activities.Category_Activity;
import com.brivino.android.hp_grocer.activities.HomeActivity;
import com.brivino.android.hp_grocer.activities.SearchedProduct_Activity;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.activities.SignInActivity;
import com.brivino.android.hp_grocer.activities.TextOrder_Activity;
import com.brivino.android.hp_grocer.activities.UserHomeActivity;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HomeTest extends AppTest {

    @Test
    public void theLauncherOpensHomeWithTabsSearchAndCartCount() {
        // The cart row is stored before Home is built, so the menu title is set from a database
        // that already holds it.
        new Cart_OperationsDb(app()).addProduct2Cart(3, 2, "Banana Robusta", "Ripe bananas", "45.00", "", "", 40);
        // Asking the package manager, as a launcher does, shows that the manifest makes Home the
        // entry screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout_home);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Categories", tabs.getTabAt(1).getText());
        assertEquals("Shop by Category", tabs.getTabAt(2).getText());
        assertNotNull(home.findViewById(R.id.floatingSearchView_home));
        // menuTitle idles the main looper first, so any title change posted while the menu was
        // built is applied before the read.
        assertEquals("Cart (3)", menuTitle(home, R.id.action_cart));
    }

    @Test
    public void homeTabShowsNewAndFeaturedProductsAndViewMoreListsEach() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager banners = home.findViewById(R.id.viewpager_slider);
        assertEquals(5, banners.getAdapter().getCount());
        RecyclerView newProducts = home.findViewById(R.id.recycler_product);
        awaitRows(newProducts, 10);
        // After the rows appear, any requests still running are allowed to finish; the count is
        // then checked again so a late answer cannot change it unseen.
        awaitNetwork();
        assertEquals(10, newProducts.getAdapter().getItemCount());
        assertEquals("10", text(home, R.id.textViewItemCounter));
        assertEquals("Potato Chips", text(row(newProducts, 0), R.id.textView_Product_Title));
        RecyclerView featured = home.findViewById(R.id.rv_trendingProd_home);
        awaitRows(featured, 4);
        // The counter reads 5 while the featured strip shows 4 rows, and view-more lists all 5.
        assertEquals("5", text(home, R.id.textViewTrendingCounter));

        home.findViewById(R.id.textView_viewMore).performClick();
        ShowProductsActivity newArrivals = follow(ShowProductsActivity.class);
        assertEquals("New Arrivals", newArrivals.getTitle().toString());
        awaitRows((RecyclerView) newArrivals.findViewById(R.id.recycler_ProductList), 10);

        home.findViewById(R.id.textView_viewMoreTrending).performClick();
        ShowProductsActivity trending = follow(ShowProductsActivity.class);
        assertEquals("Trending Products", trending.getTitle().toString());
        awaitRows((RecyclerView) trending.findViewById(R.id.recycler_ProductList), 5);
    }

    /**
     * Collects the live threads whose names follow java.util.Timer's default "Timer-" pattern.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void pagingAwayFromHomeAndBackRebuildsItsBannersAndTimersOnce() {
        // Threads left by earlier tests are taken out with removeAll, so only Home's own timers
        // are counted.
        Set<Thread> before = timers();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Set<Thread> homeTimers = timers();
        homeTimers.removeAll(before);
        assertEquals(2, homeTimers.size());

        ViewPager pages = home.findViewById(R.id.viewPager_home);
        // Jumping to the last page without animation must stop both timers; await passes once none
        // of the original threads remains alive.
        pages.setCurrentItem(2, false);
        await(() -> Collections.disjoint(timers(), homeTimers));
        // Returning to the first page rebuilds the slider; two new timers, not four, show that
        // each one is created only once.
        pages.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ViewPager) home.findViewById(R.id.viewpager_slider)).getAdapter().getCount());
        Set<Thread> running = timers();
        running.removeAll(before);
        assertEquals(2, running.size());
    }

    @Test
    public void aRecycledCardOrRowKeepsTheImageOfItsNewProduct() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView cards = home.findViewById(R.id.recycler_product);
        awaitRows(cards, 10);
        awaitNetwork();
        // Binds the first card to product 9, whose image the server lacks, then back to product 0;
        // the late failure must not put image_not_found on the card.
        assertRecycledRowKeepsItsImage(cards, 0, 9, R.id.imageView_ProductIcon);

        home.findViewById(R.id.textView_viewMore).performClick();
        RecyclerView rows = follow(ShowProductsActivity.class).findViewById(R.id.recycler_ProductList);
        awaitRows(rows, 10);
        awaitNetwork();
        assertRecycledRowKeepsItsImage(rows, 0, 9, R.id.imageView_ProductIcon_List);
    }

    @Test
    public void typingPartOfANameSuggestsTheProductAndPickingItOpensIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FloatingSearchView search = home.findViewById(R.id.floatingSearchView_home);
        // The bar is focused before typing, as a user's tap would do.
        search.setSearchFocused(true);
        ((EditText) search.findViewById(R.id.search_bar_text)).setText("ban");
        RecyclerView suggestions = search.findViewById(R.id.suggestions_list);
        // The test expects "ban" to match exactly one product.
        awaitRows(suggestions, 1);
        assertEquals("Banana Robusta", text(row(suggestions, 0), R.id.body));

        row(suggestions, 0).performClick();
        SearchedProduct_Activity product = follow(SearchedProduct_Activity.class);
        RecyclerView shown = product.findViewById(R.id.rv_SearchedProdList_searched);
        awaitRows(shown, 1);
        assertEquals("Banana Robusta", text(row(shown, 0), R.id.textView_Product_Title));

        ((EditText) search.findViewById(R.id.search_bar_text)).setText("");
        awaitRows(suggestions, 0);
    }

    @Test
    public void eachMenuEntryOpensItsScreenSignedOutAndSignedIn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // started drains the queue of started intents, so each check sees only what the click just
        // before it opened.
        shadowOf(home).clickMenuItem(R.id.action_cart);
        assertTrue(started(Cart_Activity.class));
        shadowOf(home).clickMenuItem(R.id.action_categories);
        assertTrue(started(Category_Activity.class));
        shadowOf(home).clickMenuItem(R.id.action_myAccount);
        assertTrue(started(SignInActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_textOrder);
        // With no session, the text-order entry also leads to sign-in, which is marked with Flag
        // 2.
        assertEquals(2, follow(SignInActivity.class).getIntent().getIntExtra("Flag", 0));
        shadowOf(home).clickMenuItem(R.id.action_aboutUs);
        assertTrue(text(follow(AboutUs_Activity.class), R.id.textViewAboutUs).contains("HP GROCER"));

        // signedInUser writes the session on the device, and the same Home, not rebuilt, then
        // routes both entries to the signed-in screens.
        signedInUser("Menu", "menu@test.example");
        shadowOf(home).clickMenuItem(R.id.action_myAccount);
        assertTrue(started(UserHomeActivity.class));
        shadowOf(home).clickMenuItem(R.id.action_textOrder);
        assertTrue(started(TextOrder_Activity.class));
    }
}
