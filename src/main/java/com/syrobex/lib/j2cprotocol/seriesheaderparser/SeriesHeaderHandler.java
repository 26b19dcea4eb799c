package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/** {@link DefaultHandler} implementation that uses
 * an {@link org.xml.sax.XMLReader} to iterate through the
 * series header XML document.
 *
 *
 */
public class SeriesHeaderHandler extends DefaultHandler {

    /**
     * The maximum depth of the nodes that are parsed. Deeper nodes are ignored.
     */
    static final private int MAXIMUM_DEPTH = 10;

    /**
     * The depth of the elements for which a root tag node is created.
     */
    static final private int ROOT_NODE_DEPTH = 2;

    /** Maps tag names to {@link TagNode} objects. */
    private TagNodeFactory mTagNodeFactory;
    /**
     * Null outside a depth-2 element; while it is null, no tag node receives callbacks.
     */
    private TagNode mCurrentRootNode = null;
    /**
     * Index depth - 1 holds the element name at that depth, e.g. depth 1 at index 0. Entries past
     * the current depth are left over from earlier siblings.
     */
    private String[] mCurrentTagPath;

    /** Contains string value of current node */
    private String mCurrentString = null;
    /**
     * Counts every open element, even beyond MAXIMUM_DEPTH, so start and end events stay balanced.
     */
    private int mCurrentDepth;
    /**
     * True only until a child starts or the element ends, so a parent's endElement never reports a
     * value.
     */
    private boolean mIsLeafNode;

    /** Dynamically resized buffer for concatenating value string.
     * null if not used.
     */
    private StringBuffer mCurrentBuffer = null;

    /**
     * Create a new series header handler that uses the passed-in tag node factory.
     */
    public SeriesHeaderHandler(TagNodeFactory tagNodeFactory) {
        mTagNodeFactory = tagNodeFactory;
        mCurrentTagPath = new String[MAXIMUM_DEPTH];
        mCurrentDepth = 0;
        mIsLeafNode = false;
    }

    /** Receive notification of the beginning of an element.
     *
     * @param uri the namespace uri
     * @param localName the local name
     * @param qname the qualified name
     * @param attributes the attributes attached to the element.  If
     *  there are no attributes, it shall be an empty
     *  Attributes object.
     * @see org.xml.sax.ContentHandler#startElement
     */
    @Override
    public void startElement(String uri, String localName, String qname,
            Attributes attributes) throws SAXException
    {
        // Incremented before the depth check so the decrement in endElement always matches, even
        // for ignored deep elements.
        mCurrentDepth++;

        //Do not parse any nodes deeper than this.  All that will happen
        //is the node value retrieved and discarded.
        if (mCurrentDepth > MAXIMUM_DEPTH) {
            return;
        }
        mCurrentTagPath[mCurrentDepth - 1] = qname;

        mIsLeafNode = true;
        // Text seen before a child element starts is discarded here, so only leaf text is
        // delivered.
        mCurrentBuffer = null;
        mCurrentString = null;

        // A new root node is asked for at each depth-2 element, i.e. each child of the document
        // element.
        if (mCurrentDepth == ROOT_NODE_DEPTH) {
            setCurrentRootNode();
        }

        // The root node also receives nodeEntered for its own element at depth 2.
        if (mCurrentRootNode != null) {
            mCurrentRootNode.nodeEntered(mCurrentTagPath, mCurrentDepth);
        }
    }

    /**
     *
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String uri, String localName, String value)
            throws SAXException {

        // An empty leaf still delivers a value, and it is null because characters was never
        // called.
        if (mIsLeafNode) {
            if (mCurrentDepth <= MAXIMUM_DEPTH) {
                String result = mCurrentString;
                if (result == null && mCurrentBuffer != null) {
                    result = mCurrentBuffer.toString();
                }
                processTagValue(result);
            }
        }
        // Called before the root node is cleared below, so the root node also receives its own
        // nodeLeft.
        if (mCurrentRootNode != null) {
            mCurrentRootNode.nodeLeft(mCurrentTagPath, mCurrentDepth);
        }

        if (mCurrentDepth == ROOT_NODE_DEPTH) {
            mCurrentRootNode = null;
        }

        mCurrentDepth--;
        // Cleared so the enclosing element's endElement is not taken for a leaf.
        mIsLeafNode = false;
    }

    /** Receive the character data for the current string, possibly on
     * a recurring basis.
     *
     * @param ch the characters
     * @param start start position in character array
     * @param length number of characters to use
     * @see org.xml.sax.ContentHandler#characters
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        //Do not parse any nodes deeper than this.  All that will happen
        //is the node value retrieved and discarded.
        if (mCurrentDepth > MAXIMUM_DEPTH) {
            return;
        }

        // for the case where this is called multiple times,
        // use StringBuffer, otherwise just use a String.
        if (mCurrentBuffer == null && mCurrentString == null) {
            // SAX may split one text value over several calls; the first chunk is kept as a plain
            // String.
            mCurrentString = new String(ch, start, length);
        } else {
            if (mCurrentBuffer == null) {
                // A second chunk promotes the text to a buffer, e.g. "AB" then "CD" gives "ABCD".
                mCurrentBuffer = new StringBuffer(mCurrentString);
                mCurrentString = null;
            }
            mCurrentBuffer.append(ch, start, length);
        }
    }

    /** Assign the root node for the series header.
     *
     * When the current root node is set, the processing of a series header begins.
     * @throws SAXException
     */
    protected void setCurrentRootNode() throws SAXException {
        // Relies on startElement having stored the tag in the path first.
        String tag = getCurrentTag();
        mCurrentRootNode = mTagNodeFactory.createTagNode(tag);
    }

    /** Returns the current tag.
     * @return The last tag parsed from the SAX stream.
     */
    protected String getCurrentTag() {
        // Valid only while the depth is between 1 and MAXIMUM_DEPTH.
        String xmlTag = mCurrentTagPath[mCurrentDepth - 1];
        return xmlTag;
    }

    private void processTagValue(String value) {
        // Store the values for tag node
        if (mCurrentRootNode != null) {
            mCurrentRootNode.processTagValue(mCurrentTagPath, mCurrentDepth, value);
        }
    }

    /**
     *
     * Interface for factories which create series header {@link TagNode} objects.
     */
    public interface TagNodeFactory {

        /** Creates a new {@link TagNode} to handle processing of the given tag.
         *
         * The tag node is responsible for parsing a portion of a series header XML document.
         *
         * Generally, there are specific class to parse sections of the series header XML file.  In some cases, an
         * implemented tag node will employ objects of other tag node classes, for example,
         * a {@link SeriesNode} employs the {@link ListNode} class to parse sequences
         *  tags.
         *
         * @param tag The tag name.
         * @return The tag node object.
         * @throws SAXException
         */
        public abstract TagNode createTagNode(String tag) throws SAXException;
    }
}
