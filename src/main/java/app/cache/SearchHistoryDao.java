/*
 * Records search keywords for each uid in SearchHistoryTable. addHistory calls hasHistory and
 * deletes a matching entry first, so the keyword is reinserted with a new, higher _id and _id
 * order follows recency. Stored rows are never pruned. MAX_HISTORY_SIZE is applied only when
 * getHistory reads them.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    /**
     * getHistory applies this after loading all rows, so the table itself can hold more entries
     * than this.
     */
    public static final int MAX_HISTORY_SIZE = 5;
    public CacheDbHelper dbHelper;
    public Context context;

    public SearchHistoryDao(Context context) {
        dbHelper = CacheDbHelper.getInstance(context);
        this.context = context;
    }

    public void clearHistory(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("SearchHistoryTable", " uid= ?", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    /**
     * order is appended straight after ORDER BY _id, so callers pass a sort direction such as desc
     * or asc.
     */
    public List<String> getHistory(String order){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> historyList =  new ArrayList<>();
        List<String> historyList1 =  new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from SearchHistoryTable where uid= ? order by _id " + order, new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        while (cursor.moveToNext()) {
            historyList.add(cursor.getString(cursor.getColumnIndex("history")));
        }
        cursor.close();
        db.close();
        // Example: with 8 rows and order desc, the first 5, the newest, are copied into
        // historyList1; with asc they would be the 5 oldest. Lists of 5 or fewer are returned as
        // read.
        if (historyList.size() > MAX_HISTORY_SIZE){
            for (int i = 0; i < MAX_HISTORY_SIZE; i++){
                historyList1.add(historyList.get(i));
            }
            return historyList1;
        }
        return historyList;
    }

    private void deleteHistory(String key){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from SearchHistoryTable where history =? and uid= ?", new Object[]{String.valueOf(key), String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    private boolean hasHistory(String key){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean contain = false;
        // Loads every history row of the uid and compares each in Java with equals, so only an
        // exact, case-sensitive match counts.
        Cursor cursor = db.rawQuery("select * from SearchHistoryTable where uid= ?", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        while (cursor.moveToNext()) {
            if(cursor.getString(cursor.getColumnIndex("history")).equals(key)){
                contain = true;
                break;
            }
        }
        cursor.close();
        db.close();
        return contain;
    }

    public void addHistory(String key){
        // Re-adding an existing entry moves it to the newest position
        if(hasHistory(key)){
            deleteHistory(key);
        }
        // After the optional delete, this insert gives the keyword the largest _id for the uid.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("history", key);
        values.put("uid",  AppPrefs.getAppString(context, "uid"));
        db.insert("SearchHistoryTable", null, values);
        db.close();
    }
}
