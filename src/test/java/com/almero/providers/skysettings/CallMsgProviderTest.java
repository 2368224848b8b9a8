/*
 * Exercises the callmsg provider's three message tables (receiving, outgoing and CNAP) through the
 * application's resolver. Each test starts from a freshly seeded database, because Robolectric
 * resets application state between tests. The tests cover the seeded rows, add, edit and remove on
 * both the table and single-row URIs, and the rebuild that replaces a database stamped with a
 * different version.
 */
package com.almero.providers.skysettings;

import static com.almero.providers.skysettings.Providers.column;
import static com.almero.providers.skysettings.Providers.prepareDatabase;
import static com.almero.providers.skysettings.Providers.resolver;
import static com.almero.providers.skysettings.Providers.values;
import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallMsgProviderTest {

    private static final Uri RECEIVING = Uri.parse("content://callmsg/receivingmsg");
    private static final Uri OUTGOING = Uri.parse("content://callmsg/outgoingmsg");
    private static final Uri CNAP = Uri.parse("content://callmsg/cnapmsg");

    @Test
    public void readsMessagesSeededFromAssets() {
        // Receiving is seeded with four rows and outgoing with three, while CNAP starts empty, as
        // the last assertion shows.
        assertEquals(4, column(RECEIVING, "_kormsg").size());
        assertEquals("지금은 통화할 수 없습니다.", column(RECEIVING, "_kormsg").get(0));
        assertEquals("I cannot talk right now.", column(RECEIVING, "_engmsg").get(0));
        assertEquals(3, column(OUTGOING, "_kormsg").size());
        assertEquals("급한 일입니다. 전화 부탁드립니다.", column(OUTGOING, "_kormsg").get(0));
        assertEquals(Collections.emptyList(), column(CNAP, "_kormsg"));
    }

    @Test
    public void addsEditsAndRemovesMessagesInEachTable() {
        for (Uri table : Arrays.asList(RECEIVING, OUTGOING, CNAP)) {
            // The row count before inserting predicts the new _id, because seeded ids run from 1
            // without gaps.
            int before = column(table, "_id").size();
            ContentValues values = new ContentValues();
            values.put("_kormsg", "곧 연락 드리겠습니다.");
            values.put("_engmsg", "Soon.");
            Uri added = resolver().insert(table, values);
            // Receiving holds 4 seeded rows, so its insert must come back as .../receivingmsg/5,
            // and the first CNAP insert as .../cnapmsg/1.
            assertEquals(ContentUris.withAppendedId(table, before + 1), added);

            values.put("_engmsg", "I will call you soon.");
            assertEquals(1, resolver().update(table, values, "_id=?", new String[] {added.getLastPathSegment()}));
            // Rows come back in _id order and the new row is last, so its index equals the old
            // count.
            assertEquals("I will call you soon.", column(table, "_engmsg").get(before));

            assertEquals(1, resolver().delete(table, "_id=?", new String[] {added.getLastPathSegment()}));
            assertEquals(before, column(table, "_id").size());
        }
    }

    @Test
    public void idUriReadsEditsAndRemovesThatMessageAlone() {
        Uri second = ContentUris.withAppendedId(RECEIVING, 2);
        // A URI ending in an id must restrict the query to that one row.
        assertEquals(Arrays.asList("2"), column(second, "_id"));
        assertEquals(1, resolver().update(second, values("_engmsg", "Edited."), null, null));
        assertEquals(1, resolver().delete(second, null, null));
        assertEquals(Arrays.asList("1", "3", "4"), column(RECEIVING, "_id"));
        // Row 1 keeps its seeded English text, so the update through the id URI touched only row
        // 2.
        assertEquals("I cannot talk right now.", column(RECEIVING, "_engmsg").get(0));
    }

    @Test
    public void databaseOfAnotherVersionIsRebuiltWithDefaults() {
        String columns = " (_id integer primary key autoincrement, _kormsg TEXT, _engmsg TEXT)";
        // The tables are stamped with version 2 and hold one edited row and one added row; the
        // provider must throw both away and reseed the defaults.
        prepareDatabase("callmsg.db", 2,
                "create table receivingmsg" + columns, "create table outgoingmsg" + columns,
                "create table cnapmsg" + columns,
                "insert into receivingmsg (_kormsg, _engmsg) values ('x', 'edited')",
                "insert into cnapmsg (_kormsg, _engmsg) values ('x', 'added')");

        assertEquals("I cannot talk right now.", column(RECEIVING, "_engmsg").get(0));
        assertEquals(4, column(RECEIVING, "_engmsg").size());
        assertEquals(Collections.emptyList(), column(CNAP, "_engmsg"));
    }
}
