/*
 * Names three starting cursor positions, each with a lower-case label; toString returns that label
 * and fromName passes a label to the shared TypeSafeEnum lookup.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3InitialCursorLocation extends TypeSafeEnum<Alm3InitialCursorLocation> {

    public static final Alm3InitialCursorLocation BEGINNING = new Alm3InitialCursorLocation("beginning");
    public static final Alm3InitialCursorLocation MIDDLE = new Alm3InitialCursorLocation("middle");
    public static final Alm3InitialCursorLocation END = new Alm3InitialCursorLocation("end");

    private Alm3InitialCursorLocation(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Expects the lower-case label, e.g. "middle", rather than the field name MIDDLE.
     */
    public static Alm3InitialCursorLocation fromName(String name) {
        return TypeSafeEnum.fromString(Alm3InitialCursorLocation.class, name);
    }
}
