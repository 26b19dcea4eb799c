/*
 * Supplies the descriptor table shared by both functional groups nodes. Each macro becomes a
 * descriptor whose creator builds a DicomElementNode over that macro's own item descriptors. Each
 * item is either a simple tag or is parsed by a dedicated leaf node, so nesting goes macro
 * sequence, then its items.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.TagDescriptors;

/**
 * The functional group macros the series header carries (shared and per frame), as XML element
 * to DICOM element mappings: PIXELMEASURES (pixel spacing, slice thickness), PLANEPOSITION
 * (POSITION X/Y/Z), PLANEORIENTATION (ORIENTATION row and column vectors), FRAMEANATOMY
 * (laterality), FRAMEVOILUT (window centres, widths, explanations, VOI LUT function) and RESCALE
 * (intercept, slope, type).
 */
final class FunctionalGroupsDescriptors {

    /**
     * Dictionary numbers of the two sequences themselves; the table from create() describes only
     * the contents of one of their items.
     */
    static final int SHARED_FUNCTIONAL_GROUPS_SEQUENCE = 1899;
    static final int PER_FRAME_FUNCTIONAL_GROUPS_SEQUENCE = 1900;

    private FunctionalGroupsDescriptors() {
    }

    /**
     * Builds fresh descriptor and creator objects on every call, so each functional groups node
     * owns its own table.
     */
    static TagDescriptors create() {
        return new TagDescriptors(
            sequence(1872, "PIXELMEASURES",
                new TagDescriptor(470, "PIXELSPACING", PixelSpacingNode.CREATOR),
                new TagDescriptor(205, "SLICETHICKNESS")),
            sequence(1849, "PLANEPOSITION",
                new TagDescriptor(440, "POSITION", VectorNode.CREATOR)),
            sequence(1850, "PLANEORIENTATION",
                new TagDescriptor(441, "ORIENTATION", OrientationNode.CREATOR)),
            sequence(1846, "FRAMEANATOMY",
                new TagDescriptor(1847, "IMAGELATERALITY")),
            sequence(1873, "FRAMEVOILUT",
                new TagDescriptor(487, "WINDOWCENTER", StringArrayNode.CREATOR),
                new TagDescriptor(488, "WINDOWWIDTH", StringArrayNode.CREATOR),
                new TagDescriptor(492, "WINDOWCENTREWIDTHEXPLANATION", StringArrayNode.CREATOR),
                new TagDescriptor(CustomDDictEntries.VOI_LUT_FUNCTION.getKey(), "VOILUTFUNCTION")),
            sequence(1874, "RESCALE",
                new TagDescriptor(489, "INTERCEPT"),
                new TagDescriptor(490, "SLOPE"),
                new TagDescriptor(491, "TYPE")));
    }

    /**
     * The items are wrapped in one TagDescriptors built once here; every node the returned creator
     * makes shares that item table and sits at the level it is given.
     */
    private static TagDescriptor sequence(int dicomTag, String xmlTag, TagDescriptor... items) {
        final TagDescriptors itemDescriptors = new TagDescriptors(items);
        return new TagDescriptor(dicomTag, xmlTag, new AbstractTagNodeCreator() {
            @Override
            protected AbstractTagNode newTagNode(int level) {
                return new DicomElementNode(level, itemDescriptors);
            }
        });
    }
}
