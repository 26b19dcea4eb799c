/*
 * Names four view-match types, each labelled with a "Match" suffix such as "ReferencedMatch";
 * toString returns the label and fromString resolves text.
 */
package com.syrobex.viewer.layout.alm3.model.enumeration;

import com.syrobex.tools.lib.TypeSafeEnum;

@SuppressWarnings("PMD.FieldNamingConventions")
public final class Alm3ViewMatchType extends TypeSafeEnum<Alm3ViewMatchType> {
    public static final Alm3ViewMatchType INLINE = new Alm3ViewMatchType("InlineMatch");
    public static final Alm3ViewMatchType REFERENCED = new Alm3ViewMatchType("ReferencedMatch");
    public static final Alm3ViewMatchType DEREFERENCED = new Alm3ViewMatchType("DereferencedMatch");
    /**
     * NULL is an ordinary constant labelled "NullMatch", distinct from a Java null reference.
     */
    public static final Alm3ViewMatchType NULL = new Alm3ViewMatchType("NullMatch");

    private Alm3ViewMatchType(String name) {
        super(name);
    }

    @Override
    public String toString() {
        return getName();
    }

    public static final Alm3ViewMatchType fromString(String name) {
        return TypeSafeEnum.fromString(Alm3ViewMatchType.class, name);
    }
}
