/*
 * Builds the X-ray view-attribute group, whose orientation matches test the DICOM View Position
 * tag and fall back to Series Description only when View Position is missing. Match terms are
 * composed bottom-up as static fields: per-tag OR terms for each orientation, an AND fallback
 * guarded by tag absence, then an OR of the two. The four public match constants wrap those terms,
 * and getViewAttributeGroup packages them with the shared scanned-document match into two
 * attributes. Each term refers to fields declared above it, so the static declaration order must
 * be kept or later terms would be built from null fields.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTagExistenceTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

public final class XRayViewAttributeMatches {

	private static final String XRAY_GROUP_ATTRIBUTE_NAME = "X-Ray";
	private static final String XRAY_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";
	private static final String XRAY_ATTRIBUTE_VIEW_ORIENTATION_NAME = "View Orientations";

	private static final Alm3ViewAttributeGroupUId XRAY_GROUP_ATTRIBUTE_ID =
			Alm3UIdBuilder.createViewAttributeGroupUId("XRAY_GROUP_ATTRIBUTE");
	public static final Alm3ViewAttributeUId XRAY_ATTRIBUTE_SECONDARY_IMAGES_ID =
			Alm3UIdBuilder.createViewAttributeUId("XRAY_SECONDARY_IMAGES");
	public static final Alm3ViewAttributeUId XRAY_ATTRIBUTE_VIEW_ORIENTATION_ID =
			Alm3UIdBuilder.createViewAttributeUId("XRAY_VIEW_ORIENTATION");

	/**
	 * Named flags passed to the Alm3ViewAttribute constructors; the secondary-images attribute
	 * passes !ADD_ANY_OPTION, i.e. false, while the orientation attribute uses the overload
	 * without that flag.
	 */
	private static final boolean CAPTURE = true;
	private static final boolean ADD_ANY_OPTION = true;

	private static final DicomTag VIEW_POSITION = DicomElements.ViewPosition.getDicomTag();
	private static final DicomTag SERIES_DESCRIPTION = DicomElements.SeriesDescription.getDicomTag();

	/**
	 * True only for images that carry no View Position tag; all four Series Description fallbacks
	 * share this guard.
	 */
	private static final Alm3MatchTerm VIEW_POSITION_ABSENT =
			new Alm3NegationTerm(new Alm3DicomTagExistenceTerm(VIEW_POSITION));

	/**
	 * Each orientation has a View Position term and a Series Description term with identical
	 * alternatives; this one accepts the values PA or AP under EXACTLY_IN.
	 */
	private static final Alm3MatchTerm PA_OR_AP =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "PA")
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "AP")
					.build();
	private static final Alm3MatchTerm SERIES_DESCRIPTION_PA_OR_AP =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "PA")
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "AP")
					.build();
	/**
	 * The AND means Series Description is consulted only without View Position: an image with View
	 * Position "LL" and description "PA" gets false from the guard and false from PA_OR_AP, so it
	 * does not match PA_AP.
	 */
	private static final Alm3MatchTerm PA_OR_AP_SERIES_DESCRIPTION_FALLBACK =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
					.add(VIEW_POSITION_ABSENT).add(SERIES_DESCRIPTION_PA_OR_AP)
					.build();
	/**
	 * Final PA/AP term: the View Position rule, or the guarded Series Description rule.
	 */
	private static final Alm3MatchTerm PA_AP_MATCH = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
			.add(PA_OR_AP).add(PA_OR_AP_SERIES_DESCRIPTION_FALLBACK).build();

	/**
	 * Four alternatives: exact RL, exact LL, " LAT" anywhere (the leading space is part of the
	 * searched text), or a value beginning with LAT, which the CONTAINS_ANY test would not catch
	 * because no space precedes it.
	 */
	private static final Alm3MatchTerm LAT =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "RL")
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "LL")
					.add(VIEW_POSITION, Alm3Operator.CONTAINS_ANY, " LAT")
					.add(VIEW_POSITION, Alm3Operator.BEGINS, "LAT")
					.build();
	private static final Alm3MatchTerm SERIES_DESCRIPTION_LAT =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "RL")
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "LL")
					.add(SERIES_DESCRIPTION, Alm3Operator.CONTAINS_ANY, " LAT")
					.add(SERIES_DESCRIPTION, Alm3Operator.BEGINS, "LAT")
					.build();
	/**
	 * Same guard as the PA/AP fallback: Series Description decides only when View Position is
	 * absent.
	 */
	private static final Alm3MatchTerm LAT_SERIES_DESCRIPTION_FALLBACK =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
					.add(VIEW_POSITION_ABSENT).add(SERIES_DESCRIPTION_LAT)
					.build();
	private static final Alm3MatchTerm LATERAL_MATCH = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
			.add(LAT).add(LAT_SERIES_DESCRIPTION_FALLBACK).build();

	/**
	 * Decubitus follows the lateral pattern with LLD, RLD, " DEC" and a DEC prefix.
	 */
	private static final Alm3MatchTerm DECUB =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "LLD")
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "RLD")
					.add(VIEW_POSITION, Alm3Operator.CONTAINS_ANY, " DEC")
					.add(VIEW_POSITION, Alm3Operator.BEGINS, "DEC")
					.build();
	private static final Alm3MatchTerm SERIES_DESCRIPTION_DECUB =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "LLD")
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "RLD")
					.add(SERIES_DESCRIPTION, Alm3Operator.CONTAINS_ANY, " DEC")
					.add(SERIES_DESCRIPTION, Alm3Operator.BEGINS, "DEC")
					.build();
	private static final Alm3MatchTerm DECUB_SERIES_DESCRIPTION_FALLBACK =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
					.add(VIEW_POSITION_ABSENT).add(SERIES_DESCRIPTION_DECUB)
					.build();
	private static final Alm3MatchTerm DECUBITUS_MATCH = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
			.add(DECUB).add(DECUB_SERIES_DESCRIPTION_FALLBACK).build();

	/**
	 * Oblique follows the same pattern with LLO, RLO, " OBL" and an OBL prefix.
	 */
	private static final Alm3MatchTerm OBL =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "LLO")
					.add(VIEW_POSITION, Alm3Operator.EXACTLY_IN, "RLO")
					.add(VIEW_POSITION, Alm3Operator.CONTAINS_ANY, " OBL")
					.add(VIEW_POSITION, Alm3Operator.BEGINS, "OBL")
					.build();
	private static final Alm3MatchTerm SERIES_DESCRIPTION_OBL =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "LLO")
					.add(SERIES_DESCRIPTION, Alm3Operator.EXACTLY_IN, "RLO")
					.add(SERIES_DESCRIPTION, Alm3Operator.CONTAINS_ANY, " OBL")
					.add(SERIES_DESCRIPTION, Alm3Operator.BEGINS, "OBL")
					.build();
	private static final Alm3MatchTerm OBL_SERIES_DESCRIPTION_FALLBACK =
			Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND)
					.add(VIEW_POSITION_ABSENT).add(SERIES_DESCRIPTION_OBL)
					.build();
	private static final Alm3MatchTerm OBLIQUE_MATCH = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR)
			.add(OBL).add(OBL_SERIES_DESCRIPTION_FALLBACK).build();

	/**
	 * Each public match takes an id, a short label, a description taken from ViewPosition and the
	 * composed term; PA_AP joins the PA and AP descriptions with " or ".
	 */
	public static final Alm3ViewAttributeMatch PA_AP = new Alm3PredefinedViewAttributeMatch("XRAY_PA_AP",
			"PA or AP", ViewPosition.PA.getDescription() + " or " + ViewPosition.AP.getDescription(), PA_AP_MATCH);
	public static final Alm3ViewAttributeMatch LATERAL =
			new Alm3PredefinedViewAttributeMatch("XRAY_LAT", "Lat", ViewPosition.LATERAL.getDescription(), LATERAL_MATCH);
	public static final Alm3ViewAttributeMatch DECUBITUS = new Alm3PredefinedViewAttributeMatch("XRAY_DECUBITUS",
			"Decub", ViewPosition.DECUBITUS.getDescription(), DECUBITUS_MATCH);
	public static final Alm3ViewAttributeMatch OBLIQUE =
			new Alm3PredefinedViewAttributeMatch("XRAY_OBLIQUE", "Obl", ViewPosition.OBLIQUE.getDescription(),
					OBLIQUE_MATCH);

	/**
	 * The orientation options are listed in the order PA_AP, LATERAL, DECUBITUS, OBLIQUE.
	 */
	private static ImmutableList<Alm3ViewAttributeMatch> getOrientations() {
		return ImmutableList.of(PA_AP, LATERAL, DECUBITUS, OBLIQUE);
	}

	/**
	 * The secondary-images attribute has a single option, the scanned-document match shared with
	 * other modalities.
	 */
	private static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImages() {
		return ImmutableList.of(SharedViewAttributeMatches.SCANNED_DOC);
	}

	/**
	 * Creates new attribute and group objects on each call. The orientation attribute is put first
	 * in the list, and its UId is also passed as the group's last argument; both attributes are
	 * built with CAPTURE set.
	 */
	public static Alm3ViewAttributeGroup getViewAttributeGroup() {
		Alm3ViewAttribute orientation = new Alm3ViewAttribute(XRAY_ATTRIBUTE_VIEW_ORIENTATION_ID,
				XRAY_ATTRIBUTE_VIEW_ORIENTATION_NAME, CAPTURE, getOrientations());
		Alm3ViewAttribute secondaryImages = new Alm3ViewAttribute(XRAY_ATTRIBUTE_SECONDARY_IMAGES_ID,
				XRAY_ATTRIBUTE_SECONDARY_IMAGES_NAME, CAPTURE, !ADD_ANY_OPTION, getSecondaryImages());
		return new Alm3ViewAttributeGroup(XRAY_GROUP_ATTRIBUTE_ID, XRAY_GROUP_ATTRIBUTE_NAME,
				LogicalModality.XRAY.getDisplayName(), Lists.newArrayList(orientation, secondaryImages),
				orientation.getUId());
	}

	/**
	 * Private constructor: every member is static, so the class is never instantiated.
	 */
	private XRayViewAttributeMatches() {
		// Hide constructor
	}
}
