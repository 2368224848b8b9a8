/*
 * Serves three message tables of a local SQLite database, receivingmsg, outgoingmsg and cnapmsg,
 * as a content provider under the callmsg authority. The UriMatcher turns each request URI into a
 * table, and a URI ending in a numeric id narrows the request to a single row. Query, insert,
 * update and delete then run on the one database opened in onCreate. The nested helper creates the
 * tables on first open and fills the receiving and outgoing tables from assets, while cnapmsg
 * starts empty. Inserts and updates are announced through the content resolver, so cursors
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CallMsgProvider extends ContentProvider {

    private static final String TAG = "CallMsg";

    private static final String DATABASE_NAME = "callmsg.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Opened once in onCreate and shared by every CRUD method; all of them assume onCreate has
     * already run.
     */
    private SQLiteDatabase m_DataBase;

    public interface Tables {
        String RECEIVINGMSG_TABLE = "receivingmsg";
        String OUTGOINGMSG_TABLE = "outgoingmsg";
        String CNAPMSG_TABLE = "cnapmsg";
    };

    /**
     * Match codes come in pairs per table: the odd one addresses the whole table, the even one a
     * single row id.
     */
    private static final int RECEIVINGMSG_MSG = 1;
    private static final int RECEIVINGMSG_ID = 2;

    private static final int OUTGOINGMSG_MSG = 3;
    private static final int OUTGOINGMSG_ID = 4;

    private static final int CNAPMSG_MSG = 5;
    private static final int CNAPMSG_ID = 6;

    private static final UriMatcher uriMatcher;

    static
    {
        // Each table gets a directory pattern and a row pattern. The # wildcard only matches a
        // numeric segment, so receivingmsg/abc yields NO_MATCH and getTableName throws.
        uriMatcher = new UriMatcher( UriMatcher.NO_MATCH);

        // For receivingmsg table
        uriMatcher.addURI("callmsg", "receivingmsg", RECEIVINGMSG_MSG);
        uriMatcher.addURI("callmsg", "receivingmsg/#", RECEIVINGMSG_ID);

        // For outgoingmsg table
        uriMatcher.addURI("callmsg", "outgoingmsg", OUTGOINGMSG_MSG);
        uriMatcher.addURI("callmsg", "outgoingmsg/#", OUTGOINGMSG_ID);

        // For cnapmsg table
        uriMatcher.addURI("callmsg", "cnapmsg", CNAPMSG_MSG);
        uriMatcher.addURI("callmsg", "cnapmsg/#", CNAPMSG_ID);
    }

    /**
     * Keeps the Context because setInitData needs it to reach the app's assets. SQLiteOpenHelper
     * calls onCreate when the file is new, and onUpgrade or onDowngrade when the stored version
     * differs from DATABASE_VERSION.
     */
    private static class CallMsgDatabaseHelper extends SQLiteOpenHelper{

        private Context mContext;

        public CallMsgDatabaseHelper(	Context context,
                String name,
                SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // All three tables share one shape: an autoincrement _id plus a Korean and an English
            // text column.
            db.execSQL( "create table "
                    + Tables.RECEIVINGMSG_TABLE + " (_id integer primary key autoincrement, _kormsg TEXT, _engmsg TEXT);");
            db.execSQL( "create table "
                    + Tables.OUTGOINGMSG_TABLE + " (_id integer primary key autoincrement, _kormsg TEXT, _engmsg TEXT);");
            db.execSQL( "create table "
                    + Tables.CNAPMSG_TABLE + " (_id integer primary key autoincrement, _kormsg TEXT, _engmsg TEXT);");

            // Seeding runs inside onCreate, so it happens only when the database is first created
            // or after the tables are dropped and rebuilt; cnapmsg gets no seed file.
            setInitData( db, Tables.RECEIVINGMSG_TABLE, "CallMsgReceivingData.bin");
            setInitData( db, Tables.OUTGOINGMSG_TABLE, "CallMsgOutgoingData.bin");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w( TAG,	"Upgrading database from version " +
                    oldVersion +
                    " to " +
                    newVersion +
                    ", which will destroy all old data");

            // Every table is dropped before onCreate so the create statements don't fail on
            // existing tables. Changed rows are lost and the seed data is loaded again.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.RECEIVINGMSG_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.OUTGOINGMSG_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.CNAPMSG_TABLE);
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w( TAG,	"Downgrading database from version " +
                    oldVersion +
                    " to " +
                    newVersion +
                    ", which will destroy all old data");

            // A move to a lower version is handled the same way, rebuilding and reseeding all
            // three tables.
            db.execSQL("DROP TABLE IF EXISTS " + Tables.RECEIVINGMSG_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.OUTGOINGMSG_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + Tables.CNAPMSG_TABLE);
            onCreate(db);
        }

        // Each line of the euc-kr encoded asset is the VALUES part of an INSERT statement
        private void setInitData( SQLiteDatabase db, String _Table, String _FileName)
        {
            // Each asset line is appended unchanged to this prefix, so every line must be a
            // complete parenthesised values clause for the two columns.
            String _initSqlStatement = "INSERT INTO " + _Table + " (_kormsg, _engmsg)" + " VALUES ";
            String _data = "";

            // The asset stream and its readers are closed when the try ends, on success or error.
            try ( InputStream _is = mContext.getAssets().open(_FileName);
                InputStreamReader _isr = new InputStreamReader( _is, "euc-kr");
                BufferedReader _reader = new BufferedReader( _isr)) {

                // Reading stops when readLine returns null at end of file, so an empty asset
                // inserts nothing. An IOException ends seeding after the rows already executed,
                // while a malformed line makes execSQL throw SQLException, which this catch does
                // not handle.
                _data = _reader.readLine();
                while ( _data != null)
                {
                    Log.v(TAG, " chanFirst Record has just inserted with : " + _initSqlStatement + _data);
                    db.execSQL( _initSqlStatement + _data);

                    _data = _reader.readLine();
                }
            } catch ( IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onCreate(){
        Context		context;
        context = getContext();

        CallMsgDatabaseHelper 	dbHelper = new CallMsgDatabaseHelper( context,
                DATABASE_NAME,
                null,
                DATABASE_VERSION);

        // Opening the database here runs the helper's create or upgrade callbacks on first use,
        // before any request arrives.
        m_DataBase = dbHelper.getWritableDatabase();

        return ( m_DataBase == null) ? false : true;
    }

    @Override
    public String getType(Uri uri)
    {
        String		mimeType = "";
        // Directory URIs report a cursor.dir type and row URIs a cursor.item type; anything else
        // throws instead of returning the empty default.
        switch( uriMatcher.match( uri))
        {
        case RECEIVINGMSG_MSG:
            mimeType = "vnd.android.cursor.dir/receivingmsg";
            break;

        case RECEIVINGMSG_ID:
            mimeType = "vnd.android.cursor.item/receivingmsg";
            break;

        case OUTGOINGMSG_MSG:
            mimeType = "vnd.android.cursor.dir/outgoingmsg";
            break;

        case OUTGOINGMSG_ID:
            mimeType = "vnd.android.cursor.item/outgoingmsg";
            break;

        case CNAPMSG_MSG:
            mimeType = "vnd.android.cursor.dir/cnapmsg";
            break;

        case CNAPMSG_ID:
            mimeType = "vnd.android.cursor.item/cnapmsg";
            break;

        default:
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return mimeType;
    }

    /**
     * Both match codes of a table map to the same table name. Callers rely on the thrown exception
     * to reject unknown URIs before touching the database.
     */
    private String getTableName( Uri url)
    {
        String table = "";

        switch( uriMatcher.match(url))
        {
        case RECEIVINGMSG_MSG:
        case RECEIVINGMSG_ID:
            table = Tables.RECEIVINGMSG_TABLE;
            break;
        case OUTGOINGMSG_MSG:
        case OUTGOINGMSG_ID:
            table = Tables.OUTGOINGMSG_TABLE;
            break;
        case CNAPMSG_MSG:
        case CNAPMSG_ID:
            table = Tables.CNAPMSG_TABLE;
            break;
        default:
            throw new IllegalArgumentException( "Unknown URL " + url);
        }

        return table;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        long rowID = 0;

        String table = getTableName(uri);

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so any value not above
        // zero is reported as a SQLException.
        rowID = m_DataBase.insert( table, "", values);
        if (rowID > 0)
        {
            // The row URI is derived from the request URI: a request on .../receivingmsg that gets
            // id 7 returns and notifies .../receivingmsg/7.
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
        // An id URI such as receivingmsg/5 acts on that row alone, ANDed with any selection.
        if ( uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere( selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment()});
        }
        // On a directory URI, a null or empty selection deletes every row in the table. In that
        // case selectionArgs are ignored.
        if ( selection == null || selection.isEmpty() == true)
            count = m_DataBase.delete( table, null, null);
        else
            count = m_DataBase.delete( table, selection, selectionArgs);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String		table;
        int			count;

        table = getTableName( uri);
        // An id URI such as receivingmsg/5 acts on that row alone, ANDed with any selection.
        if ( uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere( selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment()});
        }
        // With a directory URI and a null selection, every row in the table is updated. Observers
        // are notified only when a row actually changed, and on the request URI rather than per
        // row.
        count = m_DataBase.update(table, values, selection, selectionArgs);
        if ( count > 0)
            getContext().getContentResolver().notifyChange( uri, null);

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

        sqlBuilder.setTables( getTableName( uri));
        // An id URI such as receivingmsg/5 acts on that row alone, ANDed with any selection.
        if ( uri.getPathSegments().size() > 1) {
            // For receivingmsg/5 with selection _kormsg=? and args {x}, the query runs with
            // (_kormsg=?) AND (_id=?) and args {x, 5}. With no selection it is just _id=? with
            // {5}.
            selection = DatabaseUtils.concatenateWhere( selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment()});
        }

        // No grouping is applied; rows come back in sortOrder, or in SQLite's default order when
        // sortOrder is null.
        Cursor c = sqlBuilder.query(m_DataBase,	projection, selection, selectionArgs,
                null, null, sortOrder);

        // Registering the request URI lets this cursor hear later notifyChange calls from insert
        // and update.
        if (c != null)
            c.setNotificationUri( getContext().getContentResolver(), uri);

        return c;

    }
}
