/*
 * Declares an individual impression and recommendation as one container. It holds a mandatory
 * rendering intent, an optional impression body and one or more groups of findings. Each findings
 * group is an instance of the nested FindingsTemplate, which holds composite features at its row 1
 * and single-image findings at its row 2. getCompositeFeatures and getSingleImageFindings walk
 * every group under row 4 and collect the instances at that inner row, so callers get one flat
 * list across groups.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.IndividualImpressionRecommendation;
import static com.syrobex.datamodels.dicom.CodeSequences.RenderingIntent;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.CONTAINS;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_CONCEPT_MOD;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.CONTAINER;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadImpressionRecommendationBodyTemplate.MammoCadImpressionRecommendationBody;
import static com.syrobex.datamodels.dicom.srtemplates.MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A complimentary (4003) template for encoding individual image or composite level findings.
 */
public class MammoCadIndividualImpressionRecommendationTemplate extends DefaultSrTemplate {

	/**
	 * Sole instance, included by other templates through a static import.
	 */
	public static final MammoCadIndividualImpressionRecommendationTemplate MammoCadIndividualImpressionRecommendation =
		new MammoCadIndividualImpressionRecommendationTemplate();

	/**
	 * Row 4 names the nested FindingsTemplate by its qualified name. Reading Findings here
	 * initialises the nested class, and with it the composite feature and single-image finding
	 * templates it includes.
	 */
	private MammoCadIndividualImpressionRecommendationTemplate() {
		super("4003", "MammoCadIndividualImpressionRecommendation",
			item(
				1,
				0,
				CONTAINER,
				IndividualImpressionRecommendation,
				ONE,
				Mandatory,
				item(
					2,
					1,
					HAS_CONCEPT_MOD,
					CODE,
					RenderingIntent,
					ONE,
					Mandatory
				),
				template(
					3,
					1,
					CONTAINS,
					INCLUDE,
					MammoCadImpressionRecommendationBody,
					ONE,
					UserOption
				),
				template(
					4,
					1,
					CONTAINS,
					INCLUDE,
					MammoCadIndividualImpressionRecommendationTemplate.FindingsTemplate.Findings,
					ONE_TO_N,
					MandatoryConditional
				)
			)
		);
	}

	/**
	 * Reads the rendering intent code at row 2, which is Mandatory inside the container.
	 */
	public CodeSequence getRenderingIntent(SrTemplateInstance parent) {
		return SrTemplateUtils.getCodeSequence(parent, 2);
	}

	/**
	 * Row 3 is a UserOption, so an instance may carry no body.
	 */
	public SrTemplateInstance getImpressionRecommendationBody(SrTemplateInstance parent) {
		return SrTemplateUtils.getSubTemplateInstance(parent, 3);
	}

	/**
	 * Row 1 here refers to FindingsTemplate's row 1, not this template's container row.
	 */
	public List<SrTemplateInstance> getCompositeFeatures(SrTemplateInstance parent) {
		return extractFromAuxiliaryTemplate(parent, 1);
	}

	/**
	 * Row 2 here refers to FindingsTemplate's single-image findings row, not this template's
	 * rendering intent.
	 */
	public List<SrTemplateInstance> getSingleImageFindings(SrTemplateInstance parent) {
		return extractFromAuxiliaryTemplate(parent, 2);
	}

	/**
	 * Concatenates, in group order, the instances at the given FindingsTemplate row from each
	 * row-4 group. For example, groups holding 2 and 1 composite features yield 3, starting with
	 * the first group's two. An empty group list gives an empty result.
	 */
	private List<SrTemplateInstance> extractFromAuxiliaryTemplate(SrTemplateInstance parent, int row) {
		List<SrTemplateInstance> auxiliaryTemplates = parent.getSubTemplateInstances(4);
		// A new list gathers the results, so the per-group lists read in the loop are only read,
		// not changed.
		List<SrTemplateInstance> result = new ArrayList<>();
		for (SrTemplateInstance auxiliaryTemplate : auxiliaryTemplates) {
			result.addAll(auxiliaryTemplate.getSubTemplateInstances(row));
		}
		return result;
	}

	/**
	 * The findings that row 4 groups: composite features at row 1 and single-image findings at
	 * row 2.
	 */
	static final class FindingsTemplate extends DefaultSrTemplate {

		/**
		 * Package-private shared instance, included by row 4 of the outer template.
		 */
		static final FindingsTemplate Findings = new FindingsTemplate();

		/**
		 * Reuses the outer identifier "4003" under the name Findings. Both rows sit at level 0,
		 * repeat one to many times and are MandatoryConditional.
		 */
		private FindingsTemplate() {
			super("4003", "Findings",
				template(1, 0, INCLUDE, MammoCadCompositeFeature, ONE_TO_N, MandatoryConditional),
				template(2, 0, INCLUDE, MammoCadSingleImageFinding, ONE_TO_N, MandatoryConditional)
			);
		}
	}
}
