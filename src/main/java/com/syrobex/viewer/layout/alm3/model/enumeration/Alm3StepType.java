/*
 * Names four step types, labelled "SmartStep", "NormalStep", "CatchAllStep" and "NullStep", with
 * toString returning the label and fromString mapping text back.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3StepType extends TypeSafeEnum<Alm3StepType> {

    public static final Alm3StepType SMART = new Alm3StepType("SmartStep");
    public static final Alm3StepType NORMAL = new Alm3StepType("NormalStep");
    public static final Alm3StepType CATCH_ALL = new Alm3StepType("CatchAllStep");
    /**
     * NULL is a real constant labelled "NullStep", not a Java null reference.
     */
    public static final Alm3StepType NULL = new Alm3StepType("NullStep");

    private Alm3StepType(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3StepType fromString(String name) {
        return TypeSafeEnum.fromString(Alm3StepType.class, name);
    }
}
