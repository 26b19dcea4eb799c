/*
 * Defines the Computed Tomography view attribute group. Window-level presets and slice-thickness
 * choices are built from match-function terms, plus an inline match on the SliceThickness tag.
 * View orientation, contrast and secondary-image options come from SharedViewAttributeMatches.
 * Static fields initialize top to bottom, so each term precedes the match that reads its name and
 * description. The matches in turn precede the preset map keyed by their UIds.
 * getViewAttributeGroup assembles five attributes into a fresh group per call and reads the preset
 * list through getWindowLevelPresets.
 */
package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3MatchFunctionId;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3MatchFunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeGroupUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatchUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.Map;

public class CTViewAttributeMatches {
	
	private static final String CT_GROUP_ATTRIBUTE_NAME = "Computed Tomography";
	private static final String CT_ATTRIBUTE_VIEW_ORIENTATION_NAME = "View Orientations";
	private static final String CT_ATTRIBUTE_WINDOW_LEVEL_NAME = "Window Level";
	private static final String CT_ATTRIBUTE_SLICE_THICKNESS_NAME = "Slice Thickness";
	private static final String CT_ATTRIBUTE_CONTRAST_NAME = "Contrast Presence";
	private static final String CT_ATTRIBUTE_SECONDARY_IMAGES_NAME = "Secondary Images";

	private static final Alm3ViewAttributeGroupUId CT_GROUP_ATTRIBUTE_ID = Alm3UIdBuilder.createViewAttributeGroupUId("CT_GROUP_ATTRIBUTE");
	public static final Alm3ViewAttributeUId CT_ATTRIBUTE_VIEW_ORIENTATION_ID = Alm3UIdBuilder.createViewAttributeUId("CT_VIEW_ORIENTATION");
	public static final Alm3ViewAttributeUId CT_ATTRIBUTE_WINDOW_LEVEL_ID = Alm3UIdBuilder.createViewAttributeUId("CT_WINDOW_LEVEL");
	public static final Alm3ViewAttributeUId CT_ATTRIBUTE_SLICE_THICKNESS_ID = Alm3UIdBuilder.createViewAttributeUId("CT_SLICE_THICKNESS");
	public static final Alm3ViewAttributeUId CT_ATTRIBUTE_CONTRAST_ID = Alm3UIdBuilder.createViewAttributeUId("CT_CONTRAST");
	private static final Alm3ViewAttributeUId CT_ATTRIBUTE_SECONDARY_IMAGES_ID = Alm3UIdBuilder.createViewAttributeUId("CT_SECONDARY_IMAGES");

	/**
	 * CAPTURE names the true capture flag; the slice thickness attribute below passes a literal
	 * false instead.
	 */
	private static final boolean CAPTURE = true;
	private static final boolean ADD_ANY_OPTION = true;

	/**
	 * Window-level terms name a match function rather than a DICOM element comparison; the short
	 * name and description given here become the labels of the matches below.
	 */
	private static final Alm3MatchFunctionTerm LUNG_TERM = new Alm3MatchFunctionTerm(
			"Lung",
			"Lung Window Level Preset",
			Alm3MatchFunctionId.WINDOW_LEVEL_LUNG);
	private static final Alm3MatchFunctionTerm SOFT_TISSUE_TERM = new Alm3MatchFunctionTerm(
			"Soft",
			"Soft Tissue Window Level Preset",
			Alm3MatchFunctionId.WINDOW_LEVEL_SOFT_TISSUE);
	private static final Alm3MatchFunctionTerm BONE_TERM = new Alm3MatchFunctionTerm(
			"Bone",
			"Bone Window Level Preset",
			Alm3MatchFunctionId.WINDOW_LEVEL_BONE);
			
	/**
	 * Label and description are read back from the term, so renaming a term renames its match too;
	 * only the key string is given separately.
	 */
	public static final Alm3ViewAttributeMatch LUNG = new Alm3PredefinedViewAttributeMatch(
			"WINDOW_LEVEL_LUNG", LUNG_TERM.getName().get(),LUNG_TERM.getDescription().get(), LUNG_TERM);
	public static final Alm3ViewAttributeMatch SOFT_TISSUE = new Alm3PredefinedViewAttributeMatch(
			"WINDOW_LEVEL_SOFT_TISSUE", SOFT_TISSUE_TERM.getName().get(), SOFT_TISSUE_TERM.getDescription().get(), SOFT_TISSUE_TERM);
	public static final Alm3ViewAttributeMatch BONE = new Alm3PredefinedViewAttributeMatch(
			"WINDOW_LEVEL_BONE", BONE_TERM.getName().get(), BONE_TERM.getDescription().get(), BONE_TERM);

    /**
     * Guava's ImmutableMap rejects duplicate keys when built, so two presets sharing a UId would
     * fail class initialization; it also keeps insertion order: Lung, then Soft, then Bone.
     */
    private static final Map<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch> WINDOW_LEVEL_PRESETS = ImmutableMap.<Alm3ViewAttributeMatchUId, Alm3ViewAttributeMatch>builder()
            .put(LUNG.getUId(), LUNG)
            .put(SOFT_TISSUE.getUId(), SOFT_TISSUE)
            .put(BONE.getUId(), BONE)
            .build();
	
