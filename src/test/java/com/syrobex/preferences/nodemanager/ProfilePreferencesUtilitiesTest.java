/*
 * Covers escaping and timestamp bookkeeping for profile preference nodes. A user node named like
 * the timestamps node must stay apart from the real one, timestamp nodes sit under the node they
 * describe, and merging compares remote and local timestamps.
 */
package com.syrobex.preferences.nodemanager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ProfilePreferencesUtilitiesTest
{
    @Test
    void userNodeNamedLikeTheTimestampsNodeSurvivesEscaping()
    {
        String escaped = ProfilePreferencesUtilities.escape("/Gui/#timestamps");
        // Keeps only the last path element, the stored form of the name, because filtering works
        // on bare child names.
        String storedName = escaped.substring(escaped.lastIndexOf('/') + 1);

        // The escaped user node comes back as #timestamps, the real timestamps node is dropped,
        // and Gui is kept.
        assertArrayEquals(new String[] {"#timestamps", "Gui"},
            ProfilePreferencesUtilities.filterNodeNamesForTimestampsAndEscaping(
                Arrays.asList(storedName, ProfilePreferencesUtilities.TIMESTAMPS_NODE_NAME, "Gui")));
    }

    @Test
    void timestampsOfTheRootAndOfANodeAreKeptBesideTheirKeys()
    {
        assertEquals("/#timestamps", ProfilePreferencesUtilities.getTimestampMediatorNodePath("/"));
        // A name starting with # is escaped by doubling the #, so #1 becomes ##1, before the
        // timestamps node is appended.
        assertEquals("/Gui/##1/#timestamps", ProfilePreferencesUtilities.getTimestampMediatorNodePath("/Gui/#1"));
    }

    @Test
    void remoteWinsOnlyWhenStrictlyNewerOrLocalHasNoTimestamp()
    {
        assertTrue(ProfilePreferencesUtilities.isRemoteMostRecent(5L, 4L));
        assertFalse(ProfilePreferencesUtilities.isRemoteMostRecent(5L, 5L));
        // A missing local timestamp lets remote win, a missing remote loses even to a local zero,
        // and text that cannot be parsed converts to null.
        assertTrue(ProfilePreferencesUtilities.isRemoteMostRecent(0L, null));
        assertFalse(ProfilePreferencesUtilities.isRemoteMostRecent(null, 0L));
        assertEquals(null, ProfilePreferencesUtilities.convertToLong("not a time"));
    }
}
