/*
 * Describes SR template 4001 as a singleton rooted in one mandatory coded processing and findings
 * summary. Unlike the flat templates, its two includes are passed inside the root item call at
 * depth 1, so they hang beneath the summary. The impression and recommendation body comes through
 * HAS_PROPERTIES, at most once and optional. The individual impression and recommendation
 * templates come through INFERRED_FROM, one or more and mandatory under a condition. The getters
 * take a parsed instance and read the summary code, the single body instance and the list of
 * individual instances by the same row identifiers the constructor used.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_PROPERTIES;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.INFERRED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getCodeSequence;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getSubTemplateInstance;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadImpressionRecommendationBodyTemplate.MammoCadImpressionRecommendationBody;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation;

/**
 * Description of template 4001, "MammoCadOverallImpressionRecommendation".
 */
public class MammoCadOverallImpressionRecommendationTemplate extends DefaultSrTemplate {
	
	/**
	 * Shared instance; because the constructor is private, every reference to template 4001 goes
	 * through this field.
	 */
	public static final MammoCadOverallImpressionRecommendationTemplate
			MammoCadOverallImpressionRecommendation = new MammoCadOverallImpressionRecommendationTemplate();
	
	/**
	 * Row identifiers 1 to 3, used both when declaring rows and when reading them back; the
	 * getters depend on them matching.
	 */
	private static final int
			ProcessingAndFindings   = 1,
			ImpressionRecommendationBody    = 2,
			IndividualImpressionRecommendations = 3;
	
	private MammoCadOverallImpressionRecommendationTemplate() {
		super(
				"4001",
				"MammoCadOverallImpressionRecommendation",
				item(
						ProcessingAndFindings, 0,
						CODE,
						CodeSequences.ProcessingAndFindingsSummary,
						ONE,
						Mandatory,
						template(
								ImpressionRecommendationBody, 1,
								HAS_PROPERTIES,
								INCLUDE,
								MammoCadImpressionRecommendationBody,
								ONE,
								UserOption),
						template(
								IndividualImpressionRecommendations, 1,
								INFERRED_FROM,
								INCLUDE,
								MammoCadIndividualImpressionRecommendation,
								ONE_TO_N,
								MandatoryConditional)
				)
		);
	}
	
	public CodeSequence getProcessingAndFindingsSummary(SrTemplateInstance instance) {
		return getCodeSequence(instance, ProcessingAndFindings);
	}
	
	/**
	 * Uses the single-instance helper because the body row allows ONE value, whereas the
	 * individual recommendations row allows many and is read as a list below.
	 */
	public SrTemplateInstance getImpressionRecommendationBody(SrTemplateInstance instance) {
		return getSubTemplateInstance(instance, ImpressionRecommendationBody);
	}
	
	public List<SrTemplateInstance> getIndividualImpressionRecommendations(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(IndividualImpressionRecommendations);
	}
}
