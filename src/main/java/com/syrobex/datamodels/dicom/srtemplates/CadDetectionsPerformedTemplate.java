/*
 * Defines the CAD Detections Performed template, the top level that groups CAD Detection Performed
 * (4017) sub-templates. Successful detections go in a container at row 1 and failed ones in a
 * container at row 3. Each container is MandatoryConditional and, when present, includes one or
 * more 4017 instances at rows 2 and 4. The two getters return those included instances as lists.
 * Each element is then read through the 4017 template's getters, which in turn reach 4019 and the
 * operating points.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.FailedDetections;
import static com.syrobex.datamodels.dicom.CodeSequences.SuccessfulDetections;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.CONTAINS;
import static com.syrobex.datamodels.dicom.sr.ValueType.CONTAINER;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadDetectionPerformedTemplate.CadDetectionPerformed;

import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * DICOM Template 4015 - CAD Detections Performed
 */
public class CadDetectionsPerformedTemplate extends DefaultSrTemplate {

	public static final CadDetectionsPerformedTemplate CadDetectionsPerformed = new CadDetectionsPerformedTemplate();

	private CadDetectionsPerformedTemplate() {
		// Passing CadDetectionPerformed here reads that static field, so the 4017 class is
		// initialised before this constructor runs. Both containers reuse the same shared 4017
		// object.
		super("4015", "CadDetectionsPerformed",
				item(1, 0, CONTAINER, SuccessfulDetections, ONE, MandatoryConditional,
						template(2, 1, CONTAINS, INCLUDE, CadDetectionPerformed, ONE_TO_N,
								Mandatory)),
				item(3, 0, CONTAINER, FailedDetections, ONE, MandatoryConditional, template(4, 1,
						CONTAINS, INCLUDE, CadDetectionPerformed, ONE_TO_N, Mandatory)));
	}

	/**
	 * @return The list of 0-n {@link com.syrobex.datamodels.dicom.srtemplates.CadDetectionPerformedTemplate} instances containing
	 *         the successful detections performed
	 */
	public List<SrTemplateInstance> getSuccessfulDetections(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(2);
	}

	/**
	 * @return The list of 0-n {@link com.syrobex.datamodels.dicom.srtemplates.CadDetectionPerformedTemplate} instances containing
	 *         the failed detections performed
	 */
	public List<SrTemplateInstance> getFailedDetections(SrTemplateInstance instance) {
		// Row 4 is the inclusion under the failed container, not the container row 3 itself.
		return instance.getSubTemplateInstances(4);
	}
}
