/*
 * Builds template 4007 as a mandatory breast density CODE row at level 0. It has one optional NUM
 * child, the percent of fibroglandular tissue, linked by HAS PROPERTIES. Each row takes exactly
 * one item. The tree is fixed once in the private constructor and shared through the constant
 * below.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_PROPERTIES;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.NUM;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;

/**
 * Description of template 4007, "MammoCadBreastComposition". The breast composition, and the share
 * of fibroglandular tissue.
 */
public class MammoCadBreastCompositionTemplate extends DefaultSrTemplate {

    /**
     * The single shared instance.
     */
    public static final MammoCadBreastCompositionTemplate MammoCadBreastComposition = new MammoCadBreastCompositionTemplate();

    private MammoCadBreastCompositionTemplate() {
        super("4007", "MammoCadBreastComposition",
            item(1, 0, CODE, CodeSequences.BreastDensity, ONE, Mandatory,
                item(2, 1, HAS_PROPERTIES, NUM, CodeSequences.PercentFibroglandularTissue, ONE, UserOption)));
    }
}
