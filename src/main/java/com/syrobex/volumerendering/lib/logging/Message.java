/*
 * Holds one catalogue entry as immutable values, and MessageEnum lets catalogue enums such as
 * NetworkMessage hand out one shared Message per constant.
 */
package com.syrobex.volumerendering.lib.logging;

/**
 * One entry of a message catalogue: the level it is logged at, its narrative, and the names of
 * the arguments that fill the narrative's placeholders {1}, {2}, ... in order.
 */
public class Message {

    /**
     * The level a message is logged at.
     */
    public enum Type {
        ALWAYS, DEBUG, INFO, WARN, ERROR
    }

    /**
     * Implemented by the enums that make up a catalogue, one Message per constant.
     */
    public interface MessageEnum {
        Message getMessage();
    }

    private final Type mType;
    private final String mNarrative;
    private final String[] mArgNames;

    public Message(final Type type, final String narrative, final String... argNames) {
        mType = type;
        mNarrative = narrative;
        // Cloned, so later changes to the caller's array do not alter the names; with no names
        // given, the array is empty.
        mArgNames = argNames.clone();
    }

    public Type getType() {
        return mType;
    }

    public String getNarrative() {
        return mNarrative;
    }

    /**
     * @param index 0 for the argument of placeholder {1}
     */
    public String getArgName(final int index) {
        // Zero-based, so an out-of-range index throws ArrayIndexOutOfBoundsException.
        return mArgNames[index];
    }
}
