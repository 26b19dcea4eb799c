package com.syrobex.preferences.persistence;

/**
 * This represents the strategy for reconstructing a data type.
 * 
 */
public interface PreferenceItemSerializer$PreferenceDataSerializer<T> {
    /**
     * Deserialize any arbitrary object for reconstruction.
     * 
     * @param inId - id of the object
     * @param inBytes - details to be deserialized
     * @return the object that was deserialized
     */
    T deserialize(PersistentPreferenceItemId inId, PreferenceItemSerializer$SerializedItem inBytes);

    /**
     * Serializes the object for storage.
     * 
     * @param inItem - an object to be stored.
     * @return the serialization details for the object
     */
    PreferenceItemSerializer$SerializedItem serialize(T inItem);

    /**
     *
     * @return what protocol version we support for deserialization
     */
    String getBackwardCompatibleProtocol();


}
