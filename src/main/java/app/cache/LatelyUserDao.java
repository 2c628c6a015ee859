/*
 * Keeps the most recently viewed user profile for each uid in LatelyUserTable, through the shared
 * CacheDbHelper. addUser clears the uid's rows before inserting, so getUsers returns at most one
 * entry when rows only come from addUser. Each method opens and closes its own database handle.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrino.makers.model.UserInfo;

import app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class LatelyUserDao {

    public CacheDbHelper dbHelper;
    public Context context;

    public LatelyUserDao(Context context) {
        dbHelper = CacheDbHelper.getInstance(context);
        this.context = context;
    }

    public void clearUsers(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes only the current uid's rows; entries stored under other accounts stay.
        db.delete("LatelyUserTable", " uid= ?", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    public List<UserInfo> getUsers(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<UserInfo> historyList =  new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them; with one
        // row per uid this has no effect.
        Cursor cursor = db.rawQuery("select * from LatelyUserTable where uid= ?", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        while (cursor.moveToNext()) {
            UserInfo model = new UserInfo();
            model.id = cursor.getString(cursor.getColumnIndex("user_id"));
            model.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            model.name = cursor.getString(cursor.getColumnIndex("name"));
            model.intro = cursor.getString(cursor.getColumnIndex("intro"));
            historyList.add(model);
        }
        cursor.close();
        db.close();
        return historyList;
    }

    public void addUser(UserInfo model){
        // Only the latest user is kept
        clearUsers();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", model.id);
        values.put("avatar", model.avatar);
        values.put("name", model.name);
        values.put("intro", model.intro);
        values.put("uid",  AppPrefs.getAppString(context, "uid"));
        db.insert("LatelyUserTable", null, values);
        db.close();
    }
}
