/*
 * Names the smart-step identifiers, each labelled with an upper-case string, and maps between
 * constant and label through toString and the shared TypeSafeEnum lookup.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3SmartStepId extends TypeSafeEnum<Alm3SmartStepId> {

    /**
     * The label here is "MG_FOUR_BY_TWO_ML_XCCL_PRIORS", without the "LM" in the field name, so
     * text lookup must use that shorter form.
     */
    public static final Alm3SmartStepId MG_FOUR_BY_TWO_ML_LM_XCCL_PRIORS =
        new Alm3SmartStepId("MG_FOUR_BY_TWO_ML_XCCL_PRIORS");
    public static final Alm3SmartStepId MG_FOUR_BY_TWO_SPOT_VIEWS = new Alm3SmartStepId("MG_FOUR_BY_TWO_SPOT_VIEWS");
    public static final Alm3SmartStepId MG_FOUR_BY_TWO_SPOT_VIEWS_PRIORS =
        new Alm3SmartStepId("MG_FOUR_BY_TWO_SPOT_VIEWS_PRIORS");
    /**
     * The spot and mag steps each have a PRIORS counterpart; the two additional-views steps and
     * MG_SCAN_DOC_VIEW do not.
     */
    public static final Alm3SmartStepId MG_FOUR_BY_TWO_MAG_VIEWS =
        new Alm3SmartStepId("MG_FOUR_BY_TWO_MAG_VIEWS");
    public static final Alm3SmartStepId MG_FOUR_BY_TWO_MAG_VIEWS_PRIORS =
        new Alm3SmartStepId("MG_FOUR_BY_TWO_MAG_VIEWS_PRIORS");
    public static final Alm3SmartStepId MG_TWO_BY_ONE_ADDITIONAL_VIEWS =
        new Alm3SmartStepId("MG_TWO_BY_ONE_ADDITIONAL_VIEWS");
    public static final Alm3SmartStepId MG_FOUR_BY_TWO_ADDITIONAL_VIEWS =
        new Alm3SmartStepId("MG_FOUR_BY_TWO_ADDITIONAL_VIEWS");
    public static final Alm3SmartStepId MG_SCAN_DOC_VIEW = new Alm3SmartStepId("MG_SCAN_DOC_VIEW");

    private Alm3SmartStepId(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3SmartStepId fromString(String name) {
        return TypeSafeEnum.fromString(Alm3SmartStepId.class, name);
    }
}
