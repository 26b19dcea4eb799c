/*
 * Builds the radio fluoroscopy view attribute group, which holds a single secondary images
 * attribute whose only match is the shared dose report match. Unlike the mammography catalogue, it
 * registers no matches of its own and keeps no lookup maps. Each getViewAttributeGroup call
 * returns a newly built attribute and group.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

public final class RFViewAttributeMatches {
    private static final String RF_GROUP_ATTRIBUTE_NAME = "Radio Fluoroscopy";
    private static final String RF_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";
    private static final Alm3ViewAttributeGroupUId RF_GROUP_ATTRIBUTE_ID =
            Alm3UIdBuilder.createViewAttributeGroupUId("RF_GROUP_ATTRIBUTE");
    private static final Alm3ViewAttributeUId RF_ATTRIBUTE_SECONDARY_IMAGES_ID =
            Alm3UIdBuilder.createViewAttributeUId("RF_SECONDARY_IMAGES");
    private static final boolean CAPTURE = true;
    private static final boolean ADD_ANY_OPTION = true;

    /**
     * Private because only getViewAttributeGroup uses it; it returns a single-element immutable
     * list.
     */
    private static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImageMatches() {
        return ImmutableList.of(SharedViewAttributeMatches.DOSE_REPORT);
    }

    /**
     * Uses the four-argument group constructor, so no attribute UId follows the attribute list.
     * The attribute passes false where the ADD_ANY_OPTION flag goes.
     */
    public static Alm3ViewAttributeGroup getViewAttributeGroup() {
        Alm3ViewAttribute rfSecondaryImageAttribute =
                new Alm3ViewAttribute(RF_ATTRIBUTE_SECONDARY_IMAGES_ID, RF_ATTRIBUTE_SECONDARY_IMAGES_NAME, CAPTURE,
                        !ADD_ANY_OPTION, getSecondaryImageMatches());
        return new Alm3ViewAttributeGroup(RF_GROUP_ATTRIBUTE_ID, RF_GROUP_ATTRIBUTE_NAME,
                LogicalModality.FLUOROSCOPY.getDisplayName(), Lists.newArrayList(rfSecondaryImageAttribute));
    }

    private RFViewAttributeMatches() {

    }
}
