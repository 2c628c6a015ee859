/*
 * Defines and migrates the local SQLite cache that the DAOs in this package read and write. It
 * holds four tables for search history, recent users, recent topics and temporary topics, and each
 * has a uid column. A fresh database runs createTables and then replays the upgrade steps from
 * INITIAL_VERSION, so new and upgraded installs end up with the same columns. Schema errors are
 * logged and swallowed, not thrown.
 */
package app.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger2;

public class CacheDbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "database.db";
    public static final int INITIAL_VERSION = 1;
    /**
     * Raising this makes existing installs run onUpgrade, so each new step needs its own
     * oldVersion check there; onCreate also replays that step.
     */
    public static final int DATABASE_VERSION = 2;
    public String logTag = "DBHelper";
    public static CacheDbHelper instance;

    public static final String LATELY_USER_TABLE = "LatelyUserTable";
    public static final String LATELY_TOPIC_TABLE = "LatelyTopicTable";
    public static final String TEMP_TOPIC_TABLE = "TempTopicTable";

    public CacheDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards, so the context
     * passed on later calls is ignored; synchronized stops two first calls from each building one.
     */
    public synchronized static CacheDbHelper getInstance(Context context){
        if(instance == null){
            instance = new CacheDbHelper(context);
        }
        return instance;
    }

    /**
     * IF NOT EXISTS lets this run against a database that already has some of the tables; any SQL
     * error skips the remaining statements and is only logged.
     */
    private void createTables(SQLiteDatabase db){
        try{
            db.execSQL("CREATE TABLE IF NOT EXISTS SearchHistoryTable(" +
                    "_id integer primary key AUTOINCREMENT," +
                    "uid varchar," +
                    "history varchar)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ LATELY_USER_TABLE + "( " +
                    "_id integer primary key AUTOINCREMENT," +
                    "uid varchar," +
                    "user_id varchar," +
                    "avatar varchar," +
                    "name varchar," +
                    "intro varchar)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ LATELY_TOPIC_TABLE + "( " +
                    "_id integer primary key AUTOINCREMENT," +
                    "uid varchar," +
                    "topic_id varchar," +
                    "content varchar)");
            db.execSQL("CREATE TABLE IF NOT EXISTS "+ TEMP_TOPIC_TABLE + "( " +
                    "_id integer primary key AUTOINCREMENT," +
                    "uid varchar," +
                    "topic_id varchar," +
                    "content varchar)");

        }catch(Exception e) {
            Logger2.logDebug("DBHelper", "createtable error");
            e.printStackTrace();
        }
    }

    /**
     * ALTER TABLE fails if the column already exists, and if the first statement throws the second
     * is skipped; both cases are only logged.
     */
    private void addParticipationColumn(SQLiteDatabase db){
        try {
            db.execSQL("ALTER TABLE " + LATELY_TOPIC_TABLE + " ADD COLUMN numParticipation VARCHAR");
            db.execSQL("ALTER TABLE " + TEMP_TOPIC_TABLE + " ADD COLUMN numParticipation VARCHAR");
        }catch (Exception e){
            Logger2.logDebug("DBHelper", "createtable error");
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        // A fresh database also gets the columns added by later versions
        onUpgrade(db, INITIAL_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: a version-1 install opened at version 2 arrives with oldVersion 1, so the
        // column is added; a version-2 database never enters this branch again.
        if (oldVersion < 2){
            addParticipationColumn(db);
        }
    }
}
