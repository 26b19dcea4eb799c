/*
 * Builds template 4023 as two sibling SCOORD outline rows at level 0, each with one IMAGE child
 * linked by R_SELECTED_FROM. Row numbers run across the whole tree, so the pectoral outline is row
 * 3 and its image row 4. The breast outline is UserOptionConditional and the pectoral outline
 * UserOption.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.R_SELECTED_FROM;
import static com.syrobex.datamodels.dicom.sr.ValueType.IMAGE;
import static com.syrobex.datamodels.dicom.sr.ValueType.SCOORD;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOptionConditional;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;

/**
 * Description of template 4023, "MammoCadBreastGeometry". The outlines of the breast and of the
 * pectoral muscle.
 */
public class MammoCadBreastGeometryTemplate extends DefaultSrTemplate {

    /**
     * The only instance, shared by all users.
     */
    public static final MammoCadBreastGeometryTemplate MammoCadBreastGeometry = new MammoCadBreastGeometryTemplate();

    private MammoCadBreastGeometryTemplate() {
        super("4023", "MammoCadBreastGeometry",
            item(1, 0, SCOORD, CodeSequences.BreastOutline, ONE, UserOptionConditional,
                item(2, 1, R_SELECTED_FROM, IMAGE, ONE, Mandatory)),
            item(3, 0, SCOORD, CodeSequences.PectoralMuscleOutline, ONE, UserOption,
                item(4, 1, R_SELECTED_FROM, IMAGE, ONE, Mandatory)));
    }
}
