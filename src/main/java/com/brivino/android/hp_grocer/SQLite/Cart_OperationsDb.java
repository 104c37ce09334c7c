/*
 * Keeps a shopping cart in a local SQLite table with one row per product, keyed by item id.
 * addProduct2Cart stores a new row and derives the total, after-discount and final amounts from
 * the count and price, with tax and discount fixed at zero. updateProductInCart recomputes those
 * amounts when the count changes. removeProductFromCart and emptyCart delete one row or all rows.
 * The read methods return the id list, full rows as SellingItems_Pojos, one item's count, the
 * summed count or the summed final amount. Every method fetches a fresh handle into the shared
 * database field and closes it itself, so no connection state carries between calls.
 */
package com.brivino.android.hp_grocer.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brivino.android.hp_grocer.pojos.SellingItems_Pojos;

import java.util.ArrayList;

public class Cart_OperationsDb extends SQLiteOpenHelper {

    /**
     * The version is 1, so onUpgrade runs only once DATABASE_VERSION is raised above the version
     * stored in an existing file.
     */
    public static final String DATABASE_NAME="Mahashakti.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Each method reassigns this field from getWritableDatabase or getReadableDatabase before
     * using it, so it never holds state from an earlier call.
     */
    private SQLiteDatabase database;

    // Define Table Name
    private static final String TABLE_ADD2CART = "Add2Cart";

    // List of Attributes
    public static final String ITEM_ID ="item_id";
    public static final String ITEM_NAME = "item_name";
    public static final String ITEM_PRICE = "item_price";
    public static final String COUNT = "item_count";
    public static final String TAX = "tax";
    public static final String TOTAL_COST = "total_cost";
    public static final String DISCOUNT_AMMT = "discount_amount";
    public static final String AFTER_DISCOUNT = "after_discount";
    public static final String FINAL_AMMT = "final_amount";
    public static final String DESCRIPTION = "description";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";
    private static final String PRODUCT_IMAGE = "item_image";
    public static final String AVAILABLE = "item_available";

    /**
     * The order of these columns fixes the cursor indices read in getCartProducts: 0 id, 1 name, 2
     * price, 3 count, 4 to 8 amounts, 9 description, 10 created, 11 updated, 12 image, 13
     * availability.
     */
    private static final String[] TAB_ALL_KEYS = {ITEM_ID,ITEM_NAME,ITEM_PRICE,COUNT,TAX,TOTAL_COST,DISCOUNT_AMMT,AFTER_DISCOUNT,FINAL_AMMT,DESCRIPTION,CREATED_AT,UPDATED_AT,PRODUCT_IMAGE,AVAILABLE};

    /**
     * ITEM_ID is INTEGER PRIMARY KEY, so each product has at most one row. A second insert with
     * the same id is rejected and insert returns -1, leaving the original row unchanged, so
     * changing a count goes through updateProductInCart instead.
     */
    private static final String CREATE_TABLE_ADD2CART = "CREATE TABLE " + TABLE_ADD2CART+"("
            + ITEM_ID + " INTEGER PRIMARY KEY," + ITEM_NAME + " VARCHAR,"
            + ITEM_PRICE + " NUMBER," + COUNT + " NUMBER,"
            + TAX + " NUMBER,"+ TOTAL_COST+ " NUMBER," + DISCOUNT_AMMT + " NUMBER,"
            + AFTER_DISCOUNT + " NUMBER," + FINAL_AMMT + " NUMBER,"
            + DESCRIPTION + " VARCHAR,"+CREATED_AT + " DATETIME,"
            + UPDATED_AT + " DATETIME,"+ PRODUCT_IMAGE + " VARCHAR,"
            + AVAILABLE + " NUMBER"
            + ")";

    public Cart_OperationsDb(Context context) {

        // No cursor factory is passed. The file is created lazily on the first getWritableDatabase
        // or getReadableDatabase call, and that call triggers onCreate.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet.
        db.execSQL(CREATE_TABLE_ADD2CART);

    }

