/*
 * Declares a measurement template as a tree of numbered items and reads values out of a filled-in
 * SrTemplateInstance by those same numbers. Item 1 is the mandatory numeric volume, item 2 is an
 * optional outline of one or more spatial coordinates under it, and items 3 and 4 are image
 * references under the outline. The private constructor means the shared VolumeMeasurement
 * constant is the only instance. Every accessor hard-codes an item number, so renumbering or
 * reshaping the tree means updating each accessor to match.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

public class VolumeMeasurementTemplate extends DefaultSrTemplate {
	
	public static final VolumeMeasurementTemplate VolumeMeasurement = new VolumeMeasurementTemplate();
	
	/*
	 * TID 1402.
	 */
	private VolumeMeasurementTemplate() {
		// The first two arguments of each item call are its own number and its parent's number,
		// with 0 for the root, and they match the nesting of the calls.
		super("1402", "VolumeMeasurement", 
				SrTemplateUtils.item(1, 0, ValueType.NUM, CodeSequences.VOLUME_MEASUREMENTS, ValueMultiplicity.ONE, RequirementType.Mandatory,
						SrTemplateUtils.item(2, 1, RelationshipType.INFERRED_FROM, ValueType.SCOORD, CodeSequences.PerimiterOutline, ValueMultiplicity.ONE_TO_N, RequirementType.UserOption,
								SrTemplateUtils.item(3, 2, RelationshipType.R_SELECTED_FROM, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.MandatoryConditional),
								SrTemplateUtils.item(4, 2, RelationshipType.SELECTED_FROM, ValueType.IMAGE, ValueMultiplicity.ONE, RequirementType.MandatoryConditional)
						)));
	}
	
	public Double getMeasurement(SrTemplateInstance instance) {
		// Reads the value of the root numeric item, number 1.
		return SrTemplateUtils.getDouble(instance, 1);
	}
	
	public CodeSequence getUnits(SrTemplateInstance instance) {
		return SrTemplateUtils.getUnits(instance, 1);
	}
	
	public List<NumericContentItem> getMeasurementContentItems(SrTemplateInstance instance) {
		// This unchecked conversion holds only while item 1 is declared as NUM. Item 2 below relies on
		// being SCOORD in the same way.
		return instance.getContent(1);
	}

	/**
	 * Item 2 is declared one-to-many, so the list can hold several outlines.
	 */
	public List<SpatialCoordinatesContentItem> getGraphicData(SrTemplateInstance instance) {
		return instance.getContent(2);
	}
	
	
	public ReferencedImageIdentifier getReferencedImageIdentifier(SrTemplateInstance instance) {
		// Both image items declared under the outline, 3 and 4, are handed to the helper together.
		return SrTemplateUtils.getReferencedImageIdentifier(instance, 3, 4);
	}
	
}
