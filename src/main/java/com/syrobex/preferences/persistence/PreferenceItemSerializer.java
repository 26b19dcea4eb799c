package com.syrobex.preferences.persistence;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Serializer which stores Java objects in persisted preference data.
 * </p>
 * 
 * <p>
 * The serialized form of each item is stored in segments of {@link #SEGMENT_SIZE} bytes, and must need fewer than
 * {@link #MAX_NUMBER_OF_SEGMENTS} segments.
 * </p>
 * 
 * 
 * @param <T>
 *            Data type to serialize the preferences for
 */
public class PreferenceItemSerializer<T> {

    /**
     * Size of the byte array segments that are stored in the preferences
     */
    public static final int SEGMENT_SIZE = 6 * 1024;
    /**
     * The maximum number of byte array segments that can be stored in the preferences
     */
    public static final int MAX_NUMBER_OF_SEGMENTS = 1000;
    /**
     * Holds one child node per item, named by encodeAsNodeName of the item's id.
     */
    final PreferenceNodeInterface mPreferenceItemPreferenceNode;
    final PreferenceDataSerializer<T> mPreferenceDataSerializer;

    /**
     * Constructor making a serializer to a persisted preference node
     * 
     * @param inSerializer    the implementation of serialization/deserialization methods for a data type
     * @param inNode          the persisted preference node
     */
    public PreferenceItemSerializer(PreferenceDataSerializer<T> inSerializer,
            PreferenceNodeInterface inNode) {
        mPreferenceDataSerializer = inSerializer;
        mPreferenceItemPreferenceNode = inNode;
    }

    /**
     * Finds all preference nodes which correspond to any preference items
     * 
     * @return collection of all keys related to any preference item
     */
    public Collection<PersistentPreferenceItemId> getAllPrefenceNodes() {
        List<PersistentPreferenceItemId> result = new ArrayList<PersistentPreferenceItemId>();
        // Children with neither version key are skipped. removePreferenceItemContent drops only
        // those keys, so such nodes, and their segment keys, still exist.
        for (String name : mPreferenceItemPreferenceNode.childrenNames()) {
            PreferenceNodeInterface preferenceItemPreferenceNode = mPreferenceItemPreferenceNode
                    .preferenceNodeInterface(name);
            if (!isDeleted(preferenceItemPreferenceNode)) {
                PersistentPreferenceItemId inId = PersistanceUtilities.convertStringToId(name);
                result.add(inId);
            }
        }
        return result;
    }

    /**
     * Gets the PreferenceNodeInterface for a given preference item.
     * 
     * @param inNode                   the node for this serializer
     * @param inId                     the id of the preference item to check
     * @return the PreferenceNodeInterface for the given preference item.
     */
    static PreferenceNodeInterface getPreferenceItemPreferenceNode(PreferenceNodeInterface inNode,
            PersistentPreferenceItemId inId) {
        return inNode.preferenceNodeInterface(PersistanceUtilities.encodeAsNodeName(inId));
    }

    /**
     * Checks if a preference item is deleted
     * <p>
     * A preference item is deleted if there is neither a protocol version nor a major version in the interface.
     * 
     * @param inPreferenceItemNode     - The preferences interface which contains the item to check for deletion state
     * @return whether the item was deleted from persisted nodes
     */
    private static boolean isDeleted(PreferenceNodeInterface inPreferenceItemNode) {
        // Either key alone marks the item as present. Items written with a protocol other than the
        // backward compatible one carry only the protocol version key.
        return null == inPreferenceItemNode.get(PersistanceUtilities.PROTOCOL_VERSION_KEY, null)
                && null == inPreferenceItemNode.get(PersistanceUtilities.MAJOR_VERSION_KEY, null);
    }

    /**
     * Retrieves a PreferenceItem from preferences via the supplied ID.
     * 
     * @param inId the unique id of the item to get
     * @return a PreferenceItem with required i.e. non-null value, or null if the item does not exist
     */
    public T getPreferenceItem(PersistentPreferenceItemId inId) {
        PreferenceNodeInterface preferenceItemPreferenceNode = getPreferenceItemPreferenceNode(
                mPreferenceItemPreferenceNode, inId);
        if (isDeleted(preferenceItemPreferenceNode)) {
            return null;
        }

        String protocolVersion = preferenceItemPreferenceNode.get(PersistanceUtilities.PROTOCOL_VERSION_KEY, null);

        if (protocolVersion == null) {
            // Items stored without a protocol version fall back to the backward compatible protocol.
            protocolVersion = mPreferenceDataSerializer.getBackwardCompatibleProtocol();
        }

        // Still null when the data serializer has no backward compatible protocol and the node has
        // only a major version key.
        if (protocolVersion == null) {
            DebugManager.getDefault().printWarning("Preference Item contains no version.");
            return null;
        }

        byte[] bytes = extractBytes(preferenceItemPreferenceNode);

        // Null means the segment count was out of range or a segment was missing; extractBytes has
        // already logged which.
        if (bytes == null) {
            return null;
        }

        // A missing segment count key reads as 0 and yields an empty array, not null, so that case
        // ends here.
        if (bytes.length == 0) {
            DebugManager.getDefault().printWarning("Preference Item contains no bytes: " + inId);
            return null;
        }
        return mPreferenceDataSerializer.deserialize(inId,
                new SerializedItem(bytes, protocolVersion));
    }

    /**
     * Sets up a transaction object to add the preference content to the node.
     * 
     * @param id     the object's id
     * @param item   the object
     */
    public void setPreferenceItemContent(final PersistentPreferenceItemId id, final T item) {
        // The item node is looked up from the node passed to comitt, not from
        // mPreferenceItemPreferenceNode. Serializing, writing the version keys and writing the
        // segments all happen inside this one runAtomicCommit call.
        mPreferenceItemPreferenceNode.runAtomicCommit(new PreferenceWriter() {
            @Override
                public void comitt(PreferenceNodeInterface inMasterNode) {
                    PreferenceNodeInterface node = getPreferenceItemPreferenceNode(inMasterNode, id);
                    SerializedItem bytes = mPreferenceDataSerializer.serialize(item);
                    node.put(PersistanceUtilities.PROTOCOL_VERSION_KEY, bytes.getProtocolVersion(), null);
                    writeBackwardCompatibleMajorVersion(node, bytes);
                    // Segment keys beyond the new count are not removed. Readers only go up to
                    // NUMBER_OF_DATA_SEGMENTS, so they never see leftovers.
                    writeSegments(node, bytes.getSerializedBytes());
                }
            });
    }

    /**
     * Sets up a transaction object to remove the preference content from the node.
     * 
     * @param id     the object's id
     */
    public void removePreferenceItemContent(final PersistentPreferenceItemId id) {

        mPreferenceItemPreferenceNode.runAtomicCommit(new PreferenceWriter() {
            public void comitt(PreferenceNodeInterface inMasterNode) {
                PreferenceNodeInterface preferenceItemPreferenceNode = getPreferenceItemPreferenceNode(inMasterNode, id);
                // The segment keys and the count stay behind. With both version keys gone,
                // isDeleted reports the item as deleted and getAllPrefenceNodes skips it.
                preferenceItemPreferenceNode.remove(PersistanceUtilities.PROTOCOL_VERSION_KEY);
                preferenceItemPreferenceNode.remove(PersistanceUtilities.MAJOR_VERSION_KEY);
            }
        });
    }

    /**
     * Extracts the bytes representing a preference item
     * 
     * The bytes are partitioned into multiple segments, as it is possible for the size of the object to exceed Java
     * preferences' single-entry limit.
     * 
     * @param inNode   The preference node of the entry to extract
     * @return the array of bytes which represent the preference item
     */
    public static byte[] extractBytes(PreferenceNodeInterface inNode) {
        // A missing count key reads as 0, which produces an empty array.
        int numberOfSegments = inNode.getInt(
                PersistanceUtilities.NUMBER_OF_DATA_SEGMENTS, 0);
    
        // Reading accepts up to 1000 segments. writeSegments rejects 1000 or more, so items
        // written by this class have at most 999.
        if (numberOfSegments > MAX_NUMBER_OF_SEGMENTS) {
            DebugManager.getDefault().printDebug(
                    "number of segments (" + numberOfSegments + ") in the preferences for this preference item"
                    + " > " + MAX_NUMBER_OF_SEGMENTS);
            return null;
        } else if (numberOfSegments < 0) {
            DebugManager.getDefault().printDebug(
                    "number of segments (" + numberOfSegments + ") in the preferences for this item is < 0.");
            return null;
        }
        
        ByteArrayOutputStream answers = new ByteArrayOutputStream();
        // Segments are joined in index order: "definitions bytes 0", "definitions bytes 1" and so
        // on. Any gap makes the whole read return null.
        for (int i = 0; i < numberOfSegments; i++) {
            byte[] bytes = inNode.getByteArray(buildDataKeyName(i), null);
            if (bytes == null) {
                DebugManager.getDefault().printDebug("Could not read preference item content. Segment missing: " + i
                        + " of " + numberOfSegments);
                return null;
            } else {
                try {
                    answers.write(bytes);
                } catch (IOException e) {
                    // This definitely shouldn't ever happen
                    throw new RuntimeException(e);
                }
            }
        }
        return answers.toByteArray();
    }

    /**
     * Writes the segments to the node.
     * 
     * @param inNode
     *            the node to write the segments to
     * @param inBytes
     *            the bytes to write out; must not be empty
     */
    public static void writeSegments(PreferenceNodeInterface inNode, byte[] inBytes) {
        // Example: 13,000 bytes gives 2 full segments of 6144 (12,288 bytes) and a last segment of
        // 712 bytes, so segments = 3.
        int segments = inBytes.length / SEGMENT_SIZE;
        int lastSegmentSize = inBytes.length % SEGMENT_SIZE;
        boolean hasLastSegment = lastSegmentSize != 0;
        if (hasLastSegment) {
            segments += 1;
        }
        // The size check runs first. An empty array gives 0 segments, so it passes that check and
        // is caught by the length check. The largest accepted item is 999 × 6144 = 6,137,856
        // bytes.
        if (segments >= MAX_NUMBER_OF_SEGMENTS) {
            throw new IllegalArgumentException("Preference item is huge: " + inBytes.length + " bytes," + segments
                    + " segments.");
        } else if (inBytes.length == 0) {
            throw new IllegalArgumentException("Can't write a preference item whose serialized form contains 0 bytes.");
        }

        // The count is stored as a decimal string and read back through getInt in extractBytes.
        inNode.put(
                PersistanceUtilities.NUMBER_OF_DATA_SEGMENTS, segments + "", null);
        // One buffer is filled and passed to putByteArray for every full segment.
        byte[] middleSegment = new byte[SEGMENT_SIZE];
        for (int i = 0; i < inBytes.length / SEGMENT_SIZE; i++) {
            System.arraycopy(inBytes, SEGMENT_SIZE * i, middleSegment, 0, SEGMENT_SIZE);
            inNode.putByteArray(buildDataKeyName(i), middleSegment, null);
        }
        if (hasLastSegment) {
            // The last segment is the trailing remainder, stored at index segments - 1. In the
            // 13,000-byte example, 712 bytes go under "definitions bytes 2".
            byte[] lastSegment = Arrays.copyOfRange(inBytes, inBytes.length - lastSegmentSize, inBytes.length);
            inNode.putByteArray(buildDataKeyName(segments - 1), lastSegment, null);
        }
    }
    
    /**
     * Writes out a versioned protocol as a major version, kept for backwards compatibility.
     * 
     * @param inNode the node to write the key to
     * @param inDetails the metadata to write
     */
    final void writeBackwardCompatibleMajorVersion(PreferenceNodeInterface inNode,
            SerializedItem inDetails) {
        // Without a backward compatible protocol, no major version key is written at all.
        String backwardCompatibleProtocol = mPreferenceDataSerializer.getBackwardCompatibleProtocol();
        if (backwardCompatibleProtocol == null) {
            return;
        }

        String protocol = inDetails.getProtocolVersion();
        if (protocol.equals(backwardCompatibleProtocol)) {
            // "1" is written only when the protocol equals the backward compatible one. Otherwise
            // an existing major version key is left untouched.
            inNode.put(PersistanceUtilities.MAJOR_VERSION_KEY, 1 + "", null);
        }
    }
    
    /**
     * Builds a key name to be stored in the preferences with the given sequence number
     * 
     * @param inNumber    the sequence number
     * @return the given index, concatenated to the key prefix to make the storage key name
     */
    private static String buildDataKeyName(int inNumber) {
        // Example: index 2 gives "definitions bytes 2".
        return PersistanceUtilities.DATA_KEY_PREFIX + " " + inNumber;
    }

    /**
     * This represents the strategy for reconstructing a data type.
     * 
     */
    public interface PreferenceDataSerializer<T> {
        /**
         * Deserialize any arbitrary object for reconstruction.
         * 
         * @param inId - id of the object
         * @param inBytes - details to be deserialized
         * @return the object that was deserialized
         */
        T deserialize(PersistentPreferenceItemId inId, SerializedItem inBytes);

        /**
         * Serializes the object for storage.
         * 
         * @param inItem - an object to be stored.
         * @return the serialization details for the object
         */
        SerializedItem serialize(T inItem);

        /**
         *
         * @return what protocol version we support for deserialization
         */
        String getBackwardCompatibleProtocol();


    }

    /**
     * The serialized bytes of an item and the name of the protocol that wrote them.
     */
    public static class SerializedItem {
        private final byte[] mSerializedBytes;
        private final String mProtocolVersion;

        public SerializedItem(byte[] serializedBytes, String protocolVersion) {
            mSerializedBytes = serializedBytes;
            mProtocolVersion = protocolVersion;
        }

        public byte[] getSerializedBytes() {
            return mSerializedBytes;
        }

        public byte[] getSerializedProtocolData() {
            return mSerializedBytes;
        }

        public String getProtocolVersion() {
            return mProtocolVersion;
        }
    }

    /**
     * A write that runs within one atomic commit of the item node.
     */
    private abstract class PreferenceWriter implements Runnable {
        @Override
        public void run() {
            comitt(mPreferenceItemPreferenceNode);
        }

        public abstract void comitt(PreferenceNodeInterface inMasterNode);
    }
}
