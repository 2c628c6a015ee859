/*
 * Keeps the current user's most recently visited topics in LatelyTopicTable, capped at three.
 * Every query and delete is filtered by the uid read from AppPrefs, so each account on the device
 * has its own list. addTopic reads the list through getTopics, evicts a row with deleteTopic and
 * then inserts. Each method opens and closes its own database handle.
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

public class LatelyTopicDao {

    public CacheDbHelper dbHelper;
    public Context context;

    public LatelyTopicDao(Context context) {
        // Builds its own helper instead of calling getInstance, so this DAO opens the same
        // database file through a separate helper object.
        dbHelper = new CacheDbHelper(context);
        this.context = context;
    }

    public void clearTopics(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("LatelyTopicTable", " uid= ?", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    public List<TopicModel> getTopics(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<TopicModel> topics =  new ArrayList<>();
        // Newest first, because _id is AUTOINCREMENT and grows with each insert.
        Cursor cursor = db.rawQuery("select * from LatelyTopicTable where uid= ? order by _id desc", new String[]{String.valueOf(AppPrefs.getAppString(context, "uid"))});
        while (cursor.moveToNext()) {
            TopicModel model = new TopicModel();
            model.id = cursor.getString(cursor.getColumnIndex("topic_id"));
            model.content = cursor.getString(cursor.getColumnIndex("content"));
            // numParticipation is declared VARCHAR, and getInt converts the stored text back to a
            // number.
            model.numParticipation = cursor.getInt(cursor.getColumnIndex("numParticipation"));
            topics.add(model);
        }
        cursor.close();
        db.close();
        return topics;
    }

    private void deleteTopic(String topicId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from LatelyTopicTable where topic_id =? and uid= ?", new Object[]{String.valueOf(topicId), String.valueOf(AppPrefs.getAppString(context, "uid"))});
        db.close();
    }

    public void addTopic(TopicModel model){

        List<TopicModel> topics = getTopics();
        // Duplicate detection relies on TopicModel's equality, and a duplicate is neither inserted
        // again nor moved to the front.
        if (topics.contains(model)){
            return;
        }
        // Keep at most three recent topics
        if (topics.size() >= 3){
            // With the list sorted newest first, index 2 is the oldest of three: rows at _id 7, 5
            // and 3 evict the one at _id 3. The delete matches on topic_id, so every row of that
            // topic for this uid is removed.
            deleteTopic(topics.get(2).id);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("topic_id", model.id);
        values.put("content", model.content);
        values.put("uid",  AppPrefs.getAppString(context, "uid"));
        values.put("numParticipation", model.numParticipation);
        db.insert("LatelyTopicTable", null, values);
        db.close();
    }
}
