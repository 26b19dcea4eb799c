/*
 * Names the two step-sequence types, labelled "Prior" and "No-Prior"; toString returns the label
 * and fromString resolves text through the shared TypeSafeEnum lookup.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3StepSequenceType extends TypeSafeEnum<Alm3StepSequenceType> {

    public static final Alm3StepSequenceType PRIOR = new Alm3StepSequenceType("Prior");
    /**
     * The label uses a hyphen, "No-Prior", while the field name uses an underscore.
     */
    public static final Alm3StepSequenceType NO_PRIOR = new Alm3StepSequenceType("No-Prior");

    private Alm3StepSequenceType(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3StepSequenceType fromString(String name) {
        return TypeSafeEnum.fromString(Alm3StepSequenceType.class, name);
    }
}
