/*
 * Lists the products in the cart and keeps the bill shown by the host screen in step with the cart
 * table. Each row shows unit price, line cost and count. The plus and minus controls read the
 * count from the row's text, write the new count through the single Cart_OperationsDb made in the
 * constructor, and then call updateBill to rewrite the count, total, shipping and grand total
 * views. Removing a product goes through removeCartProduct, which deletes it from the table and
 * the list; when the list becomes empty the host activity is finished and Cart_Activity is started
 * again.
 */
package com.brivino.android.hp_grocer.adapters;

import android.app.Activity;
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.SQLite.Cart_OperationsDb;
import com.brivino.android.hp_grocer.activities.Cart_Activity;
import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;
import com.brivino.android.hp_grocer.volley.VolleySingleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ShoppingList_Adapter extends RecyclerView.Adapter<ShoppingList_Adapter.ViewHolder_ShoppingList> {
    ViewHolder_ShoppingList viewHolder;
    Cart_OperationsDb cart_operationsDb;
    String mCurrentDate;
    private ArrayList<SellingItems_Pojos> mShoppingList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    TextView mTextView_EmptyCart, mTextView_Bill_CartCount, mTextView_Bill_CartTotal, mTextView_Bill_ExtraFees, mTextView_Bill_ShippingCharge, mTextView_Bill_TotalPrice;
    LinearLayout mLl_shippingOffer_billDet;

    /**
     * The TextViews and the shipping-offer layout belong to the host screen; updateBill is the
     * only method that writes to them.
     */
    public ShoppingList_Adapter(Context context, TextView textView_EmptyCart, TextView textView_Bill_CartCount, TextView textView_Bill_CartTotal, TextView textView_Bill_ExtraFees, TextView textView_Bill_ShippingCharge, TextView textView_Bill_TotalPrice,LinearLayout linearLayout) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = VolleySingleton.getInstance().getImageLoader();
        // One helper for the adapter's whole life, shared by every row's listeners.
        cart_operationsDb = new Cart_OperationsDb(mContext);
        mTextView_EmptyCart = textView_EmptyCart;
        mTextView_Bill_CartCount = textView_Bill_CartCount;
        mTextView_Bill_CartTotal = textView_Bill_CartTotal;
        mTextView_Bill_ExtraFees = textView_Bill_ExtraFees;
        mTextView_Bill_ShippingCharge = textView_Bill_ShippingCharge;
        mTextView_Bill_TotalPrice = textView_Bill_TotalPrice;
        mLl_shippingOffer_billDet=linearLayout;
    }

    /**
     * Kept by reference, not copied, so removeCartProduct also removes items from the caller's
     * list.
     */
    public void setShoppingList(ArrayList<SellingItems_Pojos> mShoppingList) {
        this.mShoppingList = mShoppingList;
        Log.e("Cart =>", "" + mShoppingList.size());
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder_ShoppingList onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.layout_show_shopping_list, viewGroup, false);
        viewHolder = new ViewHolder_ShoppingList(view, mShoppingList);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder_ShoppingList holder, final int position) {
        final SellingItems_Pojos sellingItemsPojos = mShoppingList.get(position);
        holder.mTextView_ShoppingList_ProductTitle.setText(sellingItemsPojos.getProduct_Title());
        holder.mTextView_ShoppingList_ProductDetails.setText(sellingItemsPojos.getProduct_Description());
        holder.mTextView_ShoppingList_ProductPrice.setText(sellingItemsPojos.getProduct_Price() + " / Unit");
        // Line cost is unit price times count, so price "40.5" with count 3 shows 121.5; a price
        // that is not a number makes parseFloat throw during binding.
        holder.mTextView_ShoppingList_ProductCost.setText(String.valueOf(Float.parseFloat(sellingItemsPojos.getProduct_Price()) * sellingItemsPojos.getProduct_count()));
        holder.mTextView_ShoppingList_ProductCount.setText(String.valueOf(sellingItemsPojos.getProduct_count()));
        loadImage(sellingItemsPojos.getProduct_Icon(), holder);
        // The time is taken again on each click, so a change stores when it was made
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setLenient(false);
        final int product_Id = sellingItemsPojos.getProduct_Id();
        Integer.parseInt(sellingItemsPojos.getProduct_Quantity());
        final String product_Price=sellingItemsPojos.getProduct_Price();
        // This control deletes the whole product from the cart whatever its count.
        holder.mTextView_ShoppingList_Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCartProduct(product_Id, position);
            }
        });
        holder.mTextView_ShoppingList_AddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count text is the running value between clicks, set from the list item on
                // bind, so it must hold a plain integer.
                int productCurrentQuantity=Integer.parseInt(String.valueOf(holder.mTextView_ShoppingList_ProductCount.getText()));
                ++productCurrentQuantity;
                    mCurrentDate = dateFormat.format(new Date());
                    // The product already has a row in the cart, so adding only updates its count;
                    // a row showing 2 at price 40 writes 3 and then shows a cost of 120.0.
                    cart_operationsDb.updateProductInCart(productCurrentQuantity, product_Id, product_Price,mCurrentDate);
                    updateBill();
                    holder.mTextView_ShoppingList_ProductCost.setText(String.valueOf(Float.parseFloat(sellingItemsPojos.getProduct_Price()) * productCurrentQuantity));
                    holder.mTextView_ShoppingList_ProductCount.setText(String.valueOf(productCurrentQuantity));
            }
        });

        holder.mTextView_ShoppingList_RemoveProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int productCurrentQuantity=Integer.parseInt(String.valueOf(holder.mTextView_ShoppingList_ProductCount.getText()));
                // Above 1 the count drops by one; at 1 the whole product is removed instead of
                // being left at 0.
                if(productCurrentQuantity>1){
                    --productCurrentQuantity;
                    mCurrentDate = dateFormat.format(new Date());
                    cart_operationsDb.updateProductInCart(productCurrentQuantity, product_Id, product_Price, mCurrentDate);

                }
                else{
                    removeCartProduct(product_Id,position);
                }
                // Runs in both branches so the bill reflects the table after either an update or a
                // removal.
                updateBill();
                holder.mTextView_ShoppingList_ProductCost.setText(String.valueOf(Float.parseFloat(sellingItemsPojos.getProduct_Price())*productCurrentQuantity));
                holder.mTextView_ShoppingList_ProductCount.setText(String.valueOf(productCurrentQuantity));
            }
        });
    }

    /**
     * Deletes the product from the table first, then removes the list entry at the position
     * captured when the row was bound.
     */
    private void removeCartProduct(int product_Id, int position) {
        try{
            cart_operationsDb.removeProductFromCart(product_Id);
            mShoppingList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one, so their listeners capture their new
            // positions.
            notifyItemRangeChanged(position, mShoppingList.size());
            // With items left only the bill is refreshed; with none, the context must be an
            // Activity, which is finished before Cart_Activity is started again.
            if (mShoppingList.size() > 0) {
                updateBill();
            }
            else {
                ((Activity)mContext).finish();
                mContext.startActivity(new Intent(mContext, Cart_Activity.class));
            }
            Log.e("Remove Cart Item: ", +product_Id + " & " + position + " removed");
        }catch (Exception e){
            Log.e("Remove Cart Item: ","Error: "+e);
        }
    }

    /**
     * Count and total come from the cart table, and fees are always 0. Shipping is waived when
     * the cart total is above 499: 499 pays 24, so the total is 523, while 500 pays 0.
     */
    private void updateBill() {
        mTextView_Bill_CartCount.setText("" + cart_operationsDb.selectCartCount());
        mTextView_Bill_CartTotal.setText("" + cart_operationsDb.selectPurchaseAmmt());
        // Parsed back from the text just set, so selectPurchaseAmmt must yield text that
        // Float.parseFloat accepts.
        boolean freeShipping = Float.parseFloat(mTextView_Bill_CartTotal.getText().toString()) > 499;
        mTextView_Bill_ShippingCharge.setText(freeShipping ? "0" : "24");
        // The shipping-offer layout shows only while shipping is charged.
        mLl_shippingOffer_billDet.setVisibility(freeShipping ? View.GONE : View.VISIBLE);
        mTextView_Bill_ExtraFees.setText("0");
        // The total is summed from the three texts just written, so it always matches the parts
        // shown; a double is printed with a decimal, so 499 plus 0 plus 24 shows 523.0.
        mTextView_Bill_TotalPrice.setText("" + (Double.parseDouble(mTextView_Bill_CartTotal.getText().toString())+ Double.parseDouble( mTextView_Bill_ExtraFees.getText().toString()) + Double.parseDouble(mTextView_Bill_ShippingCharge.getText().toString())));
    }

    private void loadImage(final String product_Icon, final ViewHolder_ShoppingList holder) {
        // A late reply for a product that the holder no longer shows is dropped
        holder.mImageView_ShoppingList_Product.setTag(product_Icon);
        mImageLoader.get(product_Icon,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley may call this first with isImmediate true and a null bitmap on a
                        // cache miss, which clears the view until the reply arrives.
                        if (product_Icon.equals(holder.mImageView_ShoppingList_Product.getTag()))
                            holder.mImageView_ShoppingList_Product.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (product_Icon.equals(holder.mImageView_ShoppingList_Product.getTag()))
                            holder.mImageView_ShoppingList_Product.setImageResource(R.mipmap.image_not_found);
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return mShoppingList.size();
    }

    /**
     * Holds the row's views, looked up once when the row is created so that later binds do not
     * search the layout.
     */
    static class ViewHolder_ShoppingList extends RecyclerView.ViewHolder {
        ImageView mImageView_ShoppingList_Product;
        TextView mTextView_ShoppingList_Remove, mTextView_ShoppingList_ProductTitle, mTextView_ShoppingList_ProductDetails, mTextView_ShoppingList_ProductPrice, mTextView_ShoppingList_ProductCost, mTextView_ShoppingList_RemoveProduct, mTextView_ShoppingList_ProductCount, mTextView_ShoppingList_AddProduct;

        public ViewHolder_ShoppingList(View view, ArrayList<SellingItems_Pojos> mList) {
            super(view);
            mImageView_ShoppingList_Product = view.findViewById(R.id.imageView_ShoppingList_Product);
            mTextView_ShoppingList_Remove = view.findViewById(R.id.textView_ShoppingList_Remove);
            mTextView_ShoppingList_ProductTitle = view.findViewById(R.id.textView_ShoppingList_ProductTitle);
            mTextView_ShoppingList_ProductDetails = view.findViewById(R.id.textView_ShoppingList_ProductDetails);
            mTextView_ShoppingList_ProductPrice = view.findViewById(R.id.textView_ShoppingList_ProductPrice);
            mTextView_ShoppingList_ProductCost= view.findViewById(R.id.textView_ShoppingList_ProductCost);
            mTextView_ShoppingList_RemoveProduct= view.findViewById(R.id.textView_ShoppingList_RemoveProduct);
            mTextView_ShoppingList_ProductCount= view.findViewById(R.id.textView_ShoppingList_ProductCount);
            mTextView_ShoppingList_AddProduct= view.findViewById(R.id.textView_ShoppingList_AddProduct);
        }
    }

}
