/*
 * Stores cartoons in a local SQLite database with two tables: CartoonTable holds one row per
 * cartoon and CartoonItemTable holds its image file paths, linked by cartoon_idx. To save a
 * cartoon, a caller runs insertCartoon and then insertItem once per file on the same database with
 * the same title string, because insertItem finds the parent key by that title. The load methods
 * read the newest cartoons by descending cartoon_idx and fill each one's item list through
 * loadItems. A shared instance comes from getInstance, and onCreate and onUpgrade build the schema
 * from strings assembled by buildSql.
 */
package kr.co.galnetra.cartoonmaker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.galnetra.cartoonmaker.model.MyCartoonBean;

public class CartoonDbHelper extends SQLiteOpenHelper {
    private static String TAG = CartoonDbHelper.class.getSimpleName();
    private static final int DATABASE_VERSION = 1;
    /**
     * Cached helper returned by getInstance, created on the first call.
     */
    private static CartoonDbHelper mInstance = null;
    private static final int CARTOON_LIMIT = 10;

    /**
     * The database file name is fixed; raising DATABASE_VERSION makes the framework call
     * onUpgrade, which drops all stored data.
     */
    public CartoonDbHelper(Context context) {
        super(context, "CartoonDB.sqlite", null, DATABASE_VERSION);
    }

