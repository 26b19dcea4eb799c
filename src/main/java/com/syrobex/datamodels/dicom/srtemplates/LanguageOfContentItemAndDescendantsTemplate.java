/*
 * Builds template 1204 as one mandatory language CODE row with a single optional child. The child
 * is a country code linked by HAS CONCEPT MOD one level deeper. Both rows take exactly one item.
 * The one instance is made when the class loads, through the private constructor.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_CONCEPT_MOD;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;

/**
 * Description of template 1204, "LanguageOfContentItemAndDescendants". The language of a report's
 * text, with its country as a modifier.
 */
public class LanguageOfContentItemAndDescendantsTemplate extends DefaultSrTemplate {

    /**
     * The only instance; callers refer to it by this constant.
     */
    public static final LanguageOfContentItemAndDescendantsTemplate LanguageOfContentItemAndDescendants = new LanguageOfContentItemAndDescendantsTemplate();

    private LanguageOfContentItemAndDescendantsTemplate() {
        super("1204", "LanguageOfContentItemAndDescendants",
            item(1, 0, CODE, CodeSequences.LanguageOfContentItemAndDescendants, ONE, Mandatory,
                item(2, 1, HAS_CONCEPT_MOD, CODE, CodeSequences.CountryOfLanguage, ONE, UserOption)));
    }
}
