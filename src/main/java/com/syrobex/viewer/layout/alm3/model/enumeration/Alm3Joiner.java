/*
 * Holds the two joiners, whose labels equal their field names, so toString yields "AND" or "OR"
 * and fromString takes the same text.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3Joiner extends TypeSafeEnum<Alm3Joiner> {

    public static final Alm3Joiner AND = new Alm3Joiner("AND");
    public static final Alm3Joiner OR = new Alm3Joiner("OR");

    private Alm3Joiner(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3Joiner fromString(String name) {
        return TypeSafeEnum.fromString(Alm3Joiner.class, name);
    }
}
