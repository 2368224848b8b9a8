/*
 * Keeps call-mode settings as name/value text rows in one SQLite table and exposes that table as a
 * content provider under the skycallmode_set authority. When the database is first created, the
 * helper fills the table with default settings in a single transaction. Upgrades apply step by
 * step from the stored version, and the table is rebuilt if the steps do not reach the target
 * version. Query, update and delete accept either the whole table or one row id, while insert
 * writes to the table whatever URI is given. Update and delete notify the content resolver even
 * when no row changed.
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

public class SKYCallmodeProvider extends ContentProvider {

    private static final String TAG = "SKYCallmodeProvider";

    /**
     * Shared by all CRUD methods once onCreate has opened it.
     */
    private SQLiteDatabase CallmodeDB;
    private static final String DATABASE_NAME = "skycallmode.db";
    private static final String CALLMODE_TABLE = "skycallmode";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; onUpgrade steps
     * databases at version 1 or 2 up to 3. No onDowngrade is overridden, so a lower stored value
     * makes SQLiteOpenHelper's default refuse to open the database.
     */
    private static final int DATABASE_VERSION = 3;

    private static final int ITEMS = 1;
    private static final int ITEM_ID = 2;
    private static final UriMatcher uriMatcher;

    public class tagCALL_REJACC_NUMBER_T{
        String Number[];
    }

    static
    {
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH);
        // Only two patterns exist, the table and a numeric row id; every other URI gives NO_MATCH.
        uriMatcher.addURI("skycallmode_set", "skycallmode", ITEMS);
        uriMatcher.addURI("skycallmode_set", "skycallmode/#", ITEM_ID);
    }

    private static class CallmodeDatabaseHelper extends SQLiteOpenHelper{

        private static final String DATABASE_CREATE =
            "create table " + CALLMODE_TABLE + " (" +
            "_id" + " integer primary key autoincrement, " +
            "name TEXT, value TEXT);";

        public CallmodeDatabaseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each row is one setting: name is the key callers select on, and value holds the
            // setting as text, so numbers such as 3 are stored as strings.
            db.execSQL( DATABASE_CREATE);

            Log.v(TAG, "Database Transtion Start");

            // All defaults go in as one batch. If any insertOrThrow throws,
            // setTransactionSuccessful is skipped and endTransaction does not commit the batch;
            // the failure is only logged.
            db.beginTransaction();

            try  {

                Log.v(TAG, "Database Transaction ? " + db.inTransaction());
                Log.v(TAG, "Database Locked by current thread ? " + db.isDbLockedByCurrentThread());

                // Default name/value pairs
                setInitalValue(db, "local_number_mode", "0");
                setInitalValue(db, "local_number", "");
                setInitalValue(db, "calling_aot_option", "1");
                setInitalValue(db, "auto_earmic_mode", "0");
                setInitalValue(db, "auto_answer", "0");
                setInitalValue(db, "ring_and_vib_time", "0");
                setInitalValue(db, "auto_answer_mode", "0");
                setInitalValue(db, "accept_and_reject_mode", "0");
                setInitalValue(db, "accept_and_reject_msg", "0");
                setInitalValue(db, "socket_data_call_enable_skt", "1");
                setInitalValue(db, "outgoing_international", "0");
                setInitalValue(db, "outgoing_060_700", "0");
                setInitalValue(db, "call_waing_sound", "0");
                setInitalValue(db, "cli_restriction", "0");
                setInitalValue(db, "voip_mode", "0");
                setInitalValue(db, "voip_receive_onoff", "0");
                setInitalValue(db, "voip_receive_type", "0");
                setInitalValue(db, "voip_receive_number", "");
                setInitalValue(db, "voip_send_type", "0");
                setInitalValue(db, "call_priority", "0");
                setInitalValue(db, "auto_redial_mode", "0");
                setInitalValue(db, "call_waitng_volume", "3");
                setInitalValue(db, "call_mute_mode", "0");
                setInitalValue(db, "bluetooth_auto_receive", "0");

                setInitalValue(db, "hd_voice_settings", String.valueOf(1));
                setInitalValue(db, "kt_hd_voice_onoff", "1");
                setInitalValue(db, "bu_hd_voice_settings", "0");

                setInitalValue(db, "bu_kt_hd_voice_onoff", "1");

                setInitalValue(db, "hd_voice_able_notify", "1");
                setInitalValue(db, "hd_voice_user", "1");

                setInitalValue(db, "reject_international_call", "0");
                setInitalValue(db, "notify_international_call", "1");
                setInitalValue(db, "caller_number", "0");

                setInitalValue(db, "call_receive_by_hard_key", "0");
                setInitalValue(db, "call_receive_by_home_key", "0");

                setInitalValue(db, "is_roaming", "0");
                setInitalValue(db, "is_kt_usim", "1");
                setInitalValue(db, "block_mode", "1");
                setInitalValue(db, "block_repeated_call", "1");
                setInitalValue(db, "earmic_timer", "5");

                setInitalValue(db, "vib_alert_when_connected", "0");
                setInitalValue(db, "kt_phrase_settings", "1");

                setInitalValue(db, "skt_call_mode", "0");
                setInitalValue(db, "internationl_number_mode", String.valueOf(0));
                setInitalValue(db, "internationl_number", "002");
                setInitalValue(db, "receive_by_small_call", "0");

                setInitalValue(db, "always_keep_during_call", "0");

                setInitalValue(db, "fast_download", "0");
                setInitalValue(db, "file_size_minimum", "0");
                setInitalValue(db, "display_popup_when_download", "1");
                setInitalValue(db, "fast_download_init", "0");

                db.setTransactionSuccessful();

            } catch (Exception e) {
                Log.v(TAG, "Transaction fail....");
            }

            finally {
                db.endTransaction();
            }

        }
        /**
         * Adds one setting row. insertOrThrow raises SQLException instead of returning -1, which
         * lets the surrounding catch blocks detect a failed insert. name has no unique constraint,
         * so calling this for an existing name adds a second row.
         */
        public void setInitalValue(SQLiteDatabase db, String component, String value) {

            ContentValues cvs = new ContentValues();
            cvs.put("name", component);
            cvs.put("value", value);

            db.insertOrThrow(CALLMODE_TABLE, CALLMODE_TABLE, cvs);
        };

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w( TAG,	"Upgrading database from version " + oldVersion +
                    " to " + newVersion + ", which will destroy all old data");

            int upgradeVersion = oldVersion;

            // Steps run in order and each one advances upgradeVersion, so one call can apply
            // several. Going from 1 to 3, four rows are added, fast_download is then set to 0, and
            // upgradeVersion ends at 3, so the table is kept.
            if(upgradeVersion == 1){

                // Version 2 adds the fast download settings
                db.beginTransaction();
                try{
                    setInitalValue(db, "fast_download", "0");
                    setInitalValue(db, "file_size_minimum", "0");
                    setInitalValue(db, "display_popup_when_download", "1");
                    setInitalValue(db, "fast_download_init", "0");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.v(TAG, "Transaction fail, upgradeVersion = " + upgradeVersion + ", error = " + e.toString());
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                upgradeVersion=2;
            }
            if(upgradeVersion == 2){

                // Version 3 resets fast_download to off
                db.beginTransaction();
                try{
                    ContentValues cvs = new ContentValues();
                    cvs.put("name", "fast_download");
                    cvs.put("value", "0");
                    // Only the value changes. Rows are picked by name, so every row named
                    // fast_download is set to 0.
                    db.update(CALLMODE_TABLE, cvs, "name='fast_download'", null);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.v(TAG, "Transaction fail, upgradeVersion = " + upgradeVersion + ", error = " + e.toString());
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                upgradeVersion=3;
            }

            // If the steps did not reach newVersion, as in a move from 3 to 4 with no step
            // defined, the table is dropped and onCreate restores the defaults, losing stored
            // settings.
            if(upgradeVersion!=newVersion){
                Log.v(TAG, "DB DROP and CREATE TABLE");
                db.execSQL( "DROP TABLE IF EXISTS " + CALLMODE_TABLE);
                onCreate(db);
            }
        }

        private String makeSqlStatement( String component, String value)
        {
            String sql = "INSERT INTO skycallmode (name, value) VALUES ( '"+ component + "','"+ value + "' );";
            Log.v(TAG, "First Record has just inserted with : " + sql);
            return sql;
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();

        CallmodeDatabaseHelper dbHelper = new CallmodeDatabaseHelper( context, DATABASE_NAME, null, DATABASE_VERSION);

        // Opening here triggers the helper's onCreate or onUpgrade on first use, before any
        // request.
        CallmodeDB = dbHelper.getWritableDatabase();

        return(CallmodeDB == null )? false : true;
    }


    @Override
    public String getType(Uri uri) {
        String		mimeType = "";

        // Unmatched URIs throw here, while query treats them like the whole table.
        switch( uriMatcher.match(uri))
        {
        case ITEMS:
            mimeType = "vnd.android.cursor.dir/skycallmode";
            break;
        case ITEM_ID:
            mimeType = "vnd.android.cursor.item/skycallmode";
            break;
        default: throw new IllegalArgumentException( "Unsupported URI: " + uri);
        }
        return mimeType;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        query.setTables(CALLMODE_TABLE);

        String sortOrder;
        switch( uriMatcher.match( uri))
        {
        case ITEM_ID:
            // The segment matched #, so it holds only digits and is appended as text. For
            // skycallmode/4, the where clause gains _id=4, ANDed with any selection.
            String id = uri.getPathSegments().get(1);
            query.appendWhere( "_id=" + id);
            break;
        // Both ITEMS and unmatched URIs fall through to here and query the whole table, limited
        // only by selection.
        default :
        }

        // Without a caller sort order, rows come back by _id, which is the order the defaults were
        // inserted.
        if ( TextUtils.isEmpty(sort))
            sortOrder = "_id";
        else
            sortOrder = sort;

        Cursor c = query.query(CallmodeDB, projection, selection, selectionArgs, null, null, sortOrder);
        // Register the URI for change notifications on the cursor
        if (c != null)
            c.setNotificationUri( getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri _uri, ContentValues _initialValues) {

        long		rowID = 0;

        // The URI is not used to pick the table, so an id URI or an unmatched URI still inserts a
        // new row into skycallmode.
        rowID = CallmodeDB.insert( CALLMODE_TABLE, CALLMODE_TABLE, _initialValues);
        if (rowID > 0)
        {
            // The returned row URI is built from SKYCallmode.CONTENT_URI, not from _uri.
            Uri uri = ContentUris.withAppendedId( SKYCallmode.CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange( uri, null);
            return uri;
        }
        throw new SQLException("Failed to insert row into " + _uri);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        int count = 0;

        Log.d(TAG, "delete=" + uriMatcher.match( uri));
        // For skycallmode/4 with where value=?, the statement becomes _id=4 AND (value=?), and
        // whereArgs bind only the where part. A directory URI with a null where deletes every
        // setting.
        switch(uriMatcher.match( uri)) {
        case ITEMS:
            count = CallmodeDB.delete( CALLMODE_TABLE, where, whereArgs);
            break;

        case ITEM_ID:
            String segment = uri.getPathSegments().get(1);

            count = CallmodeDB.delete( CALLMODE_TABLE, "_id=" + segment
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                    whereArgs);
            break;
        default:
            Log.d(TAG, "delete--default=" + uriMatcher.match( uri));
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        // Observers of the request URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange( uri, null);

        return count;
    }

    @Override
    public int update( Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;

        switch (uriMatcher.match(uri)) {

        case ITEMS:
            count = CallmodeDB.update( CALLMODE_TABLE, values, where, whereArgs);
            break;

        case ITEM_ID:
            String segment = uri.getPathSegments().get(1);
            // Uses the same id handling as delete. For skycallmode/4 with no where, only _id=4 is
            // updated; a directory URI with a null where updates every row.
            count = CallmodeDB.update( CALLMODE_TABLE, values, "_id=" + segment
                    + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                    whereArgs);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified whether or not any row matched.
        getContext().getContentResolver().notifyChange( uri, null);

        return count;
    }
}
