/*
 * Builds one shared description of template 1401 as a tree of rows handed to DefaultSrTemplate.
 * The tree is a mandatory NUM area at level 0, then an optional list of SCOORD outlines one level
 * down, then two conditional IMAGE references under each outline. A row's children are passed as
 * trailing arguments of its item call, and each child's level argument is one more than its
 * parent's.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.INFERRED_FROM;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.RelationshipType.SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.IMAGE;
import static com.syrobex.datamodels.dicom.sr.ValueType.NUM;
import static com.syrobex.datamodels.dicom.sr.ValueType.SCOORD;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE_TO_N;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;

/**
 * Description of template 1401, "AreaMeasurement". The area, its outline and the image the outline
 * is drawn on.
 */
public class AreaMeasurementTemplate extends DefaultSrTemplate {

    /**
     * The only instance, because the constructor is private.
     */
    public static final AreaMeasurementTemplate AreaMeasurement = new AreaMeasurementTemplate();

    private AreaMeasurementTemplate() {
        super("1401", "AreaMeasurement",
            item(1, 0, NUM, CodeSequences.Area, ONE, Mandatory,
                item(2, 1, INFERRED_FROM, SCOORD, CodeSequences.AreaOutline, ONE_TO_N, UserOption,
                    item(3, 2, R_SELECTED_FROM, IMAGE, ONE, MandatoryConditional),
                    item(4, 2, SELECTED_FROM, IMAGE, ONE, MandatoryConditional))));
    }
}
