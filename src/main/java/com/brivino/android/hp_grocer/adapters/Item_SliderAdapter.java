package com.brivino.android.hp_grocer.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//this adapter class provide data to recycler view for displaying in list or grid format


public class Item_SliderAdapter extends RecyclerView.Adapter<Item_SliderAdapter.ViewHolder_SellingItems> {
    /**
     * Product cards shown either as a list or as a grid; the Add button writes the product into
     * the local SQLite cart.
     */
    private ArrayList<SellingItems_Pojos> mItemList=new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    String mViewMode,mCurrentDate;
    Cart_OperationsDb cart_operationsDb;

    /**
     * One cart database helper is shared by every Add button in this adapter.
     */
    public Item_SliderAdapter(Context context)
    {
        this.mContext=context;
        mInflater=LayoutInflater.from(mContext);

        //To manage these images
        mImageLoader= VolleySingleton.getInstance().getImageLoader();

        cart_operationsDb=new Cart_OperationsDb(mContext);
    }

    //Setter Method
    public void setSellingItem(ArrayList<SellingItems_Pojos> itemList,String viewMode)
    {
        this.mItemList=itemList;
        // The view mode has to be set before the first onCreateViewHolder runs; only "list" and
        // "grid" inflate a layout.
        this.mViewMode=viewMode;

        //Once the grid items are ready this method informs recycler view to conform the data been set
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder_SellingItems onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //In case of List Format
        View view=null;
        // With any other mode, view stays null and building the holder fails.
        if(mViewMode.equals("list")) {
            view = mInflater.inflate(R.layout.custom_item_list, parent, false);
        }
        //in case of Grid Format
        else if(mViewMode.equals("grid"))
             view = mInflater.inflate(R.layout.custom_item_grid, parent, false);

        //Create a new ViewHolder Object which has references of UI  elements in the items
        ViewHolder_SellingItems myHolder = new ViewHolder_SellingItems(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder_SellingItems holder, int position)
    {
        //getting product data for this position
        final SellingItems_Pojos sellingItems_pojos=mItemList.get(position);

        //getting current date
        final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setLenient(false);

        //Setting Data to Items
        loadImage(sellingItems_pojos.getProduct_Icon(),holder);
        holder.productTitle.setText(sellingItems_pojos.getProduct_Title());
        // The HTML description is reduced to plain text; the cart stores the same reduced text.
        holder.productDescription.setText(Html.fromHtml(sellingItems_pojos.getProduct_Description()).toString());
        holder.productMRP.setText(mContext.getResources().getString(R.string.Rs) + " " + sellingItems_pojos.getProduct_RegularPrice());
        // Strike-through is added to the paint flags, so the regular price shows crossed out
        // next to the selling price.
        holder.productMRP.setPaintFlags(holder.productMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.productPrice.setText(sellingItems_pojos.getProduct_Price()+" / Unit");

        //On Add Button Click
        holder.productAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //add selected product to cart(SQlite), stamped with the moment of the click
                mCurrentDate=simpleDateFormat.format(new Date());
                cart_operationsDb.addProduct2Cart(1,sellingItems_pojos.getProduct_Id(),sellingItems_pojos.getProduct_Title(),Html.fromHtml(sellingItems_pojos.getProduct_Description()).toString(),sellingItems_pojos.getProduct_Price(),mCurrentDate,sellingItems_pojos.getProduct_Icon(),sellingItems_pojos.getProduct_count());

                Toast.makeText(mContext,sellingItems_pojos.getProduct_Title() + " added to Cart!" , Toast.LENGTH_SHORT).show();

                //To update options menu i.e. cart(added) icon
                ((Activity) mContext).invalidateOptionsMenu();
            }
        });
    }

    //Function to load image
    private void loadImage(final String imagePath, final ViewHolder_SellingItems holder) {

        // A late reply for a product that the holder no longer shows is dropped
        holder.productThumbnail.setTag(imagePath);
        mImageLoader.get(imagePath, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (imagePath.equals(holder.productThumbnail.getTag()))
                    holder.productThumbnail.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (imagePath.equals(holder.productThumbnail.getTag()))
                    holder.productThumbnail.setImageResource(R.mipmap.image_not_found);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return mItemList.size();
    }

    //Extending View Holder
    static class ViewHolder_SellingItems extends RecyclerView.ViewHolder{

        ImageView productThumbnail;
        TextView  productTitle;
        TextView  productDescription;
        TextView  productMRP;
        TextView  productPrice;
        TextView  productAdd;


        public ViewHolder_SellingItems(View itemView)
        {
            super(itemView);

            productThumbnail=itemView.findViewById(R.id.imageView_ProductIcon);
            productTitle=itemView.findViewById(R.id.textView_Product_Title);
            productDescription=itemView.findViewById(R.id.textView_Product_Description);
            productMRP=itemView.findViewById(R.id.textView_Product_MRP);
            productPrice=itemView.findViewById(R.id.textView_Product_Price);
            productAdd=itemView.findViewById(R.id.textView_AddProduct);

        }
    }

}
