package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * The base class for tag nodes that handle the output from the series header parser.
 *
 * The {@link SeriesHeaderHandler} calls {@link #nodeEntered(String[], int)} when an element
 * is entered, {@link #processTagValue(String[], int, String)} for the value of each leaf
 * element and {@link #nodeLeft(String[], int)} when an element is left.
 *
 */
public class TagNode {

    /**
     * Direct children of a root node, which the handler creates at depth 2.
     */
    static final int BASE_DEPTH = 3;
    protected final int mDepth;
    /**
     * Created on the first saved value, so it stays null for a node that received none.
     */
    protected Map<String, String> mSimpleTagMap;

    /**
     * Create a new tag node for a specific depth.
     *
     * @param depth The depth for this tag node in relation to the root of the series header
     * document.
     */
    public TagNode(final int depth) {
        mDepth = depth;
    }

    /**
     * Create a new tag node with the default depth.
     *
     */
    public TagNode() {
        this(BASE_DEPTH);
    }

    /**
     *  This method processes the value of a tag according to the fully-qualified name.
     *
     * @param tag an array of tags of the fully-qualified name. e.g.:
     * PRIVATEDATA
     *  STUDY
     *   STUDYINSTANCEUID 'value' --> tag = ['PRIVATEDATA', 'STUDY', 'STUDYINSTANCEUID']
     *
     *  MR
     *   MRSERIES
     *    MRENHANCED, MRENHANCEDSINGLESERIES
     *     SINGLEINSTANCE
     *      TABLEPOSITION, TABLEPOSITIONSTART
     *    MRFRAME
     *     MRENHANCEDMULTIFRAME
     *      TABLEPOSITION, TABLEPOSITIONSTART
     *      TABLEPOSITION, TABLEPOSITIONEND --> tag = ['PRIVATEDATA', 'MR', 'MRSERIES',
     *                                              'MRFRAME', 'MRENHANCEDMULTIFRAME',
     *                                              'TABLEPOSITION', 'TABLEPOSITIONEND']
     *
     * @param level the level of this tree (starts at 1)
     * @param tagValueString the value of the tag.
     *
     */
    void processTagValue(String[] tag, int level, String tagValueString) {
        saveSimpleTag(tag, level, tagValueString);
    }

    /** This method is called when we first enter the node.  If the node is for a fixed tag type, it can just be
     * initialized at this point.  This will also be called for any node types that contain this node.  The default
     * implementation does nothing. It is only overridden for node types that can occur multiple times, so that we can
     * determine if we are entering a sequence tag for each occurrence.
     *
     * @param tagPath an array of tags of this node and all its ancestors in non-fully-qualified name.
     *  e.g.: PRIVATEDATA.STUDY.STUDYINSTANCEUID --> tag = ['PRIVATEDATA', 'STUDY', 'STUDYINSTANCEUID']
     * @param level the level of this tree (starts at 1)
     */
    void nodeEntered(String[] tagPath, int level) {
    }

    /** This method is called when we are leaving a node.  The default implementation does nothing.  It is only
     * overridden for node types that can occur multiple times, so that we can determine if we are leaving a sequence
     * tag for each occurrence.
     *
     * @param tagPath an array of tags of this node and all its ancestors in non-fully-qualified name.
     *  e.g.: PRIVATEDATA.STUDY.STUDYINSTANCEUID --> tag = ['PRIVATEDATA', 'STUDY', 'STUDYINSTANCEUID']
     * @param level the level of this tree (starts at 1)
     */
    void nodeLeft(String[] tagPath, int level) {
    }

    /** This method saves tags that simply have a value associated with them.
     * These might appear as direct children of the root node or below, as long
     * as they are not contained within a list.  This method is called from the
     * {@link #processTagValue(String[], int, String)} method of each sub-class
     * to save the interesting simple tags that it wants to keep.
     *
     * @param tagPath an array of tags of this node and all its ancestors in non-fully-qualified name.
     * For example:
     * PRIVATEDATA.STUDY.STUDYINSTANCEUID --> tag = ['PRIVATEDATA', 'STUDY', 'STUDYINSTANCEUID']
     *
     * <p> There might be other tags inside these other tags:
     * PRIVATEDATA
     *  STUDY
     *   SERIES
     *    MR
     *     MRENHANCED, MRENHANCEDSEQUENCESINGLESERIES
     *      SHAREDFUNCTIONALGROUP
     *       PIXELMEASURE
     *        PIXELVALUE --> tag = ['PRIVATEDATA', 'STUDY', 'SERIES', 'MR', 'MRENHANCED', 'SHAREDFUNCTIONALGROUP',
     *                              'PIXELMEASURE', 'PIXELVALUE']
     *       PIXELMEASURE
     *        SCALESLOPE  --> tag = ['PRIVATEDATA', 'STUDY', 'SERIES', 'MR', 'MRENHANCED', 'SHAREDFUNCTIONALGROUP',
     *                               'PIXELMEASURE', 'SCALESLOPE']
     *       REALWORLDVALUEMAPPING
     *        MEASUREMENTUNITSCODESEQUENCE
     *         CODEVALUE  --> tag = ['PRIVATEDATA', 'STUDY', 'SERIES', 'MR', 'MRENHANCED', 'SHAREDFUNCTIONALGROUP',
     *                               'REALWORLDVALUEMAPPING', 'MEASUREMENTUNITSCODESEQUENCE', 'CODEVALUE']
     *       PIXELMEASURE
     *        SCALESLOPE --> tag = ['PRIVATEDATA', 'STUDY', 'SERIES', 'MR', 'MRENHANCED', 'SHAREDFUNCTIONALGROUP',
     *                               'PIXELMEASURE', 'SCALESLOPE']
     *
     * @param level the level of this tree (starts at 1)
     * @param tagValueString the value of the tag.
     */
    protected void saveSimpleTag(String[] tagPath, int level, String tagValueString) {
        // Only values at exactly this node's depth are stored. Values at any other depth are
        // ignored without error.
        if (level == mDepth) {
            if (mSimpleTagMap == null) {
                mSimpleTagMap = new HashMap<>();
            }
            String tag =  tagPath[level - 1];
            // A repeated tag name overwrites the earlier value, so the last one wins. An empty
            // element stores null.
            mSimpleTagMap.put(tag, tagValueString);
        }
    }

    /** This method returns the value of a simple tag
     * For example: getSimpleTag("MRSERIESFLAGS").
     *
     * @param simpleTag the name of the tag.
     * @return the value of the tag.
     */
    public String getSimpleTag(String simpleTag) {
        // Null means either that nothing was saved or that the tag is absent or empty.
        if (mSimpleTagMap == null) {
            return null;
        }

        return mSimpleTagMap.get(simpleTag);
    }
}
