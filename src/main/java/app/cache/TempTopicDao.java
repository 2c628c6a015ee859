/*
 * Holds a temporary topic for each uid in TempTopicTable, through the shared CacheDbHelper.
 * addTemp reads the current rows through getTemps, removes the newest with deleteTemp and then
 * inserts the given model. Every query and delete is filtered by the uid stored in AppPrefs.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrino.makers.model.TopicModel;

import app.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class TempTopicDao {

    public CacheDbHelper dbHelper;
    public Context context;

    public TempTopicDao(Context context) {
        dbHelper = CacheDbHelper.getInstance(context);
        this.context = context;
    }

    public void clearTemps(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("TempTopicTable", " uid= ?", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    public ArrayList<TopicModel> getTemps(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<TopicModel> topics =  new ArrayList<>();
        // Newest first by _id; numParticipation is read back below as an int from its VARCHAR
        // column.
        Cursor cursor = db.rawQuery("select * from TempTopicTable where uid= ? order by _id desc", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        while (cursor.moveToNext()) {
            TopicModel model = new TopicModel();
            model.id = cursor.getString(cursor.getColumnIndex("topic_id"));
            model.content = cursor.getString(cursor.getColumnIndex("content"));
            model.numParticipation = cursor.getInt(cursor.getColumnIndex("numParticipation"));
            topics.add(model);
        }
        cursor.close();
        db.close();
        return topics;
    }

    private void deleteTemp(String id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches on topic_id and uid, so every row of that topic for the uid is removed, not just
        // one.
        db.execSQL("delete from TempTopicTable where topic_id =? and uid= ?", new Object[]{String.valueOf(id), String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    public void addTemp(TopicModel model){

        // Only the latest temporary topic is kept
        List<TopicModel> topics = getTemps();
        // Under getTemps' ordering, index 0 is the newest row; with the single row addTemp leaves
        // behind, that row is the one removed before the new insert.
        if (topics.size() >= 1){
            deleteTemp(topics.get(0).id);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("topic_id", model.id);
        values.put("content", model.content);
        values.put("uid",  AppPrefs.getAppString(context, "uid"));
        values.put("numParticipation", model.numParticipation);
        db.insert("TempTopicTable", null, values);
        db.close();
    }
}
