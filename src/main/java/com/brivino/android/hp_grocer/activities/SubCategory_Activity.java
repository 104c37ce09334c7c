/*
 * Lists the subcategories of one category and opens the product list for the one tapped. onCreate
 * reads the category title and id from the starting intent. load_SubCategories then fetches the
 * subcategories with a GET and hands the parsed list to loadMenuSubCategories, which fills the
 * ListView and sets the tap handler. Back and the up arrow both close the screen with the same
 * slide animation.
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
import com.brivino.android.hp_grocer.extras.L;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.json.JsonParser;
import com.brivino.android.hp_grocer.pojos.Categories_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubCategory_Activity extends AppCompatActivity {

    Context mContext;
    ListView listView;
    private Toolbar mToolbar;
    /**
     * Taken from the CatId extra; Bundle.getInt gives 0 when the key is missing. It is sent on as
     * M_CatID with every tap.
     */
    int id_category;
    private ArrayList<Categories_Pojos> mSubCategories = new ArrayList<>();

    private static final String JSON_TAG = "JsonObjectRequest";
    private static final String TAG = "SubCatAct";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        mContext = this;

        // getExtras() must be non-null, because starting this screen without extras makes the next
        // line throw.
        Bundle mBundle = getIntent().getExtras();
        setTitle(mBundle.getString("CatTitle"));
        id_category = mBundle.getInt("CatId");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        load_SubCategories(id_category);

    }

    /**
     * The request uses zero retries. A failure only shows the server error toast, and the list
     * stays unfilled.
     */
    private void load_SubCategories(int id_category) {

        final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, WebServiceUrl.getSubCategories(id_category), (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The field is replaced by the parsed list before it is shown.
                        mSubCategories = JsonParser.parseSubCategories(response, mContext);

                        loadMenuSubCategories(mSubCategories);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SubCatActVE1: ", "" + error);
                error.printStackTrace();
                L.t(mContext, getString(R.string.error_server));
            }
        });
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance().getRequestQueue().add(mJsonObjectRequest);
    }

    private void loadMenuSubCategories(final ArrayList<Categories_Pojos> mSubCategories) {


        // Two parallel arrays are filled in the list's order, so ListView position i maps to title
        // i and id i. For an empty list both arrays are empty and the view shows no rows.
        final String[] mSubCategory_TitleArray = new String[mSubCategories.size()];
        final int[] mSubCategory_IdArray = new int[mSubCategories.size()];

        for (int m = 0; m < mSubCategories.size(); m++) {
            mSubCategory_TitleArray[m] = mSubCategories.get(m).getCategory();
            mSubCategory_IdArray[m] = mSubCategories.get(m).getId();
        }

        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(this, R.layout.layout_listview_content_textview, mSubCategory_TitleArray);
        listView = findViewById(R.id.listView_Subcategory);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Send parent category ID along with sub category ID

                startActivity(new Intent(SubCategory_Activity.this, ShowProductsActivity.class).putExtra("parent", "SubCategory_Activity")
                        .putExtra("M_CatID", id_category).putExtra("Sub_CatId", mSubCategory_IdArray[i])
                        .putExtra("Sub_CatTitle", mSubCategory_TitleArray[i]));
                // Applied right after startActivity, so the enter and exit animations replace the
                // default transition to the products screen.
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // super.onBackPressed calls the framework method, not the override below. The same
        // animation is therefore applied here explicitly so the up arrow matches Back.
        if (id == android.R.id.home) {
            super.onBackPressed();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