    /**
     * Joins fragments with a trailing space after each one, with two exceptions: a lone quote is
     * appended bare so it touches the next value, and ORDER BY gets a space on both sides. For
     * example, ("a", "'", "b") gives "a 'b ".
     */
    public static String buildSql(String...args) {
        final StringBuilder sb = new StringBuilder();
        for (String arg : args) {
            if ("'".equals(arg)) {
                sb.append(arg);
            } else if ("ORDER BY".equals(arg)) {
                sb.append(" ").append(arg).append(" ");
            } else {
                sb.append(arg).append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Stores the application context so the cached helper does not keep an activity alive; once
     * the instance exists, the context passed on later calls is ignored.
     */
    public static CartoonDbHelper getInstance(Context context) {
        if( mInstance == null ) {
            mInstance = new CartoonDbHelper( context.getApplicationContext() );
        }
        return mInstance;
    }

    /**
     * Looks up the parent cartoon by title, so insertCartoon with the same titleTime must already
     * have run on this db. Returns that cartoon_idx, or -1 when no row matches; the item row is
     * inserted in both cases.
     */
    public int insertItem(String titleTime, String filePath, int orderby, SQLiteDatabase db){
        int cartoon_idx = -1;
        // If several cartoons share the title, LIMIT 1 returns only one of them.
        Cursor cursor = db.rawQuery("select cartoon_idx from CartoonTable where cartoon_title = ? LIMIT 1", new String[]{titleTime});
        cursor.moveToFirst();
        try {
            // On an empty result the cursor has no current row, so getInt throws; the exception is
            // swallowed and cartoon_idx stays -1.
            cartoon_idx = cursor.getInt(0);
        } catch (NullPointerException | android.database.CursorIndexOutOfBoundsException e){}
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues value = new ContentValues();
        value.put("cartoon_idx",cartoon_idx);
        value.put("file_path", filePath);
        value.put("file_orderby", orderby);
        db.insert("CartoonItemTable", null, value);
        value.clear();
        return cartoon_idx;
    }

    /**
     * Returns at most CARTOON_LIMIT cartoons ordered by descending cartoon_idx, and fills each
     * bean's items with a separate loadItems query. An empty table gives an empty list.
     */
    public ArrayList<MyCartoonBean> loadAllCartoons(){ // 최근 카툰 10개 가져오기
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from CartoonTable ORDER BY cartoon_idx DESC LIMIT "+CARTOON_LIMIT, null);
        ArrayList<MyCartoonBean> cartoonList = new ArrayList<MyCartoonBean>();
        if(cursor.moveToFirst())
            do{
                MyCartoonBean cartoon = new MyCartoonBean();
                cartoon.setCartoonIdx(cursor.getInt(cursor.getColumnIndexOrThrow("cartoon_idx")));
                cartoon.setCartoonTitle(cursor.getString(cursor.getColumnIndexOrThrow("cartoon_title")));
                cartoon.setCartoonDesc(cursor.getString(cursor.getColumnIndexOrThrow("cartoon_desc")));
                cartoon.setCartoonDate(cursor.getString(cursor.getColumnIndexOrThrow("cartoon_date")));
                cartoon.setCartoonItem(loadItems(cursor.getInt(cursor.getColumnIndexOrThrow("cartoon_idx"))));
                cartoonList.add(cartoon);
            }while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return cartoonList;
    }
    /**
     * Same as loadAllCartoons, but the caller chooses the row cap; limit is placed directly into
     * the SQL text.
     */
    public ArrayList<MyCartoonBean> loadCartoons(int limit){ // 최근 카툰 limit개 가져오기
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from CartoonTable ORDER BY cartoon_idx DESC LIMIT "+limit, null);
        ArrayList<MyCartoonBean> cartoonList = new ArrayList<MyCartoonBean>();
        if(cursor.moveToFirst())
            do{
                MyCartoonBean cartoon = new MyCartoonBean();
                cartoon.setCartoonIdx(cursor.getInt(cursor.getColumnIndexOrThrow("cartoon_idx")));
                cartoon.setCartoonTitle(cursor.getString(cursor.getColumnIndexOrThrow("cartoon_title")));
                cartoon.setCartoonDesc(cursor.getString(cursor.getColumnIndexOrThrow("cartoon_desc")));
                cartoon.setCartoonDate(cursor.getString(cursor.getColumnIndexOrThrow("cartoon_date")));
                cartoon.setCartoonItem(loadItems(cursor.getInt(cursor.getColumnIndexOrThrow("cartoon_idx"))));
                cartoonList.add(cartoon);
            }while (cursor.moveToNext());

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return cartoonList;
    }
    /**
     * Removes the cartoon row first and then every item row that points to it; id is the
     * cartoon_idx as text.
     */
    public void deleteCartoon(String id, SQLiteDatabase db){
        db.delete("CartoonTable","cartoon_idx=?",new String[]{id});
        db.delete("CartoonItemTable","cartoon_idx=?",new String[]{id});
    }
    /**
     * cartoon_idx is left out so SQLite assigns it, since the column is an INTEGER PRIMARY KEY;
     * insertItem later finds that key again through titleTime.
     */
    public void insertCartoon(String titleTime, String caption, String todayDate, SQLiteDatabase db){
        ContentValues values = new ContentValues();
        values.put("cartoon_title",titleTime);
        values.put("cartoon_desc", caption);
        values.put("cartoon_date", todayDate);
        db.insert("CartoonTable", null, values);
        values.clear();
    }
    /**
     * Returns every item row for one cartoon in the order SQLite yields them, since the query has
     * no ORDER BY. Only cartoon_idx and file_path are copied into each bean. No matching rows
     * gives an empty list.
     */
    public ArrayList<CartoonItemBean> loadItems(int idx){ // 카툰 파일 아이템 가져오기
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        cursor = db.rawQuery( "select * from CartoonItemTable where cartoon_idx = " + idx, null );
        ArrayList<CartoonItemBean> itemList = new ArrayList<CartoonItemBean>();
        if(cursor.moveToFirst())
            do{
                CartoonItemBean item = new CartoonItemBean();
                item.setCartoonIdx(cursor.getInt(cursor.getColumnIndexOrThrow("cartoon_idx")));
                item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                itemList.add(item);
            }while (cursor.moveToNext());
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return itemList;
    }
    /**
     * Runs when the database file is first created. CartoonItemTable.cartoon_idx has no key or
     * constraint, so the link between the tables is kept only by the insert and delete methods.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        long startTime = Calendar.getInstance().getTimeInMillis();
        final String SQL_CREATE_TABLE_CARTOON = buildSql("CREATE TABLE", "CartoonTable", "(",
                "cartoon_idx", " INTEGER PRIMARY KEY, ",
                "cartoon_title", " VARCHAR, ",
                "cartoon_desc", " VARCHAR, ",
                "cartoon_date", " VARCHAR )");
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_CARTOON);
        Log.i("Helper", SQL_CREATE_TABLE_CARTOON);

        final String SQL_CREATE_TABLE_CARTOONITEM = buildSql("CREATE TABLE", "CartoonItemTable", "(",
                "cartoon_idx", " INTEGER, ",
                "file_path", " VARCHAR, ",
                "file_orderby", " INTEGER )");
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_CARTOONITEM);
        Log.i("Helper", SQL_CREATE_TABLE_CARTOONITEM);
        long endTime = Calendar.getInstance().getTimeInMillis();
        long durationTime = endTime - startTime;
        Log.d(TAG, "ProfileActivity.onResume() - " + durationTime + " ms");
    }
    /**
     * Drops both tables and rebuilds them through onCreate, so every stored cartoon and item is
     * lost on a version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        final String SQL_DROP_TABLE_CARTOON = buildSql("DROP TABLE IF EXISTS CartoonTable");
        final String SQL_DROP_TABLE_ITEM = buildSql("DROP TABLE IF EXISTS CartoonItemTable");
        sqLiteDatabase.execSQL(SQL_DROP_TABLE_CARTOON);
        sqLiteDatabase.execSQL(SQL_DROP_TABLE_ITEM);
        onCreate(sqLiteDatabase);
    }
}
