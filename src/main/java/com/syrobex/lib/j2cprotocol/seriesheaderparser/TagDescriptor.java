/*
 * Pairs an XML element name with a dictionary number; a null creator marks a simple tag, otherwise
 * the creator makes the node that parses the element.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * Maps an XML element of the series header to a DICOM element (by dictionary number): either a
 * simple tag whose text is the value, or an element parsed by its own node.
 */
public final class TagDescriptor {

    final int mDicomTag;
    final String mXmlTag;
    private final AbstractTagNodeCreator mCreator;

    /** A simple tag. */
    TagDescriptor(int dicomTag, String xmlTag) {
        this(dicomTag, xmlTag, null);
    }

    TagDescriptor(int dicomTag, String xmlTag, AbstractTagNodeCreator creator) {
        mDicomTag = dicomTag;
        mXmlTag = xmlTag;
        mCreator = creator;
    }

    boolean isSimpleTag() {
        return mCreator == null;
    }

    /**
     * Null for a simple tag, so callers check isSimpleTag before expecting a node.
     */
    AbstractTagNode createNewInstance(int depth) {
        return mCreator == null ? null : mCreator.create(depth);
    }

    public int getDicomTag() {
        return mDicomTag;
    }

    public String getXmlTag() {
        return mXmlTag;
    }

    @Override
    public String toString() {
        // Shows the mapping, for example SLOPE->490.
        return mXmlTag + "->" + mDicomTag;
    }
}
