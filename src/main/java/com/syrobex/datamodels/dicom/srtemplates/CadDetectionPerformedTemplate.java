/*
 * Defines the CAD Detection Performed template, which has the same rows as the 4018 analysis
 * template with a DetectionPerformed code at its root. It also adds an optional inclusion of CAD
 * Operating Points at row 9. Algorithm identification and operating points come back as
 * sub-template instances, which callers read through the 4019 and operating points templates.
 * Referenced images come from the R- row, with a fallback to the plain one. Each getter passes the
 * row number it reads, so these numbers must stay in step with the constructor.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.DetectionPerformed;
import static com.syrobex.datamodels.dicom.CodeSequences.ImageRegion;
import static com.syrobex.datamodels.dicom.CodeSequences.SeriesInstanceUID;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_PROPERTIES;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_HAS_PROPERTIES;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.IMAGE;
import static com.syrobex.datamodels.dicom.sr.ValueType.SCOORD;
import static com.syrobex.datamodels.dicom.sr.ValueType.UIDREF;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification;
import static com.syrobex.datamodels.dicom.srtemplates.CadOperatingPointsTemplate.CadOperatingPoints;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * DICOM Template 4017 - CAD Detection Performed
 */
public class CadDetectionPerformedTemplate extends DefaultSrTemplate {

	public static final CadDetectionPerformedTemplate CadDetectionPerformed = new CadDetectionPerformedTemplate();

	private CadDetectionPerformedTemplate() {
        // Rows 7 and 8 sit at depth 2 under the image region row 6 and give the image each region
        // was selected from, in plain and R- form. Row 9 is a UserOption at depth 1 and, unlike
        // rows 2 to 6, names no relationship type.
        super("4017", "CadDetectionPerformed",
				item(1, 0, CODE, DetectionPerformed, ONE, Mandatory,
						template(2, 1, HAS_PROPERTIES, INCLUDE, CadAlgorithmIdentification, ONE, Mandatory),
						item(3, 1, HAS_PROPERTIES, IMAGE, ONE_TO_N, MandatoryConditional),
						item(4, 1, R_HAS_PROPERTIES, IMAGE, ONE_TO_N, MandatoryConditional),
						item(5, 1, HAS_PROPERTIES, UIDREF, SeriesInstanceUID, ONE_TO_N,
								MandatoryConditional),
						item(6, 1, HAS_PROPERTIES, SCOORD, ImageRegion, ONE_TO_N,
								MandatoryConditional, item(7, 2, SELECTED_FROM, IMAGE, ONE,
										MandatoryConditional),
								item(8, 2, R_SELECTED_FROM, IMAGE, ONE, MandatoryConditional)),
						template(9, 1, INCLUDE, CadOperatingPoints, ONE, UserOption)));
	}

	public CodeSequence getDetectionPerformed(SrTemplateInstance instance) {
		return SrTemplateUtils.getCodeSequence(instance, 1);
	}

	public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance) {
		// Unlike the 4018 template, which indexes the list itself, this reads row 2 through
		// SrTemplateUtils.getSubTemplateInstance.
		return SrTemplateUtils.getSubTemplateInstance(instance, 2);
	}

	public List<ReferencedImageIdentifier> getReferencedImageIdentifiers(SrTemplateInstance instance) {
		// Prefers the R_HAS_PROPERTIES images of row 4 and falls back to row 3 only when row 4
		// gives an empty list; the two lists are never combined.
		List<ReferencedImageIdentifier> result = SrTemplateUtils.getRReferencedImageIdentifiers(instance, 4);

		if (result.isEmpty()) {
			// The R- version of the Image may be missing, so look for the standard one instead.
			result = SrTemplateUtils.getReferencedImageIdentifiers(instance, 3);
		}
		return result;
	}

	public SrTemplateInstance getOperatingPoints(SrTemplateInstance instance) {
		// Row 9 is a UserOption, so a report may carry no operating points; what comes back then
		// depends on getSubTemplateInstance.
		return SrTemplateUtils.getSubTemplateInstance(instance, 9);
	}

}
