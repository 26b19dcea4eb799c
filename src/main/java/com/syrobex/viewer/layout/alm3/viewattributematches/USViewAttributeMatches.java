/*
 * Builds the ultrasound view attribute group from two attributes. The first, ultrasound type,
 * sorts each dataset as cine or scalar. The second, secondary images, holds only the shared
 * scanned-document match. Cine requires more than one frame and at least one of four timing tags.
 * Scalar is defined as the negation of cine, so the two types never overlap. getViewAttributeGroup
 * builds new attribute and group objects on every call, and also passes the ultrasound type
 * attribute's UId to the group on its own.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

public final class USViewAttributeMatches {

	private static final String US_ATTRIBUTE_GROUP_NAME = "Ultrasound";

	// WE NEED THESE FOR THE NAMES
	private static final String US_ATTRIBUTE_ULTRASOUND_TYPE_NAME = "Ultrasound Type";
	private static final String US_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";

	private static final Alm3ViewAttributeGroupUId US_ATTRIBUTE_GROUP_ID = Alm3UIdBuilder
			.createViewAttributeGroupUId("US_GROUP_ATTRIBUTE");
	/**
	 * Public, unlike the group and secondary images UIds; it is the UId that getViewAttributeGroup
	 * passes to the group as a separate argument.
	 */
	public static final Alm3ViewAttributeUId US_ATTRIBUTE_ULTRASOUND_TYPE_ID = Alm3UIdBuilder
			.createViewAttributeUId("US_ULTRASOUND_TYPE");
	private static final Alm3ViewAttributeUId US_ATTRIBUTE_SECONDARY_IMAGES_ID = Alm3UIdBuilder
			.createViewAttributeUId("US_SECONDARY_IMAGES");

	/**
	 * Passed as the capture flag of the secondary images attribute.
	 */
	private static final boolean CAPTURE = true;
	private static final boolean ADD_ANY_OPTION = true;

	//Dicom tags
	private static final DicomTag NUMBER_OF_FRAMES = DicomElements.NumberOfFrames.getDicomTag();
	/**
	 * Frame time, frame time vector, recommended display frame rate and cine rate only feed the
	 * presence check below, where any one of them is enough.
	 */
	private static final DicomTag FRAME_TIME = DicomElements.FrameTime.getDicomTag();
	private static final DicomTag FRAME_TIME_VECTOR = DicomElements.FrameTimeVector.getDicomTag();
	private static final DicomTag RECOMMENDED_DISPLAY_FRAME_RATE = DicomElements.RecommendedDisplayFrameRate.getDicomTag();
	private static final DicomTag CINE_RATE = DicomElements.CineRate.getDicomTag();

	// ****************************
	// ****** Cine Datasets *******
	// ****************************
	private static final Alm3MatchTerm CINE_DICOM_TAGS_PRESENCE_MATCH = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.OR)
			.dicomTagExist(FRAME_TIME)
			.dicomTagExist(FRAME_TIME_VECTOR)
			.dicomTagExist(RECOMMENDED_DISPLAY_FRAME_RATE)
			.dicomTagExist(CINE_RATE)
			.build();

	//We want to have both "Cine" and "Scalar" attributes
	//Cine is defined as NumberOfFrames greater than 1 and one of the Cine dicom tags existing
	//Doing scalar as negation of cine rather than
	//using second condition for number of frames or cine dicom tags inexistent
	//or else some datasets would be in none or in both categories
	private static final Alm3MatchTerm CINE_MATCH = Alm3CompositeTermBuilder.builder()
			.joiner(Alm3Joiner.AND)
			.add(NUMBER_OF_FRAMES, Alm3Operator.GREATER, 1)
			.add(CINE_DICOM_TAGS_PRESENCE_MATCH)
			.build();

	/**
	 * For example, 30 frames with CineRate is cine, while a single frame with FrameTime, or 30
	 * frames with none of the four tags, is scalar.
	 */
	private static final Alm3MatchTerm SCALAR_MATCH = new Alm3NegationTerm(CINE_MATCH);

	// ****************************
	// *** US Attribute matches ***
	// ****************************

	public static final Alm3ViewAttributeMatch SCALAR = new Alm3PredefinedViewAttributeMatch("US_SCALAR",
			"Scalar", "Scalar", SCALAR_MATCH);

	public static final Alm3ViewAttributeMatch CINE = new Alm3PredefinedViewAttributeMatch("US_CINE",
			"Cine", "Cine", CINE_MATCH);


	// ********************************
	// **** Attribute match builders **
	// ********************************

	/**
	 * This is for the Ultrasound Type: cine vs scalar.
	 * @return list of US ultrasound types
	 */
	private static ImmutableList<Alm3ViewAttributeMatch> getUltrasoundTypes() {
		// Cine is listed before scalar.
		return ImmutableList.of(CINE, SCALAR);
	}

	private static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImageMatches() {
		// Only the scanned-document match is offered for ultrasound; the localizer and dose report
		// matches are not.
		return ImmutableList.of(SharedViewAttributeMatches.SCANNED_DOC);
	}

	public static Alm3ViewAttributeGroup getViewAttributeGroup() {
		// BUILD INDIVIDUAL ATTRIBUTES
		Alm3ViewAttribute ultrasoundTypeAttribute = new Alm3ViewAttribute(US_ATTRIBUTE_ULTRASOUND_TYPE_ID,
				US_ATTRIBUTE_ULTRASOUND_TYPE_NAME, true, getUltrasoundTypes());
		// Uses the five-argument constructor with CAPTURE and false, while the ultrasound type
		// attribute above uses the four-argument form with true.
		Alm3ViewAttribute secondaryImagesAttribute = new Alm3ViewAttribute(US_ATTRIBUTE_SECONDARY_IMAGES_ID,
				US_ATTRIBUTE_SECONDARY_IMAGES_NAME, CAPTURE, false, getSecondaryImageMatches());

		// Arguments are the UId, group name, modality display name, an ArrayList of both
		// attributes, and the ultrasound type UId.
		return new Alm3ViewAttributeGroup(US_ATTRIBUTE_GROUP_ID, US_ATTRIBUTE_GROUP_NAME,
				LogicalModality.ULTRASOUND.getDisplayName(),
				Lists.newArrayList(ultrasoundTypeAttribute, secondaryImagesAttribute),
				ultrasoundTypeAttribute.getUId());
	}

	private USViewAttributeMatches() { }
}