	/**
	 * Copies the map's values into a new list on each call, in insertion order;
	 * getViewAttributeGroup uses it as well, so changing the map changes the Window Level options.
	 */
	@VisibleForTesting
	public static ImmutableList<Alm3ViewAttributeMatch> getWindowLevelPresets() {
		return ImmutableList.copyOf(WINDOW_LEVEL_PRESETS.values());
	}
	
	/**
	 * Thinnest and thickest are function terms too, labelled with the short names Thn and Thk and
	 * the descriptions Thinnest and Thickest.
	 */
	private static final Alm3MatchFunctionTerm THINNEST_TERM = new Alm3MatchFunctionTerm("Thn", "Thinnest", Alm3MatchFunctionId.SLICE_THINNEST);
	private static final Alm3MatchFunctionTerm THICKEST_TERM = new Alm3MatchFunctionTerm("Thk", "Thickest", Alm3MatchFunctionId.SLICE_THICKEST);
	public static final Alm3ViewAttributeMatch THINNEST = new Alm3PredefinedViewAttributeMatch(
			"CT_THINNEST", THINNEST_TERM.getName().get(), THINNEST_TERM.getDescription().get(), THINNEST_TERM);
	public static final Alm3ViewAttributeMatch THICKEST = new Alm3PredefinedViewAttributeMatch(
			"CT_THICKEST", THICKEST_TERM.getName().get(), THICKEST_TERM.getDescription().get(), THICKEST_TERM);
	/**
	 * The Specific option carries the SliceThickness tag rather than naming a function, and is
	 * keyed by a plain string instead of a built UId.
	 */
	public static final Alm3ViewAttributeMatch SPECIFIC_SLICE_THICKNESS = new Alm3InlineViewAttributeMatch(
			"CT_SPECIFIC_SLICE_THICKNESS",
            "Specific",
			"Specific",
            ImmutableList.of(DicomElements.SliceThickness.getDicomTag()));
			
	/**
	 * Fixes the option order for the Slice Thickness attribute: Thinnest, Thickest, then Specific.
	 */
	private static ImmutableList<Alm3ViewAttributeMatch> getSliceThicknessAttributeMatches() {
		return ImmutableList.of(THINNEST, THICKEST, SPECIFIC_SLICE_THICKNESS);
	}
	
	/**
	 * Secondary images reuse the localizer, scanned document and dose report matches from
	 * SharedViewAttributeMatches rather than defining CT-specific ones.
	 */
	private static ImmutableList<Alm3ViewAttributeMatch> getSecondaryImageMatches() {
		return ImmutableList.of(SharedViewAttributeMatches.LOCALIZER, SharedViewAttributeMatches.SCANNED_DOC,
				SharedViewAttributeMatches.DOSE_REPORT);
	}

    /**
     * Attributes are built in one order and listed in another. The group receives view
     * orientation, slice thickness, contrast, window level and secondary images, in that order.
     */
    public static Alm3ViewAttributeGroup getViewAttributeGroup() {
		Alm3ViewAttribute viewAttr = new Alm3ViewAttribute(
				CT_ATTRIBUTE_VIEW_ORIENTATION_ID,
                CT_ATTRIBUTE_VIEW_ORIENTATION_NAME,
                CAPTURE,
                SharedViewAttributeMatches.getViewOrientations()
        );
		Alm3ViewAttribute contrastAttr = new Alm3ViewAttribute(
				CT_ATTRIBUTE_CONTRAST_ID,
                CT_ATTRIBUTE_CONTRAST_NAME,
                CAPTURE,
				SharedViewAttributeMatches.getContrast());
		Alm3ViewAttribute windowLevelAttr = new Alm3ViewAttribute(
				CT_ATTRIBUTE_WINDOW_LEVEL_ID,
                CT_ATTRIBUTE_WINDOW_LEVEL_NAME,
                CAPTURE,
				getWindowLevelPresets());
		// Passes false for capture, unlike the other four attributes built here.
		Alm3ViewAttribute thicknessAttr = new Alm3ViewAttribute(
				CT_ATTRIBUTE_SLICE_THICKNESS_ID,
                CT_ATTRIBUTE_SLICE_THICKNESS_NAME,
				false,
				getSliceThicknessAttributeMatches());
		// Uses a five-argument constructor: CAPTURE followed by a second flag set to false, then
		// the match list.
		Alm3ViewAttribute secondaryImagesAttr = new Alm3ViewAttribute(
				CT_ATTRIBUTE_SECONDARY_IMAGES_ID,
                CT_ATTRIBUTE_SECONDARY_IMAGES_NAME,
                CAPTURE,
				false,
				getSecondaryImageMatches());

        // The short display name comes from LogicalModality rather than a local constant, and the
        // view orientation attribute's UId is passed as the final argument.
        return new Alm3ViewAttributeGroup(
				CT_GROUP_ATTRIBUTE_ID,
                CT_GROUP_ATTRIBUTE_NAME,
                LogicalModality.COMPUTED_TOMOGRAPHY.getDisplayName(),
				Lists.newArrayList(viewAttr, thicknessAttr, contrastAttr, windowLevelAttr, secondaryImagesAttr),
                viewAttr.getUId());
	}

}
