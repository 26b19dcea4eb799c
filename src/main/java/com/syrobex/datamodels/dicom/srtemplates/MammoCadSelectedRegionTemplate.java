/*
 * Describes SR template 4013 as a singleton with four top-level rows: a mandatory TEXT item
 * holding the selected region description, followed by optional, repeatable includes of the
 * linear, area and volume measurement templates. The layout mirrors template 4012 except that the
 * first row is free text rather than a code, so its getter reads it with getString instead of
 * getCodeSequence. The single image finding template 4006 includes this one through its Region
 * row. The getters read a parsed instance back by the same int identifiers the constructor
 * assigned.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

import static com.syrobex.datamodels.dicom.sr.ValueType.TEXT;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getString;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.AreaMeasurementTemplate.AreaMeasurement;
import static com.syrobex.datamodels.dicom.srtemplates.LinearMeasurementTemplate.LinearMeasurement;
import static com.syrobex.datamodels.dicom.srtemplates.VolumeMeasurementTemplate.VolumeMeasurement;

/**
 * Description of template 4013, "MammoCadSelectedRegion".
 */
public class MammoCadSelectedRegionTemplate extends DefaultSrTemplate {
	
	public static final MammoCadSelectedRegionTemplate MammoCadSelectedRegion = new MammoCadSelectedRegionTemplate();
	
	/**
	 * Identifiers 1 to 4 follow the row order in the constructor and are the only link between a
	 * declared row and the getter that reads it.
	 */
	private static final int
			Description = 1,
			Linear      = 2,
			Area        = 3,
			Volume      = 4;
	
	private MammoCadSelectedRegionTemplate() {
		super(
				"4013",
				"MammoCadSelectedRegion",
				item(
						Description, 0,
						TEXT,
						CodeSequences.SelectedRegionDescription,
						ONE,
						Mandatory),
				template(
						Linear, 0,
						INCLUDE,
						LinearMeasurement,
						ONE_TO_N,
						UserOption),
				template(
						Area, 0,
						INCLUDE,
						AreaMeasurement,
						ONE_TO_N,
						UserOption),
				template(
						Volume, 0,
						INCLUDE,
						VolumeMeasurement,
						ONE_TO_N,
						UserOption)
		);
	}
	
	/**
	 * Returns the text of the Description row, which is declared with exactly ONE value.
	 */
	public String getSelectedRegionDescription(SrTemplateInstance instance) {
		return getString(instance, Description);
	}
	
	public List<SrTemplateInstance> getLinearMeasurements(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(Linear);
	}
	
	public List<SrTemplateInstance> getAreaMeasurements(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(Area);
	}
	
	public List<SrTemplateInstance> getVolumeMeasurements(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(Volume);
	}
}
