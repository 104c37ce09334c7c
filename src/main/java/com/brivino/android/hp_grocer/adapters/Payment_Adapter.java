/*
 * Shows a user's payment history as a list, one row per Payments_Pojos. Each row has the date,
 * gateway, amount and status, and the status is coloured by whether it reads "Success".
 * setPayments swaps in a new list and redraws all rows. Tapping a row's detail link opens
 * Purchased_ProductDetail_Activity with that row's payment id as the "PaymentId" extra.
 */
package com.brivino.android.hp_grocer.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivino.android.hp_grocer.R;
import com.brivino.android.hp_grocer.activities.Purchased_ProductDetail_Activity;
import com.brivino.android.hp_grocer.pojos.Payments_Pojos;

import java.util.ArrayList;

public class Payment_Adapter extends RecyclerView.Adapter<Payment_Adapter.ViewHolder_PaymentList>{

    private Context mContext;
    private LayoutInflater mInflater;

    ViewHolder_PaymentList viewHolder;
    /**
     * Starts empty so the list shows no rows until setPayments is called.
     */
    private ArrayList<Payments_Pojos> payments_pojosArrayList=new ArrayList<>();
    private int paymentId=0;

    public Payment_Adapter(Context context)
    {
        this.mContext=context;
        mInflater=LayoutInflater.from(mContext);
    }

    public void setPayments(ArrayList<Payments_Pojos> payments)
    {
        // Holds the caller's list itself and then logs its size twice before the redraw.
        this.payments_pojosArrayList =payments;

        Log.e("Payment1: ", payments.size() + "");
        Log.e("Payment2: ", this.payments_pojosArrayList.size() + "");
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder_PaymentList onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Each row uses layout_purchase_history; attachToRoot false leaves attaching to
        // RecyclerView.
        View view = mInflater.inflate(R.layout.layout_purchase_history, parent, false);
        //Create a new ViewHolder Object which has references of UI  elements in the grid items
        viewHolder = new ViewHolder_PaymentList(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder_PaymentList holder, int position)
    {

        //getting payment for this position
        final Payments_Pojos payments_pojos=payments_pojosArrayList.get(position);

        //set payments details

        holder.mTextView_PurchaseDate_PurchaseHistory.setText(payments_pojos.getUpdated_at());
        // Gateway, amount and status are shown as the strings they arrive in, with no formatting.
        holder.mTextView_PaymentGateway_PurchaseHistory.setText(payments_pojos.getPayment_gateway());
        holder.mTextView_PaidAmmount_PurchaseHistory.setText(payments_pojos.getPaid_amount());
        holder.mTextView_PaymentStatus_PurchaseHistory.setText(payments_pojos.getPayment_status());

        // Green only for "Success", compared without case, so "SUCCESS" or "success" are green
        // while "Pending" or "Failed" are blue; the status must be non-null here.
        if(payments_pojos.getPayment_status().equalsIgnoreCase("Success"))
            holder.mTextView_PaymentStatus_PurchaseHistory.setTextColor(Color.GREEN);
        else
            holder.mTextView_PaymentStatus_PurchaseHistory.setTextColor(Color.BLUE);

        paymentId=payments_pojos.getPayment_id();

        //Opening Detail Activity
        holder.mTextView_ViewDetail_PurchaseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses this row's captured pojo, so a rebound holder still opens the payment it
                // currently shows.
                mContext.startActivity(new Intent(mContext, Purchased_ProductDetail_Activity.class).putExtra("PaymentId",payments_pojos.getPayment_id()));
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Row count follows whatever list setPayments last supplied.
        return payments_pojosArrayList.size();
    }

    //Extending View Holder
    static class ViewHolder_PaymentList extends RecyclerView.ViewHolder{

        /**
         * The five views are looked up once per holder in the constructor and reused across
         * rebinds.
         */
        TextView mTextView_PurchaseDate_PurchaseHistory;
        TextView mTextView_PaymentGateway_PurchaseHistory;
        TextView mTextView_PaidAmmount_PurchaseHistory;
        TextView mTextView_PaymentStatus_PurchaseHistory;
        TextView mTextView_ViewDetail_PurchaseHistory;

        public ViewHolder_PaymentList(View itemView)
        {
            super(itemView);

           mTextView_PurchaseDate_PurchaseHistory= itemView.findViewById(R.id.textView_PurchaseDate_PurchaseHistory);
           mTextView_PaymentGateway_PurchaseHistory= itemView.findViewById(R.id.textView_PaymentGateway_PurchaseHistory);
           mTextView_PaidAmmount_PurchaseHistory= itemView.findViewById(R.id.textView_PaidAmmount_PurchaseHistory);
           mTextView_PaymentStatus_PurchaseHistory= itemView.findViewById(R.id.textView_PaymentStatus_PurchaseHistory);
           mTextView_ViewDetail_PurchaseHistory= itemView.findViewById(R.id.textView_ViewDetail_PurchaseHistory);
        }
    }
}
