/*
 * Declares the attributes of an individual calcification: one or more calcification type codes,
 * plus included linear, area and volume measurement templates that may each repeat. Getters read
 * rows 1 to 4 by number from a filled SrTemplateInstance. Row 1 yields codes, and rows 2 to 4
 * yield the included template instances.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.CalcificationType;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.AreaMeasurementTemplate.AreaMeasurement;
import static com.syrobex.datamodels.dicom.srtemplates.LinearMeasurementTemplate.LinearMeasurement;
import static com.syrobex.datamodels.dicom.srtemplates.VolumeMeasurementTemplate.VolumeMeasurement;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * An auxiliary template (4009) to define the attributes related to individual calcifications.
 */
public class MammoCadIndividualCalcificationTemplate extends DefaultSrTemplate {

	/**
	 * Sole instance, included by other templates through a static import.
	 */
	public static final MammoCadIndividualCalcificationTemplate MammoCadIndividualCalcification =
		new MammoCadIndividualCalcificationTemplate();

	/**
	 * All four rows sit at level 0 with no relationship argument. Volume measurements are a
	 * UserOption, while the other three rows are MandatoryConditional.
	 */
	private MammoCadIndividualCalcificationTemplate() {
		super("4009", "MammoCadIndividualCalcification",
			item(
				1,
				0,
				CODE,
				CalcificationType,
				ONE_TO_N,
				MandatoryConditional
			),
			template(
				2,
				0,
				INCLUDE,
				LinearMeasurement,
				ONE_TO_N,
				MandatoryConditional
			),
			template(
				3,
				0,
				INCLUDE,
				AreaMeasurement,
				ONE_TO_N,
				MandatoryConditional
			),
			template(
				4,
				0,
				INCLUDE,
				VolumeMeasurement,
				ONE_TO_N,
				UserOption
			)
		);
	}

	/**
	 * Row 1 is one-to-many, so the types come back as a list.
	 */
	public List<CodeSequence> getCalcificationTypes(SrTemplateInstance parent) {
		return SrTemplateUtils.getCodeSequences(parent, 1);
	}

	/**
	 * Each entry is an included linear measurement instance rather than a measured value.
	 */
	public List<SrTemplateInstance> getLinearMeasurements(SrTemplateInstance parent) {
		return parent.getSubTemplateInstances(2);
	}

	public List<SrTemplateInstance> getAreaMeasurements(SrTemplateInstance parent) {
		return parent.getSubTemplateInstances(3);
	}

	/**
	 * Row 4 is the optional volume measurement include.
	 */
	public List<SrTemplateInstance> getVolumeMeasurements(SrTemplateInstance parent) {
		return parent.getSubTemplateInstances(4);
	}

}
