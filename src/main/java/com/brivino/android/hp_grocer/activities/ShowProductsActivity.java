/*
 * Lists the products of one category, sub-category, special group or search, and keeps a checkout
 * bar in step with the local cart. onCreate reads the launching intent's extras, sets the toolbar
 * title, then picks how to fetch. A "parent" of "SpecialCat_Activity" goes through
 * getSpecialProducts, and anything else goes through getProducts, which chooses among search, new
 * arrivals, trending and category listings. Both fetchers skip the request and show a message when
 * no network is reported, and on success pass the parsed product list to ProductList_Adapter. The
 * adapter also receives the checkout views so it can reflect cart values.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.adapters.ProductList_Adapter;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShowProductsActivity extends AppCompatActivity {

    private static final String JSON_TAG = "JsonObjectRequest";
    /**
     * Used as a prefix for log tags, so errors are logged under "ShowPrActVE1: ".
     */
    private static final String TAG = "ShowPrAct";
    private RecyclerView mRecyclerView;
    ProductList_Adapter productList_adapter;
    public ArrayList<SellingItems_Pojos> productList = new ArrayList<>();

    Context mContext;

    //Checkout items
    LinearLayout mLinearLt_Checkout;
    /**
     * The checkout bar's badge, cost and button text views. The first two are handed to the
     * adapter, and the third opens the cart.
     */
    TextView mtextView_Badge_Checkout, mtextView_Cost_Checkout, mTextView_Checkout;
    /**
     * Local cart database, queried in onCreate for the item count that decides whether the
     * checkout bar starts out visible.
     */
    Cart_OperationsDb cart_operationsDb;
    /**
     * Filled from the "parent" extra. Only the exact string "SpecialCat_Activity" routes to the
     * special-products lookup.
     */
    String mParentActivity = null;
    /**
     * Both ids fall back to 0 when their extra is missing, since Bundle.getInt returns 0 for an
     * absent key. 0 is also the value the search, new arrivals and trending cases in getProducts
     * test for.
     */
    int id_Category = 0;
    int id_SubCategory = 0;
    /**
     * Shown as the toolbar title, and also used by getProducts as a selector, so values such as
     * "New Arrivals" change which address is requested.
     */
    String title_SubCategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_products);

        mContext = this;
        // getExtras() must be non-null and "parent" must be present, because equals is called on
        // mParentActivity below.
        mParentActivity = getIntent().getExtras().getString("parent");
        id_Category = getIntent().getExtras().getInt("M_CatID");
        id_SubCategory = getIntent().getExtras().getInt("Sub_CatId");
        title_SubCategory = getIntent().getExtras().getString("Sub_CatTitle");

        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //set toolbar title
        setTitle(title_SubCategory);

        cart_operationsDb = new Cart_OperationsDb(mContext);
        /*-------------------------------------------------------------------------------------------
       -------------------  get items from server database  --------------------------------
       -------------------------------------------------------------------------------------------*/
        if (mParentActivity.equals("SpecialCat_Activity")) {
            //change web address to get product by id
            getSpecialProducts(id_SubCategory, title_SubCategory);
        } else {
            //change web address to get product by id after sub -category id
            getProducts(id_Category, id_SubCategory, title_SubCategory);
        }


        /*-------------------------------------------------------------------------------------------
       ----------------------  business logic of cart on product list  ---------------------------------
       -------------------------------------------------------------------------------------------*/
        //initialize the views for cart
        mLinearLt_Checkout = findViewById(R.id.linearLt_Checkout);
        // The bar starts hidden for an empty cart and visible otherwise. The same layout is then
        // passed to the adapter below.
        if (cart_operationsDb.selectCartCount() == 0) {
            mLinearLt_Checkout.setVisibility(View.GONE);
        } else {
            mLinearLt_Checkout.setVisibility(View.VISIBLE);
        }
        mtextView_Badge_Checkout = findViewById(R.id.textView_Badge_Checkout);
        mtextView_Cost_Checkout = findViewById(R.id.textView_Cost_Checkout);
        mTextView_Checkout = findViewById(R.id.textView_Checkout);
        mTextView_Checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first removes this list from the back stack, so leaving the cart does
                // not return here.
                finish();
                startActivity(new Intent(ShowProductsActivity.this, Cart_Activity.class));
            }
        });

        //send view in adapter class to acquire cart values
        productList_adapter = new ProductList_Adapter(mContext, mLinearLt_Checkout, mtextView_Badge_Checkout, mtextView_Cost_Checkout);

        mRecyclerView = findViewById(R.id.recycler_ProductList);
         LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // using vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(productList_adapter);

    }


    /*-------------------------------------------------------------------------------------------------------------
    ------------------------------------- get special products using Recycler view -------------------------------
    -------------------------------------------------------------------------------------------------------------*/
    private void getSpecialProducts(int subCategoryId, String title) {

        // When no active network is reported, no request is sent and only a message is shown,
        // leaving the list empty.
        if (isNetworkConnected()) {

            String Url;

            // Special groups are looked up by their sub-category id alone. The title argument
            // plays no part in the address.
            Url = WebServiceUrl.getSubCategoryProducts(subCategoryId);
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<SellingItems_Pojos> products_list = JsonParser.parseProductList(response, mContext);
                    // The parsed list replaces the adapter's contents through setProducList.
                    productList_adapter.setProducList(products_list);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG + "VE1: ", "" + error);
                    error.printStackTrace();
                    L.t(mContext, getString(R.string.error_server));
                }
            });
            // Zero retries, so a failure is reported once to the error listener rather than
            // resent.
            req.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            req.setRetryPolicy(new DefaultRetryPolicy(0,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance().getRequestQueue().add(req);
        } else {
            L.t(mContext, "No Internet Connection Found!");
        }

    }


    /*------------------------------------------------------------------------------------------
   -------------------  get products from server database  --------------------------------
   -------------------------------------------------------------------------------------------*/
    private void getProducts(int categoryId, int subCategoryId, String title) {

        // Uses the same network gate as getSpecialProducts.
        if (isNetworkConnected()) {

            // The branches below are tested in order and the first match wins. For example,
            // categoryId 0, subCategoryId 17 and title "SearchedProduct" select searchProduct(17).
            // Ids 0 and 0 with "New Arrivals" select the new product list. Ids 0 and 0 with any
            // other title, say "Dairy", fall through to getProductList(0, 0).
            String Url;

            //category id zero with a positive id and title "SearchedProduct": search by product id
            if (categoryId == 0 && subCategoryId > 0 && title.equals("SearchedProduct")) {
                //change web address to get product by id after sub -category id
                Url = WebServiceUrl.searchProduct(subCategoryId);
            }

            //category id and subCategory id zero with title "New Arrivals": new product list
            else if (categoryId == 0 && subCategoryId == 0 && title.equals("New Arrivals")) {
                Url = WebServiceUrl.getNewProductList();
            }

            //category id and subCategory id zero with title "Trending Products": featured product list
            else if (categoryId == 0 && subCategoryId == 0 && title.equals("Trending Products")) {
                Url = WebServiceUrl.getFeaturedProductList();
            } else {
                //change web address to get product by id after sub -category id
                Url = WebServiceUrl.getProductList(categoryId, subCategoryId);
            }

            // Sending and handling match getSpecialProducts; only the address differs.
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<SellingItems_Pojos> products_list = JsonParser.parseProductList(response, mContext);
                    productList_adapter.setProducList(products_list);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG + "VE1: ", "" + error);
                    error.printStackTrace();
                    L.t(mContext, getString(R.string.error_server));
                }
            });
            req.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            req.setRetryPolicy(new DefaultRetryPolicy(0,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance().getRequestQueue().add(req);
        } else {
            L.t(mContext, "No Internet Connection Found!");
        }
    }

    /*-------------------------------------------------------------------------------------------------------------
   ------------------------------------- On back button is pressed ---------------------------------------------
   -------------------------------------------------------------------------------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // super.onBackPressed is called directly, bypassing this class's onBackPressed
            // override, so the slide transition has to be applied here as well.
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
        return super.onOptionsItemSelected(item);
    }


    /*----------------------------------------------------------------------------------
 ---------------  Check for internet connection   ---------------------------------
 ----------------------------------------------------------------------------------*/
    public boolean isNetworkConnected() {
        // Counts the presence of an active network record as connectivity. getActiveNetworkInfo
        // returns null when there is no default network.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the back key is used, the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
