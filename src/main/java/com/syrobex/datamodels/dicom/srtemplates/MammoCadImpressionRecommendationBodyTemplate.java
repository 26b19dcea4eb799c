/*
 * Declares the body of a CAD impression and recommendation. It holds an assessment category,
 * differential diagnoses, a text description, follow-up recommendations with interval and date, a
 * certainty value, included algorithm identifications and repeatable calculated values. Rows are
 * numbered 1 to 15 in tree order, with each child directly after its parent. Getters read a row by
 * that number from a filled SrTemplateInstance. Calculated values may use any concept from the
 * merged list built by calculatedValueConcepts.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static DataStructures.CollectionUtilities.finalList;
import static com.syrobex.datamodels.dicom.CodeSequences.AssessmentCategory;
import static com.syrobex.datamodels.dicom.CodeSequences.CALCULATED_VALUES;
import static com.syrobex.datamodels.dicom.CodeSequences.CalculationDescription;
import static com.syrobex.datamodels.dicom.CodeSequences.Derivation;
import static com.syrobex.datamodels.dicom.CodeSequences.DifferentialDiagnosisImpression;
import static com.syrobex.datamodels.dicom.CodeSequences.Laterality;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_CONCEPT_MOD;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.INFERRED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.DATE;
import static com.syrobex.datamodels.dicom.sr.ValueType.NUM;
import static com.syrobex.datamodels.dicom.sr.ValueType.TEXT;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOptionConditional;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.R2CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * An auxiliary template (4002) to define the body of the CAD impression and recommendation.
 */
public class MammoCadImpressionRecommendationBodyTemplate extends DefaultSrTemplate {

	/**
	 * Sole instance, included by other templates through a static import.
	 */
	public static final MammoCadImpressionRecommendationBodyTemplate MammoCadImpressionRecommendationBody =
		new MammoCadImpressionRecommendationBodyTemplate();

	/**
	 * At level 0, only row 11, the algorithm identification include, is Mandatory. Rows 1, 3, 5,
	 * 6, 8 and 9 are MandatoryConditional, row 10 is UserOptionConditional and row 12 is
	 * UserOption.
	 */
	private MammoCadImpressionRecommendationBodyTemplate() {
		// Laterality modifiers sit at rows 2, 4, 7 and 13, each directly under the item it
		// qualifies. Under each calculated value at row 12, the Derivation modifier at row 14 is
		// Mandatory, while laterality and the description are optional.
		super("4002", "MammoCadImpressionRecommendationBody",
			item(
				1,
				0,
				CODE,
				AssessmentCategory,
				ONE,
				MandatoryConditional,
				item(
					2,
					1,
					HAS_CONCEPT_MOD,
					CODE,
					Laterality,
					ONE,
					UserOption
				)
			),
			item(
				3,
				0,
				CODE,
				DifferentialDiagnosisImpression,
				ONE_TO_N,
				MandatoryConditional,
				item(
					4,
					1,
					HAS_CONCEPT_MOD,
					CODE,
					Laterality,
					ONE,
					UserOption
				)
			),
			item(
				5,
				0,
				TEXT,
				CodeSequences.ImpressionDescription,
				ONE,
				MandatoryConditional
			),
			item(
				6,
				0,
				CODE,
				CodeSequences.RecommendedFollowup,
				ONE_TO_N,
				MandatoryConditional,
				item(
					7,
					1,
					HAS_CONCEPT_MOD,
					CODE,
					Laterality,
					ONE,
					UserOption
				)
			),
			item(
				8,
				0,
				NUM,
				CodeSequences.RecommendedFollowupInterval,
				ONE,
				MandatoryConditional
			),
			item(
				9,
				0,
				DATE,
				CodeSequences.RecommendedFollowupDate,
				ONE,
				MandatoryConditional
			),
			item(
				10,
				0,
				NUM,
				CodeSequences.CertaintyOfImpression,
				ONE,
				UserOptionConditional
			),
			template(
				11,
				0,
				INCLUDE,
				CadAlgorithmIdentification,
				ONE_TO_N,
				Mandatory
			),
			item(
				12,
				0,
				NUM,
				calculatedValueConcepts(),
				ONE_TO_N,
				UserOption,
				item(
					13,
					1,
					HAS_CONCEPT_MOD,
					CODE,
					Laterality,
					ONE,
					UserOption
				),
				item(
					14,
					1,
					HAS_CONCEPT_MOD,
					CODE,
					Derivation,
					ONE,
					Mandatory
				),
				item(
					15,
					1,
					INFERRED_FROM,
					TEXT,
					CalculationDescription,
					ONE,
					UserOption
				)
			)
		);
	}

	/**
	 * Combines the calculated value concepts of CodeSequences and R2CodeSequences into a final list.
	 */
	private static List<CodeSequence> calculatedValueConcepts() {
		// Guava copies CALCULATED_VALUES into a new ArrayList, so the addAll below leaves that
		// shared constant untouched.
		List<CodeSequence> sequences = Lists.newArrayList(CALCULATED_VALUES);
		// The R2 concepts are appended after the base ones, so the base list comes first in the
		// combined order.
		sequences.addAll(R2CodeSequences.CALCULATED_VALUES);
		return finalList(sequences);
	}

	/**
	 * Reads the assessment category code at row 1 only; its laterality modifier at row 2 is a
	 * separate row.
	 */
	public CodeSequence getCategory(SrTemplateInstance parent) {
		return SrTemplateUtils.getCodeSequence(parent, 1);
	}

	/**
	 * Row 3 allows one or more impressions, hence the list.
	 */
	public List<CodeSequence> getDifferentialDiagnosisImpressions(SrTemplateInstance parent) {
		return SrTemplateUtils.getCodeSequences(parent, 3);
	}

	/**
	 * Row 5 is a TEXT item, read as a String.
	 */
	public String getImpressionDescription(SrTemplateInstance parent) {
		return SrTemplateUtils.getString(parent, 5);
	}

	public List<CodeSequence> getRecommendedFollowups(SrTemplateInstance parent) {
		return SrTemplateUtils.getCodeSequences(parent, 6);
	}

	/**
	 * Row 8 is a NUM item, read as a Double.
	 */
	public Double getRecommendedFollowupInterval(SrTemplateInstance parent) {
		return SrTemplateUtils.getDouble(parent, 8);
	}

	/**
	 * Row 9 is a DATE item, but it is returned in String form rather than as a parsed date.
	 */
	public  String getRecommendedFollowupDate(SrTemplateInstance parent) {
		return SrTemplateUtils.getString(parent, 9);
	}

	/**
	 * Row 10 is a NUM item under the UserOptionConditional requirement.
	 */
	public Double getCertaintyOfImpression(SrTemplateInstance parent) {
		return SrTemplateUtils.getDouble(parent, 10);
	}

	/**
	 * Row 11 is a one-to-many include, so this reads the included instances directly from the
	 * parent as a list.
	 */
	public List<SrTemplateInstance> getAlgorithmIdentifications(SrTemplateInstance parent) {
		return parent.getSubTemplateInstances(11);
	}

}
