/*
 * Defines the CAD Analyses Performed template as two top-level CONTAINER rows, one for successful
 * and one for failed analyses. Each container includes one or more CAD Analysis Performed (4018)
 * sub-templates. The getters do not read the containers themselves; they fetch the sub-template
 * instances matched under row 2 or row 4. Callers then read each of those through the 4018
 * template's own getters. Rows are keyed by their first number, so a getter's argument must match
 * the row number chosen in the constructor.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.FailedAnalyses;
import static com.syrobex.datamodels.dicom.CodeSequences.SuccessfulAnalyses;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.CONTAINS;
import static com.syrobex.datamodels.dicom.sr.ValueType.CONTAINER;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadAnalysisPerformedTemplate.CadAnalysisPerformed;

import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * DICOM Template 4016 - CAD Analyses Performed
 */
public class CadAnalysesPerformedTemplate extends DefaultSrTemplate {

	public static final CadAnalysesPerformedTemplate CadAnalysesPerformed = new CadAnalysesPerformedTemplate();

	private CadAnalysesPerformedTemplate() {
		// Each container is MandatoryConditional and holds at least one 4018 inclusion. The
		// CadAnalysisPerformed argument is that class's shared instance, and reading the field
		// here makes that class initialise first.
		super("4016", "CadAnalysesPerformed",
				item(1, 0, CONTAINER, SuccessfulAnalyses, ONE, MandatoryConditional,
						template(2, 1, CONTAINS, INCLUDE, CadAnalysisPerformed, ONE_TO_N,
								Mandatory)),
				item(3, 0, CONTAINER, FailedAnalyses, ONE, MandatoryConditional, template(4, 1,
						CONTAINS, INCLUDE, CadAnalysisPerformed, ONE_TO_N, Mandatory)));
	}

	/**
	 * @return The list of 0-n {@link com.syrobex.datamodels.dicom.srtemplates.CadAnalysisPerformedTemplate} instances containing
	 *         the successful analyses performed
	 */
	public List<SrTemplateInstance> getSuccessfulAnalyses(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(2);
	}

	/**
	 * @return The list of 0-n {@link com.syrobex.datamodels.dicom.srtemplates.CadAnalysisPerformedTemplate} instances containing
	 *         the failed analyses performed
	 */
	public List<SrTemplateInstance> getFailedAnalyses(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(4);
	}
}