    /**
     * Because the table is recreated empty, any cart contents are lost on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADD2CART);

        // Create tables again
        onCreate(db);
    }

    /**
     * Builds and inserts a full cart row. Example: itemCount 3 and itemPrice "25.5" give 76.5,
     * which is stored in TOTAL_COST, AFTER_DISCOUNT and FINAL_AMMT, while TAX and DISCOUNT_AMMT
     * are 0.
     */
    public void addProduct2Cart(int itemCount,int itemId,String itemName,String description,String itemPrice,String createdAt,String imgUrl,int availablity) {

        try{
            database = getWritableDatabase();
            ContentValues values = new ContentValues();

            // A null or non-numeric price throws here, before anything is inserted. The catch
            // below then only logs the exception.
            double ItemPrice = Double.parseDouble(itemPrice);

            values.put(ITEM_ID, itemId);
            values.put(ITEM_NAME, itemName);
            values.put(ITEM_PRICE, ItemPrice);
            values.put(COUNT, itemCount);

            values.put(TAX, 0);

            double totalCost = itemCount * ItemPrice;

            values.put(TOTAL_COST, totalCost);
            values.put(DISCOUNT_AMMT,0);
            values.put(AFTER_DISCOUNT,totalCost);
            values.put(FINAL_AMMT,totalCost);

            values.put(DESCRIPTION, description);
            values.put(CREATED_AT, createdAt);
            // UPDATED_AT holds a single space, not null, until updateProductInCart writes a real
            // value.
            values.put(UPDATED_AT, " ");
            values.put(PRODUCT_IMAGE, imgUrl);
            Log.e("Prod Image"," "+imgUrl);
            values.put(AVAILABLE, availablity);

            database.insert(TABLE_ADD2CART, null, values);
            database.close(); // Closing database connection
            Log.e("SQLite Add2Cart: ", "Item added to cart successfully!");
        }catch (Exception e){

            Log.e("SQLite Add2Cart: ", "Item adding to cart Failed!",e);
        }
    }

    /**
     * Recomputes the amounts from the new count and the price passed in; the stored ITEM_PRICE is
     * not rewritten. Example: count 4 and price "10" store 40 in all three amount columns. If no
     * row has itemId, nothing changes.
     */
    public void updateProductInCart(int itemCount,int itemId,String itemPrice,String updatedAt) {

        try{
            database = getWritableDatabase();
            ContentValues values = new ContentValues();

            double ItemPrice = Double.parseDouble(itemPrice);
            values.put(COUNT, itemCount);

            double totalCost = itemCount * ItemPrice;

            values.put(TOTAL_COST, totalCost);
            values.put(AFTER_DISCOUNT,totalCost);
            values.put(FINAL_AMMT,totalCost);
            values.put(UPDATED_AT, updatedAt);

            database.update(TABLE_ADD2CART,values,ITEM_ID + " = ?",
                    new String[] { String.valueOf(itemId) });
            database.close(); // Closing database connection
            Log.e("SQLite Add2Cart: ", "Item updated from cart successfully!");

            // Reads back the stored count, which selectProductCount logs. That method reassigns
            // and closes the database field itself.
            selectProductCount(itemId);

            database.close(); // Closing database connection

        }catch (Exception e){

            Log.e("SQLite Add2Cart: ", "Item updating to cart Failed!",e);
        }
    }

    /**
     * Deletes the row with this id; an id that is not in the cart deletes nothing and raises no
     * error.
     */
    public void removeProductFromCart(int ProdId) {

        try{
            database = getWritableDatabase();
            database.delete(TABLE_ADD2CART,ITEM_ID + " = ?",
                    new String[] { String.valueOf(ProdId) });
            database.close(); // Closing database connection
            Log.e("SQLite Add2Cart: ", "Item deleted from cart successfully!");
        }catch (Exception e){

            Log.e("SQLite Add2Cart: ", "Item deletion Failed!",e);
        }
    }

    /**
     * Returns ids in the order SQLite yields them, since there is no ORDER BY. An empty table
     * gives an empty list.
     */
    public ArrayList<Integer> selectCartProducts() {

        ArrayList<Integer> prod_id_list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  item_id FROM Add2Cart";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst()){

            do {

                // The id is read as text and then parsed back to an Integer.
                String itemId = cursor.getString(0);

                prod_id_list.add(Integer.valueOf(itemId));

            }
            while (cursor.moveToNext());

        }

        cursor.close();
        db.close();

