/*
 * Home tab that fetches new and featured products with Volley and fills a horizontal list and a
 * two-column grid. Two timers also auto-scroll a banner pager and the new-products row.
 * onCreateView builds the views, sends both requests and calls init, which starts the banner timer
 * and then the offer timer through playOffers. The response listeners fill the adapters and
 * counters later, on the main thread. onDestroyView cancels both timers, and the next onCreateView
 * starts new ones. The pager and both scroll positions are static, so every instance of the
 * fragment shares them.
 */
package com.brivino.android.hp_grocer.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.adapters.Item_SliderAdapter;
import com.brivino.android.hp_grocer.adapters.SliderAdapter;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public class Tab1Fragment extends Fragment {

    private static final String TAG = "Tab1", JSON_TAG = "JsonObjectRequest";
    TextView mItemCounter, mTextViewTrendingCounter, mTextView_viewMore, mTextView_viewMoreTrending;
    ProgressBar mPrb_trendingProd_home;
    RecyclerView mRv_trendingProd_home;
    Item_SliderAdapter item_sliderAdapter, mItem_sliderAdapter_Trending;
    private static ViewPager mPager;
    /**
     * Index of the next banner to show. It wraps to zero on reaching BANNERS.length and, being
     * static, keeps its place across views.
     */
    private static int currentPage = 0;
    /**
     * Next position of the new-products row for the offer timer. It wraps at that adapter's item
     * count.
     */
    private static int mCount_OfferBanner = 0;
    /**
     * Both response listeners replace this list rather than append to it.
     */
    private ArrayList<SellingItems_Pojos> mNewProduct_List = new ArrayList<SellingItems_Pojos>();
    private RecyclerView mRecyclerView;
    /**
     * Five banner drawables; their count is the point where the banner index wraps.
     */
    private static final Integer[] BANNERS = {R.drawable.banner_1, R.drawable.banner_2, R.drawable.banner_3, R.drawable.banner_4, R.drawable.banner_5};
    private ArrayList<Integer> BannerArray = new ArrayList<Integer>();

    public ArrayList<SellingItems_Pojos> productList = new ArrayList<>();

    /**
     * Reassigned in onCreateView once the fragment is attached, since the response listeners pass
     * this context to the parser.
     */
    Context mContext = getContext();

    // Both auto-scroll timers of the current view, cancelled with it
    private Timer mSwipeTimer, mOfferTimer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mInflater.inflate(R.layout.fragment_tab1, container, false);
        mContext = getContext();
        // Inflate the layout for this fragment

        mItemCounter = view.findViewById(R.id.textViewItemCounter);
        mTextView_viewMore = view.findViewById(R.id.textView_viewMore);
        // Two separate adapters: one for the horizontal new-products row and one for the trending
        // grid.
        item_sliderAdapter = new Item_SliderAdapter(getContext());
        mItem_sliderAdapter_Trending = new Item_SliderAdapter(getContext());


        // The new-products request is only sent when a network is present. Otherwise the counter
        // shows 0, and any exception from the check is shown as a toast.
        try {
            if (isNetworkConnected()) {
                loadProduct(mItemCounter);
            } else {
                L.t(getContext(), "No Internet Connection Found!");
                mItemCounter.setText(Integer.toString(0));
            }
        } catch (Exception e) {
            L.t(getContext(), "Error: " + e);
        }

        // The offer timer scrolls this horizontal row, so it must be assigned before init starts
        // that timer.
        mRecyclerView = view.findViewById(R.id.recycler_product);

        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(item_sliderAdapter);

        mRv_trendingProd_home = view.findViewById(R.id.rv_trendingProd_home);
        mRv_trendingProd_home.setNestedScrollingEnabled(false);
        mPrb_trendingProd_home = view.findViewById(R.id.prb_trendingProd_home);
        mTextViewTrendingCounter = view.findViewById(R.id.textViewTrendingCounter);
        mTextView_viewMoreTrending = view.findViewById(R.id.textView_viewMoreTrending);

        // Starts both timers; their runnables read mPager, mRecyclerView and item_sliderAdapter
        // when they run.
        init(view);

        // Stays visible until the featured request's response or error listener hides it.
        mPrb_trendingProd_home.setVisibility(View.VISIBLE);
        // Unlike loadProduct, this request is sent without the network check; a failure ends in
        // the error listener, which shows 0.
        setTrendingProducts(mTextViewTrendingCounter);
        getTrendingProducts();

        mTextView_viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero category ids and the title extra are what mark this screen as New Arrivals.
                // The trending listener differs only in its title.
                startActivity(new Intent(getActivity(), ShowProductsActivity.class)
                        .putExtra("parent", "Tab1Frg")
                        .putExtra("M_CatID", 0)
                        .putExtra("Sub_CatId", 0)
                        .putExtra("Sub_CatTitle", "New Arrivals")
                );
            }
        });

        mTextView_viewMoreTrending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ShowProductsActivity.class)
                        .putExtra("parent", "Tab1Frg")
                        .putExtra("M_CatID", 0)
                        .putExtra("Sub_CatId", 0)
                        .putExtra("Sub_CatTitle", "Trending Products")
                );
            }
        });

        return view;
    }

    private void getTrendingProducts() {
        // Each new view gets a new RecyclerView, so these dividers are added once per view, in
        // both directions, on a two-column grid.
        mRv_trendingProd_home.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL));
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);

        mRv_trendingProd_home.setLayoutManager(mGridLayoutManager);
        mRv_trendingProd_home.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRv_trendingProd_home.setAdapter(mItem_sliderAdapter_Trending);
    }

    private void setTrendingProducts(final TextView mTextViewTrendingCounter) {


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getFeaturedProductList(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A fresh list per response, so the adapter is never handed a list that is
                        // still being filled.
                        mNewProduct_List = new ArrayList<>();
                        // Show at most the first four featured products
                        if (JsonParser.parseProductList(response, mContext).size() >= 4) {
                            for (int i = 0; i < 4; i++) {
                                mNewProduct_List.add(JsonParser.parseProductList(response, mContext).get(i));
                            }
                        } else {
                            for (int i = 0; i < JsonParser.parseProductList(response, mContext).size(); i++) {
                                mNewProduct_List.add(JsonParser.parseProductList(response, mContext).get(i));
                            }
                        }
                        mItem_sliderAdapter_Trending.setSellingItem(mNewProduct_List, "grid");
                        // The counter shows the total number parsed, not the number shown in the
                        // grid.
                        mTextViewTrendingCounter.setText(Integer.toString(JsonParser.parseProductList(response, mContext).size()));
                        mPrb_trendingProd_home.setVisibility(View.GONE);
                        Log.e("Frag1: ", "Product List size = " + productList.size());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errorResponse) {
                Log.e("Tab1VE1: ", "" + errorResponse);
                errorResponse.printStackTrace();
                mTextViewTrendingCounter.setText(Integer.toString(0));
                mPrb_trendingProd_home.setVisibility(View.GONE);
            }
        });

        // With zero retries, a failed request goes straight to the error listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding JsonObjectRequest to Request Queue
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);


    }

    private void loadProduct(final TextView itemCounter) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getNewProductList(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike the trending grid, the whole parsed list is shown, so the counter
                        // equals the number of items in the row.
                        mNewProduct_List = JsonParser.parseProductList(response, mContext);
                        item_sliderAdapter.setSellingItem(mNewProduct_List, "list");
                        itemCounter.setText(Integer.toString(mNewProduct_List.size()));
                        Log.e("Frag1: ", "Product List size = " + productList.size());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError errorResponse) {
                Log.e("Tab1VE1: ", "" + errorResponse);
                errorResponse.printStackTrace();
                itemCounter.setText(Integer.toString(0));
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Adding JsonObjectRequest to Request Queue
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);

    }

    private void init(View view) {
        // The fragment outlives its view, so the banners of an earlier view are dropped first
        BannerArray.clear();
        // Copies the five drawables into the list that SliderAdapter pages through.
        for (int i = 0; i < BANNERS.length; i++)
            BannerArray.add(BANNERS[i]);

        // Static, so each new view overwrites the pager that the banner runnable moves.
        mPager = view.findViewById(R.id.viewpager_slider);

        mPager.setAdapter(new SliderAdapter(getContext(), BannerArray));

        CircleIndicator indicator = view.findViewById(R.id.indicator_slider);

        indicator.setViewPager(mPager);

        /** Auto Scroll Slider */

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Shows the current index and then advances it. After page 4 the index is 5, which
                // equals BANNERS.length, so the next tick returns to page 0.
                if (currentPage == BANNERS.length) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // First tick after 3 seconds, then every 3 seconds, on the Timer's own thread.
        mSwipeTimer = new Timer();
        mSwipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posting to a Handler made on the main thread moves the page change off the Timer
                // thread, where views must not be touched.
                handler.post(Update);
            }
        }, 3000, 3000);

        /**End banner auto scroll*/
        playOffers();
    }

    private void playOffers() {

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // With 6 items, positions 0 to 5 are visited and then the count resets. If the row
                // is empty, the count resets at 0 on every tick.
                if (mCount_OfferBanner == item_sliderAdapter.getItemCount()) {
                    mCount_OfferBanner = 0;
                }
                mRecyclerView.scrollToPosition(mCount_OfferBanner);
                mCount_OfferBanner++;
            }
        };
        // First scroll after 5 seconds, then every 5 seconds. Like the banners, the scroll runs
        // through the main-thread handler.
        mOfferTimer = new Timer();
        mOfferTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts new timers for the next view
        mSwipeTimer.cancel();
        // Both timers are set by init during onCreateView, so that must have run before this is
        // called.
        mOfferTimer.cancel();
    }

    /**
     * This method is used to check Network Connectivity
     *
     * @return boolean
     */
    public boolean isNetworkConnected() {
        // Needs the fragment to be attached, since getActivity supplies the system service.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only checks that an active network exists; its connection state is not examined.
        return cm.getActiveNetworkInfo() != null;
    }
}
