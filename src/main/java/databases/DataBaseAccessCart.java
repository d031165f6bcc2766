/*
 * Stores shopping-cart lines in one SQLite table, with one row per CartModel. Each method opens
 * the helper's database, runs a single insert, query, delete or update, and closes it before
 * returning, so no handle is kept between calls and callers need no open or close order. Every
 * column is TEXT except the integer id. SQLite assigns that id on insert, and reading back
 * converts total price and GST with getDouble. Rows are found either by that row id (single
 * delete) or by product id (both updates).
 */
package databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import models.CartModel;

public class DataBaseAccessCart extends SQLiteOpenHelper {
    /**
     * The same constants name the database, the table and its columns both in onCreate and in
     * every query, so changing one string changes the schema and the lookups together.
     */
    public static final String DB_NAME = "dbCart", TABLE_CART = "tblCart", T_ID_CART = "id", T_P_ID_CART = "pId", T_P_NAME_CART = "pName", T_P_IMAGE_CART = "pImage", T_P_PRICE_CART = "pPrice", T_P_TOTAL_PRICE_CART = "pTotalPrice", T_P_QTY_CART = "pQty", T_P_FINISH_CART = "pFinish", T_P_FINISH_ID_CART = "pFinishID", T_P_GST_CART = "pGST";
    /**
     * Passed to SQLiteOpenHelper; raising it makes onUpgrade run on devices that already have the
     * database.
     */
    public static final int DB_VER = 1;

    public DataBaseAccessCart(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A column declared INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that leaves
        // id out gets a new id assigned. Prices, quantity and GST are stored as TEXT.
        String createCart = "CREATE TABLE " + TABLE_CART + "(" + T_ID_CART + " INTEGER PRIMARY KEY," + T_P_ID_CART + " TEXT," + T_P_NAME_CART + " TEXT," + T_P_IMAGE_CART + " TEXT," + T_P_PRICE_CART + " TEXT," + T_P_TOTAL_PRICE_CART + " TEXT," + T_P_QTY_CART + " TEXT," + T_P_FINISH_CART + " TEXT," + T_P_FINISH_ID_CART + " TEXT," + T_P_GST_CART + " TEXT)";
        db.execSQL(createCart);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every cart row and rebuilds the empty table; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        onCreate(db);
    }

    /*CART TABLE*/
    // Inserting Cart Data
    public void insertCartData(CartModel cartModel) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(T_P_ID_CART, cartModel.getpId());
        cv.put(T_P_NAME_CART, cartModel.getpName());
        cv.put(T_P_IMAGE_CART, cartModel.getpImage());
        cv.put(T_P_PRICE_CART, cartModel.getpPrice());
        cv.put(T_P_TOTAL_PRICE_CART, cartModel.getpTotalPrice());
        cv.put(T_P_QTY_CART, cartModel.getpQty());
        cv.put(T_P_FINISH_CART, cartModel.getpFinish());
        cv.put(T_P_FINISH_ID_CART, cartModel.getpFinishID());
        cv.put(T_P_GST_CART, cartModel.getGst());
        // insert returns the new row id, or -1 when the row could not be written; the value is
        // only logged.
        int DBRes = (int) database.insert(TABLE_CART, null, cv);
        Log.e("DB SIZE>>>", "" + DBRes);
        database.close();
    }

    // Getting Cart Data
    public List<CartModel> getCartData() {
        List<CartModel> data = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CART;
        Cursor c = database.rawQuery(selectQuery, null);
        // moveToFirst is false on an empty cursor, so an empty table yields an empty list rather
        // than null.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                CartModel cartModel = new CartModel();
                cartModel.setId(c.getInt(c.getColumnIndex(T_ID_CART)));
                cartModel.setpId(c.getString(c.getColumnIndex(T_P_ID_CART)));
                cartModel.setpName(c.getString(c.getColumnIndex(T_P_NAME_CART)));
                cartModel.setpImage(c.getString(c.getColumnIndex(T_P_IMAGE_CART)));
                cartModel.setpPrice(c.getString(c.getColumnIndex(T_P_PRICE_CART)));
                // Numeric text is converted by SQLite when read with getDouble, e.g. a stored
                // "250.5" comes back as 250.5.
                cartModel.setpTotalPrice(c.getDouble(c.getColumnIndex(T_P_TOTAL_PRICE_CART)));
                cartModel.setpQty(c.getString(c.getColumnIndex(T_P_QTY_CART)));
                cartModel.setpFinish(c.getString(c.getColumnIndex(T_P_FINISH_CART)));
                cartModel.setpFinishID(c.getString(c.getColumnIndex(T_P_FINISH_ID_CART)));
                cartModel.setGst(c.getDouble(c.getColumnIndex(T_P_GST_CART)));
                data.add(cartModel);
            }
            while (c.moveToNext());
        }
        // The cursor is closed before its database.
        c.close();
        database.close();
        return data;
    }

    // Delete Single Cart Data
    public void deleteSingleCart(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // Deletes by the row id assigned on insert; an id that matches no row deletes nothing.
        database.delete(TABLE_CART, T_ID_CART + "=?", new String[]{String.valueOf(id)});
        database.close();
    }

    // Delete All Cart
    public void deleteAllCart() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Removes every row but keeps the table. Since id has no AUTOINCREMENT, later inserts may
        // reuse ids that were handed out before.
        database.execSQL("DELETE FROM " + TABLE_CART);
        database.close();
    }

    // Update Cart Data by product id
    public void updateCartData(CartModel cartModel) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(T_P_ID_CART, cartModel.getpId());
        cv.put(T_P_NAME_CART, cartModel.getpName());
        cv.put(T_P_IMAGE_CART, cartModel.getpImage());
        cv.put(T_P_PRICE_CART, cartModel.getpPrice());
        cv.put(T_P_TOTAL_PRICE_CART, cartModel.getpTotalPrice());
        cv.put(T_P_QTY_CART, cartModel.getpQty());
        cv.put(T_P_FINISH_CART, cartModel.getpFinish());
        cv.put(T_P_FINISH_ID_CART, cartModel.getpFinishID());
        cv.put(T_P_GST_CART, cartModel.getGst());
        // Matches on product id, not row id, so every row with this pId gets all these values,
        // including finish and GST; row ids stay the same. When no row matches, nothing is
        // inserted.
        database.update(TABLE_CART, cv, T_P_ID_CART + "=?", new String[]{String.valueOf(cartModel.getpId())});
        database.close();
    }

    // Update Cart Data by product id
    public void updateProdCartData(CartModel cartModel) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(T_P_ID_CART, cartModel.getpId());
        cv.put(T_P_NAME_CART, cartModel.getpName());
        cv.put(T_P_IMAGE_CART, cartModel.getpImage());
        cv.put(T_P_PRICE_CART, cartModel.getpPrice());
        cv.put(T_P_TOTAL_PRICE_CART, cartModel.getpTotalPrice());
        cv.put(T_P_QTY_CART, cartModel.getpQty());
        cv.put(T_P_FINISH_CART, cartModel.getpFinish());
        cv.put(T_P_FINISH_ID_CART, cartModel.getpFinishID());
        cv.put(T_P_GST_CART, cartModel.getGst());
        // Same match on product id as updateCartData: all rows sharing the pId receive identical
        // values.
        database.update(TABLE_CART, cv, T_P_ID_CART + "=?", new String[]{String.valueOf(cartModel.getpId())});
        database.close();
    }
}
