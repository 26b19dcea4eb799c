/*
 * Builds the shared description of template 4025: one mandatory CODE row for the quality
 * assessment at level 0, with three optional HAS PROPERTIES rows one level below it. Each item
 * call reads row number, nesting level, relationship, value type, concept, multiplicity,
 * requirement, then the child rows.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_PROPERTIES;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.NUM;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;

/**
 * Description of template 4025, "CadImageQuality". The quality assessment of an image by the CAD
 * algorithm.
 */
public class CadImageQualityTemplate extends DefaultSrTemplate {

    /**
     * The single shared instance. The private constructor prevents others.
     */
    public static final CadImageQualityTemplate CadImageQuality = new CadImageQualityTemplate();

    private CadImageQualityTemplate() {
        super("4025", "CadImageQuality",
            item(1, 0, CODE, CodeSequences.QualityAssessment, ONE, Mandatory,
                item(2, 1, HAS_PROPERTIES, CODE, CodeSequences.QualityControlStandard, ONE, UserOption),
                item(3, 1, HAS_PROPERTIES, NUM, CodeSequences.ImageQualityRating, ONE, UserOption),
                item(4, 1, HAS_PROPERTIES, CODE, CodeSequences.QualityFinding, ONE_TO_N, UserOption)));
    }
}
