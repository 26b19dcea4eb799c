/*
 * Describes template 4024 as two optional NUM rows at level 0 and reads their values back from a
 * matched instance. The getters pass fixed row numbers to SrTemplateUtils.getDouble, so they are
 * bound to the numbers given in the constructor. Renumbering a row means changing its getter too.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.ValueType.NUM;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;

/**
 * Description of template 4024, "CadOperatingPoints". The highest operating point of the CAD
 * algorithm and the one it recommends.
 */
public class CadOperatingPointsTemplate extends DefaultSrTemplate {

    /**
     * The shared singleton.
     */
    public static final CadOperatingPointsTemplate CadOperatingPoints = new CadOperatingPointsTemplate();

    private CadOperatingPointsTemplate() {
        super("4024", "CadOperatingPoints",
            item(1, 0, NUM, CodeSequences.MaximumCadOperatingPoint, ONE, UserOption),
            item(2, 0, NUM, CodeSequences.RecommendedCadOperatingPoint, ONE, UserOption));
    }

    public Double getMaximumOperatingPoint(SrTemplateInstance instance) {
        // Row 1 is the maximum operating point row. It is UserOption, so a matched document need
        // not contain it.
        return SrTemplateUtils.getDouble(instance, 1);
    }

    public Double getRecommendedOperatingPoint(SrTemplateInstance instance) {
        // Row 2 is the recommended operating point row, also UserOption.
        return SrTemplateUtils.getDouble(instance, 2);
    }
}
