/*
 * Builds the home screen from three pager tabs, a live product search and an options menu.
 * onCreate attaches a FragmentPagerAdapter to the TabLayout and registers the search listeners.
 * Each non-empty query edit calls searchProducts, whose Volley response replaces mSearchedProducts
 * and the shown suggestions. A tapped suggestion is matched back to that list by title, and the
 * match starts SearchedProduct_Activity with the product id. The cart menu title carries the count
 * from Cart_OperationsDb and is rebuilt whenever onResume invalidates the menu; the account and
 * text-order entries send signed-out users to SignInActivity.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.extras.SearchData;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.fragments.Tab1Fragment;
import com.brivino.android.hp_grocer.fragments.Tab2Fragment;
import com.brivino.android.hp_grocer.fragments.Tab3Fragment;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The app's start: the Home, Categories and Shop by Category tabs, product search and the menu
 * with the cart count.
 */
public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeAct";
    Context mContext;
    TabLayout mTabLayout_home;
    ViewPager mViewPager_home;
    FloatingSearchView mFloatingSearchView_home;
    SessionManager sessionManager;
    Cart_OperationsDb cart_operationsDb;
    /**
     * Starts empty rather than null, so a suggestion tapped before any response simply matches
     * nothing; each search response replaces the whole list instead of adding to it.
     */
    private ArrayList<SellingItems_Pojos> mSearchedProducts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mContext = this;
        sessionManager = new SessionManager(mContext);
        cart_operationsDb = new Cart_OperationsDb(mContext);

        // The array length sets the page count and its order sets the tab labels, so it must stay
        // aligned with the positions in getItem: 0 home, 1 categories, 2 shop by category.
        final String[] mTabTitles = {getString(R.string.tab_home), getString(R.string.tab_categories), getString(R.string.tab_shop_by_category)};
        mViewPager_home = findViewById(R.id.viewPager_home);
        mViewPager_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for a position,
                // so new instances are not made on every swipe; any position past 1 gets
                // Tab3Fragment.
                switch (position) {
                    case 0:
                        return new Tab1Fragment();
                    case 1:
                        return new Tab2Fragment();
                    default:
                        return new Tab3Fragment();
                }
            }

            @Override
            public int getCount() {
                return mTabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabTitles[position];
            }
        });
        mTabLayout_home = findViewById(R.id.tabLayout_home);
        mTabLayout_home.setupWithViewPager(mViewPager_home);

        mFloatingSearchView_home = findViewById(R.id.floatingSearchView_home);
        mFloatingSearchView_home.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // An empty query clears the list without a request; every other change, including
                // each keystroke, sends its own search.
                if (newQuery.isEmpty()) {
                    mFloatingSearchView_home.clearSuggestions();
                } else {
                    searchProducts(newQuery);
                }
            }
        });
        mFloatingSearchView_home.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                // Products are matched by title against the most recent response; the first equal
                // title wins, and if none matches no screen opens.
                for (SellingItems_Pojos product : mSearchedProducts) {
                    if (product.getProduct_Title().equals(searchSuggestion.getBody())) {
                        startActivity(new Intent(HomeActivity.this, SearchedProduct_Activity.class).putExtra("ProductId", product.getProduct_Id()));
                        break;
                    }
                }
            }

            // Pressing the keyboard search action does nothing; only tapping a suggestion
            // navigates.
            @Override
            public void onSearchAction(String currentQuery) {
            }
        });
    }

    /**
     * Asks the server for the products whose name holds the query and shows their names as
     * suggestions.
     */
    private void searchProducts(String query) {
        String url;
        try {
            // URLEncoder form-encodes the query before it goes into the URL, so "red onion"
            // becomes "red+onion"; if encoding throws, no request is made.
            url = WebServiceUrl.searchProduct(URLEncoder.encode(query, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "" + e);
            return;
        }
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed list is also kept in mSearchedProducts so onSuggestionClicked can map
                // a tapped title back to its product id.
                mSearchedProducts = JsonParser.parseProductSearched(response, mContext);
                ArrayList<SearchData> suggestions = new ArrayList<>();
                for (SellingItems_Pojos product : mSearchedProducts) {
                    suggestions.add(new SearchData(product.getProduct_Title()));
                }
                mFloatingSearchView_home.swapSuggestions(suggestions);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG + "VE1: ", "" + error);
                error.printStackTrace();
            }
        });
        // With zero retries, a failed search goes straight to the error listener, which only logs
        // it, and the suggestions stay as they were.
        req.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on another screen
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The title is rebuilt from the database each time the menu is created, so a count of 3
        // reads "Cart (3)".
        menu.findItem(R.id.action_cart).setTitle("Cart (" + cart_operationsDb.selectCartCount() + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(this, Cart_Activity.class));
                break;
            case R.id.action_myAccount:
                // The account entry checks the session on each tap: signed-in users go to
                // UserHomeActivity, others to SignInActivity with no extra.
                if (sessionManager.isLoggedIn()) {
                    startActivity(new Intent(this, UserHomeActivity.class));
                } else {
                    startActivity(new Intent(this, SignInActivity.class));
                }
                break;
            case R.id.action_categories:
                startActivity(new Intent(this, Category_Activity.class));
                break;
            case R.id.action_textOrder:
                if (sessionManager.isLoggedIn()) {
                    startActivity(new Intent(this, TextOrder_Activity.class));
                } else {
                    // The text-order path passes Flag 2 to SignInActivity, which the account path
                    // does not.
                    startActivity(new Intent(this, SignInActivity.class).putExtra("Flag", 2));
                }
                break;
            case R.id.action_aboutUs:
                startActivity(new Intent(this, AboutUs_Activity.class));
                break;
        }
        // Every selection, handled or not, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
