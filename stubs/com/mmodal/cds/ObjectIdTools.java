/*
 * Stand-in for the M*Modal speech recognition and document engine (com.mmodal, a host program that is not
 * rebuilt): makes ObjectIds from their text and back.
 */
package com.mmodal.cds;

public final class ObjectIdTools {

    private ObjectIdTools() {
    }

    public static ObjectId construct(String value) {
        return value == null ? null : new ObjectId(value.trim());
    }

    public static String toString(ObjectId id) {
        return id == null ? null : id.toString();
    }
}
