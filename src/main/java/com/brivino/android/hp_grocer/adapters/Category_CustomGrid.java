/*
 * Binds a list of categories to a RecyclerView grid, one cell per entry with an image fetched by
 * URL and the category name. Tapping a cell sends a GET to the server asking where that category
 * leads. The reply's "goto" value then decides whether a sub-category screen or a product list is
 * opened. Images and requests both go through the shared VolleySingleton, whose ImageLoader and
 * RequestQueue all adapters use. Each image listener checks a tag on the view, so a recycled cell
 * is not painted with another row's picture.
 */
package com.brivino.android.hp_grocer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.activities.SubCategory_Activity;
import com.brivino.android.hp_grocer.extras.WebServiceUrl;
import com.brivino.android.hp_grocer.pojos.Categories_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Category_CustomGrid extends RecyclerView.Adapter<Category_CustomGrid.ViewHolder_CategoryGrid>{

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount is 0 until setCategoryGrid supplies data.
     */
    private ArrayList<Categories_Pojos> mCategoryGrid=new ArrayList<>();

    private ImageLoader mImageLoader;
    private String TAG="CatAdpter";

    public Category_CustomGrid(Context context)
    {
        this.mContext=context;
        mInflater=LayoutInflater.from(mContext);

        //To manage these images
        mImageLoader=VolleySingleton.getInstance().getImageLoader();
    }

    //Setter Method
    public void setCategoryGrid(ArrayList<Categories_Pojos> categoryGrid)
    {
        // Keeps the caller's list itself, so later changes to it show only after another notify.
        this.mCategoryGrid=categoryGrid;

        //Once the grid items are ready this method informs recycler view to conform the data been set
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder_CategoryGrid onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // still passed for its layout params.
        View view = mInflater.inflate(R.layout.grid_catagories, parent, false);

        //Create a new ViewHolder Object which has references of UI  elements in the grid items
        ViewHolder_CategoryGrid myHolder = new ViewHolder_CategoryGrid(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder_CategoryGrid holder, int position)
    {
        //getting category data for this position

    final Categories_Pojos categories_pojos= mCategoryGrid.get(position);

        // The image URL is the fixed uploads base followed by the category's image file name, e.g.
        // "veg.png" appended to the base path.
        String imagePath="http://shop.example/public/uploads/categories/" + categories_pojos.getImage();
        loadImage(imagePath, holder);

        holder.mTextView_CategoryItems.setText(categories_pojos.getCategory());

        //click listener
      holder.mLl_gridLayout_catGrid.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // The click handler captures this row's pojo, so it sends the tapped category's id
              // and name even after the holder is rebound elsewhere.
              checkSubCategories(categories_pojos.getId(),categories_pojos.getCategory());
          }
      });
    }

    /**
     * The server's "goto" value selects the screen. "sub-categories" opens SubCategory_Activity
     * with CatId and CatTitle. "products" opens ShowProductsActivity with parent "Tab2Frg",
     * M_CatID set to the id and Sub_CatId 0. For example, id 7 "Fruits" with reply
     * {"goto":"products"} gives M_CatID 7, Sub_CatId 0, Sub_CatTitle "Fruits". Any other value
     * opens nothing, and a missing key raises JSONException, which is only printed.
     */
    private void checkSubCategories(final int id, final String category) {

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, WebServiceUrl.checkForSubCategories(id), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("goto").equals("sub-categories")) {
                        // Started from mContext without FLAG_ACTIVITY_NEW_TASK, so the adapter
                        // must be built with an Activity context.
                        mContext.startActivity(new Intent(mContext, SubCategory_Activity.class).
                                putExtra("CatId", id).putExtra("CatTitle", category));
                    } else if (response.getString("goto").equals("products")) {
                        mContext.startActivity(new Intent(mContext, ShowProductsActivity.class).putExtra("parent", "Tab2Frg").putExtra("M_CatID", id).putExtra("Sub_CatId", 0).putExtra("Sub_CatTitle", category));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the tap only logs; no screen opens and the user
                // gets no message.
                Log.e(TAG + "VE1: ", error + "");
                error.printStackTrace();

            }
        });

        // Zero retries: a failed request reaches onErrorResponse once, and a second tap sends a
        // new request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //add this request to the request queue
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Holders are reused, so a late reply for an old position is dropped once the holder shows a
     * different row.
     */
    private void loadImage(final String imagePath, final ViewHolder_CategoryGrid holder) {
        Log.e("ImgPath1", ": " + imagePath);
        // The tag is set before get() because the ImageLoader may call onResponse immediately with
        // a cached bitmap or a null one (isImmediate true); a null bitmap clears the cell's
        // previous image.
        holder.mImageView_CategoryItems.setTag(imagePath);
        mImageLoader.get(imagePath, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (imagePath.equals(holder.mImageView_CategoryItems.getTag()))
                    holder.mImageView_CategoryItems.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // If the download fails, the launcher icon is shown instead, but only if the view
                // still carries this URL.
                if (imagePath.equals(holder.mImageView_CategoryItems.getTag()))
                    holder.mImageView_CategoryItems.setImageResource(R.mipmap.ic_launcher);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return mCategoryGrid.size();
    }

    //Extending View Holder

    public class ViewHolder_CategoryGrid extends RecyclerView.ViewHolder{

        /**
         * Root of the cell; the category click listener is attached here.
         */
        LinearLayout mLl_gridLayout_catGrid;

        ImageView mImageView_CategoryItems;
        TextView mTextView_CategoryItems;

        /**
         * The views are looked up once per holder and reused on every rebind.
         */
        public ViewHolder_CategoryGrid(View itemView)
        {
            super(itemView);

            mLl_gridLayout_catGrid= itemView.findViewById(R.id.ll_gridLayout_catGrid);
            mImageView_CategoryItems= itemView.findViewById(R.id.imageView_CategoryItems);
            mTextView_CategoryItems= itemView.findViewById(R.id.textView_CategoryItems);

        }
    }

}
