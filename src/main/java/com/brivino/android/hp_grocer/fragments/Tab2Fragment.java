/*
 * Shows product categories in a three-column grid. onCreateView creates the adapter and sends a
 * GET for the categories through the shared Volley queue, then returns the view with the adapter
 * already bound. When the reply arrives, JsonParser turns it into Categories_Pojos and the list
 * goes to that same adapter, so the grid fills in after the view is on screen. Failures are only
 * logged.
 */
package com.brivino.android.hp_grocer.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.brivino.android.hp_grocer.adapters.Category_CustomGrid;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.Categories_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

public class Tab2Fragment extends Fragment {

    private static final String TAG = "Tab2";
    private static final String JSON_TAG = "JsonObjectRequest";

    RecyclerView mRcv_categories_tab2;
    Category_CustomGrid mCategory_customGrid;

    /**
     * Starts empty so it is never null before the first reply, and each successful response
     * replaces it wholesale.
     */
    private ArrayList<Categories_Pojos> mCategories = new ArrayList<>();

    public Tab2Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab2, container, false);
        // Must exist before loadCategories runs, because the response listener writes into this
        // adapter.
        mCategory_customGrid = new Category_CustomGrid(getActivity());

        loadCategories();

        mRcv_categories_tab2 = view.findViewById(R.id.rcv_categories_tab2);
        mRcv_categories_tab2.setNestedScrollingEnabled(false);
        // Three cells per row, so ten categories take four rows, the last holding one.
        mRcv_categories_tab2.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRcv_categories_tab2.setAdapter(mCategory_customGrid);
        return view;
    }

    private void loadCategories() {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getCategories(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        //Parsing json object response
                        //response will be a json object

                        mCategories = JsonParser.parseCategories(result, getActivity());
                        // The whole parsed list is handed over at once, replacing what the field
                        // held before rather than appending to it.
                        mCategory_customGrid.setCategoryGrid(mCategories);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Nothing is shown to the user, and the grid stays as the adapter already had it.
                Log.e("Tab2VE1: ", "" + error);
                error.printStackTrace();
            }
        });

        //Disable Retry Policy in Volley
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // With zero retries, one failed attempt goes straight to onErrorResponse.
        req.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        VolleySingleton.getInstance().getRequestQueue().add(req);
    }
}
