/*
 * Builds template 4022 as five flat rows, all at nesting level 0 and none with children. The first
 * is a mandatory observer type code, given without a relationship argument. The rest are device
 * details linked by HAS OBS CONTEXT. Every row takes exactly one item.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import static com.syrobex.datamodels.dicom.sr.RelationshipType.HAS_OBS_CONTEXT;
import static com.syrobex.datamodels.dicom.sr.ValueType.CODE;
import static com.syrobex.datamodels.dicom.sr.ValueType.TEXT;
import static com.syrobex.datamodels.dicom.sr.ValueType.UIDREF;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.Mandatory;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.MandatoryConditional;
import static com.syrobex.datamodels.dicom.sr.template.RequirementType.UserOption;
import static com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils.item;
import static com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity.ONE;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;

/**
 * Description of template 4022, "CadObservationContext". The device that made an observation.
 */
public class CadObservationContextTemplate extends DefaultSrTemplate {

    /**
     * The only instance, reached through this constant.
     */
    public static final CadObservationContextTemplate CadObservationContext = new CadObservationContextTemplate();

    private CadObservationContextTemplate() {
        super("4022", "CadObservationContext",
            item(1, 0, CODE, CodeSequences.ObserverType, ONE, Mandatory),
            item(2, 0, HAS_OBS_CONTEXT, UIDREF, CodeSequences.DeviceObserverUID, ONE, MandatoryConditional),
            item(3, 0, HAS_OBS_CONTEXT, TEXT, CodeSequences.DeviceObserverName, ONE, UserOption),
            item(4, 0, HAS_OBS_CONTEXT, TEXT, CodeSequences.DeviceObserverManufacturer, ONE, UserOption),
            item(5, 0, HAS_OBS_CONTEXT, TEXT, CodeSequences.DeviceObserverModelName, ONE, UserOption));
    }
}
