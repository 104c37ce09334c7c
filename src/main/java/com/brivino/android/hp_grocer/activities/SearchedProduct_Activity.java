/*
 * Shows the products that match one product id passed in by the launching intent. onCreate reads
 * the "ProductId" extra, builds the adapter, sends a single Volley GET for that id and attaches
 * the adapter to a vertical list. The response handler parses the JSON into product objects and
 * hands them to that same adapter, so the list fills in once the server replies. On failure the
 * error is logged and a server-error message is shown through L.t.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.adapters.Item_SliderAdapter;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchedProduct_Activity extends AppCompatActivity {

    /**
     * Used as a prefix for log tags, so errors appear under "SearchedPrVE1: ".
     */
    String TAG = "SearchedPr";

    int mProductId;
    Context mContext;
    RecyclerView mRv_SearchedProdList_searched;

    private ArrayList<SellingItems_Pojos> mSearchedProduct_List = new ArrayList<>();
    Item_SliderAdapter item_sliderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searched_product);

        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mContext = this;

        // getExtras() is expected to be non-null, so the launching intent must carry a bundle.
        // Bundle.getInt yields 0 when the "ProductId" key is absent.
        mProductId = getIntent().getExtras().getInt("ProductId");

        mRv_SearchedProdList_searched = findViewById(R.id.rv_SearchedProdList_searched);
        // Stops the RecyclerView from taking part in nested scrolling with its parent layout.
        mRv_SearchedProdList_searched.setNestedScrollingEnabled(false);

        // The adapter must exist before getProductData runs because the response listener writes
        // into it. Volley delivers the reply on the main thread, so it is handled only after
        // onCreate has returned.
        item_sliderAdapter = new Item_SliderAdapter(mContext);

        getProductData(mProductId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // using vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_SearchedProdList_searched.setLayoutManager(layoutManager);
        mRv_SearchedProdList_searched.setAdapter(item_sliderAdapter);
    }

    /*-------------------------------------------------------------------------------------------------------------
    ------------------------------------- ON back button is pressed ---------------------------------------------
    -------------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /*-------------------------------------------------------------------------------------------------------------
  ------------------------------------- get selling products using Recycler view -------------------------------
  -------------------------------------------------------------------------------------------------------------*/
    private void getProductData(int _productId) {

        String Url = WebServiceUrl.searchProduct(_productId);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Each successful response replaces the held list entirely rather than appending
                // to it.
                mSearchedProduct_List = JsonParser.parseProductList(response, mContext);
                item_sliderAdapter.setSellingItem(mSearchedProduct_List, "list");

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged, its stack trace printed and a server-error string shown.
                // The list is left as it was, which is empty on the first load.
                Log.e(TAG + "VE1: ", "" + error);
                error.printStackTrace();
                L.t(mContext, getString(R.string.error_server));
            }
        });
        // With zero retries, a failed request goes straight to the error listener instead of being
        // resent.
        req.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(req);
    }

}
