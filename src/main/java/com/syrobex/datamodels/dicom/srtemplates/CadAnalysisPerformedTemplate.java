/*
 * Defines the CAD Analysis Performed template: a mandatory CODE row naming the analysis, with
 * child rows below it. The children include the algorithm identification template (4019),
 * reference images through a plain or an R- relationship, list series UIDs and mark image regions,
 * each region with the image it was selected from. The second argument to item and template rises
 * with nesting: 0 for the root, 1 for its children and 2 for the rows under the region. Getters
 * read parts of a matched SrTemplateInstance by row number. getAlgorithmIdentification returns a
 * 4019 instance, which callers read through that template's getters.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.CodeSequences.AnalysisPerformed;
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
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.template;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.SrTemplateInclude.INCLUDE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;
import static com.syrobex.datamodels.dicom.srtemplates.CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

import java.util.List;

/**
 * DICOM Template 4018 - CAD Analysis Performed
 */
public class CadAnalysisPerformedTemplate extends DefaultSrTemplate {

	public static final CadAnalysisPerformedTemplate CadAnalysisPerformed = new CadAnalysisPerformedTemplate();

	private CadAnalysisPerformedTemplate() {
		// Rows 3 and 4 are both IMAGE rows, one under HAS_PROPERTIES and one under
		// R_HAS_PROPERTIES; getReferencedImageIdentifiers reads both.
		super("4018", "CadAnalysisPerformed", item(1, 0, CODE, AnalysisPerformed, ONE, Mandatory,
				template(2, 1, HAS_PROPERTIES, INCLUDE, CadAlgorithmIdentification, ONE, Mandatory),
				item(3, 1, HAS_PROPERTIES, IMAGE, ONE_TO_N, MandatoryConditional),
				item(4, 1, R_HAS_PROPERTIES, IMAGE, ONE_TO_N, MandatoryConditional),
				item(5, 1, HAS_PROPERTIES, UIDREF, SeriesInstanceUID, ONE_TO_N,
						MandatoryConditional),
				item(6, 1, HAS_PROPERTIES, SCOORD, ImageRegion, ONE_TO_N,
						MandatoryConditional, item(7, 2, SELECTED_FROM, IMAGE, ONE,
								MandatoryConditional),
						item(8, 2, R_SELECTED_FROM, IMAGE, ONE, MandatoryConditional))));
	}

	public CodeSequence getAnalysisPerformed(SrTemplateInstance instance) {
		return SrTemplateUtils.getCodeSequence(instance, 1);
	}

	/**
	 * Row 2 is Mandatory with multiplicity ONE, so the first element of the matched list is taken
	 * as the single inclusion.
	 */
	public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance) {
		return instance.getSubTemplateInstances(2).get(0);
	}

	public List<ReferencedImageIdentifier> getReferencedImageIdentifiers(SrTemplateInstance instance) {
		// Row 4 wins whenever it yields at least one image, and row 3 is read only when row 4
		// yields none, so the two lists are never merged. For example, two R- images and one plain
		// image return just the two R- images.
		List<ReferencedImageIdentifier> result = SrTemplateUtils.getRReferencedImageIdentifiers(instance, 4);

		if (result.isEmpty()) {
			// The R- version of the Image may be missing, so look for the standard one instead.
			result = SrTemplateUtils.getReferencedImageIdentifiers(instance, 3);
		}
		return result;
	}

}
