package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.dicomtools.UltrasoundRegion;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  The tag node representing the Sequence of Ultrasound Regions tag, it contains a list of
 *  ultrasound regions.
 *
 */
public class SequenceOfUltrasoundRegionsNode {

    /**
     * One node per REGION element, in document order; getUltrasoundRegions turns each into a
     * region or drops it.
     */
    private final List<TagNode> mRegionTagNodes = new ArrayList<>();
    private TagNode mCurrentTag;

    void nodeEntered(String[] tagPath, int depth) {
        String currentTag = tagPath[depth - 1];
        // Every REGION element, including a repeated one, starts a fresh node, so regions never
        // share values.
        if (currentTag.equals("REGION")) {
            mCurrentTag = addRegionTagNode();
        }
    }

    void processTagValue(String[] tagPath, int depth, String value) {
        // Values go to the node of the most recently entered REGION element.
        mCurrentTag.saveSimpleTag(tagPath, depth, value);
    }

    private TagNode addRegionTagNode() {
        // Only values at depth 5 are kept, because saveSimpleTag ignores every other depth.
        final TagNode tagNode = new TagNode(5);
        mRegionTagNodes.add(tagNode);
        return tagNode;
    }

    /**
     *  Returns the ultrasound regions.
     *
     * @return the ultrasound regions
     */
    public List<UltrasoundRegion> getUltrasoundRegions() {
        // The list is rebuilt on each call, so values parsed since the last call are included.
        final List<UltrasoundRegion> ultrasoundRegions = new ArrayList<>();

        for (TagNode tagNode : mRegionTagNodes) {
            UltrasoundRegion ultrasoundRegion = createUltrasoundRegion(tagNode);
            // Regions with bad values are left out rather than failing the whole list, so the
            // result can be shorter than the number of REGION elements.
            if (ultrasoundRegion != null) {
                ultrasoundRegions.add(ultrasoundRegion);
            }
        }
        return Collections.unmodifiableList(ultrasoundRegions);
    }

    /**
     *  Creates an UltrasoundRegion object from the tag node.
     *
     * If the tag node does not contain the correct values then return null
     * instead of an UltrasoundRegion object.
     *
     * @param regionNode the tag node
     * @return an UltrasoundRegion object or null if the tag node does not contain valid values
     */
    public static UltrasoundRegion createUltrasoundRegion(TagNode regionNode) {
        String regionSpatialFormatStr = regionNode.mSimpleTagMap.get("REGIONSPATIALFORMAT");
        String physUnitsXDirectionStr = regionNode.mSimpleTagMap.get("PHYSICALUNITSXDIRECTION");
        String physUnitsYDirectionStr = regionNode.mSimpleTagMap.get("PHYSICALUNITSYDIRECTION");
        String physDeltaXStr = regionNode.mSimpleTagMap.get("PHYSICALDELTAX");
        String physDeltaYStr = regionNode.mSimpleTagMap.get("PHYSICALDELTAY");
        String regionLocMinX0Str = regionNode.mSimpleTagMap.get("REGIONLOCATIONMINX0");
        String regionLocMinY0Str = regionNode.mSimpleTagMap.get("REGIONLOCATIONMINY0");
        String regionLocMaxX1Str = regionNode.mSimpleTagMap.get("REGIONLOCATIONMAXX1");
        String regionLocMaxY1Str = regionNode.mSimpleTagMap.get("REGIONLOCATIONMAXY1");

        // A missing or non-numeric integer field makes parseInt or parseLong throw
        // NumberFormatException, so the region is logged and null is returned.
        try {
            return new UltrasoundRegion(Integer.parseInt(regionSpatialFormatStr),
                    Integer.parseInt(physUnitsXDirectionStr),
                    Integer.parseInt(physUnitsYDirectionStr),
                    Double.parseDouble(physDeltaXStr),
                    Double.parseDouble(physDeltaYStr),
                    Long.parseLong(regionLocMinX0Str),
                    Long.parseLong(regionLocMinY0Str),
                    Long.parseLong(regionLocMaxX1Str),
                    Long.parseLong(regionLocMaxY1Str));
        } catch (NumberFormatException | NullPointerException e) {
            DebugManager.getDefault().printException("The ultrasound region node contains a bad value", e);
        }
        return null;
    }
}
