/*
 * Shows the shopping cart held in the local SQLite store and places an order for it through a
 * chain of Volley requests. On creation it inflates either an empty-cart prompt or a bill into one
 * ViewStub, and a RecyclerView lists the cart rows. Order fetches the user by email, posts one
 * payment record built from the bill TextViews, then posts one record per cart row under the
 * returned payment id. mShoppingBill collects the order summary across these stages, and a dialog
 * shows it once every row has been confirmed by the server.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.adapters.ShoppingList_Adapter;
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.SessionManager;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.pojos.UserInfo_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the order, cancel and empty-cart views and as the selection
 * listener for the location spinner, so onClick and onItemSelected both dispatch on the id of the
 * view they receive.
 */
public class Cart_Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "CartAct";
    private static final String JSON_TAG = "JsonObjectRequest";
    /**
     * Counts item posts that the server answered with "Inserted" for the current payment.
     * setPaymentItems resets it to zero before queuing requests, and each reply compares it with
     * the cart size. Being static, it is shared by every instance of this activity.
     */
    public static int itemCount;
    TextView mTextView_Cancel, mTextView_Order, mTextView_EmptyCart;
    LinearLayout mLl_shippingOffer_billDet, mLinearLt_Purchase;
    /**
     * The bill views hold their amounts as text, and later steps parse them back with
     * Float.parseFloat or Double.parseDouble, so their text must stay numeric.
     */
    TextView mTextView_Bill_CartCount, mTextView_Bill_CartTotal, mTextView_Bill_ExtraFees, mTextView_Bill_ShippingCharge, mTextView_Bill_TotalPrice;
    ShoppingList_Adapter shoppingList_adapter;
    Context mContext;
    RecyclerView mRecycler_ShoppingList;
    ViewStub mViewStub_Cart;
    View inflatedView;
    Spinner mSpinner_Bill_Location;
    StringBuilder mShoppingBill;
    /**
     * 0 until the empty-cart layout is inflated, then 1 when a user is logged in (tap opens Home)
     * or 2 when not (tap opens sign-in).
     */
    int emptyCartFlag = 0;
    /**
     * Integer.parseInt throws NumberFormatException if the stored id is null or not numeric, so
     * onCreate depends on the session holding a numeric id.
     */
    int userId = 0;
    String userEmail = null;
    Cart_OperationsDb cart_operationsDb;
    SessionManager sessionManager;
    public int purchasedItemCount = 0;
    /**
     * Set once in onCreate, so every timestamp this screen sends or shows is the time the cart
     * opened, not the time the order is placed.
     */
    String mCurrentDate;
    AlertDialog.Builder mShoppingAlert;

    /**
     * Replaced wholesale by getShoppingList with the rows read from the database.
     */
    public ArrayList<SellingItems_Pojos> shoppingList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        mContext = this;

        //For Back Button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With home-as-up enabled, the action bar arrow arrives in onOptionsItemSelected as
        // android.R.id.home, which is mapped to back navigation.
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getResources().getString(R.string.Activity_Cart_Title));

        //To get current Date in Required Format and saving to a String && For AlertBox
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        mCurrentDate = dateFormat.format(new Date());
        // Only the header is set here; setPayments appends customer and amount lines, and
        // setPaymentItems appends one entry per cart row.
        mShoppingBill = new StringBuilder("Thank you for shopping at HP Grocers \nYour order will be completed soon... \n\n");
        mShoppingAlert = new AlertDialog.Builder(this);
        mShoppingAlert.setTitle("Shopping Order:");

        sessionManager = new SessionManager(mContext);
        // The email is the key getUserInfo later sends to fetch the full user record when Order is
        // tapped.
        userEmail = sessionManager.getUserInfo().get(SessionManager.USER_EMAIL);
        userId = Integer.parseInt(sessionManager.getUserInfo().get(SessionManager.USER_ID));

        // The database helper must exist before initializeMembers, which queries the cart count to
        // choose the layout.
        cart_operationsDb = new Cart_OperationsDb(mContext);

        // initializeMembers must run first because it creates shoppingList_adapter;
        // getShoppingList hands the rows to that adapter and would otherwise hit a null reference.
        initializeMembers();    //Method to initialize Components
        getShoppingList();      //To get Shopping List from SQLite Database
    }

    /**
     * Initialize all the other Components
     */
    private void initializeMembers() {
        // The purchase bar holding Order and Cancel is made visible only by inflateBillingLayout.
        mLinearLt_Purchase = findViewById(R.id.linearLt_Purchase);
        mTextView_Order = findViewById(R.id.textView_Order);
        mTextView_Order.setOnClickListener(this);
        mTextView_Cancel = findViewById(R.id.textView_Cancel);
        mTextView_Cancel.setOnClickListener(this);

        // A ViewStub can be inflated only once, so exactly one of the two layouts below is shown
        // per activity instance.
        mViewStub_Cart = findViewById(R.id.viewStub_Cart);

        // A count of zero picks the empty-cart prompt; any other count picks the bill.
        if (cart_operationsDb.selectCartCount() == 0)
            inflateEmptyCartLayout();
        else
            inflateBillingLayout();

        // Only one branch above assigns its views, so the adapter receives null for the empty-cart
        // view when the bill is shown, or null for every bill view when the cart is empty.
        shoppingList_adapter = new ShoppingList_Adapter(mContext, mTextView_EmptyCart, mTextView_Bill_CartCount, mTextView_Bill_CartTotal, mTextView_Bill_ExtraFees,
                mTextView_Bill_ShippingCharge, mTextView_Bill_TotalPrice, mLl_shippingOffer_billDet);

        mRecycler_ShoppingList = findViewById(R.id.recycler_ShoppingList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycler_ShoppingList.setLayoutManager(linearLayoutManager);
        mRecycler_ShoppingList.setAdapter(shoppingList_adapter);
    }

    /**
     * Method that will fetch data of the shopping list from SQLite Database
     */
    private void getShoppingList() {

        // Each call reads a fresh list from the database and replaces the field rather than
        // merging into it.
        shoppingList = cart_operationsDb.getCartProducts();

        // Logs every field of each cart row at error level; an empty cart logs nothing.
        for (int i = 0; i < shoppingList.size(); i++) {
            Log.e("Products in Cart", "=>");
            Log.e("Id: ", shoppingList.get(i).getProduct_Id() + "");
            Log.e("Title: ", shoppingList.get(i).getProduct_Title() + "");
            Log.e("Description: ", shoppingList.get(i).getProduct_Description() + "");
            Log.e("Price: ", shoppingList.get(i).getProduct_Price() + "");
            Log.e("Count: ", shoppingList.get(i).getProduct_count() + "");
            Log.e("Icon: ", shoppingList.get(i).getProduct_Icon() + "");
            Log.e("Available: ", shoppingList.get(i).getProduct_Quantity() + "");
        }

        // The adapter receives the same list instance this activity holds.
        shoppingList_adapter.setShoppingList(shoppingList);
    }

    /**
     * Method to Inflate the "layout_show_empty_cart" layout into the stub, displayed if cart is empty
     */

    public void inflateEmptyCartLayout() {
        ViewGroup.LayoutParams params = mViewStub_Cart.getLayoutParams();
        // Set before inflating because ViewStub passes its own layout params to the inflated view,
        // so the empty-cart prompt fills the screen.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mViewStub_Cart.setLayoutParams(params);
        mViewStub_Cart.setLayoutResource(R.layout.layout_show_empty_cart);
        inflatedView = mViewStub_Cart.inflate();

        mTextView_EmptyCart = inflatedView.findViewById(R.id.textView_EmptyCart);

        // Both branches make the text clickable; onClick reads emptyCartFlag to choose between
        // Home and sign-in. The logged-out case keeps the text defined in the layout.
        if (sessionManager.isLoggedIn()) {
            emptyCartFlag = 1;
            mTextView_EmptyCart.setText("Start Shopping Now!");
            mTextView_EmptyCart.setOnClickListener(this);
        } else {
            emptyCartFlag = 2;
            mTextView_EmptyCart.setOnClickListener(this);
        }
    }

    /**
     * Method to Inflate the "layout_billing_details" layout if cart is not empty
     */

    public void inflateBillingLayout() {
        // The layout must be chosen before inflate(), which replaces the stub with this layout.
        mViewStub_Cart.setLayoutResource(R.layout.layout_billing_details);
        mLinearLt_Purchase.setVisibility(View.VISIBLE);
        inflatedView = mViewStub_Cart.inflate();
        mLl_shippingOffer_billDet = inflatedView.findViewById(R.id.ll_shippingOffer_billDet);

        mTextView_Bill_CartCount = inflatedView.findViewById(R.id.textView_Bill_CartCount);
        // The count is the database's number, shown as text via string concatenation.
        mTextView_Bill_CartCount.setText(cart_operationsDb.selectCartCount() + "");
        mTextView_Bill_CartTotal = inflatedView.findViewById(R.id.textView_Bill_CartTotal);
        mTextView_Bill_CartTotal.setText(cart_operationsDb.selectPurchaseAmmt() + "");
        mTextView_Bill_ExtraFees = inflatedView.findViewById(R.id.textView_Bill_ExtraFees);
        // Extra fees start at "0"; they are sent as the payment's tax and added into the total in
        // onItemSelected.
        mTextView_Bill_ExtraFees.setText("0");

        mSpinner_Bill_Location = inflatedView.findViewById(R.id.spinner_Bill_Location);
        // The spinner's entries come from the CustomerLocations string array, and their text is
        // matched in onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.CustomerLocations,
                R.layout.support_simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);

        // Any selection goes to onItemSelected, which overwrites the shipping charge and total
        // computed below.
        mSpinner_Bill_Location.setOnItemSelectedListener(this);
        mSpinner_Bill_Location.setAdapter(adapter);

        mTextView_Bill_ShippingCharge = inflatedView.findViewById(R.id.textView_Bill_ShippingCharge);

        // Shipping is free only strictly above 499: a total of 300 gives "24", 499 also gives
        // "24", and 600 gives "0".
        if (Float.parseFloat(mTextView_Bill_CartTotal.getText().toString()) > 499)
            mTextView_Bill_ShippingCharge.setText("0");
        else
            mTextView_Bill_ShippingCharge.setText("24");

        mTextView_Bill_TotalPrice = inflatedView.findViewById(R.id.textView_Bill_TotalPrice);
        // The sum is a double, so a 300 cart total becomes "324.0". Extra fees are left out here
        // because they are still "0".
        mTextView_Bill_TotalPrice.setText(
                (Double.parseDouble(mTextView_Bill_CartTotal.getText().toString()) + Double.parseDouble(mTextView_Bill_ShippingCharge.getText().toString())) + "");
    }

    /**
     * Method to check Network connectivity of the app
     */

    public boolean isNetworkConnected() {
        // A non-null active network only shows that a network is selected, not that the server can
        // be reached; failures then surface in the Volley error listeners.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        //Returns a NetworkInfo instance representing the network we are connected to
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Method Listens to the Menu Option Item Click and goes back when the Home button is pressed
     *
     * @param item MenuItem parameter that will get us the Option that is been Selected by the User from Option Menu
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home triggers back navigation, and the item is still passed on to the superclass, whose
        // return value is returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Method that will Listen to Click Events of Required Components
     */

    @Override
    public void onClick(View v) {

        // One listener serves all three clickable views, distinguished by their ids.
        switch (v.getId()) {
            case R.id.textView_EmptyCart:
                // Flag 0 means the empty-cart view was never inflated, so neither activity starts.
                if (emptyCartFlag == 1) {
                    startActivity(new Intent(this, HomeActivity.class));
                } else if (emptyCartFlag == 2) {
                    startActivity(new Intent(this, SignInActivity.class));
                }
                break;

            case R.id.textView_Order:
                // Without a network only a toast appears and no request is made.
                if (isNetworkConnected() == false)
                    Toast.makeText(mContext, "Please check internet connectivity of your Device!", Toast.LENGTH_SHORT).show();
                else {
                    if (sessionManager.isLoggedIn() == false) {
                        // A logged-out user is sent to sign-in with extra "Flag" set to 1, and the
                        // cart is left untouched.
                        startActivity(new Intent(this, SignInActivity.class).putExtra("Flag", 1));
                    }
                    else
                    {
                        // This starts the order chain: user lookup, then payment, then payment
                        // items.
                        getUserInfo(userEmail);
                    }
                }
                break;

            case R.id.textView_Cancel:
                // The cart is emptied before leaving. finish() does not end this method, so Home
                // still starts after it.
                cart_operationsDb.emptyCart();
                finish();
                startActivity(new Intent(this, HomeActivity.class));
                break;
        }
    }

    /**
     * Method will Send Volley Request to Server to get the Data of the Logged In User from the url built by "WebServiceUrl.getUser(String)"
     * The received Resultant data is in Object format
     *
     * @param emailId Parameter that we will pass to "WebServiceUrl.getUser(String)" to get the JsonObject of the
     *                Respective User, It will allow us to get detailed info of the Logged In User
     */

    private void getUserInfo(String emailId) {

        // A GET for the user by email; success parses the user and moves to setPayments, while
        // failure logs, shows the server-error toast and ends the chain.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, WebServiceUrl.getUser(emailId), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        UserInfo_Pojos userInfo = JsonParser.parseUserData(jsonObject, mContext);
                        // setPayments reads the bill TextViews, so it relies on the billing layout
                        // having been inflated.
                        setPayments(userInfo);
                        Log.e("Parsed Email", " " + userInfo.getEmailId());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("CartActVE1: ", error + "");
                        error.printStackTrace();
                        L.t(mContext, getString(R.string.error_server));
                    }
                });

        // Access the RequestQueue through your singleton class.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // An initial timeout of 0 and a retry count of 0 mean Volley makes a single attempt, and
        // any failure goes straight to onErrorResponse.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Method to get Purchase done as a Resultant of Payment Table
     *
     * @param userInfo_pojos userInfo_pojos
     */
    private void setPayments(final UserInfo_Pojos userInfo_pojos) {
        // Any exception while building the body or request is only printed, and no payment is
        // posted.
        try {
            String URL = WebServiceUrl.addPayment();
            // Amounts are copied as text from the bill views, so the payment reflects whatever
            // shipping charge the spinner last set.
            JSONObject jsonBody = new JSONObject();

//  Key-Value JSON Object Pairs
            jsonBody.put("user_id", userInfo_pojos.getuId());
            jsonBody.put("payment_gateway", "Offline-payment");
            jsonBody.put("transaction_id", "0");
            // cost is the bill total after shipping; cart_total and item_price both carry the
            // pre-shipping cart total.
            jsonBody.put("cost", mTextView_Bill_TotalPrice.getText().toString());
            jsonBody.put("cart_total", mTextView_Bill_CartTotal.getText().toString());
            jsonBody.put("item_price", mTextView_Bill_CartTotal.getText().toString());
            jsonBody.put("tax", mTextView_Bill_ExtraFees.getText().toString());
            jsonBody.put("licence_price", "0.00");
            jsonBody.put("discount_amount", "0.00");
            jsonBody.put("coupon_id", "0");
            // The order is recorded as an offline payment with nothing paid yet and status
            // Pending.
            jsonBody.put("paid_amount", "0.00");
            jsonBody.put("payment_status", "Pending");
            // Item count and shipping charge have no fields of their own here, so they travel
            // together in this free-text field.
            jsonBody.put("other_details", "Cart Items: " + mTextView_Bill_CartCount.getText().toString() + "\nShipping Charge: " + mTextView_Bill_ShippingCharge.getText().toString());
            // Both timestamps use the time captured when the activity was created.
            jsonBody.put("created_at", mCurrentDate);
            jsonBody.put("updated_at", mCurrentDate);

            // Customer and address fields come from the user record fetched in getUserInfo.
            jsonBody.put("email", userInfo_pojos.getEmailId());
            jsonBody.put("f_name", userInfo_pojos.getfName());
            jsonBody.put("l_name", userInfo_pojos.getlName());
            jsonBody.put("addressL1", userInfo_pojos.getBillingAdr1());
            jsonBody.put("addressL2", userInfo_pojos.getBillingAdr2());
            jsonBody.put("city", userInfo_pojos.getCity());
            jsonBody.put("zip", userInfo_pojos.getZip());
            jsonBody.put("state", userInfo_pojos.getState());
            jsonBody.put("country", userInfo_pojos.getCountry());
            jsonBody.put("payment_details", "payment by cash Check");
            jsonBody.put("licences", " ");

            //Creating String Builder For AlertBox of Order Placed
            mShoppingBill.append("Customer Name: " + userInfo_pojos.getfName() + " " + userInfo_pojos.getlName());
            // Customer and amount lines are appended before the payment request is sent, so they
            // are present in the summary whatever the server replies.
            mShoppingBill.append("\nCustomer EmailId: " + userInfo_pojos.getEmailId());
            mShoppingBill.append("\nDate: " + mCurrentDate + "\nTotal Items: " + mTextView_Bill_CartCount.getText().toString());
            mShoppingBill.append("\nCart Total: " + mTextView_Bill_CartTotal.getText().toString());
            mShoppingBill.append("\nShipping Charges: " + mTextView_Bill_ShippingCharge.getText().toString());
            mShoppingBill.append("\nTotal Shopping Amount: " + mTextView_Bill_TotalPrice.getText().toString());
            mShoppingBill.append("\n\nShipping Address:");
            mShoppingBill.append("\n" + userInfo_pojos.getBillingAdr1() + ", " + userInfo_pojos.getBillingAdr2() + ",");
            mShoppingBill.append("\n" + userInfo_pojos.getCity() + " (" + userInfo_pojos.getZip() + ")");
            mShoppingBill.append("\n" + userInfo_pojos.getState() + "\n" + userInfo_pojos.getCountry() + "\n");
            // The item lines appended by setPaymentItems follow this heading.
            mShoppingBill.append("\nItems in Cart:");

            // Declared final so the anonymous request below can capture it for getBody.
            final String requestBody = jsonBody.toString();

            Log.e("Json Request ", requestBody);

            // The reply must be JSON whose "result" holds the new payment id as a string; for
            // example {"result":"57"} leads to setPaymentItems(57).
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("LOG_VOLLEY", response);
                    try {
                        JSONObject jsonObjectMain = new JSONObject(response);
                        String resultResponse = jsonObjectMain.getString("result");

                        //This Method will further set data to the Payment_Items Database on the server
                        setPaymentItems(Integer.parseInt(resultResponse));
                        Log.e("Volley Response ", resultResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply without a "result" key shows the server-error toast, and no
                        // items are posted.
                        L.t(mContext, getString(R.string.error_server));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("LOG_VOLLEY", error.toString());
                    // A network or HTTP failure also ends the chain here with the server-error
                    // toast.
                    L.t(mContext, getString(R.string.error_server));
                }
            }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", String.valueOf(userInfo_pojos.getuId()));
                    return params;
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = "";
                    if (response != null) {
                        responseString = "Ok " + response.statusCode;
                        // can get more details such as response.headers
                    } else if (response.statusCode == 400) {
                        responseString = "Error " + response.statusCode;
                    }
                    // The returned response comes from StringRequest's own parsing, which decodes
                    // the body with the charset from the response headers.
                    return super.parseNetworkResponse(response);
                }

                @Override
                public String getBodyContentType() {
                    // The content type declares the JSON body built above.
                    return "application/json; charset=utf-8";
                }
            };

            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Method to set data to "Payment_Items" Table in Server Database

    /**
     * @param paymentId If JSONObject is Successfully inserted to the Payment Table of the server then the Resultant value that we will get is the Value
     *                  of the "PaymentTable"'s Primary Key i.e. Payment_ID
     */
    private void setPaymentItems(int paymentId) {

        // Only a positive payment id leads to item posts; zero or a negative id does nothing, with
        // no toast and no dialog.
        if (paymentId > 0) {
            // Reset before queuing so replies count only toward this payment.
            itemCount = 0;
            // One POST is queued per cart row. Each access calls getCartProducts again, so the
            // rows are read from the database rather than from shoppingList.
            for (int i = 0; i < cart_operationsDb.getCartProducts().size(); i++) {
                try {
                    String URL = WebServiceUrl.addPaymentItems();
                    JSONObject jsonBody = new JSONObject();
                    // Every item record carries the payment id, which links it to the payment
                    // posted in setPayments.
                    jsonBody.put("payment_id", paymentId);
                    jsonBody.put("item_id", cart_operationsDb.getCartProducts().get(i).getProduct_Id());
                    jsonBody.put("item_name", cart_operationsDb.getCartProducts().get(i).getProduct_Title());
                    jsonBody.put("item_image", cart_operationsDb.getCartProducts().get(i).getProduct_Icon());
                    jsonBody.put("item_price", cart_operationsDb.getCartProducts().get(i).getProduct_Price());
                    jsonBody.put("tax", "0.00");
                    // The price is stored as a string and parsed, so price "40" with count 3 gives
                    // a total_cost of 120.0.
                    jsonBody.put("total_cost", (Double.parseDouble(cart_operationsDb.getCartProducts().get(i).getProduct_Price()) * cart_operationsDb.getCartProducts().get(i).getProduct_count()));
                    jsonBody.put("coupon_applied", "0");
                    jsonBody.put("coupon_id", "0");
                    jsonBody.put("discount_amount", "0");
                    // after_discount and final_amount carry the unit price as stored, not the line
                    // total above.
                    jsonBody.put("after_discount", cart_operationsDb.getCartProducts().get(i).getProduct_Price());
                    jsonBody.put("licence_applied", " ");
                    jsonBody.put("licence_fee", "0");
                    jsonBody.put("final_amount", cart_operationsDb.getCartProducts().get(i).getProduct_Price());
                    jsonBody.put("other_details", cart_operationsDb.getCartProducts().get(i).getProduct_Description());
                    // These timestamps come from the product row itself, not from mCurrentDate.
                    jsonBody.put("created_at", cart_operationsDb.getCartProducts().get(i).getProduct_CreatedAt());
                    jsonBody.put("updated_at", cart_operationsDb.getCartProducts().get(i).getProduct_UpdatedAt());
                    jsonBody.put("quantity", cart_operationsDb.getCartProducts().get(i).getProduct_count());
                    jsonBody.put("licence_id", "0");

                    //Creating String Builder For AlertBox of Order Placed
                    mShoppingBill.append("\n" + (i + 1) + "] " + cart_operationsDb.getCartProducts().get(i).getProduct_Title() + ", Price: " + cart_operationsDb.getCartProducts().get(i).getProduct_Price() + ",");
                    // Item lines numbered from 1 are appended as each request is queued, before
                    // any reply arrives, so the summary lists every cart row.
                    mShoppingBill.append("\n\tQuantity: " + cart_operationsDb.getCartProducts().get(i).getProduct_count() + ",\n\t" + cart_operationsDb.getCartProducts().get(i).getProduct_Description());

                    final String requestBody = jsonBody.toString();

                    Log.e("Json Request ", requestBody);

                    // Each request has its own listeners, and replies may arrive in any order;
                    // only the shared itemCount ties them together.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.i("LOG_VOLLEY", response);
                                    try {
                                        JSONObject jsonObjectMain = new JSONObject(response);
                                        String resultResponse = jsonObjectMain.getString("result");

                                        // With three cart rows, three "Inserted" replies in any
                                        // order raise itemCount to 3, and the third opens the
                                        // dialog once. Any other result, or an error, leaves the
                                        // count short, so the dialog does not appear.
                                        if (resultResponse.equals("Inserted"))
                                            ++itemCount;
                                        else
                                            L.t(mContext, getString(R.string.error_server));

                                        // The bill shows once the server holds every item of the cart
                                        if (itemCount == cart_operationsDb.getCartProducts().size())
                                            paymentItemsStatus();

                                        Log.e("Volley Response: ", resultResponse + "\n ItemCount: " + itemCount);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("LOG_VOLLEY", error.toString());
                                    // A failed item request shows a toast but does not change
                                    // itemCount.
                                    L.t(mContext, getString(R.string.error_server));
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("payment_id", String.valueOf(paymentId));
                            return params;
                        }

                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            try {
                                return requestBody == null ? null : requestBody.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                return null;
                            }
                        }

                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            String responseString = "";
                            if (response != null) {
                                responseString = "Ok " + response.statusCode;
                                // can get more details such as response.headers
                            } else if (response.statusCode == 400) {
                                responseString = "Error " + response.statusCode;
                            }
                            return super.parseNetworkResponse(response);
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json; charset=utf-8";
                        }
                    };

                    // Access the RequestQueue through your singleton class.

                    VolleySingleton.getInstance().addToRequestQueue(stringRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Method to show the order placed dialog; confirming it empties the cart and returns to Home
     */
    private void paymentItemsStatus() {
        // The message is the full summary built across setPayments and setPaymentItems.
        mShoppingAlert.setMessage(mShoppingBill);
        mShoppingAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the Ok button empties the local cart; it then opens Home.
                cart_operationsDb.emptyCart();
                startActivity(new Intent(Cart_Activity.this, HomeActivity.class));
            }
        });
        // show() builds the dialog from the builder and displays it.
        mShoppingAlert.show();
    }

    /**
     * Method that will listen to Spinner's Item Click events
     *
     * @param parent Spinner Name
     * @param view   Clicked View
     * @param postn  Position of the Selected Item
     * @param id     Item Id
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int postn, long id) {
        // The spinner's selected text is matched against the city names below, so changing the
        // CustomerLocations array also means changing these cases.
        String location = mSpinner_Bill_Location.getSelectedItem().toString();

        try {
            // Only the location spinner is handled; another parent would skip straight to the
            // total recalculation.
            switch (parent.getId()) {
                case R.id.spinner_Bill_Location:
                    // Akola and Amravati take their charges from integer resources, and every
                    // other location is charged 0.
                    switch (location) {
                        case "Akola":
                            mTextView_Bill_ShippingCharge.setText(getResources().getInteger(R.integer.Akola_Shipping) + "");
                            break;
                        case "Amravati":
                            mTextView_Bill_ShippingCharge.setText(getResources().getInteger(R.integer.Amravati_Shipping) + "");
                            break;
                        default:
                            mTextView_Bill_ShippingCharge.setText("" + 0);
                            break;
                    }
                    // Shipping is free above 499 wherever the customer is, as on opening the bill
                    if (Float.parseFloat(mTextView_Bill_CartTotal.getText().toString()) > 499)
                        mTextView_Bill_ShippingCharge.setText("0");
                    break;
            }

            // The total adds cart, fees and shipping: for a 300 cart with "0" fees in a location
            // charged 0, the result is "300.0". A 600 cart always gets 0 shipping, giving "600.0".
            mTextView_Bill_TotalPrice.setText(
                    Double.parseDouble(mTextView_Bill_CartTotal.getText().toString())
                            + Double.parseDouble(mTextView_Bill_ExtraFees.getText().toString())
                            + Double.parseDouble(mTextView_Bill_ShippingCharge.getText().toString()) + "");
        } catch (Exception e) {
            // Any failure, such as unparsable bill text, shows this toast and leaves the shipping
            // and total views as they were before the failing step.
            Toast.makeText(getApplicationContext(), "Error Occured!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back behaviour, which onOptionsItemSelected also uses for
        // the home arrow.
        super.onBackPressed();
    }
}
