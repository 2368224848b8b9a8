/*
 * Stores two lists of phone numbers, reject and accept, in a local SQLite database and exposes
 * them as a content provider under the callreject authority. A URI is matched to a table, and a
 * trailing numeric id narrows an operation to one row. Insert, update, delete and query all run on
 * the single database opened in onCreate. The inner helper creates both tables empty and rebuilds
 * them on any version change. Inserts and updates notify the content resolver so cursors
 * registered in query can refresh.
 */
package com.almero.providers.skysettings;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class CallRejectNumberProvider extends ContentProvider {

    private static final String TAG = "CallRejectNumberProvider";
    /**
     * Set in onCreate and used by every CRUD method.
     */
    private SQLiteDatabase callrejectDB;

    private static final String DATABASE_NAME = "callreject.db";
    private static final int DATABASE_VERSION = 1;

    public interface Tables {
        String REJECT_TABLE = "reject";
        String ACCEPT_TABLE = "accept";
    };

    /**
     * Odd codes address a whole list, even codes a single row of it.
     */
    private static final int REJECT_NUMBERS = 1;
    private static final int REJECT_NUMBER_ID = 2;

    private static final int ACCEPT_NUMBERS = 3;
    private static final int ACCEPT_NUMBER_ID = 4;

    private static final UriMatcher uriMatcher;

    static
    {
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH);

        // For reject table
        uriMatcher.addURI("callreject", "reject", REJECT_NUMBERS);
        // The # wildcard accepts only digits, so reject/abc matches nothing and is rejected by
        // getTableName.
        uriMatcher.addURI("callreject", "reject/#", REJECT_NUMBER_ID);

        // For accept table
        uriMatcher.addURI("callreject", "accept", ACCEPT_NUMBERS);
        uriMatcher.addURI("callreject", "accept/#", ACCEPT_NUMBER_ID);
    }
    /**
     * Declared as an inner class, so it holds a reference to the provider instance and can only be
     * built from one, as onCreate does.
     */
    public class CallRejectionNumberDatabseHelper extends SQLiteOpenHelper {

        public CallRejectionNumberDatabseHelper( Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            Log.d("CallRejectDbHelper", "database helper instance created");
        }

        @Override
        public void onCreate( SQLiteDatabase db) {

            // Each entry is just a number string. With no unique constraint, inserting the same
            // number twice gives two rows with different _id values.
            db.execSQL( "create table "
                    + Tables.REJECT_TABLE + " (_id integer primary key autoincrement, number TEXT);");
            db.execSQL( "create table "
                    + Tables.ACCEPT_TABLE + " (_id integer primary key autoincrement, number TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w( TAG,	"Upgrading database from version " +
                    oldVersion +
                    " to " +
                    newVersion +
                    ", which will destroy all old data");

            // Dropping both tables before onCreate keeps the create statements from failing; every
            // stored number is lost.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.REJECT_TABLE);            
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ACCEPT_TABLE);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w( TAG,	"Downgrading database from version " +
                    oldVersion +
                    " to " +
                    newVersion +
                    ", which will destroy all old data");

            // A move to a lower version behaves the same way, wiping both lists and recreating
            // them empty.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.REJECT_TABLE);            
            db.execSQL("DROP TABLE IF EXISTS " + Tables.ACCEPT_TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate(){
        Context context = getContext();

        CallRejectionNumberDatabseHelper dbHelper = new CallRejectionNumberDatabseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs the helper's onCreate on first launch, so the tables exist before any
        // request.
        callrejectDB = dbHelper.getWritableDatabase();
        return(callrejectDB == null )? false : true;
    }

    @Override
    public String getType(Uri url)
    {
        // Unmatched URIs, including those from other authorities, throw rather than return the
        // empty default.
        int match = uriMatcher.match(url);
        String type = "";
        switch( match)
        {
        case REJECT_NUMBERS:
            type = "vnd.android.cursor.dir/reject";
            break;
        case REJECT_NUMBER_ID:
            type = "vnd.android.cursor.item/reject";
            break;

        case ACCEPT_NUMBERS:
            type = "vnd.android.cursor.dir/accept";
            break;
        case ACCEPT_NUMBER_ID:
            type = "vnd.android.cursor.item/accept";
            break;
        default :
            throw new IllegalArgumentException( "Unknown URL " + url);
        }
        return type;
    }

    private String getTableName( Uri url)
    {
        String table = "";

        switch( uriMatcher.match(url))
        {
        case REJECT_NUMBERS:
        case REJECT_NUMBER_ID:
            table = Tables.REJECT_TABLE;
            break;
        case ACCEPT_NUMBERS:
        case ACCEPT_NUMBER_ID:
            table =  Tables.ACCEPT_TABLE;
            break;
        default:
            throw new IllegalArgumentException( "Unknown URL " + url);
        }

        return table;
    }

    @Override
    public Uri insert( Uri uri, ContentValues values)
    {
        long rowID = 0;

        String table = getTableName(uri);

        // insert returns -1 on failure, so only positive row ids count as success.
        rowID = callrejectDB.insert( table, "", values);
        if (rowID > 0)
        {
            // A request on .../reject that gets row 3 returns and notifies .../reject/3.
            Uri _uri = ContentUris.withAppendedId(uri, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int			count = 0;
        String		table;

        table = getTableName( uri);
        // An id URI such as reject/5 acts on that row alone, ANDed with any selection.
        if ( uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere( selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment()});
        }
        // On a directory URI, a null or empty selection clears the whole list, and any
        // selectionArgs are dropped.
        if ( selection == null || selection.isEmpty() == true)
            count = callrejectDB.delete( table, null, null);
        else
            count = callrejectDB.delete( table, selection, selectionArgs);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String		table;
        int			count;

        table = getTableName( uri);
        // An id URI such as reject/5 acts on that row alone, ANDed with any selection.
        if ( uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere( selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment()});
        }
        // A directory URI with a null selection updates every number in the list. Notification
        // happens only when count is above zero.
        count = callrejectDB.update(table, values, selection, selectionArgs);
        if ( count > 0)
            getContext().getContentResolver().notifyChange( uri, null);

        return count;
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

        sqlBuilder.setTables( getTableName( uri));
        // An id URI such as reject/5 acts on that row alone, ANDed with any selection.
        if ( uri.getPathSegments().size() > 1) {
            // For accept/2 with no selection, the query runs as _id=? with args {2}. With number=?
            // and {n}, it becomes (number=?) AND (_id=?) with {n, 2}.
            selection = DatabaseUtils.concatenateWhere( selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment()});
        }

        Cursor c = sqlBuilder.query(callrejectDB, projection, selection, selectionArgs,
                null, null, sortOrder);
        // The cursor watches the request URI, so notifyChange calls from insert and update can
        // reach it.
        if (c != null)
            c.setNotificationUri( getContext().getContentResolver(), uri);

        return c;

    }
}
