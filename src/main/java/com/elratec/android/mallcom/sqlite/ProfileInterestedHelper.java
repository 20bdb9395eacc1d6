/*
 * Keeps one "checked" text flag per product id in the SQLite table INTERESTPRODUCT. Callers
 * insert, update, delete or look up rows by product id, or clear the whole table. Each method gets
 * its own database handle from the helper on every call, so no call order is needed. Every write
 * method returns a boolean rather than throwing.
 */
package com.elratec.android.mallcom.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ProfileInterestedHelper extends SQLiteOpenHelper {
    private static final String TAG = "phoneDirectory";

    /**
     * Database name used in creation of database
     */
    public final static String DATABASE_NAME = "MALLCOMDB";

    /**
     * Database version used in creation of database
     */
    private final static int DATABASE_VERSION = 1;

    public final static String INTERESTEDITEMID = "id";

    public final static String PRODUCT_NAME = "productname";

    public final static String PRODUCT_ID = "productid";

    public final static String CHECKED = "checked";


    SQLiteDatabase sqLiteDatabase;
    Context context;

    public ProfileInterestedHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        Log.i("Databaseoperation", "databasecreated / open");
    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
        // productid is the primary key, so the table can hold at most one row per product id;
        // checked is stored as text.
        String createTable = "CREATE TABLE INTERESTPRODUCT (productid varchar PRIMARY KEY," +
               " checked varchar)";
        arg0.execSQL(createTable);
        Log.i(TAG, "table created ");
        // This field is set only here, and onCreate runs only when the database file is first
        // created.
        sqLiteDatabase = arg0;
        Log.i("Databaseoperation", "TABLE CREATED / open");

    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        // An upgrade throws away every stored row before the table is rebuilt. It runs only after
        // DATABASE_VERSION is raised above 1.
        arg0.execSQL("DROP TABLE IF EXISTS INTERESTPRODUCT");
        this.onCreate(arg0);
        Log.i("database", "Delete previous table");
    }

    public void clearTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("INTERESTPRODUCT", null, null);
    }

    public boolean InsertData(String productid1, String chcked) {
        long result = -1;
        SQLiteDatabase sqliteDatabase1 = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(PRODUCT_ID, productid1);
        contentValues.put(CHECKED, chcked);
        try {
            // insert returns -1 on failure, including a duplicate productid, without throwing. So
            // false can come from that result as well as from the empty catch.
            result = sqliteDatabase1.insert("INTERESTPRODUCT", null, contentValues);

        } catch (Exception e) {

        }
        if (result > -1) {
            Log.i(TAG, "One row Inserted");
            return true;

        }
        return false;
    }

    public boolean updateData(String productid, String chcked) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        ContentValues args = new ContentValues();
        args.put(CHECKED, chcked);

        try {
            // update returns the number of matched rows. An unknown productid gives 0, which still
            // passes the check below, so true only means the statement ran.
            result = db.update("INTERESTPRODUCT", args, PRODUCT_ID + "=?", new String[]{productid});
        } catch (Exception e) {
            Log.i("error", String.valueOf(e));
        }
        if (result > -1) {
            Log.i(TAG, "One row UPDATED");
            return true;
        }
        return false;
    }

    public boolean deleteData(String productid1) {
        SQLiteDatabase db = this.getWritableDatabase();
        long result = -1;
        try {
            // delete also returns a row count, so removing an id that is not stored still returns
            // true.
            result = db.delete("INTERESTPRODUCT", PRODUCT_ID + "=?", new String[]{productid1});
        } catch (Exception e) {

        }
        if (result > -1) {
            return true;
        } else
            return false;
    }

    public boolean showData(String productid) {
        int cnt = -1;
        Log.d("Tag", "Getting Data");
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM INTERESTPRODUCT WHERE productid=?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(productid)});
        // Because productid is the primary key, the count here is either 0 or 1.
        cnt = cursor.getCount();
        cursor.close();
        // This closes the helper's shared connection; the next getReadableDatabase or
        // getWritableDatabase call opens it again.
        db.close();
        if (cnt > 0)
            return true;
        else
            return false;
    }

}
