/*
 * An immutable record of one element header. mLength is a long so the unsigned 32-bit length,
 * including the 0xFFFFFFFF undefined marker, fits without going negative.
 */
package com.syrobex.lib.dicomtools;

/**
 * The header of one data element as read from a file: tag, VR and value length (0xFFFFFFFF for an
 * undefined length).
 */
final class ElementHeader {

    final int mGroup;
    final int mElement;
    final String mVR;
    final long mLength;

    ElementHeader(int group, int element, String vr, long length) {
        mGroup = group;
        mElement = element;
        mVR = vr;
        mLength = length;
    }

    @Override
    public String toString() {
        return String.format("(%04x,%04x) %s length %d", mGroup, mElement, mVR, mLength);
    }
}
