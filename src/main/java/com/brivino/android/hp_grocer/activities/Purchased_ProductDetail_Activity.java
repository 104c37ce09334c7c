/*
 * Shows the products bought under one payment. onCreate reads the payment id from the intent and
 * starts a GET request. JsonParser turns the response into item objects, and showPurchasedITems
 * renders one multi-line text row per item and puts the sum of all purchased quantities in the
 * header view. The options menu offers up navigation and sign-out, which clears the session and
 * returns to HomeActivity.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

public class Purchased_ProductDetail_Activity extends AppCompatActivity {
    /*Tag for debugging*/
    private static final String TAG = "PurchasedPro";
    private static final String JSON_TAG = "JsonObjectRequest";
    /*Layout Members*/
    TextView mTextView_PurchasedItems;
    /*Creating an instance for the list view*/
    ListView listView_PurchasedItems;

    /*Action Bar Members */
    private Toolbar mToolbar;

    Context mContext;

    /**
     * Read from the PaymentId extra. getInt yields 0 when the key is absent, and that 0 is then
     * requested like any other id.
     */
    int mPaymentId;
    /*Populate the Session Manager class */
    SessionManager sessionManager;

    private ArrayList<SellingItems_Pojos> sellingItemsPojoses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_product_detail);
        mContext = this;
        setTitle("Purchased Products");
        mPaymentId = getIntent().getExtras().getInt("PaymentId");
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // Created here because the sign-out menu action uses it.
        sessionManager = new SessionManager(mContext);
        mTextView_PurchasedItems = findViewById(R.id.textView_PurchasedItems);
        load_PurchasedItems(mPaymentId);
    }

    /**
     * Nothing is shown until the response arrives. On error only a toast appears and the list
     * stays empty.
     */
    private void load_PurchasedItems(int paymentId) {
        JsonObjectRequest jObjPurchasedItems = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.purchasedProducts(paymentId),
                (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<SellingItems_Pojos> list = JsonParser.parsePurchasedItems(response, mContext);
                showPurchasedITems(list);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG + "VE1: ", "" + volleyError);
                volleyError.printStackTrace();
                L.t(mContext, getString(R.string.error_server));
            }
        });
        int socketTimeOut = 0;
        // 0 means no retry
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jObjPurchasedItems.setRetryPolicy(policy);
        // The policy in effect is the one set last: a zero initial timeout, zero retries and the
        // default backoff multiplier.
        jObjPurchasedItems.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(jObjPurchasedItems);
    }

    /**
     * Builds one string per item in list order, with Product, Price, Items Purchased, Total Amount
     * (taken from getProduct_MRP) and the description, each on its own line. sum adds every item's
     * count, so counts 2 and 3 show 5 in the header. An empty list gives no rows and shows 0.
     */
    private void showPurchasedITems(ArrayList<SellingItems_Pojos> list) {
        String[] transactions = new String[list.size()];
        String product_Title = null, price = null, product_Count = null, discription = null, amount = null;
        int sum = 0;
        for (int ii = 0; ii < list.size(); ii++) {
            product_Title = "Product: " + list.get(ii).getProduct_Title();
            price = "\nPrice: " + list.get(ii).getProduct_Price();
            product_Count = "\nItems Purchased: " + list.get(ii).getProduct_count();
            amount = "\nTotal Amount: " + list.get(ii).getProduct_MRP();
            discription = "\n" + list.get(ii).getProduct_Description();
            sum = sum + list.get(ii).getProduct_count();
            transactions[ii] = product_Title + price + product_Count + amount + discription;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_listview_content_textview, transactions);
        mTextView_PurchasedItems.setText("" + sum);
        // The list view is looked up here, when the response is shown, not in onCreate.
        listView_PurchasedItems = findViewById(R.id.listView_PurchasedItems);
        listView_PurchasedItems.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the sign-out item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_sign_out, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        } else if (id == R.id.signOut_User) {
            // Sign-out clears the session, opens HomeActivity and finishes this activity, so going
            // back does not return to it.
            sessionManager.logoutUser();
            Intent on_Signout = new Intent(this, HomeActivity.class);
            startActivity(on_Signout);
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only delegates to the default back behaviour, the same action the up arrow triggers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
