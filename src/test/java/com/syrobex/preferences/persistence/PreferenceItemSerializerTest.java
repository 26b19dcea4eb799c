/*
 * Exercises PreferenceItemSerializer and DefaultListItemRepository on an in-memory preference
 * tree. A small UTF-8 text serializer turns strings into serialized items, and the serializer
 * stores them under an items node. The repository keeps flags under a separate flags node, and its
 * flagged items come back with content stored through the same serializer. Each test builds its
 * own tree from the mRoot field, so nothing carries over between tests.
 */
package com.syrobex.preferences.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.lib.preferences.GenericKeyValuePreferenceNode;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class PreferenceItemSerializerTest
{
    /**
     * Minimal data serializer: the bytes are the string's UTF-8 encoding, the protocol tag is
     * Text1, and no backward-compatible protocol is given.
     */
    private static final PreferenceItemSerializer.PreferenceDataSerializer<String> TEXT =
        new PreferenceItemSerializer.PreferenceDataSerializer<String>()
        {
            @Override
            public String deserialize(PersistentPreferenceItemId id, PreferenceItemSerializer.SerializedItem item)
            {
                return new String(item.getSerializedProtocolData(), StandardCharsets.UTF_8);
            }

            @Override
            public PreferenceItemSerializer.SerializedItem serialize(String item)
            {
                return new PreferenceItemSerializer.SerializedItem(item.getBytes(StandardCharsets.UTF_8), "Text1");
            }

            @Override
            public String getBackwardCompatibleProtocol()
            {
                return null;
            }
        };

    /**
     * Backed by a plain HashMap, so the whole tree lives in memory and is built again for each
     * test instance.
     */
    private final PreferenceNodeInterface mRoot =
        GenericKeyValuePreferenceNode.buildPreferenceNodeInterface(new HashMap<String, String>());

    @Test
    void itemLargerThanOneSegmentIsReadBackWhole()
    {
        PreferenceItemSerializer<String> serializer = new PreferenceItemSerializer<String>(TEXT, mRoot.preferenceNodeInterface("items"));
        PersistentPreferenceItemId id = new PersistentPreferenceItemId("a1");
        // 13000 x characters plus end makes 13003 characters. The distinct tail means a read that
        // dropped or reordered later pieces would not match.
        String content = String.join("", Collections.nCopies(13000, "x")) + "end";

        serializer.setPreferenceItemContent(id, content);

        assertEquals(content, serializer.getPreferenceItem(id));
        // One stored item lists exactly one id, whatever its size.
        assertEquals(Collections.singletonList(id), serializer.getAllPrefenceNodes());
    }

    @Test
    void removedItemIsNeitherReadNorListed()
    {
        PreferenceItemSerializer<String> serializer = new PreferenceItemSerializer<String>(TEXT, mRoot.preferenceNodeInterface("items"));
        PersistentPreferenceItemId id = new PersistentPreferenceItemId("a1");
        serializer.setPreferenceItemContent(id, "content");

        serializer.removePreferenceItemContent(id);

        // After removal a read gives null instead of throwing, and the id is no longer listed.
        assertNull(serializer.getPreferenceItem(id));
        assertTrue(serializer.getAllPrefenceNodes().isEmpty());
    }

    @Test
    void flagsAreStoredOncePerItemAndCanBeCleared()
    {
        PreferenceItemSerializer<String> serializer = new PreferenceItemSerializer<String>(TEXT, mRoot.preferenceNodeInterface("items"));
        DefaultListItemRepository<String> repository =
            new DefaultListItemRepository<String>(mRoot.preferenceNodeInterface("flags"), serializer, "Flagged");
        PersistentPreferenceItemId id = new PersistentPreferenceItemId("a1");
        // The content is stored through the serializer under the same id before flagging, and the
        // flagged item is read back with that content.
        serializer.setPreferenceItemContent(id, "content");
        PersistentPreferenceItem<String> item = PersistentPreferenceItem.createFake("content", id);

        repository.setFlag(item, true);
        // Flagging the same item twice must not add a second entry.
        repository.setFlag(item, true);
        assertEquals(1, repository.getFlaggedItems().size());
        assertEquals("content", repository.getFlaggedItems().iterator().next().getContent());

        repository.setFlag(item, false);
        // Clearing the flag leaves the list empty.
        assertFalse(repository.getFlaggedItems().iterator().hasNext());
    }
}
