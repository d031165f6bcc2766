/*
 * Keeps notifications in a local SQLite database with two tables. One holds full notification rows
 * (title, description, image, type), and a second "check" table holds only title strings. Each
 * method opens the database, runs one statement and closes it again, so calls can happen in any
 * order. No method links a check title to a notification row, so the two tables are filled and
 * cleared independently.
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

import models.NotifModel;

public class DataBaseAccessNotif extends SQLiteOpenHelper {
    /**
     * Table and column names shared by the schema and all queries; the check table has its own id
     * and title columns.
     */
    public static final String DB_NAME = "dbNotifKOIL", TABLE = "tblNotifKOIL", ID = "id", TITLE = "title", DESC = "description", IMAGE = "image", TYPE = "type", TABLE_CHECK = "tblNotifKOILCheck", ID_CHECK = "idCheck", TITLE_CHECK = "titleCheck";
    public static final int DB_VER = 1;


    public DataBaseAccessNotif(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id as INTEGER PRIMARY KEY is assigned by SQLite when an insert omits it.
        String create = "CREATE TABLE " + TABLE + "(" + ID + " INTEGER PRIMARY KEY," + TITLE + " TEXT," + DESC + " TEXT," + IMAGE + " TEXT," + TYPE + " TEXT)";
        db.execSQL(create);

        // The check table has no uniqueness constraint on its title column.
        String createCheck = "CREATE TABLE " + TABLE_CHECK + "(" + ID_CHECK + " INTEGER PRIMARY KEY," + TITLE_CHECK + " TEXT)";
        db.execSQL(createCheck);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // onCreate builds both tables, so both must be dropped first
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECK);
        onCreate(db);
    }

    //Insert Data
    public void insertData(NotifModel notifModel) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TITLE, notifModel.getTitle());
        cv.put(DESC, notifModel.getDesc());
        cv.put(IMAGE, notifModel.getImage());
        cv.put(TYPE, notifModel.getType());
        // The logged value is the new row id, or -1 if the insert failed.
        int DBRes = (int) database.insert(TABLE, null, cv);
        Log.e("ROW NOTIF>>>", "" + DBRes);
        database.close();
    }

    // Delete All Notif
    public void deleteAllNotif() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Clears only the notification table; stored check titles are kept.
        database.execSQL("DELETE FROM " + TABLE);
        database.close();
    }

    // Getting All Notif
    public List<NotifModel> getData() {
        List<NotifModel> data = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE;
        Cursor c = database.rawQuery(selectQuery, null);
        // An empty table gives back an empty list, not null.
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                NotifModel notifModel = new NotifModel();
                notifModel.setId(c.getInt(c.getColumnIndex(ID)));
                notifModel.setTitle(c.getString(c.getColumnIndex(TITLE)));
                notifModel.setDesc(c.getString(c.getColumnIndex(DESC)));
                notifModel.setImage(c.getString(c.getColumnIndex(IMAGE)));
                notifModel.setType(c.getString(c.getColumnIndex(TYPE)));
                data.add(notifModel);
            }
            while (c.moveToNext());
        }
        c.close();
        database.close();
        return data;
    }

    // Delete Single Notif
    public void deleteSingleNotif(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        // Removes the row with this id, if any; other rows are untouched.
        database.delete(TABLE, ID + "=?", new String[]{String.valueOf(id)});
        database.close();
    }

    //Insert Check Data
    public void insertDataCheck(String title) {
        SQLiteDatabase database = this.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TITLE_CHECK, title);
        // Inserting the same title twice stores two rows, since nothing rejects duplicates.
        int DBRes = (int) database.insert(TABLE_CHECK, null, cv);
        Log.e("ROW NOTIF CHECK>>>", "" + DBRes);
        database.close();
    }

    // Delete All Notif Check
    public void deleteAllNotifCheck() {
        SQLiteDatabase database = this.getReadableDatabase();
        // Clears only the check table; notification rows are kept.
        database.execSQL("DELETE FROM " + TABLE_CHECK);
        database.close();
    }

    // Getting All Notif Check
    public List<String> getDataCheck() {
        List<String> data = new ArrayList<>();
        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_CHECK;
        Cursor c = database.rawQuery(selectQuery, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                // Titles are collected in the order the cursor returns them, duplicates included.
                data.add(c.getString(c.getColumnIndex(TITLE_CHECK)));
            }
            while (c.moveToNext());
        }
        c.close();
        database.close();
        return data;
    }
}
