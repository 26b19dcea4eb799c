/*
 * Names two modes whose labels are the literal strings "2x2" and "3+1"; fromName takes those
 * strings, not the field names TWO_BY_TWO or THREE_PLUS_ONE.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3MprMode extends TypeSafeEnum<Alm3MprMode> {

    public static final Alm3MprMode TWO_BY_TWO = new Alm3MprMode("2x2");
    public static final Alm3MprMode THREE_PLUS_ONE = new Alm3MprMode("3+1");

    private Alm3MprMode(String name) {
        super(name);
    }

    public static Alm3MprMode fromName(String name) {
        return TypeSafeEnum.fromString(Alm3MprMode.class, name);
    }

    @Override
    public String toString() {
        return getName();
    }
}
