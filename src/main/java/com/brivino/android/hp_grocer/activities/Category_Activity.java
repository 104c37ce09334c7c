/*
 * Shows a list of product categories fetched from a web service, and on a tap asks the service
 * whether that category leads to sub-categories or straight to products, then opens the matching
 * screen. onCreate starts the first request, and its response fills mCategories and builds the
 * list adapter. Each row click fires a second request keyed by that row's category id. Both
 * requests go through the shared Volley queue with asynchronous callbacks, so the list appears
 * only once the first response arrives.
 */
package com.brivino.android.hp_grocer.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.Categories_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Category_Activity extends AppCompatActivity {

    Context mContext;
    private Toolbar mToolbar;
    ListView listView;
    private static final String JSON_TAG = "JsonObjectRequest";
    /**
     * Replaced as a whole by each parsed response rather than appended to.
     */
    private ArrayList<Categories_Pojos> mCategories = new ArrayList<Categories_Pojos>();
    private String TAG = "CatAct";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        mContext = this;
        setTitle("Categories");
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        loadCategories();

    }

    /**
     * On success the parsed list goes straight to loadMenuCategories; on failure the error is only
     * logged, so no adapter is set and the list stays blank.
     */
    private void loadCategories(){
        JsonObjectRequest mJsonRequest1 = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getCategories(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mCategories = JsonParser.parseCategories(response,mContext);
                        loadMenuCategories(mCategories);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG+"VE1: ",""+error);
                        error.printStackTrace();
                    }
                });
        // Zero max retries means one attempt only, after which a failure goes directly to the
        // error listener.
        mJsonRequest1.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonRequest1.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(mJsonRequest1);
    }


    /**
     * Fills two parallel arrays so a row position maps to both its title and id; with 3 categories
     * both arrays have length 3, and tapping row 1 uses category_IdArray[1]. An empty list gives
     * zero-length arrays and no rows.
     */
    private void loadMenuCategories(ArrayList<Categories_Pojos> mCategories){
        final String[] category_TitleArray = new String[mCategories.size()];
        final int[] category_IdArray = new int[mCategories.size()];

        for (int i=0;i<mCategories.size();i++){
            category_TitleArray[i] = mCategories.get(i).getCategory();
            category_IdArray[i] = mCategories.get(i).getId();
        }
        // With only a layout id, ArrayAdapter expects that layout's root to be a TextView.
        ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.layout_listview_content_textview, category_TitleArray);
        listView = findViewById(R.id.listView_Category);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The final arrays are captured by this listener, so clicks keep using the titles
                // and ids from the load that built this adapter.
                checkSubCategories(category_IdArray[position],category_TitleArray[position]);
            }
        });
    }

    /**
     * Asks the server where a category leads, using the "goto" field of the reply.
     */
    private void checkSubCategories(final int categoryId, final String categoryTitle){
        JsonObjectRequest mJsonRequest1 = new JsonObjectRequest(Request.Method.GET,WebServiceUrl.checkForSubCategories(categoryId),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "goto" key throws JSONException, which is only printed
                            // below. Any value other than the two checked opens nothing, so the
                            // tap has no visible effect.
                            if (response.getString("goto").equals("sub-categories")){
                                startActivity(new Intent(Category_Activity.this,SubCategory_Activity.class)
                                        .putExtra("CatId",categoryId)
                                        .putExtra("CatTitle",categoryTitle));
                                overridePendingTransition(R.anim.enter,R.anim.exit);
                            } else if (response.getString("goto").equals("products")){
                                // Sub_CatId 0 and the parent tag tell the products screen it was
                                // reached directly from a category, and the category title is
                                // passed as Sub_CatTitle.
                                startActivity(new Intent(Category_Activity.this, ShowProductsActivity.class)
                                        .putExtra("parent","Category_Activity")
                                        .putExtra("M_CatID",categoryId)
                                        .putExtra("Sub_CatId",0)
                                        .putExtra("Sub_CatTitle",categoryTitle));
                                overridePendingTransition(R.anim.enter,R.anim.exit);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG+"VE1: ",""+error);
                        error.printStackTrace();
                    }
                });
        mJsonRequest1.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonRequest1.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(mJsonRequest1);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the device back key, with the same reverse animation.
        if (item.getItemId() == android.R.id.home){
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes after the back handling so the reverse slide applies to
        // this screen closing.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
