/*
 * Defines four fixed view kinds as constants of a type-safe enumeration; each constant carries its
 * name, toString returns that name, and fromString finds a constant by name through the
 * TypeSafeEnum base.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

public final class Alm3ViewType extends TypeSafeEnum<Alm3ViewType> {

    public static final Alm3ViewType VIEW_DESCRIPTION = new Alm3ViewType("ViewDescription");
    public static final Alm3ViewType EMPTY_VIEW = new Alm3ViewType("EmptyView");
    public static final Alm3ViewType DIRECT_VIEW = new Alm3ViewType("DirectView");
    public static final Alm3ViewType NULL_VIEW = new Alm3ViewType("NullView");

    private Alm3ViewType(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Passes this class to the base lookup so only Alm3ViewType constants are searched.
     */
    public static final Alm3ViewType fromString(String name) {
        return TypeSafeEnum.fromString(Alm3ViewType.class, name);
    }

}
