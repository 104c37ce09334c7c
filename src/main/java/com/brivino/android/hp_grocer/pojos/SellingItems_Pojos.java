/*
 * Holds the fields of one product or purchased item and lets it travel between Android components
 * as a Parcel. writeToParcel and the Parcel constructor have to handle the same fields in the same
 * order: icon, type, title, description, quantity, count, MRP, price and regular price. The id and
 * both timestamps are outside that sequence, so a copy rebuilt from a parcel has id 0 and null
 * timestamps.
 */
package com.brivino.android.hp_grocer.pojos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Selling items pojo model class contains the details of a particular product
 */
public class SellingItems_Pojos implements Parcelable{


    private int product_Id;
    private String product_Icon;
    private int product_Type;
    private String product_Title;
    private String product_Description;
    private String product_Quantity;
    /**
     * An Integer rather than int, so it stays null until a setter or the Parcel constructor
     * assigns it.
     */
    private Integer product_count;
    private String product_MRP;
    private String product_Price;
    private String product_RegularPrice;
    private String product_CreatedAt;
    private String product_UpdatedAt;

    /**
     * The JSON parser creates instances with this constructor and fills them through the setters.
     */
    public SellingItems_Pojos(){

    }

    protected SellingItems_Pojos(Parcel in) {
        product_Icon  = in.readString();
        // The type travels as text, so 3 is written as "3" and parsed back to 3; any text that is
        // not an integer makes parseInt throw NumberFormatException.
        product_Type  = Integer.parseInt(in.readString());
        product_Title = in.readString();
        product_Description = in.readString();
        product_Quantity = in.readString();
        // This reads the int that writeToParcel writes for count, so a count that was null before
        // parceling comes back as 0.
        product_count = in.readInt();
        product_MRP = in.readString();
        product_Price = in.readString();
        product_RegularPrice = in.readString();
    }

    /**
     * Parcelable requires this field; Android calls createFromParcel to rebuild an instance and
     * newArray to make arrays of them.
     */
    public static final Creator<SellingItems_Pojos> CREATOR = new Creator<SellingItems_Pojos>() {
        @Override
        public SellingItems_Pojos createFromParcel(Parcel in) {
            return new SellingItems_Pojos(in);
        }

        @Override
        public SellingItems_Pojos[] newArray(int size) {
            return new SellingItems_Pojos[size];
        }
    };

    public int getProduct_Id() {
        return product_Id;
    }

    public void setProduct_Id(int product_Id) {
        this.product_Id = product_Id;
    }

    public String getProduct_Icon() {
        return product_Icon;
    }

    public void setProduct_Icon(String product_Icon) {
        this.product_Icon = product_Icon;
    }

    public int getProduct_Type() {
        return product_Type;
    }

    public void setProduct_Type(int product_Type) {
        this.product_Type = product_Type;
    }

    public String getProduct_Title() {
        return product_Title;
    }

    public void setProduct_Title(String product_Title) {
        this.product_Title = product_Title;
    }

    public String getProduct_Description() {
        return product_Description;
    }

    public void setProduct_Description(String product_Description) {
        this.product_Description = product_Description;
    }

    public String getProduct_Quantity() {
        return product_Quantity;
    }

    public void setProduct_Quantity(String product_Quantity) {
        this.product_Quantity = product_Quantity;
    }

    public Integer getProduct_count() {
        return product_count;
    }

    public void setProduct_count(Integer product_count) {
        this.product_count = product_count;
    }

    public String getProduct_MRP() {
        return product_MRP;
    }

    public void setProduct_MRP(String product_MRP) {
        this.product_MRP = product_MRP;
    }

    public String getProduct_Price() {
        return product_Price;
    }

    public void setProduct_Price(String product_Price) {
        this.product_Price = product_Price;
    }

    public String getProduct_RegularPrice() {
        return product_RegularPrice;
    }

    public void setProduct_RegularPrice(String product_RegularPrice) {
        this.product_RegularPrice = product_RegularPrice;
    }

    public String getProduct_CreatedAt() {
        return product_CreatedAt;
    }

    public void setProduct_CreatedAt(String product_CreatedAt) {
        this.product_CreatedAt = product_CreatedAt;
    }

    public String getProduct_UpdatedAt() {
        return product_UpdatedAt;
    }

    public void setProduct_UpdatedAt(String product_UpdatedAt) {
        this.product_UpdatedAt = product_UpdatedAt;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor; adding a field in one place but not
        // the other shifts every later read onto the wrong value.
        dest.writeString(String.valueOf(product_Icon));
        dest.writeString(String.valueOf(getProduct_Type()));
        dest.writeString(product_Title);
        dest.writeString(product_Description);
        dest.writeString(product_Quantity);
        // Written as an int to match readInt() in the Parcel constructor
        dest.writeInt(product_count == null ? 0 : product_count);
        dest.writeString(product_MRP);
        dest.writeString(product_Price);
        dest.writeString(product_RegularPrice);
    }
}
