/*
 * Defines the fixed "Any Modality" view attribute group. Each match term tests the DICOM Modality
 * element and is wrapped in a predefined match. An inline Series Description match sits alongside
 * these. The terms are built once in static fields, and the public match constants are composed
 * from them. getViewAttributeGroup assembles a fresh group on each call. The group holds a
 * captured Modality attribute listing all thirteen modality matches and an uncaptured Series
 * Description attribute. getProjectionModalityTerms hands out a subset of the same term instances.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner.OR;
import static com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator.EQUALS;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3DicomTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

public final class AnyModalityViewAttributeMatches {

	private static final String ANY_GROUP_MODALITY_NAME = "Any Modality";
	
    private static final String ANY_ATTRIBUTE_SERIES_DESCRIPTION = "Series Description";
    private static final String ANY_ATTRIBUTE_MODALITY_NAME = "Modality";
	
	private static final Alm3ViewAttributeGroupUId ANY_GROUP_ATTRIBUTE_ID = Alm3UIdBuilder.createViewAttributeGroupUId("ANY_GROUP_ATTRIBUTE");
	
	public static final Alm3ViewAttributeUId ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID = Alm3UIdBuilder.createViewAttributeUId("ANY_SERIES_DESCRIPTION");
	public static final Alm3ViewAttributeUId ANY_ATTRIBUTE_MODALITY_ID = Alm3UIdBuilder.createViewAttributeUId("ANY_MODALITY");
    /**
     * Passed to the group constructor right after the longer "Any Modality" name, so the group
     * carries both strings.
     */
    public static final String ANY_MODALITY_GROUP_NAME = "Any";
	
    /**
     * Named values for the capture flag of Alm3ViewAttribute, so the constructor calls below do
     * not pass bare booleans.
     */
    private static final boolean CAPTURE = true;
    private static final boolean DO_NOT_CAPTURE = false;
    
    /**
     * Must stay above the terms that read it, since static fields initialize in textual order and
     * a simple-name forward reference in an initializer does not compile.
     */
    private static final DicomTag MODALITY = DicomElements.Modality.getDicomTag();
    
	/**
	 * X-Ray accepts either of two Modality values joined with OR; a series with Modality CR fails
	 * the first clause but satisfies the second, and so the whole term.
	 */
	private static final Alm3MatchTerm XRAY_TERM = Alm3CompositeTermBuilder.builder()
			.joiner(OR)
			.add(MODALITY, EQUALS, "DX")
			.add(MODALITY, EQUALS, "CR")
			.build();

	/**
	 * Each single-modality term holds one EQUALS clause on Modality; the terms below repeat this
	 * pattern with a different code.
	 */
	private static final Alm3MatchTerm MR_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "MR")
			.build();
	
	private static final Alm3MatchTerm US_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "US")
			.build();
	
	private static final Alm3MatchTerm CT_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "CT")
			.build();

	private static final Alm3MatchTerm MG_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "MG")
			.build();
	
	private static final Alm3MatchTerm PX_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "PX")
			.build();
	
	private static final Alm3MatchTerm RF_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "RF")
			.build();
	
	private static final Alm3MatchTerm XA_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "XA")
			.build();
	
	private static final Alm3MatchTerm NM_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "NM")
			.build();

	private static final Alm3MatchTerm OT_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "OT")
			.build();
	
	private static final Alm3MatchTerm PT_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "PT")
			.build();
	
	/**
	 * Bone densitometry accepts three codes under OR, so a series whose Modality is any one of BD,
	 * BDUS or BMD matches.
	 */
	private static final Alm3MatchTerm BD_TERM = Alm3CompositeTermBuilder.builder()
			.joiner(OR)
			.add(MODALITY, EQUALS, "BD")
			.add(MODALITY, EQUALS, "BDUS")
			.add(MODALITY, EQUALS, "BMD")
			.build();

	private static final Alm3MatchTerm ES_TERM = Alm3DicomTermBuilder.builder()
			.add(MODALITY, EQUALS, "ES")
			.build();
	
	/**
	 * Each match wraps one of the terms above with its own key string and labels; BD reuses the
	 * three-code term, so one match covers all three bone densitometry codes.
	 */
	public static final Alm3ViewAttributeMatch MR = new Alm3PredefinedViewAttributeMatch("Modality_MR", "MR", "Magnetic Resonance", MR_TERM);
	public static final Alm3ViewAttributeMatch XRAY = new Alm3PredefinedViewAttributeMatch("Modality_XRay", "X-Ray", "X-Ray", XRAY_TERM);
	public static final Alm3ViewAttributeMatch US = new Alm3PredefinedViewAttributeMatch("Modality_US", "US", "Ultrasound", US_TERM);
	public static final Alm3ViewAttributeMatch CT = new Alm3PredefinedViewAttributeMatch("Modality_CT", "CT", "Computed Tomography", CT_TERM);
	public static final Alm3ViewAttributeMatch MG = new Alm3PredefinedViewAttributeMatch("Modality_MG", "MG", "Mammography", MG_TERM);
	public static final Alm3ViewAttributeMatch PX = new Alm3PredefinedViewAttributeMatch("Modality_PX", "PX", "Panoramic X-Ray", PX_TERM);
	public static final Alm3ViewAttributeMatch RF = new Alm3PredefinedViewAttributeMatch("Modality_RF", "RF", "Radio Fluoroscopy", RF_TERM);
	public static final Alm3ViewAttributeMatch XA = new Alm3PredefinedViewAttributeMatch("Modality_XA", "XA", "X-Ray Angiography", XA_TERM);
	public static final Alm3ViewAttributeMatch ES = new Alm3PredefinedViewAttributeMatch("Modality_ES", "ES", "Endoscopy", ES_TERM);
	public static final Alm3ViewAttributeMatch NM = new Alm3PredefinedViewAttributeMatch("Modality_NM", "NM", "Nuclear Medicine", NM_TERM);
	public static final Alm3ViewAttributeMatch OT = new Alm3PredefinedViewAttributeMatch("Modality_OT", "OT", "Other", OT_TERM);
	public static final Alm3ViewAttributeMatch PT = new Alm3PredefinedViewAttributeMatch("Modality_PT", "PT", "Positron Emission Tomography", PT_TERM);
	public static final Alm3ViewAttributeMatch BD = new Alm3PredefinedViewAttributeMatch("Modality_BD", "BD", "Bone Densitometry", BD_TERM);

	/**
	 * Builds a new list per call and fixes the option order handed to the Modality attribute, with
	 * X-Ray first; a match declared above but left out of this list never reaches the group.
	 */
	private static ImmutableList<Alm3ViewAttributeMatch> getModalities() {
		return ImmutableList.of(
				XRAY,
				MR,
				US,
				CT,
				MG,
				PX,
				RF,
				XA,
				ES,
				NM,
				OT,
				PT,
				BD);
	}
	
	/**
	 * Returns terms, not matches, for X-Ray, mammography, panoramic, fluoroscopy and angiography;
	 * these are the very static instances inside XRAY, MG, PX, RF and XA, so a term taken from one
	 * of those matches is found in this set.
	 */
	public static ImmutableSet<Alm3MatchTerm> getProjectionModalityTerms() {
		return ImmutableSet.of(XRAY_TERM, MG_TERM, PX_TERM, RF_TERM, XA_TERM);
	}
	
	/**
	 * Unlike the predefined matches, it names the SeriesDescription tag rather than a prebuilt
	 * term.
	 */
	public static final Alm3ViewAttributeMatch SERIES_DESCRIPTION = new Alm3InlineViewAttributeMatch(
			Alm3UIdBuilder.createViewAttributeMatchUId("Series_Description_Clause"),
			"Series Description",
			"Series Description match clause",
			Lists.newArrayList(DicomElements.SeriesDescription.getDicomTag()));	
	
	/**
	 * Builds a new group with new lists on every call; the Modality attribute is captured, Series
	 * Description is not, and they are listed in that order.
	 */
	public static Alm3ViewAttributeGroup getViewAttributeGroup() {
		Alm3ViewAttribute modality = new Alm3ViewAttribute(
				ANY_ATTRIBUTE_MODALITY_ID,
	            ANY_ATTRIBUTE_MODALITY_NAME,
				CAPTURE,
				getModalities());
		Alm3ViewAttribute seriesDescription = new Alm3ViewAttribute(
				ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID,
				ANY_ATTRIBUTE_SERIES_DESCRIPTION,
				DO_NOT_CAPTURE,
				Lists.<Alm3ViewAttributeMatch>newArrayList(SERIES_DESCRIPTION));
		return new Alm3ViewAttributeGroup(
				ANY_GROUP_ATTRIBUTE_ID,
				ANY_GROUP_MODALITY_NAME,
                ANY_MODALITY_GROUP_NAME,
				Lists.newArrayList(modality, seriesDescription));
	}
	
	private AnyModalityViewAttributeMatches() {
		// utility class
	}
	
}
