/*
 * Helpers shared by the provider tests. They reach the application's content resolver, build
 * one-column ContentValues, read a column across every row a URI returns, and write a database
 * stamped with a chosen version before any provider opens it.
 */
package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the application's resolver, a column read, and a database left by another version. */
final class Providers {

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    /** The given column of every row the provider answers for uri, in _id order. */
    static List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // A null projection returns all columns, and sorting by _id makes index positions line up
        // across separate calls; try-with-resources closes the cursor.
        try (Cursor c = resolver().query(uri, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow makes a misspelled column fail the test instead of
                // yielding index -1.
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /** Leaves a database at the given version, as another build of the app would, before the provider opens it. */
    static void prepareDatabase(String name, int version, String... sql) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        for (String statement : sql) {
            db.execSQL(statement);
        }
        // The stamped version is what the provider's opener reads, which steers it into its
        // upgrade or rebuild path.
        db.setVersion(version);
        // Closing releases the file so the provider opens it afresh on its first query.
        db.close();
    }

    private Providers() {
    }
}
