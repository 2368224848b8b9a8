/*
 * Tests the skysystem settings provider against its 27 seeded rows. The tests cover reads, MIME
 * types, updates and deletes by selection and by id URI, the drop-and-reseed of an older database,
 * and the parenthesising of a caller's selection in the id form. Each test starts from a fresh
 * seed.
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

@RunWith(RobolectricTestRunner.class)
public class SKYSystemProviderTest {

    private static final Uri URI = Uri.parse("content://skysystem_set/skysystem");

    @Test
    public void readsSeededSettings() {
        assertEquals(27, column(URI, "name").size());
        assertEquals(Arrays.asList("handset_lock"), column(ContentUris.withAppendedId(URI, 2), "name"));
        // Row 1 is the model setting, and the value is compared exactly as seeded.
        assertEquals(Arrays.asList("EF51S"), column(ContentUris.withAppendedId(URI, 1), "value"));
        assertEquals("vnd.android.cursor.dir/skysystem", resolver().getType(URI));
        assertEquals("vnd.android.cursor.item/skysystem", resolver().getType(ContentUris.withAppendedId(URI, 3)));
    }

    @Test
    public void changesSettingByWhereAndById() {
        assertEquals(1, resolver().update(URI, values("value", "1"), "name=?", new String[] {"airplane_mode"}));
        // Row 2 is handset_lock, so the id and the selection agree and exactly 1 row changes.
        assertEquals(1, resolver().update(ContentUris.withAppendedId(URI, 2), values("value", "1"), "name=?",
                new String[] {"handset_lock"}));
        // airplane_mode is seeded as row 6, so the update by selection shows up through that id.
        assertEquals(Arrays.asList("1"), column(ContentUris.withAppendedId(URI, 6), "value"));
        assertEquals(Arrays.asList("1"), column(ContentUris.withAppendedId(URI, 2), "value"));
    }

    @Test
    public void addsAndRemovesSettings() {
        ContentValues values = values("value", "on");
        values.put("name", "new_setting");
        // The insert follows 27 seeded rows, so it gets id 28.
        assertEquals(ContentUris.withAppendedId(URI, 28), resolver().insert(URI, values));
        assertEquals(1, resolver().delete(ContentUris.withAppendedId(URI, 28), null, null));
        assertEquals(1, resolver().delete(URI, "name=?", new String[] {"model"}));
        // 27 seeded, plus one added, minus two removed, leaves 26.
        assertEquals(26, column(URI, "name").size());
    }

    @Test
    public void olderDatabaseIsDroppedAndSeededAgain() {
        // Unlike skycallmode, a version 15 skysystem database is not migrated: old_setting must
        // vanish and the full seed return.
        prepareDatabase("skysystem.db", 15,
                "create table skysystem (_id integer primary key autoincrement, name TEXT, value TEXT)",
                "insert into skysystem (name, value) values ('old_setting', '1')");

        assertEquals("model", column(URI, "name").get(0));
        assertEquals(27, column(URI, "name").size());
    }

    @Test
    public void idFormKeepsCallerWhereInParentheses() {
        Uri model = ContentUris.withAppendedId(URI, 1);
        String where = "name=? OR name=?";
        String[] args = {"handset_lock", "airplane_mode"};

        // Row 1 is model, so _id=1 AND (name=? OR name=?) matches nothing. Without parentheses the
        // OR would reach the airplane_mode row and the count would be 1.
        assertEquals(0, resolver().update(model, values("value", "1"), where, args));
        assertEquals(0, resolver().delete(model, where, args));
        assertEquals(27, column(URI, "name").size());
    }
}
