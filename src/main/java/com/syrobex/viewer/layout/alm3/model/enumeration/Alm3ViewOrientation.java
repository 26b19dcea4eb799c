/*
 * Names three view orientations, labelled "Sagittal", "Coronal" and "Axial", and resolves text to
 * a constant through fromName. It does not override toString, so the inherited TypeSafeEnum form
 * applies.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3ViewOrientation extends TypeSafeEnum<Alm3ViewOrientation> {

    public static final Alm3ViewOrientation SAGITTAL = new Alm3ViewOrientation("Sagittal");
    public static final Alm3ViewOrientation CORONAL = new Alm3ViewOrientation("Coronal");
    public static final Alm3ViewOrientation AXIAL = new Alm3ViewOrientation("Axial");

    private Alm3ViewOrientation(String name) {
        super(name);
    }

    public static Alm3ViewOrientation fromName(String name) {
        return TypeSafeEnum.fromString(Alm3ViewOrientation.class, name);
    }
}
