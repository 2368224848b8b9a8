/*
 * Tests the skycallmode settings provider against its 51 seeded name/value rows. The tests cover
 * reads, MIME types, updates and deletes by selection and by id URI, and the upgrade of version 1
 * and version 2 databases, which must keep the user's values. The helper valueOf pairs the name
 * and value columns by position, which relies on both queries being sorted by _id.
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
public class SKYCallmodeProviderTest {

    private static final Uri URI = Uri.parse("content://skycallmode_set/skycallmode");
    /**
     * The schema the version tests write before the provider opens the database.
     */
    private static final String CREATE =
            "create table skycallmode (_id integer primary key autoincrement, name TEXT, value TEXT)";

    private static String valueOf(String name) {
        // If the name is absent, indexOf returns -1 and get throws, failing the test.
        return column(URI, "value").get(column(URI, "name").indexOf(name));
    }

    @Test
    public void readsSeededSettings() {
        assertEquals(51, column(URI, "name").size());
        // Seeded row 48 is fast_download.
        assertEquals(Arrays.asList("fast_download"), column(ContentUris.withAppendedId(URI, 48), "name"));
        assertEquals("vnd.android.cursor.dir/skycallmode", resolver().getType(URI));
        assertEquals("vnd.android.cursor.item/skycallmode", resolver().getType(ContentUris.withAppendedId(URI, 1)));
    }

    @Test
    public void changesSettingByWhereAndById() {
        assertEquals(1, resolver().update(URI, values("value", "1"), "name=?", new String[] {"auto_answer"}));
        // The id and the selection are combined, so 1 row changing shows that row 40 is
        // earmic_timer.
        assertEquals(1, resolver().update(ContentUris.withAppendedId(URI, 40), values("value", "9"), "name=?",
                new String[] {"earmic_timer"}));
        assertEquals("1", valueOf("auto_answer"));
        assertEquals("9", valueOf("earmic_timer"));
    }

    @Test
    public void addsAndRemovesSettings() {
        ContentValues values = values("value", "1");
        values.put("name", "new_setting");
        // With 51 seeded rows, the next id is 52.
        assertEquals(ContentUris.withAppendedId(SKYCallmode.CONTENT_URI, 52), resolver().insert(URI, values));
        assertEquals(1, resolver().delete(ContentUris.withAppendedId(URI, 52), null, null));
        assertEquals(1, resolver().delete(URI, "name=?", new String[] {"voip_mode"}));
        // 51 seeded, plus one added, minus two removed, leaves 50.
        assertEquals(50, column(URI, "name").size());
    }

    @Test
    public void versionOneGainsFastDownloadSettingsAndKeepsTheUsers() {
        // The version 1 database holds only auto_answer set to 1.
        prepareDatabase("skycallmode.db", 1, CREATE,
                "insert into skycallmode (name, value) values ('auto_answer', '1')");

        // The upgrade keeps the user's row and appends the four fast-download settings after it,
        // without reseeding the rest.
        assertEquals(Arrays.asList("auto_answer", "fast_download", "file_size_minimum",
                "display_popup_when_download", "fast_download_init"), column(URI, "name"));
        assertEquals("1", valueOf("auto_answer"));
    }

    @Test
    public void versionTwoHasFastDownloadResetAndKeepsTheUsers() {
        prepareDatabase("skycallmode.db", 2, CREATE,
                "insert into skycallmode (name, value) values ('auto_answer', '1')",
                "insert into skycallmode (name, value) values ('fast_download', '1')");

        // From version 2, the user's auto_answer keeps 1 while fast_download is reset from 1 to 0.
        assertEquals(Arrays.asList("1", "0"), column(URI, "value"));
    }

    @Test
    public void idFormKeepsCallerWhereInParentheses() {
        Uri first = ContentUris.withAppendedId(URI, 1);
        String where = "name=? OR name=?";
        String[] args = {"auto_answer", "voip_mode"};

        // The id form must give _id=1 AND (name=? OR name=?), which matches nothing. Without the
        // parentheses it would read (_id=1 AND name='auto_answer') OR name='voip_mode' and change
        // the voip_mode row, returning 1.
        assertEquals(0, resolver().update(first, values("value", "1"), where, args));
        assertEquals(0, resolver().delete(first, where, args));
        assertEquals(51, column(URI, "name").size());
    }
}
