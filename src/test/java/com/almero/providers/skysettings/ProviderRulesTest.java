/*
 * Checks behaviour shared by all four providers, looping over their authorities or URIs. Unknown
 * paths must raise IllegalArgumentException, and a failed insert must raise SQLException. The
 * change notifications are read back from Robolectric's shadow resolver, which records every
 * notifyChange in call order. The recording is cleared between loop iterations so each provider's
 * sequence is compared on its own.
 */
package com.almero.providers.skysettings;

import static com.almero.providers.skysettings.Providers.resolver;
import static com.almero.providers.skysettings.Providers.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the four providers share: unknown URIs, failed inserts and change notifications. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRulesTest {

    private static final List<String> AUTHORITIES =
            Arrays.asList("skysystem_set", "skycallmode_set", "callmsg", "callreject");

    /**
     * Collects only the URIs from the shadow's record, in the order the notifications were sent.
     */
    private static List<Uri> notified() {
        List<Uri> uris = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri notified : shadowOf(resolver()).getNotifiedUris()) {
            uris.add(notified.uri);
        }
        return uris;
    }

    @Test
    public void unknownUrisThrowIllegalArgumentException() {
        for (String authority : AUTHORITIES) {
            Uri unknown = Uri.parse("content://" + authority + "/unknown");
            // The authority is passed as the assertion message so a failure names the provider.
            assertThrows(authority, IllegalArgumentException.class, () -> resolver().getType(unknown));
            assertThrows(authority, IllegalArgumentException.class,
                    () -> resolver().update(unknown, values("value", "1"), null, null));
            assertThrows(authority, IllegalArgumentException.class, () -> resolver().delete(unknown, null, null));
        }
        // Query and insert on unknown paths are checked against one provider each rather than all
        // four.
        assertThrows(IllegalArgumentException.class,
                () -> resolver().query(Uri.parse("content://callmsg/unknown"), null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver().insert(Uri.parse("content://callreject/unknown"), values("number", "1")));
    }

    @Test
    public void failedInsertThrowsSQLException() {
        for (String uri : Arrays.asList("content://skysystem_set/skysystem", "content://skycallmode_set/skycallmode",
                "content://callmsg/cnapmsg", "content://callreject/reject")) {
            // A column the table lacks makes the insert fail, and the provider must surface that
            // as an SQLException instead of returning a URI.
            assertThrows(uri, SQLException.class, () -> resolver().insert(Uri.parse(uri), values("no_column", "1")));
        }
    }

    @Test
    public void settingsNotifyEveryChangeEvenWhenNothingMatched() {
        for (Uri uri : Arrays.asList(SKYSystem.CONTENT_URI, SKYCallmode.CONTENT_URI)) {
            Uri added = resolver().insert(uri, values("name", "new_setting"));
            resolver().update(uri, values("value", "1"), "name=?", new String[] {"none"});
            resolver().delete(uri, "name=?", new String[] {"none"});
            // The settings providers notify once per call: the insert with the new row's URI, then
            // the update and delete with the table URI, even though the selection value none
            // matched nothing.
            assertEquals(Arrays.asList(added, uri, uri), notified());
            // Without clearing, the second provider's notifications would be compared together
            // with the first's.
            shadowOf(resolver()).getNotifiedUris().clear();
        }
    }

    @Test
    public void listsNotifyInsertsAndUpdatesThatChangedRowsOnly() {
        for (Uri uri : Arrays.asList(Uri.parse("content://callmsg/cnapmsg"), Uri.parse("content://callreject/accept"))) {
            // Messages are written through _engmsg and numbers through number.
            String column = uri.getAuthority().equals("callmsg") ? "_engmsg" : "number";
            Uri added = resolver().insert(uri, values(column, "a"));
            resolver().update(uri, values(column, "b"), column + "=?", new String[] {"none"});
            resolver().update(uri, values(column, "b"), null, null);
            resolver().delete(uri, null, null);
            // The expected sequence is the insert's row URI, then the table URI from the
            // unrestricted update that changed a row. The update matching nothing and the final
            // delete add no entry.
            assertEquals(Arrays.asList(added, uri), notified());
            shadowOf(resolver()).getNotifiedUris().clear();
        }
    }
}
