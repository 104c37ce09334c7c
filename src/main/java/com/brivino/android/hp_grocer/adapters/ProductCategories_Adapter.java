package com.brivino.android.hp_grocer.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.activities.ShowProductsActivity;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.util.ArrayList;

//this adapter class provide data to recycler view for displaying products Categories
public class ProductCategories_Adapter extends RecyclerView.Adapter<ProductCategories_Adapter.ViewHolder_ProductCategories> {
    /**
     * Text-only list of special categories; the category's ImageView and the image loader are
     * never filled in here.
     */
    private ArrayList<String> mCategoryList=new ArrayList<>();

    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    String mCallingActivity;

    private ArrayList<Integer> mCategoryId =new ArrayList<>();

    private static final String TAG = "ProdCat";
    public ProductCategories_Adapter(Context context,String callingActivity)
    {
        this.mContext=context;
        this.mCallingActivity=callingActivity;
        mInflater=LayoutInflater.from(mContext);

        //To manage these images
        mImageLoader= VolleySingleton.getInstance().getImageLoader();
    }

    //Setter Method
    public void setProductCategories(ArrayList<String> categoryList, ArrayList<Integer> categoryId)
    {
        this.mCategoryList=categoryList;
        this.mCategoryId=categoryId;

        //Once the grid items are ready this method informs recycler view to conform the data been set
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder_ProductCategories onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mInflater.inflate(R.layout.layout_category_list, parent, false);

        //Create a new ViewHolder Object which has references of UI  elements in the grid items
        ViewHolder_ProductCategories myHolder = new ViewHolder_ProductCategories(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder_ProductCategories holder, final int position) {
        //setting category title for this position
        holder.mTv_category_layoutCatList.setText(mCategoryList.get(position));



        //Opening products of the clicked category
        holder.mRl_category_layoutCatList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // M_CatID 0 with parent "SpecialCat_Activity" marks an entry by sub-category only.
                mContext.startActivity(new Intent(mContext, ShowProductsActivity.class)
                        .putExtra("parent", "SpecialCat_Activity")
                        .putExtra("M_CatID", 0)
                        .putExtra("Sub_CatId", mCategoryId.get(position))
                        .putExtra("Sub_CatTitle", mCategoryList.get(position)));
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return mCategoryList.size();
    }

    //Extending View Holder

    public class ViewHolder_ProductCategories extends RecyclerView.ViewHolder{

        RelativeLayout mRl_category_layoutCatList;

        TextView mTv_category_layoutCatList;
        ImageView mIv_categoryDownArrow_layoutCatList;

        public ViewHolder_ProductCategories(View itemView)
        {
            super(itemView);

           mRl_category_layoutCatList= itemView.findViewById(R.id.rl_category_layoutCatList);
           mTv_category_layoutCatList= itemView.findViewById(R.id.tv_category_layoutCatList);
           mIv_categoryDownArrow_layoutCatList= itemView.findViewById(R.id.iv_categoryDownArrow_layoutCatList);
        }
    }

}
