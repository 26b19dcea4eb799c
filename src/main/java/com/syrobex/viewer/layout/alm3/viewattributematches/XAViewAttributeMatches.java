/*
 * Builds the X-ray angiography view attribute group, which holds one attribute: secondary images,
 * whose only match is the shared dose report match. Each call to getViewAttributeGroup creates a
 * new attribute and group. Unlike the ultrasound group, no separate attribute UId is passed to the
 * group constructor.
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

/** View Attribute Match Terms for X-Ray Angiography */
public final class XAViewAttributeMatches {

	private static final String XA_GROUP_ATTRIBUTE_NAME = "X-Ray Angiography";

	// WE NEED THESE FOR THE NAMES
	private static final String XA_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";

	private static final Alm3ViewAttributeGroupUId XA_GROUP_ATTRIBUTE_ID = Alm3UIdBuilder
			.createViewAttributeGroupUId("XA_GROUP_ATTRIBUTE");
	private static final Alm3ViewAttributeUId XA_ATTRIBUTE_SECONDARY_IMAGES_ID =
			Alm3UIdBuilder.createViewAttributeUId("XA_SECONDARY_IMAGES");

	/**
	 * Passed as the capture flag of the secondary images attribute.
	 */
	private static final boolean CAPTURE = true;
	private static final boolean ADD_ANY_OPTION = true;

	private static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImageMatches() {
		// Only the dose report match is offered for angiography; the localizer and scanned
		// document matches are not.
		return ImmutableList.of(SharedViewAttributeMatches.DOSE_REPORT);
	}

	public static Alm3ViewAttributeGroup getViewAttributeGroup() {
		// BUILD INDIVIDUAL ATTRIBUTES

		Alm3ViewAttribute secondaryImagesAttribute = new Alm3ViewAttribute(XA_ATTRIBUTE_SECONDARY_IMAGES_ID,
				XA_ATTRIBUTE_SECONDARY_IMAGES_NAME, CAPTURE, false, getSecondaryImageMatches());

		// Uses the four-argument group constructor: UId, group name, modality display name and an
		// ArrayList holding the single attribute.
		return new Alm3ViewAttributeGroup(XA_GROUP_ATTRIBUTE_ID, XA_GROUP_ATTRIBUTE_NAME,
				LogicalModality.ANGIOGRAPHY.getDisplayName(),
				Lists.newArrayList(secondaryImagesAttribute));
	}

	private XAViewAttributeMatches() { }
}
