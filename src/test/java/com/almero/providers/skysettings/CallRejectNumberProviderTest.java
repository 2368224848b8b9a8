/*
 * Exercises the callreject provider's two number lists, reject and accept, each a separate table
 * with its own ids. The helper add inserts a single number column, and every test starts from an
 * empty database. The tests cover per-list insert ids, updates and deletes by selection and by id
 * URI, an empty selection clearing one list, and the rebuild of a database stamped with another
 * version.
 */
package com.almero.providers.skysettings;

import static com.almero.providers.skysettings.Providers.column;
import static com.almero.providers.skysettings.Providers.prepareDatabase;
import static com.almero.providers.skysettings.Providers.resolver;
import static com.almero.providers.skysettings.Providers.values;
import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CallRejectNumberProviderTest {

    private static final Uri REJECT = Uri.parse("content://callreject/reject");
    private static final Uri ACCEPT = Uri.parse("content://callreject/accept");

    private static Uri add(Uri list, String number) {
        // Returns the URI of the new row, which the tests reuse as an id URI.
        return resolver().insert(list, values("number", number));
    }

    @Test
    public void addsNumbersToEitherListAndListsThem() {
        // Ids start at 1 in each list separately, so the first accept entry is also id 1 even
        // though reject already holds rows.
        assertEquals(ContentUris.withAppendedId(REJECT, 1), add(REJECT, "0101234"));
        add(REJECT, "0105678");
        assertEquals(ContentUris.withAppendedId(ACCEPT, 1), add(ACCEPT, "0109999"));

        assertEquals(Arrays.asList("0101234", "0105678"), column(REJECT, "number"));
        assertEquals(Arrays.asList("0109999"), column(ACCEPT, "number"));
    }

    @Test
    public void changesAndRemovesNumbersAndEmptySelectionClearsAList() {
        add(REJECT, "0101234");
        add(REJECT, "0105678");
        add(ACCEPT, "0109999");

        assertEquals(1, resolver().update(REJECT, values("number", "0201111"), "number=?",
                new String[] {"0101234"}));
        assertEquals(1, resolver().delete(REJECT, "number=?", new String[] {"0105678"}));
        assertEquals(Arrays.asList("0201111"), column(REJECT, "number"));
        // An empty selection string must delete the whole list and ignore the stray argument; the
        // count is 1 because accept holds a single number.
        assertEquals(1, resolver().delete(ACCEPT, "", new String[] {"ignored"}));
        assertEquals(Collections.emptyList(), column(ACCEPT, "number"));
        // Clearing accept must leave the reject list untouched.
        assertEquals(Arrays.asList("0201111"), column(REJECT, "number"));
    }

    @Test
    public void idUriReadsChangesAndRemovesThatNumberAlone() {
        add(REJECT, "0101234");
        Uri second = add(REJECT, "0105678");
        // The URI returned by insert serves directly as the id URI for reading, changing and
        // removing that row.
        assertEquals(Arrays.asList("0105678"), column(second, "number"));
        assertEquals(1, resolver().update(second, values("number", "0201111"), null, null));
        // Row 1 keeps its number, so the id URI changed only the second row.
        assertEquals(Arrays.asList("0101234", "0201111"), column(REJECT, "number"));
        assertEquals(1, resolver().delete(second, null, null));
        assertEquals(Arrays.asList("0101234"), column(REJECT, "number"));
    }

    @Test
    public void databaseOfAnotherVersionIsRebuiltEmpty() {
        // A version 2 database holding a user's reject entry must come back with both lists empty.
        prepareDatabase("callreject.db", 2,
                "create table reject (_id integer primary key autoincrement, number TEXT)",
                "create table accept (_id integer primary key autoincrement, number TEXT)",
                "insert into reject (number) values ('0101234')");

        assertEquals(Collections.emptyList(), column(REJECT, "number"));
        assertEquals(Collections.emptyList(), column(ACCEPT, "number"));
    }
}
