package com.syrobex.preferences.persistence;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * Class which stores Preference list items on a node level with a list in a key value pair.
 * <p>
 * Currently, this is used for flagged items.
 *
 */
class ListItemSerializer {
    
    private final PreferenceNodeInterface mListItemsNode;
    private final String mKeyName;
    
    /**
     * ID_TO_STRING and STRING_TO_ID are inverses: a stored string list turns back into ids built
     * from exactly the strings that getId returned.
     */
    private static Transformer ID_TO_STRING = new Transformer() {
        public Object transform(Object object) {
            PersistentPreferenceItemId id = (PersistentPreferenceItemId) object;
            return id.getId();
        }
    };

    private static Transformer STRING_TO_ID = new Transformer() {
        public Object transform(Object object) {
            return new PersistentPreferenceItemId((String) object);
        }
    };

    /**
     * Creates the list item serializer with the preferences
     * 
     * @param listItemsNode - the preferences interface which contains the list item to check for presence
     * @param keyName - the name of the key to store the list with in the interface
     */
    ListItemSerializer(PreferenceNodeInterface listItemsNode, String keyName) {
        mListItemsNode = listItemsNode;
        mKeyName = keyName;
    }
    
    /**
     * The list now stored is read before the write, because setStringList takes both the old and
     * the new lists.
     */
    public void setFlaggedItems(Collection<PersistentPreferenceItemId> items) {
        Collection<String> newItems = CollectionUtilities.collect(items, ID_TO_STRING);
        List<String> oldItems = getFlaggedItemStringIds();
        PreferenceNodeUtilities.setStringList(mListItemsNode, mKeyName, newItems, oldItems);
    }

    /**
     * Ids are rebuilt from the stored strings on every call; nothing is kept in this object
     * between calls.
     */
    public Collection<PersistentPreferenceItemId> getFlaggedItems() {
        return CollectionUtilities.collect(getFlaggedItemStringIds(), STRING_TO_ID);
    }

    /**
     * Adds the item to the stored list, unless it is there already.
     */
    public void setFlagged(PersistentPreferenceItemId item) {
        Collection<PersistentPreferenceItemId> items = getFlaggedItems();
        if (!items.contains(item)) {
            items.add(item);
            setFlaggedItems(items);
        }
    }

    /**
     * Removes every entry of the item from the stored list.
     */
    public void setUnflagged(PersistentPreferenceItemId item) {
        Collection<PersistentPreferenceItemId> items = getFlaggedItems();
        if (items.removeAll(Collections.singleton(item))) {
            setFlaggedItems(items);
        }
    }

    /**
     * @return the stored string ID list
     */
    private List<String> getFlaggedItemStringIds() {
        List<String> oldItems = PreferenceNodeUtilities.getStringList(mListItemsNode, mKeyName);
        return oldItems;
    }
}
