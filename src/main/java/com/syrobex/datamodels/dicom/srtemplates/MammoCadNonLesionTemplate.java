/*
 * Describes SR template 4012 as a singleton whose constructor hands DefaultSrTemplate four rows: a
 * mandatory single coded object type, then optional, repeatable includes of the linear, area and
 * volume measurement templates. Every row sits at depth 0, so the includes are siblings of the
 * object type rather than its children. Each row carries an int identifier from the private
 * constants. The public getters read a parsed SrTemplateInstance back by those same identifiers:
 * the object type through getCodeSequence, the measurements as lists of included template
 * instances.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.getCodeSequence;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.AreaMeasurementTemplate.AreaMeasurement;
import static com.syrobex.datamodels.dicom.srtemplates.LinearMeasurementTemplate.LinearMeasurement;
import static com.syrobex.datamodels.dicom.srtemplates.VolumeMeasurementTemplate.VolumeMeasurement;

/**
 * Description of template 4012, "MammoCadNonLesion".
 */
public class MammoCadNonLesionTemplate extends DefaultSrTemplate {
	
	/**
	 * The only instance, since the constructor is private; the single image finding template 4006
	 * includes it through this reference.
	 */
	public static final MammoCadNonLesionTemplate MammoCadNonLesion = new MammoCadNonLesionTemplate();
	
	/**
	 * Row identifiers shared by the constructor and the getters. Each must stay distinct, and
	 * changing one in only one place would make a getter read a different row.
	 */
	private static final int
			Type    = 1,
			Linear  = 2,
			Area    = 3,
			Volume  = 4;
	
	private MammoCadNonLesionTemplate() {
		super(
				"4012",
				"MammoCadNonLesion",
				item(
						Type, 0,
						CODE,
						CodeSequences.ObjectType,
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
	
	public CodeSequence getObjectType(SrTemplateInstance instance) {
		return getCodeSequence(instance, Type);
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
