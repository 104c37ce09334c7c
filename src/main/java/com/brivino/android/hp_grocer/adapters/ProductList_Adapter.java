/*
 * Shows the catalogue of products in a RecyclerView and lets the user add or remove units of each
 * one, writing every change to the cart table through Cart_OperationsDb. Each bind reads how many
 * units of that product are already in the cart. Each click reads the current count back from the
 * row's count text, changes it and writes it to the table, then calls getCartCounter to refresh
 * the checkout bar passed in by the host screen. cartProductCounter is static, so it is shared by
 * every instance and reset to 0 whenever a new adapter is built.
 */
package com.brivino.android.hp_grocer.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProductList_Adapter extends RecyclerView.Adapter<ProductList_Adapter.ViewHolder_ProductList> {
    ViewHolder_ProductList viewHolder;
    Cart_OperationsDb cart_operationsDb;
    String mCurrentDate;
    /**
     * Static, so one value is shared by all instances; getCartCounter sets it from the cart table.
     */
    public static int cartProductCounter;
    private ArrayList<SellingItems_Pojos> mItemList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    LinearLayout mLinearLt_Checkout;
    TextView  mtextView_Badge_Checkout;
    TextView mtextView_Cost_Checkout;

    /**
     * The layout and two TextViews belong to the host screen's checkout bar; the adapter only
     * writes to them, through getCartCounter.
     */
    public ProductList_Adapter(Context context, LinearLayout linearLayout,TextView textViewBadge,TextView textViewCost) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        cartProductCounter = 0;
        mImageLoader = VolleySingleton.getInstance().getImageLoader();
        mLinearLt_Checkout=linearLayout;
        mtextView_Badge_Checkout=textViewBadge;
        mtextView_Cost_Checkout=textViewCost;
    }

    /**
     * Refreshes the checkout bar from the table: the badge gets the number selectCartCount returns
     * and the cost text gets the purchase amount. A count of 0, for example after the last unit is
     * removed, hides the bar, and any other count shows it.
     */
    public void getCartCounter(Cart_OperationsDb cart_operationsDb
    ) {
         cartProductCounter = cart_operationsDb.selectCartCount();
        mtextView_Badge_Checkout.setText(""+cartProductCounter);
        mtextView_Cost_Checkout.setText(""+cart_operationsDb.selectPurchaseAmmt());
        if(cartProductCounter==0) {
            mLinearLt_Checkout.setVisibility(View.GONE);
        }else {
            mLinearLt_Checkout.setVisibility(View.VISIBLE);
        }
        Log.e("Cart Count",""+cartProductCounter);
    }

    /**
     * The list is kept by reference, not copied, and every row is redrawn.
     */
    public void setProducList(ArrayList<SellingItems_Pojos> mItemList) {
        this.mItemList = mItemList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder_ProductList onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_show_product_list, viewGroup, false);
        viewHolder = new ViewHolder_ProductList(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder_ProductList holder, final int i) {
        final SellingItems_Pojos pojos = mItemList.get(i);
        // A new helper is made on every bind and stored in the shared field; the click listeners
        // read that field when clicked, so they use the instance from the most recent bind.
        cart_operationsDb=new Cart_OperationsDb(mContext);
        final int product_id = pojos.getProduct_Id();
        final String product_Image=pojos.getProduct_Icon();
        final String product_Title = pojos.getProduct_Title();
        final String product_Description = Html.fromHtml(pojos.getProduct_Description()).toString();
        final String product_Price = pojos.getProduct_Price();
        final String product_RegularPrice=pojos.getProduct_RegularPrice();
        final int products_Available=pojos.getProduct_count();
        // Used on each add or remove, so the cart stores the time of the click. setLenient
        // affects parsing only, not format.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        // Units of this product already in the cart; this seeds the row's count text and is
        // subtracted from stock, so 10 in stock with 3 in the cart shows Available 7.
        final int productCount_Cart=cart_operationsDb.selectProductCount(product_id);
        holder.productTitle_List.setText(product_Title);
        holder.productDescr_List.setText(product_Description);
        holder.productViewCount_List.setText("Available\n" + (products_Available-productCount_Cart));
        loadImage(pojos.getProduct_Icon(), holder);
        holder.product_Price_List.setText(product_Price + " / Unit");
        holder.product_RegularPrice_List.setText(mContext.getResources().getString(R.string.Rs) + " " + product_RegularPrice);
        // The OR keeps the view's other paint flags and adds the strike-through to the regular
        // price.
        holder.product_RegularPrice_List.setPaintFlags(holder.product_RegularPrice_List.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Called on every bind so the checkout bar matches the table whenever rows are drawn.
        getCartCounter(cart_operationsDb);
        holder.productCount_List.setText(""+productCount_Cart);
        holder.productAdd_List.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> existing_products_in_cart = cart_operationsDb.selectCartProducts();
                // The displayed count is the running value between clicks, so it must hold a plain
                // integer; binding sets it from the table.
                int count=Integer.parseInt(String.valueOf(holder.productCount_List.getText()));
                ++count;
                mCurrentDate = dateFormat.format(new Date());
                // A product already in the cart gets its count updated and any other gets a new
                // row, so a row showing 2 writes 3 by update, while a new product showing 0
                // inserts a row with 1.
                if (existing_products_in_cart.contains(product_id)) {
                    cart_operationsDb.updateProductInCart(count, product_id, product_Price,mCurrentDate);
                } else {
                    cart_operationsDb.addProduct2Cart(count, product_id, product_Title, product_Description,product_Price,mCurrentDate,product_Image,products_Available);
                }
                holder.productCount_List.setText(String.valueOf(count));
                getCartCounter(cart_operationsDb);
                holder.productViewCount_List.setText("Available\n" + (products_Available-count));
            }
        });

        holder.productRemove_List.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count=Integer.parseInt(String.valueOf(holder.productCount_List.getText()));
                // At 0 nothing is decremented or written, but the removal below still runs.
                if(count>0) {
                    --count;
                    mCurrentDate = dateFormat.format(new Date());
                    cart_operationsDb.updateProductInCart(count, product_id, product_Price,mCurrentDate);
                }
                // Reaching 0 deletes the row from the cart table, so going from 1 to 0 first
                // writes 0 and then removes the product.
                if(count==0){
                    cart_operationsDb.removeProductFromCart(product_id);
                }
                holder.productCount_List.setText(String.valueOf(count));
                getCartCounter(cart_operationsDb);
                holder.productViewCount_List.setText("Available\n" + (products_Available-count));
            }
        });
    }

    /**
     * The listener writes into the holder it was given, unless the holder was recycled for
     * another product before the load finished.
     */
    private void loadImage(final String product_Icon, final ViewHolder_ProductList holder) {
        holder.productIcon_List.setTag(product_Icon);
        mImageLoader.get(product_Icon, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley may call this first with isImmediate true and a null bitmap when
                        // the image is not cached, which clears the view until the real reply
                        // arrives.
                        if (product_Icon.equals(holder.productIcon_List.getTag()))
                            holder.productIcon_List.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (product_Icon.equals(holder.productIcon_List.getTag()))
                            holder.productIcon_List.setImageResource(R.mipmap.image_not_found);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    static class ViewHolder_ProductList extends RecyclerView.ViewHolder {
        ImageView productIcon_List,productType_List;
        TextView productMRP_List;
        TextView productTitle_List, productDescr_List, productViewCount_List, product_Price_List, product_RegularPrice_List,productAdd_List,productRemove_List,productCount_List;

        public ViewHolder_ProductList(View view) {
            super(view);
            productIcon_List = view.findViewById(R.id.imageView_ProductIcon_List);
            productTitle_List = view.findViewById(R.id.textView_ProductTitle_List);
            productDescr_List = view.findViewById(R.id.textView_ProductDescr_List);
            productViewCount_List=view.findViewById(R.id.textView_ProductViewCount_List);
            // Hidden here and never made visible by binding, so the availability text is set but
            // not seen.
            productViewCount_List.setVisibility(View.GONE);
            product_Price_List = view.findViewById(R.id.textView_ProductPrice_List);
            product_RegularPrice_List = view.findViewById(R.id.textView_ProductRegularPrice_List);
            productAdd_List=view.findViewById(R.id.textView_ProductAddCart_List);
            productRemove_List=view.findViewById(R.id.textView_ProductRemoveCart_List);
            productCount_List=view.findViewById(R.id.textView_ProductCount_List);
        }
    }
}
