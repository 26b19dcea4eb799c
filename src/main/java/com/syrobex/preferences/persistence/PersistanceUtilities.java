package com.syrobex.preferences.persistence;

import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.UUID;

/**
 * Utility class to provide static methods for various aspects of preferences persistence
 */
public class PersistanceUtilities {

    /**
     * Key used in Preferences to hold the major version
     */
    @Deprecated
    public static final String MAJOR_VERSION_KEY = "Major Version";

    /**
     * Key used in Preferences to hold the protocol version
     */
    public static final String PROTOCOL_VERSION_KEY = "Protocol Version";
    /**
     * Key used in Preferences to hold the main data bytes
     */
    public static final String DATA_KEY_PREFIX = "definitions bytes";
    /**
     * Key used in preferences to hold the number of key-value chunks where the main data def bytes are stored
     */
    public static final String NUMBER_OF_DATA_SEGMENTS = "Number of Data Segments";
    
    /**
     * Converts a string to a persistent preference item ID
     * 
     * The string is expected to be obtained from {@link PersistentPreferenceItemId#getId()}.
     * 
     * @param inId
     *            The string to convert to the PersistentPreferenceItem ID
     * @return The persistent preference item ID object.
     */
    public static PersistentPreferenceItemId convertStringToId(String inId) {
        // No checks are made, so any string becomes an id, including one that never came from
        // getId.
        return new PersistentPreferenceItemId(inId);
    }

    /**
     * Generates a random PersistentPreferenceItemId
     * 
     * @return A random PersistentPreferenceItemId
     */
    public static PersistentPreferenceItemId generateTestProtocolDefinitionId() {
        // Each call makes a fresh random UUID string, so two calls give different ids.
        return new PersistentPreferenceItemId(UUID.randomUUID().toString());
    }

    /**
     * Simple encoding of an ID as a preferences node name.
     * 
     * @return ID string for use as a preferences node name
     */
    public static String encodeAsNodeName(PersistentPreferenceItemId inId) {
        // Concatenating with "" gives "null" for a null id string instead of throwing. The result
        // is used unchanged as a child node name.
        return inId.getId() + "";
    }

    /**
     * Check whether a given docdef with the given id is cached privately.
     * 
     * @return whether the docdef is cached as private
     */
    public static boolean isNodePrivate(final String inRoot,
            DefaultPreferenceItemRepository.UserPreferenceProvider inUserPrefsProvider,
            final PersistentPreferenceItemId inId) {
        // An item counts as private if either version key is local. This matches isDeleted in
        // PreferenceItemSerializer, where either key is enough for an item to exist. Example: root
        // "/prefs" and id "abc" check the keys under "/prefs/abc".
        return inUserPrefsProvider.isKeyValueLocal(new KeyPath(inRoot + "/" + PersistanceUtilities.encodeAsNodeName(inId), 
                MAJOR_VERSION_KEY))
                || inUserPrefsProvider.isKeyValueLocal(new KeyPath(inRoot + "/" 
                    + PersistanceUtilities.encodeAsNodeName(inId), PROTOCOL_VERSION_KEY));
    }

    /**
     * Creates a PreferenceItemSerializer with a PreferenceNode for the specified node name and root node of a user's
     * Preferences.
     * 
     * @param <T>
     *            the type to serialize
     * @param inSerializer
     *            used to serialize & deserialize the type
     * @param inRootNode
     *            represents the root node of a user's Preferences
     * @param inName
     *            the name of a node within the user's Preferences
     * 
     * @return a PreferenceItemSerializer accessing the sub-node with the given name.
     */
    public static <T> PreferenceItemSerializer<T> createProtocolSerializerFromRootNode(
            PreferenceItemSerializer.PreferenceDataSerializer<T> inSerializer, 
            PreferenceNodeInterface inRootNode, String inName) {
        // The serializer works on the child node named inName, not on the root node itself.
        return new PreferenceItemSerializer<T>(inSerializer, inRootNode.preferenceNodeInterface(inName));
    }
}
