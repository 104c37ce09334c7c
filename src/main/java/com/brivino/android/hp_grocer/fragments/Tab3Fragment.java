/*
 * Lists product subcategories in a vertical list. onCreateView creates the adapter, sends a GET
 * for the subcategories through the shared Volley queue and attaches the adapter to the
 * RecyclerView. The response handler reads the "SubCategories" array and collects each entry's
 * title and id into two parallel lists, which it passes to the adapter together. Network errors
 * and malformed JSON are only logged.
 */
package com.brivino.android.hp_grocer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.adapters.ProductCategories_Adapter;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab3Fragment extends Fragment {

    private static final String TAG = "Tab3";

    Context mContext = getActivity();
    RecyclerView mRv_categoryList_shopByCatg;
    ProductCategories_Adapter mProductCategories_Adapter;
    /**
     * Parallel to categoryId: index i in both lists comes from the same JSON entry, so the two are
     * grown together.
     */
    ArrayList<String> categoryList;
    ArrayList<Integer> categoryId;

    public Tab3Fragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab3,container,false);
        mRv_categoryList_shopByCatg = view.findViewById(R.id.rv_categoryList_shopByCatg);
        mRv_categoryList_shopByCatg.setNestedScrollingEnabled(false);

        // Created before getAllProductCategories runs, since the response listener feeds this
        // adapter.
        mProductCategories_Adapter = new ProductCategories_Adapter(getActivity(), "ShopByCategory");
        getAllProductCategories();
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRv_categoryList_shopByCatg.setLayoutManager(llm);
        mRv_categoryList_shopByCatg.setAdapter(mProductCategories_Adapter);
        return view;
    }

    private void getAllProductCategories() {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getProductSubCategories(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            // Each response gets fresh lists, so a repeated load replaces earlier
                            // results instead of appending to them.
                            categoryList = new ArrayList<>();
                            categoryId = new ArrayList<>();
                            // If the key is absent this throws, the loop is skipped, and the
                            // adapter keeps its previous data.
                            JSONArray subCat = result.getJSONArray("SubCategories");
                            for (int i = 0; i < subCat.length(); i++) {
                                JSONObject subCategoriesObject = (JSONObject) subCat.get(i);
                                categoryList.add(subCategoriesObject.getString("title"));
                                // A missing or non-numeric id throws here, after the title was
                                // already added, and parsing ends at this entry.
                                categoryId.add(subCategoriesObject.getInt("id"));

                                // Called once per entry with the same growing lists. With three
                                // entries the adapter is set three times and the last call sees
                                // all three, while an empty array never calls it.
                                mProductCategories_Adapter.setProductCategories(categoryList, categoryId);
                                Log.e("Frag1: ", "Product List size = " + categoryList.size());
                            }

                        } catch (JSONException e) {
                            // Entries parsed before the failing one have already reached the
                            // adapter.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged, so the list stays as the adapter last had it.
                Log.e("Tab3VE1: ", "" + error);
                error.printStackTrace();
            }
        });

        //Disable Retry Policy in Volley
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // No retries, so a single failed attempt reaches onErrorResponse.
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance().getRequestQueue().add(req);
    }

}
