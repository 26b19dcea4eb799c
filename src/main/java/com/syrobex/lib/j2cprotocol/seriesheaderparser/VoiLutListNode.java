package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tag node for a VOI LUT List element in a series header XML file.
 *
 */
public class VoiLutListNode extends TagNode {

    public VoiLutListNode() {
        // Default depth for the list element's children.
        super(4);
    }

    public VoiLutListNode(int depth) {
        super(depth);
    }

    /**
     * One node per VOILUT element, in document order.
     */
    private final List<VoiLutNode> mVoiLutTagNodes = new ArrayList<VoiLutNode>();
    private VoiLutNode mCurrentTag;

    @Override
    void nodeEntered(String[] tagPath, int level) {
        String tag = tagPath[level - 1];
        if (tag.equals("VOILUT")) {
            // Each VOILUT element starts a new node one level below it
            mCurrentTag = addVoiLutTagNode(level + 1);
        }
        // The VOILUTLIST element itself is not passed on
        if (tag.equals("VOILUTLIST")) {
            return;
        }
        // Every other element, the VOILUT element included, is forwarded to the current VOILUT
        // node.
        mCurrentTag.nodeEntered(tagPath, level);
    }

    @Override
    void processTagValue(String[] tagPath, int level, String value) {
        // Values go to the node of the most recently entered VOILUT element.
        mCurrentTag.processTagValue(tagPath, level, value);
    }

    private VoiLutNode addVoiLutTagNode(int depth) {
        final VoiLutNode tagNode = new VoiLutNode(depth);
        mVoiLutTagNodes.add(tagNode);
        return tagNode;
    }

    /**
     *  Returns the VOI LUTs of this node.
     *
     * @return the list of VOI luts
     * @throws SeriesHeaderMissingValueException if we find something missing in the series header
     */
    public List<VoiLut> getVoiLutList() throws SeriesHeaderMissingValueException {
        final List<VoiLut> vois = new ArrayList<VoiLut>();

        for (final VoiLutNode voiLutNode : mVoiLutTagNodes) {
            final VoiLut voiLut = voiLutNode.getVoiLut();

            // There might not be a voi lut, in that case skip it
            if (voiLut != null) {
                vois.add(voiLut);
            }
        }

        // Read-only view of a list rebuilt on each call.
        return Collections.unmodifiableList(vois);
    }
}
