/*
 * Names four colour-map modes, each built with a text label such as "InverseDicom", and turns a
 * label back into its constant through the shared TypeSafeEnum lookup.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3ColorMapMode extends TypeSafeEnum<Alm3ColorMapMode> {

    public static final Alm3ColorMapMode DICOM = new Alm3ColorMapMode("Dicom");
    public static final Alm3ColorMapMode INVERSE_DICOM = new Alm3ColorMapMode("InverseDicom");
    public static final Alm3ColorMapMode MONOCHROME1 = new Alm3ColorMapMode("Monochrome1");
    public static final Alm3ColorMapMode MONOCHROME2 = new Alm3ColorMapMode("Monochrome2");

    private Alm3ColorMapMode(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Takes the label text, so "InverseDicom" rather than the field name "INVERSE_DICOM".
     */
    public static Alm3ColorMapMode fromName(String name) {
        return TypeSafeEnum.fromString(Alm3ColorMapMode.class, name);
    }
}
