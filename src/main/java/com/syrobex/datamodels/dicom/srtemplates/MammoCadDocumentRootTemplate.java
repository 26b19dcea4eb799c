/*
 * Declares the root template of a mammography CAD structured report as a tree of rows, and offers
 * getters that pull parts out of a filled SrTemplateInstance. The constructor builds the tree once
 * through the item and template helpers, and the Row enum names each row. Each getter then reads
 * the row it names from the instance passed to it. Included child templates come from the
 * singleton constants of other template classes, so reading them here initialises those classes
 * when this one is initialised.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.CONTAINS;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_CONCEPT_MOD;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.INFERRED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.CONTAINER;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadAnalysesPerformedTemplate.CadAnalysesPerformed;
import static com.syrobex.datamodels.dicom.srtemplates.CadDetectionsPerformedTemplate.CadDetectionsPerformed;
import static com.syrobex.datamodels.dicom.srtemplates.CadImageLibraryEntryTemplate.CadImageLibraryEntry;
import static com.syrobex.datamodels.dicom.srtemplates.LanguageOfContentItemAndDescendantsTemplate.LanguageOfContentItemAndDescendants;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * The root (4000) template for mammograph CAD reports.
 *
 * The main use of this class is to access child elements in SrTemplateInstances.
 *
 */
public class MammoCadDocumentRootTemplate extends DefaultSrTemplate {

	/**
	 * Sole instance, because the constructor is private; other templates and callers reach this
	 * layout through it.
	 */
	public static final MammoCadDocumentRootTemplate MammoCadDocumentRoot = new MammoCadDocumentRootTemplate();

	/**
	 * Rows in declaration order. getImageLibraryEntries passes an ordinal straight through, so
	 * with the placeholder at 0, MammographyCadReport is 1, ImageLibrary is 3,
	 * CadImageLibraryEntry is 4 and CadAnalysesPerformed is 9. Inserting or reordering constants
	 * shifts every later row number.
	 */
	private enum Row {
		// placeholder so that row ordinals start at 1
		unused,
		MammographyCadReport,
		LanguageOfContentItemAndDescendants,
		ImageLibrary,
		CadImageLibraryEntry,
		MammoCadOverallImpressionRecommendation,
		SummaryOfDetections,
		CadDetectionsPerformed,
		SummaryOfAnalyses,
		CadAnalysesPerformed
	}

	/**
	 * Each item or template call takes its Row and its nesting level (0 for the report container,
	 * 1 for its children, 2 below them). Where the level is above 0, the relationship to its
	 * parent comes next. Then come the value type or INCLUDE, the concept or included template,
	 * the multiplicity and the requirement, followed by its children.
	 */
	private MammoCadDocumentRootTemplate() {
        // Registers the tree under identifier "4000" with the name MammoCadDocumentRoot; the
        // single top-level container holds every other row.
        super("4000", "MammoCadDocumentRoot",
			item(
				Row.MammographyCadReport,
				0,
				CONTAINER,
				CodeSequences.MammographyCadReport,
				ONE,
				Mandatory,
				template(
					Row.LanguageOfContentItemAndDescendants,
					1,
					HAS_CONCEPT_MOD,
					INCLUDE,
					LanguageOfContentItemAndDescendants,
					ONE,
					Mandatory
				),
				item(
					Row.ImageLibrary,
					1,
					HAS_CONCEPT_MOD,
					CONTAINER,
					CodeSequences.ImageLibrary,
					ONE,
					Mandatory,
					template(
						Row.CadImageLibraryEntry,
						2,
						CONTAINS,
						INCLUDE,
						CadImageLibraryEntry,
						ONE_TO_N,
						Mandatory
					)
				),
				template(
					Row.MammoCadOverallImpressionRecommendation,
					1,
					CONTAINS,
					INCLUDE,
					MammoCadOverallImpressionRecommendation,
					ONE,
					Mandatory
				),
				item(
					Row.SummaryOfDetections,
					1,
					CONTAINS,
					CODE,
					CodeSequences.SummaryOfDetections,
					ONE,
					Mandatory,
					template(
						Row.CadDetectionsPerformed,
						2,
						INFERRED_FROM,
						INCLUDE,
						CadDetectionsPerformed,
						ONE,
						MandatoryConditional
					)
				),
				item(
					Row.SummaryOfAnalyses,
					1,
					CONTAINS,
					CODE,
					CodeSequences.SummaryOfAnalyses,
					ONE,
					Mandatory,
					template(
						Row.CadAnalysesPerformed,
						2,
						INFERRED_FROM,
						INCLUDE,
						CadAnalysesPerformed,
						ONE,
						MandatoryConditional
					)
				)
			)
		);
	}

	/**
	 * The lookup uses this template's Row, so the instance passed in should be one built from this
	 * layout.
	 */
	public SrTemplateInstance getLanguageOfContentItemAndDescendants(SrTemplateInstance parent) {
		return SrTemplateUtils.getSubTemplateInstance(parent, Row.LanguageOfContentItemAndDescendants);
	}

	/**
	 * Reads by ordinal 4 directly and returns a list, because the library row allows one to many
	 * included entries.
	 */
	public List<SrTemplateInstance> getImageLibraryEntries(SrTemplateInstance root) {
		return root.getSubTemplateInstances(Row.CadImageLibraryEntry.ordinal());
	}

	public SrTemplateInstance getOverallImpressionRecommendation(SrTemplateInstance root) {
		return SrTemplateUtils.getSubTemplateInstance(root, Row.MammoCadOverallImpressionRecommendation);
	}

	/**
	 * Returns the code value of the SummaryOfDetections item itself. The included detections
	 * template sits one level below it, at Row.CadDetectionsPerformed.
	 */
	public CodeSequence getDetectionResultStatus(SrTemplateInstance root) {
		return SrTemplateUtils.getCodeSequence(root, Row.SummaryOfDetections);
	}

	/**
	 * This row is MandatoryConditional, unlike the Mandatory summary item that holds it.
	 */
	public SrTemplateInstance getDetectionsPerformed(SrTemplateInstance root) {
		return SrTemplateUtils.getSubTemplateInstance(root, Row.CadDetectionsPerformed);
	}

	/**
	 * Mirrors getDetectionResultStatus, but for the SummaryOfAnalyses code item.
	 */
	public CodeSequence getAnalysisResultStatus(SrTemplateInstance root) {
		return SrTemplateUtils.getCodeSequence(root, Row.SummaryOfAnalyses);
	}

	public SrTemplateInstance getAnalysesPerformed(SrTemplateInstance root) {
		return SrTemplateUtils.getSubTemplateInstance(root, Row.CadAnalysesPerformed);
	}

}
