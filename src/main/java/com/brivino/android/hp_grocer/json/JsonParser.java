/*
 * Turns server JSON responses into lists or single instances of the app's data objects, with one
 * static method per response shape. Each method reads a named array from the response, builds one
 * object per element and returns what it built. A null or key-less response logs an error and
 * yields an empty list or a blank object. A JSONException stops parsing at the failing element and
 * is printed, so the caller gets whatever was built before it rather than an exception.
 */
package com.brivino.android.hp_grocer.json;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.brivino.android.hp_grocer.pojos.Categories_Pojos;
import com.brivino.android.hp_grocer.pojos.Payments_Pojos;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.pojos.UserInfo_Pojos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Parser parse JsonObjects to POJO's
 */
public class JsonParser
{

    /**
     * Log tag for the null-or-empty response message that each parser writes.
     */
    private static final String TAG = "JsonParser";

    public static ArrayList<Categories_Pojos> parseCategories(JSONObject mJsonResponse, Context context){
        ArrayList<Categories_Pojos> categories_pojosArrayList = new ArrayList<>();
        // length() counts top-level keys, so "{}" is handled like null: an error is logged and an
        // empty list comes back.
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("categories");
                for (int i = 0; i < values.length(); i++) {
                    // The cast expects each element to be an object; a number or string element
                    // throws ClassCastException, which the JSONException catch does not handle.
                    JSONObject obj = (JSONObject) values.get(i);
                    Categories_Pojos categories_pojo = new Categories_Pojos();
                    // getInt and getString throw JSONException for a missing key, so an entry
                    // without "image" ends the loop; with three entries where the second lacks it,
                    // only the first is returned.
                    categories_pojo.setId(obj.getInt("id"));
                    categories_pojo.setCategory(obj.getString("title"));
                    categories_pojo.setImage(obj.getString("image"));
                    categories_pojosArrayList.add(categories_pojo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return categories_pojosArrayList;
    }

    public static ArrayList<Categories_Pojos> parseSubCategories(JSONObject mJsonResponse, Context context){
        ArrayList<Categories_Pojos> subCategories_pojosArrayList = new ArrayList<>();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                // Sub-categories reuse the category object with only id and title filled, so the
                // image stays unset.
                JSONArray values = mJsonResponse.getJSONArray("sub_categories");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject obj = (JSONObject) values.get(i);
                    Categories_Pojos categories_pojo = new Categories_Pojos();
                    categories_pojo.setId(obj.getInt("id"));
                    categories_pojo.setCategory(obj.getString("title"));
                    subCategories_pojosArrayList.add(categories_pojo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return subCategories_pojosArrayList;
    }

    public static ArrayList<SellingItems_Pojos> parseProductList(JSONObject mJsonResponse, Context context){
        ArrayList<SellingItems_Pojos> mSellingItemsArrayList = new ArrayList<>();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("products");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject obj = (JSONObject) values.get(i);
                    SellingItems_Pojos sellingItems_pojos = new SellingItems_Pojos();
                    sellingItems_pojos.setProduct_Id(obj.getInt("id"));
                    // The image file name is appended to a fixed upload path, with each space
                    // replaced by %20, so "red apple.jpg" becomes "red%20apple.jpg" in the stored
                    // address.
                    sellingItems_pojos.setProduct_Icon("http://store.example/public/uploads/products/"+obj.getString("image").replaceAll(" ","%20"));
                    // Html.fromHtml turns markup and entities in the name into plain text; after
                    // that, each literal "=92" is replaced with an apostrophe and each "=09" is
                    // removed.
                    sellingItems_pojos.setProduct_Title(Html.fromHtml(obj.getString("name")).toString().replaceAll("=92","'").replaceAll("=09",""));
                    sellingItems_pojos.setProduct_Description(Html.fromHtml(obj.getString("description")).toString().replaceAll("=92","'").replaceAll("=09",""));
                    // The product's "views_count" value goes into the count field, the same field
                    // that parsePurchasedItems fills with a purchased quantity.
                    sellingItems_pojos.setProduct_count(obj.getInt("views_count"));
                    sellingItems_pojos.setProduct_Price(obj.getString("price"));
                    // Price and regular price keep the server's strings unchanged, with no numeric
                    // parsing.
                    sellingItems_pojos.setProduct_RegularPrice(obj.getString("mrpprice"));
                    mSellingItemsArrayList.add(sellingItems_pojos);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return mSellingItemsArrayList;
    }

    /**
     * Only id and title are read here, so a search result without "description" or "price" still
     * parses.
     */
    public static ArrayList<SellingItems_Pojos> parseProductSearched(JSONObject mJsonResponse, Context context){
        ArrayList<SellingItems_Pojos> mSellingItemsArrayList = new ArrayList<>();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("products");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject obj = (JSONObject) values.get(i);
                    SellingItems_Pojos sellingItems_pojos = new SellingItems_Pojos();
                    sellingItems_pojos.setProduct_Id(obj.getInt("id"));
                    sellingItems_pojos.setProduct_Title(Html.fromHtml(obj.getString("name")).toString().replaceAll("=92","'").replaceAll("=09",""));
                    mSellingItemsArrayList.add(sellingItems_pojos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return mSellingItemsArrayList;
    }

    public static ArrayList<UserInfo_Pojos> parseAllUsersData(JSONObject mJsonResponse, Context context){
        ArrayList<UserInfo_Pojos> mUsersArrayList = new ArrayList<>();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("users");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject obj = (JSONObject) values.get(i);
                    UserInfo_Pojos mUsersPojos = new UserInfo_Pojos();
                    mUsersPojos.setuId(obj.getInt("id"));
                    mUsersPojos.setfName(obj.getString("first_name"));
                    mUsersPojos.setlName(obj.getString("last_name"));
                    mUsersPojos.setEmailId(obj.getString("email"));
                    mUsersPojos.setMobileNo(obj.getString("mobile"));
                    mUsersPojos.setAddress(obj.getString("address"));
                    mUsersPojos.setPassword(obj.getString("password"));
                    // role_id is read as a string and converted with Integer.parseInt; a
                    // non-numeric value throws NumberFormatException, which is outside the catch
                    // and reaches the caller.
                    mUsersPojos.setRole_Id(Integer.parseInt(obj.getString("role_id")));
                    mUsersArrayList.add(mUsersPojos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return mUsersArrayList;
    }

    /**
     * A new object is returned even on failure, so callers get a blank user rather than null when
     * the response is empty or a field is missing.
     */
    public static UserInfo_Pojos parseUserData(JSONObject mJsonResponse, Context context){
        UserInfo_Pojos mUserInfoPojos = new UserInfo_Pojos();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("user");
                // Only the first element of "user" is read; an empty array makes get(0) throw
                // JSONException, which leaves every field at its default.
                JSONObject obj = (JSONObject) values.get(0);
                mUserInfoPojos.setuId(obj.getInt("id"));
                mUserInfoPojos.setfName(obj.getString("first_name"));
                mUserInfoPojos.setlName(obj.getString("last_name"));
                mUserInfoPojos.setEmailId(obj.getString("email"));
                mUserInfoPojos.setMobileNo(obj.getString("mobile"));
                mUserInfoPojos.setAddress(obj.getString("address"));
                mUserInfoPojos.setPassword(obj.getString("password"));
                mUserInfoPojos.setRole_Id(Integer.parseInt(obj.getString("role_id")));
                mUserInfoPojos.setImage(obj.getString("image"));
                mUserInfoPojos.setCreatedAt(obj.getString("created_at"));
                mUserInfoPojos.setUpdatedAt(obj.getString("updated_at"));
                // Fields are set in order, so a missing key such as "phone" leaves that field and
                // every later one unset while the earlier ones keep their values.
                mUserInfoPojos.setPhoneNo(obj.getString("phone"));
                mUserInfoPojos.setStatus(obj.getString("status"));
                mUserInfoPojos.setBillingAdr1(obj.getString("billing_address1"));
                mUserInfoPojos.setBillingAdr2(obj.getString("billing_address2"));
                mUserInfoPojos.setCity(obj.getString("billing_city"));
                mUserInfoPojos.setZip(obj.getString("billing_zip"));
                mUserInfoPojos.setState(obj.getString("billing_state"));
                mUserInfoPojos.setCountry(obj.getString("billing_country"));
                mUserInfoPojos.setAbout_Me(obj.getString("about_me"));
                mUserInfoPojos.setSocial_Links(obj.getString("social_links"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return mUserInfoPojos;
    }

    public static ArrayList<Payments_Pojos> parsePaymentHistory(JSONObject mJsonResponse, Context context){
        ArrayList<Payments_Pojos> mPayments_Pojos = new ArrayList<>();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("orders");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject obj = (JSONObject) values.get(i);
                    Payments_Pojos mTempPayments_Pojos = new Payments_Pojos();
                    // getDouble followed by String.valueOf stores an amount of 250 as "250.0".
                    mTempPayments_Pojos.setPaid_amount(String.valueOf(obj.getDouble("paid_amount")));
                    mTempPayments_Pojos.setPayment_gateway(obj.getString("payment_gateway"));
                    mTempPayments_Pojos.setPayment_id(obj.getInt("id"));
                    mTempPayments_Pojos.setPayment_status(obj.getString("payment_status"));
                    mTempPayments_Pojos.setUpdated_at(obj.getString("updated_at"));
                    mPayments_Pojos.add(mTempPayments_Pojos);
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return mPayments_Pojos;
    }

    /**
     * Maps purchased line items onto the product object: item_name to title, item_price to price,
     * quantity to count, total_cost to the MRP field and other_details to description.
     */
    public static ArrayList<SellingItems_Pojos> parsePurchasedItems(JSONObject mJsonResponse, Context context){
        ArrayList<SellingItems_Pojos> mSellingItems_Pojos = new ArrayList<>();
        if (mJsonResponse != null && mJsonResponse.length() > 0) {
            try {
                JSONArray values = mJsonResponse.getJSONArray("products_purchased");
                for (int i = 0; i < values.length(); i++) {
                    JSONObject obj = (JSONObject) values.get(i);
                    SellingItems_Pojos mTempSellingItems_Pojos = new SellingItems_Pojos();
                    mTempSellingItems_Pojos.setProduct_Title(obj.getString("item_name"));
                    // As with paid_amount, prices pass through getDouble, so 40 is stored as
                    // "40.0", while parseProductList keeps the server's string as is.
                    mTempSellingItems_Pojos.setProduct_Price(String.valueOf(obj.getDouble("item_price")));
                    mTempSellingItems_Pojos.setProduct_count(obj.getInt("quantity"));
                    mTempSellingItems_Pojos.setProduct_MRP(String.valueOf(obj.getDouble("total_cost")));
                    mTempSellingItems_Pojos.setProduct_Description(obj.getString("other_details"));
                    mSellingItems_Pojos.add(mTempSellingItems_Pojos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "Response is null");
        }
        return mSellingItems_Pojos;
    }
}
