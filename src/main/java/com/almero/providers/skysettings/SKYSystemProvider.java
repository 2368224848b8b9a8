/*
 * A content provider that keeps settings as name/value text rows in one SQLite table, seeded with
 * defaults when the database file is first created. URIs under the authority "skysystem_set"
 * address either the whole table or one row by its _id, and each operation turns the URI into a
 * WHERE clause on that shared table. All operations use the single SystemDB handle opened in
 * onCreate. Insert, update and delete notify the content resolver so that cursors returned by
 * query can refresh.
 */
package com.almero.providers.skysettings;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class SKYSystemProvider extends ContentProvider{

    private static final String SYSTEM_TABLE = "skysystem";
    private static final String DATABASE_NAME = "skysystem.db";    
    /**
     * Raising this number past the version stored on the device runs onUpgrade, which drops every
     * row, including values changed by clients, and reseeds the defaults.
     */
    private static final int DATABASE_VERSION = 16;
    private static final int ITEMS = 1;
    private static final int ITEM_ID = 2;
    private static final UriMatcher uriMatcher;    
    private SQLiteDatabase SystemDB;
    private static final String TAG = "SKYSystemProvider";

    static {
        // URIs that match neither pattern get NO_MATCH, so every switch on the matcher result
        // falls to its default branch for them.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("skysystem_set", SYSTEM_TABLE, ITEMS);
        // The "#" wildcard accepts only digits, so for ITEM_ID the second path segment is always a
        // number, e.g. "skysystem/7" gives "7".
        uriMatcher.addURI("skysystem_set", SYSTEM_TABLE + "/#", ITEM_ID);
    }

    public class tagCALL_REJACC_NUMBER_T
    {
        String[]      Number;    
    }   
    
    private static class SystemDatabaseHelper extends SQLiteOpenHelper{

        /**
         * skysystem DatabaseHelper 생성
         * @param context
         * @param name
         * @param factory
         * @param version
         */
        public SystemDatabaseHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        // Statement to create the table
        private static final String DATABASE_CREATE = "create table " + SYSTEM_TABLE + " " +
                "(_id integer primary key autoincrement, " +
                "name TEXT, " +
                "value TEXT);";
        
        /**
         * Creates the table and inserts the initial value of each system setting property.
         * @param db
		 */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The table is created outside the seeding transaction; if any seed insert throws, the
            // catch only logs and endTransaction runs without setTransactionSuccessful, so none of
            // the seed rows are committed.
            db.execSQL(DATABASE_CREATE);
            Log.v(TAG, "Database Transtion Start");
            db.beginTransaction();
            try {
                Log.v(TAG, "Database Transaction ? " + db.inTransaction());
                Log.v(TAG, "Database Locked by current thread ? " + db.isDbLockedByCurrentThread());
                setInitalValue(db, "model"         ,"EF51S");
                setInitalValue(db, "handset_lock"  ,"0"); //disable : '0', enable : '1'
                setInitalValue(db, "auto_store_mode" ,"");
                setInitalValue(db, "enable_menu_mode" ,"0");
                setInitalValue(db, "locale_mode"   ,"0");
                setInitalValue(db, "airplane_mode" ,"0");
                setInitalValue(db, "auto_time" ,"0");
                setInitalValue(db, "menual_time" ,"0");
                setInitalValue(db, "enable_password" ,"0");
                setInitalValue(db, "password_string" ,"0000");
                setInitalValue(db, "pattern_enable" ,"0");
                setInitalValue(db, "pattern_mask"   ,"0");
                setInitalValue(db, "voice_record_vol","0");
                setInitalValue(db, "voice_record_play_type","0");
                setInitalValue(db, "voice_record_file_path","0");
                setInitalValue(db, "uri","URI");
                setInitalValue(db, "isexist_password","0");
                setInitalValue(db, "show_settings_when_usb_connected","1");
                setInitalValue(db, "speaker_dock_setting","1");
                setInitalValue(db, "xpen_enable"        ,"0"); // s-Pen의 Popup메뉴에 대한 'On' 상태를 표시한다.
                setInitalValue(db, "xpen_enable_pointer" ,"1"); // s-Pen의 포인터를 나타나게 한다.
                setInitalValue(db, "xpen_pointer_type"  ,"0");  // s-Pen의 포인터 디자인은 Default 이다.
                setInitalValue(db, "xpen_input_size"    ,"2");  // s-Pen의 터치 좌표를 보정한다. (High)
                setInitalValue(db, "xpen_input_side"   ,"0");  // s-Pen의 방향은 Default(Right-Hand)이다.
                setInitalValue(db, "backtouch_enable","1");	//backtouch 기능 사용 유/무
                setInitalValue(db, "double_touch_target_package","lcdoff");	//double touch target 패키지
                // A null value is stored as SQL NULL rather than as text.
                setInitalValue(db, "double_touch_target_class",null);	//double touch target 클래스
                db.setTransactionSuccessful();
                
            } catch (Exception e) {
                Log.v(TAG, "Transaction fail....");
            } finally {
                db.endTransaction();
            }
        }
        
        /**
         * Inserts an initial value.
         * @param db
         * @param strName  
         * @param strValue
         */
        public void setInitalValue(SQLiteDatabase db, String strName, String strValue)
        {
            ContentValues values = null;
            values = new ContentValues();
            values.put("name", strName);         
            values.put("value", strValue);
            // insertOrThrow raises an exception on failure instead of returning -1, which is what
            // lets a single bad row abort the whole seeding transaction in onCreate; values always
            // holds two columns, so the null-column argument never comes into play.
            db.insertOrThrow(SYSTEM_TABLE, SYSTEM_TABLE,values);         
        }

        @Override
        /**
         * Drops the table and recreates it with the initial values.
         * @param db
         * @param oldVersion
         * @param newVersion
		 */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG,
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            // Dropping first and then reusing onCreate means an upgrade always ends with exactly
            // the default rows, whatever the old version held.
            db.execSQL("DROP TABLE IF EXISTS " + SYSTEM_TABLE);
            onCreate(db);
        }
        /**
         * Builds an INSERT statement for one record
         * @param model
         * @param value
         * @return reValue
         */
        private String makeSqlStatement(String model, String value) {
            String reValue = "";
            reValue = "INSERT INTO skysystem (name, value) VALUES ( '" + model +"','"+value+"' );";
            Log.v(TAG, "First Record has just inserted with : " + reValue);
            return reValue;  
        }
        
    }

    @Override
    /**
     * Opens the database.
     */
    public boolean onCreate() {
        Context context = getContext();
        SystemDatabaseHelper dbHelper = new SystemDatabaseHelper(context,
                DATABASE_NAME, null, DATABASE_VERSION);
        // The first call on a new or outdated database file runs the helper's onCreate or
        // onUpgrade before returning; the handle is kept for the provider's lifetime and shared by
        // every later call.
        SystemDB = dbHelper.getWritableDatabase();        
        return (SystemDB == null) ? false : true;        
    }


    @Override
    /**
     * Get a record Type. One of the record or item record.
     * @param uri
     * @return
	 */
    public String getType(Uri uri) {
        String ret = "";
        // Unmatched URIs are rejected here with an exception rather than mapped to a default type.
        switch (uriMatcher.match(uri)) {
        case ITEMS:
            ret = "vnd.android.cursor.dir/skysystem";
            break;
        case ITEM_ID:
            ret = "vnd.android.cursor.item/skysystem";
            break;
        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return ret;    
    }

    @Override
    /**
     * Query records
     * @param uri
     * @param projection
     * @param selection
     * @param selectionArgs
     * @param sort
     * @return
	 */
    public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sort) {

            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(SYSTEM_TABLE);

            switch (uriMatcher.match(uri)) {
            case ITEM_ID:
                // For a URI ending in "skysystem/7", getPathSegments() is ["skysystem", "7"], so
                // this adds "_id=7", which the builder combines with any caller selection using
                // AND.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            case ITEMS:
                // No modification
            default:
                // No modification
                break;
            }

            String orderBy = "";
            // Without a caller sort order, rows come back by _id, which for freshly seeded data is
            // the order onCreate inserted them, starting with "model".
            if (TextUtils.isEmpty(sort))
                orderBy = "_id";
            else
                orderBy = sort;

            Cursor c = qb.query(SystemDB, projection, selection, selectionArgs,
                    null, null, orderBy);
            if (c != null) {
                // Tell the cursor what URI to watch, so it knows when its
                // source data changes
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;    
      }   
    
    @Override
    /**
     * Insert a new record into the DataBase.
     * @param uri
     * @param initialValues
     * @return
	 */
    public Uri insert(Uri uri, ContentValues initialValues) {
            // The URI is not matched, so any URI passed in inserts into the same table; insert
            // returns -1 on failure, which leads to the SQLException below.
            long rowID = SystemDB.insert(SYSTEM_TABLE, SYSTEM_TABLE, initialValues);
            // If record is added successfully
            if (rowID > 0) {
                // The returned URI is built from SKYSystem.CONTENT_URI and not from the incoming
                // uri; after a fresh seed of 27 rows the first insert gets _id 28, so the result
                // ends in "/28".
                Uri uri2 = ContentUris.withAppendedId(SKYSystem.CONTENT_URI, rowID);
                getContext().getContentResolver().notifyChange(uri2, null);
                return uri2;
            }

            throw new SQLException("Failed to insert row into " + uri);
    }
    
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        Log.d(TAG, "delete=" + uriMatcher.match(uri));
        int count = 0;
        switch (uriMatcher.match(uri)) {
        case ITEMS:
            // The caller's where and whereArgs are passed unchanged, so a null where deletes every
            // row, seed defaults included.
            count = SystemDB.delete(SYSTEM_TABLE, where, whereArgs);
            break;
        case ITEM_ID:
            // The id comes from the path and is ANDed with any caller condition, e.g.
            // "skysystem/7" with where "name=?" becomes "_id=7 AND (name=?)", with whereArgs
            // binding the "?".
            String id = uri.getPathSegments().get(1);
            count = SystemDB
                    .delete(SYSTEM_TABLE, "_id"
                            + "="
                            + id
                            + ( !TextUtils.isEmpty(where) ? " AND (" + where
                                    + ")" : ""), whereArgs);
            break;
        default:
            Log.d(TAG, "delete--default=" + uriMatcher.match(uri));
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Observers of the given uri are notified even when count is 0 and nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;      
        switch (uriMatcher.match(uri)) {
        case ITEMS:
            // As in delete, a whole-table URI with no selection applies values to every row.
            count = SystemDB.update(SYSTEM_TABLE, values, selection, selectionArgs);
            break;
        case ITEM_ID:
            // The same id-plus-condition pattern as delete, e.g. "_id=3 AND (value=?)"; the
            // parentheses keep an OR inside the caller's selection from escaping the _id
            // restriction.
            String segment = uri.getPathSegments().get(1);
            count = SystemDB.update(
                    SYSTEM_TABLE,
                    values,
                    "_id"
                            + "="
                            + segment
                            + ( !TextUtils.isEmpty(selection) ? " AND (" + selection
                                    + ')' : ""), selectionArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        
        // Observers are notified with the caller's uri, so a cursor watching a single-row URI is
        // told only when that same URI is used here.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