        return prod_id_list;

    }

    /**
     * Returns one pojo per cart row. An empty table gives an empty list and the error log.
     */
    public ArrayList<SellingItems_Pojos> getCartProducts() {

        database = getReadableDatabase();
        ArrayList<SellingItems_Pojos> mSellingItemsList = new ArrayList<SellingItems_Pojos>();
        Cursor cursor = database.query(TABLE_ADD2CART, TAB_ALL_KEYS,
                null, null, null, null, null);

        if(cursor != null&&cursor.moveToFirst()){


            do{
                SellingItems_Pojos pojos = new SellingItems_Pojos();

                // Indices follow TAB_ALL_KEYS. Columns 4 to 8, tax through final amount, are
                // skipped. The numeric price comes back as text, e.g. 25.5 is read as "25.5".
                pojos.setProduct_Id(Integer.parseInt(cursor.getString(0)));
                pojos.setProduct_Title(cursor.getString(1));
                pojos.setProduct_Price(cursor.getString(2));
                pojos.setProduct_count(Integer.valueOf(cursor.getString(3)));

                pojos.setProduct_Description(cursor.getString(9));
                pojos.setProduct_CreatedAt(cursor.getString(10));
                pojos.setProduct_UpdatedAt(cursor.getString(11));
                pojos.setProduct_Icon(cursor.getString(12));
                // The availability column is passed to setProduct_Quantity as a string.
                pojos.setProduct_Quantity(cursor.getString(13));

                mSellingItemsList.add(pojos);

            }while(cursor.moveToNext());

            cursor.close();

            database.close(); // Closing database connection

        }else{
            Log.e("Product Detail", "Error");
            if (cursor != null) cursor.close();
            database.close();
        }

        return mSellingItemsList;
    }

    /**
     * Returns the stored count for one product, or 0 when no row has that id.
     */
    public int selectProductCount(int ProdId) {

        int cartCount = 0;

        database = getReadableDatabase();

        Cursor cursor = database.query(TABLE_ADD2CART, new String[] {COUNT},
                ITEM_ID + "= ?",
                new String[] { String.valueOf(ProdId) }, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            cartCount = Integer.parseInt(cursor.getString(0));
            Log.e("Count ", cursor.getString(0));

            cursor.close();

            database.close(); // Closing database connection

        } else {
            Log.e("Product Detail", "Error");
            if (cursor != null) cursor.close();
            database.close();
        }


        return cartCount;
    }


    public int selectCartCount() {

        int cartCount = 0;

        database = getReadableDatabase();

        // Sums units rather than distinct items: rows with counts 2 and 3 give 5. An aggregate
        // query always returns exactly one row, so moveToFirst succeeds even for an empty cart,
        // where SUM is NULL.
        String countQuery = "select SUM(" + COUNT + ") from " + TABLE_ADD2CART;
        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor != null ) {

            try {
                if (cursor.moveToFirst()) {
                    cartCount = cursor.getInt(0);
                }
            } finally {
                cursor.close();

                database.close(); // Closing database connection
            }

        } else {
            Log.e("Product Detail", "Error");
        }

        return cartCount;
    }

    /**
     * Sums FINAL_AMMT across all rows, e.g. 76.5 and 40 give 116.5.
     */
    public double selectPurchaseAmmt() {

        double cartAmmount = 0;

        database = getReadableDatabase();

        // On an empty table SUM is NULL, so cartAmmount starts at 0 as the fallback.
        String countQuery = "select SUM(" + FINAL_AMMT + ") from " + TABLE_ADD2CART;
        Cursor cursor = database.rawQuery(countQuery, null);

        if (cursor != null ) {

            try {
                if (cursor.moveToFirst()) {
                    cartAmmount = cursor.getDouble(0);
                }
            } finally {
                cursor.close();

                database.close(); // Closing database connection
            }

        } else {
            Log.e("Product Detail", "Error");
        }

        return cartAmmount;
    }

    /**
     * Removes every row but keeps the table, so later adds work without recreating it. Any
     * exception is caught and ignored.
     */
    public void emptyCart() {

        database = getReadableDatabase();

        try {

            String deleteQuery = "delete from " + TABLE_ADD2CART;

            database.execSQL(deleteQuery);

            database.close(); // Closing database connection

        } catch (Exception e) {

        }
    }


}
